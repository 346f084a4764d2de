/*
 * A one-line text label. setText measures the text as the default width, and paint centres the
 * baseline vertically and aligns the text horizontally.
 */
package com.ixvano.ui;

public final
class Label extends Component {

	public static final int LEFT = 0;
	public static final int CENTER = 1;
	public static final int RIGHT = 2;
	private int alignment;
	private String label;
	private int defaultWidth;

	public Label() {
		this("", CENTER);
	}

	public Label(String s) {
		this(s, CENTER);
	}

	public Label(String s, int align) {
		setText(s);
		setAlignment(align);
	}

	public void setText(String text) {
		if (text == null) text = "";

		synchronized (this) {
			this.label = text;

			// Empty or null text still gets a width of two characters.
			int dw = (text.length() == 0 ?
				2 * Font.defaultWidth :
					Font.defaultFont.stringWidth(text));

			this.defaultWidth = dw;

			setDefaultWidth(dw);
			setDefaultHeight(Font.defaultHeight);
		}

		if (this.panel != null)
			this.panel.layout();
	}

	public void setAlignment(int align) {
		if (align != CENTER &&
		    align != LEFT &&
		    align != RIGHT)
			throw new IllegalArgumentException(
				"Invalid alignment");

		this.alignment = align;
		if (this.panel != null)
			panel.layout();
	}

	void paint(Graphics g) {
		Font font = Font.defaultFont;
		int defHeight = Font.defaultHeight;
		int defAscent = Font.defaultAscent;

		int width2, height2;
		String text;
		int dw;

		synchronized (this) {
			width2 = this.width;
			height2 = this.height;
			text = this.label;
			dw = this.defaultWidth;
		}

		// The line is centred vertically: the baseline sits at the top of the centred line height
		// plus the ascent.
		int baseline = (height2 - defHeight)
			/ 2 + this.y + defAscent;

		g.setColor(this.bgcolor);

		g.fillRect(this.x, this.y, width2, height2);
		g.setColor(this.color);

		// The text is cut to the length getLineBreak returns when that is positive. The offsets
		// still use dw, the full text's width: with width2 100 and dw 40, CENTER draws at x + 30.
		// A label no wider than its text draws from the left edge.
		if (width2 > dw) {
			int len = font.getLineBreak(
				text, 0, text.length(), width2);

			if (len > 0)
				text = text.substring(0, len);

			if (this.alignment == LEFT)
				g.drawString(text, this.x, baseline);
			else if (this.alignment == RIGHT)
				g.drawString(text, this.x + width2 - dw, baseline);
			else if (this.alignment == CENTER)
				g.drawString(text, this.x + (width2 - dw) / 2, baseline);
		}
		else
			g.drawString(text, this.x, baseline);
	}
}
