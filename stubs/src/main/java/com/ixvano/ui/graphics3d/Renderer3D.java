/*
 * Stand-in for the handset's 3D renderer, which is not rebuilt here: it hands out the handles of
 * the renderer's objects, keeps each object's class id, the bytes a loaded object came from and
 * the state the Java side pushes to it, and draws nothing. It reads no more of loaded data than
 * its first two bytes ("MB" a figure, "MT" an action table, "BM" a texture), so what only the
 * data could tell (a figure's own textures, action and appearance patterns, the number of
 * actions and their frames) is answered with none, and a contact test finds none.
 */
package com.ixvano.ui.graphics3d;

import com.ixvano.ui.util3d.Transform;
import com.ixvano.ui.util3d.Vector3D;
import java.util.HashMap;
import java.util.Map;

final class Renderer3D {
    /** The lights a Graphics3D takes. */
    static final int MAX_LIGHTS = 8;

    /** What the renderer holds for one object. */
    static final class Node {
        final int cid;
        /** The bytes a loaded object came from. */
        byte[] data;
        /**
         * What a load gives beyond the object itself (children of a group, textures of a figure
         * or a primitive, and their action), until the Java side clears it. The stand-in's loads
         * give none.
         */
        int[] loadedElements;
        int loadedAction;
        /** Whether the loaded object's elements, textures or action may not be changed. */
        boolean loadedLocked;

        // Set through the natives.
        int mode;
        float intensity;
        int color;
        float spotAngle, spotExponent;
        float[] attenuation;
        float fogStart, fogEnd, density;
        int pattern;
        int type, param, size;

        // Pushed by Object3D's sync.
        int time;
        /** A group's elements or a figure's textures, as handles. */
        int[] elements;
        /** A figure's action table, a primitive's texture or a texture's environment texture. */
        int reference;
        int actionIndex;
        /** A group's transform, null for the identity. */
        float[] transform;
        boolean perspective;
        int blend;
        float transparency;
        boolean envMap;
        /** A light's position and direction. */
        float[] position, direction;
        /** A primitive's vertex, normal, colour, texture coordinate and point sprite arrays. */
        int[][] arrays;

        Node(int cid) {
            this.cid = cid;
        }
    }

    private static final Map<Integer, Node> nodes = new HashMap<Integer, Node>();
    private static int lastHandle;

    private Renderer3D() {
    }

    static synchronized int newHandle() {
        return ++lastHandle;
    }

    /** A new object of the class cid. */
    static synchronized int make(int cid) {
        int p = newHandle();
        nodes.put(new Integer(p), new Node(cid));
        return p;
    }

    static synchronized Node get(int p) {
        return nodes.get(new Integer(p));
    }

    /** 0 for a handle the renderer does not hold. */
    static int classId(int p) {
        Node n = get(p);
        return n == null ? Object3D.TYPE_NONE : n.cid;
    }

    static synchronized void free(int p) {
        nodes.remove(new Integer(p));
    }

    /** Frees a loaded group with the objects that came with it. */
    static synchronized void freeGroup(int p) {
        Node n = nodes.remove(new Integer(p));
        if (n != null && n.loadedElements != null) {
            for (int i = 0; i < n.loadedElements.length; i++) {
                free(n.loadedElements[i]);
            }
        }
    }

    /** An object that frees the object's handle, as it then is, when its holder is collected. */
    static Object finalizer(final Object3D o) {
        return new Object() {
            protected void finalize() {
                if (o.p != 0) {
                    o.closeI();
                }
            }
        };
    }

    /** A figure, an action table or a texture from data that begins with its kind, else 0. */
    static int load(byte[] data) {
        int cid = Object3D.TYPE_NONE;
        if (data.length >= 2) {
            if (data[0] == 'M' && data[1] == 'B') {
                cid = Object3D.TYPE_FIGURE;
            } else if (data[0] == 'M' && data[1] == 'T') {
                cid = Object3D.TYPE_ACTION_TABLE;
            } else if (data[0] == 'B' && data[1] == 'M') {
                cid = Object3D.TYPE_TEXTURE;
            }
        }
        if (cid == Object3D.TYPE_NONE) {
            return 0;
        }
        int p = make(cid);
        get(p).data = (byte[]) data.clone();
        return p;
    }

    /** Takes the Java side's state of o; 1 when the renderer does not hold o. */
    static int sync(Object3D o) {
        Node n = get(o.p);
        if (n == null) {
            return 1;
        }
        n.time = o.myTime;
        if (o instanceof Figure) {
            Figure f = (Figure) o;
            n.elements = handles(f.myTextureArray);
            n.reference = f.myAction != null ? f.myAction.p : 0;
            n.actionIndex = f.myIndex;
            n.perspective = f.myIsPers;
            n.blend = f.myBlendMode;
            n.transparency = f.myTrans;
        } else if (o instanceof Group) {
            Group g = (Group) o;
            n.elements = handles(g.elements);
            n.transform = values(g.myTrans);
        } else if (o instanceof Primitive) {
            Primitive q = (Primitive) o;
            n.arrays = new int[][] {copy(q.myAryV), copy(q.myAryN), copy(q.myAryC), copy(q.myAryT), copy(q.myAryP)};
            n.reference = q.myTexture != null ? q.myTexture.p : 0;
            n.perspective = q.myIsPers;
            n.blend = q.myBlendMode;
            n.transparency = q.myTrans;
        } else if (o instanceof Texture) {
            Texture t = (Texture) o;
            n.envMap = t.myIsEnv;
            n.reference = t.myEnvTex != null ? t.myEnvTex.p : 0;
            n.mode = t.myMode;
        } else if (o instanceof Light) {
            Light l = (Light) o;
            n.position = values(l.myPos);
            n.direction = values(l.myVec);
        }
        return 0;
    }

    /** Draws nothing; 1 when the renderer does not hold the object. */
    static int render(DrawableObject3D o, Transform t) {
        return get(o.p) == null ? 1 : 0;
    }

    /** Nothing was drawn, so there is nothing to show: 0, done. */
    static int flush() {
        return 0;
    }

    /** The actions of an action table are in its data: none. */
    static int numActions(int p) {
        return 0;
    }

    static int maxFrame(int p, int action) {
        return 0;
    }

    /** The appearance patterns of a figure are in its data: none. */
    static int numPatterns(int p) {
        return 0;
    }

    /** Whether an action fits a figure's bones is in their data: 0, every action fits. */
    static int checkAction(int figure, int action) {
        return 0;
    }

    /** The contact of two objects is in their model data, which the stand-in does not read: none. */
    static int isCross(DrawableObject3D a, DrawableObject3D b, Transform ta, Transform tb) {
        return 0;
    }

    private static int[] handles(Object3D[] a) {
        if (a == null) {
            return null;
        }
        int[] h = new int[a.length];
        for (int i = 0; i < a.length; i++) {
            h[i] = a[i] != null ? a[i].p : 0;
        }
        return h;
    }

    private static float[] values(Transform t) {
        if (t == null) {
            return null;
        }
        float[] v = new float[16];
        t.get(v);
        return v;
    }

    private static float[] values(Vector3D v) {
        return v == null ? null : new float[] {v.getX(), v.getY(), v.getZ()};
    }

    private static int[] copy(int[] a) {
        return a == null ? null : (int[]) a.clone();
    }
}
