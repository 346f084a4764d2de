/*
 * Drives one PanelApp, started once by launch, by posting key events to the Protocol queue and
 * then waiting with until for the focus, a selection, the app's heard log or a screen pixel to
 * change, since the keys are handled off the test thread. The tests share that app, its panel and
 * the current Display, so tests that show another Panel make app.panel current again at their end.
 */
package com.ixvano.ui;

import static apps.Await.until;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import apps.InputWindow;
import apps.PanelApp;
import com.ixvano.io.j2me.events.Protocol;
import java.awt.GraphicsEnvironment;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicInteger;
import org.junit.jupiter.api.Assumptions;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** A Panel with one of each component, driven by key events from the queue. */
class PanelTest {
    static PanelApp app;

    @BeforeAll
    static void launch() throws Throwable {
        // Font gets its data, 1248 bytes all of one value, before Launcher.main starts the app.
        byte[] blocks = new byte[96 * 13];
        Arrays.fill(blocks, (byte) 0xFC);
        Font.setFontData(blocks);
        Launcher.main(new String[] {"apps.PanelApp"});
        app = PanelApp.started;
    }

    static void press(int key) {
        // Only the press is posted; callers choose when the release follows.
        Protocol.post(Display.KEY_PRESSED_EVENT, key, 0);
    }

    /** A press and a release, then a pause so that the panel's key-repeat thread ends. */
    static void tap(int key) throws InterruptedException {
        press(key);
        Thread.sleep(60);
        Protocol.post(Display.KEY_RELEASED_EVENT, key, 0);
        Thread.sleep(60);
    }

    static void focus(Component c) throws InterruptedException {
        app.panel.setFocus(c);
        until(() -> app.panel.getFocusedComponent() == c);
    }

    static void heard(String what) throws InterruptedException {
        until(() -> app.heard.contains(what));
    }

    @Test
    void focusMovesInOrderSkipsDisabledAndHiddenComponentsAndStopsAtTheEnds() throws InterruptedException {
        focus(app.button);
        // Up on the first component leaves the focus where it is.
        tap(Display.KEY_UP);
        assertEquals(app.button, app.panel.getFocusedComponent());
        // The app's disabled and hidden components are left out of this order, so each down key
        // must land on the next one listed; last appears twice because a down key on the final
        // component keeps the focus there.
        Component[] order = {app.imageButton, app.anchor, app.text, app.single, app.numbered, app.checks,
            app.choice, app.last, app.last};
        for (Component next : order) {
            tap(Display.KEY_DOWN);
            until(() -> app.panel.getFocusedComponent() == next);
        }
    }

    @Test
    void aButtonActsOnTheRelease() throws InterruptedException {
        focus(app.button);
        // With SELECT held for 100 ms, the listener must still not have heard the action; it comes
        // only with the release.
        press(Display.KEY_SELECT);
        Thread.sleep(100);
        assertFalse(app.heard.contains("action 1 20 Button"));
        Protocol.post(Display.KEY_RELEASED_EVENT, Display.KEY_SELECT, 0);
        heard("action 1 20 Button");
    }

    @Test
    void eachKindOfListBoxChooses() throws InterruptedException {
        focus(app.single);
        tap(Display.KEY_SELECT);
        tap(Display.KEY_DOWN);
        tap(Display.KEY_DOWN);
        tap(Display.KEY_SELECT);
        // Select opens the box, and two down keys and a second select leave index 1 chosen.
        until(() -> app.single.getSelectedIndex() == 1);
        focus(app.numbered);
        tap(Display.KEY_SELECT);
        // The digit key 3 chooses index 2, the third item.
        tap(3);
        until(() -> app.numbered.getSelectedIndex() == 2);
        focus(app.checks);
        tap(Display.KEY_SELECT);
        tap(Display.KEY_DOWN);
        tap(Display.KEY_SELECT);
        tap(Display.KEY_DOWN);
        tap(Display.KEY_SELECT);
        // The first soft key ends selecting, leaving items 0 and 1 ticked, as the wait below
        // checks.
        tap(Display.KEY_SOFT1);
        until(() -> app.checks.isIndexSelected(0) && app.checks.isIndexSelected(1) && !app.checks.selecting);
        focus(app.choice);
        tap(Display.KEY_SELECT);
        // The choice box shows a PopupMenu as the current screen; after the pick the panel must be
        // current again.
        until(() -> Display.getCurrent() instanceof PopupMenu);
        tap(Display.KEY_DOWN);
        tap(Display.KEY_DOWN);
        tap(Display.KEY_SELECT);
        until(() -> Display.getCurrent() == app.panel && app.choice.getSelectedIndex() == 2);
        heard("action 2 2 ListBox");
    }

