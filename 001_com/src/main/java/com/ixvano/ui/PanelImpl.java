/*
 * Acts as the platform-side partner of a Panel and holds the content height that layout() sets.
 * update() clears the frame only before a full repaint and then delegates to the panel's paint().
 * shown() and hidden() notify tickers and visual presenters; shown() also works out the scroll
 * indicator and sets the focused look from whether the application is active, then forces a full
 * repaint.
 */
package com.ixvano.ui;

class PanelImpl extends FrameImpl {

	PanelImpl(Panel panel) {
		super(panel);
		this.panel = panel;
	}

	int getLogicalHeight() {
		if (logicalHeight == 0) {
			// A value of 0 means no height has been set yet, so the frame height minus the title
			// bar is used.
			return frame.height - panel.y0;
		}
		return logicalHeight;
	}

	void update(Graphics g) {
		if (panel.needFullPaint) {
			g.setColor(frame.bgcolor);
			g.fillRect(frame.x, frame.y, frame.width, frame.height);
		}
		frame.paint(g);
	}

	void shown()
	{
		showSoftLabel();
		boolean scrollable = panel.canScroll;
		int num = panel.num_components;
		Component tmp[] = panel.components;
		for (int i = 0; i < num; i++) {
			Component comp = tmp[i];
			if (comp instanceof Ticker) {
				((Ticker)comp).hidden();
			} else if (comp instanceof ListBox) {
				ListBox listBox = (ListBox)comp;
				if (listBox.focused && listBox.selecting) {
					// A focused list box whose selection popup is open also turns the scroll
					// indicator on.
					scrollable = true;
				}
			} else if (comp instanceof VisualPresenter) {
				((VisualPresenter)comp).shown();
			}
		}
		boolean active = IApplication.isActive();
		if (!active) {
			// The indicator and the focused look are both turned off while the application is not
			// active.
			scrollable = false;
		}
		Display.indicateScrollable(scrollable);

        	Component focused = panel.getFocusedComponent();
		if (focused != null) {
			focused.setFocused(active);
		}
		panel.needFullPaint = true;
		panel.repaint();
	}

	void hidden()
	{
		int num = panel.num_components;
		Component tmp[] = panel.components;
		for (int i = 0; i < num; i++) {
                	Component comp = tmp[i];
                	if (comp instanceof VisualPresenter) {
				((VisualPresenter)comp).hidden();
			} else if (comp instanceof Ticker) {
				((Ticker)comp).hidden();
			}
		}
	}

	void disabled() {
		Component focused = panel.getFocusedComponent();
		if (focused != null) {
			// Only the focused look is cleared; the focus index stays unchanged.
			focused.setFocused(false);
			focused.repaint();
		}
	}

	Panel panel;
	int logicalHeight;
}
