/*
 * Shows a still image or plays a movie held in a MediaImageImpl, and keeps requests made while the
 * component is off screen until it is shown again. setImage registers the presenter in a static
 * table under the image's mediaID, and under its movie_gif's mediaID when there is one; the static
 * fireMediaEvent and showFrame look the presenter up there to deliver listener events and repaint
 * frames. layout derives the draw offsets show_image_xpos/ypos, which play, shown and paint
 * subtract from the component's x and y. hidden, shown, play and stop coordinate through
 * isPlayedAtShow and fireEventType, and checkPlayType decides which player path a request takes.
 */
package com.ixvano.ui;

import java.util.Hashtable;

/**
 * ムービーまたは静止画 ({@link MediaImage}) を表示・再生するコンポーネント。
 */
public class VisualPresenter extends Component implements MediaPresenter {

	/**
	 * 画像のx座標を設定する属性。
	 * 単位はピクセル。ムービーおよび静止画両方に有効な属性です。
	 */
	public static final int IMAGE_XPOS = 1;

	/**
	 * 画像のy座標を設定する属性。
	 * 単位はピクセル。ムービーおよび静止画両方に有効な属性です。
	 */
	public static final int IMAGE_YPOS = 2;

	/**
	 * ムービー再生モードを設定する属性。
	 * 値に無効な値を指定した場合{@link java.lang.IllegalArgumentException}を送出します。
	 */
	public static final int PLAYER_MODE = 3;

	/**
	 * ムービー再生モードを設定する属性の値。ネイティブプレイヤでの再生を優先する。
	 */
	public static final int ATTR_PREFER_NATIVE_PLAYER = 0;

	/**
	 * ムービー再生モードを設定する属性の値。内蔵プレイヤでの再生を優先する。
	 */
	public static final int ATTR_PREFER_INLINE_PLAYER = 1;

	/**
	 * ムービー再生モードを設定する属性の値。ネイティブプレイヤで再生する。
	 */
	public static final int ATTR_FORCE_NATIVE_PLAYER = 2;

	/**
	 * ムービー再生モードを設定する属性の値。内蔵プレイヤで再生する。
	 */
	public static final int ATTR_FORCE_INLINE_PLAYER = 3;

	/**
	 * オーディオ出力の有効化を設定する属性。
	 * 値に無効な値を指定した場合 {@link java.lang.IllegalArgumentException}を送出します。
	 */
	public static final int AUDIO_MODE = 4;


	/**
	 * オーディオ出力を無効にする属性値。
	 */
	public static final int ATTR_AUDIO_OFF = 0;

	/**
	 * オーディオ出力を有効にする属性値。
	 */
	public static final int ATTR_AUDIO_ON = 1;

	/**
	 * 動画の再生が終了した場合に発生するイベント。
	 */
	public static final int VISUAL_COMPLETE = 3;

	/**
	 * 再生中を示すイベント種別。
	 */
	public static final int VISUAL_PLAYING = 1;

	/**
	 * 再生停止を示すイベント種別。
	 */
	public static final int VISUAL_STOPPED = 2;

	/**
	 * ベンダ独自の属性を示す最小値。本定数値以上の正の整数値がベンダ独自の拡張属性になる。
	 */
	protected static final int MIN_VENDOR_ATTR      = 0x40;

	/**
	 * ベンダ独自の属性を示す最大値。本定数値以下の正の整数値がベンダ独自の拡張属性になる。
	 */
	protected static final int MAX_VENDOR_ATTR      = 0x7F;

	/**
	 * ベンダ独自のイベントを示す最小値。本定数値以上の整数値がベンダ独自の拡張イベントになる。
	 */
	protected static final int MIN_VENDOR_VISUAL_EVENT      = 0x40;

	/**
	 * ベンダ独自のイベントを示す最大値。本定数値以下の整数値がベンダ独自の拡張イベントになる。
	 */
	protected static final int MAX_VENDOR_VISUAL_EVENT      = 0x7F;

	/**
	 * Receives mediaAction callbacks from fireMediaEvent; only one listener is held,
	 * setMediaListener replaces it, and while it is null events are dropped.
	 */
	private MediaListener listener;
	/**
	 * Current image; it stays null until setImage succeeds, and play and stop first check that it
	 * is non-null and ready.
	 */
	private MediaImageImpl mediaImage;

