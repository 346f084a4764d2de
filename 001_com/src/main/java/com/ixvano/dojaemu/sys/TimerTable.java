/*
 * Keeps one timer and listener per int id in a shared synchronized Hashtable. registerTimer
 * creates or overwrites the entry, or removes it when the timer is null; registerListener only
 * changes the listener of an entry already present; fireTimerEvent hands the stored timer to the
 * stored listener.
 */
package com.ixvano.dojaemu.sys;

import com.ixvano.util.Timer;
import com.ixvano.util.TimerListener;

import java.util.Hashtable;

/**
 * タイマーを管理するテーブル。
 */
public class TimerTable{

	/**
	 * Timerに対するListenerを登録する。
	 */
	public static void registerTimer(int jam_id, Timer timer,
									 TimerListener listener){
		// A null timer drops the whole entry, listener included, so later fires for this id do
		// nothing.
		if( timer == null ){
			registry.remove(new Integer(jam_id));
		}
		else
		{
			Integer key = new Integer(jam_id);
			TimerInfo info = (TimerInfo)registry.get(key);
			if( info == null ){
				info = new TimerInfo();
				info.timer = timer;
				info.listener = listener;
				registry.put(key, info);
			}
			else
			{
				info.timer = timer;
				info.listener = listener;
				info.repeat= false;
			}
		}
	}

	public static void registerListener(int jam_id, TimerListener listener){
		Integer key = new Integer(jam_id);
		TimerInfo info = (TimerInfo)registry.get(key);
		if( info != null ){
			info.listener = listener;
		}
	}

	public static void fireTimerEvent(int jam_id) {
		Integer key = new Integer(jam_id);

		TimerInfo info = (TimerInfo) registry.get(key);

		if (info != null) {
			TimerListener listener = info.listener;

			if (listener != null) {
				listener.timerExpired(info.timer);
			}
		}
	}

	private static Hashtable	registry = new Hashtable();
}
