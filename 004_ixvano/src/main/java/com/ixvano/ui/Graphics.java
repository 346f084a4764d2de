/*
 * Implements a 2D drawing surface as a thin handle over a registered DrawingContext. Each Graphics
 * holds an integer id, and static helper methods resolve it through DrawingContext.get and forward
 * drawing, clipping, font, colour and pixel calls to that context. Public methods check arguments,
 * trim negative source offsets, and mark the context when capsuled strings or images are drawn;
 * after that, reading pixels back ends the program by force. Objects made through create and copy
 * are Graphics3DImpl instances that share the owner Frame, take the default font, and free their
 * context through dispose or when collected. Colours are plain 24-bit RGB ints, either from the
 * sixteen named constants or packed from components.
 */
package com.ixvano.ui;

import com.ixvano.lang.XString;
import com.ixvano.ui.graphics3d.Graphics3D;
import com.ixvano.ui.util3d.Transform;

public class Graphics {
    /**
     * Colour names run from 0 to 15. getColorOfName turns each into its 24-bit RGB value by
     * indexing a table in this order, and any other value is rejected.
     */
    public static final int BLACK = 0;
    public static final int BLUE = 1;
    public static final int LIME = 2;
    public static final int AQUA = 3;
    public static final int RED = 4;
    public static final int FUCHSIA = 5;
    public static final int YELLOW = 6;
    public static final int WHITE = 7;
    public static final int GRAY = 8;
    public static final int NAVY = 9;
    public static final int GREEN = 10;
    public static final int TEAL = 11;
    public static final int MAROON = 12;
    public static final int PURPLE = 13;
    public static final int OLIVE = 14;
    public static final int SILVER = 15;

    /**
     * setFlipMode stores the flip mode in the context, and plain drawImage calls pass it on.
     * drawImageMap forces FLIP_NONE for each tile, and sprites without a matrix use their own
     * mode.
     */
    public static final int FLIP_NONE = 0;
    public static final int FLIP_HORIZONTAL = 1;
    public static final int FLIP_VERTICAL = 2;
    public static final int FLIP_ROTATE = 3;
    public static final int FLIP_ROTATE_LEFT = 4;
    public static final int FLIP_ROTATE_RIGHT = 5;

    /**
     * These named colours are computed once, when the class is initialized. reset restores black
     * as the current colour.
     */
    static final int black = getColorOfName0(BLACK);
    static final int white = getColorOfName0(WHITE);
    static final int gray = getColorOfName0(GRAY);
    static final int silver = getColorOfName0(SILVER);

    /**
     * Handle of this object's DrawingContext in the registry. It is 0 after dispose, which
     * disposed() and setPictoColorEnabled test.
     */
    int id;
    /**
     * Every text call passes this flag through to drawString0 or drawChars0. create and reset put
     * it back to false, while copy keeps the source's value.
     */
    private boolean pictoColor = false;

    /**
     * Holds an object whose finalize disposes this id, so the context is released when this
     * Graphics becomes unreachable. Only instantiate sets it.
     */
    private Object finalizer;

    static {
        // Runs once at class initialization, after the static colour fields above, so Display is
        // set up before any Graphics exists.
        Display.init();
    }

    /**
     * Leaves id at 0 and owner and initFont null, so the object counts as disposed until an id is
     * assigned.
     */
    protected Graphics() {
    }

    /**
     * Draws through the given AWT graphics, as the emulator does on its own panel.
     */
    public Graphics(java.awt.Graphics g) {
        // The new context has no backing image and draws through g, and owner stays null. The
        // object is a plain Graphics rather than one made by instantiate, so it gets no finalizer.
        id = createGraphics(g);
        initFont = Font.getDefaultFont();
    }

    /**
     * Builds a new object on a copy of gc's context. Mode 0 is passed, which copyGraphics turns
     * into DrawingContext.copy(true), whereas copy() passes 1 and so copy(false).
     */
    static Graphics create(Graphics gc) {
        return create(gc.owner, copyGraphics(gc.id, 0));
    }

    static Graphics create(Frame owner) {
        return create(owner, createGraphics(Frame.defaultBackground));
    }

    /**
     * Common path for both create forms. The font is set in the context for drawing now, and in
     * initFont, which reset later restores.
     */
    static Graphics create(Frame owner, int id) {
        Graphics gc = instantiate();
        gc.owner = owner;
        gc.id = id;
        gc.pictoColor = false;
        // 有効/無効状態にする．
        gc.setEnabled(owner == null);
        gc.setFont(Font.getDefaultFont());
        gc.initFont = Font.getDefaultFont();
        return gc;
    }

    /**
     * Unlike create(Graphics), this keeps this object's pictoColor and initFont instead of
     * resetting them, and asks copyGraphics for mode 1.
     */
    public Graphics copy() {
        Graphics gc = null;

        try {
            gc = instantiate();
            gc.owner = owner;
            gc.id = copyGraphics(id, 1);
            gc.pictoColor = pictoColor;
            gc.initFont = initFont;
        } catch (OutOfMemoryError oome) {
            // メモリ不足例外(OutOfMemoryError)が発生したときは，nullを返す．
            gc = null;
        }

        return gc;
    }