	/**
	 * 属性で設定された画像の x 方向のずれ
	 */
	int image_xpos=0;
	/**
	 * 属性で設定された画像の y 方向のずれ
	 */
	int image_ypos=0;
	/**
	 * 表示に用いる画像の x 方向のずれ
	 */
	int show_image_xpos=0;
	/**
	 * 表示に用いる画像の y 方向のずれ
	 */
	int show_image_ypos=0;
	/**
	 * この{@code VisualPresenter} がムービーの場合プレイヤモードのデフォルト値
	 */
	int player_mode=0;
	/**
	 * この{@code VisualPresenter} がムービーの場合オーディオモードのデフォルト値
	 */
	int audio_mode=ATTR_AUDIO_ON;

	/**
	 * インラインで静止画を再生する場合に使用する。
	 */
	final static int SHOW_PICTURE_INLINE = 0;

	/**
	 * ネイティブで表示可能な静止画を再生する場合に使用する。
	 */
    final static int SHOW_PICTURE_NATIVE = 1;

    /**
     * インラインで動画を再生する場合に使用する。
     */
    final static int SHOW_MOVIE_INLINE   = 2;

    /**
     * ネイティブで動画を表示する場合に使用する。
     */
    final static int SHOW_MOVIE_NATIVE   = 3;

	/**
	 * Set by hidden() when a playing image was paused on hiding; shown() and stop() use it to
	 * choose between resuming, replaying or reporting a stop.
	 */
	private boolean isPlayedAtShow=false;
	/**
	 * 非表示中に要求され、再び表示状態になった後に実行しなければならない処理を保持する。
	 * 0=なし、1=再生、2=停止
	 */
	private int fireEventType=0;

	/**
	 * x 方向の表示位置が固定されているかどうかを示す。
	 */
	private boolean positionFixed_x=false;
	/**
	 * y 方向の表示位置が固定されているかどうかを示す。
	 */
	private boolean positionFixed_y=false;
	/**
	 * mediaID をキーとして、対応する VisualPresenter を保持する。
	 */
	private static Hashtable presenters = new Hashtable();

    /**
	 * VisualPresenter のインスタンスを生成する。
	 */
	public VisualPresenter () {
		// Before any image is set, the default size is two default-font characters wide and one
		// high; setImage later replaces it with the image size.
		setDefaultWidth (Font.defaultWidth*2);
		setDefaultHeight(Font.defaultHeight);
	}

	/**
	 * VisualPresenterの layout の実装です。
	 */
	synchronized void layout() {
		// super.layout() only runs once the component sits in a panel, but the offsets below are
		// computed either way.
		if(panel != null){
			super.layout();
		}
		int width = this.width;
		int height = this.height;

		// The offset is a negative shift when the area is larger than the image, since paint draws
		// at x - show_image_xpos. Example: width 100 and image width 60 give (60-100)/2 = -20, so
		// the image starts 20 pixels in, centred with 20 on each side; an image as wide or wider
		// gets 0.
		if(mediaImage!=null && mediaImage.ready() ){
			// A still image keeps a fixed position, set either by setAttribute or by the first
			// layout; a movie is re-centred on every layout.
			if (positionFixed_x && !mediaImage.isMovie()) {
				show_image_xpos=image_xpos;
			} else {
				int iwidth = mediaImage.getWidth();
				if(width > iwidth) {
					show_image_xpos = (iwidth - width) / 2;
				}else
					show_image_xpos = 0;
				// The first computed centring is stored and marked fixed, so later layouts of a
				// still image reuse it even if the component size changes.
				if ( !positionFixed_x ) {
					image_xpos=show_image_xpos;
					positionFixed_x=true;
				}
			}
			if (positionFixed_y && !mediaImage.isMovie()) {
				show_image_ypos=image_ypos;
			} else {
				int iheight = mediaImage.getHeight();
				if(height > iheight) {
					show_image_ypos = (iheight - height) / 2;
				}else{
					show_image_ypos = 0;
				}
				if ( !positionFixed_y ) {
					image_ypos=show_image_ypos;
					positionFixed_y=true;
				}
			}
		}
	}

