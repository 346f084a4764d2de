package com.ixvano.system;

/**
 * Constants of the phone book.
 */
public interface PhoneBookConstants {
}
