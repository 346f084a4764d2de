/*
 * Implements a list box that holds String or XString items and draws them as a scrolling list,
 * radio buttons, check boxes, a numbered list, or a one-line choice that opens a popup. Each added
 * item appends one slot to items, selectedItems and capsuledItems. Selection changes go through
 * selectIndex and deselectIndex, and scrolling is done by ensureVisible or moveCursor adjusting
 * startRow. In processEvent the selecting flag switches modes: the first SELECT release enters
 * selection mode, later keys move the cursor, select or leave, and several public mutators do
 * nothing while it is set. Held arrow keys start a MoveCursorThread that repeats cursor moves, and
 * the shared cursorThreadRun flag makes processEvent ignore keys meanwhile, while needFullPaint
 * and cursorPosPainted let a single cursor step redraw only two rows.
 */
package com.ixvano.ui;

import com.ixvano.lang.XString;

import java.util.Vector;

/**
 * 順序付けされたリストからプレゼンテーションのための
 * インタフェースを提供するコンポーネントを表す
 * クラスです。
 * 
 * 
 * 
 */
public final class ListBox extends Component implements Interactable {


    /**
     * 単一選択スクロールリストの生成を指定する定数です。
     */
    public final static int SINGLE_SELECT = 0;

    /**
     * 排他選択リストの生成を指定する定数です。
     */
    public final static int RADIO_BUTTON = 1;

    /**
     * 複数選択リストの生成を指定する定数です。
     */
    public final static int CHECK_BOX = 2;

    /**
     * 単一選択ナンバードリストの生成を指定する定数です。
     */
    public final static int NUMBERED_LIST = 3;

    /**
     * 複数選択スクロールリストの生成を指定する定数です。
     */
    public final static int MULTIPLE_SELECT = 4;

    /**
     * コンボドロップダウンリストの生成を指定する定数です。
     */
    public final static int CHOICE = 5;


    /**
     * List style, one of the six constants above; assigned only in the constructor.
     */
    private int type;
    /**
     * True once the row count comes from the caller, through the two-argument constructor or
     * setSize on a non-CHOICE list; while false, rows follows the item count and layout clamps it
     * to the space available.
     */
    private boolean rowsSpecified;

    /**
     * Monitor held by every MoveCursorThread of this list while it runs, so only one auto-repeat
     * loop moves the cursor at a time.
     */
    private Object cursorLock = new Object();
    /**
     * Set by the running MoveCursorThread for as long as an arrow key is held; processEvent drops
     * key input while it is true so a repeat and a direct key press do not both move the cursor.
     */
    private boolean cursorThreadRun = false;

    /*package*/
    int rows;
    /**
     * Item texts in display order; each element is either a String or an XString, and
     * capsuledItems tells which.
     */
    Vector items;
    /**
     * Index of the selected item, or in multi-select lists the smallest selected index; -1 when
     * nothing is selected.
     */
    int selectedIndex;
    /**
     * Item under the selection cursor; -1 until a move or selection places it, and reset to -1
     * when the items are replaced or cleared.
     */
    int cursorPos;
    /**
     * Index of the item drawn in the top visible row; the window shows items startRow through
     * startRow + rows - 1.
     */
    int startRow = 0;
    /**
     * Selection flags beside items: a non-null entry (this list itself) marks the item at that
     * index as selected, null marks it unselected.
     */
    Vector selectedItems;
    /**
     * True while the user is in selection mode, either the inline cursor of a scroll list or the
     * CHOICE popup; key handling and painting change behaviour on it.
     */
    boolean selecting = false;

    /**
     * When true the next update repaints the whole component; moveCursor clears it for a step
     * inside the visible window so update redraws only the old and new cursor rows, after which it
     * is set back.
     */
    boolean needFullPaint = true;
    /**
     * Index of the row last drawn with the cursor highlight, so a partial update can redraw that
     * row plain; -1 until the first highlight.
     */
    int cursorPosPainted = -1;

    /**
     * Beside items: non-null (this list) marks an XString entry, null a String entry; getItem,
     * getXItem and the painters use it to pick the cast.
     */
    Vector capsuledItems;

    /**
     * 表示行数未指定のListBox クラスの コンストラクタです。
     * このコンストラクタを使用されたリストボックスの表示行数は 0 に設定されます。
     * @param type リストボックスの種類
     * @exception IllegalArgumentException 不正な type を指定した場合
     */
    public ListBox(int type) {
        super();

        // Rejects any type outside 0..5, the range covered by the constants above.
        if (type < SINGLE_SELECT || type > CHOICE) {
            throw new IllegalArgumentException("Invalid listbox type");
        }

        this.type = type;
        items = new Vector();
        // Nothing is selected and no cursor exists until items arrive; rows keeps its default of 0
        // until appendItem or layout changes it.
        selectedIndex = -1;
        cursorPos = -1;
        selectedItems = new Vector();
        capsuledItems = new Vector();

        int h, w;
        // Default size fits one text row plus a 2-pixel margin above and below, across the display
        // width less 2 pixels; e.g. a 16-pixel font gives a default height of 20.
        h = userFont.getHeight() + 4;
        setDefaultHeight(h);
        w = Display.getWidth() - 2;
        setDefaultWidth(w);
    }


