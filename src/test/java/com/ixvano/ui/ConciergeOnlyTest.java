/*
 * Starts the resident test application through the Launcher with the arguments "-t" and "0", then
 * checks that each of its four resident calls throws.
 */
package com.ixvano.ui;

import static org.junit.jupiter.api.Assertions.assertThrows;

import apps.ResidentApp;
import com.ixvano.lang.IllegalStateException;
import org.junit.jupiter.api.Test;

/** An MApplication not started as a concierge may not use the resident calls. */
class ConciergeOnlyTest {
    @Test
    void refusesTheResidentCallsOutsideConciergeMode() throws Throwable {
        Launcher.main(new String[] {"-t", "0", "apps.ResidentApp"});
        ResidentApp app = ResidentApp.started;
        // The expected type is com.ixvano.lang.IllegalStateException from the import, so a
        // java.lang.IllegalStateException thrown here would fail these assertions.
        assertThrows(IllegalStateException.class, () -> app.setWakeupTimer(10));
        assertThrows(IllegalStateException.class, app::getWakeupTimer);
        assertThrows(IllegalStateException.class, () -> app.setClockTick(true));
        assertThrows(IllegalStateException.class, app::deactivate);
    }
}
