/*
 * Lays out a panel's components as a tree of alignment and paragraph blocks, in the manner of
 * simple HTML. Calls to begin, end and br build the tree, and addComponent appends each component
 * to whichever block is currently open. The layout method walks the tree from its root, collecting
 * components into a shared Vector and flushing them as wrapped, aligned lines through
 * processComponents. P and BR add vertical gaps based on the panel font height. A two-slot state
 * array passed through the recursion records what the last element emitted, and whether a child
 * block repeats its parent's tag, so that the child's components stay in the parent's run.
 */
package com.ixvano.ui;

import java.util.Enumeration;
import java.util.Vector;

public class HTMLLayout extends AbstractLayout {
    public static final String CENTER = "CENTER";
    public static final String LEFT = "LEFT";
    public static final String RIGHT = "RIGHT";
    public static final String P = "P";
    private static final String BR = "BR";

    private static final int x_margin = 2;
    private static final int y_margin = 1;
    
    private HTMLElements elements;
    private int ypos;
    private Panel panel;

    public HTMLLayout() {
	this.elements = new HTMLElements(null, LEFT);
    }

    public void br() {
	elements.add(new HTMLElements(elements, BR));
    }

    public void begin(String tag) {
	if (tag == null)
	    throw new NullPointerException();
	String newTag = tag.toUpperCase();
	// The upper-cased tag is replaced by the matching constant because layout compares tags with
	// ==, so "center" must become the very CENTER instance.
	if (CENTER.equals(newTag)) {
	    newTag = CENTER;
	} else if (LEFT.equals(newTag)) {
	    newTag = LEFT;
	} else if (RIGHT.equals(newTag)) {
	    newTag = RIGHT;
	} else if (P.equals(newTag)) {
	    newTag = P;
	} else {
	    throw new IllegalArgumentException("Invalid tag name");
	}
	// Nesting is limited by the depth of the currently open block; an open block of depth 4 or
	// more cannot get a child.
	if (elements.depth >= 4)
	    throw new UIException(UIException.ILLEGAL_STATE,
	                          "Too many nested method");
	HTMLElements e = new HTMLElements(elements, newTag);
	elements.add(e);
	elements = e;
    }

    public void end() {
	// Only the root has no parent, so an end without a matching begin throws rather than leaving
	// elements null.
	if (elements.parent == null) 
	    throw new UIException(UIException.ILLEGAL_STATE,
	                          "Too many end method");
	elements = elements.parent;
    }

    void setPanel(Panel p) {
	// Any earlier begin/end structure is discarded; the panel's existing components are re-added
	// flat into a fresh LEFT root.
	elements = new HTMLElements(null, LEFT);
	if (panel != null) {
	    panel.setLayoutManager(null);
	}
	panel = p;
	int max = p.num_components;
	Component[] cs = p.components;
	for (int i = 0; i < max; i++) {
	    addComponent(cs[i]);
	}
    }

    void addComponent(Component c) {
	elements.add(c);
    }

    void layout() {
	if (panel == null) return;
	HTMLElements e = elements;
	while (e.parent != null) e = e.parent;
	if (e.depth > 4)
	    throw new UIException(UIException.ILLEGAL_STATE, 
	                          "Too many nested method");
	ypos = panel.y_margin;
	layout(e, new int[]{0, 0}, LEFT, new Vector());
	boolean canScroll = false;
	// The logical height is the final ypos; scrolling is enabled only when there are components
	// and they run past the panel height.
	if (panel.num_components > 0) {
	    int logicalHeight = ypos;
	    panel.setLogicalHeight(logicalHeight);
	    canScroll = (logicalHeight > panel.height);
	}
	panel.canScroll = canScroll;
    }

