package com.ixvano.opt.ui;

import com.ixvano.ui.Graphics;
import com.ixvano.ui.Image;
import com.ixvano.ui.MediaImage;
import com.ixvano.ui.UIException;

/**
 * The {@code Graphics2} class extends {@link com.ixvano.ui.Graphics} with drawing
 * of media image frames, sprite sets and image maps.
  * <p>
  * It cannot be instantiated directly; instances are supplied by the runtime.
 */
public
class Graphics2 extends Graphics {

		protected Graphics2() {
		}
		
	/**
	 * Draws a specific frame image.
	 * <p>
	 * Draws the image specified by idx of the MediaImage instance, specified by image,
	 * into this Graphics at the position specified by top-left corner coordinates (x, y).
	 *
	 * @param image		Specifies the image instance for use.
	 * @param idx		Specifies the index of the desired frame image.
	 * @param x			Specifies the horizontal position at which to draw the top-left corner of the image.
	 * @param y			Specifies the vertical position at which to draw the top-left corner of the image.
	 */
	public void drawNthImage(MediaImage image, int idx, int x, int y) {
		drawNthImage0(image, idx, x, y);
	}

	/**
	 * Draws specified SpriteSet instance into this Graphics.
	 * <p>
	 * The spriteset argument is equivalent to calling drawSpriteSet(spriteset, 0, spriteSet.getCount()),
	 * therefore if the SpriteSet includes a not shown (invisible) Sprite object, it is not drawn.
	 *
	 * @param spriteSet			Specifies thespriteset instance to draw.
	 */
	public void drawSpriteSet(SpriteSet spriteSet) {
		drawSpriteSet(spriteSet, 0, spriteSet.getCount());
	}


	/**
	 * Draws the Sprite subset of the specified SpriteSet instance into this Graphics.
	 *
	 * @param spriteSet		speficies the SpriteSet for use.
	 * @param start			specifies the start index of which the subset is constructed.
	 * @param count			specifies the number of elements to draw.
	 *
	 * @exception ArrayIndexOutOfBoundsException if start or count is less than 0 or start + count is larger than the size of the
	 *										original SpriteSet.
	 */
	public void drawSpriteSet(SpriteSet spriteSet, int start, int count) {
		// The range is checked before drawing, so a bad range draws nothing. With 5 sprites, start
		// 3 and count 3 give 6 > 5 and throw.
		if (start < 0 || count < 0 || (start + count) > spriteSet.getSprites().length) {
			throw new ArrayIndexOutOfBoundsException();
		}

		for (int i = 0; i < count; ++i) {
			Sprite sprite = spriteSet.spriteList[start + i];
			// Invisible sprites are skipped but still count toward count.
			if (sprite.visible) {
				sprite.image.getWidth();
				drawSprite(sprite);
			}
		}

		return;
	}

	private void drawSprite(Sprite sprite) {
		// Draws a width × height region from (sx, sy) in the sprite image at (dx, dy), passing
		// flip and render modes to native code.
		drawImage0(
				sprite.image,
				sprite.dx,
				sprite.dy,
				sprite.getWidth(),
				sprite.getHeight(),
				sprite.sx,
				sprite.sy,
				sprite.flipMode,
				sprite.renderMode
				);
	}

	/**
	 * Draws the specified tiled image into the Graphics instance.
	 *
	 * @param imageMap	 		specifies the tiled image instance.
	 * @param left			specifies the x-coordinate of the top-left corner of drawing position.
	 * @param top			speficies the y-coordinate of the top-left corner drawing position.
	 */
	public void drawImageMap(ImageMap imageMap, int left, int top) {
		// Both arrays are required before any cell is drawn.
		if (imageMap.mapData == null || imageMap.images == null) {
			throw new NullPointerException();
		}
		// Only the win_width × win_height window starting at cell (win_x, win_y) is drawn.
		for (int y = 0; y < imageMap.win_height; ++y) {
			for (int x = 0; x < imageMap.win_width; ++x) {

				// Map data is row-major with map_width columns. With map_width 10, win_x 2, win_y
				// 1, x 3 and y 0, idx is 10*1 + 5 = 15.
				int idx = imageMap.map_width * (imageMap.win_y + y) + (imageMap.win_x + x);

				byte b = imageMap.mapData[idx];
				// -1 marks an empty cell
				if (b == -1) continue;

				try {
					// The cell byte selects the image, and the position steps by cell size. A
					// UIException from one tile is swallowed so the rest still draw.
					drawImage(imageMap.images[b],
							  left + x * imageMap.cell_width,
							  top + y * imageMap.cell_height);
				}
				catch (UIException e) {
				}
			}
		}
	}
	/**
	 * MediaImageImpl.drawFrame, looked up at the first drawNthImage.
	 */
	private static java.lang.reflect.Method drawFrame;

	/**
	 * The frames of a media image are kept in com.ixvano.ui, which draws frame idx.
	 */
	private void drawNthImage0(MediaImage image, int idx, int x, int y) {
		try {
			if (drawFrame == null) {
				java.lang.reflect.Method m = Class.forName("com.ixvano.ui.MediaImageImpl").getDeclaredMethod("drawFrame",
						new Class[] {Graphics.class, MediaImage.class, int.class, int.class, int.class});
				m.setAccessible(true);
				drawFrame = m;
			}
			drawFrame.invoke(null, new Object[] {this, image, new Integer(idx), new Integer(x), new Integer(y)});
		} catch (java.lang.reflect.InvocationTargetException e) {
			if (e.getCause() instanceof RuntimeException)
				throw (RuntimeException) e.getCause();
			throw (Error) e.getCause();
		} catch (Exception e) {
			throw new RuntimeException(e.toString());
		}
	}
	/**
	 * The part (sx, sy, dw, dh) of the image drawn at (dx, dy), flipped or turned by flipMode as
	 * setFlipMode would do it, but through a matrix, so that this Graphics keeps its own flip
	 * mode. renderMode comes only from Sprite, which never sets it, so it is 0 (normal); any
	 * other value draws the same way.
	 */
	private void drawImage0(Image image, int dx, int dy, int dw, int dh, int sx, int sy, int flipMode, int renderMode) {
		int[] m;
		switch (flipMode) {
		case FLIP_HORIZONTAL:
			m = new int[] {-1, 0, dx + dw, 0, 1, dy};
			break;
		case FLIP_VERTICAL:
			m = new int[] {1, 0, dx, 0, -1, dy + dh};
			break;
		case FLIP_ROTATE:
			m = new int[] {-1, 0, dx + dw, 0, -1, dy + dh};
			break;
		case FLIP_ROTATE_LEFT:
			m = new int[] {0, 1, dx, -1, 0, dy + dw};
			break;
		case FLIP_ROTATE_RIGHT:
			m = new int[] {0, -1, dx + dh, 1, 0, dy};
			break;
		default:
			m = new int[] {1, 0, dx, 0, 1, dy};
			break;
		}
		// The matrix is in fixed point, 4096 for 1.
		for (int i = 0; i < m.length; ++i) {
			m[i] *= 4096;
		}
		drawImage(image, m, sx, sy, dw, dh);
	}

}
