/*
 * Stand-in for the handset's Micro3D renderer behind com.ixvano.opt.ui.j3d, which is not here: it
 * hands out the handles of figures, action tables and textures, keeps the bytes they come from,
 * what is set on them and the 3D state of each Graphics, and draws nothing. It reads no more of
 * the model, action and texture data than their first two bytes ("MB", "MT", "BM"), so what only
 * the data could tell (the number of actions and their frames) is answered with 0.
 */
package com.ixvano.opt.ui.j3d;

import com.ixvano.ui.Graphics;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

final class Micro3D {
    /** What the renderer holds for a figure, an action table or a texture. */
    static final class Model {
        final byte[] data;
        /** A texture made for environment mapping. */
        boolean forEnv;
        /** A figure's posture: the action table's handle, the action and the frame. */
        int action, actionIndex, frame;
        /** A texture's shader: null for the normal shader, else the three toon values. */
        int[] toon;

        Model(byte[] data) {
            this.data = data;
        }
    }

    /** The 3D state of one Graphics, as it was last set. */
    static final class Target {
        int[] viewTrans;
        int scaleX, scaleY;
        int centerX, centerY;
        boolean light;
        int ambient;
        int[] direction;
        int directionLight;
        boolean semiTransparent;
        boolean sphereMap;
        int sphereTexture;
        boolean sphereForEnv;
        int clipLeft, clipTop, clipRight, clipBottom;
    }

    private static final Map<Integer, Model> models = new HashMap<Integer, Model>();
    private static final Map<Graphics, Target> targets = new WeakHashMap<Graphics, Target>();
    private static int lastHandle;

    private Micro3D() {
    }

    /**
     * A new handle for data that begins with the two letters of its kind, else 0. The bytes are
     * copied, as the renderer keeps its own.
     */
    static synchronized int make(byte[] data, String kind) {
        if (data.length < 2 || data[0] != kind.charAt(0) || data[1] != kind.charAt(1)) {
            return 0;
        }
        if (++lastHandle == 0) {
            ++lastHandle;
        }
        models.put(new Integer(lastHandle), new Model((byte[]) data.clone()));
        return lastHandle;
    }

    static synchronized Model get(int handle) {
        return models.get(new Integer(handle));
    }

    static synchronized void free(int handle) {
        models.remove(new Integer(handle));
    }

    /** An object that frees the handle when its holder is collected. */
    static Object finalizer(final int handle) {
        return new Object() {
            protected void finalize() {
                free(handle);
            }
        };
    }

    static synchronized Target target(Graphics g) {
        Target t = targets.get(g);
        if (t == null) {
            t = new Target();
            targets.put(g, t);
        }
        return t;
    }

    /** The actions of an action table are in its data: none. */
    static int numActions(int handle) {
        return 0;
    }

    static int maxFrame(int handle, int action) {
        return 0;
    }

    /** Draws nothing: the renderer is not here. */
    static void drawFigure(Graphics g, int fig, int tex) {
    }
}
