package com.ixvano.ui;

/**
 * FrameImpl is the default, base implementation behind com.ixvano.ui.Frame.  FrameImpl can be overridden 
 * if a special implementation is needed for a Frame subclass.
 */

class FrameImpl {

	Frame frame;
	Graphics graphics;

	FrameImpl(Frame f) {
        this.frame = f;
        // Work out our graphics instance either inherited from the
        // parent frame or we're a top level frame and thus construct
        // our own.
        if (f.parent != null) {
            // A child frame copies its parent's native graphics with action 0. A top-level frame
            // creates its own.
            this.graphics = Graphics.create(f.parent.impl.graphics);
        }
        else {
            this.graphics = Graphics.create(f);
        }
    }
    /**
     * This method returns the logical height of this frame
     *
     * @return the logical height of this frame
     */
    int getLogicalHeight()
    {
        return frame.height;
    }
    /**
     * 返回frame的背景颜色
     * @return frame的背景颜色
     */
     int getBackground() {
    	return frame.bgcolor;
    }

    /**
     * 设置frame的边框
     * @param type 边框样式
     */

     void setBorder(int type) {
         frame.border = type;

         // BORDER_SOLID insets content by 2 on each side. For width 240 that
         // gives left 2 and right 237. Other types leave the insets unchanged.
         if (type==Frame.BORDER_SOLID) {
             frame.border_width = 2;
             frame.left = 2;
             frame.top = 2;
             frame.right = frame.width - 3;
             frame.bottom = frame.height - 3;
         }
    }
     



    /**
     * This method resets the graphics, clips to this frame
     * and repaints it while the graphics is locked.
     */
     void paint() {
    	Graphics g=graphics;
    	// Reset, clip and painting all happen under the lock, and unlock(true) pushes the result
    	// to the display.
    	g.lock();
    	g.reset();
    	g.setOrigin(0,0);
    	g.setClipInternal(frame.x,frame.y,frame.width,frame.height);
    	update(graphics);
    	g.unlock(true);
    }
    /**
     * This method fills the body with the background color and then paints the frame
     */
    void update(Graphics g) {
    	g.setColor(frame.bgcolor);
    	g.fillRect(frame.x,frame.y,frame.width,frame.height);
    	frame.paint(g);
    }

    /**
     * Shows the soft-key labels of this frame
     */
    void showSoftLabel() {
    	Display.setSoftButtonLabels(frame.softLabel1,frame.softLabel2);
    }



    /**
     * Enables the graphics of this frame and shows it.
     */
    void enable() {
	    graphics.setEnabled(true);
		shown();
    }
       
     /**
     * Subclasses of FrameImpl can extend this method to enter paused state
     */
	void disabled() {
	}
	/**
     * Disables the graphics of this frame; the frame is hidden first
     * unless the current frame uses sub graphics.
     */
	void disable() {
        // Requires a displayed frame. The check reads the current frame's graphics, not this
        // frame's.
        if (!Display.current_frame.impl.graphics.isSubGraphics()) {
			hidden();
		}
        graphics.setEnabled(false);
	}

	  /**
     * Subclasses of FrameImpl can extend this method to do additional work
     */
	void shown() {
    	showSoftLabel();
        Display.indicateScrollable(false);      
        // The area is cleared to the background at once. The full repaint is queued only if this
        // frame is the displayed one.
        graphics.setColor(frame.bgcolor);
        graphics.fillRect(frame.x, frame.y, frame.width, frame.height);
    
		// Request a repaint of the frame
		frame.repaint();
      
	}

    void hidden()
	{
		// Subclasses of FrameImpl may override
	}



}
