/*
 * Keeps a growable list of components, places them through an AbstractLayout (or, with none, by
 * taking the lowest component bottom as the logical height), and scrolls a vertical view over them
 * whose offset is ypos. Key events reach processEvent, go first to the focused component, then
 * move focus and scroll through moveCursor, and otherwise go to the soft-key or key listener.
 * Focus is tracked by index in a DefaultFocus manager, so the order of the components array
 * governs both focus order and paint order. A title bar y0 pixels tall pushes the content down,
 * and paint redraws the frame and title only while needFullPaint is set.
 */
package com.ixvano.ui;

/**
 * The Panel class is a container that is used to add Components such as ImageLabels, Labels, TextBoxes, TextFields,
 * ImageButtons and ListBoxes.
 */
public class Panel extends Frame {
    private static final int TITLE_COLOR = Graphics.silver;
    /**
     * Each scroll step that does not land focus on an item moves the view by one default font
     * line.
     */
    private static final int SCROLL_HEIGHT = Font.defaultHeight;

    /**
     * Only the first num_components slots are in use; later slots are spare capacity.
     */
    Component[] components;
    int num_components;
    private String title;
    private ComponentListener componentListener;
    private SoftKeyListener softKeyListener;
    private KeyListener keyListener;
    /**
     * Held by a running MoveCursorThread for its whole repeat loop, so repeat loops from
     * successive presses run one after another.
     */
    private Object cursorLock = new Object();
    /**
     * True while a repeat thread is polling; processEvent drops every key event during that time.
     */
    private boolean cursorThreadRun = false;
    FocusManager focusManager;
    AbstractLayout layoutManager;
    Font initFont;
    int x_margin = 1;
    int y_margin = 1;
    /**
     * Scroll offset of the view into the logical content; paint subtracts xpos and ypos from
     * component positions.
     */
    int xpos;
    int ypos;
    /**
     * Height of the title bar, 0 without a title; it is added to top and subtracted from the
     * display height in getHeight.
     */
    int y0;
    /**
     * Makes paint and PanelImpl.update redraw the frame and title; paint clears it once that is
     * done.
     */
    boolean needFullPaint = true;

    /**
     * Reported to Display.indicateScrollable at the end of every paint.
     */
    boolean canScroll = false;

    /**
     * Constructs a Panel without title.
     *
     */
    public Panel() {
        this(null);
    }

    /**
     * Starts with room for four components, a DefaultLayout bound back to this panel and a
     * DefaultFocus manager; the default font is taken once and used for the title.
     */
    Panel(final Frame parent) {
        super(parent);

        components = new Component[4];
        AbstractLayout lm = new DefaultLayout();
        layoutManager = lm;
        lm.setPanel(this);
        focusManager = new DefaultFocus(this);
        initFont = Font.getDefaultFont();
    }

    /**
     * Sets the title at the top of this Panel.
     *
     * @param title The title to set (use null to remove the title).
     */
    public void setTitle(final String title) {
        this.title = title;
        if (title != null) {
            // One pixel is added below the font height: with a 12-pixel font the title takes 13
            // rows and top becomes border_width + 13.
            y0 = initFont.getHeight() + 1;
            needFullPaint = true;
        } else {
            y0 = 0;
        }
        // Moving top shrinks the view height by y0; layout then rechecks whether the focused item
        // is still fully visible.
        top = border_width + y0;

        layout();
    }

    int getViewHeight() {
        // top and bottom are inclusive rows, hence the +1.
        return bottom - top + 1;
    }

    /**
     * Sets the background color of this Panel.
     *
     * @param color The background color
     */
    @Override
    public void setBackground(final int color) {
        super.setBackground(color);

        if (Display.current_frame == this) {
            repaint();
        }
    }

