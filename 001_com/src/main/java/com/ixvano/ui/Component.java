/*
 * Base type for the UI elements a Panel holds: it keeps position, size, colours and the visible,
 * enabled and focused flags. The preferred size set through setDefaultWidth and setDefaultHeight
 * is clamped to the panel's inner area, or to the screen less two pixels when there is no panel,
 * and is ignored once setSize has been called. Moving, resizing, hiding and disabling feed back
 * into the owning panel as a layout pass or a repaint. Drawing goes through paint(): it clips to
 * the part of the component that lies in the panel's visible area, shifts the origin by the scroll
 * offset, then update() clears the area and calls the subclass paint. A component joins exactly
 * one panel, through addedTo.
 */
package com.ixvano.ui;

public abstract class Component {

    /* class variables */
    private static int defaultColor = Graphics.black;
    private static int defaultBackground = Graphics.white;

    /* instance variables */

    Panel panel;
    /**
     * Owning panel, set once by addedTo and null until then; while it is null, size defaults fall
     * back to the screen size and repaints do nothing.
     */
    boolean visible;
    boolean enabled;
    boolean focused;
    int x, y;
    int color;
    int bgcolor;
    /**
     * Set by setSize. Once true, setDefaultWidth and setDefaultHeight return at once, so layout
     * defaults never replace an explicit size.
     */
    boolean explicitSize = false;
    int width, height;
    Font userFont = Font.getDefaultFont();

    public Component() {
        visible = true;
        enabled = true;
        color = Component.defaultColor;
        bgcolor = Component.defaultBackground;
    }

    public final int getHeight() {
        return height;
    }

    /**
     * Clamps the requested height to the panel's inner height, bottom minus top plus one, less
     * both margins. With top 0, bottom 99 and y_margin 2 that is 96, so a request of 120 becomes
     * 96. AnchorButton heights are not clamped.
     */
    void setDefaultHeight(int height) {
        if (explicitSize) {
            return;
        }
        if (!(this instanceof AnchorButton)) {
            int panelHeight;
            if (panel != null) {
                panelHeight =
                        panel.bottom - panel.top + 1 - panel.y_margin * 2;
            } else {
                panelHeight = Display.getHeight() - 2;
            }
            if (panelHeight < height) {
                height = panelHeight;
            }
        }
        this.height = height;
    }

    public final int getWidth() {
        return width;
    }

