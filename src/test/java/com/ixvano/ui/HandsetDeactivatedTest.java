/*
 * Launches the handset test application through the Launcher with "-t" and "3", deactivates it,
 * and then checks that the image store, the application store and the theme call all throw, and
 * that enabling the pointer has no effect. The two store properties are set first, so the refusals
 * come from the deactivated state and not from missing access.
 */
package com.ixvano.ui;

import static apps.Await.until;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;

import apps.HandsetApp;
import com.ixvano.opt.ui.PointingDevice;
import com.ixvano.system.ApplicationStore;
import com.ixvano.system.ImageStore;
import org.junit.jupiter.api.Test;

/** A concierge application, once deactivated, is refused the handset's stores, themes and pointer. */
class HandsetDeactivatedTest {
    @Test
    void refusesTheStoresThemesAndPointerOnceDeactivated() throws Throwable {
        System.setProperty("AccessUserInfo", "yes");
        System.setProperty("LaunchApp", "yes");
        Launcher.main(new String[] {"-t", "3", "apps.HandsetApp"});
        until(() -> HandsetApp.started != null);
        // The calls below are made only after this deactivation.
        HandsetApp.started.deactivate();

        // the state is checked before the argument
        assertThrows(com.ixvano.lang.IllegalStateException.class, () -> ImageStore.addEntry((MediaImage) null));
        assertThrows(com.ixvano.lang.IllegalStateException.class, ImageStore::selectEntry);
        assertThrows(com.ixvano.lang.IllegalStateException.class, ApplicationStore::selectEntry);
        assertThrows(com.ixvano.lang.IllegalStateException.class,
                () -> PhoneSystem.setImageTheme(PhoneSystem.THEME_STANDBY, 1));
        // Enabling fails without an exception; the device simply stays disabled.
        PointingDevice.setEnabled(true);
        assertFalse(PointingDevice.isEnabled());
    }
}