	/**
	 * 指定のデータを現在の {@code VisualPresenter} に設定する。
	 * {@code VisualPresenter} が再生中の場合は、停止してから設定すること。
	 * @param data MediaImage データ
	 * @throws UIException  既に設定したデータが再生中の時 / 新しいデータがレディでない時
	 * @throws NullPointerException data が null の時
	 * @see com.ixvano.ui.MediaPresenter#setData
	 */
	public void setData(MediaData data) {
        // Rejects, in order, a change while the current image plays, null, any non-MediaImage, and
        // data that is not ready; setImage then repeats its own checks.
        if ( mediaImage!=null && mediaImage.ready() &&  mediaImage.isPlaying() )
        	throw new UIException(UIException.ILLEGAL_STATE,"Can't set media image while playing" );
        if (data==null)
        	throw new NullPointerException();
        if ( !(data instanceof MediaImage)) {
        	throw new UIException(UIException.UNSUPPORTED_FORMAT,"Unknown media data");
        }
        if( !((MediaDataImpl)data).ready() )
            throw new UIException(UIException.ILLEGAL_STATE,"Media data is not usable" );
		setImage( (MediaImage)data ) ;
	}

	/**
	 * 指定の {@code MediaImage} を {@code VisualPresenter} に設定します。
	 * 再生中の場合は停止してから設定してください。
	 *
	 * @param image 設定する MediaImage オブジェクト
	 * @throws UIException 既に設定した画像が再生中の時 / 新しい画像がレディでない時
	 * @throws NullPointerException image が null の時
	 */
	public void setImage(MediaImage image) {
		// The checks, the table update and the field change happen under the lock, while the
		// relayout after it runs outside.
		synchronized ( this ){
			if ( this.mediaImage instanceof MediaImageImpl )
			{
				MediaImageImpl mi = (MediaImageImpl)this.mediaImage;
	            if (mi.ready() &&  mi.isPlaying() )
	            	throw new UIException(UIException.ILLEGAL_STATE,"Media image can't be set while playing" );
			}
            if (image==null)
            	throw new NullPointerException();
            if ( !(image instanceof MediaImageImpl)) {
            	throw new UIException(UIException.UNSUPPORTED_FORMAT,"Unknown media image");
            }
            if( !((MediaImageImpl)image).ready() )
                throw new UIException(UIException.ILLEGAL_STATE,"Media image is not usable" );
			if ( this.mediaImage instanceof MediaImageImpl )
			{
				MediaImageImpl mi = (MediaImageImpl)this.mediaImage;
				// Unregisters the previous image, and its movie companion, so their events no
				// longer reach this presenter.
		        presenters.remove(new Integer(mi.mediaID));
		        if (mi.movie_gif != null)
		        	presenters.remove(new Integer(((MediaImageImpl)mi.movie_gif).mediaID));
			}

			// The default size follows the image size.
			this.mediaImage = (MediaImageImpl) image;
			setDefaultWidth( image.getWidth() );
			setDefaultHeight( image.getHeight() );
			int mediaid = ((MediaImageImpl)image).mediaID;

			// The image id, and for a movie also its movie_gif id, map to this presenter, so
			// events for either id reach it.
			Integer key = new Integer(mediaid);
	        presenters.put(key, this);
	        if(((MediaImageImpl)image).movie_gif!=null)
	        {
	        	mediaid=((MediaImageImpl)((MediaImageImpl)image).movie_gif).mediaID;
				key = new Integer(mediaid);
		        presenters.put(key, this);
	        }
		}
		// Relayout recomputes the offsets for the new image size, through the panel's layout when
		// attached, otherwise through this component's own.
		if ( panel!=null )
			panel.layout();
		else
			layout();
	}

	/**
	 * 現在設定されている {@code MediaImage} を取得する。
	 * @return  現在設定されている {@code MediaImage} を返す。
	 * @see com.ixvano.ui.MediaPresenter#getMediaResource
	 */
	public MediaResource getMediaResource() {
		return mediaImage;
	}

