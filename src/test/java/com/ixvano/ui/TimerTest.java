/*
 * Checks timers of two kinds against an application the Launcher starts once for the whole class.
 * The shared TimerApp supplies tick counts and a Canvas image for the repaint test. The other
 * tests build standalone Timers through timer() and count their firings in AtomicIntegers.
 */
package com.ixvano.ui;

import static apps.Await.until;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import apps.TimerApp;
import com.ixvano.util.Timer;
import java.awt.image.BufferedImage;
import java.util.concurrent.atomic.AtomicInteger;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Timers and short timers, with a Canvas that repaints on both, started by the Launcher. */
class TimerTest {
    static TimerApp app;

    @BeforeAll
    static void launch() throws Throwable {
        // TimerApp.started is read as soon as main returns, with no waiting, so the launch must
        // have set it by then.
        Launcher.main(new String[] {"apps.TimerApp"});
        app = TimerApp.started;
    }

    @Test
    void theCanvasRepaintsOnAShortTimerAndATimer() throws InterruptedException {
        // Both counters must pass 5 first, so each timer has repainted several times before the
        // pixels are read.
        until(() -> app.shortTicks > 5 && app.timerTicks > 5);
        until(() -> {
            BufferedImage screen = (BufferedImage) app.canvas.getImage();
            // Masking with 0xFFFFFF drops the alpha byte, so only the RGB colour is compared.
            return (screen.getRGB(4, 5) & 0xFFFFFF) == 0xFF0000 && (screen.getRGB(4, 25) & 0xFFFFFF) == 0x0000FF;
        });
    }

    static Timer timer(int time, boolean repeat, AtomicInteger count) {
        Timer t = new Timer();
        t.setTime(time);
        t.setRepeat(repeat);
        // The listener ignores its source and adds one per firing, so the counter is the number of
        // times the timer fired.
        t.setListener(source -> count.incrementAndGet());
        return t;
    }

    @Test
    void aOneShotTimerFiresOnceARepeatingOneUntilStopped() throws InterruptedException {
        AtomicInteger once = new AtomicInteger(), repeated = new AtomicInteger();
        timer(20, false, once).start();
        Timer t = timer(20, true, repeated);
        t.start();
        until(() -> repeated.get() >= 3);
        t.stop();
        int stopped = repeated.get();
        // At 20 ms a period, 200 ms is about ten more periods. The one-shot count must still be
        // exactly 1, and the stopped timer may add at most one firing that was already under way.
        Thread.sleep(200);
        assertEquals(1, once.get());
        assertTrue(repeated.get() <= stopped + 1);
    }

    @Test
    void timersRefuseNegativeTimesAndUseInTheWrongState() {
        AtomicInteger count = new AtomicInteger();
        Timer t = timer(1000, false, count);
        assertThrows(IllegalArgumentException.class, () -> t.setTime(-1));
        t.start();
        // Starting a timer that is already running fails with status 1.
        assertEquals(1, assertThrows(UIException.class, t::start).getStatus());
        assertThrows(UIException.class, () -> t.setTime(10));
        t.dispose();
        assertThrows(UIException.class, t::start);
        assertThrows(UIException.class, t::getResolution);

        Canvas c = app.canvas;
        assertThrows(IllegalArgumentException.class, () -> ShortTimer.getShortTimer(c, 7, -1, false));
        ShortTimer st = ShortTimer.getShortTimer(c, 7, 1000, false);
        // While the first ShortTimer with id 7 on this Canvas is not disposed, asking for another
        // with the same id fails with status 3.
        assertEquals(3, assertThrows(UIException.class, () -> ShortTimer.getShortTimer(c, 7, 10, false)).getStatus());
        st.start();
        assertThrows(UIException.class, st::start);
        st.dispose();
        assertThrows(UIException.class, st::stop);
        // Once the first is disposed, id 7 on this Canvas can be taken again.
        ShortTimer.getShortTimer(c, 7, 10, false).dispose();
    }
}
