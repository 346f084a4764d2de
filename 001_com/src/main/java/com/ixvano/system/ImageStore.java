package com.ixvano.system;

import com.ixvano.ui.MediaImage;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

/**
 * <span lang="ja-JP"> このクラスは追加された画像情報を管理します。<br>
 * {@link #addEntry(MediaImage)}を呼び出すことによって画像を追加することができ、追加された画像の情報を取得することができます。<br>
 * 追加された画像を選択する場合は、{@link #selectEntry()}を使用します。<br>
 * また、{@link #selectEntry()}で取得した画像の情報をもとににデータの取得をしたい場合は、{@link #getEntry(int)}、 {@link #getImage()}、{@link #getInputStream()}等を使用してください。<br>
 * </span><br>
 * <span lang="en"> This class manages registered image information in i-mode applications.<br>
 * You can register image information by calling {@link #addEntry(MediaImage)} and you can obtain information for the registered image.<br>
 * To select the image information, you can use {@link #selectEntry()}.<br>
 * To obtain the data on the image information which were obtained by {@link #selectEntry()} , please use the {@link #getEntry(int)}、{@link #getImage()}、{@link #getInputStream()} and so on.</span>
 */
public final class ImageStore {

	/**
	 * Set only by the constructor; no method in this class changes either field.
	 */
	private MediaImage image;
	private int id;

	/**
	 * No public constructor, so callers get instances through getEntry, which returns whatever the
	 * native getEntry0 builds.
	 */
	private ImageStore(int id, MediaImage image) {
		this.id = id;
		this.image = image;
	}

	/**
	 * <span lang="ja-JP"> 画像情報を選択します。<br>
	 * </span><br>
	 * <span lang="en"> Select image information.<br>
	 * </span>
	 * 
	 * @return <span lang="ja-JP"> 選択された画像への参照を示すImageStoreオブジェクト<br>
	 *         キャンセルされた場合および選択対象の画像情報がなかった場合には<code>null</code>を返す。 <br>
	 *         </span><br>
	 *         <span lang="en"> Returns ImageStore object which indicates reference of selected image<br>
	 *         Will return <code>null</code> if an object or image information for selection is
	 *         absent <br>
	 *         </span>
	 * @throws InterruptedOperationException
	 *             <span lang="ja-JP"> 画像の一覧表示の初期化に失敗した場合 <br>
	 *             </span><br>
	 *             <span lang="en"> If initialization of list display of image is failed <br>
	 *             </span>
	 */
	public static ImageStore selectEntry() throws InterruptedOperationException {
		// TODO not implemented
		return null;
	}

	/**
	 * <span lang="ja-JP"> 画像情報を取得します。<br>
	 * </span><br>
	 * <span lang="en"> To obtain image information.<br>
	 * </span>
	 * 
	 * @param id
	 *            <span lang="ja-JP"> データID。<br>
	 *            </span><br>
	 *            <span lang="en"> Data ID.<br>
	 *            </span>
	 * @return <span lang="ja-JP"> ImageStoreオブジェクト。<br>
	 *         </span><br>
	 *         <span lang="en"> ImageStore object.<br>
	 *         </span>
	 * @throws StoreException
	 *             <span lang="ja-JP"> 使用するデータが登録されていない場合<br>
	 *             </span><br>
	 *             <span lang="en"> If there is no registered data to be used.<br>
	 *             </span>
	 */
	public static ImageStore getEntry(int id) throws StoreException {
		// The id goes to the native lookup unchecked. Any StoreException can only come from the
		// native side.
		return getEntry0(id);
	}