    /**
     * Adds the specified Component to this Panel.
     *
     * @param item The Component to be added.
     */
    public void add(final Component item) {
        // TODO IllegalStateException if item is already added to another
        // Frame/Panel.

        item.addedTo(this);

        synchronized (this) {
            Component[] elements = components;
            final int len = num_components;
            // When full the array grows to (len + 1) * 2 slots, so the fifth add turns 4 slots
            // into 10.
            if (len >= elements.length) {
                final Component[] newArray = new Component[(len + 1) * 2];
                System.arraycopy(elements, 0, newArray, 0, elements.length);
                components = newArray;
                elements = components;
            }
            elements[len] = item;
            num_components = len + 1;
        }

        // The layout manager learns about the item before layout() runs, so the item is placed in
        // this same pass.
        if (layoutManager != null) {
            layoutManager.addComponent(item);
        }

        layout();

        // Focus is given automatically only when nothing is focused yet, and only to a focusable
        // item that is an AnchorButton or lies fully inside the view after layout.
        if (getFocusedIndex() == -1) {
            if (item.canTakeFocus()
                    && (item instanceof AnchorButton || getVisibility(item) == 0)) {
                setFocus(item);
            }
        }
    }

    /*
     * 0: fully visible, 1: top visible but bottom cut off, 2: bottom visible but
     * top cut off, 3: spans beyond both edges, -1: not visible.
     */
    private int getVisibility(final Component item) {
        final int height = getViewHeight();
        final int itemY = item.y;
        final int itemH = item.height;

        // Worked example: ypos 0, view height 100, item y 90, height 20 gives topVisible true,
        // bottomAboveBottom false (109 > 99), topAboveBottom true, so the result is 1.
        final boolean topVisible = itemY >= ypos;
        final boolean topAboveBottom = itemY <= ypos + height - 1;
        final boolean bottomBelowTop = itemY + itemH - 1 >= ypos;
        final boolean bottomAboveBottom = itemY + itemH - 1 <= ypos + height
                - 1;

        if (topVisible) {
            if (bottomAboveBottom) {
                return 0;
            } else {
                if (topAboveBottom && !bottomAboveBottom) {
                    return 1;
                }
            }
        } else {
            if (!bottomAboveBottom) {
                return 3;
            } else {
                if (bottomBelowTop) {
                    return 2;
                }
            }
        }
        // -1 results when the item's top lies below the view's bottom row, or when its whole span
        // lies above ypos.
        return -1;
    }

    /**
     * Registers the ComponentListener to receive COMPONENT_ACTION events for Components contained in this Panel.
     *
     * @param listener The ComponentListener that receives COMPONENT_ACTION events.
     */
    public void setComponentListener(final ComponentListener listener) {
        componentListener = listener;
    }

    /**
     * Registers SoftKeyListener to receive soft key events for this Panel.
     *
     * @param listener The SoftKeyListener that receives KEY_PRESSED events and KEY_RELEASED events.
     */
    public void setSoftKeyListener(final SoftKeyListener listener) {
        softKeyListener = listener;
    }

    /**
     * Registers KeyListener to receive key events for this Panel.
     *
     * @param listener The KeyListener that receives KEY_PRESSED events and KEY_RELEASED events.
     */
    public void setKeyListener(final KeyListener listener) {
        keyListener = listener;
    }

    /**
     * Sets the FocusManager of this Panel to the one specified.
     *
     * @param mngr The FocusManager.
     * @throws NullPointerException If manager is null.
     * @throws IllegalArgumentException If the specified manager cannot be set for this Panel.
     */
    public void setFocusManager(final FocusManager mngr) {
        // Does nothing while the application is inactive; otherwise only the manager already
        // installed is accepted, any other non-null manager raises IllegalArgumentException, and
        // focusManager itself is never replaced.
        if (!IApplication.isActive()) {
            return;
        }
        if (mngr == null) {
            throw new NullPointerException();
        } else {
            if (mngr != focusManager) {
                throw new IllegalArgumentException("Unknown focus manager");
            }
        }
    }

    /**
     * Gets the FocusManager of this Panel.
     *
     * @return The FocusManager currently used by this Panel.
     */
    public FocusManager getFocusManager() {
        return focusManager;
    }

    /**
     * Sets the LayoutManager of this Panel to the one specified.
     *
     * @param mngr The LayoutManager.
     */
    public void setLayoutManager(final LayoutManager mngr) {
        // Only AbstractLayout subclasses can be bound; null is accepted and makes layout() fall
        // back to per-item layout with a logical height taken from the lowest component bottom.
        if (mngr != null) {
            if (!(mngr instanceof AbstractLayout)) {
                throw new IllegalArgumentException("Unknown layout manager");
            }
            ((AbstractLayout) mngr).setPanel(this);
        }
        layoutManager = (AbstractLayout) mngr;

        layout();
    }

