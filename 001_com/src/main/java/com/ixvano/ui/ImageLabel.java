/*
 * A label that draws an image centred on a background fill, with no border. Its default size is
 * the image's size, or two character widths by one line when it has no image.
 */
package com.ixvano.ui;

public final
class ImageLabel extends Component {
	private Image image;

	public ImageLabel() {
		this.setDefaultWidth(
			2 * Font.defaultWidth);
		this.setDefaultHeight(
			Font.defaultHeight);
	}

	public ImageLabel(Image i) {
		setImage(i);
	}

	public void setImage(Image i) {
		int w = i.getWidth();
		int h = i.getHeight();

		synchronized (this) {
			image = i;
			setDefaultWidth(w);
			setDefaultHeight(h);
		}

		if (this.panel != null)
			this.panel.layout();
	}

	void paint(Graphics g) {
		Image image2;
		int xi, yi;
		int width2, height2;

		synchronized (this) {
			image2 = this.image;
			xi = this.x;
			yi = this.y;
			width2 = this.width;
			height2 = this.height;
		}

		g.setColor(this.bgcolor);
		g.fillRect(xi, yi, width2, height2);

		if (image2 != null) {
			try {
				int w = image2.getWidth();
				int h = image2.getHeight();
				// Example: width2 40 and image width 20 give xi += 10; a UIException, which
				// ImageImpl throws for a disposed image, skips drawing.
				if (width2 > w)
					xi += (width2 - w) / 2;
				if (height2 > h)
					yi += (height2 - h) / 2;
				g.drawImage(image2, xi, yi);
			}
			catch (UIException e) {
			}
		}

	}
} // End class
