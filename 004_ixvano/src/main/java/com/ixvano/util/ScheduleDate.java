/*
 * Holds a one-off or recurring schedule time in a java.util.Calendar that starts at the current
 * time. The type decides which Calendar fields may be read and written. The type is one of five
 * single-bit constants fixed at construction. get and set check the field against the type's
 * allowed set, and set then goes through setField, which writes the Calendar and refreshes the
 * cached int fields. MONTHLY keeps the month pinned to August and YEARLY keeps the year at 2000,
 * so only the smaller fields vary.
 */
package com.ixvano.util;

import java.util.Calendar;

public class ScheduleDate {
   public static final int ONETIME = 1;
   public static final int DAILY = 2;
   public static final int WEEKLY = 4;
   public static final int MONTHLY = 8;
   public static final int YEARLY = 16;
   private int type;
   private int year;
   private int month;
   private int week;
   private int day;
   private int hour;
   private int minute;
   private Calendar cal;

   public ScheduleDate(int type) {
      this.year = 0;
      this.month = 0;
      this.week = 0;
      this.day = 0;
      this.hour = 0;
      this.minute = 0;
      this.cal = Calendar.getInstance();
      // Only the five constants 1, 2, 4, 8 and 16 are accepted. A combination such as 3, or any
      // other value, throws.
      switch(type) {
      case ONETIME:
      case DAILY:
      case WEEKLY:
         this.type = type;
         break;
      case YEARLY:
         this.type = type;
         // YEARLY fixes the year (Calendar field 1) at a leap year, so that 29 February is kept.
         this.cal.set(1, 2000);
         break;
      case 3:
      case 5:
      case 6:
      case 7:
      case 9:
      case 10:
      case 11:
      case 12:
      case 13:
      case 14:
      case 15:
      default:
         throw new IllegalArgumentException("Invalid date type");
      // MONTHLY pins Calendar.MONTH (field 2) to 7, which is August. August has 31 days, so every
      // day from 1 to 31 that set can produce is a valid date.
      case MONTHLY:
         this.type = type;
         this.cal.set(2, 7);
      }

      this.year = this.cal.get(1);
      this.month = this.cal.get(2);
      this.week = this.cal.get(7);
      this.day = this.cal.get(5);
      this.hour = this.cal.get(11);
      this.minute = this.cal.get(12);
   }

   public int getType() {
      return this.type;
   }

   /**
    * Allowed fields per type: ONETIME takes year, month, day, hour and minute (1, 2, 5, 11, 12);
    * DAILY takes hour and minute; WEEKLY takes day of week (7), hour and minute; MONTHLY takes
    * day, hour and minute; YEARLY takes month, day, hour and minute. Values are read straight from
    * cal, not from the cached fields.
    */
   public int get(int field) {
      int value;
      switch(this.type) {
      case ONETIME:
         if(field != 1 && field != 2 && field != 5 && field != 11 && field != 12) {
            throw new IllegalArgumentException("Invalid datetime field");
         }

         value = this.cal.get(field);
         break;
      case DAILY:
         if(field != 11 && field != 12) {
            throw new IllegalArgumentException("Invalid datetime field");
         }

         value = this.cal.get(field);
         break;
      case 3:
      case 5:
      case 6:
      case 7:
      case 9:
      case 10:
      case 11:
      case 12:
      case 13:
      case 14:
      case 15:
      default:
         throw new IllegalArgumentException();
      case WEEKLY:
         if(field != 7 && field != 11 && field != 12) {
            throw new IllegalArgumentException("Invalid datetime field");
         }

         value = this.cal.get(field);
         break;
      case MONTHLY:
         if(field != 5 && field != 11 && field != 12) {
            throw new IllegalArgumentException("Invalid datetime field");
         }

         value = this.cal.get(field);
         break;
      case YEARLY:
         if(field != 2 && field != 5 && field != 11 && field != 12) {
            throw new IllegalArgumentException("Invalid datetime field");
         }

         value = this.cal.get(field);
      }

      return value;
   }

   public void set(int field, int value) {
      switch(this.type) {
      case ONETIME:
         if(field != 1 && field != 2 && field != 5 && field != 11 && field != 12) {
            throw new IllegalArgumentException("Invalid datetime field");
         }

         this.setField(field, value);
         break;
      case DAILY:
         if(field != 11 && field != 12) {
            throw new IllegalArgumentException("Invalid datetime field");
         }

         this.setField(field, value);
         break;
      case 3:
      case 5:
      case 6:
      case 7:
      case 9:
      case 10:
      case 11:
      case 12:
      case 13:
      case 14:
      case 15:
      default:
         throw new IllegalArgumentException("Invalid datetime field");
      case WEEKLY:
         if(field != 7 && field != 11 && field != 12) {
            throw new IllegalArgumentException("Invalid datetime field");
         }

         this.setField(field, value);
         break;
      case MONTHLY:
         if(field != 5 && field != 11 && field != 12) {
            throw new IllegalArgumentException("Invalid datetime field");
         }

         if(field == 5) {
            // Wrap the day into 1..31
            int dayOfMonth = value % 31;
            // Example: 32 % 31 gives 1, while 31 % 31 gives 0, which becomes 31; 62 also ends at
            // 31.
            if(dayOfMonth == 0) {
               dayOfMonth = 31;
            }

            this.setField(field, dayOfMonth);
         } else {
            this.setField(field, value);
         }

         // The month is set back to August after every MONTHLY change, so the constructor's pin
         // stays in place.
         this.setField(2, 7);
         break;
      case YEARLY:
         if(field != 2 && field != 5 && field != 11 && field != 12) {
            throw new IllegalArgumentException("Invalid datetime field");
         }

         this.setField(field, value);
      }

   }

   private void setField(int field, int value) {
      // Day of week accepts only 1 to 7, the Calendar.SUNDAY to SATURDAY values. Every other field
      // passes its value to Calendar.set unchecked.
      if(field == 7 && value != 1 && value != 2 && value != 3 && value != 4 && value != 5 && value != 6 && value != 7) {
         throw new IllegalArgumentException("Invalid datetime value");
      } else {
         // Calendar.set indexes its field array directly. An out-of-range field number therefore
         // surfaces as ArrayIndexOutOfBoundsException and is rethrown as IllegalArgumentException.
         try {
            this.cal.set(field, value);
         } catch (ArrayIndexOutOfBoundsException e) {
            throw new IllegalArgumentException("Invalid datetime value");
         }

         // Refresh the cached fields from the changed one downwards
         switch(field) {
         // The cases fall through. A minute change refreshes minute, then hour, day, day of week
         // and month in turn, because reading the Calendar recomputes any larger fields the change
         // carried into. A year change refreshes nothing here, and the year is refreshed after the
         // switch for every field.
         case 1:
            break;
         case 12:
            this.minute = this.cal.get(12);
         case 11:
            this.hour = this.cal.get(11);
         case 5:
            this.day = this.cal.get(5);
         case 7:
            this.week = this.cal.get(7);
         case 2:
            this.month = this.cal.get(2);
            break;
         default:
            throw new IllegalArgumentException("Invalid datetime value");
         }

         this.year = this.cal.get(1);
      }
   }
}