    /**
     * 表示行数指定した ListBox インスタンスを作成します。
     * 表示領域外の項目はスクロールして選択できます。
     * @param type リストボックスの種類
     * @param rows 物理的な描画領域の行数
     * @exception IllegalArgumentException 不正な type を指定した場合
     */
    public ListBox(int type, int rows) {
        // Delegates to the one-argument constructor for the type check and vector setup, then
        // overrides the row count and default height.
        this(type);
        if (rows < 0) {
            throw new IllegalArgumentException("Listbox rows is negative");
        }
        selectedIndex = -1;
        rowsSpecified = true;
        // A request for 0 rows becomes one row.
        if (rows == 0) {
            rows = 1;
        }
        this.rows = rows;
        int h, w;
        // Only non-CHOICE lists grow with rows; a CHOICE list shows a single line, e.g. rows 3
        // with a 16-pixel font gives height 52 for a scroll list but 20 for a CHOICE.
        if (type != CHOICE) {
            h = userFont.getHeight() * rows + 4;
        } else {
            h = userFont.getHeight() + 4;
        }
        setDefaultHeight(h);
        w = Display.getWidth() - 2;
        setDefaultWidth(w);
    }


    /**
     * リストボックスの大きさを変更します。
     * リストボックスがパネルに関連付けられたら再配置されます。
     * @param width 変更後の幅(ピクセル)
     * @param height 変更後の高さ(ピクセル)
     * @exception IllegalArgumentException width または height に負数を指定
     */
    public void setSize(int width, int height) {
        if (width < 0 || height < 0) {
            throw new IllegalArgumentException("Width or height is negative");
        }

        // Size fields and row count change under the component's monitor; layout may then shrink
        // width and height to the panel or display area.
        synchronized (this) {
            this.width = width;
            this.height = height;
            explicitSize = true;
            layout();
            // CHOICE タイプ以外は高さから表示行数を求める
            if (type != CHOICE) {
                rowsSpecified = true;
                // Derives rows from the inner height, e.g. height 52 with a 16-pixel font gives
                // (52 - 4) / 16 = 3 rows; marking rows as specified stops later appends from
                // changing it.
                rows = (this.height - 4) / userFont.getHeight();
                if (rows == 0) {
                    rows = 1;
                }
            }
        }
        // If the selected index is not below the new row count, reselecting it runs ensureVisible
        // to scroll it into view; with no selection (-1) the test is false.
        if (rows <= getSelectedIndex()) {
            selectIndex(getSelectedIndex());
            repaint();
        }
        // The panel re-runs its layout since the list's size has changed.
        if (panel != null) panel.layout();
    }

    /**
     * リストボックスの有効無効を設定します。
     * パネルに割り当てられていて、リストがユーザに選択されている状態時
     * （setVisible メソッドと同じ）には変更されません。
     * @param enable 有効にする場合 true
     */
    public void setEnabled(boolean enable) {
        // Enabled state is left unchanged while selecting, so the list cannot be disabled during a
        // selection.
        if (!selecting) super.setEnabled(enable);
    }


    /**
     * 可視状態を設定します。
     * ユーザに選択されている状態時（setEnabled メソッドと同じ）には変更されません。
     * @param visible 可視状態にする場合 true
     */
    public void setVisible(boolean visible) {
        if (!selecting) super.setVisible(visible);
    }


    /**
     *  フォーカスを要求します。
     */
    public void requestFocus() {
        super.requestFocus();
    }


    /**
     * 指定した String 配列をリストに設定します。
     * 選択項目の状態は全てクリアされます。
     * 表示行数指定されている場合は表示行数は変更されなません。
     * 表示行数未指定の場合は items の size が設定されます。
     * setItems(XString[]) とは排他的です。
     * パネルに割り当てられていて、リストがユーザに選択されている状態時
     * （setVisible メソッドと同じ）には項目は変更されません。
     * @param items 表示項目
     * @exception NullPointerException items に null を指定した場合
     */
    public void setItems(String[] items) {
        // Ignored while selecting, so the items and indices that processEvent is using do not
        // change under it.
        if (selecting) return;
        if (items == null) {
            throw new NullPointerException();
        }
        // Clears all three vectors and resets selection, cursor and scroll; a row count not set by
        // the caller drops to 0 so appendItem can rebuild it from the item count.
        this.items.removeAllElements();
        selectedItems.removeAllElements();
        capsuledItems.removeAllElements();

        selectedIndex = -1;
        cursorPos = -1;
        startRow = 0;
        if (!rowsSpecified) rows = 0;

        int cnt = items.length;
        if (cnt > 0) {
            // Fresh vectors sized for the new items replace the cleared ones; for CHOICE the first
            // item becomes the selected index and the cursor starts on it.
            selectedItems = new Vector(cnt);
            capsuledItems = new Vector(cnt);
            if (type == CHOICE) {
                cursorPos = 0;
                selectedIndex = cursorPos;
                selectedItems.addElement(this);
            }

            for (int i = 0; i < cnt; i++) {
                // appendItem throws NullPointerException on a null element, leaving the list
                // holding only the items before it and skipping the panel layout.
                appendItem(items[i]);
            }
        }
        // Re-layout lets the panel pick up a row count that changed with the item count.
        if (panel != null) panel.layout();
    }