    @Test
    void aTextBoxIsEditedOnTheInputScreen() throws InterruptedException {
        Assumptions.assumeFalse(GraphicsEnvironment.isHeadless(), "needs a display");
        focus(app.text);
        tap(Display.KEY_SELECT);
        InputWindow.enter("edited");
        heard("action 3 0 TextBox");
        assertEquals("edited", app.text.getText());
    }

    /** Shows a dialog on another thread, answers it with the keys and gives the button chosen. */
    static int answer(int type, int... keys) throws InterruptedException {
        // -1 stays until show returns, and the wait below needs a value of 0 or more.
        AtomicInteger result = new AtomicInteger(-1);
        // show returns only with the chosen button, so it runs on its own thread while this thread
        // sends the keys.
        new Thread(() -> result.set(new Dialog(type, "Question").show())).start();
        until(() -> Display.getCurrent() != app.panel);
        Thread.sleep(200);
        for (int key : keys) {
            tap(key);
        }
        until(() -> result.get() >= 0 && Display.getCurrent() == app.panel);
        return result.get();
    }

    @Test
    void eachDialogReturnsTheButtonChosenWithTheKeys() throws InterruptedException {
        assertEquals(Dialog.BUTTON_OK, answer(Dialog.DIALOG_INFO, Display.KEY_SELECT));
        assertEquals(Dialog.BUTTON_OK, answer(Dialog.DIALOG_ERROR, Display.KEY_SELECT));
        // Select alone gives yes, right then select gives no, and on the three-button dialog two
        // down keys then select give cancel.
        assertEquals(Dialog.BUTTON_YES, answer(Dialog.DIALOG_YESNO, Display.KEY_SELECT));
        assertEquals(Dialog.BUTTON_NO, answer(Dialog.DIALOG_YESNO, Display.KEY_RIGHT, Display.KEY_SELECT));
        assertEquals(Dialog.BUTTON_CANCEL,
            answer(Dialog.DIALOG_YESNOCANCEL, Display.KEY_DOWN, Display.KEY_DOWN, Display.KEY_SELECT));
    }

    @Test
    void softKeysAndOtherKeysReachTheirListeners() throws InterruptedException {
        focus(app.button);
        // The first soft key reaches the soft-key listener as a press and a release with 0; the
        // digit key 5 goes to the key listener.
        tap(Display.KEY_SOFT1);
        heard("soft pressed 0");
        heard("soft released 0");
        tap(5);
        heard("key pressed 5");
    }

    @Test
    void theTickerMovesItsTextOnceShown() throws InterruptedException {
        // first is a snapshot of the panel's image; the wait passes once any pixel of a later
        // image differs from it, which the moving ticker brings about.
        java.awt.image.BufferedImage first = (java.awt.image.BufferedImage) app.panel.getImage();
        until(() -> {
            java.awt.image.BufferedImage now = (java.awt.image.BufferedImage) app.panel.getImage();
            for (int y = 0; y < now.getHeight(); y++) {
                for (int x = 0; x < now.getWidth(); x++) {
                    if (now.getRGB(x, y) != first.getRGB(x, y)) {
                        return true;
                    }
                }
            }
            return false;
        });
    }

    static int at(int x, int y) {
        // Reads a pixel of the current screen's image; the mask drops the alpha byte so the value
        // compares with plain 0xRRGGBB colours.
        return ((java.awt.image.BufferedImage) Display.getCurrent().getImage()).getRGB(x, y) & 0xFFFFFF;
    }