	/**
	 * 画像の表示／ムービー再生を開始させる。
	 * @see com.ixvano.ui.MediaPresenter#play
	 * @throws UIException MediaImage が未設定の場合、また使用可能でない場合
	 */
	public void play() {
		if ( mediaImage==null )
			throw new UIException(UIException.ILLEGAL_STATE,"Media image is not set" );
        if( !mediaImage.ready() )
            throw new UIException(UIException.ILLEGAL_STATE,"Media image is not usable" );
		// Only a component that is visible in the frame currently on display starts at once.
		// Otherwise a native-player movie still starts, and any other case records fireEventType =
		// 1 for shown() to act on.
		if ( panel !=null && visible && panel == Display.current_frame) {
			mediaImage.play( this,x-show_image_xpos, y-show_image_ypos, bgcolor );
		} else {
			switch(checkPlayType(false)){
				case SHOW_MOVIE_NATIVE:
					mediaImage.play( this,x-show_image_xpos, y-show_image_ypos, bgcolor );
				    break;
				default:
					//非表示中は再生要求を保持し、表示された時に再生する。
					fireEventType = 1;
			}
		}
	}
	/**
	 * 現在設定されている {@code MediaImage} の表示/再生を中止させる。
	 * @see com.ixvano.ui.MediaPresenter#stop
	 * @throws UIException MediaImage が未設定の場合、また使用可能でない場合
	 */
	public void stop() {
		if ( mediaImage==null )
			throw new UIException(UIException.ILLEGAL_STATE,"Media image is not set" );
        if( !mediaImage.ready() )
            throw new UIException(UIException.ILLEGAL_STATE,"Media image is not usable" );
		if ( panel !=null && visible &&  panel == Display.current_frame){
			mediaImage.stop();
		} else {
			//非表示中に呼び出された時
			if (isPlayedAtShow) {
			  mediaImage.stop();
			  // A playback paused by hidden() is stopped now, and fireEventType = 2 makes shown()
			  // send VISUAL_STOPPED once the component is visible again.
			  fireEventType = 2;
			}
			else {
			    // Only a movie for the native player plays while hidden (see play()).
			    if (mediaImage.isPlaying())
			        mediaImage.stop();
			    // Clears a pending play request left by play(), so a play followed by a stop while
			    // hidden does nothing on the next show.
			    fireEventType=0;
			}
		}
	}

	/**
	 * VisualPresenter に対して属性を設定します。
	 * 有効な属性は、{@code IMAGE_XPOS}/{@code IMAGE_YPOS}/{@code PLAYER_MODE}/{@code AUDIO_MODE} です。
	 * それ以外の属性は無視されます。
	 * {@code IMAGE_XPOS}/{@code IMAGE_YPOS}属性を設定すると表示位置が固定され、再描画が行われます。
	 * {@code PLAYER_MODE}/{@code AUDIO_MODE}属性に無効な値を指定した場合には、{@code IllegalArgumentException}を送出します。
	 *
	 * @param attrId 設定する属性 ID
	 * @param value 指定の属性に対して設定する値
	 */
	public void setAttribute( int attrId, int value ) {
		// Unknown attribute ids, values in the vendor range 0x40 to 0x7F included, reach the empty
		// default and are ignored.
		switch( attrId ){
		// Setting a position also fixes it, so layout stops re-centring a still image on that
		// axis; a movie is still re-centred by the next layout.
		case IMAGE_XPOS:
			image_xpos = value;
			show_image_xpos = image_xpos;
			positionFixed_x = true;
			repaint();
			break;
		case IMAGE_YPOS:
			image_ypos = value;
			show_image_ypos = image_ypos;
			positionFixed_y = true;
			repaint();
			break;
		case PLAYER_MODE:
			// Accepts only 0 to 3; the stored mode takes effect through checkPlayType on the next
			// play, stop, event or show.
			if ( !((value==ATTR_FORCE_INLINE_PLAYER)||
			       (value==ATTR_FORCE_NATIVE_PLAYER)||
			       (value==ATTR_PREFER_INLINE_PLAYER)||
			       (value==ATTR_PREFER_NATIVE_PLAYER)) )
				throw new IllegalArgumentException( "Invalid attribute value" );
			player_mode = value;
			break;
		case AUDIO_MODE:
			if ( !((value==ATTR_AUDIO_ON)||
			       (value==ATTR_AUDIO_OFF)) )
				throw new IllegalArgumentException( "Invalid attribute value" );
			audio_mode = value;
			break;
		default:
		}
	}

	/**
	 * {@code VisualPresenter}のイベント処理用のリスナーを設定する。
	 * 既に設定されているリスナーは置き換えられる。
	 * @param listener 設定するリスナ
	 * @see com.ixvano.ui.MediaPresenter#setMediaListener
	 */
	public void setMediaListener( MediaListener listener ){
		this.listener = listener;
	}

