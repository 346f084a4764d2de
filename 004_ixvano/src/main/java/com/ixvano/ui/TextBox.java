package com.ixvano.ui;

import com.ixvano.lang.XString;

/**
 * Single or multi-line text field. Content set from an XString makes it read-only, and getText
 * then returns null. While the native editor is open (fepOn), the setters below are ignored.
 */
public final class TextBox extends Component implements Interactable {
	public static final int NUMBER = 0;
	public static final int ALPHA = 1;
	public static final int KANA = 2;

	public static final int DISPLAY_ANY = 0;
	public static final int DISPLAY_PASSWORD = 1;
	
	static final int INPUT_METHOD_EVENT = 9;

	private String text;
	private int columns;
	private int rows;
	private int displayRows;
	private int mode;
	private int inputMode;
	private boolean editable;
	private boolean scroll_mode;

	/**
	 * brPos[k] is the end offset of display line k in text, brCount is the number of lines, and
	 * pos is the index of the first line shown.
	 */
	private int brPos[] = new int[8];
	private int brCount = 0;
	private int pos;

	private boolean fepOn = false;
	private XString inXString = null;
	private boolean xState = false;

	public TextBox(String str, int columns, int rows, int mode) {
		if (columns < 0 || rows < 0) {
			throw new IllegalArgumentException("Columns or rows is negative");
		}
		if (mode != DISPLAY_ANY && mode != DISPLAY_PASSWORD) {
			throw new IllegalArgumentException("Invalid textbox mode");
		}
		if (str == null) {
			str = "";
		}
		text = str;

		xState = false;
		this.columns = columns;
		this.rows = rows;
		this.mode = mode;

		editable = true;

		final Font font = userFont;
		final int char_height = font.getHeight();
		// Width of "m" is the per-column size. The italic adjustment comes off each column and is
		// added back once to the total width.
		final int char_width = font.stringWidth("m") - font.getItalicAdj();
		final int screen_height = Display.getHeight();
		final int screen_width = Display.getWidth();

		// Find the maximum number of rows that we can support
		final int max_rows = (screen_height - 4) / char_height;

		// Calculate the number of rows that we can support
		if (rows == 1)
			displayRows = 1;
		else if (rows > max_rows)
			displayRows = max_rows;
		else
			displayRows = rows;

		// Find the maximum number of columns that we can support
		final int max_cols = (screen_width - 4 - font.getItalicAdj()) / char_width;

		// Adjust the columns
		if (columns > max_cols)
			columns = max_cols;

		// Set the height and width
		this.setDefaultHeight(displayRows * char_height + 4);
		this.setDefaultWidth(columns * char_width + 4 + font.getItalicAdj());
	}

	/**
	 * Same sizing as the String constructor, but without the italic adjustment. The box starts
	 * read-only with xState set.
	 */
	public TextBox(XString xstring, int columns, int rows, int mode) {
		if (columns < 0 || rows < 0) {
			throw new IllegalArgumentException("Columns or rows is negative");
		}
		if (mode != DISPLAY_ANY && mode != DISPLAY_PASSWORD) {
			throw new IllegalArgumentException("Invalid textbox mode");
		}
		inXString = xstring;
		if (xstring == null) {
			text = "";
		} else {
			text = UiPrivateXString.loadXStringValue(xstring);
		}

		xState = true;
		this.columns = columns;
		this.rows = rows;
		this.mode = mode;

		editable = false;

		final Font font = userFont;
		final int char_height = font.getHeight();
		final int char_width = font.stringWidth("m");
		final int screen_height = Display.getHeight();
		final int screen_width = Display.getWidth();

		// Find the maximum number of rows that we can support
		final int max_rows = (screen_height - 4) / char_height;

		// Calculate the number of rows that we can support
		if (rows == 1)
			displayRows = 1;
		else if (rows > max_rows)
			displayRows = max_rows;
		else
			displayRows = rows;

		// Find the maximum number of columns that we can support
		final int max_cols = (screen_width - 4) / char_width;

		// Adjust the columns
		if (columns > max_cols)
			columns = max_cols;

		// Set the height and width
		this.setDefaultHeight(displayRows * char_height + 4);
		this.setDefaultWidth(columns * char_width + 4);
	}