    /**
     * Sets the title of the specified soft key.
     *
     * @param index The key whose name is to be set.
     * @param label The string indicating the key's name (use null to remove the label).
     */
    @Override
    public void setSoftLabel(final int index, final String label) {
        final boolean oldShown = softLabelShown;
        super.setSoftLabel(index, label);
        // Layout runs only when the shown state of the soft labels flips; a change of label text
        // alone skips it.
        if (softLabelShown != oldShown) {
            // TODO verify that this has the effect described in the JavaDoc
            //      and that this is necessary w/o bounds checking
            layout();
        }
    }

    /**
     * Gets the logical height of this Panel.
     * <p>
     * The logical height of a Panel is the maximum extent in the vertical direction in which the Component objects
     * added to this Panel have to be drawn.
     *
     * @return The logical height of this Panel.
     */
    @Override
    public final int getHeight() {
        // Never smaller than the display height less the title: with a 200-pixel display, y0 13
        // and a logical height of 150 it returns 187, while a logical height of 300 is returned as
        // is.
        return (impl.getLogicalHeight() < Display.getHeight() - y0) ? (Display
            .getHeight() - y0) : impl.getLogicalHeight();
    }

    /**
     * A value of 0 makes PanelImpl.getLogicalHeight fall back to the frame height less the title.
     */
    void setLogicalHeight(final int h) {
        ((PanelImpl) impl).logicalHeight = h;
    }

    /*
     * Relayout according to the current layout manager.
     * If no layout manager is present, just calculate logical height.
     */
    void layout() {
        // Without a manager each item lays itself out and the logical height becomes the largest y
        // + height; with items ending at 40 and 95 it is 95.
        if (layoutManager == null) {
            int height = 0;
            final int len = num_components;
            final Component[] elements = components;
            for (int i = 0; i < len; i++) {
                final Component item = elements[i];
                item.layout();
                final int bottom = item.y + item.height;
                if (bottom > height) {
                    height = bottom;
                }
            }
            ((PanelImpl) impl).logicalHeight = height;
        } else {
            layoutManager.layout();
        }

        // After each relayout the focused item's highlight follows its new position: it stays
        // highlighted only if it is an AnchorButton or fully visible.
        final Component item = getFocusedComponent();
        if (item != null && item.canTakeFocus()) {
            if (item instanceof AnchorButton
                    || getVisibility(item) == 0) {
                item.setFocused(true);
            } else {
                item.setFocused(false);
            }
        }

        if (Display.current_frame == this) {
            repaint();
        }
    }

    private int getFocusedIndex() {
        // Only DefaultFocus exposes an index; with any other manager nothing counts as focused.
        if (focusManager instanceof DefaultFocus) {
            return ((DefaultFocus) focusManager).getFocusedIndex();
        }
        return -1;
    }

    /**
     * Synchronized like the array update in add, so the index is read against the current array.
     */
    synchronized Component getFocusedComponent() {
        final int focus = getFocusedIndex();
        if (focus >= 0) {
            return components[focus];
        }
        return null;
    }

    void setFocus(final Component item) {
        // Ignored for non-focusable items, items not in this panel, or a manager other than
        // DefaultFocus.
        if (focusManager instanceof DefaultFocus) {
            final DefaultFocus dmgr = (DefaultFocus) focusManager;
            if (item.canTakeFocus()) {
                final int focus = getComponentIndex(item);
                if (focus != -1) {
                    dmgr.setFocus(focus);
                }
            }
        }
    }

    void ensureVisible(final Component item) {
        // Scrolls only when the item is not fully visible; otherwise ypos is set so the item's
        // bottom plus one row meets the view bottom, e.g. item y 180, height 20 and view height
        // 150 give ypos 51.
        if (getVisibility(item) != 0) {
            if (item.y < ypos) {
                ypos = item.y - top + y0 - 1;
                repaint();
            } else {
                ypos = item.y + item.height + 1 - getViewHeight();
                repaint();
            }
        }
    }

    Component getComponent(final int index) {
        // Reads the raw slot; the index must be below num_components to name a live component.
        return components[index];
    }

    /**
     * Compares by identity, so the first slot holding this exact instance is returned, or -1 if
     * none does.
     */
    synchronized int getComponentIndex(final Component item) {
        final int len = num_components;
        final Component[] elements = components;

        for (int i = 0; i < len; i++) {
            if (elements[i] == item) {
                return i;
            }
        }
        return -1;
    }

