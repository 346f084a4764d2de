/*
 * Shows one media image in a component area and starts or stops its playback. setImage registers
 * this presenter in a static table keyed by the image's media id, which lets fireMediaEvent route
 * media events to the listener. Without a panel, play only sets pending; addedTo or shown start
 * playback later, and hidden stops a ready image. image_xpos and image_ypos are subtracted from
 * the component position for painting and playing, so positive values shift the image left or up.
 */
package com.ixvano.ui;

import java.util.Hashtable;

/**
 * ビジュアルプレゼンターGUIコンポーネントを表す。
 */
public class VisualPresenter extends Component implements MediaPresenter {

	/**
	 * 画像のX座標オフセットを指定する属性。
	 * <p>ビジュアルプレゼンターのx座標系とメディアデータのx座標系間のx座標オフセットである。
	 * </p>
	 */
	public static final int IMAGE_XPOS = 1;

	/**
	 * 画像のY座標オフセットを指定する属性。
	 * <p>ビジュアルプレゼンターのy座標系とメディアデータのy座標系間のy座標オフセットである。
	 * </p>
	 */
	public static final int IMAGE_YPOS = 2;

	/**
	 * 画像の再生完了を伝えるイベントコード。
	 */
	public static final int VISUAL_COMPLETE = 3;

	/**
	 * 画像が再生中であることを指す値。
	 */
	public static final int VISUAL_PLAYING = 1;

	/**
	 * 画像が停止していることを指す値。
	 */
	public static final int VISUAL_STOPPED = 2;

	/**
	 * ベンダー属性の最大値。
	 */
	protected static final int MAX_VENDOR_ATTR = 127;

	/**
	 * ベンダービジュアルイベントの最大値。
	 */
	protected static final int MAX_VENDOR_VISUAL_EVENT = 127;

	/**
	 * ベンダー属性の最小値。
	 */
	protected static final int MIN_VENDOR_ATTR = 64;

	/**
	 * ベンダービジュアルイベントの最小値。
	 */
	protected static final int MIN_VENDOR_VISUAL_EVENT = 64;

	/**
	 * Maps a media id to a presenter. put replaces the entry when another presenter sets the same
	 * image, and setImage removes the old image's entry when this presenter switches images.
	 */
	private static Hashtable presenters = new Hashtable();

	/**
	 * VisualPresenterを構築する。
	 */
	public VisualPresenter() {
		setDefaultWidth(Font.defaultWidth * 2);
		setDefaultHeight(Font.defaultHeight);
	}

	int image_xpos = 0;
	int image_ypos = 0;
	private MediaListener listener;
	private boolean positionFixed = false;

	synchronized void layout() {
		super.layout();
		int width = this.width;
		int height = this.height;
		// Runs once, after the image is ready, because nothing in this class sets positionFixed
		// back to false; later setAttribute values are not overwritten.
		if (! positionFixed && mediaImage != null && mediaImage.ready()) {
			int iw = mediaImage.getWidth();
			int ih = mediaImage.getHeight();
			if (width > iw) {
				// Centers a narrower image: with width 100 and image width 60, image_xpos is -20,
				// so the image is drawn at x + 20.
				image_xpos = (iw - width) / 2;
			}
			if (height > ih) {
				image_ypos = (ih - height) / 2;
			}
			positionFixed = true;
		}
	}

	/**
	 * 媒体データを設定する。
	 * @param data 設定される媒体データ
	 * @exception NullPointerException 引数がnullのとき
	 * @exception UIException 未知のタイプの媒体データが指定された場合
	 */
	public void setData(MediaData data) {
		if (data == null) {
			throw new NullPointerException();
		} else if (data instanceof MediaImage) {
			setImage((MediaImage)data);
		} else {
			throw new UIException(UIException.UNSUPPORTED_FORMAT,
				"Unknown media data");
		}
	}

	/**
	 * 媒体画像を設定する。
	 * @param image 設定される画像
	 * @exception NullPointerException 引数がnullのとき
	 * @exception UIException 媒体画像が再生中に設定しようとした場合、または未知の媒体画像が指定された場合
	 */
	public void setImage(MediaImage image) {
		if (image == null) {
			throw new NullPointerException();
		}
		synchronized (this) {
			if (mediaImage instanceof MediaImageImpl) {
				MediaImageImpl impl = (MediaImageImpl)mediaImage;
				// A playing image cannot be replaced; the check comes before any change, so the
				// old registration stays.
				if (impl.ready() && impl.isPlaying()) {
					throw new UIException(UIException.ILLEGAL_STATE,
						"Media image can't be set while playing");
				}
				// Unregisters the old image's media id so its events no longer reach this
				// presenter.
				presenters.remove(new Integer(impl.mediaID));
			}
			if (! (image instanceof MediaImageImpl)) {
				throw new UIException(UIException.UNSUPPORTED_FORMAT,
					"Unknown media image");
			}
			mediaImage = (MediaImageImpl)image;
			setDefaultWidth(image.getWidth());
			setDefaultHeight(image.getHeight());
			int mediaID = ((MediaImageImpl)image).mediaID;
			presenters.put(new Integer(mediaID), this);
		}
		if (panel != null) {
			panel.layout();
		}
	}

