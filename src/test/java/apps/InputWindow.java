package apps;

import java.awt.TextField;
import java.awt.Window;
import java.awt.event.ActionEvent;

/** Answers the handset's input screen, a window with a text field, as a user would. */
public final class InputWindow {
    private InputWindow() {
    }

    /** Waits for the window, then commits the given text. */
    public static void enter(String text) throws InterruptedException {
        Await.until(() -> {
            for (Window w : Window.getWindows()) {
                if (w.isShowing() && w.getComponentCount() > 0 && w.getComponent(0) instanceof TextField) {
                    TextField field = (TextField) w.getComponent(0);
                    field.setText(text);
                    field.dispatchEvent(new ActionEvent(field, ActionEvent.ACTION_PERFORMED, ""));
                    return true;
                }
            }
            return false;
        });
    }
}
