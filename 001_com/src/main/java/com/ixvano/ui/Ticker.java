/*
 * Draws one line of text that scrolls leftward inside a bordered box. The first paint registers
 * the ticker with a shared TickerHelper, whose timer calls advance to move the text 2 pixels and
 * repaint. hidden unregisters it and clears isShown, so the next paint registers it again.
 */
package com.ixvano.ui;

/**
 * Tickerコンポーネントを表す。
 * <p>
 * Tickerはアニメーションのテキストであり、右から左に動き、コンポーネントに表示される。
 * 必要に応じ、テキストがコンポーネントの両横でクリッピングされる。
 * </p>
 */
public final class Ticker extends Component {

	private String text;
	private int textWidth;
	/**
	 * Horizontal text offset from the left edge; it starts at 0 and only decreases until it wraps.
	 */
	private int pos;
	private boolean isShown = false;

	static private TickerHelper helper = new TickerHelper();

	/**
	 * 空の文字列を持った新しいティッカーオブジェクトを構築する。
	 */
	public Ticker() {
		this("");
	}

	/**
	 * 指定された文字列を持った新しいティッカーオブジェクトを構築する。
	 * @param str 文字列
	 */
	public Ticker(String str) {
		setText(str);
		setDefaultWidth(Display.getWidth() - 2);
		setDefaultHeight(Font.defaultHeight + 4);
	}

	/**
	 * Tickerの文字列を設定する。
	 * @param text 新しいテキストストリング
	 */
	public void setText(String text) {
		if (text == null) {
			text = "";
		}
		synchronized (this) {
			this.text = text;
			this.textWidth = Font.defaultFont.stringWidth(text);
		}
		repaint();
	}

	void shown() {
		helper.add(this);
	}

	synchronized void hidden() {
		helper.remove(this);
		isShown = false;
	}

	void advance() {
		synchronized (this) {
			pos -= 2;
			// With textWidth 40, pos reaching -42 means the text has fully left on the left, so it
			// restarts at width - 1 on the right edge.
			if (pos + textWidth < 0) {
				pos = width - 1;
			}
		}
		repaint();
	}

	/*
	 * Tickerを描写する。
	 * @param g 描画のGraphicsインターフェース
	 */
	void paint(Graphics g) {
		int x = this.x;
		int y = this.y;
		int w = this.width;
		int h = this.height;
		String text = this.text;

		if (! isShown) {
			shown();
			isShown = true;
		}

		// Clear background
		g.setColor(bgcolor);
		g.fillRect(x, y, w, h);

		// Render bounding rectangle
		g.setColor(color);
		g.drawRect(x, y, w-1, h-1);

		g.drawString(text, x + pos + 1, y + (h - Font.defaultHeight) / 2 + 1
					+ Font.defaultAscent);
	}

}
