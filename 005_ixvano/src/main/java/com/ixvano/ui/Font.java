package com.ixvano.ui;

/**
 *  Font クラスは、 DoJa の描画処理におけるフォント指定の単位です。
 */
public class Font {
	/**
	 * フォント種別のデフォルト値です。
	 */
	public static final int FACE_SYSTEM = 0x71000000;
	/**
	 * MONOSPACE タイプのフォントです。
	 */
	public static final int FACE_MONOSPACE = 0x72000000;
	/**
	 * PROPORTIONAL タイプのフォントです。
	 */
	public static final int FACE_PROPORTIONAL = 0x73000000;
	/**
	 * フォントスタイルのデフォルト値です。
	 */
	public static final int STYLE_PLAIN = 0x70100000;
	/**
	 * BOLD スタイルのフォントです。
	 */
	public static final int STYLE_BOLD = 0x70110000;
	/**
	 * ITALIC スタイルのフォントです。
	 */
	public static final int STYLE_ITALIC = 0x70120000;
	/**
	 * BOLD スタイルで、さらに ITALIC スタイルである BOLDITALIC フォントです。
	 */
	public static final int STYLE_BOLDITALIC = 0x70130000;
	/**
	 * フォント標準サイズのフォントです。
	 */
	public static final int SIZE_MEDIUM = 0x70000200;
	/**
	 * 標準サイズより小さいフォントです。
	 */
	public static final int SIZE_SMALL = 0x70000100;
	/**
	 * 標準サイズより大きいフォントです。
	 */
	public static final int SIZE_LARGE = 0x70000300;
	/**
	 * システムのデフォルトフォントです。
	 */
	public static final int TYPE_DEFAULT = 0x0;
	public static final int TYPE_HEADING = 0x1;

	protected Font() {
	}

	/**
	 * Bits 28-31 pick the encoding: 7 means face, style and size nibbles; 0 means TYPE_DEFAULT or
	 * TYPE_HEADING; anything else is rejected.
	 */
	Font(int type) {
		int itype = type;
		int encoding = itype & (0x0F << 28);
		if (encoding == (0x07 << 28)) {
			// Face nibble 1, 2, 3 maps to face 0, 1, 2; other values leave face at 0.
			int itemp = itype & (0x0F << 24);
			itemp >>= 24;
			// Bits 20-23 are never read, so the 1 there in every STYLE constant has no effect.
			int itempStyle = itype & (0x0F << 16);
			itempStyle >>= 16;

			// Size nibble 1, 2, 3 maps to size 1, 0, 2, so medium is 0; other values leave size at
			// 0.
			int itempSize = itype & (0x0F << 8);
			itempSize >>= 8;
			if (itemp == 1) {
				this.face = 0;
			} else if (itemp == 2) {
				this.face = 1;
			} else if (itemp == 3) {
				this.face = 2;
			}
			// The nibble is always 0-15, so only values above 3 are skipped, leaving style at 0.
			if (0 <= itempStyle && itempStyle <= 3) {
				this.style = itempStyle;
			}
			if (itempSize == 1) {
				this.size = 1;
			} else if (itempSize == 2) {
				this.size = 0;
			} else if (itempSize == 3) {
				this.size = 2;
			}
		} else if (encoding == TYPE_DEFAULT) {
			// Only bit 0 is tested, so any odd type gives bold large, face 0, style 1, size 2.
			if ((itype & (0x01)) != 0) {
				this.face = 0;
				this.style = 1;
				this.size = 2;
			} else {
				this.face = 0;
				this.style = 0;
				this.size = 0;
			}
		} else {
			// Top nibble 1-6 or 8-15 ends here, 0x80000000 included.
			throw new IllegalArgumentException("Invalid font type");
		}
	}

	/**
	 * @return フォント情報
	 */
	public static Font getDefaultFont() {
		return defaultFont;
	}

	/**
	 * @param type フォントタイプ
	 * @return フォント情報
	 */
	public static Font getFont(int type) {
		return new Font(type);
	}

	/**
	 * @return フォントのアセント
	 */
	public int getAscent() {
		return getAscent(this.face, this.style, this.size);
	}

	/**
	 * @return フォントのバウンディング・ボックスの高さ
	 * @param str 文字列
	 * @throws NullPointerException <code>str</code> が <code>null</code> であるとき
	 */
	public int getBBoxHeight(String str) {
		if (str == null) {
			throw new NullPointerException();
		}
		if (str.length() == 0) {
			// An empty string has height 0, not the font height.
			return 0;
		}
		return getHeight();
	}