    void fireKeyEvent(final int type, final int metaKeyCode) {
        // Listeners are called only while this panel is the displayed frame.
        if (keyListener != null && Display.getCurrent() == this) {
            if (type == Display.KEY_PRESSED_EVENT) {
                keyListener.keyPressed(this, metaKeyCode);
            } else {
                keyListener.keyReleased(this, metaKeyCode);
            }
        }
    }

    void fireSoftKeyEvent(final int type, final int metaKeyCode) {
        if (softKeyListener != null && Display.getCurrent() == this) {
            // KEY_SOFT1 maps to index 0 and every other key code to 1.
            final int index = (metaKeyCode == Display.KEY_SOFT1) ? 0 : 1;

            if (type == Display.KEY_PRESSED_EVENT) {
                softKeyListener.softKeyPressed(index);
            } else {
                softKeyListener.softKeyReleased(index);
            }
        }
    }

    boolean offScreen(final Component item) {
        // True when the item lies wholly outside the view on either axis, in logical coordinates:
        // an item at y 10 with height 20 is off screen once ypos reaches 30.
        return ((item.width <= xpos - item.x) || (item.height <= ypos - item.y)
                || (item.x >= xpos + width) || (item.y >= ypos + getViewHeight()));
    }

    public void paint(final Graphics g) {
        int clipX = 0;
        int clipY = 0;
        int clipWidth = 0;
        int clipHeight = 0;

        // Geometry fields are copied once after taking the graphics lock, and every later step
        // uses these copies.
        g.lock();
        final int orgX = x;
        final int orgY = y;
        final int orgXPos = xpos;
        final int orgYPos = ypos;
        final int orgWidth = width;
        final int orgLeft = left;
        final int orgTop = top;
        final int orgRight = right;
        final int orgBottom = bottom;

        // Frame decoration and title are drawn only on a full paint; other repaints refresh just
        // the content area.
        if (needFullPaint) {
            g.clearClip();
            g.reset();
            super.paint(g);
            g.clearClip();

            g.reset();
            if (title != null) {
                final int yPos = border_width;
                clipX = orgLeft;
                clipY = yPos;
                clipWidth = orgRight - orgLeft + 1;
                clipHeight = y0;

                g.setOrigin(orgX, orgY);
                g.setClip(clipX, clipY, clipWidth, clipHeight);
                g.setColor(TITLE_COLOR);
                // The band is filled one font height tall while the clip is y0 tall, so the extra
                // row keeps what the frame painted.
                g.fillRect(clipX, clipY, clipWidth, initFont.getHeight());
                g.setColor(Graphics.black);

                // Centred across the panel width, but never left of the left edge when the title
                // is wider than the panel.
                int xPos = (orgWidth - initFont.stringWidth(title)) / 2;
                if (xPos < clipX) {
                    xPos = clipX;
                }
                g.setFont(initFont);
                g.drawString(title, xPos, yPos + initFont.getAscent());
            }
            needFullPaint = false;
        }

        // The content area is cleared with the background colour, in absolute coordinates, before
        // the components draw over it.
        g.setOrigin(0, 0);
        clipX = orgX + orgLeft;
        clipY = orgY + orgTop;
        clipWidth = orgRight - orgLeft + 1;
        clipHeight = orgBottom - orgTop + 1;
        g.setClipInternal(clipX, clipY, clipWidth, clipHeight);
        g.setColor(bgcolor);
        g.fillRect(clipX, clipY, clipWidth, clipHeight);

        final int len = num_components;
        final Component[] elements = components;
        for (int i = 0; i < len; i++) {
            final Component item = elements[i];
            if (item.setupClipping(g)) {
                g.reset();
                // The origin is shifted by the scroll offset so components draw at their logical
                // positions: an item at y 100 with ypos 60 lands 40 rows below the content top.
                g.setOrigin(orgX + orgLeft - orgXPos, orgY + orgTop - orgYPos);
                item.paintIfVisible(g);
            }
        }

        // Without a layout manager the focused item is drawn once more, after all the others.
        if (layoutManager == null) {
            final Component item = getFocusedComponent();

            if (item != null && item.canTakeFocus()) {
                item.repaintIfVisible(g);
            }
        }
        g.unlock(false);
        Display.indicateScrollable(canScroll);
    }

