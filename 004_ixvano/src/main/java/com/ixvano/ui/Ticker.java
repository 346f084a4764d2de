/*
 * Draws one line of text inside a bordered box and moves it left as advance is called, wrapping
 * back to the right edge once the text has fully left the box. textWidth is kept in step with the
 * text and the font under the object lock, so advance can tell when that happens. The first paint
 * while the ticker's panel is the current frame registers it with a shared TickerHelper. hidden
 * removes it and clears isShown.
 */
package com.ixvano.ui;

import com.ixvano.lang.XString;

public final class Ticker extends Component {
    private String text;
    private int textWidth;
    private int pos;
    private boolean isShown = false;
    private static TickerHelper helper = new TickerHelper();

    public Ticker() {
        this("");
    }

    public Ticker(String str) {
        setText(str);
        setDefaultWidth(Display.getWidth() - 2);
        setDefaultHeight(userFont.getHeight() + 4);
    }

	public Ticker(XString xstring) {
		setText(xstring);
		setDefaultWidth(Display.getWidth() - 2);
		setDefaultHeight(userFont.getHeight() + 4);
	}

    public void setText(String str) {
        if (str == null) {
            str = "";
        }
        synchronized(this) {
	        text = str;
	        // Cached here and in setFont, so advance need not measure the text each step.
	        textWidth = userFont.stringWidth(text);
        }
	repaint();
    }

	public void setText(XString xstring) {
		if (xstring == null) {
			setText("");
		} else {
			setText(UiPrivateXString.loadXStringValue(xstring));
		}
	}

    public void setFont(Font font) {
        super.setFont(font);
        synchronized(this) {
	        setDefaultHeight(userFont.getHeight() + 4);
	        textWidth = userFont.stringWidth(text);
        }
        if (panel != null) {
            panel.layout();
        }
    }

    void shown() {
        helper.add(this);
    }

    synchronized void hidden() {
        helper.remove(this);
		isShown = false;
    }

    void advance() {
		synchronized(this) {
			pos -= 2;
			// With textWidth 40 and width 100, pos -40 becomes -42 and the sum goes negative, so
			// the text restarts at pos 99.
			if ((pos + textWidth) < 0)
				pos = width - 1;
		}

        repaint();
    }

    void paint(Graphics g) {
        int x = this.x;
        int y = this.y;
        int width = this.width;
        int height = this.height;
        String text = this.text;

	// Registers with the helper on its first paint while its panel is shown. hidden clears the
	// flag so the next such paint registers again.
	if (isShown == false && panel == Display.current_frame) {
	  shown();
	  isShown = true;
	} 

        g.setColor(bgcolor);
        g.fillRect(x, y, width, height);
        g.setColor(color);
        g.setFont(userFont);
        g.drawRect(x, y, width - 1, height - 1);
        // Centers the text vertically: half the spare height goes above the text, then the ascent
        // gives the baseline.
        g.drawString(text, x + pos + 1, y + 1 + (height - userFont.getHeight()) / 2 + userFont.getAscent());
    }
}
