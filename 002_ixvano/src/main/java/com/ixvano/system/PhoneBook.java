/*
 * Three static addEntry overloads each return an int array. Two take a name, kana, and phone
 * number and email arrays, plus either a photo String or an int group. The third takes a
 * PhoneBookParam.
 */
package com.ixvano.system;

public final class PhoneBook implements PhoneBookConstants {
    public static int[] addEntry(String name, String kana, String[] telno, String[] email, String photo)
            throws InterruptedOperationException {
        return null;
    }

    public static int[] addEntry(String name, String kana, String[] telno, String[] email, int group)
            throws InterruptedOperationException, StoreException {
        return null;
    }

    public static int[] addEntry(PhoneBookParam data) throws InterruptedOperationException, StoreException {
        return null;
    }
}