    /**
     * Same clamp as setDefaultHeight, applied across the width; here it covers every subclass.
     */
    void setDefaultWidth(int width) {
        if (this.explicitSize) {
            return;
        }
        int panelWidth;
        if (panel != null)
            panelWidth = panel.right - panel.left + 1 - panel.x_margin * 2;
        else
            panelWidth = Display.getWidth() - 2;
        if (panelWidth < width)
            width = panelWidth;
        this.width = width;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public void setBackground(int rgb) {
        if (!Graphics.validColor(rgb))
            throw new IllegalArgumentException("Invalid color");
        bgcolor = rgb;
        repaint();
    }

    public void setForeground(int rgb) {
        if (!Graphics.validColor(rgb))
            throw new IllegalArgumentException("Invalid color");
        color = rgb;
        repaint();
    }

    /**
     * The panel is laid out again only when the position really changes.
     */
    public void setLocation(int x, int y) {
        if (this.x != x || this.y != y) {
            this.x = x;
            this.y = y;
            if (panel != null) {
                panel.layout();
            }
        }
    }

    /**
     * Zero sizes are allowed and negative ones throw. explicitSize is set even when the size is
     * unchanged, so later default sizes are still ignored.
     */
    public void setSize(int width, int height) {
        if (width < 0 || height < 0) {
            throw new IllegalArgumentException(
                    "Component width or height is negative");
        }
        explicitSize = true;
        if (this.width != width || this.height != height) {
            this.width = width;
            this.height = height;
            if (panel != null) {
                panel.layout();
            }
        }

    }

    /**
     * Keeps focused in step with visibility. Hiding clears the flag, and showing sets it again
     * only if the panel still reports this component as focused. With no layout manager the whole
     * panel repaints, otherwise only this component.
     */
    public void setVisible(boolean visible) {
        this.visible = visible;
        if (panel != null) {
            if (focused) {
                if (visible == false) {
                    focused = false;
                }
            } else {
                if (visible && this == panel.getFocusedComponent()) {
                    focused = true;
                }
            }
            if (panel.layoutManager == null) {
                panel.repaint();
            } else {
                repaint();
            }
        }
    }

    /**
     * A repaint is queued on the panel's screen updater only while that panel is the frame on
     * screen; otherwise the call does nothing.
     */
    void repaint() {
        if (panel != null && panel == Display.current_frame) {
            panel.screenUpdater._notify(this);
        }
    }

    void paintIfVisible(Graphics gc) {
        if (visible) {
            gc.setColor(color);
            paint(gc);
        }
    }

    void paint(Graphics g) {
        /* do nothing */
    }

    /**
     * Draws the component again over what is there, clearing its area first.
     */
    void repaintIfVisible(Graphics gc) {
        if (visible) {
            update(gc);
        }
    }

    /**
     * Sets the font the component draws its text with.
     */
    public void setFont(Font font) {
        userFont = font;
    }

    /**
     * Needs a panel, because the area is cleared with the panel's background before the component
     * draws over it.
     */
    void update(Graphics gc) {
        // clear the component area with the panel background first
        gc.setColor(this.panel.bgcolor);
        gc.fillRect(x, y, width, height);
        gc.setColor(color);
        this.paintIfVisible(gc);
        return;
    }

    /**
     * Works in panel-content coordinates. The panel's visible area, from 0 to right minus left, is
     * intersected with the component's bounds shifted by the scroll offset. With left 0, right 99,
     * xpos 0, x 90 and width 20, the clip runs from 90 to 99, which is 10 pixels wide. The method
     * returns false when nothing is left to draw.
     */
    boolean setupClipping(Graphics gc) {
        Panel panel = this.panel;

        if (panel == null) {
            return false;
        }

        int clipX = 0;
        int clipY = 0;
        int clipRight = panel.right - panel.left;
        int clipBottom = panel.bottom - panel.top;
        int x1 = this.x - panel.xpos;
        int y1 = this.y - panel.ypos;
        int width1 = this.width;
        int height1 = this.height;
        // intersect the panel area with the component bounds
        if (clipX < x1) {
            clipX = x1;
        }
        if (clipY < y1) {
            clipY = y1;
        }
        if (clipRight > x1 + width1 - 1) {
            clipRight = x1 + width1 - 1;
        }
        if (clipBottom > y1 + height1 - 1) {
            clipBottom = y1 + height1 - 1;
        }

        if (clipRight < clipX || clipBottom < clipY) {
            return false;
        }

        // Converts the clip to screen coordinates by adding the panel's position and its left and
        // top edges.
        gc.setClipInternal(panel.x + panel.left + clipX, panel.y + panel.top
                + clipY, clipRight - clipX + 1, clipBottom - clipY + 1);
        return true;
    }

    /**
     * Needs a panel. The origin includes the negative scroll offset, so component coordinates land
     * in the right place on screen.
     */
    void paint() {
        Panel panel = this.panel;
        Graphics gc = panel.impl.graphics;
        if (setupClipping(gc)) {
            gc.reset();

            gc.setOrigin(panel.x + panel.left - panel.xpos, panel.y + panel.top
                    - panel.ypos);

            this.update(gc);

        }
    }

    /**
     * A component may belong to one panel only; adding it to a second panel throws ILLEGAL_STATE.
     */
    void addedTo(Panel p) {
        if (panel != null)
            throw new UIException(UIException.ILLEGAL_STATE,
                    "Component already added to other Panel");
        this.panel = p;
    }

    /**
     * Syncs the focused flag the same way setVisible does, but always repaints only this
     * component.
     */
    void setEnabled(boolean enabled) {
        this.enabled = enabled;
        if (panel != null) {
            if (focused) {
                if (enabled == false) {
                    focused = false;
                }
            } else {
                if (enabled && this == panel.getFocusedComponent()) {
                    focused = true;
                }
            }
            this.repaint();
        }
    }

    /**
     * DefaultFocus uses this check to skip components that are not Interactable, are disabled or
     * are hidden.
     */
    boolean canTakeFocus() {
        if (this instanceof Interactable && enabled && visible)
            return true;
        else
            return false;
    }

    void setFocused(boolean focused) {
        this.focused = focused;
    }

    /**
     * Does nothing while the application is inactive. Otherwise it needs the panel's focus
     * manager, sets focus and then scrolls the component into view.
     */
    void requestFocus() {
        if (!IApplication.isActive())
            return;
        if (panel != null) {
            if (panel.focusManager == null)
                throw new UIException(UIException.ILLEGAL_STATE,
                        "Focus manager is null");
            panel.setFocus(this);
            panel.ensureVisible(this);
        }
    }

    /**
     * The base class returns false, meaning the event was not handled.
     */
    boolean processEvent(int type, int param) {
        return false;
    }

    /**
     * Needs a panel. It clamps to the panel's inner area even when the size was explicit, and
     * DefaultLayout calls it before reading width and height.
     */
    void layout() {
        int width1 = this.width;
        int height1 = this.height;
        int panelWidth = panel.right - panel.left + 1 - panel.x_margin * 2;
        int panelHeight = panel.bottom - panel.top + 1 - panel.y_margin * 2;

        if (width1 > panelWidth)
            width1 = panelWidth;

        if (height1 > panelHeight)
            height1 = panelHeight;

        width = width1;
        height = height1;
    }
}