    /**
     * id is cleared before the context is freed. A second dispose therefore finds 0 and does
     * nothing, and disposed() reports true from then on.
     */
    public void dispose() {
        int oid = id;
        id = 0;

        if (oid != 0) {
            disposeGraphics(oid);
        }
    }

    private Frame owner;

    /**
     * Fills with the owner Frame's bgcolor, or with Frame.defaultBackground when there is no
     * owner, rather than with the current colour.
     */
    public void clearRect(int x, int y, int width, int height) {
        int bgcolor;

        if (owner != null)
            bgcolor = owner.bgcolor;
        else
            bgcolor = Frame.defaultBackground;

        clearRect0(id, x, y, width, height, bgcolor);
    }

    public void drawLine(int x0, int y0, int x1, int y1) {
        drawLine0(id, x0, y0, x1, y1);
    }

    public void drawRect(int x, int y, int width, int height) {
        drawRect0(id, x, y, width, height);
    }

    /**
     * str.length() is read here, so a null str fails with NullPointerException before anything is
     * drawn.
     */
    public void drawString(String str, int x, int y) {
        drawString0(id, str, 0, str.length(), x, y, pictoColor);
    }

    /**
     * Draws characters start to start + length - 1 of str, at the same position rules as the
     * whole-string form.
     */
    void drawString(String str, int start, int length, int x, int y) {
        drawString0(id, str, start, length, x, y, pictoColor);
    }

    /**
     * The XString is turned into its String value, and the context is marked capsuled so that
     * getPixel refuses any later read.
     */
    public void drawString(XString str, int x, int y) {
        if(str == null) {
            throw new NullPointerException();
        }

        String s = UiPrivateXString.loadXStringValue(str);

        setCapsuled(this);

        drawString0(id, s, 0, s.length(), x, y, pictoColor);
    }

    /**
     * Same as the form above, but only characters start to start + length - 1 of the string's
     * value are drawn.
     */
    public void drawString(XString str, int x, int y, int start, int length) {
        if(str == null) {
            throw new NullPointerException();
        }

        setCapsuled(this);

        String s = UiPrivateXString.loadXStringValue(str);

        drawString0(id, s, start, length, x, y, pictoColor);
    }

    /**
     * Here offset and length come after x and y, but drawChars0 takes them before, so the
     * arguments are reordered on the way through.
     */
    public void drawChars(char[] data, int x, int y, int offset, int length) {
        drawChars0(id, data, offset, length, x, y, pictoColor);
    }

    public void fillRect(int x, int y, int width, int height) {
        fillRect0(id, x, y, width, height);
    }

    /**
     * The nPoints forms start at index 0 of both arrays and pass on to the start and count forms.
     */
    public void drawPolyline(int[] xPoints, int[] yPoints, int nPoints) {
        drawPolyline(xPoints, yPoints, 0, nPoints);
    }

    public void fillPolygon(int[] xPoints, int[] yPoints, int nPoints) {
        fillPolygon(xPoints, yPoints, 0, nPoints);
    }

    public void drawPolyline(int[] xPoints, int[] yPoints, int start, int count) {
        drawPolyline0(id, xPoints, yPoints, start, count);
    }

    public void fillPolygon(int[] xPoints, int[] yPoints, int start, int count) {
        fillPolygon0(id, xPoints, yPoints, start, count);
    }

    void roundRect(int x, int y, int width, int height, int arc, boolean fill) {
        roundRect0(id, x, y, width, height, arc, fill);
    }

    /**
     * Draws the whole image at (x, y). img must not be null, because its size is read first.
     */
    public void drawImage(Image img, int x, int y) {
        drawImage(img, x, y, 0, 0, img.getWidth(), img.getHeight());
    }

    /**
     * Trims the source rectangle before drawing. A negative sx or sy shrinks width or height by
     * that much and moves the source origin to 0, then each side is capped at the image's size.
     * For example, sx = -3 and width = 10 on a 6-wide image gives sx 0 and width 7, then 6 after
     * capping. dx and dy are not moved by the trim, and the context's current flip mode is
     * applied.
     */
    public void drawImage(Image src, int dx, int dy, int sx, int sy, int width, int height) {
        if (UiPrivateXString.isCapsuledImage(src)) {
            setCapsuled(this);
        }

        // Checked before trimming, so only the caller's own negative sizes throw. The trims below
        // may still reduce width and height afterwards.
        if (width < 0 || height < 0) {
            // 上記の条件を満たすとき, IllegalArgumentExceptionをthrowする．
            throw new IllegalArgumentException("Width or height is negative"); 
        }

        if (sx < 0) {
            width += sx;
            sx = 0;
        }

        if (sy < 0) {
            height += sy;
            sy = 0;
        }

        int w = src.getWidth();  
        if (width > w) {
            width = w;
        }

        int h = src.getHeight();
        if (height > h) {
            height = h;
        }

        drawImage0(id, src, dx, dy, sx, sy, width, height);
    }

