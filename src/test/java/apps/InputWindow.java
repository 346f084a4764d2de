package apps;

import java.awt.Button;
import java.awt.Container;
import java.awt.TextComponent;
import java.awt.Window;
import java.awt.event.ActionEvent;

/** Answers the handset's input screen, a window with a text field or area, as a user would. */
public final class InputWindow {
    private InputWindow() {
    }

    /** Waits for the window, then commits the given text with OK. */
    public static void enter(String text) throws InterruptedException {
        Await.until(() -> {
            for (Window w : Window.getWindows()) {
                if (w.isShowing() && w.getComponentCount() > 0 && w.getComponent(0) instanceof TextComponent) {
                    ((TextComponent) w.getComponent(0)).setText(text);
                    Button ok = (Button) ((Container) w.getComponent(1)).getComponent(0);
                    ok.dispatchEvent(new ActionEvent(ok, ActionEvent.ACTION_PERFORMED, "OK"));
                    return true;
                }
            }
            return false;
        });
    }
}
