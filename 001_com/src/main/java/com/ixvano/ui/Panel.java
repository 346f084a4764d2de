/*
 * Provides a scrollable screen of components: it stores them in a growing array, lays them out
 * through an AbstractLayout or by stacking their bounds itself, and keeps a vertical scroll offset
 * ypos inside a view between top and bottom. Focus is kept by a DefaultFocus as an index into the
 * same array, and getVisibility() sorts a component into fully visible, cut at the bottom, cut at
 * the top, spanning the view, or outside. That class decides whether focus is shown and how
 * moveCursor() scrolls. Key events go to the focused component first, then arrow keys move focus,
 * and soft and other keys go to listeners. The content height is shared with PanelImpl through
 * impl.
 */
package com.ixvano.ui;

public class Panel extends Frame {

	private static final int TITLE_COLOR = Graphics.silver;
	private static final int SCROLL_HEIGHT = Font.defaultHeight;

	/**
	 * Only the first num_components entries are in use, and a component's position here is its
	 * focus index.
	 */
	Component components[];
	int num_components;
	/** Default margin from left and right. */
	int x_margin = 1;
	/** Default margin from top and bottom to first line */
	int y_margin = 1;
	/**
	 * Scroll offset of the view into the content, in content coordinates.
	 */
	int xpos, ypos;
	/**
	 * Height taken by the title bar, or 0 when there is no title.
	 */
	int y0;
	boolean needFullPaint = true;
	FocusManager focusManager;
	AbstractLayout layoutManager;
	private String title;
	private ComponentListener componentListener;
	private SoftKeyListener softKeyListener;
	private KeyListener keyListener;
	// whether the scroll indicator is shown after painting
	boolean canScroll = false;

	public Panel() {
		this(null);
	}
	
	Panel(Frame frame) {
		super(frame);
		// The starting capacity is 4, and add() grows it as needed.
		components = new Component[4];

		DefaultLayout defaultlayout = new DefaultLayout();
		layoutManager = defaultlayout;
		defaultlayout.setPanel(this);
		focusManager = new DefaultFocus(this);
	}
	
	public void setTitle(String s) {
		title = s;
		if (s != null) {
			// The title bar takes one font line plus a one-pixel gap, and top moves down by that
			// amount.
			y0 = Font.defaultHeight + 1;
			needFullPaint = true;
		} else {
			y0 = 0;
		}
		top = border_width + y0;
		layout();
    }

	int getViewHeight() {
		// Both bounds are inclusive, so top 10 and bottom 109 give a height of 100.
		return bottom - top + 1;
	}

	public void setBackground(int col) {
		super.setBackground(col);
		if (Display.current_frame == this) {
			repaint();
		}
	}

	public void add(Component comp) {
		comp.addedTo(this);
		synchronized (this) {
			// These have to be updated in sync
			Component tmp[] = components;
			int num = num_components;
			if (num >= tmp.length) {
				// A full array grows to twice the count plus one, so 4 used slots become an array
				// of 10.
				Component newArray[] = new Component[(num + 1) * 2];
				System.arraycopy(tmp, 0, newArray, 0, tmp.length);
				components = newArray;
				tmp = newArray;
			}
			tmp[num] = comp;
			num_components++;
		}

		if (layoutManager != null) {
			layoutManager.addComponent(comp);
		}
		layout();

		// If nothing has focus yet, the new component takes it, but only if it is an anchor button
		// or lies fully inside the view.
		if (getFocusedIndex() == -1) {
			if (comp.canTakeFocus()) {
				if ((comp instanceof AnchorButton)  ||
				    (getVisibility(comp) == 0)) {
					setFocus(comp);
				}
			}
		}
	}

	/**
	 * Returns 0 if the component is fully inside the view, 1 if its top is in view but its bottom
	 * lies below, 2 if its bottom is in view but its top lies above, 3 if it covers the whole
	 * view, and -1 if it is wholly outside. For example, with ypos 0 and view height 100, a
	 * component at y 90 with height 20 ends at 109, past 99, so it gives 1.
	 */
	private int getVisibility(Component comp) {
		int vh = getViewHeight();
		boolean top_below_top = comp.y >= ypos;
		boolean top_above_bot = comp.y <= ypos + vh - 1;
		boolean bot_below_top = comp.y + comp.height - 1 >= ypos;
		boolean bot_above_bot = comp.y + comp.height - 1 <= ypos + vh - 1;
		if (top_below_top) {
			if (bot_above_bot) {
				return 0;
			} else if (top_above_bot && !bot_above_bot) {
				return 1;
			}
		} else {
			if (!bot_above_bot) {
				return 3;
			} else if (bot_below_top) {
				return 2;
			}
		}
		return -1;
	}