    /**
     * 指定した XString 配列をリストに設定します。
     * 選択項目の状態は全てクリアされます。
     * 表示行数指定されている場合は表示行数は変更されなません。
     * 表示行数未指定の場合は items の size が設定されます。
     * setItems(String[]) とは排他的です。
     * パネルに割り当てられていて、リストがユーザに選択されている状態時
     * （setVisible メソッドと同じ）には項目は変更されません。
     * @param items 表示項目
     * @exception NullPointerException items に null を指定した場合
     */
    public void setItems(XString[] items) {
        // Same steps as setItems(String[]), except that appendItem(XString) marks each entry in
        // capsuledItems.
        if (selecting) return;
        if (items == null) {
            throw new NullPointerException();
        }
        this.items.removeAllElements();
        selectedItems.removeAllElements();
        capsuledItems.removeAllElements();

        selectedIndex = -1;
        cursorPos = -1;
        startRow = 0;
        if (!rowsSpecified) rows = 0;

        int cnt = items.length;
        if (cnt > 0) {
            selectedItems = new Vector(cnt);
            capsuledItems = new Vector(cnt);
            if (type == CHOICE) {
                cursorPos = 0;
                selectedIndex = cursorPos;
                selectedItems.addElement(this);
            }

            for (int i = 0; i < cnt; i++) {
                appendItem(items[i]);
            }
        }
        if (panel != null) panel.layout();
    }


    /**
     * リストに項目を追加します。
     * 表示行数指定されていない場合は行数も変化します。
     * append(XString)とは排他的です。
     * パネルに割り当てられていて、リストがユーザに選択されている状態時
     * （setVisible メソッドと同じ）には項目は変更されません。
     * @param item 項目
     * @exception NullPointerException item に null を指定した場合
     */
    public void append(String item) {
        if (selecting) return;
        appendItem(item);
        // selectedIndex is -1 here only when the CHOICE list had no selection, so the item at
        // index 0 becomes selected and the cursor moves to it.
        if (type == CHOICE && selectedIndex == -1) {
            selectedIndex = 0;
            cursorPos = selectedIndex;
            selectedItems.setElementAt(this, selectedIndex);
        }
        if (panel != null) panel.layout();
    }
    /**
     * リストに項目を追加します。
     * 表示行数指定されていない場合は行数も変化します。
     * append(String)とは排他的です。
     * パネルに割り当てられていて、リストがユーザに選択されている状態時
     * （setVisible メソッドと同じ）には項目は変更されません。
     * @param item 項目
     * @exception NullPointerException item に null を指定した場合
     */
    public void append(XString item) {
        if (selecting) return;
        appendItem(item);
        if (type == CHOICE && selectedIndex == -1) {
            selectedIndex = 0;
            cursorPos = selectedIndex;
            selectedItems.setElementAt(this, selectedIndex);
        }
        if (panel != null) panel.layout();
    }

    /**
     * Adds one item with an unselected flag and a null marker; without a caller-set row count rows
     * grows per item, skipping the first item when layout has already raised rows from 0 to 1, so
     * three appends give rows 1, 2, 3 from either starting value.
     */
    private void appendItem(String item) {
        if (item == null) {
            throw new NullPointerException();
        }

        if (!rowsSpecified && (items.size() != 0 || rows != 1)) {
            rows++;
        }
        items.addElement(item);
        selectedItems.addElement(null);
        capsuledItems.addElement(null);
    }

    /**
     * Same as the String version except capsuledItems receives this list as the marker that the
     * entry is an XString.
     */
    private void appendItem(XString item) {
        if (item == null) {
            throw new NullPointerException();
        }

        if (!rowsSpecified && (items.size() != 0 || rows != 1)) {
            rows++;
        }
        items.addElement(item);
        selectedItems.addElement(null);
        capsuledItems.addElement(this);
    }


    /**
     * リストの項目をクリアします。
     * 選択項目の状態も全て解除されます。
     * 表示行数未指定の場合は行数も0に設定されます。
     * パネルに割り当てられていて、リストがユーザに選択されている状態時
     * （setVisible メソッドと同じ）には項目は変更されません。
     */
    public void removeAll() {
        // Ignored while selecting; otherwise empties items and both flag vectors and resets
        // selection, cursor, scroll and, when not caller-set, the row count.
        if (selecting) return;
        items.removeAllElements();

        selectedIndex = -1;
        cursorPos = -1;
        startRow = 0;
        if (!rowsSpecified) rows = 0;

        selectedItems.removeAllElements();
        capsuledItems.removeAllElements();
        if (panel != null) panel.layout();
    }


    /**
     * リストの項目数を返します。
     * @return リストの項目数
     */
    public int getItemCount() {
        return items.size();
    }


    /**
     * 指定位置の項目を取得します。
     * @param index 項目の位置
     * @return 指定したインデクスの項目。XString型なら null を返します。
     * @exception ArrayIndexOutOfBoundsException index < 0 || index >= getItemCount() の場合
     */
    public String getItem(int index) {
        // An item is returned as String only when its marker is null; an XString item yields null
        // here, and an index out of range throws from Vector.elementAt.
        return capsuledItems.elementAt(index) != null?
                null
                : (String) items.elementAt(index);
    }

