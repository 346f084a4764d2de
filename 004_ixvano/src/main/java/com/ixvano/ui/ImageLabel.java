/*
 * Displays an image centred in its box over the background colour; its default size equals the
 * image size, or two font widths by one font height when no image is given. Changing the image
 * re-lays out the owning panel.
 */
package com.ixvano.ui;

public final class ImageLabel extends Component {
    private Image image;

    public ImageLabel() {
	setDefaultWidth(Font.defaultWidth * 2);
	setDefaultHeight(Font.defaultHeight);
    }

    public ImageLabel(Image i) {
	setImage(i);
    }
    
    public void setImage(Image i) {
	int width = i.getWidth();
	int height = i.getHeight();
	synchronized (this) {
	    image = i;
	    setDefaultWidth(width);
	    setDefaultHeight(height);
	}
	if (panel != null) panel.layout();
    }

    void paint(Graphics g) {
	Image i;
	int x_pos;
	int y_pos;
	int p_w;
	int p_h;
	synchronized (this) {
	    i = image;
	    x_pos = x;
	    y_pos = y;
	    p_w = width;
	    p_h = height;
	}
	g.setColor(bgcolor);
	g.fillRect(x_pos, y_pos, p_w, p_h);
	g.setColor(bgcolor);
	if (i == null) return;
	try {
	    int i_w = i.getWidth();
	    int i_h = i.getHeight();
	    // An image larger than the box is drawn from the box's top-left corner instead of being
	    // centred.
	    if (p_w > i_w) x_pos += (p_w - i_w) / 2;
	    if (p_h > i_h) y_pos += (p_h - i_h) / 2;
	    g.drawImage(i, x_pos, y_pos);
	} catch (UIException ex) {
	    // do nothing.
	}
	return;
    }
}