	/**
	 * このプレゼンターに対して設定された媒体データを取得する。
	 * @return 媒体データ
	 */
	public MediaResource getMediaResource() {
		return mediaImage;
	}

	/**
	 * データの再生を開始する。
	 * <p>パネルに属していなかった場合、次に表示された時に再生が始まる。</p>
	 * @exception UIException メディア画像が指定されていない場合
	 */
	public void play() {
		if (mediaImage == null) {
			throw new UIException(UIException.ILLEGAL_STATE,
				"Media image is not set");
		}
		if (panel != null) {
			pending = false;
			// Uses the same offsets as paint, so the playing image lines up with the painted one.
			mediaImage.play(this, x - image_xpos, y - image_ypos, bgcolor);
		} else {
			pending = true;
		}
	}

	/**
	 * データの再生を止める。
	 * @exception UIException メディア画像が指定されていない場合
	 */
	public void stop() {
		if (mediaImage == null) {
			throw new UIException(UIException.ILLEGAL_STATE,
				"Media image is not set");
		}
		// A play still waiting for a panel is just cancelled, since nothing was started on the
		// image.
		if (pending) {
			pending = false;
		} else {
			mediaImage.stop();
		}
	}

	/**
	 * 指定された属性を設定する。
	 *  <p>IMAGE_XPOSとIMAGE_YPOS以外の属性は無視される。</p>
	 * @param attr 属性コード
	 * @param value 属性の値
	 */
	public void setAttribute(int attr, int value) {
		// Any other attribute code, including the vendor range 64 to 127, is ignored.
		if (attr == IMAGE_XPOS) {
			image_xpos = value;
			repaint();
		} else if (attr == IMAGE_YPOS) {
			image_ypos = value;
			repaint();
		}
	}

	/**
	 * イベントのリスナを登録する。
	 * <p>以前に登録されたリスナは置き換えられる。
	 * </p>
	 * @param listener 登録されたリスナ
	 */
	public void setMediaListener(MediaListener listener) {
		this.listener = listener;
	}

	/*
	 * メディアイベントを処理する。
	 * @param event イベントタイプ
	 */
	static void fireMediaEvent(int event, int mediaID) {
		Integer key = new Integer(mediaID);
		VisualPresenter presenter = (VisualPresenter)presenters.get(key);
		if (presenter != null) {
			MediaListener listener = presenter.listener;
			if (listener != null) {
				// Runs on the caller's thread; events for an id with no registered presenter or no
				// listener are dropped.
				listener.mediaAction(presenter, event, mediaID);
			}
		}
	}

	/*
	 * クリッピングゾーンを描写上にセットする。
	 * <p>常にtrueを返す。
	 * </p>
	 */
	boolean setupClipping(Graphics g) {
		// When super fails, an empty clip is set; true is returned in both cases.
		if (! super.setupClipping(g)) {
			// Clip everything away when the component is outside the visible area.
			g.setClipInternal(-1, -1, 0, 0);
		}
		return true;
	}

	/*
	 * コンポーネントを描写する。非表示の場合は空のクリップ領域で描写する。
	 * @param g 描画のGraphicsインターフェース
	 */
	void paintIfVisible(Graphics g) {
		// A hidden presenter still runs paint, but under a clip that excludes every pixel.
		if (! this.visible) {
			g.setClipInternal(-1, -1, 0, 0); // Dummy clipping
		}
		paint(g);
	}

	/*
	 * VisualPresenter GUIコンポーネントを描写する。
	 * @param g 描画のGraphicsインターフェース
	 */
	void paint(Graphics g) {
		MediaImageImpl mediaImage = this.mediaImage;
		int x = this.x;
		int y = this.y;
		int w = this.width;
		int h = this.height;

		// Clear
		g.setColor(bgcolor);
		g.fillRect(x, y, w, h);
	
		if (mediaImage == null) {
			return;
		}

		if (mediaImage.ready()) {
			mediaImage.paint(g, x - image_xpos, y - image_ypos, bgcolor);
		}
	}

	void hidden() {
		if (mediaImage != null && mediaImage.ready()) {
			mediaImage.stop();
		}
	}

	void shown() {
		if (mediaImage != null && pending) {
			mediaImage.play(this, x - image_xpos, y - image_ypos, bgcolor);
			pending = false;
		}
	}
	
	void addedTo(Panel panel) {
		super.addedTo(panel);
		// Added to the panel currently displayed, a pending play starts now instead of waiting for
		// shown.
		if (mediaImage != null && pending && panel == Display.current_frame) {
			mediaImage.play(this, x - image_xpos, y - image_ypos, bgcolor);
			pending = false;
		}
	}

	private MediaImageImpl mediaImage;
	/**
	 * Set by play while no panel holds this presenter; cleared when playback starts or stop
	 * cancels it.
	 */
	private boolean pending = false;

}
