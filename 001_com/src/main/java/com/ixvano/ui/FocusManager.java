package com.ixvano.ui;

/**
 * Moves the focus between the components of a Panel.
 */
public interface FocusManager {
}
