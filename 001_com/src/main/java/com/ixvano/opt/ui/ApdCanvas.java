/*
 * Paints a software cursor for the analog pointing device straight onto the current Canvas.
 * processEvent with type 64 starts a repeating timer and takes that canvas's Graphics. On each
 * tick, timerExpired samples the device position and stops the timer when the device is disabled,
 * a dialog is up, the display is not a Canvas, or the pointer has stayed still for 1500 ticks.
 * Otherwise it calls paintApdCursor. The cursor position and the pixels it covers are static, so
 * all instances share them under a lock on CURSOR.
 */
package com.ixvano.opt.ui;

import com.ixvano.ui.Canvas;
import com.ixvano.ui.Dialog;
import com.ixvano.ui.Display;
import com.ixvano.ui.Graphics;
import com.ixvano.util.Timer;
import com.ixvano.util.TimerListener;

//Canvas for APD(Analog Pointing Device) Cursor painting

public class ApdCanvas extends Canvas implements TimerListener
{

	/**
	 * Nothing is painted here; the cursor is drawn on current_g from the timer.
	 */
	public void paint(Graphics g){}
	
	void clearApdCursor()
	{
		if( current_g != null ) drawApdImage(current_g, 0);
	}
	
	void paintApdCursor()
	{
		// While tracking is on and the cursor is visible, it is redrawn only on ticks that saw
		// movement (ApdDrawFlag 1), so a still pointer keeps its drawn cursor. In every other case
		// the cursor is taken away.
		if((ApdMoveChk == 1) && (PointingDeviceImpl.isVisible()))
		{
			if(ApdDrawFlag == 1)
			drawApdImage(current_g, 1);
		}
		else
			drawApdImage(current_g, 0);
	}
	
	public void timerExpired(Timer timer)
	{
		ApdDrawFlag = 1;
		// Ticks from any other timer are ignored.
		if(timer == this.timer)
		{
			oldX = setX;
			oldY = setY;
			setX = PointingDevice.getX();
			setY = PointingDevice.getY();
			del_cnt++;
			// Each of the three checks below ends tracking by disposing the timer and clearing
			// ApdMoveChk, and returns without painting.
			if(!PointingDevice.isEnabled())
			{
				this.timer.stop();
				this.timer.dispose();
				this.timer = null;
				ApdMoveChk = 0;
				return;
			}
	
			if(Dialog.isDialogState())
			{
				this.timer.stop();
				this.timer.dispose();
				this.timer = null;
				ApdMoveChk = 0;
				return;
			}
	
			if(!(Display.getCurrent() instanceof Canvas))
			{
				this.timer.stop();
				this.timer.dispose();
				this.timer = null;
				ApdMoveChk = 0;
				return;
			}			
			
			// Any movement resets the still counter. After 1500 still ticks the timer stops, and
			// that same tick reaches paintApdCursor with ApdMoveChk 0, which takes the cursor
			// away.
			if((oldX != setX) || (oldY != setY))
				del_cnt = 0;
			else
			{
				if(del_cnt == 1500)
				{
					this.timer.stop();
					this.timer.dispose();
					this.timer = null;
					ApdMoveChk = 0;
				}
				ApdDrawFlag = 0;
			}	
			paintApdCursor();
		}
	}


	public void processEvent(int type, int param) {
		// An earlier timer is disposed first, so only one runs. The cast below throws if the
		// current display is not a Canvas.
		if(type == 64)
		{
			if(timer != null) {
				timer.stop();
				timer.dispose();
				timer = null;
			}

			timer = new Timer();
			timer.setTime(10);
			timer.setRepeat(true);
			timer.setListener(this);
			timer.start();
			ApdMoveChk = 1;
			ApdDrawFlag = 1;
			repaint();
			this.current = (Canvas)Display.getCurrent();
			this.current_g = current.getGraphics();
			paintApdCursor();
		}
	}
	
	/**
	 * Draws the cursor with its tip at the pointer's position (num 1), or takes it away (num 0).
	 * Taking it away puts back the pixels it covered wherever the cursor still shows.
	 */
	private static void drawApdImage(Graphics g, int num) {
		// cursorX, cursorY and underCursor are static, so every instance draws under this one
		// lock.
		synchronized (CURSOR) {
			g.lock();
			try {
				if (underCursor != null) {
					int i = 0;
					for (int cy = 0; cy < CURSOR.length; cy++) {
						for (int cx = 0; cx < CURSOR[cy].length(); cx++) {
							int color = cursorColor(CURSOR[cy].charAt(cx));
							if (color < 0)
								continue;
							// A pixel is put back only if it still has the cursor colour, so
							// anything painted over the cursor since is kept. i advances either
							// way, so it stays in step with the saved pixels.
							if (g.getRGBPixel(cursorX + cx, cursorY + cy) == color)
								g.setRGBPixel(cursorX + cx, cursorY + cy, underCursor[i]);
							i++;
						}
					}
					underCursor = null;
				}
				if (num == 1) {
					cursorX = ApdDevice.x;
					cursorY = ApdDevice.y;
					// Sized for the whole 12 by 8 grid, though only the non-clear cells are
					// stored.
					int[] under = new int[CURSOR.length * CURSOR[0].length()];
					int i = 0;
					for (int cy = 0; cy < CURSOR.length; cy++) {
						for (int cx = 0; cx < CURSOR[cy].length(); cx++) {
							int color = cursorColor(CURSOR[cy].charAt(cx));
							if (color < 0)
								continue;
							// Pixels are saved in the same row-major order that the restore loop
							// reads them.
							under[i++] = g.getRGBPixel(cursorX + cx, cursorY + cy);
							g.setRGBPixel(cursorX + cx, cursorY + cy, color);
						}
					}
					underCursor = under;
				}
			} finally {
				g.unlock(true);
			}
		}
	}

	/** 'X' is black, '.' white and ' ' clear (-1). */
	private static int cursorColor(char c) {
		return c == 'X' ? 0x000000 : c == '.' ? 0xFFFFFF : -1;
	}

	/**
	 * The cursor, an arrow whose tip is its top-left pixel.
	 */
	private static final String[] CURSOR = {
		"X       ",
		"XX      ",
		"X.X     ",
		"X..X    ",
		"X...X   ",
		"X....X  ",
		"X.....X ",
		"X......X",
		"X...XXXX",
		"X.X.X   ",
		"XX X.X  ",
		"   XXX  ",
	};
	/** What the cursor covers where it was drawn; null while it is not drawn. */
	private static int[] underCursor;
	/**
	 * Top-left of the drawn cursor, which is where its tip sits.
	 */
	private static int cursorX, cursorY;

	Canvas current;
	Graphics current_g;
	Graphics2 current_g2;
	Timer timer;
	/**
	 * Current and previous position samples; del_cnt counts the ticks without movement.
	 */
	int setX, setY, oldX, oldY, del_cnt;
	
	public static int ApdMoveChk = 0; // 0 - ApdMove OFF, 1 - ApdMove ON
	private static int ApdDrawFlag = 1; // 0 - draw OFF, 1 - draw ON
};
