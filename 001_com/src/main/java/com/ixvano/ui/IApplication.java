package com.ixvano.ui;

/**
 * i-appli 本体の動作を此処に記述します。
 * <p>
 * 	i-アプリ本体の実装はこのクラスを継承し、start メソッドをオーバー
 * 	ライドして初期化を行ないます。
 * 	i-アプリ本体はただ 1 つのインスタンスが生成されます。
 * </p>
 *
 */
public abstract
class IApplication {

	/**
	 * メニューから起動されたことを示す定数 (起動種別)。
	 */
	public static final int LAUNCHED_FROM_MENU = 0;
	/**
	 * ダウンロードに続けて起動されたことを示す定数 (起動種別)
	 */
	public static final int LAUNCHED_AFTER_DOWNLOAD = 1;
	/**
	 * タイマーにより起動されたことを示す定数 (起動種別)
	 */
	public static final int LAUNCHED_FROM_TIMER = 2;
	/**
	 * i-アプリコンシェルジュより起動されたことを示す定数 (起動種別)
	 */
	public static final int LAUNCHED_AS_CONCIERGE = 3;
	/**
	 * 他アプリケーションにより起動されたことを示す定数 (起動種別)
	 */
	public static final int LAUNCHED_FROM_EXT = 4;
	/**
	 * ブラウザコンテンツより起動されたことを示す定数 (起動種別)
	 */
	public static final int LAUNCHED_FROM_BROWSER = 5;
	/**
	 * メーラーより起動されたことを示す定数 (起動種別)
	 */
	public static final int LAUNCHED_FROM_MAILER = 6;
	/**
	 * 起動指定のブラウザ起動指定。"i-mode ブラウザ"を起動します。
	 */
	public static final int LAUNCH_BROWSER = 1;

	private static final int ACTIVATED	= 0;
	private static final int DEACTIVATED= 1;
	private static final int SLEEPING	= 2;

	static IApplication currentApp;

	static Object lock = new Object();

    static {
		// Creating a Display while this class initializes runs before any application instance
		// exists.
		new Display();
    }

	/**
	 * デフォルトコンストラクタ
	 */
	public IApplication() {
		// Only the first instance becomes the current app. Later instances never replace it.
		synchronized (lock) {
			if (currentApp == null)
				currentApp = this;
		}
	}

	/**
	 * 起動時に渡された引数を返します。
	 * @return 引数の文字列配列
	 */
	public final String[] getArgs() {
		return getArgs0();
	}

	/**
	 * 指定されたパラメータの値を取得します。
	 * @param name パラメータ名
	 */
	public String getParameter(String name) {
		byte[] v = getParameter0(name);
		// Bytes are decoded with the platform default charset. An absent parameter yields null.
		return v != null
			? new String(v) : null;
	}

	/**
	 * このプログラム自身のロードされたURLを返します。
	 */
	public String getSourceURL() {
		return getClass().getProtectionDomain().getCodeSource().getLocation().toString();
	}

	/**
	 *	このアプリケーションがどのような方式で起動されたかを判別するための値を返します。
	 *	各々の値についてはクラス定数項目を参照してください。
	 */
	public int getLaunchType() {
		// The value is the one Launcher.start stored before calling start().
		return Launcher.launchType;
	}

	/**
	 *	現在起動中のIApplicationインスタンスを返します
	 */
	public static final IApplication getCurrentApp() {
		return currentApp;
	}

	/**
	 *	アプリ起動時の実行ポイント
	 */
	public abstract void start();

	/**
	 *	休止中のアプリケーションが実行を再開するときに呼び出されます
	 */
	public void resume() {
	}

	/**
	 *	アプリケーションが終了していなければ true を返します
	 */
	public boolean isAlive() {
		return alive;
	}

	static boolean alive = true;

	/**
	 *	赤外線通信がリソースを使用中であれば true を返します
	 */
	static
	boolean getObexUseResource() {
		return com.ixvano.io.j2me.obex.IrLink.isBusy();
	}

	static
	boolean isActive() {
		return getState() == ACTIVATED;
	}

	private static
	int getState() {
		return state;
	}

	static int state = ACTIVATED;

	/**
	 *	アプリケーションを終了します
	 */
	public final void terminate() {
		// terminate always exits with code 0.
		exit(0);
	}

	/**
	 *	アプリケーション終了
	 *	In the emulator the application stops and the page stays; otherwise the process ends.
	 */
	static
	void exit(int code) {
		alive = false;
		if (Frame.applet == null)
			System.exit(code);
		com.ixvano.dojaemu.sys.TimerSchedule.stopAll();
		SoundOutput.stopAll();
	}

	private static
	String[] getArgs0() {
		return Launcher.args;
	}

	/**
	 *	The emulator page's parameter, or else the system property of that name.
	 */
	private static
	byte[] getParameter0(String name) {
		String v = Frame.applet != null
			? Frame.applet.getParameter(name) : System.getProperty(name);
		return v != null
			? v.getBytes() : null;
	}

	/**
	 *	　別のアプリケーションを起動します
	 *	 @param	launchType	起動種別パラメータ
	 *	 @param	args	起動属性
	 */
	public final void launch(
	int launchType, String[] args) {
		launch0(launchType, args);
	}

	private static
	void launch0(int launchType, String[] args) {
		AppManager.launch(launchType, args);
	}

}
