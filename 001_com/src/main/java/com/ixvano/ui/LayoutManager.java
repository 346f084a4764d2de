package com.ixvano.ui;

/**
 * Places the components of a Panel.
 */
public interface LayoutManager {
}
