package com.ixvano.ui;

/**
* The class represents DoJa application process lifecycle and principal events. 
* 
* This class should be used for applications having interaction with the phone's lifecycle and the OS start up.
* Applications started on OS start up can invoke methods to cause the phone to suspend, deactivate, or to register a timer event.
*/
public abstract class MApplication extends IApplication 
{
	/**
	 * Event types passed as the type argument of processSystemEvent.
	 */
	public static final int MODE_CHANGED_EVENT = 1;
	public static final int WAKEUP_TIMER_EVENT = 2;
	public static final int CLOCK_TICK_EVENT   = 3;
	public static final int FOLD_CHANGED_EVENT = 4;

	/** 
		* Processes a system event. The default implementation does nothing.
		* The following system events are defined:
		*•MODE_CHANGED_EVENT
		*•WAKEUP_TIMER_EVENT
		*•CLOCK_TICK_EVENT
		*•FOLD_CHANGED_EVENT 
		* 
		* @param type System event type
		* @param param Event parameter, see the description of each event 
		*/
	public void processSystemEvent(int type, int param) { }

	/**
		* Sets a wakeup timer.
		* 
		* @param millisecond Millisecond until the next wakeup 
		*									java.lang.IllegalStateException - This application is not started by STARTUP method.
										IllegalArgumentException - Time is negative.
		*/
	public final void setWakeupTimer(int millisecond) 
	{ 
		// The methods below require getLaunchType() to return LAUNCHED_AS_CONCIERGE; this check comes before
		// the argument check, so a negative time gives IllegalStateException when that fails.
		if(getLaunchType()!=LAUNCHED_AS_CONCIERGE)
			throw new com.ixvano.lang.IllegalStateException();
		if(millisecond<0)
			throw new IllegalArgumentException("Time is negative");
		startTimer(millisecond); 
	}

	/**
		* Gets the remaining time of the timer.
		* @return Number of millisecond before the next wakeup 
										//java.lang.IllegalStateException - This application is not started by STARTUP method.
		*/
	public final int getWakeupTimer() 
	{ 
		if(getLaunchType()!=LAUNCHED_AS_CONCIERGE)
			throw new com.ixvano.lang.IllegalStateException();
		return getWakeupTimer0(); 
	}
        
	/**
		* Stops the timer. 
		* 
				//java.lang.IllegalStateException - This application is not started by STARTUP method.
		*/
	public final void resetWakeupTimer() 
	{ 
		if(getLaunchType()!=LAUNCHED_AS_CONCIERGE)
			throw new com.ixvano.lang.IllegalStateException();
		stopTimer(); 
	}

	/**
		* Sets the regular periodic timer generation.
		* When this method is called with a boolean value of "true", CLOCK_TICK_EVENT is notified regularly.
		* 
		* @param sw boolean on notified
							//java.lang.IllegalStateException - This application is not started by STARTUP method.
		*/
	public final void setClockTick(boolean sw) 
	{
		if(getLaunchType()!=LAUNCHED_AS_CONCIERGE)
			throw new com.ixvano.lang.IllegalStateException();
		setClockTick0(sw); 
	}
	
	/**
		* Deactivates the application.
		* The current frame, if any, is disabled first.
									//java.lang.IllegalStateException - This application is not started by STARTUP method.
		*/
	public final void deactivate()
	{
		if(getLaunchType()!=LAUNCHED_AS_CONCIERGE)
			throw new com.ixvano.lang.IllegalStateException();

		// The current frame is disabled before native deactivation.
		Frame frame = Display.current_frame;
		if(frame!=null)
			frame.impl.disabled();

		deactivate0();
	}
	
	/**
		* Suspends the application.
		* Pending screen updates are flushed before the phone enters the suspended state.
		*
									//java.lang.IllegalStateException - This application is not started by STARTUP method, or is active.
		*/	
	public final void sleep() 
	{ 
		// Sleep is allowed only while the application is not active.
		if(getLaunchType()!=LAUNCHED_AS_CONCIERGE || IApplication.isActive())
			throw new com.ixvano.lang.IllegalStateException();
		// Pending screen updates are flushed before the native suspend, so queued drawing reaches
		// the display.
		ScreenUpdater.flush();
		sleep0(); 
	}

	private static native void startTimer(int millisecond); /* wakeup timer setting */
	private static native void stopTimer(); /* wakeup timer reset */
	private static native int getWakeupTimer0(); /* wakeup timer remaining time obtaining */
	private static native void setClockTick0(boolean sw); /* Whether it should be clock tick */	
	private static native void deactivate0();
	private static native void sleep0(); 
}