	public void setComponentListener(ComponentListener l) {
		componentListener = l;
	}

	public void setSoftKeyListener(SoftKeyListener l) {
		softKeyListener = l;
	}
	
	public void setKeyListener(KeyListener l) {
		keyListener = l;
	}
	
	/* Only the panel's own focus manager is accepted. */
	public void setFocusManager(FocusManager f) {
		// While the application is not active, any argument is ignored, even null.
		if (!IApplication.isActive()) {
			return;
		}
		if (f == null) {
			throw new NullPointerException();
		} else if (f != focusManager) {
			throw new IllegalArgumentException("Unknown focus manager");
		}
	}
	
	public FocusManager getFocusManager() {
		return focusManager;
	}
	
	public void setLayoutManager(LayoutManager l) {
		// A null manager is allowed, and then layout() sizes the content itself and paint() draws
		// the focused component again.
		if (l != null) {
			if (l instanceof AbstractLayout) {
				((AbstractLayout)l).setPanel(this);
			} else {
				throw new IllegalArgumentException("Unknown layout manager");
			}
		}
		layoutManager = (AbstractLayout)l;
	    layout();
	}

	public void setSoftLabel(int key, String text) {
		boolean wasShown = softLabelShown;
		super.setSoftLabel(key, text);
		// A re-layout runs only when the soft-label area appears or disappears, since only that
		// changes the space left for content.
		if (softLabelShown != wasShown) {
			layout();
		}
	}

	void setLogicalHeight(int logicalHeight) {
		((PanelImpl)impl).logicalHeight = logicalHeight;
	}

	void layout()
	{
		// A layout manager would set this instead
		if (layoutManager == null) {
			// Without a manager, the content height is the largest bottom edge, so components
			// ending at 40 and 75 give 75.
			int max_y = 0;
			int num = num_components;
			Component tmp[] = components;
			for (int i = 0; i < num; i++) {
				Component comp = tmp[i];
				comp.layout();
				int cur_y = comp.y + comp.height;
				if (cur_y > max_y) {
					max_y = cur_y;
				}
			}
			((PanelImpl)impl).logicalHeight = max_y;
		} else {
			layoutManager.layout();
		}

		// The focused component only shows focus while visible (anchor buttons always)
		Component focused = getFocusedComponent();
		if (focused != null) {
			if (focused.canTakeFocus()) {
				if ((focused instanceof AnchorButton) ||
				    (getVisibility(focused) == 0)) {
					focused.setFocused(true);
				} else {
					focused.setFocused(false);
				}
			}
		}

		if (Display.getCurrent() == this) {
			repaint();
		}
	}

	private int getFocusedIndex() {
		if (focusManager instanceof DefaultFocus) {
			return ((DefaultFocus)focusManager).getFocusedIndex();
		}
		return -1;
	}
	
	/**
	 * Synchronized with add(), so the index and the array it reads agree.
	 */
	synchronized Component getFocusedComponent() {
		int index = getFocusedIndex();
		if (index >= 0) {
			return components[index];
		}
		return null;
	}

	void setFocus(Component comp) {
		if (focusManager instanceof DefaultFocus) {
			DefaultFocus defFocusManager = (DefaultFocus)focusManager;
			if (comp.canTakeFocus()) {
				int index = getComponentIndex(comp);
				if (index != -1) {
					defFocusManager.setFocus(index);
				}
			}
		}
	}

	void ensureVisible(Component comp)
	{
		int vis = getVisibility(comp);
		if (vis != 0) {
			if (comp.y < ypos) {
				// Scrolling up moves the component's top to the top of the view; scrolling down
				// aligns its bottom edge plus one pixel with the bottom of the view. For example,
				// y 150, height 20 and a view height of 100 give ypos 71.
				ypos = comp.y - top + y0 - 1;
				repaint();
			} else {
				ypos = comp.y + comp.height + 1 - getViewHeight();
				repaint();
			}
		}
	}
    
	Component getComponent(int index) {
		return components[index];
	}