    /**
     * Returns the 24-bit RGB value for a name from 0 to 15. Any other name throws
     * IllegalArgumentException.
     */
    public static int getColorOfName(int name) {
        return getColorOfName0(name);
    }

    /**
     * Packs three components, each 0 to 255, into 0xRRGGBB.
     */
    public static int getColorOfRGB(int r, int g, int b) {
        return getColorOfRGB0(r, g, b);
    }

    public static int getColorOfRGB(int rgba, int alpha, int depth, int palette) {
        return getColorOfRGB1(rgba, alpha, depth, palette);
    }

    /**
     * The colour is stored in the context, where drawing calls and setPixel(x, y) read it.
     */
    public void setColor(int color) {
        setColor0(id, color);
    }

    /**
     * Copies face, style and size into the context. font must not be null.
     */
    public void setFont(Font font) {
        setFont0(id, font.face, font.style, font.size);
    }

    public void setOrigin(int x, int y) {
        setOrigin0(id, x, y);
    }

    /**
     * Synchronized on this object, so lock, unlock and reset never run at the same time for one
     * Graphics.
     */
    public synchronized void lock() {
        lock0(id);
    }

    public synchronized void unlock(boolean repaintNow) {
        unlock0(id, repaintNow);
    }

    /**
     * Fails with UIException after dispose. Otherwise the flag is read by later text calls.
     */
    public void setPictoColorEnabled(boolean enabledPicto) {
        if(id == 0) {
            throw new UIException(UIException.ILLEGAL_STATE, "Graphics already disposed");
        }

        pictoColor = enabledPicto;
    }

    /**
     * Sets the user clip, which clearClip removes. setClipInternal sets the context's other clip
     * instead, and clearClip leaves that one alone.
     */
    public void setClip(int x, int y, int width, int height) {
        setClip1(id, x, y, width, height);
    }

    void setClipInternal(int x, int y, int width, int height) {
        setClip0(id, x, y, width, height);
    }

    public void clearClip() {
        clearClip0(id);
    }

    public void clipRect(int x, int y, int width, int height) {
        clipRect0(id, x, y, width, height);
    }

    public void copyArea(int x, int y, int width, int height, int dx, int dy) {
        copyArea0(id, x, y, width, height, dx, dy);
    }

    /**
     * The mode applies to later drawImage calls, which read the context's flipMode. Sprites
     * without a matrix use their own mode instead.
     */
    public void setFlipMode(int mode) {
        setFlipMode0(mode);
    }

    /**
     * Unlike drawImage, this draws without the flip mode and without trimming or size checks.
     */
    public void drawScaledImage(Image source, int dx, int dy, int dw, int dh, int sx, int sy, int sw, int sh) {
        if (UiPrivateXString.isCapsuledImage(source)) {
            setCapsuled(this);
        }

        drawScaledImage0(source, dx, dy, dw, dh, sx, sy, sw, sh);
    }

    public void drawArc(int x, int y, int width, int height, int startAngle, int arcAngle) {
        drawArc0(id, x, y, width, height, startAngle, arcAngle);
    }

    public void fillArc(int x, int y, int width, int height, int startAngle, int arcAngle) {
        fillArc0(id, x, y, width, height, startAngle, arcAngle);
    }

    /**
     * Once any capsuled string or image has been drawn here, this ends the program through
     * terminateByForce. Otherwise it returns the context's pixel.
     */
    public int getPixel(int x, int y) {
        if(UiPrivateXString.isCapsuledGraphics(this)) {
            UiPrivateXString.terminateByForce("完全カプセル化文字列が描画されたGraphicsより描画情報を取得しようとした為、強制終了します。");
        }

        return getPixel0(x, y);
    }

    /**
     * Keeps only the low 24 bits of the pixel.
     */
    public int getRGBPixel(int x, int y) {
        return getRGBOfColor(getPixel(x, y));
    }

    /**
     * Reads pixels row by row into pixels, or into a new array of offset + width * height entries
     * when pixels is null. For width 3, height 2 and offset 4, a new array has 10 elements, and
     * column 2 of row 1 goes to index 4 + 1 * 3 + 2 = 9. Each value goes through getPixel, so the
     * capsuled check applies to every pixel.
     */
    public int[] getPixels(int x, int y, int width, int height, int[] pixels, int offset) {
        if ((width <= 0) || (height <= 0)) {
            // 上記の条件を満たすとき, IllegalArgumentExceptionをthrowする．
            throw new IllegalArgumentException("Width or height is zero/negative"); 
        }
        if (offset < 0) {
            throw new ArrayIndexOutOfBoundsException();
        }
        // Only a supplied array is bounds-checked, since a new one is made large enough.
        if (pixels != null && (offset + width * height > pixels.length)) {
            throw new ArrayIndexOutOfBoundsException();
        }
        int[] retVal = (pixels !=  null) ?  pixels : new int[width * height + offset];
        // tmpX runs across a row and goes back to x at each new row, while tmpY moves down one.
        int tmpX = x;
        int tmpY = y;
        for (int i = 0; i < height; i++) {
            for (int j = 0; j < width; j++) {
                retVal[offset + i * width + j] = getPixel(tmpX, tmpY);
                tmpX++;
            }
            tmpX = x;
            tmpY++;
        }
        return retVal;
    }

