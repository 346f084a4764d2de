/*
 * Lays out a panel's components in rows, following a tree of HTMLElements built by begin, br and
 * end, with alignment and paragraph tags in the manner of HTML. Calls to begin and end open and
 * close elements, and addComponent puts each component into the element that is open at the time.
 * layout starts from the root of that tree and walks it recursively. Pending components collect in
 * a shared Vector, and processComponents wraps them into rows whose widths fit the panel. It
 * advances the shared ypos as it goes, and bp[0] records whether the last thing placed was inside
 * a paragraph, after one or after a BR.
 */
package com.ixvano.ui;

import java.util.Enumeration;
import java.util.Vector;

/**
 * HTML 風のタグ指定でパネル上のコンポーネントを配置するレイアウトマネージャです。
 */
public
class HTMLLayout extends AbstractLayout {
	/**
	 * タグ名 "CENTER"。
	 */
	public static final String CENTER = "CENTER";
	/**
	 * タグ名 "LEFT"。
	 */
	public static final String LEFT = "LEFT";
	/**
	 * タグ名 "RIGHT"。
	 */
	public static final String RIGHT = "RIGHT";
	/**
	 * タグ名 "P"。
	 */
	public static final String P = "P";
	/**
	 * タグ名 "BR"。
	 */
	private static final String BR = "BR";

	/**
	 * x_margin and y_margin are the gaps between components in a row and between rows; br_height
	 * and p_height are extra vertical space. P_IN, P_OUT and BR_OUT are the values of the bp[0]
	 * state, and 0 means none.
	 */
	private static final int x_margin	= 2;
	private static final int y_margin	= 1;
	private static final int br_height	= 3;
	private static final int p_height	= 3;
	private static final int P_IN		= 1;
	private static final int P_OUT		= 2;
	private static final int BR_OUT		= 3;

	private Panel panel;
	/**
	 * Points at the element that is currently open, not at the root; it starts as a LEFT root with
	 * no parent.
	 */
	private HTMLElements elements = new HTMLElements(
		null, LEFT);
	private int ypos;

	/**
	 * 指定したタグの開始を指示します。
	 * @param tag タグ名
	 * @return なし
	 */
	public void begin(String tag) {
		if (tag != null) tag =
			tag.toUpperCase();

		// Mapping the upper-cased name back to the shared constant lets layout and
		// processComponents compare tags with ==; any other name, or null, is refused.
		if (CENTER.equals(tag))
			tag = CENTER;
		else if (LEFT.equals(tag))
			tag = LEFT;
		else if (RIGHT.equals(tag))
			tag = RIGHT;
		else if (P.equals(tag))
			tag = P;
		else
			throw new IllegalArgumentException(
			"Invalid tag name");

		// The new element is added as a child of the open element and then becomes the open
		// element itself, so end can return to its parent.
		HTMLElements e = new HTMLElements(
			elements, tag);
		elements.add(e);
		elements = e;
	}

	/**
	 * 改行 (HTML BRタグに相当) を指定します。
	 * @return なし
	 */
	public void br() {
		elements.add(
			new HTMLElements(elements, BR));
	}

	/**
	 * 直前のタグに対応する終了を指示します。
	 * @return なし
	 */
	public void end() {
		// Calling end with the root open has no parent to return to, so it fails.
		if (elements.parent == null)
			throw new UIException(UIException.ILLEGAL_STATE,
				"Too many end method");

		if (elements.depth > 4)
			throw new UIException(UIException.ILLEGAL_STATE,
				"Too many nested method");

		elements = elements.parent;
	}

	void setPanel(Panel p) {
		// Starts a fresh LEFT tree, unhooks the previous panel, then adds the new panel's existing
		// components to the root in their index order.
		this.elements = new HTMLElements(
			null, LEFT);

		if (panel != null)
			panel.setLayoutManager(null);

		panel = p;
		int n = p.num_components;
		Component[] components = p.components;
		for (int i = 0; i < n; i++)
			addComponent(components[i]);
	}

	void addComponent(Component c) {
		elements.add(c);
	}

	void layout() {
		if (panel == null)
			return;

		// elements may be a nested open element, so the walk climbs to the root before laying out.
		HTMLElements e = elements;
		while (e.parent != null)
			e = e.parent;

		if (elements.depth > 4)
			throw new UIException(UIException.ILLEGAL_STATE,
				"Too many nested method");

		ypos = panel.y_margin;
		layout(e, new int[1], LEFT, new Vector());

		boolean canScroll = false;
		// With no components the logical height is left alone and scrolling stays off. Otherwise
		// the final ypos becomes the logical height, and scrolling is on only when that exceeds
		// the panel height.
		if (panel.num_components > 0) {
			int pheight = ypos;
			panel.setLogicalHeight(pheight);
			canScroll = pheight > panel.height;
		}

		panel.canScroll = canScroll;
	}