	/**
	 * @return フォントのバウンディング・ボックスの幅
	 * @param str 文字列
	 * @throws NullPointerException <code>str</code> が <code>null</code> であるとき
	 */
	public int getBBoxWidth(String str) {
		// Checked here so a null never reaches the native width call.
		if (str == null) {
			throw new NullPointerException();
		}
		return stringWidth(str);
	}

	/**
	 * @return フォントのディセント
	 */
	public int getDescent() {
		return getDescent(this.face, this.style, this.size);
	}

	/**
	 * @return フォントの高さ (アセントとディセントの和)
	 */
	public int getHeight() {
		return getAscent() + getDescent();
	}

	/**
	 * @return 改行位置
	 * @param str 文字列
	 * @param start 開始位置
	 * @param bytes 長さ
	 * @param width ドット単位の幅
	 */
	public int getLineBreak(String str, int start, int bytes, int width) {
		return getLineBreak0(this.face, this.style, this.size, str, start,
				bytes, width);
	}

	/**
	 * フォントサイズ指定値は使用されません。
	 *
	 * @return フォント情報
	 * @throws IllegalArgumentException 不正なタイプが指定された場合に、スローされます。
	 * @param type フォントタイプ
	 * @param size フォントサイズ指定値
	 */
	public static Font getFont(int type, int size) {
		return new Font(type);
	}

	/**
	 * @see Object#hashCode()
	 */
	public int hashCode() {
		// Built from the same three fields equals compares, so equal fonts share a hash; face 2,
		// style 1, size 2 gives 0x02010200.
		return this.face << 24 | this.style << 16 | this.size << 8;
	}

	/**
	 * @param otherwise 比較対象
	 * @see Object#equals(Object)
	 */
	public boolean equals(Object otherwise) {
		if (!(otherwise instanceof Font)) {
			return false;
		}
		Font f = (Font) otherwise;
		if (f.face == this.face && f.style == this.style
				&& f.size == this.size) {
			return true;
		}
		return false;
	}

	int stringWidth(String s, int offset, int count) {
		return stringWidth0(face, style, size, s, offset, count);
	}

	/**
	 * @return ドット単位の文字列の幅
	 * @param str 文字列
	 */
	public int stringWidth(String str) {
		return stringWidth0(face, style, size, str, 0, -1);
	}

	/**
	 * @return 斜体で右へはみ出すドット数
	 */
	int getItalicAdj() {
		return 0;
	}

	/**
	 * Sets the glyphs that text is drawn with: 96 glyphs from 0x20, 13 bytes each, one byte a row
	 * with the leftmost of the 6 columns in bit 7.
	 */
	public static void setFontData(byte[] data) {
		fontData = data;
	}

	static byte[] fontData;

	/**
	 * Every face, style and size draws with the same 6x13 glyph cell.
	 */
	static final int CHAR_WIDTH = 6;
	static final int CHAR_HEIGHT = 13;
	static final int ASCENT = 11;

	private int getAscent(int face, int style, int size) {
		return ASCENT;
	}

	private int getDescent(int face, int style, int size) {
		return CHAR_HEIGHT - ASCENT;
	}

	/**
	 * A length of -1 runs to the end of the string.
	 */
	private int stringWidth0(int face, int style, int size, String str,
			int start, int length) {
		return CHAR_WIDTH * (length < 0 ? str.length() - start : length);
	}

	/**
	 * The index in str after the last character of str[start, start + length) that fits in width.
	 */
	private int getLineBreak0(int face, int style, int size, String str,
			int start, int length, int width) {
		return start + Math.max(0, Math.min(length, width / CHAR_WIDTH));
	}

	int face;
	int style;
	int size;

	/**
	 * FACE_SYSTEM | STYLE_PLAIN is 0x71100000, giving face 0, style 0, size 0. Static fields
	 * initialize in order, so defaultFont must stay above the fields that call its methods.
	 */
	static Font defaultFont = new Font(FACE_SYSTEM | STYLE_PLAIN);
	static int defaultAscent = defaultFont.getAscent();
	static int defaultDescent = defaultFont.getDescent();
	static int defaultHeight = defaultFont.getHeight();
	static int defaultWidth = defaultFont.stringWidth("m");

}