    /**
     * Works like getPixels, but each value is passed through getRGBPixel.
     */
    public int[] getRGBPixels(int x, int y, int width, int height, int[] pixels, int offset) {
        if ((width <= 0) || (height <= 0)) {
            // 上記の条件を満たすとき, IllegalArgumentExceptionをthrowする．
            throw new IllegalArgumentException("Width or height is zero/negative");
        }
        if (offset < 0) {
            throw new ArrayIndexOutOfBoundsException();
        }
        if (pixels != null && (offset + width * height > pixels.length)) {
            throw new ArrayIndexOutOfBoundsException();
        }
        int[] retVal = (pixels !=  null) ?  pixels : new int[width * height + offset];
        int tmpX = x;
        int tmpY = y;
        for (int i = 0; i < height; i++) {
            for (int j = 0; j < width; j++) {
                retVal[offset + i * width + j] = getRGBPixel(tmpX, tmpY);
                tmpX++;
            }
            tmpX = x;
            tmpY++;
        }
        return retVal;
    }

    /**
     * Paints the pixel in the context's current colour.
     */
    public void setPixel(int x, int y) {
        setPixel0(x, y);
    }

    public void setPixel(int x, int y, int color) {
        setPixelColor0(x, y, color);
    }

    /**
     * Splits rgb into its bytes and drops the top byte, so 0xFF336699 gives red 0x33, green 0x66
     * and blue 0x99. Each part is masked to 0 to 255, so getColorOfRGB never rejects it.
     */
    public void setRGBPixel(int x, int y, int rgb) {
        int red   = (rgb >> 16) & 0xFF;
        int green = (rgb >>  8) & 0xFF;
        int blue  = (rgb >>  0) & 0xFF;
        int color = getColorOfRGB(red, green, blue);

        setPixelColor0(x, y, color);
    }

    /**
     * Writes pixels[offset + i * pixelsX + j] to (startX + j, startY + i), row by row. All bounds
     * are checked up front, so a bad offset throws before any pixel changes.
     */
    public void setPixels(int startX, int startY, int pixelsX, int pixelsY, int[] pixels, int offset) {
        if (pixels == null) {
            throw new NullPointerException();
        }
        if ((pixelsX <= 0) || (pixelsY <= 0)) {
            // 上記の条件を満たすとき, IllegalArgumentExceptionをthrowする．
            throw new IllegalArgumentException("Width or height is zero/negative"); 
        }
        if (offset < 0 || (offset + pixelsX * pixelsY > pixels.length)) {
            throw new ArrayIndexOutOfBoundsException();
        }
        for (int i = 0; i < pixelsY; i++) {
            for (int j = 0; j < pixelsX; j++) {
                setPixel(startX + j, startY + i, pixels[offset + i * pixelsX + j]);
            }
        }
    }

    /**
     * Works like setPixels, with each value converted through setRGBPixel.
     */
    public void setRGBPixels(int startX, int startY, int pixelsX, int pixelsY, int[] rgb, int offset) {
        if (rgb == null) {
            throw new NullPointerException();
        }
        if ((pixelsX <= 0) || (pixelsY <= 0)) {
            // 上記の条件を満たすとき, IllegalArgumentExceptionをthrowする．
            throw new IllegalArgumentException("Width or height is zero/negative");
        }
        if (offset < 0 || (offset + pixelsX * pixelsY > rgb.length)) {
            throw new ArrayIndexOutOfBoundsException();
        }
        for (int i = 0; i < pixelsY; i++) {
            for (int j = 0; j < pixelsX; j++) {
                setRGBPixel(startX + j, startY + i, rgb[offset + i * pixelsX + j]);
            }
        }

    }

    /**
     * Draws the whole image through the matrix, which needs at least six entries. Entries past the
     * sixth are not read.
     */
    public void drawImage(Image image, int[] matrix) {
        if (image == null || matrix == null) {
            throw new NullPointerException();
        }
        if (matrix.length < 6) {
            throw new ArrayIndexOutOfBoundsException();
        }

        if (UiPrivateXString.isCapsuledImage(image)) {
            setCapsuled(this);
        }

        int width = image.getWidth();
        int height = image.getHeight();
        drawAffineTransImage0(id, image, matrix, 0, 0, width, height);
    }

