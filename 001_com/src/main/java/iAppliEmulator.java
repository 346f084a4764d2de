/*
 * Runs a mobile-phone application class inside an applet and draws it on a picture of a handset
 * with clickable keys. init prepares an off-screen image and the input listeners, and start
 * launches a thread whose run method loads the application and its assets in sequence, writes
 * progress lines into that image, starts the application and then watches whether it is alive.
 * paint composes the background, the scaled application frame, the soft-key labels and 22 key
 * images into imageOff before copying it to the screen. Keyboard and mouse handlers turn input
 * into application key codes, post them through Protocol, and record key state in keyState,
 * pressedKey and forcusedKey, which paint reads. The state field, set by run, selects what paint
 * draws, and init must run before start because run and paint draw through gOff.
 */
import com.ixvano.io.j2me.events.Protocol;
import com.ixvano.ui.Display;
import com.ixvano.ui.Font;
import com.ixvano.ui.Frame;
import com.ixvano.ui.Graphics;
import com.ixvano.ui.IApplication;
import com.ixvano.ui.MameMediaImage;

import java.applet.Applet;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Image;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.image.ImageObserver;
import java.awt.image.MemoryImageSource;
import java.awt.image.PixelGrabber;
import java.io.EOFException;
import java.io.InputStreamReader;
import java.io.StreamTokenizer;
import java.net.URL;

/**
 * Class that controls an iAppli.
 */
