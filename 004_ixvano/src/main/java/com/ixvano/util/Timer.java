/*
 * Wraps one timer slot of a single TimerSchedule shared by all Timer instances, addressed by the
 * id that schedule.create returns. Interval and repeat are kept locally and handed over only when
 * start is called, so they must be set before starting. Both setters and start reject a timer
 * whose status is 2, which their messages treat as started. setListener records the timer and its
 * listener in TimerTable. dispose releases the slot and clears that registration, after which
 * every method other than dispose throws ILLEGAL_STATE.
 */
package com.ixvano.util;

import com.ixvano.dojaemu.sys.TimerSchedule;
import com.ixvano.dojaemu.sys.TimerTable;
import com.ixvano.ui.UIException;

public final class Timer implements TimeKeeper {
   /**
    * A value of -1 means no schedule slot: start refuses it with NO_RESOURCES, and dispose resets
    * the id to it.
    */
   private int id = -1;
   /**
    * Defaults to 0, with repeat false, until setTime and setRepeat are called.
    */
   private int interval;
   private boolean repeat;
   boolean disposed = false;

   public Timer() {
      this.id = createTimer();
   }

   public int getResolution() {
      if(this.disposed) {
         throw new UIException(UIException.ILLEGAL_STATE, "Timer already disposed");
      } else {
         return getResolution0();
      }
   }

   public int getMinTimeInterval() {
      if(this.disposed) {
         throw new UIException(UIException.ILLEGAL_STATE, "Timer already disposed");
      } else {
         return getMinTimeInterval0();
      }
   }

   public void start() {
      if(this.disposed) {
         throw new UIException(UIException.ILLEGAL_STATE, "Timer already disposed");
      } else if(2 == getTimerStatus(this.id)) {
         throw new UIException(UIException.ILLEGAL_STATE, "Timer already started");
      } else if(this.id == -1) {
         throw new UIException(UIException.NO_RESOURCES, "Timer start failed");
      } else {
         startTimer(this.id, this.interval, this.repeat);
      }
   }

   public void stop() {
      if(this.disposed) {
         throw new UIException(UIException.ILLEGAL_STATE, "Timer already disposed");
      } else {
         stopTimer(this.id);
      }
   }

   /**
    * Repeated calls do nothing. The first call passes the old id to TimerTable with a null timer
    * and listener, which drops the registration, and only then clears the id.
    */
   public void dispose() {
      if(!this.disposed) {
         disposeTimer(this.id);
         TimerTable.registerTimer(this.id, null, null);
         this.disposed = true;
         this.id = -1;
      }

   }

   public void setRepeat(boolean repeat) {
      if(this.disposed) {
         throw new UIException(UIException.ILLEGAL_STATE, "Timer already disposed");
      } else if(2 == getTimerStatus(this.id)) {
         throw new UIException(UIException.ILLEGAL_STATE, "Timer already started");
      } else {
         this.repeat = repeat;
      }
   }

   public void setTime(int interval) {
      if(this.disposed) {
         throw new UIException(UIException.ILLEGAL_STATE, "Timer already disposed");
      } else if(2 == getTimerStatus(this.id)) {
         throw new UIException(UIException.ILLEGAL_STATE, "Timer already started");
      } else if(interval < 0) {
         throw new IllegalArgumentException("Time is negative");
      } else {
         this.interval = interval;
      }
   }

   public void setListener(TimerListener listener) {
      if(this.disposed) {
         throw new UIException(UIException.ILLEGAL_STATE, "Timer already disposed");
      } else {
         TimerTable.registerTimer(this.id, this, listener);
      }
   }

   /**
    * Expiries reach TimerTable as timer events with arg 0.
    */
   private static final TimerSchedule schedule = new TimerSchedule(0);

   private static int getResolution0() {
      return TimerSchedule.RESOLUTION;
   }

   private static int getMinTimeInterval0() {
      return TimerSchedule.RESOLUTION;
   }

   private static int createTimer() {
      return schedule.create();
   }

   private static void startTimer(int id, int interval, boolean repeat) {
      schedule.start(id, interval, repeat);
   }

   private static void stopTimer(int id) {
      schedule.stop(id);
   }

   private static void disposeTimer(int id) {
      schedule.dispose(id);
   }

   /**
    * Returns the schedule's status code for id; callers only compare it with 2.
    */
   private static int getTimerStatus(int id) {
      return schedule.getStatus(id);
   }
}
