package com.ixvano.ui;

/**
 * Marks a component that can take the focus.
 */
public interface Interactable {
}
