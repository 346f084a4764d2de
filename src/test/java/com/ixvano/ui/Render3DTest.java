/*
 * Starts Render3DApp once through the Launcher and checks that its frame loop draws without error,
 * then works with 3D contexts that g3 makes from a 40 by 40 offscreen image. The other tests
 * assert what the 3D and Micro3D classes throw: IllegalArgumentException for bad values,
 * NullPointerException for null arrays, and UIException for disposed or unfit objects.
 */
package com.ixvano.ui;

import static apps.Await.until;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import apps.Render3DApp;
import com.ixvano.opt.ui.j3d.Micro3DGraphics;
import com.ixvano.ui.graphics3d.Figure;
import com.ixvano.ui.graphics3d.Fog;
import com.ixvano.ui.graphics3d.Graphics3D;
import com.ixvano.ui.graphics3d.Group;
import com.ixvano.ui.graphics3d.Light;
import com.ixvano.ui.graphics3d.Object3D;
import com.ixvano.ui.graphics3d.Primitive;
import com.ixvano.ui.util3d.Transform;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** A Canvas application that renders a 3D scene each frame, started by the Launcher. */
class Render3DTest {
    static Render3DApp app;

    @BeforeAll
    static void launch() throws Throwable {
        Launcher.main(new String[] {"apps.Render3DApp"});
        // Waits for the app to set started, which the frame test then reads.
        until(() -> Render3DApp.started != null);
        app = Render3DApp.started;
    }

    static Graphics3D g3() {
        return (Graphics3D) Image.createImage(40, 40).getGraphics();
    }

    @Test
    void framesRenderAFigureUnderALightAndFogThroughATransform() throws InterruptedException {
        // Passes once five frames are drawn or the app has recorded an error, which must then be
        // null.
        until(() -> app.frames >= 5 || app.error != null);
        assertNull(app.error);
        assertEquals(Object3D.TYPE_FIGURE, app.figure.getType());
    }

    @Test
    void aContextWithAViewButNoTransformCopies() {
        Graphics3D g = g3();
        g.setParallelView(20, 20);
        // The test passes if copying a context that has a parallel view but no transform, and then
        // clipping the copy, throw nothing.
        Graphics3D copy = (Graphics3D) ((Graphics) g).copy();
        copy.setClipRectFor3D(0, 0, 10, 10);
    }

