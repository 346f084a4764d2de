package com.ixvano.ui;

/**
 * The ListBox class defines a component that can contain items which can be individually selected or deselected.
 * The list box is never editable by the user; however the item selection capabilities previously described provide one type of interaction.
 * Individual items can be read with the {@link #getItem} method.
 * The selected item can be changed with {@link #select(int)} and fetched with {@link #getSelectedIndex()}.
 * All items in a listbox may be removed with {@link #removeAll()}.
  */ 
public final class  ListBox
    extends Component
    implements Interactable
{
	// constants
	/**
      *  The listbox is a single selection list box.
	 * Value: 0
      */ 
	public static final int SINGLE_SELECT = 0;
	
	/**
	* lists box should simulate a group of radio-buttons.  
	 * Value: 1 
	*/
	public static final int RADIO_BUTTON = 1; 
	
	/**
	 * list box should simulate a group of check-boxes.
		* Value: 2 
	*/
	public static final int CHECK_BOX = 2; 
	
	/**
		* list box should display items with an ascending order as number.
		* Value: 3 
	*/
	public static final int NUMBERED_LIST = 3; 
	
	/**
		* list box should allow multiple selections and should simulate a multiple selectable list.
		* Value: 4 
	*/
	public static final int MULTIPLE_SELECT = 4; 
	
	/**
		* list box has choice style. 
		* control drops down when selected, to allow one of the values to be picked.
		* Value: 5 
	*/ 
	public static final int CHOICE = 5; 
  
    private int type;
    private boolean rowsSpecified;
    /**
     * Rows the list shows at once; while rowsSpecified is false, appendItem counts it up per item
     * and layout() caps it to what fits.
     */
    int rows;
    java.util.Vector items;
    /**
     * For multiple-selection types this holds the lowest selected index; -1 when nothing is
     * selected.
     */
    int selectedIndex;
    int cursorPos;
    /**
     * First item shown in the visible window; moveCursor and ensureVisible keep the cursor inside
     * startRow .. startRow + rows - 1.
     */
    int startRow = 0;
    /**
     * selectedItems runs parallel to items: a non-null entry (this) marks that index as selected,
     * null means not selected.
     */
    java.util.Vector selectedItems;

    boolean selecting = false;
    /**
     * Cleared by moveCursor when the window did not scroll, so update() redraws only the old and
     * new cursor rows.
     */
    boolean needFullPaint = true;
    int cursorPosPainted = -1;

	/**
	* Constructs a ListBox using the specified ListBox Type.
	 * This constructor will select the number of rows based on the size of the display.
	 * It accepts the following ListBox types:
		*•SINGLE_SELECT
		*•RADIO_BUTTON
		*•CHECK_BOX
		*•NUMBERED_LIST
		*•MULTIPLE_SELECT
		*•CHOICE
		*
	 * @param type ListBox type 
	 			//java.lang.IllegalArgumentException - An invalid listbox type is specified
	 */
	public ListBox(int type) 
	{
		// The six type constants are the contiguous values 0..5.
		if(type < SINGLE_SELECT || type > CHOICE)
			throw new IllegalArgumentException("Invalid listbox type");
		
		this.type = type;
		items = new java.util.Vector();
		selectedIndex = -1;
		cursorPos = -1;
		selectedItems = new java.util.Vector();
		// One text line plus 4 pixels of border, e.g. font height 12 gives 16.
		setDefaultHeight(Font.defaultHeight + 4);
		// substract 2 pixels for the dspf
		setDefaultWidth(Display.getWidth() - 2);
	}

	/** 
	* Constructs a ListBox using the specified ListBox Type with the specified number of Rows.
	 * It accepts the following ListBox types:
		*•SINGLE_SELECT
		*•RADIO_BUTTON
		*•CHECK_BOX
		*•NUMBERED_LIST
		*•MULTIPLE_SELECT
		*•CHOICE (always one row high)
		*
	 * @param type ListBox type  
	 * @param rows Number of rows to be set
	 				//java.lang.IllegalArgumentException - A negative value for rows or an invalid listbox type is specified
	 */
	public ListBox(int type, int rows) 
	{
		// this(type) has already created the vectors and reset the selection and cursor.
		this(type);// verifies type

		if (rows < 0)
			throw new IllegalArgumentException("Listbox rows is negative");
		selectedIndex = -1;
		this.rowsSpecified = true;
		// minimum 1 row
		if (rows == 0)
			rows = 1;
		this.rows = rows;

		int defaultHeight;
		if (type != CHOICE) 
		{
			// For example 3 rows with font height 12 gives 3 * 12 + 4 = 40 pixels.
			defaultHeight = rows * Font.defaultHeight + 4;
		}
		else 
		{
			defaultHeight = Font.defaultHeight + 4;
		}

		setDefaultHeight(defaultHeight);
		// substract 2 pixels for the dspf
		setDefaultWidth(Display.getWidth() - 2);
	}

	/** 
	* Sets the size of this component's displayable region.
	 * For types other than CHOICE the number of displayed rows becomes (height - 4) / font height, at least 1.
	 * For CHOICE types the number of rows is not changed.
	 * 
	 * @param width Width
	 * @param height Height 
				//java.lang.IllegalArgumentException - Negative value is specified for the component's width or height
	 */
	public void setSize(int width, int height) 
	{
		if (width < 0 || height < 0)
			throw new IllegalArgumentException(
				"Component width or height is negative");

		synchronized(this) 
		{
			this.width = width;
			this.height = height;
			this.explicitSize = true;
			// layout() runs first, so the row count derived below overrides whatever it set.
			layout();

			if(type!=CHOICE) 
			{
				rowsSpecified = true;
				// Inverse of the constructor formula: height 40 with font height 12 gives (40 - 4)
				// / 12 = 3 rows.
				rows = (this.height - 4) / Font.defaultHeight;
				if(rows==0)			
					rows = 1;
			}
		}

		if (panel != null)
			panel.layout();
	}

	/**
	* Sets the enabled/disabled state of this component.
	 * 
	 * @param flag Enable(true) or Disable(false)
	 */
	public void setEnabled(boolean flag) 
	{
		super.setEnabled(flag);
	}

	/** 
	* Requests that the ListBox to receive events.
	 * If the contained panel is the current panel, assigns this ListBox the focus from among focusable objects on the panel. Otherwise, sets the value indicating the object which should be focused when the panel is set as the current panel.
	 * If this ListBox is already the focus owner, this method does nothing.
	 */
	public void requestFocus() 
	{
		super.requestFocus();
	}

	/**
	* Sets the items in the list box.
	 * Changing the elements of the array afterwards will not change the items in the list box.
	 * @param items List of items in a listbox 
			//java.lang.NullPointerException - items or one of its elements is null
	 */
	public synchronized void setItems(String[]  items) 
	{
		this.items.removeAllElements();
		// Reset so appendItem counts rows up to the new item count.
		if (!rowsSpecified)
			this.rows = 0;

		int size = items.length;
		this.selectedItems = new java.util.Vector(size);
		this.selectedIndex = -1;
		this.startRow = 0;
		if(size > 0) 
		{
			if(type==CHOICE) 
			{
				cursorPos = 0;
				selectedIndex = 0;
			}
			else if(cursorPos > size - 1)
				cursorPos = 0;
			
			for (int i = 0; i < size; i++)
			{				
				// A null element throws here, leaving the items before it already added.
				appendItem(items[i]);	
			}
			if(type==CHOICE)
				selectedItems.setElementAt(this, 0);
		}

		if (panel != null)
			panel.layout();
	}

	/** 
	* Append to a single string item to this list box.
	 * @param item list box item
			//java.lang.NullPointerException - item is null
	 */
	public synchronized void append(String item) 
	{
		appendItem(item);
		// A CHOICE always has a selection once it holds an item; slot 0 exists because appendItem
		// already added it.
		if (type==CHOICE && selectedIndex==-1) 
		{
			selectedIndex = 0;
			cursorPos = 0;
			selectedItems.setElementAt(this, 0);
		}
		if (panel != null)
			panel.layout();
	}

	private void appendItem(String item) 
	{
		if (item == null)
			throw new NullPointerException();
		if (!rowsSpecified)	
			rows++;

		items.addElement(item);
		// Keeps selectedItems the same length as items.
		selectedItems.addElement(null);
	}

	/** 
	* Removes all items from this list box.
	 * The item selection is cleared.
	 */
	public synchronized void removeAll() 
	{

		items.removeAllElements();
		selectedIndex = -1;

		cursorPos = -1;
		startRow = 0;
		if (!rowsSpecified && type!=CHOICE)
			rows = 1;
		selectedItems.removeAllElements();
		if (panel != null)
			panel.layout();
	}

	/** 
	* Gets the number of listbox items.
	 * @return Number of items
	 */
	public int getItemCount() 
	{
		return items.size();
	}

	/**
	* Gets a string of the item with the specified index.	 * 
	 * @param index Listbox item
	 * @return String of the specified listbox item 
				//java.lang.ArrayIndexOutOfBoundsException  An invalid value for index is specified
	 */
	public String getItem(int index) 
	{
		return (String) items.elementAt(index);
	}

	/**
	* Selects the specified listbox item.
	 * Selecting the item ensures that the item is visible.
	 * For SINGLE_SELECT, RADIO_BUTTON, NUMBERED_LIST and CHOICE types, the item selected previously is deselected.
	 * @param index Listbox item
		//java.lang.ArrayIndexOutOfBoundsException  An invalid value for index is specified
	 */
	public void select(int index) 
	{
		// selectIndex throws for an invalid index before the cursor moves.
		selectIndex(index);
		this.cursorPos = index;
		repaint();
		// The event fires only while the list is visible on the current frame.
		if (visible && panel != null && panel == Display.current_frame)
			panel.fireComponentEvent(this, 2, selectedIndex);
	}	

	synchronized void selectIndex(int index)
	{
		if (type == SINGLE_SELECT || type == CHOICE || type == RADIO_BUTTON || type == NUMBERED_LIST) 
		{
			// Single-selection types clear the previously selected slot first.
			if (selectedIndex != index && selectedIndex != -1)
				selectedItems.setElementAt(null, selectedIndex);
			selectedItems.setElementAt(this, index);
			selectedIndex = index;
		}
		else
		{
			selectedItems.setElementAt(this, index);
			// Multiple-selection types keep selectedIndex at the lowest selected index.
			if(selectedIndex < 0 || index < selectedIndex)
				selectedIndex = index;
		}
		
		ensureVisible(index);
	}

	/**
	* Deselects the specified listbox item.
	 * Calling deselect causes an item state changed event to be generated even if the item deselected was not previously selected.
	 * If an item is deselected, and there are other items that are still selected, all of the remaining selected items are left selected.
	 * Deselecting an item of a CHOICE ListBox throws a UIException.
	 * @param index Listbox item
	*/
	public void deselect(int index) 
	{
		deselectIndex(index);
		repaint();
		if (visible && panel != null && panel == Display.current_frame)
			panel.fireComponentEvent(this, 2, selectedIndex);
	}
	
	synchronized void deselectIndex(int index)
	{
		if (type == CHOICE)
			throw new UIException(UIException.ILLEGAL_STATE, "Can't deselect item in CHOICE ListBox");

		selectedItems.setElementAt(null, index);
		
		if(selectedIndex == index)
		{
			// The lowest selected item was removed, so rescan for the next lowest; stays -1 when
			// none remains.
			selectedIndex = -1;
			for(int i=0; i<items.size(); i++) 
			{
				if(selectedItems.elementAt(i) != null) 
				{
					selectedIndex = i;
					break;
				}
			}
		}
	}

	/**
	* Determines whether a listbox item is selected.	 * 
	 * @param index Listbox item
	 * @return Selected (true) or Not selected (false) 
			//java.lang.ArrayIndexOutOfBoundsException  An invalid value for index is specified 
	 */
	public boolean isIndexSelected(int index) 
	{
		if (selectedItems.elementAt(index) != null)
			return true;
		return false;
	}

	/**
	* Gets the index of the first selected item, or the selected item of a CHOICE ListBox.
	 * If no item is selected for non CHOICE ListBox, -1 is returned.
	 * @return Index of first selected item
	 */
	public int getSelectedIndex() 
	{
		return selectedIndex;
	}

	boolean processEvent(int type, int param) 
	{
		// Returns true when the event is consumed.
		if (!enabled || !visible)
			return false;
		if (this.type == CHOICE)
		{
			if (type == Display.KEY_RELEASED_EVENT && param == Display.KEY_SELECT) 
			{
				final PopupMenu menu = new PopupMenu(this);
				Display.setCurrent(menu);
				cursorPos = selectedIndex;
				ensureVisible(cursorPos);	
				menu.repaint();
				selecting = true;
				// Blocks on key events until a release of KEY_SELECT; that branch is the only way out
				// of the loop.
				param = EventHandler.getKeyEvent();
				int key;
				boolean released;
				for (;;) 
				{
					// Bit 0x100 flags a release; the low 8 bits hold the key.
					released = (param & 0x100) == 0x100;
					key = param & 0xff;
					if (released && key == Display.KEY_SELECT) 
					{
						selecting = false;
						Display.setCurrent(panel);
						panel.fireComponentEvent(this, 2, selectedIndex);
						return true;
					} 
					else if(!released) 
					{
						if(key == Display.KEY_UP || key == Display.KEY_LEFT)
							menu.moveCursor(-1);
						if(key == Display.KEY_DOWN || key == Display.KEY_RIGHT)
							menu.moveCursor(1);
					}
					param = EventHandler.getKeyEvent();
				}
			}
			return false;
		}

		if (selecting) 
		{
			if (type == Display.KEY_RELEASED_EVENT) 
			{
				if (param == Display.KEY_SELECT) 
				{
					if(cursorPos >= 0) 
					{
						// Multiple-selection types toggle the item under the cursor; the others
						// select it.
						if (this.type == MULTIPLE_SELECT || this.type == CHECK_BOX) 
						{
							if(selectedItems.elementAt(cursorPos)==null)
								selectIndex(cursorPos);
							else
								deselectIndex(cursorPos);
						}
						else 
						{
							selectIndex(cursorPos);
						}
					}
					repaint();
				} 
				else if (param == Display.KEY_SOFT1) 
				{
					selecting = false;
					repaint();
					panel.impl.showSoftLabel();
					panel.fireComponentEvent(this, 2, selectedIndex);
				}
			} 
			else if (type == Display.KEY_PRESSED_EVENT) 
			{
				if (param == Display.KEY_UP)
					moveCursor(-1);
				else if (param == Display.KEY_DOWN)
					moveCursor(1);
				// keys 1..9 select the matching item of a numbered list
				if(this.type==NUMBERED_LIST && param >= 1 && param <= 9) 
				{	
					// Key 1 selects index 0, so only the first nine items can be reached this way,
					// matching the numbers painted by paintListItem.
					int index = param - 1;
					if(index < items.size()) 
					{
						selectIndex(index);
						cursorPos = index;
						repaint();	
					}
				}
			}
			// While selecting, every event is consumed.
			return true;
		}

		if (type == Display.KEY_RELEASED_EVENT) 
		{
			if (param == Display.KEY_SELECT) 
			{
				// The first release of KEY_SELECT only enters selecting mode; the next one
				// selects.
				selecting = true;
				panel.ensureVisible(this);
				repaint();				
				return true;
			}
		} 
		else if (type == Display.KEY_PRESSED_EVENT)
		{
			if (param == Display.KEY_SELECT)
				return true;
		}

		return false;
	}

	void moveCursor(int dir)
	{
		if(dir < 0 && cursorPos > 0)
		{
			cursorPos--;

			if (startRow > cursorPos)
			{
				startRow = cursorPos;
				needFullPaint = true;
			}
			else
				needFullPaint = false;

			repaint();
		}
		else if(dir > 0 && cursorPos < items.size() - 1)
		{
			cursorPos++;
			
			// Scroll so the cursor becomes the last visible row, e.g. rows 3, startRow 0, cursor 2
			// -> 3 gives startRow 1.
			if (startRow + rows <= cursorPos)
			{
				startRow = cursorPos - rows + 1;
				needFullPaint = true;
			}
			else
				needFullPaint = false;

			repaint();
		}
	}

	void ensureVisible(int index)
	{
		if(index < startRow)
		{
			startRow = index;
			repaint();
			return;
		}
		
		// E.g. rows 4 and index 10 give startRow 7, showing items 7..10.
		if (index >= startRow + rows)
		{
			startRow = index - rows + 1;
			repaint();
		}
	}

	void layout() 
	{
		int dwidth;
		int dheight;
		
		if (panel != null) 
		{
			// Space inside the panel margins; both bounds are inclusive, hence + 1.
			dwidth = panel.right - panel.left + 1 - panel.x_margin * 2;
			dheight = panel.bottom - panel.top + 1 - panel.y_margin * 2;
		}
		else 
		{
			// substract 2 pixels for the dspf
			dwidth = Display.getWidth() - 2;
			dheight = Display.getHeight() - 2;
		}
		int fh = Font.defaultHeight;
		// This local shadows the field and holds the rows that fit, e.g. height 100 with font
		// height 12 gives 8.
		int rows = (dheight - 4) / fh;

		if(this.type!=CHOICE) 
		{
			if(!rowsSpecified) 
			{
				if (this.rows > rows)
				{
					this.rows = rows;
				}
				// Never fewer than one row, even on an empty list or a tiny display.
				if(this.rows == 0)
					this.rows = 1;

				// An explicit setSize height is kept.
				if (!explicitSize)
					height = this.rows * fh + 4;
			}
		}
		
		if(width>dwidth)
			width = dwidth;
		if(height>dheight)
			height = dheight;
	}

	void update(Graphics g)
	{
		if (needFullPaint)
		{
			super.update(g);
		}
		else 
		{
			int w = width;
			int index = cursorPos;

			// Repaints the previously highlighted row without the cursor, then the current row
			// with it.
			paintListItem(g, x + 2, y + 2, w, index, cursorPosPainted);
			paintListItem(g, x + 2, y + 2, w, index, index);
			// The next repaint is full again unless moveCursor clears the flag.
			needFullPaint = true;
		}
	}

	void paint(Graphics g) 
	{		
		int w = width;
		int h = height;
		int color;

		if (!enabled)
			color = Graphics.gray;
		else
			color = this.color;

		g.setColor(color);
		// The whole list is drawn between lock() and unlock().
		g.lock();
		g.setColor(bgcolor);
		g.fillRect(x, y, w, h);
		g.setColor(color);

		int index = selectedIndex;

		if (type == CHOICE)
		{
			synchronized (this) 
			{
				if (index != -1 && index < items.size()) 
				{
					g.drawString((String) items.elementAt(index), x + 2, y + 2 + Font.defaultAscent);
				}
			}
		}
		else
			paintList(g, x + 2, y + 2, w);

		// A focused list that is not selecting gets a 2-pixel frame; otherwise a 1-pixel border is
		// drawn.
		if (focused && !selecting && enabled)
		{
			if (w > 2 && h > 2) 
			{
				g.setColor(color);
				g.setLineStyle(2, Graphics.LINE_STYLE_NORMAL);
				g.drawRect(x + 1, y + 1, w - 2, h - 2);
				g.setLineStyle(1, Graphics.LINE_STYLE_NORMAL);
			}
		} 
		else 
		{
			if (w > 1 && h > 1) 
			{
				g.setColor(color);
				g.setLineStyle(1, Graphics.LINE_STYLE_NORMAL);				
				g.drawRect(x, y, w - 1, h - 1);
			}
		}
		g.unlock(false);

		if (selecting)
		{
			// While selecting, the scroll indicator shows whether items extend past the visible
			// rows.
			Display.indicateScrollable(items.size() > rows);
			Display.setSoftButtonLabels(Display.SOFT_BUTTON_LABEL_SELECT, null);
		}
		else
			Display.indicateScrollable(panel.canScroll);
	}

	void paintListItem(Graphics g, int x, int y, int w, int cursorIndex, int index) 
	{
		int fh = Font.defaultHeight;
		int fa = Font.defaultAscent;

		// Out-of-range indices are ignored, so callers may pass -1 or a row past the end.
		if (index < 0 || index >= items.size())
			return;

		String s = (String) items.elementAt(index);

		int i = index - startRow;

		int ix = x;
		// Row position is relative to startRow, e.g. startRow 2 puts index 3 on the second line.
		int iy = y + i * fh;

		int color;
		int bgcolor;

		if (!enabled)
			color = Graphics.gray;
		else
			color = this.color;
		bgcolor = this.bgcolor;

		if(type!=CHECK_BOX && type!=RADIO_BUTTON) 
		{

			if(type!=CHOICE)
			{
				if (type == NUMBERED_LIST) 
				{
					// Only the first nine items get "1. " to "9. "; later ones are padded with
					// three spaces instead.
					if (index < 9)
						s = (index + 1) + ". " + s;
					else
						s = "   " + s;
				}

				// Selected items are drawn with foreground and background swapped.
				if (selectedItems.elementAt(index) != null) 
				{
					int temp = color;
					color = bgcolor;
					bgcolor = temp;
				}
			}

			if(type==CHOICE) 
			{								
				if(selecting && index==cursorIndex) 
				{
					int temp = color;
					color = bgcolor;
					bgcolor = temp;
					// Recorded so update() can erase this cursor row on the next partial paint.
					cursorPosPainted = index;
				}

				if(w>4) 
				{
					g.setColor(bgcolor);
					g.fillRect(ix, iy, w - (ix - x) - 4, fh);
				}

				g.setColor(color);
			}
			else 
			{
				if(w>4) // otherwise the item bgcolored box is not visible
				{
					g.setColor(bgcolor);
					g.fillRect(ix, iy, w - (ix - x) - 4, fh);
					g.setColor(color);
					if(selecting && index==cursorIndex) 
					{
						// In plain lists the cursor row gets a frame, since inversion already
						// marks selection.
						g.drawRect(ix, iy, w - (ix - x) - 5, fh - 1);
						cursorPosPainted = index;
					}
				}
			}					

			g.drawString(s, ix + 1, iy + fa);
					
		}
		else
		{	// list box is of type check box or radio button

			if(w>3) 
			{
				g.setColor(bgcolor);
				g.fillRect(x,iy, w - 4, fh);			
				g.setColor(color);
			}

			if (type == CHECK_BOX)
			{
				if (selectedItems.elementAt(index) != null)
					g.fillRect(x, iy + (fh - 10) / 2, 10, 10);
				else
					g.drawRect(x, iy + (fh - 10) / 2, 10, 10);
			}
			else if(type==RADIO_BUTTON) 
			{
				g.roundRect(x + 1, iy + (fh - 10) / 2, 10, 10, 10, false);
				if (selectedItems.elementAt(index) != null)
					g.roundRect(x + 4, iy + (fh - 10) / 2 + 3, 5, 5, 4, true);
			}

			// Text starts 15 pixels in, past the 10-pixel check box or radio circle.
			ix += 15;

			g.setColor(color);				

			if(selecting && index==cursorIndex) 
			{
				int temp = color;
				color = bgcolor;
				bgcolor = temp;
				cursorPosPainted = index;				
			}

			if(w>17) 
			{
				g.setColor(bgcolor);
				g.fillRect(ix - 2, iy, w - (ix - x) - 2, fh);
			}
				
			g.setColor(color);

			g.drawString(s, ix, iy + fa);
		}
	}

	void paintList(Graphics g, int x, int y, int w)
	{
		// Draws at most rows items starting at startRow; indices past the end are skipped by
		// paintListItem.
		int rows = items.size();
		if(rows > this.rows)
			rows = this.rows;
		for(int i = 0; i < rows; i++)
			paintListItem(g, x, y, w, cursorPos, startRow + i);
	}
}