	/**
	 * Only multi-line boxes take their row count from the new height, with at least one row.
	 * Example: height 40 and font height 12 give (40 - 4) / 12 = 3 rows.
	 */
	public void setSize(int width, int height) {
		if (width < 0 || height < 0) {
			throw new IllegalArgumentException("Width or height is negative");
		}
		synchronized (this) {
			this.width = width;
			this.height = height;
			this.explicitSize = true;
			int new_displayRows = (this.height - 4) / userFont.getHeight();
			if (rows > 1) {
				displayRows = new_displayRows;
				if (displayRows == 0) {
					displayRows = 1;
				}
			}
			layout();
		}

		// The panel relayout runs outside this object's lock.
		if (this.panel != null) {
			panel.layout();
		}
	}
	
	public void setEnabled(boolean enabled) {
		if (!fepOn) {
			super.setEnabled(enabled);
		}
	}
	
	public void setVisible(boolean visible) {
		if (!fepOn) {
			super.setVisible(visible);
		}
	}
	
	public void requestFocus() {
		super.requestFocus();
	}

	public void setText(String str) {
		if (fepOn == false) {
			if (str == null) {
				str = "";
			}
			setTextIn(str, false);
		}	
	}
	public void setText(XString xstring) {
		if (fepOn == false) {
			inXString = xstring;
			if (xstring == null) {
				setTextIn("", true);
			} else {
				setTextIn(UiPrivateXString.loadXStringValue(xstring), true);
			}
		}
	}
	
	/**
	 * Scroll position and breaks are reset before relayout so pos never points past the new line
	 * list.
	 */
	private void setTextIn(String str, boolean state) {
		synchronized (this) {
			text = str;
			pos = 0;
			brCount = 0;
			xState = state;
			if (xState) {
				editable = false;
			}
			layoutText();
		}
		repaint();
		// The change event goes out only when the box is in a panel and visible.
		if (panel != null && visible)
			panel.fireComponentEvent(this, 3, 0);
	}

	public String getText() {
		if (xState) {
			return null;
		} else {
			return text;
		}
	}
	
	public XString getXText() {
		if (xState) {
			return inXString;
		} else {
			return null;
		}
	}

	public void setInputMode(int inputMode) {
		if (fepOn == false) {
			if (inputMode != NUMBER && inputMode != ALPHA && inputMode != KANA) {
				throw new IllegalArgumentException("Invalid input mode");
			}
			this.inputMode = inputMode;
		}	
	}

	public void setEditable(boolean editable) {
		if (fepOn == false) {
			// XString content stays read-only, so this throws even when editable is false.
			if (xState) {
				throw new com.ixvano.lang.IllegalStateException("XString is already contained");
			} else {
				this.editable = editable;
				repaint();
			}
		}
	}

	public void setFont(Font font) {
		super.setFont(font);

		final int char_height = userFont.getHeight();
		final int max_rows = (Display.getHeight() - 4) / char_height;
		if (rows > 1) {
			if (displayRows > max_rows)
				displayRows = max_rows;
			if (displayRows == 0)
				displayRows = 1;
		}
		this.setDefaultHeight(displayRows * char_height + 4);

		if (this.panel != null) {
			panel.layout();
		}
	}

	public void setLocation(int x, int y) {
		if (fepOn == false) {
			super.setLocation(x, y);
		}
	}

	/**
	 * Clamps rows and size to the panel's inner area, or to the display less a 2-pixel margin, and
	 * then rebreaks the text.
	 */
	synchronized void layout() {
		int max_width;
		int max_height;
		if (this.panel != null) {
			max_width = panel.right - panel.left + 1 - 2 * panel.x_margin;
			max_height = panel.bottom - panel.top + 1 - 2 * panel.y_margin;
		} else {
			max_width = Display.getWidth() - 2;
			max_height = Display.getHeight() - 2;
		}

		// Find the maximum number of rows that we can support
		final int max_rows = (max_height - 4) / userFont.getHeight();

		// Adjust the number of rows
		if (rows > 1) {
			if (displayRows > max_rows)
				displayRows = max_rows;
			if (displayRows == 0)
				displayRows = 1;
		}

		// Adjust the width and height
		if (width > max_width)
			width = max_width;
		if (height > max_height)
			height = max_height;

		if (text != null) {
			layoutText();
		}
	}