	/**
	 * Delivers an event for mediaid to the presenter registered under it, and ignores unknown ids.
	 * The listener is called only when the presenter is visible in the current frame, or, when it
	 * is not, if its image is a native-player movie; nothing is delivered while
	 * IApplication.getObexUseResource() returns true.
	 */
	static void fireMediaEvent(int evttype,int mediaid){
		Integer key = new Integer(mediaid);
        VisualPresenter presenter = (VisualPresenter)presenters.get(key);
        if (presenter!=null) {
        	if (presenter.panel!=null && presenter.visible && presenter.panel == Display.current_frame ) {
		        if ( !IApplication.getObexUseResource() )
		        {
		        	MediaListener listener = presenter.listener;
		        	if(listener!=null)
		        	{
	    				listener.mediaAction( presenter, evttype, mediaid );
			    	}
			    }
		    } else {
				//非表示中でも、ネイティブプレイヤで再生するムービーの場合は通知する
				if ( presenter.checkPlayType(false) == SHOW_MOVIE_NATIVE
						&& !IApplication.getObexUseResource() )
		        {
		        	MediaListener listener = presenter.listener;
		        	if(listener!=null)
		        	{
	    				listener.mediaAction( presenter, evttype, mediaid );
			    	}
			    }
		    }
        }
	}


    /**
     * Shows the frame now played of the media id: its presenter paints at its current place, in
     * one locked step of its panel's graphics.
     */
    static void showFrame(int mediaid) {
        // Unregistered ids and presenters not in a panel are skipped.
        VisualPresenter presenter = (VisualPresenter)presenters.get(new Integer(mediaid));
        if (presenter == null || presenter.panel == null) return;
        Graphics g = presenter.panel.impl.graphics;
        // The screen updater lock is taken before the graphics lock and released after it, and
        // finally blocks release both even if paint throws.
        ScreenUpdater.lock();
        try {
            g.lock();
            try {
                presenter.paint();
            } finally {
                g.unlock(true);
            }
        } finally {
            ScreenUpdater.unlock();
        }
    }

    /**
     * 再描画時の描画範囲を設定する。
     * 親クラスでの設定に失敗した場合は描画範囲を空にする。
     * @param g Graphics to be used for repaint
     * @return always true
     */
    boolean setupClipping(Graphics g) {
		// If the parent cannot set a clip, an empty clip at (-1,-1) of size 0 makes painting draw
		// nothing, while returning true lets the caller go on.
		if(!super.setupClipping(g)){
	        g.setClipInternal(-1, -1, 0, 0);
		}
		return true;
    }

    /**
     * {@code paintIfVisible} の実装。
     * 非表示の場合は描画範囲を空にしてから描画する。
     * @param g Graphics to be used for repaint
     */
    void paintIfVisible(Graphics g) {
    	// A hidden component still runs paint, but with an empty clip nothing reaches the screen.
    	if (!visible)
            g.setClipInternal(-1, -1, 0, 0);
		paint(g);
    }

    /**
     * このコンポーネント自身を描画する。
     * 背景色で塗りつぶした後、設定されている画像を描画する。
     * @param g 用いられる Graphics
     */
    void paint(Graphics g) {
    	MediaImageImpl media;
    	int X,Y,W,H;
    	//変数化しておく
    	media = mediaImage;
        // Fields are read once, so the background fill and the image draw in this call use the
        // same values.
        X = x;
        Y = y;
        W = width;
        H = height;

        //色設定に従って背景を描く。
		g.setColor(bgcolor);
		// The background fills the whole area first, so margins left by centring show bgcolor.
		g.fillRect(X,Y,W,H);

		if ( media == null ) return;

		//以下はMediaImageが接続されている時
		if ( media.ready() )
			media.paint( g, X-show_image_xpos, Y-show_image_ypos, bgcolor);
    }

    /**
	 * 非表示になった時に呼ばれる。
	 * 再生中であれば一時停止し、再表示時に再開できるよう記録する。
     */
    void hidden( ) {
    	// Pauses a playing image and records that in isPlayedAtShow; both branches drop any
    	// pending request in fireEventType.
    	if (mediaImage!=null && mediaImage.ready()){
    		if ( mediaImage.isPlaying() ){
     			mediaImage.pause();
     		    isPlayedAtShow=true;
     		    fireEventType=0;
    		} else {
    			isPlayedAtShow=false;
    		    fireEventType=0;
    		}
    	}
    }

