/*
 * Base for layout managers: keeps the owning panel and an empty addComponent hook.
 */
package com.ixvano.ui;

abstract class AbstractLayout implements LayoutManager {

    Panel panel;

    void setPanel(Panel panel) {
        this.panel = panel;
    }

    abstract void layout();

    void addComponent(Component component) {
    }
}