    /**
     * 指定位置の項目を取得します。
     * @param index 項目の位置
     * @return 指定したインデクスの項目。String型なら null を返します。
     * @exception ArrayIndexOutOfBoundsException index < 0 || index >= getItemCount() の場合
     */

    public XString getXItem(int index) {
        // Mirror of getItem: a non-null marker means the stored element is an XString.
        return capsuledItems.elementAt(index) != null ?
                (XString) items.elementAt(index)
                : null;
    }


    /**
     * 指定位置の項目を選択された状態に設定します。
     * すでに選択状態にある項目を指定した場合、何もされません。
     * 選択された項目が表示領域外の場合、描画開始行は、指定した項目が表示される位置に移動します。
     * @param index 選択項目
     * @exception ArrayIndexOutOfBoundsException index < 0 || index >= getItemCount() の場合
     */
    public void select(int index) {
        // Ignored while selecting; selectIndex updates the flags and scrolls, then the cursor
        // follows the given index.
        if (selecting) return;

        selectIndex(index);
        cursorPos = index;
        repaint();
        // The change event (code 2, carrying selectedIndex) fires only when the list is visible
        // and its panel is the frame currently on the display.
        if (visible && panel != null && panel == Display.current_frame)
            panel.fireComponentEvent(this, 2, selectedIndex);
    }

    /*
     * 選択された項目が表示領域外の場合、描画開始行は、指定した項目が表示される位置に移動する
     * 単一選択の場合: もとの選択項目は非選択状態になり、新しく選択された項目が選択状態になる
     * 複数選択リストの場合、複数選択された状態を保つ
     */
    void selectIndex(int index) {
        // Single-choice types clear the previous flag before setting the new one; selecting the
        // current index again just rewrites its flag.
        if (type == SINGLE_SELECT || type == CHOICE
                || type == RADIO_BUTTON || type == NUMBERED_LIST) {
            // 単一選択は今までの選択をクリア
            if (selectedIndex != index) {
                if (selectedIndex != -1) selectedItems.setElementAt(null, selectedIndex);
            }
            selectedItems.setElementAt(this, index);
            selectedIndex = index;
        } else {
            // Multi-select types add to the set and keep selectedIndex at the smallest selected
            // index, e.g. with item 5 selected, selecting 2 makes selectedIndex 2 and selecting 7
            // afterwards leaves it at 2.
            selectedItems.setElementAt(this, index);
            if (selectedIndex < 0 || index < selectedIndex) selectedIndex = index;
        }
        // Scrolls so the newly selected item is inside the visible window.
        ensureVisible(index);
    }


    /**
     * 指定位置の項目の選択された状態を解除します。
     * 選択状態に無い場合、選択状態に変化はありません。
     * @param index 選択解除項目
     * @exception ArrayIndexOutOfBoundsException index < 0 || index >= getItemCount() の場合
     */
    public void deselect(int index) {
        // Ignored while selecting; fires the same change event as select under the same visibility
        // condition.
        if (selecting) return;

        deselectIndex(index);
        repaint();
        if (visible && panel != null && panel == Display.current_frame)
            panel.fireComponentEvent(this, 2, selectedIndex);
    }

    /*
     * CHOICE type の場合: 例外を投げる
     */
    void deselectIndex(int index) {
        // CHOICE lists refuse deselection with UIException.ILLEGAL_STATE, so their selectedIndex
        // is never cleared by this method.
        if (type == CHOICE) {
            throw new UIException(UIException.ILLEGAL_STATE, "Can't deselect item in CHOICE ListBox");
        }

        // 複数選択、単一選択とも指定項目を選択状態から外す
        selectedItems.setElementAt(null, index);
        // 単一選択で、"選択された項目が存在する場合: もとの選択項目は非選択状態になる"
        // ため、新しく選択された項目がない場合は選択された項目は存在しないことになり、
        // 選択項目を管理しているフィールドは-1 を設定しなければならない。
        if (selectedIndex == index) {
            // The scan picks the lowest remaining selected index, e.g. with 1, 4 and 6 selected,
            // deselecting 1 leaves selectedIndex 4.
            selectedIndex = -1;
            for (int i = 0; i < items.size(); i++) {
                if (selectedItems.elementAt(i) != null) {
                    selectedIndex = i;
                    break;
                }
            }
        }
    }


    /**
     * 指定位置の項目の選択されている状態を返します。
     * @param index 調査項目
     * @return 選択されているなら true。そうでなければ false。
     * @exception ArrayIndexOutOfBoundsException index < 0 || index >= getItemCount() の場合
     */
    public boolean isIndexSelected(int index) {
        // A non-null flag means selected; indices out of range throw from Vector.elementAt.
        return selectedItems.elementAt(index) != null;
    }