	/**
	 * Rebuilds brPos from the text. In password mode it uses an equally long string of '*' so
	 * offsets match what paint draws.
	 */
	private void layoutText() {
		final Font font = userFont;

		// Preprocess the text if we are doing password processing
		final String data;
		if (mode == DISPLAY_PASSWORD) {
			int len = text.length();
			char[] chars = new char[len];
			for (int i = 0; i < len; i++)
				chars[i] = '*';
			data = new String(chars);
		} else {
			data = text;
		}

		int count = data.length();

		int max_width = width - 4;

		// No width means no breaks
		if (max_width <= 0)
			return;

		int start = 0;

		brCount = 0;

		while (count > start) {
			int len = count - start;

			// A line may not run past the next LF, and a CR just before that LF is kept out of the
			// line as well.
			int nl = data.indexOf('\n', start);
			if (nl >= 0) {
				// Found a '\n'.  Exclude a preceding '\r'.
				if (nl > 0 && data.charAt(nl - 1) == '\r')
					--nl;

				len = nl - start;
			}

			int i = font.getLineBreak(data, start, len, max_width);

			// When nothing fits, the break moves at least one character, or two for a CR, so the
			// loop always ends; an empty line ends at its terminator, which is skipped below.
			if (start == i && i != nl) {
				i++;
				if (data.charAt(start) == '\r')
					++i;
			}

			// Check if we have reached the size of this array
			if (brCount >= brPos.length) {
				// Allocate bigger array
				int new_array[] = new int[2 * (brCount + 1)];
				System.arraycopy(brPos, 0, new_array, 0, brCount);
				brPos = new_array;
			}
			
			// Save the break pos we just found
			brPos[brCount++] = i;
			start = i;

			// If the line was broken at its line terminator, skip the LF or CR-LF
			if (i == nl) {
				start++;
				if (data.charAt(nl) == '\r')
					start++;
			}
		}
	}

	void paint(Graphics g) {
		final int x = this.x;
		final int y = this.y;
		final int width = this.width;
		final int height = this.height;

		// Set the background color
		g.setColor(bgcolor);

		// Draw the background
		g.fillRect(x, y, width, height);

		// Set the text color
		g.setColor(!enabled ? Graphics.gray : color);

		// Set the font
		g.setFont(userFont);

		// Draw the border of the text box
		if (!focused || !enabled || scroll_mode) {
			// Border shouldn't be highlighted
			g.drawRect(x, y, width - 1, height - 1);
		} else {
			// Highlighted focus border
			g.setLineStyle(2, Graphics.LINE_STYLE_NORMAL);
			g.drawRect(x + 1, y + 1, width - 2, height - 2);
		}

		// Get the font attributes
		final Font font = userFont;
		final int char_height = font.getHeight();
		final int font_ascent = font.getAscent();

		final String data;
		final int count;
		final int[] brPos2;
		final int brCount2;
		// Text and break list are read together under the lock so a concurrent relayout cannot mix
		// them.
		synchronized (this) {
			data = text;
			count = data.length();
			brPos2 = this.brPos.clone();
			brCount2 = this.brCount;
		}

		// Preprocess the text if we are doing password processing
		final String text2;
		if (mode == DISPLAY_PASSWORD) {
			char[] chars = new char[count];
			for (int i = 0; i < count; i++)
				chars[i] = '*';
			text2 = new String(chars);
		} else {
			text2 = data;
		}

		// Draw the text
		// How many display rows are there?
		if (rows == 0) {
			// Are we editable?
			if (!editable && scroll_mode)
				Display.indicateScrollable(false);
		} else if (rows == 1) {
			// Draw line of text
			g.drawString(text2, 0, count, x + 2, y + font_ascent + 2);
			if (!editable && scroll_mode)
				Display.indicateScrollable(false);
		} else {
			// Multi-line text box
			int start = 0;
			// Drawing starts at the end of the line just before the first visible one.
			if (pos > 0)
				start = brPos2[pos - 1];

			// Skip a leading LF or CR-LF
			if (start < count - 1 && text2.charAt(start) == '\n') {
				start++;
			} else if (start < count - 2 && text2.charAt(start) == '\r'
					&& text2.charAt(start + 1) == '\n') {
				start += 2;
			}

			int baseline = font_ascent + 2;
			// Draws min(brCount - pos, displayRows) lines.
			int n = brCount2 - pos; // Get number of lines to draw
			if (n > displayRows) // Limit to screen
				n = displayRows;
			for (int j = 0; j < n; j++) {
				final int next = brPos2[pos + j];
				g.drawString(text2, start, next - start, x + 2, y + baseline);
				baseline += char_height;
				start = next;

				// Skip a leading LF or CR-LF
				if (start < count - 1 && text2.charAt(start) == '\n') {
					start++;
				} else if (start < count - 2 && text2.charAt(start) == '\r'
						&& text2.charAt(start + 1) == '\n') {
					start += 2;
				}
			}

			if (!editable && scroll_mode)
				Display.indicateScrollable(displayRows < brCount2);
		}
	}

