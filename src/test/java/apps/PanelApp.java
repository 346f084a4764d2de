/*
 * Builds a Panel holding a label, a ticker, buttons, an image label, an image button, an anchor
 * button, a text box and four list boxes of different types; one button is disabled and one is
 * hidden. The application registers itself as the panel's component, soft key and key listener.
 * Each callback appends a line to heard, which tests read from other threads, and started is set
 * last, once the panel is current.
 */
package apps;

import com.ixvano.ui.AnchorButton;
import com.ixvano.ui.Button;
import com.ixvano.ui.Component;
import com.ixvano.ui.ComponentListener;
import com.ixvano.ui.Display;
import com.ixvano.ui.Frame;
import com.ixvano.ui.IApplication;
import com.ixvano.ui.Image;
import com.ixvano.ui.ImageButton;
import com.ixvano.ui.ImageLabel;
import com.ixvano.ui.KeyListener;
import com.ixvano.ui.Label;
import com.ixvano.ui.ListBox;
import com.ixvano.ui.Panel;
import com.ixvano.ui.SoftKeyListener;
import com.ixvano.ui.TextBox;
import com.ixvano.ui.Ticker;
import java.util.Vector;

/** A Panel holding one of each component; it records what its listeners receive. */
public class PanelApp extends IApplication implements ComponentListener, SoftKeyListener, KeyListener {
    public static volatile PanelApp started;
    /**
     * Vector synchronizes each call, so test threads can call contains while the application
     * thread adds.
     */
    public final Vector<String> heard = new Vector<>();
    public Panel panel;
    public Button button, disabled, hidden, last;
    public ImageButton imageButton;
    public AnchorButton anchor;
    public TextBox text;
    public ListBox single, numbered, checks, choice;
    public Ticker ticker;

    /**
     * Each list gets the same three items, so the list types differ only in their type.
     */
    static ListBox list(int type) {
        ListBox l = new ListBox(type);
        l.append("one");
        l.append("two");
        l.append("three");
        return l;
    }

    public void start() {
        // One blank 16 by 16 image serves as the icon of the image label, the image button and the
        // anchor button.
        Image icon = Image.createImage(16, 16);
        panel = new Panel();
        panel.setTitle("Panel");
        panel.add(new Label("A label"));
        panel.add(ticker = new Ticker("A ticker moves its text"));
        panel.add(button = new Button("Button"));
        panel.add(new ImageLabel(icon));
        panel.add(imageButton = new ImageButton(icon));
        panel.add(anchor = new AnchorButton(icon, "Anchor"));
        panel.add(text = new TextBox("text", 10, 1, TextBox.DISPLAY_ANY));
        panel.add(single = list(ListBox.SINGLE_SELECT));
        panel.add(numbered = list(ListBox.NUMBERED_LIST));
        panel.add(checks = list(ListBox.CHECK_BOX));
        panel.add(choice = list(ListBox.CHOICE));
        panel.add(disabled = new Button("Disabled"));
        // The disabled and hidden states are set after add, on buttons already in the panel.
        disabled.setEnabled(false);
        panel.add(hidden = new Button("Hidden"));
        hidden.setVisible(false);
        panel.add(last = new Button("Last"));
        // Only SOFT_KEY_1 is given a label.
        panel.setSoftLabel(Frame.SOFT_KEY_1, "Menu");
        panel.setComponentListener(this);
        panel.setSoftKeyListener(this);
        panel.setKeyListener(this);
        Display.setCurrent(panel);
        started = this;
    }

    public void componentAction(Component source, int type, int param) {
        // Records the type, the param and the source's simple class name; a Button reporting type
        // 1 with param 20 gives "action 1 20 Button", which EmulatorPanelTest waits for.
        heard.add("action " + type + " " + param + " " + source.getClass().getSimpleName());
    }

    public void softKeyPressed(int softKey) {
        heard.add("soft pressed " + softKey);
    }

    public void softKeyReleased(int softKey) {
        heard.add("soft released " + softKey);
    }

    public void keyPressed(Panel p, int key) {
        // Only the key code is recorded, since this one panel is the only panel registered.
        heard.add("key pressed " + key);
    }

    public void keyReleased(Panel p, int key) {
        heard.add("key released " + key);
    }
}