    /*
     * key is the scroll direction: -1 moves up, 1 moves down.
     */
    void moveCursor(final int key) {
        // Focus moves and scrolling happen only with DefaultFocus. A focused non-anchor item cut
        // off in the direction of travel is first revealed and keeps focus. If the next focusable
        // item is already fully visible it simply takes focus; otherwise the view moves one
        // SCROLL_HEIGHT step, clamped between 0 and logicalHeight - height, and focus moves only
        // when that step left the next item usable.
        final Component[] elements = components;

        if (focusManager instanceof DefaultFocus) {
            final int logicalHeight = ((PanelImpl) impl).logicalHeight;
            final int height = getViewHeight();

            final DefaultFocus dmgr = (DefaultFocus) focusManager;
            final int nextFocus = dmgr.getNextFocusIndex(key);
            final int currFocus = dmgr.getFocusedIndex();
            final Component currItem = getFocusedComponent();
            int currVisibility = -1;

            int oldYpos;

            if (currItem != null) {
                currVisibility = getVisibility(currItem);
                if (!(currItem instanceof AnchorButton)) {
                    // Visibility 1 while moving down, or 2 while moving up, means part of the
                    // current item still lies ahead, so it is revealed before focus may leave it.
                    if (currVisibility == 1
                            && key == 1
                            || currVisibility == 2
                            && key == -1) {
                        ensureVisible(currItem);
                        dmgr.setFocus(currFocus);
                        return;
                    }
                }
            }
            oldYpos = ypos;
            if (nextFocus != -1) {
                final Component nextItem = elements[nextFocus];
                final int nextVisibility = getVisibility(nextItem);
                int newNextVisibility = -1;

                if (nextVisibility == 0) {
                    dmgr.setFocus(nextFocus);
                    return;
                } else {
                    if (key == 1) {
                        // Example: logical height 300, view 150 and SCROLL_HEIGHT 12: ypos 145
                        // steps to 157 and is clamped to 150.
                        if (ypos < logicalHeight - height) {
                            ypos += SCROLL_HEIGHT;
                            if (ypos > logicalHeight - height) {
                                ypos = logicalHeight - height;
                            }
                        }
                    } else {
                        if (ypos > 0) {
                            ypos -= SCROLL_HEIGHT;
                            if (ypos < 0) {
                                ypos = 0;
                            }
                        }
                    }

                    // True when the current AnchorButton is still cut off in the travel direction;
                    // a partly visible next AnchorButton then does not take focus yet.
                    final boolean anchorCutOff = (currItem instanceof AnchorButton)
                            && (key == 1 && (currVisibility == 1 || currVisibility == 3) || key == -1
                                    && (currVisibility == 2 || currVisibility == 3));

                    newNextVisibility = getVisibility(nextItem);
                    if (newNextVisibility == 0
                            || !anchorCutOff
                            && (nextItem instanceof AnchorButton)
                            && newNextVisibility != -1) {

                        dmgr.setFocus(nextFocus);
                    } else if (key == -1
                            && nextVisibility != 1
                            && newNextVisibility == 1) {
                        // Moving up, the item has just shown its top but not its bottom; ypos is
                        // set so the item's bottom ends y_margin rows above the view bottom.
                        ypos = nextItem.y + nextItem.height - height
                                + y_margin;
                        dmgr.setFocus(nextFocus);
                    } else if (key == 1
                            && nextVisibility != 2
                            && newNextVisibility == 2) {
                        // Moving down, the item has just shown its bottom but not its top; ypos is
                        // set so the view starts y_margin rows above the item's top.
                        ypos = nextItem.y - y_margin;
                        dmgr.setFocus(nextFocus);
                    } else if (nextVisibility != 3
                            && newNextVisibility == 3) {
                        if (key == -1) {
                            ypos = nextItem.y + nextItem.height - height
                                    + y_margin;
                        } else {
                            ypos = nextItem.y - y_margin;
                        }
                        dmgr.setFocus(nextFocus);
                    }
                }
            } else {
                // With no focusable item ahead the view only scrolls one step, with the same
                // clamping.
                if (key == 1) {
                    if (ypos < logicalHeight - height) {
                        ypos += SCROLL_HEIGHT;
                        if (ypos > logicalHeight - height) {
                            ypos = logicalHeight - height;
                        }
                    }
                } else {
                    if (ypos > 0) {
                        ypos -= SCROLL_HEIGHT;
                        if (ypos < 0) {
                            ypos = 0;
                        }
                    }
                }
            }

            // After scrolling, a non-anchor focused item that is no longer fully visible loses
            // focus entirely when nothing lies further in that direction, and otherwise only loses
            // its highlight.
            final Component currItem2 = getFocusedComponent();
            if (currItem2 != null && !(currItem2 instanceof AnchorButton)) {
                final int currVisibility2 = getVisibility(currItem2);
                if (currVisibility2 != 0) {
                    if (dmgr.getNextFocusIndex(key) == -1) {
                        dmgr.setFocus(-1);
                    } else {
                        currItem2.setFocused(false);
                    }
                }
            }
            // Repaints only when the view actually moved.
            if (oldYpos != ypos) {
                repaint();
            }
        }
    }

