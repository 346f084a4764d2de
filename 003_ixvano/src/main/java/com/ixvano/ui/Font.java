/*
 * Describes a font by three small codes (face, style and size), decoded from a packed type
 * integer, and delegates every metric query to native methods that take those codes. The static
 * block builds the default font (system face, plain style) and caches its ascent, descent, height
 * and the width of "m", so these native methods already run when the class is first loaded. Fonts
 * compare and hash by the three codes only.
 */
package com.ixvano.ui;

/**
 * フォントを扱うクラスです。
 *
 */
public class Font {
	static Font defaultFont;
	static int defaultAscent;
	static int defaultDescent;
	static int defaultHeight;
	static int defaultWidth;
	
	static {
		defaultFont = new Font(Font.FACE_SYSTEM | Font.STYLE_PLAIN);
		defaultAscent = defaultFont.getAscent();
		defaultDescent = defaultFont.getDescent();
		defaultHeight = defaultFont.getHeight();
		defaultWidth = defaultFont.stringWidth("m");
	}
	
	int face;
	int style;
	int size;

	/**
	 * このクラスのインスタンスの生成が直接できないようにするコンストラクタです。
	 * 
	 */
	protected Font(){
	}
	
	/**
	 * Decodes type in one of two forms, chosen by its top four bits: 7 means FACE_, STYLE_ and
	 * SIZE_ constants OR'd together, 0 means TYPE_DEFAULT or TYPE_HEADING, and any other value
	 * throws.
	 */
	Font(int type){
	    int face, style, size;
	    if ((type & 0xf0000000) == 0x70000000) {
			// Face sits in bits 24–27, style in bits 16–19 and size in bits 8–11; e.g.
			// FACE_MONOSPACE | STYLE_BOLD | SIZE_LARGE is 0x72110300, giving fv 2, sv 1 and zv 3,
			// so face 1, style 1, size 2.
			int fv = (type & 0x0f000000)>>24;
			int sv = (type & 0x000f0000)>>16;
			int zv = (type & 0x00000f00)>>8;
			if (fv == 1)
			    face = 0;
			else if (fv == 2)
			    face = 1;
			else if (fv == 3)
			    face = 2;
			else
			    face = 0;
			// A face or style value outside the known ones falls back to 0 instead of failing.
			if (0 <= sv && sv <= 3)
			    style = sv;
			else
			    style = 0;
			// Size codes are reordered: SIZE_SMALL maps to 1, SIZE_MEDIUM to 0 and SIZE_LARGE to
			// 2, and a type with no SIZE_ bits (zv 0) gets 0, the same as medium.
			if (zv == 1)
			    size = 1;
			else if (zv == 2)
			    size = 0;
			else if (zv == 3)
			    size = 2;
			else
			    size = 0;
		}
		else if ((type & 0xf0000000) == 0x00000000) {
		    // Only bit 0 matters here: an odd value such as TYPE_HEADING gives face 0, style 1,
		    // size 2, the same codes as system bold large, while an even value such as
		    // TYPE_DEFAULT gives all zeros.
		    if ((type & 1) != 0) {
				face = 0;
				style = 1;
				size = 2;
		    }
		    else {
				face = 0;
				style = 0;
				size = 0;
		    }
		}
		else {
			throw new IllegalArgumentException("Invalid font type");
		}

	    this.face = face;
	    
	    this.style = style;
	    
	    this.size = size;
	}

	/**
	 * デフォルトフォントを取得します。
	 * @return デフォルトフォント
	 * 
	 */
	public static Font getDefaultFont(){
		return defaultFont;
	}

	/**
	 * 指定されたフォントオブジェクトを取得します。
	 * @param type Fontのタイプを指定します。フォントの種類をFACE_SYSTEM、FACE_MONOSPACE、FACE_PROPORTIONALのいずれか1つで指定します。フォントのスタイルをSTYLE_PLAIN、STYLE_BOLD、STYLE_ITALIC、STYLE_BOLDITALICのいずれで指定します。フォントサイズをSIZE_MEDIUM、SIZE_SMALL、SIZE_LARGEのいずれかで指定します。
	 * @return このtypeに対するFontオブジェクト。
	 * @exception IllegalArgumentException typeが不正な場合。
	 */
	public static Font getFont(int type){
		return new Font(type);
	}

