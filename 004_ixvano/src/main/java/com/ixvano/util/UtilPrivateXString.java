package com.ixvano.util;

import com.ixvano.lang.XString;

final class UtilPrivateXString {
   private static final int IS_CAPSULED = 1;

   /**
    * A null argument returns null without reaching native code.
    */
   static String loadXStringValue(XString string) {
      return string != null?loadXStringValue0(string):null;
   }

   /**
    * No XString of this build holds a value, so there is nothing to reveal.
    */
   private static String loadXStringValue0(XString string) {
      return null;
   }
}
