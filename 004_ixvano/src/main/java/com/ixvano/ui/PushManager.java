/*
 * Exposes the text and time of the latest application push. Both are copied from PushService into
 * static fields when the class loads and again whenever updateParameter runs, so every instance
 * returns the same shared values. A listener set through any instance replaces the single
 * PushService.listener.
 */
package com.ixvano.ui;

public class PushManager {

	private static long parameterPushedTime = 0;
	private static String parameter = null;
	
	static {
		updateParameter();
	}
		
	PushManager()	{
	}

	
	/**
	 * [共通]
	 * アプリケーションプッシュで送られたテキストデータを取得します
	 * 
	 * @return 送られたテキストデータ。受信していない場合は null
	 */
	public String getParameter() {
		return parameter;
	}

	/**
	 * parameterPushedTime と parameter を更新
	 */
	static void updateParameter()	{
		byte[] time = getTime0();
		byte[] param = getParameter0();

		try	{
			// The time is turned into text and parsed back, and time 0 means nothing was received.
			// A nonzero time with a null parameter makes new String throw, and the catch resets
			// both fields to 0 and null.
			parameterPushedTime = Long.parseLong(new String(time));
			if(parameterPushedTime == 0)	{
				parameter = null;
			} else {
				parameter = new String(param);
			}
		} catch(Exception e) {
			parameterPushedTime = 0;
			parameter = null;
		}
	}

	/**
	 * [共通]
	 * アプリケーションプッシュでテキストデータを受信した時刻を返します
	 * 
	 * @return 受信した時刻（ミリ秒）。受信していない場合は 0
	 */
	public long getParameterPushedTime() {
		return parameterPushedTime;
	}

	/**
	 * [共通]
	 * ParameterPushListenerインタフェースを実装したクラスのインスタンスを設定します
	 * 
	 * @param parameterPushListener ParameterPushListenerインタフェースを実装したクラスのインスタンス
	 */
	public void setParameterPushListener(ParameterPushListener parameterPushListener) {
		setParameterPushListener0(parameterPushListener);
	}

	private static void setParameterPushListener0(ParameterPushListener pl) {
		PushService.listener = pl;
	}

	private static byte[] getTime0() {
		return String.valueOf(PushService.time).getBytes();
	}

	private static byte[] getParameter0() {
		return PushService.parameter != null ? PushService.parameter.getBytes() : null;
	}
}
