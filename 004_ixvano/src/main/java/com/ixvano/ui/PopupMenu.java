/*
 * Draws a list box's choices as a bordered panel that takes the list's position, width and colour,
 * fits itself on screen and moves the selection one row at a time. It writes the list box's rows,
 * startRow, selected index and cursorPos directly. paint then redraws either the whole list or
 * only the previously painted row and the current one.
 */
package com.ixvano.ui;

/**
 * リストボックスの選択肢を表示するポップアップメニュー
 */
class PopupMenu extends Panel {

    ListBox listBox;
    Font userFont;

    PopupMenu(ListBox listbox, Font userFont) {
        super(listbox.panel);
        listBox = listbox;
        x = listBox.x;
        y = listBox.y;
        width = listBox.width;
        if (listBox.panel != null) {
            y += listBox.panel.y0;
        }
        this.userFont = userFont;
        int font_h = this.userFont.getHeight();
        int dispH = Display.getHeight();
        // 行数が収まらない際には縮小する．
        if (listBox.rows * font_h + 4 > dispH) {
            listBox.rows =  (dispH - 4) / font_h;
        }
        int height = listBox.rows * font_h + 4;
        if (y + height > dispH - 1) {
            y = dispH - height - 1;
        }
        this.height = height;
        color = listBox.color;
        // 枠 1 ピクセル分がある
        impl.setBorder(1);
    }

    void moveCursor(int dir) {
        int tmpIndex = listBox.selectedIndex;
        // The sign of dir makes up and down exclusive, and at either end of the list nothing
        // changes or repaints. Scrolling the window forces a full repaint; otherwise only two rows
        // are redrawn.
        if (tmpIndex > 0 && dir < 0) {
            tmpIndex--;
            if (listBox.startRow > tmpIndex) {
                listBox.startRow = tmpIndex;
                needFullPaint = true;
            } else {
                needFullPaint = false;
            }
            listBox.selectIndex(tmpIndex);
            listBox.cursorPos = tmpIndex;
            repaint();
        }
        if (tmpIndex < listBox.items.size() - 1 && dir > 0) {
            tmpIndex++;
            int nRows = listBox.rows;
            if (listBox.startRow + nRows <= tmpIndex) {
                listBox.startRow = tmpIndex - nRows + 1;
                needFullPaint = true;
            } else {
                needFullPaint = false;
            }
            listBox.selectIndex(tmpIndex);
            listBox.cursorPos = tmpIndex;
            repaint();
        }
    }

    public void paint(Graphics g) {
        g.lock();
        g.setFont(this.userFont);
        if (needFullPaint) {
            super.paint(g);
            listBox.paintList(g, x + 2, y + 2, width);
        } else {
            int g_width = width;
            int cursor = listBox.cursorPos;

            // 前回描画したカーソル位置の項目と現在の項目のみ描画し直す
            listBox.paintListItem(g, x + 2, y + 2, g_width, cursor, listBox.cursorPosPainted);
            listBox.paintListItem(g, x + 2, y + 2, g_width, cursor, cursor);
            // Resetting after a partial paint means any later paint not set up by moveCursor
            // within the window redraws everything.
            needFullPaint = true;
        }
        g.unlock(false);
        Display.indicateScrollable(listBox.items.size() > listBox.rows);
    }
}
