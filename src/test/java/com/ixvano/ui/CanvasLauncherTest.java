/*
 * Starts apps.CanvasApp once through Launcher.main and checks it from outside. It tests the launch
 * type and args, pixels of the first paint, key events posted through the events protocol, the IME
 * input screen, the ScreenUpdater queue under a concurrent flush, and argument checks. All tests
 * share the one running application, and until polls for effects that happen on other threads.
 */
package com.ixvano.ui;

import static apps.Await.until;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import apps.CanvasApp;
import apps.InputWindow;
import com.ixvano.io.j2me.events.Protocol;
import java.awt.GraphicsEnvironment;
import java.awt.image.BufferedImage;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import org.junit.jupiter.api.Assumptions;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** A Canvas application started by the Launcher, as `Launcher -t 1 apps.CanvasApp` does. */
class CanvasLauncherTest {
    static CanvasApp app;

    @BeforeAll
    static void launch() throws Throwable {
        Launcher.main(new String[] {"-t", "1", "apps.CanvasApp", "a1"});
        // started is read as soon as main returns, so this relies on start having set it by then;
        // until then waits for the first paint.
        app = CanvasApp.started;
        until(() -> app.canvas.paints > 0);
    }

    @Test
    void startsWithTheLaunchTypeAndDrawsOnTheScreen() {
        assertEquals(IApplication.LAUNCHED_AFTER_DOWNLOAD, app.getLaunchType());
        assertEquals("a1", app.getArgs()[0]);
        BufferedImage screen = (BufferedImage) app.canvas.getImage();
        // Masking with 0xFFFFFF drops the alpha byte that getRGB includes, leaving the RGB value
        // to compare.
        assertEquals(0xFF0000, screen.getRGB(20, 20) & 0xFFFFFF);
        assertEquals(0x0000FF, screen.getRGB(70, 25) & 0xFFFFFF);
        assertEquals(0xFFFFFF, screen.getRGB(90, 25) & 0xFFFFFF);
        assertEquals(0x008000, screen.getRGB(150, 30) & 0xFFFFFF);
        assertEquals(0xFFFF00, screen.getRGB(190, 15) & 0xFFFFFF);
        assertEquals("Exit", app.canvas.getSoftLabel(Frame.SOFT_KEY_2));
    }

    @Test
    void keysReachProcessEventAndTheKeypadState() throws InterruptedException {
        // an event of a type the runtime does not handle is passed over, not left in the way
        Protocol.post(20, 0, 0);
        Protocol.post(Display.KEY_PRESSED_EVENT, Display.KEY_UP, 0);
        until(() -> app.canvas.lastKey == Display.KEY_UP && app.canvas.lastType == 0);
        // The keypad state holds one bit per key, so with only KEY_UP down it is 1 << KEY_UP.
        assertEquals(1 << Display.KEY_UP, app.canvas.keypad);
        Protocol.post(Display.KEY_RELEASED_EVENT, Display.KEY_UP, 0);
        until(() -> app.canvas.lastType == 1);
        assertEquals(0, app.canvas.getKeypadState());
    }

    @Test
    void aKeyOutsideTheKeypadLeavesItsStateAlone() throws InterruptedException {
        Protocol.post(Display.KEY_PRESSED_EVENT, -1, 0);
        until(() -> app.canvas.lastKey == -1);
        // Key -1 has no bit in the keypad state, so pressing it changes nothing there.
        assertEquals(0, app.canvas.keypad);
        Protocol.post(Display.KEY_RELEASED_EVENT, -1, 0);
    }

    @Test
    void theImeAsksForTextOnTheInputScreen() throws InterruptedException {
        Assumptions.assumeFalse(GraphicsEnvironment.isHeadless(), "needs a display");
        // imeOn runs on its own thread, so that this thread is free to enter the text in the input
        // window.
        new Thread(() -> app.canvas.imeOn("title", 0, 0)).start();
        InputWindow.enter("typed");
        until(() -> ("0 typed").equals(app.canvas.entered));
        assertThrows(IllegalArgumentException.class, () -> app.canvas.imeOn("t", 2, 0));
    }

    /** A component on no panel, whose paint runs the job. */
    static Component painting(Callable<?> job) {
        // The component belongs to no panel; its paint runs the job, and a checked exception from
        // the job becomes an AssertionError on the painting thread.
        return new Component() {
            @Override
            void paint() {
                try {
                    job.call();
                } catch (Exception e) {
                    throw new AssertionError(e);
                }
            }
        };
    }

    @Test
    void aFlushWhileThePainterPaintsLeavesTheQueueWorking() throws Exception {
        CountDownLatch painting = new CountDownLatch(1), go = new CountDownLatch(1);
        // The first job signals that it is painting, then holds the painter until go is counted
        // down, with a second job queued behind it.
        ScreenUpdater.notify(painting(() -> {
            painting.countDown();
            return go.await(10, TimeUnit.SECONDS);
        }));
        ScreenUpdater.notify(painting(() -> null));
        painting.await();
        Thread flusher = new Thread(ScreenUpdater::flush);
        flusher.start();
        // flush must block while the painter is held; once go is released the flusher ends, and a
        // job queued afterwards must still paint.
        until(() -> flusher.getState() == Thread.State.WAITING);
        go.countDown();
        flusher.join();
        AtomicInteger painted = new AtomicInteger();
        ScreenUpdater.notify(painting(painted::incrementAndGet));
        until(() -> painted.get() == 1);
    }

    @Test
    void refusesWhatTheCodeChecks() {
        assertThrows(IllegalArgumentException.class, () -> app.canvas.repaint(0, 0, -1, 10));
        assertThrows(IllegalArgumentException.class, () -> Display.setCurrent(new Dialog(Dialog.DIALOG_INFO, "t")));
        assertThrows(NullPointerException.class, () -> Display.setCurrent(null));
        // 0x1000000 is one past the largest 24-bit color, and 256 is one past the largest
        // component.
        assertThrows(IllegalArgumentException.class, () -> app.canvas.setBackground(0x1000000));
        assertThrows(IllegalArgumentException.class, () -> Graphics.getColorOfRGB(256, 0, 0));
    }
}