    /**
     * Draws a part of the image through the matrix. A negative x or y shrinks width or height by
     * that much and moves the part to 0, so x = -2 with width = 8 becomes x = 0 with width = 6.
     * Unlike plain drawImage, the part is not capped at the image's size here.
     */
    public void drawImage(Image image, int[] matrix, int x, int y, int width, int height) {
        if (image == null || matrix == null) {
            throw new NullPointerException();
        }
        if (width < 0 || height < 0) {
            // 上記の条件を満たすとき, IllegalArgumentExceptionをthrowする．
            throw new IllegalArgumentException("Width or height is negative");
        }
        if (matrix.length < 6) {
            throw new ArrayIndexOutOfBoundsException();
        }

        if (UiPrivateXString.isCapsuledImage(image)) {
            setCapsuled(this);
        }
        if (x < 0) {
            width += x;
            x = 0;
        }
        if (y < 0) {
            height += y;
            y = 0;
        }

        drawAffineTransImage0(id, image, matrix, x, y, width, height);
    }

    /**
     * Draws every sprite in the set. spriteSet must not be null, because getCount is read before
     * the null check in the other form.
     */
    public void drawSpriteSet(SpriteSet spriteSet) {
        drawSpriteSet(spriteSet, 0, spriteSet.getCount());
    }

    /**
     * Draws the entries first to first + count - 1 in order, skipping null or invisible ones.
     */
    public void drawSpriteSet(SpriteSet spriteSet, int first, int count) {
        if (spriteSet == null) {
            throw new NullPointerException();
        }
        if (first < 0 || count < 0 || first + count > spriteSet.getSprites().length) {
            throw new ArrayIndexOutOfBoundsException();
        }
        boolean disposed = false;

        for (int i = 0; i < count; i++) {
            Sprite sprite = spriteSet.spriteList[first + i];
            if (sprite == null || !sprite.visible) {
                continue;
            }
            // A disposed image does not stop the loop: the remaining sprites are still drawn, and
            // the UIException comes after.
            if (sprite.image.imageID == 0) {
                disposed = true;
                continue;
            }
            drawSprite(sprite);
        }
        if (disposed) {
            throw new UIException(UIException.ILLEGAL_STATE, "Image already disposed");
        }
    }

    /**
     * Marks the context capsuled when the sprite's image needs it. A sprite with a rotation matrix
     * is drawn through that matrix, otherwise with its flip mode.
     */
    private void drawSprite(Sprite sprite) {
        if (UiPrivateXString.isCapsuledImage(sprite.image)) {
            setCapsuled(this);
        }
        drawSprite(sprite.image, sprite.dx, sprite.dy, sprite.getWidth(), sprite.getHeight(),
                   sprite.sx, sprite.sy, !(sprite.rotation == null), sprite.flipMode, sprite.rotation);
    }

    /**
     * Draws a window win_width by win_height cells, with its top-left at (win_x, win_y), in a map
     * map_width cells wide; cell (i, j) goes to (x + i * cell_width, y + j * cell_height). Int
     * mapData is used when present, else mapDataOfBytes. In concat mode the entries index cells
     * cut from the images, otherwise each entry picks one whole image. Disposed images are skipped
     * while the rest is drawn, then reported by one UIException.
     */
    public void drawImageMap(ImageMap imageMap, int x, int y) {
        boolean disposed = false;

        if (imageMap.images == null || (imageMap.mapData == null && imageMap.mapDataOfBytes == null)) {
            throw new NullPointerException();
        }
        if (imageMap.concat) {
            // An empty window or a missing first image returns quietly, with nothing drawn.
            if (imageMap.win_width == 0 || imageMap.win_height == 0 || imageMap.images.length == 0 || imageMap.images[0] == null) {
                return;
            }
            // A disposed first image is reported. A first image smaller than one cell draws
            // nothing.
            if (imageMap.images[0].imageID == 0) {
                disposed = true;
            } else if (imageMap.images[0].getWidth() >= imageMap.cell_width && imageMap.images[0].getHeight() >= imageMap.cell_height) {
                // 矩形扱いで描画実行
                if (drawImageMapConcat(imageMap, x, y) == -1) {
                    disposed = true;
                }
            }
        }else{
            for (int j = 0; j < imageMap.win_height; j++) {
                for (int i = 0; i < imageMap.win_width; i++) {
                    int n;
                    // Row-major index into the whole map: row win_y + j, column win_x + i.
                    int idx = (imageMap.map_width * (imageMap.win_y + j)) + (imageMap.win_x + i);
                    if (imageMap.mapData != null) {
                        n = imageMap.mapData[idx];
                    } else {
                        n = imageMap.mapDataOfBytes[idx];
                    }

                    // Entries that are negative, past the image list, or pointing to a null image
                    // leave the cell empty.
                    if (n < 0 || n >= imageMap.images.length || imageMap.images[n] == null) continue;
                    if (imageMap.images[n].imageID == 0) {
                        disposed = true;
                        continue;
                    }
                    // The flip mode is set to FLIP_NONE for each tile and restored afterwards, so
                    // tiles are never flipped and the caller's mode survives.
                    int oldMode = getCurrentFlipMode(id);
                    setFlipMode(FLIP_NONE);
                    drawImage(imageMap.images[n], x + i * imageMap.cell_width, y + j * imageMap.cell_height, 0, 0, imageMap.cell_width, imageMap.cell_height);
                    setFlipMode(oldMode);
                }
            }
        }
        if (disposed) {
            throw new UIException(UIException.ILLEGAL_STATE, "Image already disposed");
        }
    }


