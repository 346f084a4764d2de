/*
 * In start, builds a scene: a figure from MODEL with a texture from TEXTURE and a one-triangle
 * primitive in a group, plus a directional light, linear fog and a second figure for the Micro3D
 * API. paint first draws the group through Graphics3D with a perspective view, a look-at view
 * transform and a turn that grows with frames, and flushes that buffer. It then draws the Micro3D
 * figure through the same Graphics with its own view and lights. A daemon thread asks for a
 * repaint every 30 ms, and any Throwable from paint is kept in error for tests to read.
 */
package apps;

import com.ixvano.opt.ui.j3d.AffineTrans;
import com.ixvano.opt.ui.j3d.Micro3DGraphics;
import com.ixvano.ui.Canvas;
import com.ixvano.ui.Display;
import com.ixvano.ui.Graphics;
import com.ixvano.ui.IApplication;
import com.ixvano.ui.graphics3d.Figure;
import com.ixvano.ui.graphics3d.Fog;
import com.ixvano.ui.graphics3d.Graphics3D;
import com.ixvano.ui.graphics3d.Group;
import com.ixvano.ui.graphics3d.Light;
import com.ixvano.ui.graphics3d.Object3D;
import com.ixvano.ui.graphics3d.Primitive;
import com.ixvano.ui.graphics3d.Texture;
import com.ixvano.ui.util3d.Transform;
import com.ixvano.ui.util3d.Vector3D;

/**
 * A Canvas that renders a turning scene each frame: a figure with a texture and a coloured
 * triangle in a group, under a directional light and fog, through a view transform; and a Micro3D
 * figure through the same Graphics. A thread asks for a frame every 30 ms.
 */
public class Render3DApp extends IApplication {
    /** Model and texture data: only their kinds, as the renderer's stand-in reads no more. */
    public static final byte[] MODEL = {'M', 'B', 5, 0}, TEXTURE = {'B', 'M', 0, 0};

    public static volatile Render3DApp started;
    public Canvas canvas;
    public Figure figure;
    public Light light;
    public Fog fog;
    public Group scene;
    public com.ixvano.opt.ui.j3d.Figure microFigure;
    /**
     * frames goes up once per completed paint and drives both rotations; error holds the last
     * Throwable that paint caught.
     */
    public volatile int frames;
    public volatile Throwable error;

    public void start() {
        figure = (Figure) Object3D.createInstance(MODEL);
        figure.setTexture((Texture) Object3D.createInstance(TEXTURE));
        // One triangle with one normal and one colour per face, so the arrays filled next take 9
        // vertex ints, 3 normal ints and 1 colour.
        Primitive triangle = new Primitive(Primitive.PRIMITIVE_TRIANGLES,
                Primitive.NORMAL_PER_FACE | Primitive.COLOR_PER_FACE, 1);
        // Vertices (0, 0, 0), (100, 0, 0) and (0, 100, 0): a right triangle in the z = 0 plane,
        // whose normal below points along +z.
        System.arraycopy(new int[] {0, 0, 0, 100, 0, 0, 0, 100, 0}, 0, triangle.getVertexArray(), 0, 9);
        System.arraycopy(new int[] {0, 0, 4096}, 0, triangle.getNormalArray(), 0, 3);
        // The face colour is red, given as 0xRRGGBB.
        triangle.getColorArray()[0] = 0xFF0000;
        scene = new Group();
        scene.addElement(figure);
        scene.addElement(triangle);

        light = new Light();
        light.setMode(Light.DIRECTIONAL);
        light.setColor(0xFFFFFF);
        light.setIntensity(1.0f);
        light.setVector(new Vector3D(0, 0, -1));
        fog = new Fog();
        fog.setMode(Fog.LINEAR);
        fog.setLinear(100, 2000);
        fog.setColor(0x404080);

        microFigure = new com.ixvano.opt.ui.j3d.Figure(MODEL);
        microFigure.setTexture(new com.ixvano.opt.ui.j3d.Texture(TEXTURE, false));

        canvas = new Canvas() {
            public void paint(Graphics g) {
                // The whole frame is inside try, so a failure is stored in error instead of being
                // thrown on the painting thread; unlock and frames++ are then skipped for that
                // frame.
                try {
                    g.lock();
                    g.setColor(Graphics.getColorOfName(Graphics.BLACK));
                    g.fillRect(0, 0, getWidth(), getHeight());

                    // The Graphics handed to paint is cast to Graphics3D; if it does not implement
                    // it, the ClassCastException ends up in error.
                    Graphics3D g3 = (Graphics3D) g;
                    g3.setPerspectiveView(1, 4000, 60);
                    Transform view = new Transform();
                    // The eye at z -500 looks at the origin, with up along -y.
                    view.lookAt(new Vector3D(0, 0, -500), new Vector3D(0, 0, 0), new Vector3D(0, -1, 0));
                    g3.setTransform(view);
                    g3.resetLights();
                    g3.addLight(light, null);
                    g3.setFog(fog);
                    Transform turn = new Transform();
                    // The angle grows by 0.1 each frame, so frame 10 turns by 1.0.
                    turn.rotate(0, 1, 0, frames * 0.1f);
                    g3.renderObject3D(scene, turn);
                    // The Graphics3D pass is flushed before the same Graphics is used through
                    // Micro3DGraphics.
                    g3.flushBuffer();

                    Micro3DGraphics m3 = (Micro3DGraphics) g;
                    AffineTrans at = new AffineTrans();
                    // Same eye as the Graphics3D view, z -500; the other two vectors use integer
                    // components of size 4096.
                    at.lookAt(new com.ixvano.opt.ui.j3d.Vector3D(0, 0, -500),
                            new com.ixvano.opt.ui.j3d.Vector3D(0, 0, 4096),
                            new com.ixvano.opt.ui.j3d.Vector3D(0, -4096, 0));
                    AffineTrans spin = new AffineTrans();
                    spin.setIdentity();
                    // spin turns about Y by frames * 64, so frame 10 gives 640, and it is
                    // multiplied into the view transform.
                    spin.setRotateY(frames * 64);
                    at.mul(spin);
                    m3.setViewTrans(at);
                    // The centre is half the canvas size: a 240 by 240 canvas gives (120, 120).
                    m3.setScreenCenter(getWidth() / 2, getHeight() / 2);
                    m3.setScreenScale(4096, 4096);
                    m3.enableLight(true);
                    m3.setAmbientLight(1024);
                    m3.setDirectionLight(new com.ixvano.opt.ui.j3d.Vector3D(0, 0, 4096), 3072);
                    m3.drawFigure(microFigure);
                    g.unlock(true);
                    frames++;
                } catch (Throwable e) {
                    error = e;
                }
            }
        };
        Display.setCurrent(canvas);
        // The clock only asks for repaints, and paint does the drawing; an interrupt ends the
        // loop.
        Thread frameClock = new Thread() {
            public void run() {
                try {
                    while (true) {
                        canvas.repaint();
                        Thread.sleep(30);
                    }
                } catch (InterruptedException e) {
                }
            }
        };
        // As a daemon, the endless loop does not keep the JVM running once only daemon threads are
        // left.
        frameClock.setDaemon(true);
        frameClock.start();
        started = this;
    }
}