    /**
     * 選択されている項目を返します。
     * 獲得できる項目は、リストのタイプによって異なります。
     *   リストがSINGLE_SELECT または ナンバードリストの場合、
     *   選択されている項目の内、最初（一般に最小）の項目の
     *    インデクスを返します。
     *   リストがRADIO_BUTTONリストの場合、選択されている項目の
     *    インデクスを返します。
     *   リストがコンボドロップダウンリストの場合、選択されている項目の
     *   インデクスを返します。
     *   なにも選択されていない場合、-1
     * 
     * @return 選択されているインデクス
     */
    public int getSelectedIndex() {
        return selectedIndex;
    }


    /**
     * 利用するフォントの指定を行います。
     * リストがパネルに割り当てられている場合、リストの再配置を行います。
     * @param font フォント
     */
    public void setFont(Font font) {
        super.setFont(font);
        // The panel re-lays out the list because layout derives row heights from the font.
        if (panel != null) panel.layout();
    }


    /**
     * リストボックスをパネルに配置する位置座標を指定します。
     * @param x 座標の X 値
     * @param y 座標の Y 値
     */
    public void setLocation(int x, int y) {
        // Position is left unchanged while selecting, like the enabled and visible states.
        if (selecting) return;
        super.setLocation(x, y);
    }


    /**
     * Handles one key event, param1 being the event kind and param2 the key code, and returns true
     * when the list consumes it; disabled or hidden lists consume nothing.
     */
    boolean processEvent(int param1, int param2) {
        if (!enabled || !visible) return false;
        if (type == CHOICE) {
            if (param1 == Display.KEY_RELEASED_EVENT && param2 == Display.KEY_SELECT) {
                // The popup runs modally: this method does not return until KEY_SELECT is released
                // again, reading keys directly from EventHandler.
                PopupMenu dialog = new PopupMenu(this, userFont);

                // The popup replaces the panel on screen; the cursor starts at the current
                // selection and is scrolled into view before the popup paints.
                Display.setCurrent(dialog);

                cursorPos = selectedIndex;
                ensureVisible(cursorPos);
                dialog.repaint();

                // Setting selecting blocks setItems, append, select and the other guarded calls
                // for as long as the popup loop runs.
                selecting = true;
                int keyData;
                int keyCode;
                boolean released;
                int oldIndex = selectedIndex;
                keyData = EventHandler.getKeyEvent();
                while (true) {
                    // Key events that arrive while a MoveCursorThread is repeating are read and
                    // discarded, leaving cursor movement to that thread.
                    if (!cursorThreadRun) { // スレッド排他チェック
                        // Bit 0x100 marks a release and the low 8 bits hold the key code, e.g.
                        // 0x114 is a release of code 20.
                        released = (keyData & 0x100) == 0x100;
                        keyCode = keyData & 0xff;

                        // Releasing SELECT ends the popup: the panel is shown again and the change
                        // event fires with the current selectedIndex.
                        if (released && keyCode == Display.KEY_SELECT) {
                            selecting = false;

                            Display.setCurrent(panel);
                            panel.fireComponentEvent(this, 2, selectedIndex);
                            return true;
                        }
                        if (!released) {
                            // A press of up or left moves one step at once and starts a repeat
                            // thread that keeps stepping while either key stays down; down and
                            // right do the same forward.
                            if (keyCode == Display.KEY_UP || keyCode == Display.KEY_LEFT) {
                                dialog.moveCursor(-1);
                                new MoveCursorThread(this, -1, dialog).start();
                            }
                            if (keyCode == Display.KEY_DOWN || keyCode == Display.KEY_RIGHT) {
                                dialog.moveCursor(1);
                                new MoveCursorThread(this, 1, dialog).start();
                            }
                        }
                    }
                    // Fetches the next key event; the loop's only exit is the return on a SELECT
                    // release.
                    keyData = EventHandler.getKeyEvent();
                }
            } else if (param1 == Display.KEY_PRESSED_EVENT && param2 == Display.KEY_SELECT) {
                // 何もせずにイベントを消費する
                return true;
            }
        } else {
            // In selection mode of a non-CHOICE list every key event is consumed, whether or not
            // it does anything.
            if (selecting) {
                // リスト選択時
                if (cursorThreadRun) {
                    // カーソル移動スレッドが実行中時は無視する
                    return true;
                }
                if (param1 == Display.KEY_RELEASED_EVENT) {
                    // キーイベント
                    if (param2 == Display.KEY_SELECT) {
                        // エンター
                        if (cursorPos >= 0) {
                            // Multi-select types toggle the item under the cursor and stay in
                            // selection mode.
                            if (type == MULTIPLE_SELECT || type == CHECK_BOX) {
                                if (selectedItems.elementAt(cursorPos) == null) {
                                    selectIndex(cursorPos);
                                } else {
                                    deselectIndex(cursorPos);
                                }
                                repaint();
                            } else {
                                // Single-select types commit the cursor item, leave selection
                                // mode, restore the panel's soft labels and fire the change event.
                                selectIndex(cursorPos);
                                selecting = false;
                                repaint();
                                panel.impl.showSoftLabel();
                                panel.fireComponentEvent(this, 2, selectedIndex);
                            }
                        }
                    } else if (param2 == Display.KEY_SOFT1) {
                        // SOFT1 leaves selection mode without changing the selection, then fires
                        // the change event just like a commit.
                        selecting = false;
                        repaint();
                        panel.impl.showSoftLabel();
                        panel.fireComponentEvent(this, 2, selectedIndex);
                    }
                    
                    if (type == NUMBERED_LIST) {
                        // A released key code from 1 to 9 picks item code - 1 directly, e.g. code
                        // 3 selects index 2 if the list has at least 3 items; otherwise nothing
                        // changes.
                        if (param2 >= 1 && param2 <= 9) {
                            int v = param2 - 1;
                            if (v < items.size()) {
                                selectIndex(v);
                                cursorPos = v;
                                selecting = false;
                                repaint();
                                panel.impl.showSoftLabel();
                                panel.fireComponentEvent(this, 2, selectedIndex);
                            }
                        }
                    }
                } else if (param1 == Display.KEY_PRESSED_EVENT) {
                    // Pressing up or down moves one step and starts a repeat thread that continues
                    // while the key is held.
                    if (param2 == Display.KEY_UP) {
                        moveCursor(-1);
                        new MoveCursorThread(this, -1, null).start();
                    } else if (param2 == Display.KEY_DOWN) {
                        moveCursor(1);
                        new MoveCursorThread(this, 1, null).start();
                    }
                }
                return true;
            } else if (param1 == Display.KEY_RELEASED_EVENT && param2 == Display.KEY_SELECT) {
                // Outside selection mode a SELECT release enters it, and the panel scrolls to show
                // this list before it repaints with the cursor.
                selecting = true;
                panel.ensureVisible(this);
                repaint();
                return true;
            } else if (param1 == Display.KEY_PRESSED_EVENT && param2 == Display.KEY_SELECT) {
                // 何もせずにイベントを消費する
                return true;
            }
        }
        // Any other event is left for the caller to handle.
        return false;
    }

