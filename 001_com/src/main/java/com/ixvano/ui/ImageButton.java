/*
 * A button that shows an image centred inside a two-pixel frame, sized to the image plus 4 in each
 * direction. setImage stores the image and size under the object's lock and re-lays out the panel.
 * paint copies the state under the same lock, then draws the background, a border that depends on
 * focus and press state, and the image.
 */
package com.ixvano.ui;

public
class ImageButton extends AbstractButton {
	private Image image;

	public ImageButton() {
		this.setDefaultWidth(
			Display.getWidth() / 4);
		this.setDefaultHeight(
			Font.defaultHeight + 4);
	}

	public ImageButton(Image i) {
		// A null image throws here, because setImage reads its size first.
		setImage(i);
	}

	public void setImage(Image i) {
		int w = i.getWidth() + 4;
		int h = i.getHeight() + 4;

		synchronized (this) {
			this.image = i;

			this.setDefaultWidth(w);
			this.setDefaultHeight(h);
		}

		if (this.panel != null)
			this.panel.layout();
	}

	void paint(Graphics g) {
		int width2, height2;
		Image image2;

		synchronized (this) {
			width2 = this.width;
			height2 = this.height;
			image2 = this.image;
		}

		if (width2 > 4 && height2 > 4) {
			g.setColor(this.bgcolor);
			g.fillRect(x + 2, y + 2, width2 - 4, height2 - 4);
		}

		g.setColor(this.color);
		if (this.enabled) {
			// The focused, unpressed state draws a 2-pixel frame; any other enabled state draws a
			// thin one.
			if (this.focused && !this.pressed) {
				if (width2 > 2 && height2 > 2) {
					g.setLineStyle(2, Graphics.LINE_STYLE_NORMAL);
					g.drawRect(x + 1, y + 1, width2 - 2, height2 - 2);
				}
			}
			else if (width2 > 3 && height2 > 3)
				g.drawRect(x + 1, y + 1, width2 - 3, height2 - 3);
		}

		if (image2 != null) {
			try {
				int w = image2.getWidth();
				int h = image2.getHeight();
				int xi = x + 2;
				int yi = y + 2;
				// Example: width2 30 and image width 16 give xi = x + 2 + (30-4-16)/2 = x + 7.
				if (width2 > w)
					xi = x + 2 + (width2 - 4 - w) / 2;
				if (height2 > h)
					yi = y + 2 + (height2 - 4 - h) / 2;
				g.drawImage(image2, xi, yi);
			}
			catch (UIException e) {
			}
		}

	}
} // End class
