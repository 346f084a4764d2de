package com.ixvano.ui;

/**
 * テキストボックスGUIコンポーネントを表す。
 *  <p>{@link #setEditable}を使用し、テキストボックスを編集可能にしてもよい。<br>
 *  編集可能なテキストボックスは選択時に編集機能を起動する。<br>
 *  編集完了時はテキストボックスが再表示される。<br>
 *  編集不可能なテキストボックスは、内容が表示行数を超える場合に選択でスクロールモードに切り替わる。
 *  </p>
 */
public final class TextBox extends Component implements Interactable {
	/**
	 * テキストボックスの入力がアルファベットのみ許可されることを表す。
	 */
	public final static int ALPHA = 1;

	/**
	 * テキストボックスの入力が全角カタカナのみ許可されることを表す。
	 */
	public final static int KANA = 2;

	/**
	 * テキストの全てが見える状態を表す。
	 */
	public final static int DISPLAY_ANY = 0;

	static final int INPUT_METHOD_EVENT = 9;

	/**
	 * テキストの全てがアスタリスクに見える状態を表す。
	 */
	public final static int DISPLAY_PASSWORD = 1;

	/**
	 * テキストボックスの入力が数字のみ許可されることを表す。
	 */
	public final static int NUMBER = 0;
	
	private String text;
	private int columns, rows;
	private int mode;
	private int inputMode;
	private boolean editable;
	private boolean scroll_mode;
	private int pos;
	private int[] brPos = new int[8];
	private int brCount = 0;
	private boolean needLayout = true;

	/**
	 * TextBoxを構築する。
	 * 高さと幅はサイズパラメータから引き出される。<br>
	 * modeがDISPLAY_PASSWORDに設定されると、全ての文字列がアスタリスクで表示される。<br>
	 * inputModeのデフォルト値はNUMBERである。
	 * @param str 初期化のコンテキストを表す文字列
	 * @param columns 初期の幅を表す文字数
	 * @param rows 初期の高さを表す行数
	 * @param mode 表示方法を表す整数
	 * @exception IllegalArgumentException パラメータが無効のとき
	 */
	public TextBox(String str, int columns, int rows, int mode) {
		if (columns < 0 || rows < 0) {
			throw new IllegalArgumentException(
				"Columns or rows is negative");
		}
		if (mode != DISPLAY_ANY && mode != DISPLAY_PASSWORD) {
			throw new IllegalArgumentException(
				"Invalid textbox mode");
		}
		if (str == null) {
			str = "";
		}

		this.text = str;
		this.columns = columns;
		this.rows = rows;
		this.mode = mode;
		this.editable = true;

		// Only the local rows and columns are clamped here; the fields keep the requested values.
		// The 4 pixels are 2 of padding on each side. With a display height of 100 and a font
		// height of 12, maxRows is 96 / 12 = 8, and a default height of 8 * 12 + 4 = 100.
		int defaultHeight = Font.defaultHeight;
		int defaultWidth = Font.defaultWidth;

		// Adjust the size according to the display size.
		int panelHeight = Display.getHeight() - 4;
		int panelWidth = Display.getWidth();
		int maxRows = panelHeight / defaultHeight;
		if (rows > maxRows) {
			rows = maxRows;
		}
		int maxColumns = (panelWidth - 4) / defaultWidth;
		if (columns > maxColumns) {
			columns = maxColumns;
		}

		setDefaultHeight(rows * defaultHeight + 4);
		setDefaultWidth(columns * defaultWidth + 4);
	}

	/**
	 * テキストボックスGUIコンポーネントのサイズを設定する。
	 * <p>表示行数は高さから計算される。</p>
	 * @param width 新しい幅
	 * @param height 新しい高さ
	 * @exception IllegalArgumentException 引数の幅または高さが0より小さいとき
	 */
	public void setSize(int width, int height) {
		if (width < 0 || height < 0) {
			throw new IllegalArgumentException(
				"Component width or height is negative");
		}
		synchronized (this) {
			this.width = width;
			this.height = height;
			explicitSize = true;
			// With a height of 40 and a font height of 12, rows is 36 / 12 = 3. Heights under 16
			// would give 0, so at least one row is kept.
			rows = (this.height - 4) / Font.defaultHeight;

			if (rows == 0) {
				rows = 1;
			}
			needLayout = true;
			layout();
		}
		if (panel != null) {
			panel.layout();
		}
	}