public class iAppliEmulator extends Applet
    implements
        KeyListener,
        MouseListener,
        MouseMotionListener,
        Runnable,
        ImageObserver
{
	/**
	 * Created in run from the class named by the AppClass parameter; stop terminates and clears
	 * it.
	 */
	private IApplication appli;
	/**
	 * iアプリのフレーム
	 */
	private Frame frameAppli;
	/**
	 * ソフトキー表示部分を描画するgraphicsオブジェクト
	 */
	private Graphics gFunction;
	/**
	 * 画面の背景色
	 */
	private int screenbgcolor;
	/**
	 * ソフトキー表示部分の色
	 */
	private int functioncolor;
	/**
	 * Stays non-null while the emulator runs; the waiting loops in run check it on every pass.
	 */
	private Thread theThread;	// 自クラスパネル画面の仮想スレッド
	/**
	 * 画面部分の状態
	 * 0:読み込み中
	 * 1:アプリ停止中
	 * 2:アプリ実行中
	 */
	private int state;
	private int appletWidth;	// パネル画面のサイズ
	private int appletHeight;
	private Image imageOff;		// 仮想イメージ
	private Image imageBackground;
	private java.awt.Graphics gOff;	// 仮想イメージを操作するgraphicsオブジェクト
	/**
	 * 画面部分の座標
	 */
	private int screenX, screenY;
	/**
	 * 画面部分のサイズ
	 */
	private int screenWidth, screenHeight;
	/**
	 * 拡大率
	 */
	private int magnification;
	/**
	 * キーの背景の座標
	 */
	private int keyX, keyY;
	/**
	 * キーの背景のサイズ
	 */
	private int keyWidth, keyHeight;
	/**
	 * スペーシング
	 */
	private int keyXSpacing, keyYSpacing;
	/**
	 * フォーカスのあたっているキーの枠の色
	 */
	private static final Color keyForcusColor = Color.black;

	/**
	 * Key indices follow the keys tables in the event handlers: 0 and 1 soft keys, 2 to 5 left,
	 * up, right, down, 6 select, 10 to 18 digits 1 to 9, 19 asterisk, 20 zero; 7 to 9 and 21 map
	 * to -1.
	 */
	private static final int KEYNUM = 22;
	/**
	 * キーの座標
	 */
	private int keysX[] = new int[KEYNUM];
	/**
	 * キーの座標
	 */
	private int keysY[] = new int[KEYNUM];
	/**
	 * キーのサイズ
	 */
	private int keysWidth[] = new int[KEYNUM];
	/**
	 * キーのサイズ
	 */
	private int keysHeight[] = new int[KEYNUM];
	/**
	 * -1 if no forcus.
	 */
	private int forcusedKey;
	/**
	 * -1 if no key is pressed.
	 */
	private int pressedKey;
	/**
	 * A key is pressed or not.
	 */
	private boolean keyState[] = new boolean[KEYNUM];
	/**
	 * Entries 0 to 21 hold each key's normal image and entries 22 to 43 its pressed image, both
	 * cut from the key image in run.
	 */
	private Image imageKeys[] = new Image[KEYNUM*2];


	/**
	 * Initializes the applet.
	 */
	public void init()
	{
		// In state 0 paint shows only the loading text in imageOff, because the background is not
		// yet loaded.
		state = 0;
  		// 色指定
		String colorName;
  		colorName = getParameter("bgcolor");
  		// Colours are six hex digits; text that is not hex makes parseInt throw
  		// NumberFormatException.
  		if ( colorName == null ) colorName = "000000";
  		// パネル画面の色指定
  		setBackground(new Color(Integer.parseInt(colorName, 16)));
  		// パネル画面のサイズを取得する
  		Dimension d = getSize();
  		appletWidth = d.width;
  		appletHeight = d.height;
  		// 仮想イメージの生成
  		imageOff = createImage(appletWidth, appletHeight);
  		// Every later drawing goes through gOff, so paint and run depend on init having run first.
  		gOff  = imageOff.getGraphics();
  		// リスナを登録
  		addKeyListener(this);		// イベントリスナーの追加
  		addMouseListener(this);
  		addMouseMotionListener(this);
  	}

	/**
	 * 格納されたプログラムを起動するメソッド
	 */
	public void start()
	{
		// Each start creates a new thread, and its run loads the application and all assets again.
		theThread = new Thread(this);
		theThread.start();	// run()メソッドを仮想スレッドで起動
	}

	/**
	 * 停止用メソッド
	 */
	public void stop() {
		// Clearing theThread first ends the loops in run().
		theThread = null;
		frameAppli = null;
		if (appli != null)
			appli.terminate();
		appli = null;
		// Removes the current frame from Display along with the application.
		Display.setCurrent(null);
	}


	/**
	 * Updates appli.
	 */
	public void update( java.awt.Graphics g )
	{
		// Skips the default clear before painting; imageOff covers the whole applet, so a clear
		// would only cause flicker.
		paint(g);
	}

	/**
	 * Paints appli.
	 */
	public void paint( java.awt.Graphics g )
	{
		// In state 0 only the loading text drawn into imageOff is shown. Once stop() has dropped
		// the frame, only the background is.
		Frame frameAppli = this.frameAppli;
		// States 1 and 2 draw the background first; it overwrites the loading text in imageOff.
		if( state > 0 ) {
			gOff.drawImage(imageBackground, 0, 0, this );
		}
		if( state == 2 && frameAppli != null ) {
			// The frame is stretched by the integer magnification, e.g. a 120 by 130 screen at
			// magnification 2 fills 240 by 260 pixels at (screenX, screenY).
			gOff.drawImage( frameAppli.getImage(), screenX, screenY, screenWidth*magnification, screenHeight*magnification, this );

			gFunction.setColor( screenbgcolor );
			// Clears a band 15 units high under the screen, then draws two 29 by 13 boxes one unit
			// below it; with screenWidth 120 and magnification 2 the right box starts at screenX +
			// 182.
			gFunction.fillRect( screenX, screenY+magnification*screenHeight, magnification*screenWidth, magnification*15 );
			gFunction.setColor( functioncolor );
			gFunction.fillRect( screenX, screenY+magnification*(screenHeight+1), magnification*29, magnification*13 );
			gFunction.fillRect( screenX+magnification*(screenWidth-29), screenY+magnification*(screenHeight+1), magnification*29, magnification*13 );

			gFunction.setColor( screenbgcolor );
			// Each label's baseline sits 13 units below the screen bottom, one unit inside its
			// box.
			gFunction.drawString( frameAppli.getSoftLabel( Frame.SOFT_KEY_1 ), screenX+magnification*1, screenY+magnification*(screenHeight+13) );
			gFunction.drawString( frameAppli.getSoftLabel( Frame.SOFT_KEY_2 ), screenX+magnification*(screenWidth-29+1), screenY+magnification*(screenHeight+13) );

			for( int i = 0 ; i < KEYNUM ; i++ ) {
				// A key shows its pressed image while the mouse holds it or while a matching
				// keyboard key is down.
				if( i==pressedKey || keyState[i] ) {
					gOff.drawImage(imageKeys[KEYNUM+i], keysX[i], keysY[i], null);
				} else {
					gOff.drawImage(imageKeys[i], keysX[i], keysY[i], null);
				}
				// The focus frame is hidden while a mouse button holds a key; its outline leaves a
				// one-pixel gap on every side of the key.
				if( i==forcusedKey && pressedKey<0 ) {
					gOff.setColor( keyForcusColor );
					gOff.drawRect( keysX[i]-2, keysY[i]-2, keysWidth[i]+3, keysHeight[i]+3 );
				}
			}
		}
		// The composed image is copied in one step, so the screen never shows a half-drawn frame.
		g.drawImage( imageOff, 0, 0, this );
	}

	/**
	 * keyCodes and keyValues are parallel tables of 30 entries each, and keys gives the on-panel
	 * index for each application key code.
	 */
	public void keyPressed(KeyEvent e) {
		// 画面上のキーの並びに対応するiアプリのキーコード
		int keys[] = { Display.KEY_SOFT1, Display.KEY_SOFT2, Display.KEY_LEFT, Display.KEY_UP,
				Display.KEY_RIGHT, Display.KEY_DOWN, Display.KEY_SELECT, -1, -1, -1,
				Display.KEY_1, Display.KEY_2, Display.KEY_3, Display.KEY_4, Display.KEY_5, Display.KEY_6,
				Display.KEY_7, Display.KEY_8, Display.KEY_9, Display.KEY_ASTERISK, Display.KEY_0, -1 };
		int keyCodes[] = { KeyEvent.VK_0, KeyEvent.VK_1, KeyEvent.VK_2, KeyEvent.VK_3,
				KeyEvent.VK_4, KeyEvent.VK_5, KeyEvent.VK_6, KeyEvent.VK_7,
				KeyEvent.VK_8, KeyEvent.VK_9, KeyEvent.VK_NUMPAD0,
					KeyEvent.VK_NUMPAD1, KeyEvent.VK_NUMPAD2, KeyEvent.VK_NUMPAD3,
				KeyEvent.VK_NUMPAD4, KeyEvent.VK_NUMPAD5, KeyEvent.VK_NUMPAD6, KeyEvent.VK_NUMPAD7,
				KeyEvent.VK_NUMPAD8, KeyEvent.VK_NUMPAD9,
				KeyEvent.VK_ENTER, KeyEvent.VK_SPACE,
				KeyEvent.VK_LEFT, KeyEvent.VK_UP, KeyEvent.VK_RIGHT, KeyEvent.VK_DOWN,
				KeyEvent.VK_F1, KeyEvent.VK_F2, KeyEvent.VK_ASTERISK, KeyEvent.VK_COLON };
		// keyCodesに対応するiアプリのキーコード
		int keyValues[] = { Display.KEY_0, Display.KEY_1, Display.KEY_2, Display.KEY_3, Display.KEY_4,
				Display.KEY_5, Display.KEY_6, Display.KEY_7, Display.KEY_8, Display.KEY_9,
				Display.KEY_0, Display.KEY_1, Display.KEY_2, Display.KEY_3, Display.KEY_4,
				Display.KEY_5, Display.KEY_6, Display.KEY_7, Display.KEY_8, Display.KEY_9,
				Display.KEY_SELECT, Display.KEY_SELECT, Display.KEY_LEFT, Display.KEY_UP,
				Display.KEY_RIGHT, Display.KEY_DOWN, Display.KEY_SOFT1, Display.KEY_SOFT2,
				Display.KEY_ASTERISK, Display.KEY_ASTERISK };
		int keyCode = e.getKeyCode();
		// The first matching AWT code wins, e.g. VK_NUMPAD5 at index 15 gives KEY_5, which is
		// found at keys index 14, so keyState[14] is set.
		for( int i = 0 ; i < keyCodes.length ; i++ ) {
			if( keyCode == keyCodes[i] ) {
				int key = keyValues[i];
				// Key codes with no entry in keyCodes post nothing and change no key state.
				Protocol.post( Display.KEY_PRESSED_EVENT, key, 0 );	// キー押下イベント
				for( int j = 0 ; j < keys.length ; j++ ) {
					if( key == keys[j] ) {
						keyState[j] = true;
						break;
					}
				}
				break;
			}
		}
	}

	/**
	 * Mirrors keyPressed with the same tables, posting the release and clearing the key's pressed
	 * state.
	 */
	public void keyReleased(KeyEvent e) {
		// 画面上のキーの並びに対応するiアプリのキーコード
		int keys[] = { Display.KEY_SOFT1, Display.KEY_SOFT2, Display.KEY_LEFT, Display.KEY_UP,
				Display.KEY_RIGHT, Display.KEY_DOWN, Display.KEY_SELECT, -1, -1, -1,
				Display.KEY_1, Display.KEY_2, Display.KEY_3, Display.KEY_4, Display.KEY_5, Display.KEY_6,
				Display.KEY_7, Display.KEY_8, Display.KEY_9, Display.KEY_ASTERISK, Display.KEY_0, -1 };
		int keyCodes[] = { KeyEvent.VK_0, KeyEvent.VK_1, KeyEvent.VK_2, KeyEvent.VK_3,
				KeyEvent.VK_4, KeyEvent.VK_5, KeyEvent.VK_6, KeyEvent.VK_7,
				KeyEvent.VK_8, KeyEvent.VK_9, KeyEvent.VK_NUMPAD0,
					KeyEvent.VK_NUMPAD1, KeyEvent.VK_NUMPAD2, KeyEvent.VK_NUMPAD3,
				KeyEvent.VK_NUMPAD4, KeyEvent.VK_NUMPAD5, KeyEvent.VK_NUMPAD6, KeyEvent.VK_NUMPAD7,
				KeyEvent.VK_NUMPAD8, KeyEvent.VK_NUMPAD9,
				KeyEvent.VK_ENTER, KeyEvent.VK_SPACE,
				KeyEvent.VK_LEFT, KeyEvent.VK_UP, KeyEvent.VK_RIGHT, KeyEvent.VK_DOWN,
				KeyEvent.VK_F1, KeyEvent.VK_F2, KeyEvent.VK_ASTERISK, KeyEvent.VK_COLON };
		// keyCodesに対応するiアプリのキーコード
		int keyValues[] = { Display.KEY_0, Display.KEY_1, Display.KEY_2, Display.KEY_3, Display.KEY_4,
				Display.KEY_5, Display.KEY_6, Display.KEY_7, Display.KEY_8, Display.KEY_9,
				Display.KEY_0, Display.KEY_1, Display.KEY_2, Display.KEY_3, Display.KEY_4,
				Display.KEY_5, Display.KEY_6, Display.KEY_7, Display.KEY_8, Display.KEY_9,
				Display.KEY_SELECT, Display.KEY_SELECT, Display.KEY_LEFT, Display.KEY_UP,
				Display.KEY_RIGHT, Display.KEY_DOWN, Display.KEY_SOFT1, Display.KEY_SOFT2,
				Display.KEY_ASTERISK, Display.KEY_ASTERISK };
		int keyCode = e.getKeyCode();
		for( int i = 0 ; i < keyCodes.length ; i++ ) {
			if( keyCode == keyCodes[i] ) {
				int key = keyValues[i];
				Protocol.post( Display.KEY_RELEASED_EVENT, key, 0 );	// キー解放イベント
				for( int j = 0 ; j < keys.length ; j++ ) {
					if( key == keys[j] ) {
						keyState[j] = false;
						break;
					}
				}
				break;
			}
		}
	}

	public void keyTyped(KeyEvent e) {}

	public void mouseClicked(MouseEvent e) {}

	/**
	 * The press acts on whichever key mouseMovedSub last marked as focused; the pointer position
	 * at the press itself is not checked.
	 */
	public void mousePressed(MouseEvent e) {
		// 画面上のキーの並びに対応するiアプリのキーコード
		int keys[] = { Display.KEY_SOFT1, Display.KEY_SOFT2, Display.KEY_LEFT, Display.KEY_UP,
				Display.KEY_RIGHT, Display.KEY_DOWN, Display.KEY_SELECT, -1, -1, -1,
				Display.KEY_1, Display.KEY_2, Display.KEY_3, Display.KEY_4, Display.KEY_5, Display.KEY_6,
				Display.KEY_7, Display.KEY_8, Display.KEY_9, Display.KEY_ASTERISK, Display.KEY_0, -1 };
		if( forcusedKey>=0 ) {
			pressedKey = forcusedKey;
			// For indices 7 to 9 and 21 the posted code is the table's -1.
			Protocol.post( Display.KEY_PRESSED_EVENT, keys[pressedKey], 0 );	// キー押下イベント
		}
	}

	public void mouseReleased(MouseEvent e) {
		// 画面上のキーの並びに対応するiアプリのキーコード
		int keys[] = { Display.KEY_SOFT1, Display.KEY_SOFT2, Display.KEY_LEFT, Display.KEY_UP,
				Display.KEY_RIGHT, Display.KEY_DOWN, Display.KEY_SELECT, -1, -1, -1,
				Display.KEY_1, Display.KEY_2, Display.KEY_3, Display.KEY_4, Display.KEY_5, Display.KEY_6,
				Display.KEY_7, Display.KEY_8, Display.KEY_9, Display.KEY_ASTERISK, Display.KEY_0, -1 };
		// The release goes to the key recorded at the press, even if the pointer has since left
		// it.
		if( pressedKey>=0 ) {
			Protocol.post( Display.KEY_RELEASED_EVENT, keys[pressedKey], 0 );	// キー解放イベント
		}
		pressedKey = -1;
	}

	public void mouseEntered(MouseEvent e) {}

	public void mouseExited(MouseEvent e) {}

	public void mouseMoved(MouseEvent e) {
		mouseMovedSub(e);
	}

	public void mouseDragged(MouseEvent e) {
		mouseMovedSub(e);
	}

	/**
	 * Hit-tests the pointer against each key rectangle in index order, with half-open bounds: a
	 * key at x 10 and width 20 matches mx 10 to 29. Until run fills the arrays, every width is 0
	 * and nothing matches.
	 */
	void mouseMovedSub( MouseEvent e ) {
		int mx, my;
		mx = e.getX();
		my = e.getY();
		for( int i = 0 ; i < KEYNUM ; i++ ) {
			if( keysX[i]<=mx && mx<keysX[i]+keysWidth[i]
			 && keysY[i]<=my && my<keysY[i]+keysHeight[i] ) {
				forcusedKey = i;
				return;
			}
		}
		forcusedKey = -1;
	}

	public boolean imageUpdate(
		Image img, int infoflags, int x, int y, int width, int height)
	{
		// Returning false once ALLBITS is set stops further updates for this image. Returning true
		// keeps them coming while loading continues. An image that fails, such as a key of no
		// size, is counted as prepared too, so loading goes on.
		if ((infoflags & (ALLBITS | ERROR)) != 0)
		{
			MameMediaImage.upPreparingFlag( img );
			return false;
		}
		return true;
	}

	/**
	 * 実行メソッド
	 */
	public void run()
	{
		// Holds 96 glyphs of 13 rows each, one byte per row.
		byte fontData[] = new byte[96 * 13];
		FontMetrics fontMetrics = gOff.getFontMetrics();
		// x and y are the cursor for the progress text, and z is where "OK!" is appended after the
		// current label.
		int x=8, y=20, z;
		String colorName, infoString;
		// Starts a fresh set of tracked images; waitForPreparing blocks until every image added
		// since then is reported ready.
		MameMediaImage.resetPreparing();


		// 背景色で消去する
		gOff.clearRect(0, 0, imageOff.getWidth(null), imageOff.getHeight(null) );

		// 色指定
 		colorName = getParameter("color");
		if ( colorName == null ) colorName = "ffffff";
		// 色を設定
		gOff.setColor( new Color( Integer.parseInt(colorName, 16) ) );

		{
			// iAppli読み込み
			infoString = "Loading iApplication... ";
			gOff.drawString( infoString, x, y );
			z = x + fontMetrics.stringWidth(infoString);
			repaint();
			try {
				// The class needs a no-argument constructor and must implement IApplication;
				// otherwise the exception is caught below.
				appli = (IApplication) getClass().getClassLoader().loadClass(getParameter("AppClass")).newInstance();
			} catch ( Exception e ) {
				// Nothing runs without the application: the cause is shown and loading stops.
				e.printStackTrace();
				gOff.drawString( e.toString(), x, y + 20 );
				repaint();
				return;
			}
			// The applet is handed to Frame and MameMediaImage before any screen parameter is read
			// or the application is started.
			Frame.setApplet(this);
			MameMediaImage.setApplet(this);
			// These parameters have no defaults, so a missing or non-numeric value throws
			// NumberFormatException and ends this thread.
			screenX = Integer.parseInt(getParameter("screenx"));
			screenY = Integer.parseInt(getParameter("screeny"));
			screenWidth = Integer.parseInt(getParameter("screenwidth"));
			screenHeight = Integer.parseInt(getParameter("screenheight"));
			magnification = Integer.parseInt(getParameter("magnification"));
			Display.setScreenSize(screenWidth, screenHeight);
			colorName = getParameter("screenbgcolor");
			if ( colorName == null ) colorName = "000000";
			screenbgcolor = Integer.parseInt(colorName, 16);
			// The screen background colour also becomes the default background of frames.
			Frame.setBackgroundStatic(Integer.parseInt(colorName, 16));
			colorName = getParameter("functioncolor");
			if ( colorName == null ) colorName = "999999";
			functioncolor = Integer.parseInt(colorName, 16);
			gOff.drawString( "OK!", z, y );
			y += 20;		// Y座標を次のラインに変更
			repaint();
		}

		// イメージキャラクタの読み込み
		{
			String imageName;
			// パネルの背景
			imageName = getParameter("background");
			infoString = "Loading '"+imageName+"'... ";
			gOff.drawString( infoString, x, y );
			z = x + fontMetrics.stringWidth(infoString);
			repaint();
			// パネルの背景をロード
			imageBackground = getImage(getDocumentBase(), imageName);
			// If prepareImage reports the image already complete, imageUpdate may not be called
			// for it, so the flag is raised right away.
			MameMediaImage.addPreparing( imageName, imageBackground );
			// 背景がロードされるまで待機
			if( prepareImage( imageBackground, this ) )
				MameMediaImage.upPreparingFlag( imageBackground );
			waitForPreparing();
			gOff.drawString("OK!", z, y);
			y += 20;		// Y座標を次のラインに変更
			repaint();
		}

		// 文字フォント読み込み
		{
			int a, p, border;
			// フォントデータを読み込む
			// 通常フォント
			final String fontImageName = "iAppliEmulatorFont.gif";
			infoString = "Loading font data... ";
			gOff.drawString(infoString, x, y);
			z = x + fontMetrics.stringWidth(infoString);
			repaint();
			// fontImageをロード
			Image fontImage = getImage(getDocumentBase(), fontImageName);
			MameMediaImage.addPreparing( "font image", fontImage );
			// フォントがロードされるまで待機
			if( prepareImage(fontImage, this) )
				MameMediaImage.upPreparingFlag( fontImage );
			waitForPreparing();
			gOff.drawString("OK!", z, y);
			y += 20;		// Y座標を次のラインに変更
			repaint();
			gOff.drawString("Converting font data...", x, y);
			y += 13;		// Y座標を次のラインに変更
			repaint();
			// ロードしたフォントデータをfontDataに抜き出す
			final int rawFontWidth = fontImage.getWidth(this);
			final int rawFontHeight = fontImage.getHeight(this);
			int pix[] = new int[rawFontWidth*rawFontHeight];
			try {
				PixelGrabber pg = new PixelGrabber(fontImage, 0, 0, rawFontWidth, rawFontHeight, pix, 0, rawFontWidth);
				pg.grabPixels();
			} catch(InterruptedException e) {}
			fontImage.flush();
			// A pixel counts as ink when its red, green and blue sum to less than 384: grey
			// 127,127,127 sums to 381 and is ink, while 128,128,128 sums to 384 and is blank.
			border = 384;
			// 進捗の枠表示
			gOff.drawRect( x, y-10, 101, 8 );
			// 96文字, 各文字は6x13ドット (画像上は7x14の区画)
			for( int ch = 0 ; ch < 96 ; ch++ ) {
				for( int row = 0 ; row < 13 ; row++ ) {
					a = 0;
					for( int col = 0 ; col < 6 ; col++ ) {
						// Glyphs sit 16 to a row in cells 7 pixels wide and 14 high, e.g. ch 35
						// reads from column 3 (x 21+col) and row block 2 (y 28+row).
						p = pix[(ch&0x0f)*7+col + (ch/0x10*14+row)*rawFontWidth];
						if( ((p>>16)&0xff) + ((p>>8)&0xff) + (p&0xff) < border )
							a++;
						// Shifting after every column and doubling once more puts column 0 in bit
						// 7 and column 5 in bit 2, with bits 1 and 0 zero; ink only in column 0
						// gives 128.
						a*=2;
					}
					fontData[ch*13+row] = (byte)(a*2);
				}
				// The bar grows from 0 to 100 pixels as ch runs from 0 to 95.
				gOff.fillRect( x+1, y-9, 100*ch/95, 7 );
				repaint();
				sleeper(20);
			}
			Font.setFontData(fontData);
			y += 20;		// Y座標を次のラインに変更
		}

		// ボタンイメージをロード
		Image keyImage;
		{
			String imageName;
			imageName = getParameter("keyimage");
			infoString = "Loading '"+imageName+"'... ";
			gOff.drawString( infoString, x, y );
			z = x + fontMetrics.stringWidth(infoString);
			repaint();
			keyImage = getImage(getDocumentBase(), imageName);
			MameMediaImage.addPreparing( imageName, keyImage );
			// keyImageがロードされるまで待機
			if( prepareImage(keyImage, this) )
				MameMediaImage.upPreparingFlag( keyImage );
			waitForPreparing();
			gOff.drawString("OK!", z, y);
			y += 13;		// Y座標を次のラインに変更
			repaint();
		}

		// ボタン座標読み込み
		{
			String keyPos;
			keyPos = getParameter("keypos");
			infoString = "Loading '"+keyPos+"'... ";
			gOff.drawString( infoString, x, y );
			z = x + fontMetrics.stringWidth(infoString);
			repaint();
			keyX = Integer.parseInt(getParameter("keyx"));
			keyY = Integer.parseInt(getParameter("keyy"));
			keyWidth = 120;
			keyHeight = 169;
			keyXSpacing = 6;
			keyYSpacing = 6;
			try {
				// Each of the 22 keys takes four numbers in the order x, y, width, height. Tokens
				// that are not numbers are skipped. If an exception occurs, or the file ends early,
				// it is printed and loading continues with whatever values were read.
				StreamTokenizer st = new StreamTokenizer(new InputStreamReader(new URL(getDocumentBase(), keyPos).openStream()));
				// The key file gives four numbers per key in key index order; the values are
				// relative to the key image until they are shifted below.
				for( int i = 0 ; i < KEYNUM ; i++ ) {
					while( st.nextToken() != StreamTokenizer.TT_NUMBER ) if( st.ttype == StreamTokenizer.TT_EOF ) throw new EOFException();
					keysX[i] = (int)(st.nval);
					while( st.nextToken() != StreamTokenizer.TT_NUMBER ) if( st.ttype == StreamTokenizer.TT_EOF ) throw new EOFException();
					keysY[i] = (int)(st.nval);
					while( st.nextToken() != StreamTokenizer.TT_NUMBER ) if( st.ttype == StreamTokenizer.TT_EOF ) throw new EOFException();
					keysWidth[i] = (int)(st.nval);
					while( st.nextToken() != StreamTokenizer.TT_NUMBER ) if( st.ttype == StreamTokenizer.TT_EOF ) throw new EOFException();
					keysHeight[i] = (int)(st.nval);
				}
			} catch ( Exception e ) {
				System.out.println( e.toString() );
			}
			// Both default to 0, which would mean key 0 is focused and pressed, so they are set to
			// -1 here.
			pressedKey = -1;
			forcusedKey = -1;
			gOff.drawString("OK!", z, y);
			y += 13;		// Y座標を次のラインに変更
			repaint();
		}

		// ボタンイメージをキャッシュ
		{
			gOff.drawString("Preparing key image...", x, y);
			y += 13;		// Y座標を次のラインに変更
			repaint();
			// ロードしたkeyImageのイメージデータをpixにコピー
			final int w = keyImage.getWidth(null);
			final int h = keyImage.getHeight(null);
			int pix[] = new int[w*h];
			try {
				PixelGrabber pg = new PixelGrabber(keyImage, 0, 0, w, h, pix, 0, w);
				pg.grabPixels();
			} catch(InterruptedException e) {}
			keyImage.flush();
			// 透過部分
			final int transparentColor = pix[0];
			for( int i = 0 ; i < pix.length ; i++ ) {
				if( pix[i] == transparentColor )
					pix[i] = 0x00000000;
			}
			// イメージの生成 (画像の左半分が通常, 右半分が押下時)
			gOff.drawRect( x, y-10, 101, 8 );
			for( int j = 0 ; j < 2 ; j++ ) {
				for( int i = 0 ; i < KEYNUM ; i++ ) {
					// Pressed images start w/2 pixels to the right; with w 240 and a key at (10,
					// 20) the normal offset is 4810 and the pressed offset 4930.
					imageKeys[j*KEYNUM+i] = createImage(new MemoryImageSource(keysWidth[i], keysHeight[i], pix, j*(w/2)+keysX[i]+keysY[i]*w, w));
					MameMediaImage.addPreparing( "key "+(j*KEYNUM+i), imageKeys[j*KEYNUM+i] );
					// imageが生成されるまで待機
					if( prepareImage(imageKeys[j*KEYNUM+i], this) )
						MameMediaImage.upPreparingFlag( imageKeys[j*KEYNUM+i] );
					waitForPreparing();
					// The bar reaches 100 at image 43, the last of the 44.
					gOff.fillRect( x+1, y-9, 100*(j*KEYNUM+i)/43, 7 );
					repaint();
					sleeper(20);
				}
			}
			y += 20;	// 次のラインに移動
			// パネル上の絶対座標にする
			for( int i = 0 ; i < KEYNUM ; i++ ){
				keysX[i] += keyX;
				keysY[i] += keyY;
			}
		}

		waitForPreparing();

		{
			gOff.drawString( "Starting appli...", x, y );
			repaint();
			appli.start();
			// Takes whatever frame Display holds once the application's start has returned.
			frameAppli = Display.getCurrent();
			// Soft-key labels are drawn through this wrapper into the same off-screen image.
			gFunction = new Graphics( gOff );
			waitForPreparing();
			repaint();
		}

		// Keeps the loading log on screen for three seconds before the application view replaces
		// it.
		sleeper( 3000 );
		state = 2;
		repaint();

		// 無限ループに入る
		IApplication appli = this.appli;
		while (theThread != null) {
			// State 1 leaves only the background painted. The loops end once stop() sets
			// theThread to null.
			while (theThread != null && appli.isAlive()) {
				sleeper(100);
			}
			// When the application stops being alive, state 1 leaves only the background; it
			// returns to state 2 if the application comes back.
			state = 1;
			repaint();
			while (theThread != null && !appli.isAlive()) {
				sleeper(100);
			}
			state = 2;
			repaint();
		}
	}

	/**
	 * Polls every 100 ms and returns only once MameMediaImage reports every tracked image
	 * prepared.
	 */
	private void waitForPreparing() {
		while( !MameMediaImage.isPrepared() )
			sleeper( 100 );
	}

	/**
	 * 指定ミリ秒待機する.
	 */
	private void sleeper( long t )
	{
		try {
			// Interruptions and other exceptions are ignored, so a sleep may end early without
			// notice.
			Thread.sleep(t);
		} catch ( Exception e ) {
		}
	}
}