    /**
     * Returns -1 when any referenced image was disposed, else 0. Every image is cut into cells
     * using the size of images[0]. For example, a 64 by 32 sheet with 16 by 16 cells gives
     * total_width 4 and cell_num 8. Entry 13 then picks image 13 / 8 = 1, cell 13 % 8 = 5, at
     * source (16 * (5 % 4), 16 * (5 / 4)) = (16, 16).
     */
    private int drawImageMapConcat(ImageMap imageMap, int x, int y) {
        int px, py;
        int ret = 0;
        int cell_num = (imageMap.images[0].getWidth() / imageMap.cell_width) *  (imageMap.images[0].getHeight() / imageMap.cell_height);
        int total_width = imageMap.images[0].getWidth() / imageMap.cell_width;

        for (int j = 0; j < imageMap.win_height; j++) {
            py = y + j * imageMap.cell_height;
            for (int i = 0; i < imageMap.win_width; i++) {
                px = x + i * imageMap.cell_width;
                int idx = (imageMap.map_width * (imageMap.win_y + j)) + (imageMap.win_x + i);
                int n;
                if (imageMap.mapData != null) {
                    n = imageMap.mapData[idx];
                }else{
                    n = imageMap.mapDataOfBytes[idx];
                }

                if (n < 0) continue;
                int img_index = n / cell_num;
                if (img_index >= imageMap.images.length || imageMap.images[img_index] == null) continue;
                if (imageMap.images[img_index].imageID == 0) {
                    ret = -1;
                    continue;
                }
                int cell_num_of_img = n %  cell_num;
                int dsx = imageMap.cell_width * (cell_num_of_img % total_width);
                int dsy = imageMap.cell_height * (cell_num_of_img / total_width);
                // Cells lying partly or wholly outside the chosen image are skipped. This matters
                // when that image is smaller than images[0].
                if (dsx >= imageMap.images[img_index].getWidth() || dsy >= imageMap.images[img_index].getHeight()) continue;
                if (dsx + imageMap.cell_width > imageMap.images[img_index].getWidth() || dsy + imageMap.cell_height > imageMap.images[img_index].getHeight()) continue;
                int oldMode = getCurrentFlipMode(id);
                setFlipMode(FLIP_NONE);
                drawImage(imageMap.images[img_index], px, py, dsx, dsy, imageMap.cell_width, imageMap.cell_height);
                setFlipMode(oldMode);
            }
        }
        return ret;
    }

    private static int createGraphics(int initColor) {
        return DrawingContext.register(new DrawingContext(null, null));
    }

    private static int createGraphics(java.awt.Graphics g) {
        return DrawingContext.register(new DrawingContext(null, g));
    }

    /**
     * A context that draws on the pixels of an image.
     */
    static int createGraphics(java.awt.image.BufferedImage image) {
        return DrawingContext.register(new DrawingContext(image, null));
    }

    /**
     * Mode 0 maps to copy(true) and any other value to copy(false). The copy is registered under
     * its own new id.
     */
    static int copyGraphics(int id, int mode) {
        return DrawingContext.register(DrawingContext.get(id).copy(mode == 0));
    }

    private static boolean isSubGraphics(int id) {
        return DrawingContext.get(id).sub;
    }

    private static void setEnabled(int id, boolean enabled) {
        DrawingContext.get(id).enabled[0] = enabled;
    }

    private static void disposeGraphics(int id) {
        DrawingContext.dispose(id);
    }

    private static void setOrigin0(int id, int x, int y) {
        DrawingContext c = DrawingContext.get(id);
        c.originX = x;
        c.originY = y;
    }

    private static void setClip0(int id, int x, int y, int width, int height) {
        DrawingContext.get(id).setClip(x, y, width, height);
    }

    private static void setClip1(int id, int x, int y, int width, int height) {
        DrawingContext.get(id).setUserClip(x, y, width, height);
    }

    private static void clipRect0(int id, int x, int y, int width, int height) {
        DrawingContext.get(id).clipRect(x, y, width, height);
    }

    /**
     * Removes only the user clip; the clip set through setClip0 stays.
     */
    private static void clearClip0(int id) {
        DrawingContext.get(id).userClip = null;
    }

    private static void copyArea0(int id, int x, int y, int width, int height, int dx, int dy) {
        DrawingContext.get(id).copyArea(x, y, width, height, dx, dy);
    }

    private static void setFont0(int id, int face, int style, int size) {
        DrawingContext c = DrawingContext.get(id);
        c.face = face;
        c.style = style;
        c.size = size;
    }

    private static void setColor0(int id, int color) {
        DrawingContext.get(id).color = color;
    }

    private static void setLineStyle0(int id, int lineWidth, int lineStyle) {
        DrawingContext c = DrawingContext.get(id);
        c.lineWidth = lineWidth;
        c.lineStyle = lineStyle;
    }