    @Test
    void aFullPaintAfterTheComponentsPaintedDrawsTheTitle() throws InterruptedException {
        until(() -> Display.getCurrent() == app.panel);
        app.ticker.setText("moved");
        // The pause lets the ticker's repaint finish first, so the title must come from a full
        // paint that follows the components' paints.
        Thread.sleep(200);
        app.panel.setTitle("A much longer title");
        // The longer title puts black at this pixel, and the short one gives back silver there.
        until(() -> at(66, 5) == 0);
        app.panel.setTitle("Panel");
        until(() -> at(66, 5) == Graphics.silver);
    }

    @Test
    void aDialogFillsItsBackgroundAtItsPlace() throws InterruptedException {
        // the panel's own paints, queued when it was shown, come first
        until(() -> Display.getCurrent() == app.panel);
        Thread.sleep(300);
        Dialog dialog = new Dialog(Dialog.DIALOG_ERROR, "Error");
        // MAROON's colour is 0x800000, the value the wait below looks for inside the dialog.
        dialog.setBackground(Graphics.getColorOfName(Graphics.MAROON));
        new Thread(dialog::show).start();
        until(() -> Display.getCurrent() != app.panel);
        until(() -> at(40, 60) == 0x800000);
        tap(Display.KEY_SELECT);
        until(() -> Display.getCurrent() == app.panel);
    }

    @Test
    void aPlayingAnimationFollowsItsPresenter() throws Exception {
        MediaImage anim = MediaManager.getImage("resource:///apps/loop.gif");
        anim.use();
        VisualPresenter presenter = new VisualPresenter();
        presenter.setImage(anim);
        Panel panel = new Panel();
        // With no layout manager, setLocation alone places the presenter, so the frames must move
        // from near 0,0 to near 100,100.
        panel.setLayoutManager(null);
        panel.add(presenter);
        Display.setCurrent(panel);
        presenter.play();
        until(() -> at(1, 1) != 0xFFFFFF);
        presenter.setLocation(100, 100);
        until(() -> at(101, 101) != 0xFFFFFF && at(1, 1) == 0xFFFFFF);
        // Ten checks over about 300 ms show that later frames keep drawing at the new place and
        // leave the old one white.
        for (int i = 0; i < 10; i++) {
            Thread.sleep(30);
            assertEquals(0xFFFFFF, at(1, 1));
            assertTrue(at(101, 101) != 0xFFFFFF);
        }
        presenter.stop();
        Display.setCurrent(app.panel);
    }

    @Test
    void aTextBoxOfSeveralRowsKeepsItsLineBreaks() throws InterruptedException {
        Assumptions.assumeFalse(GraphicsEnvironment.isHeadless(), "needs a display");
        TextBox box = new TextBox("", 10, 3, TextBox.DISPLAY_ANY);
        Panel panel = new Panel();
        panel.add(box);
        Display.setCurrent(panel);
        until(() -> panel.getFocusedComponent() == box);
        tap(Display.KEY_SELECT);
        InputWindow.enter("one\ntwo");
        until(() -> "one\ntwo".equals(box.getText()));
        Display.setCurrent(app.panel);
    }

    @Test
    void refusesInvalidArguments() {
        assertThrows(IllegalArgumentException.class, () -> new ListBox(9));
        assertThrows(IllegalArgumentException.class, () -> new Dialog(9, "t"));
        assertThrows(IllegalArgumentException.class, () -> app.button.setSize(-1, 10));
        assertThrows(IllegalArgumentException.class, () -> app.panel.setSoftLabel(2, "x"));
        assertThrows(IllegalArgumentException.class, () -> app.button.setBackground(-1));
        // app.last already belongs to app.panel, so adding it to a second Panel fails with status
        // 1.
        assertEquals(1, assertThrows(UIException.class, () -> new Panel().add(app.last)).getStatus());
        assertTrue(app.panel.getFocusManager() != null);
    }
}
