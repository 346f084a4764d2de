package com.ixvano.system;

/**
 * Constants of the mail functions.
 */
public interface MailConstants {
}