	/**
	 * Returns true to consume the event. In scroll mode every event is consumed.
	 */
	boolean processEvent(int type, int keycode) {

		// Ignore events while disabled or hidden
		if (!enabled || !visible) {
			return false;
		}

		switch (type) {
		case Display.KEY_PRESSED_EVENT:
			if (keycode == Display.KEY_SELECT)
				return true;
			// The up key moves the view back one line and the down key moves it forward.
			if (scroll_mode == true && keycode == Display.KEY_UP && rows > 1) {
				if (pos > 0) {
					pos--;
					repaint();
				}
				return true;
			} else if (scroll_mode == true && keycode == Display.KEY_DOWN && rows > 1) {
				// pos stops at brCount - displayRows so the last page stays full.
				if (pos < brCount - displayRows) {
					pos++;
					repaint();
				}
				return true;
			}
			break;
		case Display.KEY_RELEASED_EVENT:
			if (keycode == Display.KEY_SELECT) {
				if (editable) {
					// Launch the FEP Input Panel
					synchronized (Display.lock) {
						fepOn = true;

						Display.setSoftButtonLabels(
								Display.SOFT_BUTTON_LABEL_COMMIT,
								Display.SOFT_BUTTON_LABEL_CANCEL);
						int error = edit(convertControlCode(text), mode, inputMode);

						byte array[] = getEditedText();

						// Take the edited text as the new string
						if (error == 0) {
							// Under the lock that paint reads text and breaks with.
							synchronized (this) {
								text = new String(array);
								layoutText();
							}
						}

						// Restore the softbar
						if (panel != null
								&& Display.current_frame == this.panel)
							panel.impl.showSoftLabel();
						
						fepOn = false;
					}
					// Repaint the object
					repaint();

					// Fire a component event
					panel.fireComponentEvent(this, 3, 0);
				} else {
					// A read-only box toggles scroll mode instead of opening the editor.
					scroll_mode = !scroll_mode;
					if (panel != null && scroll_mode == false)
						Display.indicateScrollable(panel.canScroll);
					repaint();
				}
				return true;
			} else if (scroll_mode == true
					&& (keycode == Display.KEY_UP || keycode == Display.KEY_DOWN)) {
				return true;
			}
			break;
		}
		return scroll_mode == true;
	}

	/**
	 * Replaces control characters other than LF and CR-LF pairs with spaces and keeps the length,
	 * so "a\tb\r\nc" becomes "a b\r\nc". A lone CR becomes a space, and null returns null.
	 */
	static String convertControlCode(String text) {
		if (text != null) {
			char str[] = text.toCharArray();
			for (int i = 0; i < str.length; ++i) {
				if (str[i] < 0x20 && str[i] != '\n') {
					if (i+1 < str.length && str[i] == '\r' && str[i+1] == '\n') {
						i++;
					} else {
						str[i] = ' ';
					}
				}
			}
			return new String(str);
		}
		return null;
	}

	// Starts the native editor and waits for its result
	private int edit(String str, int display_type, int input_type) {
		editText(str, display_type, input_type);
		// Blocks until the input method event arrives and returns its result.
		return EventHandler.waitForInputMethodEvent();
	}

	/**
	 * The box edited is the focused one of the panel shown; one with several rows is edited on
	 * several lines.
	 */
	private static void editText(String str, int display_type, int input_type) {
		Component focused = ((Panel) Display.current_frame).getFocusedComponent();
		InputScreen.edit(str, display_type == DISPLAY_PASSWORD, ((TextBox) focused).rows > 1);
	}
	private static byte[] getEditedText() {
		return InputScreen.getText();
	}
}
