package com.ixvano.ui;

/**
 * Receives the pushed parameters of the application.
 */
public interface ParameterPushListener {
}