    // Places the collected components line by line, wrapping when a line
    // would exceed the panel width, and advances ypos past them.
    void processComponents(String arrangement, Vector cv) {
	int cvsize = cv.size();
	// Precondition: cv is not empty, since the final placement reads
	// cv.elementAt(index_line_first); every caller checks cv.size() first.
	int xline = panel.x_margin;
	int xpos = xline;
	int wxpos = panel.right - panel.left + 1;
	// wall is the usable width between the panel margins; for left 0, right 239 and a margin of 2,
	// wxpos is 240 and wall is 236.
	int wall = wxpos - xline * 2;
	int ypos = this.ypos;
	int init_ypos = ypos;
	int y_height = 0;
	int x_width = 0;
	int index_line_first = 0;
	boolean empty_line = true;
	for (int i = 0; i < cvsize; i++) {
	    Component c = (Component) cv.elementAt(i);
	    c.layout();
	    int c_width = c.width;
	    int c_height = c.height;
	    int n_width = c_width;
	    if (empty_line == false) {
		n_width += HTMLLayout.x_margin + x_width;
	    }
	    // A wrap happens only on a non-empty line, so a component wider than wall still gets a
	    // line of its own. With wall 236, widths 100, 100 and 50 fit as 100, then 202, then 254,
	    // so the third component wraps and the first two are placed.
	    if (empty_line == false && n_width > wall) {
		if (arrangement == LEFT) {
		    xpos = xline;
		} else if (arrangement == RIGHT) {
		    xpos = wxpos;
		    xpos -= xline + x_width;
		} else if (arrangement == CENTER) {
		    // With CENTER, a 50-wide line gets xpos = 2 + (236 - 50) / 2 = 95.
		    int pre_xpos = wall;
		    pre_xpos -= x_width;
		    xpos = xline + pre_xpos / 2;
		}
		c = (Component) cv.elementAt(index_line_first);
		c.x = xpos;
		c = (Component) cv.elementAt(index_line_first);
		// Each component is centred vertically within the tallest height of its line.
		c.y = ypos + (y_height - c.height) / 2;
		xpos += c.width;
		for (int k = index_line_first + 1; k  < i; k++) {
		    c = (Component) cv.elementAt(k);
		    xpos += HTMLLayout.x_margin;
		    c.x = xpos;
		    c = (Component) cv.elementAt(k);
		    c.y = ypos + (y_height - c.height) / 2;
		    xpos += c.width;
		}
		ypos += y_height + HTMLLayout.y_margin;
		index_line_first = i; 
		x_width = c_width;
		y_height = c_height;
	    } else {
		if (c_height > y_height) {
		    y_height = c_height;
		}
		if (empty_line == false) {
		    x_width += HTMLLayout.x_margin;
		}
		x_width += c_width;
		empty_line = false;
	    }
	}
	// The last line is still pending after the loop and is placed here with the same alignment
	// rules.
	if (arrangement == LEFT) {
	    xpos = xline;
	} else if (arrangement == RIGHT) {
	    xpos = wxpos;
	    xpos -= xline + x_width;
	} else if (arrangement == CENTER) {
	    int pre_xpos = wall;
	    pre_xpos -= x_width;
	    xpos = xline + pre_xpos / 2;
	}
	Component c = (Component) cv.elementAt(index_line_first);
	c.x = xpos;
	c.y = ypos + (y_height - c.height) / 2;
	xpos += c.width;
	for (int k = index_line_first + 1; k  < cvsize; k++) {
	    c = (Component) cv.elementAt(k);
	    xpos += HTMLLayout.x_margin;
	    c.x = xpos;
	    c.y = ypos + (y_height - c.height) / 2;
	    xpos += c.width;
	}
        ypos += y_height + HTMLLayout.y_margin;
	// The local ypos is advanced past every placed line, and the total advance is written back to
	// the field.
	this.ypos += ypos - init_ypos;
    }

    void process_P() {
	ypos += panel.initFont.getHeight() - 1;
    }

    void process_BR(boolean p_out) {
	// The break adds height only when the caller says no line of components was just emitted,
	// because processComponents has already moved ypos past that line.
	if (p_out)
	    ypos += panel.initFont.getHeight();
    }