    // 上下カーソルキーでカーソル位置と startRow を更新して再描画する
    void moveCursor(int dir) {
        // Moving up past the top visible row scrolls by one row and needs a full repaint; a move
        // inside the window needs only the two changed rows, which needFullPaint false tells
        // update.
        if (dir < 0 && cursorPos > 0) {
            cursorPos--;
            if (startRow > cursorPos) {
                startRow = cursorPos;
                needFullPaint = true;
            } else {
                needFullPaint = false;
            }
            repaint();
        } else if (dir > 0 && cursorPos < items.size() - 1) {
            cursorPos++;
            // Moving down past the bottom row scrolls so the cursor is the last visible row, e.g.
            // rows 3, startRow 0, cursor 2 to 3: 0 + 3 <= 3 so startRow becomes 3 - 3 + 1 = 1.
            if (startRow + rows <= cursorPos) {
                startRow = cursorPos - rows + 1;
                needFullPaint = true;
            } else {
                needFullPaint = false;
            }
            repaint();
        }
    }

    // 指定位置が表示されるよう描画開始行を調整する
    void ensureVisible(int pos) {
        // Scrolls by the least amount: a position above the window becomes the top row, one below
        // it the bottom row, e.g. rows 4, startRow 0, pos 6 gives startRow 3 showing items 3 to 6;
        // a visible position changes nothing.
        if (pos < startRow) {
            startRow = pos;
            repaint();
        } else if (pos >= startRow + rows) {
            startRow = pos - rows + 1;
            repaint();
        }
    }

    void layout() {
        int h, w;

        // Available space is the panel's inner area less its margins, or the display less 2 pixels
        // when the list has no panel.
        if (panel != null) {
            // if the item is associated with a frame
            w = panel.right - panel.left + 1 - panel.x_margin * 2;
            h = panel.bottom - panel.top + 1 - panel.y_margin * 2;
        } else {
            w = Display.getWidth() - 2;
            h = Display.getHeight() - 2;
        }
        int interval = userFont.getHeight();
        // Row capacity of that space after the 4-pixel margin allowance, e.g. h 100 and a 16-pixel
        // font give (100 - 4) / 16 = 6.
        int maxRows = (h - 4) / interval;

        if (type != CHOICE) {
            // Only an item-driven row count is clamped, to between 1 and maxRows; height follows
            // it unless setSize fixed the size, e.g. 10 items with maxRows 6 give rows 6 and
            // height 6 * 16 + 4 = 100.
            if (!rowsSpecified) {
                if (rows > maxRows) {
                    rows = maxRows;
                }
                if (rows == 0) {
                    rows = 1;
                }
                if (!explicitSize) {
                    height = rows * interval + 4;
                }
            }
        } else {
            if (!explicitSize) {
                height = interval + 4;
            }
        }
        // Any size larger than the available space is cut down to it, even an explicit one.
        if (width > w) width = w;
        if (height > h) height = h;
    }

    void update(Graphics g) {
        int intW = width;

        // A full update goes to the superclass; otherwise the row that last carried the cursor is
        // redrawn plain, because its index differs from cursorPos, and then the new cursor row is
        // drawn highlighted.
        if (needFullPaint) {
            super.update(g);
        } else {
            // カーソル位置だけ再描画
            paintListItem(g, x + 2, y + 2, intW, cursorPos, cursorPosPainted);
            paintListItem(g, x + 2, y + 2, intW, cursorPos, cursorPos);
            // The partial path serves one repaint only; later repaints are full again until
            // moveCursor clears the flag.
            needFullPaint = true;
        }
    }

