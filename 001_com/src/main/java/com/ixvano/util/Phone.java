package com.ixvano.util;

/**
 * Phone クラスは、本機の情報を取得するためのメソッドを提供するクラスである。
 */
public class Phone
{
    /**
     * プロパティ「端末ID」を表す文字列.
     */
    public static final String TERMINAL_ID = "terminal-id";
    /**
     * TERMINAL and USER are the codes passed to getProperty0, and NONE must differ from both.
     */
    private static final int TERMINAL = 0;

    /**
     * プロパティ「ユーザID」を表す文字列.
     */
    public static final String USER_ID = "user-id";
    private static final int USER = 1;

    private static final int NONE = -1;

    /**
    * 端末の情報を取得する.
    *
    * 引数keyの値がPhone.TERMINAL_IDの場合は端末のID。<BR>
    * Phone.USER_IDの場合はユーザID。したがって値は端末依存。
    *
    * @param key 取得するプロパティを指定する文字列
    * 取得するプロパティはPhone.TERMINAL_ID または Phone.USER_ID の何れかでなければならない。
    *
    * @return 指定されたプロパティの値。
    * プロパティを取得できない場合や定義されていないプロパティの場合は null。
    *
    * @exception NullPointerException keyがnullの場合
    * @exception IllegalArgumentException keyが空文字列の場合
    */
    public static final String getProperty( String key )
    {
        // Starting at NONE makes any key other than the two constants return null instead of
        // throwing.
        int prop = NONE;
        if (key == null)
            throw new NullPointerException();

        if (key.equals(TERMINAL_ID)) {
            prop = TERMINAL;
        }
        else if (key.equals(USER_ID)) {
            prop = USER;
        }
        else if (key.equals("")) {
            throw new IllegalArgumentException();
        }

        if (prop == NONE)
            return null;

        return getProperty0(prop);
    }

    /**
    * 実際にプロパティを取得する
    *
    * @param prop プロパティの種類
    *
    * @return 指定されたプロパティの値。
    * プロパティを取得できない場合は null。
    */
    private static native String getProperty0( int prop );

    /**
    * 指定された電話番号に対して発信する.
    *
    * @param tel 電話番号を表す文字列
    */
    public static final native void call( String tel );
}
