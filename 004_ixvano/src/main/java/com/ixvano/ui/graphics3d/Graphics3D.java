/*
 * Declares the 3D calls that a Graphics takes once it is cast to this type: view and 3D clip
 * setup, a view transform, lights and fog, then objects rendered with a transform and the buffer
 * flushed.
 */
package com.ixvano.ui.graphics3d;

import com.ixvano.ui.util3d.Transform;

/**
 * 3D drawing of a Graphics: cast a Graphics to it.
 */
public interface Graphics3D {
    public void setClipRectFor3D(int x, int y, int width, int height);

    public void setParallelView(int width, int height);

    public void setPerspectiveView(float nearClip, float farClip, int width, int height);

    public void setPerspectiveView(float nearClip, float farClip, float angle);

    public void flushBuffer();

    public void setTransform(Transform t);

    public void addLight(Light l, Transform t);

    public void resetLights();

    public void setFog(Fog f);

    public void renderObject3D(DrawableObject3D id, Transform t);
}