    // Values of state[0]: what the last processed element left behind.
    private static final int P_IN = 1;
    private static final int P_OUT = 2;
    private static final int BR_OUT = 3;
    private static final int NOM_OUT = 4;

    /**
     * state[0] holds one of the P_IN, P_OUT, BR_OUT or NOM_OUT values, or 0. state[1] is set by a
     * parent whose child repeats its tag; it is read and cleared on entry.
     */
    void layout(HTMLElements elements, int[] state,
                String arrangement, Vector cv) {
	String tag = elements.tag;
	Vector elements_v = elements.elements;
	int sameTagAsParent = 0;
	if (state[1] != 0) sameTagAsParent = 1;
	state[1] = 0;
	if (tag == HTMLLayout.CENTER || tag == HTMLLayout.LEFT
								|| tag == HTMLLayout.RIGHT) {
	    Enumeration e = elements_v.elements();
	    while (e.hasMoreElements()) {
		Object o = e.nextElement();
		if (o instanceof HTMLElements) {
		    HTMLElements el = (HTMLElements) o;
		    // Pending components are flushed before a child with a different tag, with a paragraph
		    // gap first if a paragraph was just opened or closed. A child with the same tag
		    // instead inherits the pending run.
		    if (el.tag != tag) {
			if (cv.size() > 0) {
			    if (state[0] == P_OUT || state[0] == P_IN) 
									process_P();
			    state[0] = NOM_OUT;
			    processComponents(tag, cv); 
			    cv.removeAllElements();
			} else  if (state[0] == NOM_OUT)
			    state[0] = 0;
		    } else {
			state[1] = 1;
		    }
		    layout(el, state, tag, cv);
		} else {
		    cv.addElement(o);
		}
	    }
	    if (cv.size() > 0) {
		if (state[0] == P_OUT || state[0] == P_IN) 
							process_P();
		state[0] = 0;
		// A block that repeats its parent's tag leaves its components in cv for the parent to
		// flush.
		if (sameTagAsParent == 0)
		    processComponents(tag, cv); 
	    }
	} else if (tag == HTMLLayout.P) {
	    boolean gapPlaced = false;
	    Enumeration e = elements_v.elements();
	    while (e.hasMoreElements()) {
		Object o = e.nextElement();
		if (o instanceof HTMLElements) {
		    HTMLElements el = (HTMLElements) o;
		    // Within a paragraph, components gathered before a nested element get the paragraph's
		    // top gap once.
		    if (cv.size() > 0) {
			if (gapPlaced == false) {
			    process_P();
			    state[0] = NOM_OUT;
			}
			gapPlaced = true;
			processComponents(arrangement, cv); 
			cv.removeAllElements();
		    } else  {
			state[0] = P_IN;
		    }
		    layout(el, state, arrangement, cv);
		    // A nested element that ended in a line output, a break or nothing counts as having
		    // supplied the top gap.
		    if (gapPlaced == false) {
			if (state[0] == 0 || state[0] == NOM_OUT
									|| state[0] == BR_OUT)
			    gapPlaced = true;
		    }
		} else {
		    cv.addElement(o);
		}
	    }
	    if (cv.size() > 0) {
		// The closing flush adds a gap if none was placed yet, or if the last child was itself a
		// paragraph.
		if (gapPlaced == false || state[0] == P_OUT)
		    process_P();
		processComponents(arrangement, cv); 
	    }
	    state[0] = P_OUT;
	} else if (tag == HTMLLayout.BR) {
	    if (state[0] == P_OUT || state[0] == P_IN)
						process_P();
	    process_BR(state[0] != NOM_OUT);
	    state[0] = BR_OUT;
	}
	// cv is cleared here unless this block shares its parent's tag, in which case its contents
	// still belong to the parent's run.
	if (sameTagAsParent == 0) cv.removeAllElements();
    }

}
