/*
 * Shows a ListBox's items in a bordered Panel placed over it, cutting the row count to fit the
 * screen and moving up to stay on screen. For example, with a screen 160 high, a font 12 high, 8
 * rows and y 90, the height is 100, so y becomes 59. Arrow keys move the selection one row and
 * shift startRow to keep it in the window. paint() redraws either the whole list or only the
 * cursor rows.
 */
package com.ixvano.ui;

class PopupMenu extends Panel {

	ListBox listBox;

	PopupMenu(ListBox listBox) {
		super(listBox.panel);
		this.listBox = listBox;
		x = listBox.x;
		y = listBox.y;
		width = listBox.width;
		int fontHeight = Font.defaultHeight;
		int screenHeight = Display.getHeight();
		if (listBox.rows * fontHeight + 4 > screenHeight) {
			// Recalculate rows to fit screen
			listBox.rows = (screenHeight - 4) / fontHeight;
		}
		int listHeight = listBox.rows * fontHeight + 4;
		if (y + listHeight > screenHeight - 1) {
			y = screenHeight - listHeight - 1;
		}
		height = listHeight;
		color = listBox.color;
		impl.setBorder(1);
	}

	void moveCursor(int dir) {
		int selectedIndex = listBox.selectedIndex;
		if (selectedIndex > 0 && dir < 0) {
			selectedIndex--;
			// A full repaint is needed only when the visible window shifts; otherwise just the
			// cursor rows are redrawn.
			if (listBox.startRow > selectedIndex) {
				listBox.startRow = selectedIndex;
				needFullPaint = true;
			} else {
				needFullPaint = false;
			}
			listBox.selectIndex(selectedIndex);
			listBox.cursorPos = selectedIndex;
			repaint();
		} 
		if (selectedIndex < listBox.items.size() - 1 && dir > 0) {
			selectedIndex++;
			int rows = listBox.rows;
			if (listBox.startRow + rows <= selectedIndex) {
				listBox.startRow = selectedIndex - rows + 1;
				needFullPaint = true;
			} else {				
				needFullPaint = false;
			}
			listBox.selectIndex(selectedIndex);
			listBox.cursorPos = selectedIndex;
			repaint();
		}
	}

	void paint(Graphics g) {
		g.lock();
		if (needFullPaint) {
			super.paint(g);
			listBox.paintList(g, x + 2, y + 2, width);
		} else {
			int width = this.width;
			int cursorPos = listBox.cursorPos;
			// The first call passes the previously painted cursor position and the second the new
			// one, so only the affected rows are redrawn.
			listBox.paintListItem(g, x + 2, y + 2, width, cursorPos, listBox.cursorPosPainted);
			listBox.paintListItem(g, x + 2, y + 2, width, cursorPos, cursorPos);
			// This resets the flag so that a full repaint is the default again.
			needFullPaint = true;
		}
		g.unlock(false);
		Display.indicateScrollable(listBox.items.size() > listBox.rows);
	}

}