    /**
     * 表示状態になった時に呼ばれ、保留していた再生・停止・再開処理を行う。
     * @param inserted true の場合、インラインで再生中のムービーを停止する
     */
    void shown(boolean inserted) {
    	// When inserted is true, an inline movie that is still playing is stopped before the
    	// pending requests below are handled; addedTo and setVisible both pass false.
    	if ( inserted && mediaImage!=null && mediaImage.ready() )
    		if ( mediaImage.isPlaying() )
    			if ( checkPlayType(false) == SHOW_MOVIE_INLINE )
    				mediaImage.stop();
    	if ( panel != null && visible && mediaImage!=null && mediaImage.ready() ) {
    		// Paused on hide with a play requested: report VISUAL_STOPPED and play from the start.
    		// Paused with a stop requested: report VISUAL_STOPPED only. Paused with nothing
    		// requested: restart if still paused. Not paused on hide: only a pending play runs.
    		if (isPlayedAtShow) {
    			if (fireEventType==1) {
    				fireMediaEvent(VISUAL_STOPPED,mediaImage.mediaID);
            	    mediaImage.play( this,x-show_image_xpos, y-show_image_ypos, bgcolor );
    			} else if (fireEventType==2) {
    				fireMediaEvent(VISUAL_STOPPED,mediaImage.mediaID);
    			} else { //fireEventType==0
    				   if (mediaImage.isPause() )
    				       mediaImage.restart();
    			}
    		} else {
    			if (fireEventType==1)
            	    mediaImage.play( this,x-show_image_xpos, y-show_image_ypos, bgcolor );
    		}
    		// The pending request is consumed only when the component could act on it; if it is
    		// still not shown, the request stays for the next show.
    		fireEventType=0;
    	}
    }

    /**
	 * パネルに追加された時に呼ばれ、保留していた再生処理を行う。
     */
    void addedTo(Panel p) {
    	// Once attached, the component may be on screen, so pending requests are handled as on a
    	// show.
    	super.addedTo(p);
    	shown(false);
    }

    /**
     * このコンポーネントの表示を ON/OFF にする。
     * 再生中だった場合は、コンポーネントを非表示にした時点で一時停止し、
     * 再表示された時点で再開する。
	 */
    public void setVisible(boolean b) {
		// The previous visibility is kept so hidden and shown run only on a real change, not on
		// repeated calls with the same value.
		boolean visib = visible ;
		super.setVisible(b);
		if ( b ){
			if ( !visib )
				shown( false );
		} else {
			if ( visib )
				hidden( );
       	}
    }

    /**
     * 設定されているメディアデータがどのプレイヤによって再生されるかを返す。
     * @param throwexception true の場合、静止画をネイティブプレイヤで再生する設定であれば例外を送出する
     * @return 0=静止画をインラインで再生、1=静止画をネイティブプレイヤで再生、
     *         2=ムービーをインラインで再生、3=ムービーをネイティブプレイヤで再生
     */
    int checkPlayType( boolean throwexception ){
        // Example: the default player_mode 0 (prefer native) gives SHOW_MOVIE_NATIVE for a movie
        // and SHOW_PICTURE_INLINE for a still image; a still image goes native only under
        // ATTR_FORCE_NATIVE_PLAYER. mediaImage must be non-null here.
        int ret = 0; //VisualPresenter
    	if ( mediaImage.isMovie() ){
    		if ( player_mode==ATTR_FORCE_NATIVE_PLAYER
    			|| player_mode==ATTR_PREFER_NATIVE_PLAYER )
    			ret = SHOW_MOVIE_NATIVE;
    		else
    			ret = SHOW_MOVIE_INLINE;
    	} else {
    		if ( player_mode == ATTR_FORCE_NATIVE_PLAYER )
    			ret = SHOW_PICTURE_NATIVE;
    		else
    			ret = SHOW_PICTURE_INLINE;
    	}
    	if ( ret == SHOW_PICTURE_NATIVE && throwexception )
    		throw new UIException( UIException.ILLEGAL_STATE, "Media image start playing failed" );
    	return ret;
    }
}