	/**
	 * @param str テキスト
	 * @param offset 先頭からの文字位置
	 * @param length 文字数
	 * @param maxWidth 最大幅 
	 * @return  nextLineに対するoffsetからの位置
	 */
	public int getLineBreak(String str,int offset,int length,int maxWidth){
		return getLineBreak0(face, style, size, str, offset, length, maxWidth); 
	}
	
	private native int getLineBreak0(int face, int style, int size, String str,int offset,int length,int maxWidth); 

	/**
	 * @return Font のベースライン上部の高さ
	 */
	public int getAscent(){
		return getAscent(face, style, size);
	}
	
	private native int getAscent(int face, int style, int size);
	
	/**
	 * @return Font のベースライン下部の高さ
	 */
	public int getDescent(){
		return getDescent(face, style, size);
	}
	
	private native int getDescent(int face, int style, int size);
	
	/**
	 * @return Font の行間(getAscent + getDescent)の高さ
	 */
	public int getHeight(){

		// Height is the sum of the two native metrics rather than a native call of its own.
		return getAscent()+ getDescent(); 
	}

	/**
	 * @param string テキスト
	 * @return  String テキストの高さ.
	 */
	public int getBBoxHeight(String string){
		if (string == null) {
			throw new NullPointerException();
		}else{
			// An empty string has height 0, and any other string gets the full line height
			// whatever its characters.
			if(string.length()==0){
				return 0;
			}else{
				return getHeight();
			}
		}
	}

	/**
	 * @param str テキスト
	 * @return 文字列の幅
	 */
	public int getBBoxWidth(String str){
		if (str == null) {
			throw new NullPointerException();
		}
		else {
			return stringWidth(str);
		}
	}
	
	/**
	 * 文字列の幅を取得します。
	 * @param str テキスト
	 * @return  文字列の幅
	 */
	public int stringWidth(String str){
		// Measures the whole string by passing offset 0 and length -1 to the native call.
		return stringWidth0(face, style, size, str, 0, -1); 
	}
	
	private native int stringWidth0(int face, int style, int size, String str,int offset,int len);
	
	int stringWidth(String str, int offset, int len){
		return stringWidth0(face, style, size, str, offset, len); 
	}
	
	public int hashCode(){
		// Packs the same three codes that equals compares, so equal fonts hash equally; e.g. face
		// 1, style 1, size 2 gives 0x01010200.
		return face<<24 | style<<16 | size<<8;
	}

	/**
	 * このFontオブジェクトが指定したオブジェクトと等しいかどうかを比較します。
	 * @param other 比較するオブジェクト
	 * @return trueの場合、2つのFontオブジェクトは同じ書体とスタイル、サイズを持っています。それ以外はfalse
	 */
	public boolean equals(Object other){
		if(!(other instanceof Font)) return false;
		Font f = (Font)other;
		if(f.face==this.face && f.style==this.style && f.size==this.size) return true;
		return false;
	}

	// Constant values below.    
	/** このフォントがシステムフォントで定義されることを示します。 */
	public static final int FACE_SYSTEM = 0x71000000;

	/** このフォントが等幅で定義されることを示します。 */
	public static final int FACE_MONOSPACE = 0x72000000;

	/** このフォントがプロポーショナルで定義されることを示します。 */
	public static final int FACE_PROPORTIONAL = 0x73000000;

	/** このフォントがプレーンなスタイルで定義されることを示します。 */
	public static final int STYLE_PLAIN = 0x70100000;

	/** このフォントが太字で定義されることを示します。 */
	public static final int STYLE_BOLD = 0x70110000;

	/** このフォントが斜体で定義されることを示します。 */
	public static final int STYLE_ITALIC = 0x70120000;

	/** このフォントが太字の斜体で定義されることを示します。 */
	public static final int STYLE_BOLDITALIC = 0x70130000;

	/** このフォントが標準的なサイズで定義されることを示します。 */
	public static final int SIZE_MEDIUM = 0x70000200;

	/** このフォントが小さいサイズで定義されることを示します。 */
	public static final int SIZE_SMALL = 0x70000100;

	/** このフォントが大きいサイズで定義されることを示します。 */
	public static final int SIZE_LARGE = 0x70000300;

	/**
	 * デフォルトタイプのパラメータを表します。
	 */
	public static final int TYPE_DEFAULT = 0;

	/**
	 * フォントの見出しタイプを表します。
	 */
	public static final int TYPE_HEADING = 1;
}