    void processEvent(final int type, final int metaKeyCode) {
        // Every key event is dropped while a repeat thread runs.
        if (cursorThreadRun == false) {
            if (type == Display.KEY_PRESSED_EVENT
                    || type == Display.KEY_RELEASED_EVENT) {
                Component item;

                item = getFocusedComponent();
                // The focused component sees the key first, but only while it is on screen and
                // highlighted; a true return consumes the event.
                if (item != null && !offScreen(item) && item.focused
                        && item.processEvent(type, metaKeyCode)) {
                    return;
                }

                if (focusManager != null) {
                    if (metaKeyCode == Display.KEY_UP
                            || metaKeyCode == Display.KEY_LEFT) {
                        if (type == Display.KEY_PRESSED_EVENT) {
                            moveCursor(-1);
                            // The press moves once right away, then the thread repeats the move
                            // while the key stays down; releases of direction keys are consumed
                            // with no effect.
                            new MoveCursorThread(this, -1).start();
                        }
                        return;
                    } else if (metaKeyCode == Display.KEY_DOWN
                            || metaKeyCode == Display.KEY_RIGHT) {
                        if (type == Display.KEY_PRESSED_EVENT) {
                            moveCursor(1);
                            new MoveCursorThread(this, 1).start();
                        }
                        return;
                    }
                }

                if (metaKeyCode == Display.KEY_SOFT1
                        || metaKeyCode == Display.KEY_SOFT2) {
                    fireSoftKeyEvent(type, metaKeyCode);
                } else {
                    fireKeyEvent(type, metaKeyCode);
                }
            }
        }
    }

    void fireComponentEvent(final Component component, final int type, final int value) {
        // Dropped when no listener is set or this panel is not the current display.
        if (componentListener != null && Display.getCurrent() == this) {
            componentListener.componentAction(component, type, value);
        }
    }

    /*
     * Keeps moving the cursor while one of the direction keys stays held down.
     */
    private static class MoveCursorThread extends Thread {
        private int moveKey1;
        private int moveKey2;
        private int moveKey;
        private final Panel panel;

        MoveCursorThread(final Panel panel, final int key) {
            this.panel = panel;
            // A key other than -1 or 1 leaves both watched key codes at 0.
            switch (key) {
            case -1:
                moveKey1 = Display.KEY_UP;
                moveKey2 = Display.KEY_LEFT;
                break;
            case 1:
                moveKey1 = Display.KEY_DOWN;
                moveKey2 = Display.KEY_RIGHT;
                break;
            default:
                break;
            }
            moveKey = key;
        }

        @Override
        public void run() {
            // The lock is held for the whole loop, so a thread started by a later press waits
            // until this one ends.
            synchronized (panel.cursorLock) {
                panel.cursorThreadRun = true;
                long polls = 0;
                // Polls every 10 ms while either watched key's bit is set in keypad state 0; after
                // 40 polls, about 400 ms, the cursor moves on every seventh poll, about every 70
                // ms.
                while ((EventHandler.getKeypadState(0) & (1 << moveKey1)) != 0
                        || (EventHandler.getKeypadState(0) & (1 << moveKey2)) != 0) {
                    try {
                        sleep(10);
                    } catch (final InterruptedException ignored) {
                    }
                    if (polls >= 40 && (polls % 7) == 0) {
                        panel.moveCursor(moveKey);
                    }
                    polls++;
                }
                // Cleared once both keys are up, so processEvent accepts keys again.
                panel.cursorThreadRun = false;
            }
        }
    }

}