    @Test
    void refusesBadValuesNullArraysAndShortLengths() {
        Graphics3D g = g3();
        // Views and clips.
        assertThrows(IllegalArgumentException.class, () -> g.setParallelView(0, 10));
        assertThrows(IllegalArgumentException.class, () -> g.setClipRectFor3D(0, 0, 10, 0));
        assertThrows(IllegalArgumentException.class, () -> g.setPerspectiveView(1, 32768, 10, 10));
        assertThrows(IllegalArgumentException.class, () -> g.setPerspectiveView(Float.NaN, 100, 10, 10));
        assertThrows(IllegalArgumentException.class, () -> g.setPerspectiveView(1, 100, 180f));
        assertThrows(NullPointerException.class, () -> g.setTransform(null));
        assertThrows(NullPointerException.class, () -> g.renderObject3D(null, null));
        // NaN and infinite values.
        assertThrows(IllegalArgumentException.class, () -> new Light().setIntensity(Float.NaN));
        assertThrows(IllegalArgumentException.class, () -> new Light().setAttenuation(1, Float.POSITIVE_INFINITY, 0));
        assertThrows(IllegalArgumentException.class, () -> new Fog().setLinear(0, Float.NEGATIVE_INFINITY));
        assertThrows(IllegalArgumentException.class, () -> app.scene.setTransparency(Float.NaN));
        // NaN becomes angle 0 instead of throwing, and 90 degrees becomes 1024 units, a quarter of
        // 4096.
        assertEquals(0, Primitive.convertAngle(Float.NaN));
        assertEquals(1024, Primitive.convertAngle(90f));
        // Data, null arrays and lengths.
        assertThrows(NullPointerException.class, () -> Object3D.createInstance((byte[]) null));
        assertThrows(RuntimeException.class, () -> Object3D.createInstance(new byte[0]));
        assertThrows(RuntimeException.class, () -> Object3D.createInstance(new byte[] {'X', 'Y', 0}));
        assertThrows(NullPointerException.class, () -> app.figure.setTextures(null));
        assertThrows(NullPointerException.class, () -> Primitive.normalize(null, 0));
        // Normalizing needs three values from the start index: from index 2 of four there are only
        // two, and a zero vector has no length to divide by.
        assertThrows(IllegalArgumentException.class, () -> Primitive.normalize(new int[4], 2));
        assertThrows(ArithmeticException.class, () -> Primitive.normalize(new int[3], 0));
        assertThrows(IllegalArgumentException.class, () -> new Primitive(Primitive.PRIMITIVE_LINES, 0, 256));
        assertThrows(IllegalArgumentException.class, () -> new Primitive(6, 0, 1));
        assertThrows(IllegalArgumentException.class,
                () -> new Primitive(Primitive.PRIMITIVE_LINES, Primitive.NORMAL_PER_FACE, 1));
        Primitive quads = new Primitive(Primitive.PRIMITIVE_QUADS,
                Primitive.NORMAL_PER_VERTEX | Primitive.TEXTURE_COORD_PER_VERTEX, 2);
        // Two quads have eight vertices: 8 × 3 = 24 values each for positions and normals, 8 × 2 =
        // 16 texture coordinates, and no colour array because no colour flag was given.
        assertEquals(24, quads.getVertexArray().length);
        assertEquals(24, quads.getNormalArray().length);
        assertEquals(16, quads.getTextureCoordArray().length);
        assertNull(quads.getColorArray());
        int[] v = {0, 3, 0, 4};
        // The vector 3, 0, 4 at index 1 has length 5 and is scaled to 4096: 3 × 4096 / 5 = 2457.6
        // rounds to 2458 and 4 × 4096 / 5 = 3276.8 rounds to 3277.
        Primitive.normalize(v, 1);
        assertEquals(2458, v[1]);
        assertEquals(3277, v[3]);
        // Micro3D.
        assertThrows(RuntimeException.class, () -> new com.ixvano.opt.ui.j3d.Figure(new byte[] {'B', 'M'}));
        assertThrows(UIException.class, () -> new com.ixvano.opt.ui.j3d.Texture(new byte[1], false));
        com.ixvano.opt.ui.j3d.Texture env = new com.ixvano.opt.ui.j3d.Texture(Render3DApp.TEXTURE, true);
        // env, built with its second argument true, is refused as a figure's texture and cannot
        // take a normal shader.
        assertThrows(IllegalArgumentException.class, () -> app.microFigure.setTexture(env));
        assertThrows(UIException.class, () -> env.setNormalShader());
        assertThrows(UIException.class,
                () -> ((Micro3DGraphics) g).drawFigure(new com.ixvano.opt.ui.j3d.Figure(Render3DApp.MODEL)));
    }

    @Test
    void refusesDisposedObjects() {
        Graphics3D g = g3();
        Light light = new Light();
        // Disposed lights and fogs are refused both when handed to a context and when changed.
        light.dispose();
        assertThrows(UIException.class, () -> g.addLight(light, null));
        assertThrows(UIException.class, () -> light.setMode(Light.AMBIENT));
        Fog fog = new Fog();
        fog.dispose();
        assertThrows(UIException.class, () -> g.setFog(fog));
        Figure figure = (Figure) Object3D.createInstance(Render3DApp.MODEL);
        Group group = new Group();
        group.addElement(figure);
        figure.dispose();
        // A disposed member makes its group unrenderable, and a disposed group is refused too.
        assertThrows(UIException.class, () -> g.renderObject3D(group, new Transform()));
        group.dispose();
        assertThrows(UIException.class, () -> g.renderObject3D(group, null));
        ((Graphics) g).dispose();
        // Once the context itself is disposed, even setting a view is refused.
        assertThrows(UIException.class, () -> g.setParallelView(10, 10));
    }
}
