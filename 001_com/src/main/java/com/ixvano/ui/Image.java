package com.ixvano.ui;

/**
 * 画面に表示するイメージを表すクラスです。
 */

public
abstract class Image {
	int imageID;

	/**
	 * デフォルトコンストラクタ
	 */
	protected Image() {
	}

	public abstract void dispose();

	/**
	 * イメージの高さを示します。
	 * @return イメージの高さ。イメージの高さの取得が失敗した場合は -1。
	 */
	public int getHeight() {
		// The base class reports -1 as "unknown". Concrete images override this.
		return -1;
	}

	/**
	 * イメージの幅を示します。
	 * @return イメージの幅。イメージの幅の取得が失敗した場合は -1。
	 */
	public int getWidth() {
		return -1;
	}

	/**
	 * Image インスタンスを生成します。
	 * @param width イメージの最初の寸法。
	 * @param height イメージの 2 番目の寸法。
	 *
	 * @return Image インスタンス。
	 */
	public static Image createImage(
	int width, int height) {
		// All images created here are ImageImpl instances.
		return ImageImpl.createImage(
		width, height);
	}

	/**
	 * Graphics インスタンスを返します。
	 * @return Graphics インスタンス
	 * @exception com.ixvano.lang.UnsupportedOperationException
	 */
	public abstract Graphics getGraphics()
		throws
			com.ixvano.lang.UnsupportedOperationException;
}
