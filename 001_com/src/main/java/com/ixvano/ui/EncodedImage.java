package com.ixvano.ui;

import java.io.InputStream;

/**
 * <span lang="ja-JP">
 * 静止画データを保持するクラス。
 * 静止画データについては、GIF又はJPEG形式のデータのみサポートする。
 * </span><br>
 * <span lang="en">
 * Class which holds still-picture data.
 * Supports GIF or JPEG format only as still-picture data.
 * </span>
 *
 */
public class EncodedImage {
	/**
	 * Package-private, so only ImageEncoder creates an EncodedImage, with its data.
	 */
	EncodedImage() {
	}

	/**
	 * <span lang="ja-JP">
	 * データ長を取得する。但しデータがない場合は0を返す。
	 * </span><br>
	 * <span lang="en">
	 * Get data length. If there is no data, return 0.
	 * </span>
	 *
	 * @return
	 *   <span lang="ja-JP">未デコードの静止画データ長</span><br>
	 *   <span lang="en">Length of coded image data</span>
	 */
	public int size() {
		return jpegData != null ? jpegData.length : 0;
	}

	/**
	 * <span lang="ja-JP">
	 * InputStreamを取得する。但しデータがない場合はnullを返す。
	 * </span><br>
	 * <span lang="en">
	 * Get InputStream. If there is no data, return null.
	 * </span>
	 *
	 * @return
	 *   <span lang="ja-JP">保持している未デコードの静止画データを読み取るためのInputStream</span><br>
	 *   <span lang="en">InputStream of coded image data</span>
	 */
	public InputStream getInputStream() {
		return jpegData != null ? new java.io.ByteArrayInputStream(jpegData) : null;
	}

	/**
	 * <span lang="ja-JP">
	 * デコードされた静止画データをMediaImageオブジェクトとして取得する。
	 * </span><br>
	 * <span lang="en">
	 * Get decoded still-picture data as a MediaImage object.
	 * </span>
	 *
	 * @return
	 *   <span lang="ja-JP">デコードされた静止画データ</span><br>
	 *   <span lang="en">Decoded image data</span>
	 *
	 */
	public MediaImage getImage() {
		if (jpegImage == null && jpegData != null) {
			MediaImage image = MediaManager.getImage(jpegData);
			try {
				image.use();
			} catch (com.ixvano.io.ConnectionException e) {
				throw new UIException(UIException.UNDEFINED, e.getMessage());
			}
			jpegImage = image;
		}
		return jpegImage;
	}

	private byte[] getImageData() {
		return jpegData;
	}

	byte[] jpegData = null;

	private MediaImage jpegImage = null;

	private byte[] getJpegData() {
		return jpegData;
	}
}