	/**
	 * <span lang="ja-JP"> 画像情報を追加します。<br>
	 * </span><br>
	 * <span lang="en"> To add image information.<br>
	 * </span>
	 * 
	 * @param image
	 *            <span lang="ja-JP"> MediaImageオブジェクト。<br>
	 *            </span><br>
	 *            <span lang="en"> MediaImage object.<br>
	 *            </span>
	 * @return <span lang="ja-JP"> データID。<br>
	 *         </span><br>
	 *         <span lang="en"> Data ID.<br>
	 *         </span>
	 * @throws InterruptedOperationException
	 *             <span lang="ja-JP">画像登録時に登録を失敗した場合 <br>
	 *             </span><br>
	 *             <span lang="en">If registration is failed when an image is registered. <br>
	 *             </span>
	 */
	public static int addEntry(MediaImage image) throws InterruptedOperationException {
		// Both addEntry overloads end in this same native call. The returned data ID is what
		// getEntry expects later.
		return addEntry0(image);
	}

	/**
	 * <span lang="ja-JP"> 画像情報を追加します。<br>
	 * </span><br>
	 * <span lang="en"> To add image information.<br>
	 * </span>
	 * 
	 * @param image
	 *            <span lang="ja-JP"> MediaImageオブジェクト。<br>
	 *            </span><br>
	 *            <span lang="en"> MediaImage object.<br>
	 *            </span>
	 * @param isReplace
	 *            <span lang="ja-JP"> 置き換え判定（現在は使用されない）<br>
	 *            </span><br>
	 *            <span lang="en"> Judgment for replacement (currently ignored)<br>
	 *            </span>
	 * @return <span lang="ja-JP"> データID。 <br>
	 *         </span><br>
	 *         <span lang="en"> Data ID. <br>
	 *         </span>
	 * @throws InterruptedOperationException
	 *             <span lang="ja-JP"> 画像登録時に登録を失敗した場合 <br>
	 *             </span><br>
	 *             <span lang="en"> If a registration is failed when an image is registered <br>
	 *             </span>
	 */
	public static int addEntry(MediaImage image, boolean isReplace)
			throws InterruptedOperationException {
		// isReplace is not passed on, so this overload behaves exactly like addEntry(MediaImage).
		return addEntry0(image);
	}

	/**
	 * <span lang="ja-JP"> インスタンスのIDを返します。<br>
	 * </span><br>
	 * <span lang="en"> Returns the ID of an instance.<br>
	 * </span>
	 * 
	 * @return <span lang="ja-JP"> データID。<br>
	 *         </span><br>
	 *         <span lang="en"> Data ID。<br>
	 *         </span>
	 */
	public int getId() {
		return this.id;
	}

	/**
	 * <span lang="ja-JP"> イメージデータを返します。<br>
	 * </span><br>
	 * <span lang="en"> To return image data.<br>
	 * </span>
	 * 
	 * @return <span lang="ja-JP"> MediaImageオブジェクト。<br>
	 *         </span><br>
	 *         <span lang="en"> MediaImage object.<br>
	 *         </span>
	 */
	public MediaImage getImage() {
		return this.image;
	}

	/**
	 * <span lang="ja-JP"> 画像情報をInputStreamで返します。<br>
	 * </span><br>
	 * <span lang="en"> To return image information by InputStream.<br>
	 * </span>
	 * 
	 * @return <span lang="ja-JP"> 選択された画像情報へのInputStreamを返す。<br>
	 *         </span><br>
	 *         <span lang="en"> Returns InputStream to selected image information.<br>
	 *         </span>
	 */
	public InputStream getInputStream() {
		// The bytes are fetched again by id on every call rather than taken from the image field.
		// Each call returns a new stream that starts at offset 0. If the native call yields null,
		// the ByteArrayInputStream constructor throws NullPointerException.
		return new ByteArrayInputStream(getImageData(id));
	}

	private static native boolean init();

	private static native int getMAppState();

	private static native boolean isUse(MediaImage mi);

	private static native boolean isAccessUserInfo();

	private static native int addEntry0(MediaImage image);

	private static native int selectEntry0();

	private static native byte[] getImageData(int id);

	private static native ImageStore getEntry0(int id);

}