	synchronized int getComponentIndex(Component comp) {
		int num = num_components;
		Component tmp[] = components;
		for (int i = 0; i < num; i++) {
			if (tmp[i] == comp) {
				return i;
			}
		}
		return -1;
	}

	void fireKeyEvent(int type, int keyCode) {
		if (keyListener != null && Display.getCurrent() == this) {
			if (type == Display.KEY_PRESSED_EVENT) {
				keyListener.keyPressed(this, keyCode);
			} else {
				keyListener.keyReleased(this, keyCode);
			}
		}

	}
	
	void fireSoftKeyEvent(int type, int keyCode) {
		if (softKeyListener != null && Display.getCurrent() == this) {
			int index = (keyCode == Display.KEY_SOFT1) ? 0 : 1;
			if (type == Display.KEY_PRESSED_EVENT) {
				softKeyListener.softKeyPressed(index);
			} else {
				softKeyListener.softKeyReleased(index);
			}
		}
	}

	boolean offScreen(Component c) {
		// True when the component lies wholly left, right, above or below the scrolled view.
		if ((c.width <= xpos - c.x) ||
			(c.height <= ypos - c.y) ||
			(c.x >= xpos + width) ||
			(c.y >= ypos + getViewHeight())) {
			return true;
		}
		return false;
	}

	void paint(Graphics g) {
		g.lock();
		// The geometry is read once into locals, and only these copies are used for the rest of
		// the paint.
		int save_x = x;
		int save_y = y;
		int save_xpos = xpos;
		int save_ypos = ypos;
		int save_width = width;
		int save_height = height;
		int save_left = left;
		int save_top = top;
		int save_right = right;
		int save_bottom = bottom;

		if (needFullPaint) {
			g.clearClip();
			g.reset();
			super.paint(g);
			g.clearClip();
			g.reset();
			String save_title = title;
			if (save_title != null) {
				/* Title bar, centered but never left of the left edge */
				int title_top = border_width;
				int title_width = save_right - save_left + 1;
				int title_height = y0;
				g.setOrigin(save_x, save_y);
				g.setClip(save_left, title_top, title_width, title_height);
				g.setColor(TITLE_COLOR);
				g.fillRect(save_left, title_top, title_width, Font.defaultHeight);
				g.setColor(Graphics.black);
				// The title is centred in the full width but clamped to the left edge, so a width
				// of 120 and text 40 wide give x 40.
				int title_x = (save_width - Font.defaultFont.stringWidth(save_title)) / 2;
				if (title_x < save_left) {
					title_x = save_left;
				}
				g.drawString(save_title, title_x, Font.defaultAscent + title_top);
			}
			needFullPaint = false;
		}
		g.setClipInternal(save_x + save_left, save_y + save_top,
		                  save_right - save_left + 1,
		                  save_bottom - save_top + 1);
		g.setColor(bgcolor);
		g.fillRect(save_x + save_left, save_y + save_top,
		           save_right - save_left + 1,
		           save_bottom - save_top + 1);

		int num = num_components;
		Component tmp[] = components;
		for (int i = 0; i < num; i++) {
			Component comp = tmp[i];
			if (comp.setupClipping(g)) {
				g.reset();
				// The origin is shifted by the scroll offsets so that components paint in content
				// coordinates.
				g.setOrigin(save_x + save_left - save_xpos, save_y + save_top - save_ypos);
				comp.paintIfVisible(g);
			}
		}
		if (layoutManager == null) {
			Component focused = getFocusedComponent();
			if (focused != null) {
				if (focused.canTakeFocus()) {
					// Drawn a second time, after the others, so the focused component ends up on
					// top.
					focused.paintIfVisible(g);
				}
			}
		}
		g.unlock(false);
		// Whether the scroll indicator is shown follows canScroll.
		Display.indicateScrollable(canScroll);
	}