    void paint(Graphics g) {
        int intW = width;
        int intH = height;
        // Disabled lists draw text and frame in gray.
        int fColor = enabled ? color : Graphics.gray;

        g.setColor(fColor);
        // Drawing happens between lock and unlock, starting with the background cleared over the
        // full bounds.
        g.lock();
        g.setColor(bgcolor);
        g.fillRect(x, y, intW, intH);
        g.setColor(fColor);
        g.setFont(userFont);

        // A CHOICE box shows only its selected item's text, resolving XString entries through
        // UiPrivateXString; with no selection it stays blank.
        if (type == CHOICE) {
            if (selectedIndex != -1) {
                String str = null;
                if (capsuledItems.elementAt(selectedIndex) != null) {
                    str = UiPrivateXString.loadXStringValue((XString) items.elementAt(selectedIndex));
                } else {
                    str = (String) items.elementAt(selectedIndex);
                }
                g.drawString(str, x + 2, y + 2 + userFont.getAscent());
            }
        } else {
            paintList(g, x + 2, y + 2, intW);
        }

        // Focus outside selection mode shows as a 2-pixel frame inset by one pixel; otherwise a
        // 1-pixel frame is drawn on the outer edge.
        if (focused && !selecting && enabled) {
            if (intW > 2 && intH > 2) {
                g.setColor(fColor);
                g.setLineStyle(2, Graphics.LINE_STYLE_NORMAL);
                g.drawRect(x + 1, y + 1, intW - 2, intH - 2);
                g.setLineStyle(1, Graphics.LINE_STYLE_NORMAL);
            }
        } else {
            if (intW > 1 && intH > 1) {
                g.setColor(fColor);
                g.setLineStyle(1, Graphics.LINE_STYLE_NORMAL);
                g.drawRect(x, y, intW - 1, intH - 1);
            }
        }
        g.unlock(false);

        // While selecting, the scroll indicator reflects whether items overflow the visible rows
        // and the soft button shows the select label; otherwise the panel's scroll state is shown.
        if (selecting) {
            Display.indicateScrollable(items.size() > rows);
            Display.setSoftButtonLabels(Display.SOFT_BUTTON_LABEL_SELECT, null);
        } else {
            Display.indicateScrollable(panel.canScroll);
        }
    }

    // ListBox 1 項目を描画する
    // 渡されたグラフィックに対して指定座標に描画を行う
    // 選択状態をチェックして描画スタイルを決定する
    // type をチェックして描画パートを分ける
    void paintListItem(Graphics g, int startX, int startY, int intW, int curPos, int paintPos) {
        int interval = userFont.getHeight();
        int ascent = userFont.getAscent();

        // Indices outside the item list draw nothing, which covers rows past the end from
        // paintList and a cursorPosPainted of -1 from update.
        if (paintPos < 0 || paintPos >= items.size()) return;

        // Row within the visible window, so the item's y is startY + drawRow * interval; e.g.
        // paintPos 5 with startRow 3 and a 16-pixel font lands 32 pixels down.
        int drawRow = paintPos - startRow;
        String str = null;
        if (capsuledItems.elementAt(paintPos) != null) {
            str = UiPrivateXString.loadXStringValue((XString) items.elementAt(paintPos));
        } else {
            str = (String) items.elementAt(paintPos);
        }

        int fColor, bColor;
        int xFrom = startX;
        int yFrom = startY + drawRow * interval;

        fColor = enabled ? color : Graphics.gray;
        bColor = bgcolor;


        g.setFont(userFont);

        // Radio and check box rows draw a 10-pixel mark placed (interval - 10) / 2 below the row
        // top, e.g. 3 pixels for a 16-pixel font, with the text 15 pixels to the right.
        if (type == RADIO_BUTTON || type == CHECK_BOX) {
            if (intW > 3) {
                g.setColor(bColor);
                g.fillRect(startX, yFrom, intW - 4, interval);
                g.setColor(fColor);
            }
            if (type == CHECK_BOX) {
                // A selected check box is a filled square, an unselected one an outline.
                if (selectedItems.elementAt(paintPos) != null) {
                    g.fillRect(startX, yFrom + (interval - 10) / 2, 10, 10);
                } else {
                    g.drawRect(startX, yFrom + (interval - 10) / 2, 10, 10);
                }
            } else if (type == RADIO_BUTTON) {
                // Radio items get an outline circle, plus a filled 5-pixel dot inside when
                // selected.
                g.roundRect(startX + 1, yFrom + (interval - 10) / 2, 10, 10, 10, false);
                if (selectedItems.elementAt(paintPos) != null) {
                    g.roundRect(startX + 4, yFrom + (interval - 10) / 2 + 3, 5, 5, 4, true);
                }
            }
            xFrom = startX + 15;
            g.setColor(fColor);
            // カーソル位置の項目は文字部分を反転表示する
            if (selecting && paintPos == curPos) {
                // The three XORs swap foreground and background without a temporary, e.g. 5 and 3
                // become 3 and 5, so the cursor row's text draws inverted; its index is recorded
                // for partial updates.
                fColor ^= bColor;
                bColor ^= fColor;
                fColor ^= bColor;
                cursorPosPainted = paintPos;
            }
            if (intW > 17) {
                g.setColor(bColor);
                g.fillRect(xFrom - 2, yFrom, intW - (xFrom - startX) - 2, interval);
            }
            g.setColor(fColor);
            g.drawString(str, xFrom, yFrom + ascent);
            return;
        }

        if (type != CHOICE) {
            if (type == NUMBERED_LIST) {
                if (paintPos < 9) {
                    // Numbered lists prefix the first nine items with their 1-based number, e.g.
                    // index 0 draws as 1. followed by the text; later items get three spaces
                    // instead.
                    str = "" + (paintPos + 1) + ". " + str;
                } else {
                    str = "   " + str;
                }
            }
            // In non-CHOICE lists a selected item is drawn inverted.
            if (selectedItems.elementAt(paintPos) != null) {
                fColor ^= bColor;
                bColor ^= fColor;
                fColor ^= bColor;
            }
        }

        if (type == CHOICE) {
            // In a CHOICE list inversion marks the cursor row while selecting, not the selected
            // items.
            if (selecting && paintPos == curPos) {
                fColor ^= bColor;
                bColor ^= fColor;
                fColor ^= bColor;
                cursorPosPainted = paintPos;
            }
            if (intW > 4) {
                g.setColor(bColor);
                g.fillRect(xFrom, yFrom, intW - (xFrom - startX) - 4, interval);
            }
            g.setColor(fColor);
        } else {
            if (intW > 4) {
                g.setColor(bColor);
                g.fillRect(xFrom, yFrom, intW - (xFrom - startX) - 4, interval);
                g.setColor(fColor);
                // Other lists mark the cursor with a 1-pixel outline around the row, keeping it
                // distinct from inverted selected rows.
                if (selecting && paintPos == curPos) {
                    g.drawRect(xFrom, yFrom, intW - (xFrom - startX) - 5, interval - 1);
                    cursorPosPainted = paintPos;
                }

            }
        }

        g.drawString(str, xFrom + 1, yFrom + ascent);
    }