	void processComponents(
	String align,
	Vector vector) {
		int lmargin = panel.x_margin;
		int tmargin = panel.y_margin;
		int width2 = panel.right - panel.left + 1;
		int maxWidth = width2 - lmargin * 2;

		// Callers pass only a non-empty vector, because elementAt(p) after the loop needs at least
		// one entry. Take maxWidth 100, x_margin 2 and widths 40, 40, 40: the first two fit (w =
		// 82), but 82+2+40 = 124 exceeds 100, so a row is closed and the third starts a new one.
		int n = vector.size();
		int xpos = lmargin;
		int ystart = ypos;
		int ypos2 = ypos;

		boolean first = true;
		int p = 0;
		int w = 0;
		int h = 0;
		for (int i = 0; i < n; i++) {
			Component c = (Component)
				(vector.elementAt(i));

			c.layout();
			int cw = c.width;
			int ch = c.height;
			// The first component always fits, even if it is wider than maxWidth, so every row
			// holds at least one component. p marks where the current row begins, w its width and
			// h its tallest height.
			if (!first && w + x_margin + cw > maxWidth) {
				if (align == LEFT)
					xpos = lmargin;
				else if (align == RIGHT)
					xpos = width2 - lmargin - w;
				else if (align == CENTER)
					xpos = lmargin + (maxWidth - w) / 2;

				Component c2 =
					(Component)
					vector.elementAt(p);
				c2.x = xpos;
				c2.y = ypos2 + (h - c2.height) / 2;
				xpos += c2.width;
				for (int j = p + 1; j < i; j++) {
					xpos += x_margin;
					c2 = (Component)
						vector.elementAt(j);
					c2.x = xpos;
					c2.y = ypos2 + (h - c2.height) / 2;
					xpos += c2.width;
				}

				ypos2 += h + y_margin;
				p = i;
				w = cw;
				h = ch;
			}
			else {
				if (h < ch)
					h = ch;

				w += cw;
				if (!first)
					w += x_margin;

				first = false;
			}
		}

		// Places the last row. With CENTER, lmargin 2, maxWidth 100 and w 82, xpos = 2 + 9 = 11;
		// each component is centred vertically within the row height h.
		if (align == LEFT)
			xpos = lmargin;
		else if (align == RIGHT)
			xpos = width2 - lmargin - w;
		else if (align == CENTER)
			xpos = lmargin + (maxWidth - w) / 2;

		Component c = (Component)
			vector.elementAt(p);
		c.x = xpos;
		c.y = ypos2 + (h - c.height) / 2;
		xpos += c.width;
		for (int i = p + 1; i < n; i++) {
			xpos += x_margin;
			c = (Component)
				vector.elementAt(i);
			c.x = xpos;
			c.y = ypos2 + (h - c.height) / 2;
			xpos += c.width;
		}

		// Moves ypos past every row placed here plus one y_margin.
		ypos += (ypos2 - ystart) + h
			+ y_margin;
	}

	void process_P() {
		ypos += p_height;
	}

	void process_BR(boolean nth) {
		if (nth)
			ypos += br_height;
	}

	void layout(HTMLElements e, int[] bp,
	String align, Vector vector) {
		String tag = e.tag;
		Vector v = e.elements;
		// In an alignment element, a child with the same tag keeps collecting into the same rows.
		// A child with a different tag first flushes the pending components, adding a paragraph
		// gap when bp says a paragraph came just before.
		if (tag == LEFT || tag == RIGHT || tag == CENTER) {
			Enumeration en;

			en = v.elements();
			while (en.hasMoreElements()) {
				Object obj = en.nextElement();

				if (obj instanceof HTMLElements) {
					HTMLElements e2 = (HTMLElements) obj;

					if (e2.tag != tag && vector.size() > 0) {
						if (bp[0] == P_OUT || bp[0] == P_IN)
							process_P();

						bp[0] = 0;
						processComponents(tag, vector);
						vector.removeAllElements();
					}

					layout(e2, bp, tag, vector);
				}
				else
					vector.addElement(obj);
			}

			if (vector.size() > 0) {
				if (bp[0] == P_OUT || bp[0] == P_IN)
					process_P();

				bp[0] = 0;
				processComponents(tag, vector);
			}
		}
		else if (tag == P) {
			// A paragraph keeps the alignment it inherits. It flushes the pending components
			// before each child element, and adds the gap only when it is not already inside a
			// paragraph. On exit bp becomes P_OUT, so the next content adds another gap.
			Enumeration en = v.elements();

			while (en.hasMoreElements()) {
				Object obj = en.nextElement();

				if (obj instanceof HTMLElements) {
					if (vector.size() > 0) {
						if (bp[0] != P_IN)
							process_P();

						bp[0] = P_IN;
						processComponents(align, vector);
						vector.removeAllElements();
					}

					layout((HTMLElements) obj, bp, align, vector);
				}
				else
					vector.addElement(obj);
			}

			if (vector.size() > 0) {
				if (bp[0] != P_IN)
					process_P();
				processComponents(align, vector);
			}

			bp[0] = P_OUT;
		}
		else if (tag == BR) {
			// A BR right after a paragraph adds the paragraph gap. It adds br_height only when it
			// follows another BR, so a single BR just breaks the row.
			if (bp[0] == P_OUT)
				process_P();

			process_BR(bp[0] == BR_OUT);
			bp[0] = BR_OUT;
		}

		// Empties the shared vector so components already placed are not placed again by the
		// caller.
		vector.removeAllElements();
	}
}
