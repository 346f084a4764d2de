/*
 * Each test works on the one app Launcher.main started, posting events through Protocol or calling
 * its timer and state methods, and waiting with until for the events the app logs.
 */
package com.ixvano.ui;

import static apps.Await.until;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import apps.Await;
import apps.ResidentApp;
import com.ixvano.io.j2me.events.Protocol;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** A resident application started with -t 3: wake-up timer, clock tick, resume, deactivate, sleep. */
class ResidentAppTest {
    static ResidentApp app;

    @BeforeAll
    static void launch() throws Throwable {
        Launcher.main(new String[] {"-t", "3", "apps.ResidentApp"});
        app = ResidentApp.started;
    }

    @Test
    void getsItsWakeupAndClockTickEvents() throws InterruptedException {
        app.setWakeupTimer(1500);
        // getWakeupTimer gives the time left: under 1500 but above 1000 right after setting it,
        // and 0 once the timer has fired.
        assertTrue(app.getWakeupTimer() > 1000);
        until(() -> app.events.contains(MApplication.WAKEUP_TIMER_EVENT));
        assertEquals(0, app.getWakeupTimer());
        app.setClockTick(true);
        // Given an explicit limit, Await.until returns whether the tick came, for assertTrue to
        // check.
        assertTrue(Await.until(() -> app.events.contains(MApplication.CLOCK_TICK_EVENT), 65));
        app.setClockTick(false);
    }

    @Test
    void aResetWakeupTimerNeverFiresAndNegativeTimesAreRefused() throws InterruptedException {
        // The cast picks List.remove(Object), dropping the earlier event rather than the element
        // at that index.
        app.events.remove((Object) MApplication.WAKEUP_TIMER_EVENT);
        app.setWakeupTimer(0);
        app.resetWakeupTimer();
        Thread.sleep(1300);
        assertFalse(app.events.contains(MApplication.WAKEUP_TIMER_EVENT));
        assertThrows(IllegalArgumentException.class, () -> app.setWakeupTimer(-1));
    }

    @Test
    void resumesLaunchesAndSleepsOnlyOnceDeactivated() throws InterruptedException {
        Protocol.post(Display.RESUME_VM_EVENT, 0, 0);
        until(() -> app.resumes == 1);
        app.launch(IApplication.LAUNCH_BROWSER, new String[] {"http://127.0.0.1/"});
        assertEquals(IApplication.LAUNCH_BROWSER, ((Object[]) AppManager.launches.lastElement())[0]);

        // sleep is refused while the app is active and works only after deactivate.
        assertThrows(com.ixvano.lang.IllegalStateException.class, app::sleep);
        app.deactivate();
        assertFalse(IApplication.isActive());
        app.sleep();
        assertEquals(2, IApplication.state);
    }
}