	void moveCursor(int dir) {

		Component tmp[] = components;
		if (focusManager instanceof DefaultFocus) {
			int logicalHeight = ((PanelImpl)impl).logicalHeight;
			int height = getViewHeight();

			DefaultFocus defFocusManager = (DefaultFocus)focusManager;
			int next_index = defFocusManager.getNextFocusIndex(dir);
			int saved_index = defFocusManager.getFocusedIndex();

			Component focused = getFocusedComponent();
			int vis = -1;
			if (focused != null) {
				vis = getVisibility(focused);

				/* A partly visible component other than an anchor
				 * button is first scrolled fully into view. */
				boolean anchor_button = focused instanceof AnchorButton;
				// A partly visible non-anchor component that is cut off in the direction of travel
				// is first scrolled fully into view, with focus put back on it, and focus does not
				// move on this key press.
				if (!anchor_button) {
					if ((vis == 1 && dir == 1) ||
					    (vis == 2 && dir == -1)) {
						ensureVisible(focused);
						defFocusManager.setFocus(saved_index);
						return;
					}
				}
			}

			int saved_ypos = ypos;
			if (next_index != -1) {
				Component next = tmp[next_index];
				int next_vis = getVisibility(next);
				if (next_vis == 0) {
					defFocusManager.setFocus(next_index);
					return;
				} else {
					/* First, scroll */
					if (dir == 1) {
						// The scroll steps by one font line and is clamped to between 0 and
						// logicalHeight minus the view height; for example, with 300 and 100 and
						// ypos 190, a step of 12 gives 202, which is clamped to 200.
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
					// True when the focused anchor button still reaches past the view in the
					// direction of travel.
					boolean vis_traversing = focused instanceof AnchorButton &&
						(dir == 1 && (vis == 1 || vis == 3) || dir == -1 && (vis == 2 || vis == 3));
					int new_vis = getVisibility(next);
					if (new_vis != 0 &&
					    (vis_traversing || !(next instanceof AnchorButton) || new_vis == -1)) {
						// If the step has just brought the next component into view at its leading
						// edge, ypos snaps to show its whole edge with y_margin and focus moves to
						// it; otherwise ypos keeps the plain step.
						if (dir == -1 && next_vis != 1 && new_vis == 1) {
							ypos = next.y + next.height - height + y_margin;
							defFocusManager.setFocus(next_index);
						} else if (dir == 1 && next_vis != 2 && new_vis == 2) {
							ypos = next.y - y_margin;
							defFocusManager.setFocus(next_index);
						} else if (next_vis != 3 && new_vis == 3) {
							if (dir == -1) {
								ypos = next.y + next.height - height + y_margin;
							} else {
								ypos = next.y - y_margin;
							}
							defFocusManager.setFocus(next_index);
						}
					} else {
						// The next component is now fully visible, or it is an anchor button in
						// the same view, so focus moves to it directly.
						defFocusManager.setFocus(next_index);
					}
				}
			} else if (dir == 1) {
				// With no next focus candidate, the keys only scroll the view.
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
			focused = getFocusedComponent();
			if (focused != null) {
				// Allow focus on anchor buttons out of view
				if (!(focused instanceof AnchorButton) &&
				    (getVisibility(focused) != 0)) {
					next_index = defFocusManager.getNextFocusIndex(dir);
					if (next_index == -1) {
						defFocusManager.setFocus(-1);
					} else {
						focused.setFocused(false);
					}
				}
			}
			// A repaint is needed only if the scroll moved.
			if (saved_ypos != ypos) {
				repaint();
			}
		}
	}

	void processEvent(int type, int keyCode) {
		if (type == Display.KEY_PRESSED_EVENT || type == Display.KEY_RELEASED_EVENT) {
			Component focused = getFocusedComponent();
			// The focused component gets the event first, but only if it is on screen and shows
			// focus.
			if (focused != null && !offScreen(focused) && focused.focused) {
				// Give first shot to inner component
				if (focused.processEvent(type, keyCode)) {
					return;
				}
			}
			if (focusManager != null) {
				// Arrow keys are consumed on both press and release, but they move focus only on
				// press.
				if (keyCode == Display.KEY_UP || keyCode == Display.KEY_LEFT) {
					if (type == Display.KEY_PRESSED_EVENT) {
						moveCursor(-1);
					}
					return;
				} else if (keyCode == Display.KEY_DOWN || keyCode == Display.KEY_RIGHT) {
					if (type == Display.KEY_PRESSED_EVENT) {
						moveCursor(1);
					}
					return;
				}
			}
			if (keyCode == Display.KEY_SOFT1 || keyCode == Display.KEY_SOFT2) {
				fireSoftKeyEvent(type, keyCode);
			} else {
				fireKeyEvent(type, keyCode);
			}
		}
	}

	void fireComponentEvent(Component comp, int id, int value) {
		// Listener events are sent only while this panel is the current display.
		if (componentListener != null && Display.getCurrent() == this) {
			componentListener.componentAction(comp, id, value);
			return;
		}
	}
}
