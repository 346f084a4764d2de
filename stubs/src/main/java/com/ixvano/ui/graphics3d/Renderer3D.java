/*
 * Stand-in for the handset's 3D renderer, which is not rebuilt here: it hands out the handles of
 * the renderer's objects and draws nothing.
 */
package com.ixvano.ui.graphics3d;

final class Renderer3D {
    /** The lights a Graphics3D takes. */
    static final int MAX_LIGHTS = 8;

    private static int lastHandle;

    private Renderer3D() {
    }

    static synchronized int newHandle() {
        return ++lastHandle;
    }
}