    /**
     * Uses the flip mode stored in the context at the time of the call.
     */
    private static void drawImage0(int id, Image img, int dx, int dy, int sx, int sy, int width, int height) {
        DrawingContext c = DrawingContext.get(id);
        c.drawImage(ImageImpl.bitmap(img), dx, dy, sx, sy, width, height, c.flipMode);
    }

    private static void drawLine0(int id, int x1, int y1, int x2, int y2) {
        DrawingContext.get(id).line(x1, y1, x2, y2);
    }

    private static void drawRect0(int id, int x, int y, int width, int height) {
        DrawingContext.get(id).rect(x, y, width, height, false);
    }

    private static void fillRect0(int id, int x, int y, int width, int height) {
        DrawingContext.get(id).rect(x, y, width, height, true);
    }

    private static void clearRect0(int id, int x, int y, int width, int height, int bgcolor) {
        DrawingContext.get(id).clearRect(x, y, width, height, bgcolor);
    }

    private static void drawPolyline0(int id, int[] xPoints, int[] yPoints, int start, int count) {
        DrawingContext.get(id).poly(xPoints, yPoints, start, count, false);
    }

    private static void fillPolygon0(int id, int[] xPoints, int[] yPoints, int start, int count) {
        DrawingContext.get(id).poly(xPoints, yPoints, start, count, true);
    }

    private static void roundRect0(int id, int x, int y, int width, int height, int arc, boolean fill) {
        DrawingContext.get(id).roundRect(x, y, width, height, arc, fill);
    }

    /**
     * The String is copied to a char array and drawn through the same context call as drawChars0.
     */
    private static void drawString0(int id, String str, int start, int length, int x, int y, boolean enabledPicto) {
        DrawingContext.get(id).chars(str.toCharArray(), start, length, x, y);
    }

    private static void drawChars0(int id, char[] data, int offset, int length, int x, int y, boolean enabledPicto) {
        DrawingContext.get(id).chars(data, offset, length, x, y);
    }

    /**
     * The table is indexed by the name, so its order must match the constants 0 to 15.
     */
    private static int getColorOfName0(int name) {
        if (name < BLACK || name > SILVER) {
            throw new IllegalArgumentException("Invalid color name");
        }
        return new int[] {
            0x000000, 0x0000FF, 0x00FF00, 0x00FFFF, 0xFF0000, 0xFF00FF, 0xFFFF00, 0xFFFFFF,
            0x808080, 0x000080, 0x008000, 0x008080, 0x800000, 0x800080, 0x808000, 0xC0C0C0
        }[name];
    }

    private static int getColorOfRGB0(int red, int green, int blue) {
        // The OR of the three parts has a bit outside 0xFF when any part is negative or above 255.
        // red = 256 sets bit 8, red = -1 sets all high bits, and both throw.
        if (((red | green | blue) & ~0xFF) != 0) {
            throw new IllegalArgumentException("Invalid color value");
        }
        return red << 16 | green << 8 | blue;
    }

    /**
     * The colours are 24-bit RGB, so alpha, depth and palette leave the colour as it is.
     */
    private static int getColorOfRGB1(int rgba, int alpha, int depth, int palette) {
        return rgba & 0xFFFFFF;
    }

    private int getRGBOfColor(int color) {
        return color & 0xFFFFFF;
    }

    static boolean validColor(int color) {
        // True only when no bit above the low 24 is set, so every negative int fails.
        return (color & ~0xFFFFFF) == 0;
    }

    static int grayScale(int color) {
        // Weighted mean of red, green and blue, with weights summing to 1000, so the result stays
        // between 0 and 255. White gives 255 * 1000 / 1000 = 255, and pure blue gives 255 * 114 /
        // 1000 = 29.
        return (((color >> 16) & 0xFF) * 299 + ((color >> 8) & 0xFF) * 587 + (color & 0xFF) * 114) / 1000;
    }

    private static void lock0(int id) {
        DrawingContext.get(id).lock();
    }

    private static void unlock0(int id, boolean repaintNow) {
        DrawingContext.get(id).unlock(repaintNow);
    }

    /**
     * Every Graphics is a Graphics3D, made bare, without running a constructor, so that its 3D
     * state is set up on first use; the context is freed when the object is collected.
     */
    private static Graphics instantiate() {
        final Graphics g;
        try {
            // Reaches allocateInstance through reflection, so no constructor field initializers
            // run and create or copy must fill in every field. Any failure along the way becomes a
            // RuntimeException carrying only the cause's text.
            java.lang.reflect.Field f = Class.forName("sun.misc.Unsafe").getDeclaredField("theUnsafe");
            f.setAccessible(true);
            Object unsafe = f.get(null);
            g = (Graphics) unsafe.getClass().getMethod("allocateInstance", new Class[] {Class.class})
                    .invoke(unsafe, new Object[] {Class.forName("com.ixvano.ui.graphics3d.Graphics3DImpl")});
        } catch (Exception e) {
            throw new RuntimeException(e.toString());
        }
        // The anonymous object is reachable only through this field. It becomes collectable
        // together with this Graphics, and its finalize then frees the id.
        g.finalizer = new Object() {
            protected void finalize() {
                disposeGraphics(g.id);
            }
        };
        return g;
    }

