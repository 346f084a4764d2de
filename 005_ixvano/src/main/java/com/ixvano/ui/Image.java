package com.ixvano.ui;

/**
 * <code>Image</code> は描画対象になる画像データです。
 * 
 */
public abstract class Image {
	/**
	 * Handle passed to the native methods in PalettedImageImpl; 0 until a native image is created.
	 */
	int imageID;

	/**
	 * What drawing the image applies: its alpha, and its transparent colour when enabled.
	 */
	int alpha = 255;
	int transparentColor;
	boolean transparentEnabled;

	protected Image() {
	}

	public abstract void dispose();

	/**
	 * @return 画像の高さ
	 */
	public int getHeight() {
		// -1 from the base class; PalettedImageImpl overrides this with the native value.
		return -1;
	}

	/**
	 * @return 画像の幅
	 */
	public int getWidth() {
		// -1 from the base class; PalettedImageImpl overrides this with the native value.
		return -1;
	}

	/**
	 * 任意のサイズの <code>Image</code> を新規作成します。
	 * 
	 * @param width 画像の幅
	 * @param height 画像の高さ
	 * @return 生成されたイメージ
	 */
	public static Image createImage(int width, int height) {
		// All images made this way come from ImageImpl.
		return ImageImpl.createImage(width, height);
	}

	/**
	 * イメージ上に描画を行うことが可能な<code>Graphics</code>コンテキストを返します。
	 * 
	 * @return イメージに対する<code>Graphics</code>コンテキスト
	 */
	public abstract Graphics getGraphics() throws com.ixvano.lang.UnsupportedOperationException;

	/**
	 * イメージ全体に対して alpha 値を設定します。
	 * 
	 * @param alpha 透明度
	 */
	public void setAlpha(int alpha) {
		this.alpha = alpha;
	}

	/**
	 * 透明度（alpha）（0x00 - 0xFF）を取得(0から255)
	 * <p>
	 * デフォルト値は0xFF
	 * 
	 * @return 透明度
	 */
	public int getAlpha() {
		return alpha;
	}

	/**
	 * 透明色を設定します。
	 * 
	 * @param color 透明色
	 * @see #setTransparentEnabled
	 */
	public void setTransparentColor(int color) {
		transparentColor = color;
	}

	/**
	 * 透明色を取得します。
	 * 
	 * @return 透明色
	 */
	public int getTransparentColor() {
		return transparentColor;
	}

	/**
	 * 透明色の有効化を設定します。
	 * 
	 * @param enabled 透明色を有効とする場合は <code>true</code>, 無効とする場合は <code>false</code>
	 * @see #setTransparentColor
	 * @see #getTransparentColor
	 */
	public void setTransparentEnabled(boolean enabled) {
		transparentEnabled = enabled;
	}

}