	/**
	 * コンポーネントを有効にする。
	 * @param enabled trueのとき有効
	 */

	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
	}

	/**
	 * このコンポーネントのフォーカスを取得する。
	 */
	public void requestFocus() {
		super.requestFocus();
	}

	/**
	 * <code>TextBox</code>の内容を変更する。
	 * @param str 新しい内容を表す文字列
	 */
	public void setText(String str) {
		synchronized (this) {
			if (str == null) {
				str = "";
			}
			this.text = str;
			pos = 0;
			brCount = 0; // to trigger re-layout
			layoutText();
		}
		repaint();
		if (panel != null) {
			panel.fireComponentEvent(this, 3, 0);
		}
	}

	/**
	 * <code>TextBox</code>の内容を取得する。
	 * @return フィールドの現在の内容を表す文字列
	 */
	public String getText() {
		return text;
	}

	/**
	 * テキストボックスの入力の種類を設定する。
	 * @param mode テキストボックスの入力の種類を表す整数
	 * @exception IllegalArgumentException モードが無効のとき
	 */
	public void setInputMode(int mode) {
		if (mode != NUMBER && mode != ALPHA && mode != KANA) {
			throw new IllegalArgumentException("Invalid input mode");
		}
		this.inputMode = mode;
	}

	/**
	 * テキストボックスの編集の有効/無効を設定する
	 * @param flag テキストボックスの編集可能/不可能を表す真偽値
	 */
	public void setEditable(boolean flag) {
		editable = flag;
		repaint();
	}

	/**
	 * Runs only when needLayout is set. It clamps rows, width and height to the panel's inner
	 * area, with margins taken on both sides.
	 */
	synchronized void layout() {
		if (! needLayout) {
			return;
		}

		int panel_width, panel_height;
		if (panel != null) {
			panel_width = panel.right - panel.left + 1 - panel.x_margin * 2;
			panel_height = panel.bottom - panel.top + 1 - panel.y_margin * 2;
		} else {
			panel_width = Display.getWidth() - 2;
			panel_height = Display.getHeight() - 2;
		}

		int defaultHeight = Font.defaultHeight;
		int maxRows = (panel_height - 4) / defaultHeight;

		// Adjust the size according to the panel size.
		if (rows > maxRows) {
			rows = maxRows;
		} else if (rows == 0) {
			rows = 1;
		}

		if (width > panel_width) {
			width = panel_width;
		}
		if (height > panel_height) {
			height = panel_height;
		}

		if (text != null) {
			layoutText();
		}
		needLayout = false;
	}

	/*
	 * brPosをレイアウト計算する。<br>
	 * このメソッドを呼ぶ前にテキストボックスのwidthを決定する必要がある。
	 */
	private void layoutText() {
		Font font = Font.defaultFont;

		String str;
		if (mode == DISPLAY_PASSWORD) {
			// Replace all characters with the asterisk.
			int len = text.length();
			char[] buf = new char[len];
			for (int i=0; i<len; ++i) {
				buf[i] = '*';
			}
			str = new String(buf);
		} else {
			str = text;
		}

		// Text width excludes the 2 pixel padding on each side. When nothing fits, this returns
		// before brCount is reset, so earlier breaks stay.
		int charWidth = width - 4;
		if (charWidth <= 0) {
			return;
		}
		
		int leng = str.length();
		int cur = 0;
		brCount = 0;

		// brPos[k] holds the absolute end offset of line k. Each line ends at the font's break
		// point or at the next newline, whichever comes first.
		while (leng > cur) {
			int eol = leng - cur;
			int lf = str.indexOf('\n', cur);
			if (lf >= 0) {
				eol = lf - cur;
			}

			int len = font.getLineBreak(str, cur, eol, charWidth);
			// Forces at least one character per line so the loop always advances, even when the
			// width fits none; an empty line ends at its newline, which is skipped below.
			if (cur == len && len != lf) {
				++len;
			}

			if (brCount >= brPos.length) {
				// Grows the array to (brCount+1)*2, so 8 slots become 18.
				int[] tmp = new int[(brCount+1)*2];
				System.arraycopy(brPos, 0, tmp, 0, brCount);
				brPos = tmp;
			}
			brPos[brCount++] = len;

			cur = len;
			// A break on a newline skips that newline, so the next line starts after it.
			if (len == lf) {
				++cur;
			}
		}
	}

	/*
	 * テキストボックスGUIコンポーネントを描写する。
	 * @param g 描画のGraphicsインターフェース
	 */
	void paint(Graphics g) {
		int x = this.x;
		int y = this.y;
		int w = this.width;
		int h = this.height;

		// Clear
		g.setColor(bgcolor);
		g.fillRect(x, y, w, h);

		// Draw bounding box
		int color = enabled ? this.color : Graphics.gray;
		g.setColor(color);
		if (focused && enabled && ! scroll_mode) {
			g.setLineStyle(2, Graphics.LINE_STYLE_NORMAL);
			g.drawRect(x+1, y+1, w-2, h-2);
		} else {
			g.drawRect(x, y, w-1, h-1);
		}

		// Setup text drawing
		int lineHeight	= Font.defaultHeight;
		int ascent = Font.defaultAscent;

		// Render text
		String str;
		int[] lineBreak;
		int len, lineCount;
		// layoutText rewrites brPos, so a copy of it and the count are taken together under the
		// lock.
		synchronized (this) {
			str = text;
			len = str.length();
			lineBreak = brPos.clone();
			lineCount = brCount;
		}

		if (mode == DISPLAY_PASSWORD) {
			char[] buf = new char[len];
			for (int i=0; i<len; ++i) {
				buf[i] = '*';
			}
			str = new String(buf);
		}
		// pos is the first visible line. Its text starts at the end offset of line pos-1.
		int offset = 0;
		if (pos > 0) {
			offset = lineBreak[pos-1];
		}
		// Skip the preceding '\n'
		if (offset < len-1 && str.charAt(offset) == '\n') {
			++offset;
		}

		int baseline = 2 + ascent;
		// Draws the remaining lines, at most rows of them.
		int line = lineCount - pos;
		if (line > rows) {
			line = rows;
		}
		for (int i=0; i<line; ++i) {
			int eol = lineBreak[pos+i];
			g.drawString(str, offset, eol-offset, x + 2, y + baseline);
			baseline += lineHeight;

			offset = eol;
			// Skip the preceding '\n'
			if (offset < len-1 && str.charAt(offset) == '\n') {
				++offset;
			}
		}

		// Indicate scrolling direction
		if (! editable && scroll_mode) {
			Display.indicateScrollable(rows < lineCount);
		}
	}

	/*
	 * テキストボックスGUIコンポーネントのイベントを処理する。
	 * <p>スクロールモード中は上下キーで表示行をスクロールする。</p>
	 * @param type イベントタイプ
	 * @param param 追加のイベントデータ
	 * @return イベントを消費した場合true
	 */
	boolean processEvent(int type, int param) {
		if (!enabled || !visible) {
			return false;
		}
		switch (type) {
			case Display.KEY_PRESSED_EVENT:
				if (param == Display.KEY_SELECT) {
					return true;
				} else if (scroll_mode) {
					if (param == Display.KEY_UP) {
						if (pos > 0) {
							--pos;
							repaint();
						}
						return true;
					} else if (param == Display.KEY_DOWN) {
						// pos stops at brCount-rows so the last page fills the box. With 10 lines
						// and 3 rows, pos goes up to 7.
						if (pos < brCount-rows) {
							++pos;
							repaint();
						}
						return true;
					}
				}
				break;
			case Display.KEY_RELEASED_EVENT:
				if (param == Display.KEY_SELECT) {
					if (editable) {
						// edit blocks until the input method reports back. Status 0 means
						// committed, and only then is the text replaced by the returned bytes.
						synchronized (Display.lock) {
							Display.setSoftButtonLabels(Display.SOFT_BUTTON_LABEL_COMMIT, Display.SOFT_BUTTON_LABEL_CANCEL);
							int stat = edit(text, mode, inputMode);
							byte[] buf = getEditedText();
							if (stat == 0) {
								// Under the lock that paint reads text and breaks with.
								synchronized (this) {
									text = new String(buf);
									layoutText();
								}
							}
							if (panel != null && Display.current_frame == panel) {
								panel.impl.showSoftLabel();
							}
						}
						repaint();
						panel.fireComponentEvent(this, 3, 0);
					} else if (rows < brCount) {
						scroll_mode = ! scroll_mode;
						repaint();
					}
					return true;
				} else if (scroll_mode
					&& (param == Display.KEY_UP || param == Display.KEY_DOWN)) {
					return true;
				}
				break;
		}
		// While scrolling, other events are consumed as well.
		return scroll_mode;
	}
	
	/*
	 * テキスト編集ボックスを表示する。
	 * この呼び出しは編集が確定またはキャンセルされたらreturnする。
	 */
	private int edit(String text, int mode, int inputMode) {
		editText(text, mode, inputMode);
		return EventHandler.waitForInputMethodEvent();
	}

	private static native void editText(String text, int mode, int input_mode); 
	private static native byte[] getEditedText();
}