    private static void setCapsuled(Graphics gc) {
        DrawingContext.get(gc.id).setCapsuled();
    }

    private int getPixel0(int x, int y) {
        return DrawingContext.get(id).getPixel(x, y);
    }

    private void setPixel0(int x, int y) {
        DrawingContext c = DrawingContext.get(id);
        c.setPixel(x, y, c.color);
    }

    private void setPixelColor0(int x, int y, int color) {
        DrawingContext.get(id).setPixel(x, y, color);
    }

    private void drawScaledImage0(Image source, int dx, int dy, int dw, int dh, int sx, int sy, int sw, int sh) {
        DrawingContext.get(id).drawScaledImage(ImageImpl.bitmap(source), dx, dy, dw, dh, sx, sy, sw, sh);
    }

    private void setFlipMode0(int mode) {
        DrawingContext.get(id).flipMode = mode;
    }

    private static void drawArc0(int id, int x, int y, int width, int height, int startAngle, int arcAngle) {
        DrawingContext.get(id).arc(x, y, width, height, startAngle, arcAngle, false);
    }

    private static void fillArc0(int id, int x, int y, int width, int height, int startAngle, int arcAngle) {
        DrawingContext.get(id).arc(x, y, width, height, startAngle, arcAngle, true);
    }

    /**
     * The matrix is {m00, m01, m02, m10, m11, m12} in fixed point, 4096 for 1: a point (x, y) of
     * the part goes to (m00*x + m01*y + m02, m10*x + m11*y + m12) / 4096.
     */
    private static void drawAffineTransImage0(int id, Image image, int[] matrix, int sx, int sy, int width, int height) {
        DrawingContext.get(id).drawImage(ImageImpl.bitmap(image), sx, sy, width, height, affine(matrix));
    }

    private static java.awt.geom.AffineTransform affine(int[] m) {
        // AffineTransform takes m00, m10, m01, m11, m02, m12 in that order, hence the indices 0,
        // 3, 1, 4, 2, 5. For {8192, 0, 40960, 0, 4096, 0}, x is doubled and shifted by 10, and y
        // is unchanged.
        return new java.awt.geom.AffineTransform(m[0] / 4096.0, m[3] / 4096.0, m[1] / 4096.0,
                m[4] / 4096.0, m[2] / 4096.0, m[5] / 4096.0);
    }

    /**
     * With a matrix, the transform applies the matrix first and then moves by (dx, dy), so the
     * matrix works in the sprite's own coordinates and mode is not used. Without one, the plain
     * path applies mode.
     */
    private void drawSprite(Image image, int dx, int dy, int width, int height, int sx, int sy,
                                  boolean hasMatrix, int mode, int[] matrix) {
        DrawingContext c = DrawingContext.get(id);
        if (hasMatrix) {
            java.awt.geom.AffineTransform at = java.awt.geom.AffineTransform.getTranslateInstance(dx, dy);
            at.concatenate(affine(matrix));
            c.drawImage(ImageImpl.bitmap(image), sx, sy, width, height, at);
        } else {
            c.drawImage(ImageImpl.bitmap(image), dx, dy, sx, sy, width, height, mode);
        }
    }
    private static int getCurrentFlipMode(int id) {
        return DrawingContext.get(id).flipMode;
    }

    /**
     * The font reset puts back. The public constructor, create and copy set it.
     */
    private Font initFont;

    /**
     * Line styles passed to setLineStyle0. reset uses width 1 with LINE_STYLE_NORMAL.
     */
    static int LINE_STYLE_NORMAL = 0;
    static int LINE_STYLE_DOTTED = 1;

    /**
     * Puts the context back to black, origin (0, 0), initFont and 1-wide normal lines, and clears
     * pictoColor. It then resets lights, removes fog, sets a new Transform, and sets the parallel
     * view and 3D clip to the whole display. The cast needs this object to be a Graphics3D, as
     * objects from instantiate are, and initFont must not be null.
     */
    synchronized void reset() {
        setColor0(id, black);
        setOrigin0(id, 0, 0);
        setFont0(id, initFont.face, initFont.style, initFont.size);
        setLineStyle0(id, 1, LINE_STYLE_NORMAL);

        pictoColor = false;
        
        Graphics3D g3d = (Graphics3D) this;
        g3d.resetLights();
        g3d.setFog(null);
        g3d.setTransform(new Transform());
        g3d.setParallelView(Display.getWidth(), Display.getHeight());
        g3d.setClipRectFor3D(0, 0, Display.getWidth(), Display.getHeight());
    }

    void setLineStyle(int width, int style) {
        setLineStyle0(id, width, style);
    }

    boolean disposed() {
        if (id == 0)
            return true;
        return false;
    }

    void setEnabled(boolean enabled) {
        setEnabled(id, enabled);
    }

    boolean isSubGraphics() {
        return isSubGraphics(id);
    }
}
