/*
 * Runs the handset's timers on one shared daemon java.util.Timer. create hands out an id, and
 * start schedules a task that posts a timer-expired event carrying that id and this schedule's
 * arg. stop and dispose cancel the task. Each id maps to its TimerTask while it runs and to a
 * plain placeholder object once created or stopped, and getStatus reads that difference.
 */
package com.ixvano.dojaemu.sys;

import com.ixvano.io.j2me.events.Protocol;
import com.ixvano.ui.Display;

import java.util.Hashtable;
import java.util.TimerTask;

/**
 * ハンドセットのタイマー。util.Timer (arg 0) と ui.ShortTimer (arg 1) がそれぞれ持ち、
 * 満了するたびにタイマーイベント (7, id, arg) をイベントキューに送る。
 */
public class TimerSchedule{

	/** タイマーの分解能 (ミリ秒)。これより短い間隔はこの長さになる。 */
	public static final int RESOLUTION = 10;

	/**
	 * One background thread serves every schedule; being a daemon, it does not keep the JVM alive.
	 */
	private static final java.util.Timer clock = new java.util.Timer(true);
	/**
	 * Every schedule registers itself here on construction, so stopAll can reach all of them.
	 */
	private static final java.util.Vector schedules = new java.util.Vector();

	private final int arg;
	private final Hashtable tasks = new Hashtable();
	private int lastId;

	public TimerSchedule(int arg){
		this.arg = arg;
		schedules.addElement(this);
	}

	/**
	 * Stops every timer, as when the application ends.
	 */
	public static void stopAll(){
		for(int i = 0; i < schedules.size(); i++){
			TimerSchedule s = (TimerSchedule)schedules.elementAt(i);
			synchronized( s ){
				java.util.Enumeration ids = s.tasks.keys();
				while( ids.hasMoreElements() ){
					s.stop(((Integer)ids.nextElement()).intValue());
				}
			}
		}
	}

	public synchronized int create(){
		// Ids start at 1 and only grow within a schedule.
		lastId++;
		tasks.put(new Integer(lastId), new Object());
		return lastId;
	}

	/**
	 * A running timer is started again from now.
	 */
	public synchronized void start(final int id, int interval, final boolean repeat){
		// Cancelling first means a restart never leaves two tasks for one id.
		stop(id);
		TimerTask task = new TimerTask(){
			public void run(){
				// A one-shot timer marks itself stopped before posting, so getStatus already gives
				// 0 when the event is read.
				if( !repeat ){
					stop(id);
				}
				Protocol.post(Display.TIMER_EXPIRED_EVENT, id, arg);
			}
		};
		// Intervals under the resolution are raised to it: an interval of 3 gives a 10 ms delay
		// and, if repeating, a 10 ms period.
		long delay = Math.max(interval, RESOLUTION);
		if( repeat ){
			clock.schedule(task, delay, delay);
		}
		else
		{
			clock.schedule(task, delay);
		}
		tasks.put(new Integer(id), task);
	}

	public synchronized void stop(int id){
		Object task = tasks.get(new Integer(id));
		// Ids that are created but stopped, and unknown ids, are left unchanged here.
		if( task instanceof TimerTask ){
			((TimerTask)task).cancel();
			tasks.put(new Integer(id), new Object());
		}
	}

	public synchronized void dispose(int id){
		stop(id);
		tasks.remove(new Integer(id));
	}

	/**
	 * 2 while the timer runs, 0 otherwise.
	 */
	public synchronized int getStatus(int id){
		return tasks.get(new Integer(id)) instanceof TimerTask ? 2 : 0;
	}
}
