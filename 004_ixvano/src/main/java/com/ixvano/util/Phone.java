/*
 * Dials numbers and reads phone properties by passing them through to PhoneLine. The XString
 * overloads reject a null argument, turn the value into a String with
 * UtilPrivateXString.loadXStringValue and then dial it like the plain String overload. getProperty
 * turns a key string into an int code, and getProperty0 turns that code back, so only the two key
 * constants ever reach PhoneLine.getProperty.
 */
package com.ixvano.util;

import com.ixvano.lang.XString;

public class Phone {
   public static final String TERMINAL_ID = "terminal-id";
   public static final String USER_ID = "user-id";
   public static final String TEL_AV = "tel-av:";
   private static final int NATIVE_TERMINAL_ID = 0;
   private static final int NATIVE_USER_ID = 1;

   private Phone() {
   }

   public static final void call(String number) {
      PhoneLine.dial(number);
   }

   public static final void call(XString number) {
      if(number == null) {
         throw new NullPointerException();
      } else {
         call(UtilPrivateXString.loadXStringValue(number));
      }
   }

   /**
    * The scheme must equal TEL_AV exactly, character for character. Any other scheme fails before
    * anything is dialled.
    */
   public static final void call(String scheme, XString number) {
      if(scheme != null && number != null) {
         if(!scheme.equals(TEL_AV)) {
            throw new IllegalArgumentException("Invalid phone number");
         }
         call(UtilPrivateXString.loadXStringValue(number));
      } else {
         throw new NullPointerException();
      }
   }

   public static final String getProperty(String key) {
      String value = null;
      // Native codes: -2 null key, -1 empty key, -3 unknown key
      if(key != null) {
         // An empty key is checked before the constant matches, so "" maps to code -1 and never
         // falls into the unknown-key branch.
         if(key.length() == 0) {
            value = getProperty0(-1);
         } else if(key.equals(TERMINAL_ID)) {
            value = getProperty0(NATIVE_TERMINAL_ID);
         } else if(key.equals(USER_ID)) {
            value = getProperty0(NATIVE_USER_ID);
         } else {
            value = getProperty0(-3);
         }
      } else {
         value = getProperty0(-2);
      }

      return value;
   }

   /**
    * The codes that getProperty passes for a null, empty or unknown key give NullPointerException,
    * IllegalArgumentException and null.
    */
   private static String getProperty0(int key) {
      switch(key) {
      case NATIVE_TERMINAL_ID:
         return PhoneLine.getProperty(TERMINAL_ID);
      case NATIVE_USER_ID:
         return PhoneLine.getProperty(USER_ID);
      case -2:
         throw new NullPointerException();
      case -1:
         throw new IllegalArgumentException();
      default:
         return null;
      }
   }
}
