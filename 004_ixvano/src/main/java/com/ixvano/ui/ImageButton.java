/*
 * Shows an image inside a button frame, with a 2-pixel border on each side; setting an image makes
 * the default size the image size plus 4 and re-lays out the owning panel. Painting snapshots the
 * geometry under the lock, then draws the background, the focus or normal frame, and the image.
 */
package com.ixvano.ui;

public class ImageButton extends AbstractButton {
    private Image image;

    public ImageButton() {
	setDefaultWidth(Display.getWidth() / 4);
	setDefaultHeight(Font.defaultHeight + 4);
    }

    public ImageButton(Image i) {
	setImage(i);
    }

    public void setImage(Image i) {
	int width = i.getWidth() + 4;
	int height = i.getHeight() + 4;
	synchronized (this) {
	    image = i;
	    setDefaultWidth(width);
	    setDefaultHeight(height);
	}
	if (panel != null) panel.layout();
    }

    void paint(Graphics g) {
	int w = 0;
	int h = 0;
	Image i = null;
	synchronized (this) {
	    w = width;
	    h = height;
	    i = image;
	}

	if (w > 4 && h > 4) {
	    g.setColor(bgcolor);
	    g.fillRect(x + 2, y + 2, w - 4, h - 4);
	}
	g.setColor(color);
	if (enabled) {
	    // Focused and not pressed gives a 2-pixel frame; otherwise the frame is a thin rectangle
	    // one pixel smaller.
	    if (true == focused  && false == pressed) {
		if (w > 2 && h > 2) {
		    g.setLineStyle(2, Graphics.LINE_STYLE_NORMAL);
		    g.drawRect(x + 1, y + 1, w - 2, h - 2);
		}
	    } else if (w > 3 && h > 3){
		g.drawRect(x + 1, y + 1, w - 3, h - 3);
	    }
	}
	if (i == null) return;
	try {
	    int i_w = i.getWidth();
	    int i_h = i.getHeight();
	    int cx = x + 2;
	    int cy = y + 2;
	    // The image is centred when the button is larger and clipped when it is smaller. For w 40
	    // and a 20-wide image, cx = x + 2 + (36 - 20) / 2 = x + 10.
	    if (w > i_w + 4) {
		cx = x + 2 + (w - 4 - i_w) / 2;
	    } else if (w < i_w + 4) {
		i_w = w - 4;
	    }
	    if (h > i_h + 4) {
		cy = y + 2 + (h - 4 - i_h) / 2;
	    } else if (h < i_h + 4) {
		i_h = h - 4;
	    }
	    g.drawImage(i, cx, cy, 0, 0, i_w, i_h);
	} catch (UIException ex) {
	    // do nothing.
	}
	return;
    }
}