    // 渡されたグラフィックに対して指定座標に描画を行う
    // 登録されたアイテムを表示する
    void paintList(Graphics g, int startX, int startY, int intW) {
        int rIndex;
        int length = items.size();

        // 表示アイテム数をコントロールする
        // 表示矩形は高さで決まる
        if (length > rows) {
            length = rows;
        }

        // Draws consecutive indices from startRow; indices past the last item are skipped by
        // paintListItem, leaving those rows as plain background.
        for (int i = 0; i < length; i++) {
            rIndex = startRow + i;
            paintListItem(g, startX, startY, intW, cursorPos, rIndex);
        }
    }

    /**
     * Auto-repeat for a held arrow key: steps the list cursor, or the popup's cursor when a
     * PopupMenu is given, while the watched key stays down.
     */
    private static class MoveCursorThread extends Thread {
        private final ListBox owner;
        private int moveDirection;
        private int moveKey1, moveKey2;
        private PopupMenu popMenu;

        MoveCursorThread(ListBox owner, int direction, PopupMenu popMenu) {
            this.owner = owner;
            // Direction -1 watches up and left, 1 watches down and right.
            switch (direction) {
                case -1:
                    moveKey1 = Display.KEY_UP;
                    moveKey2 = Display.KEY_LEFT;
                    break;
                case 1:
                    moveKey1 = Display.KEY_DOWN;
                    moveKey2 = Display.KEY_RIGHT;
                    break;
            }
            // Without a popup only the vertical key counts, matching the list mode of
            // processEvent, which steps only on up and down.
            if (popMenu == null) moveKey2 = moveKey1;
            moveDirection = direction;
            this.popMenu = popMenu;
        }

        public void run() {
            // Holding cursorLock keeps a second repeat thread of this list waiting until this one
            // ends, and cursorThreadRun tells processEvent to drop keys meanwhile.
            synchronized (owner.cursorLock) {
                long t = 0;
                owner.cursorThreadRun = true;

                // キーが押され続けている間、一定間隔でカーソルを移動する
                while ((EventHandler.getKeypadState(0) & (1 << moveKey1)) != 0
                        || (EventHandler.getKeypadState(0) & (1 << moveKey2)) != 0) {
                    try {
                        Thread.sleep(10);
                    } catch (InterruptedException ignore) {
                    }
                    // Each pass sleeps 10 ms, so t counts roughly 10-ms ticks: no repeat for the
                    // first 40 ticks, about 0.4 s, then one step every 7th tick, e.g. at t 42, 49,
                    // 56.
                    if (t >= 40) {
                        if (t % 7 == 0) {
                            if (popMenu != null) {
                                popMenu.moveCursor(moveDirection);
                            } else {
                                owner.moveCursor(moveDirection);
                            }
                        }
                    }
                    t++;
                }

                // Cleared once both watched keys are up, letting processEvent handle keys again.
                owner.cursorThreadRun = false;
            }
        }
    }
}
