package com.ixvano.ui;

/** Graphics类为开发者提供以下图形输出操作。
 * <ul>
 * <li> 绘制和填充矩形、多边形</li>
 * <li> 绘制文本和字符</li>
 * <li> 绘制图片</li>
 * <li> 复制区域中的内容</li>
 * <li> 清除区域</li>
 * </ul>
 */

public class Graphics {

    /**
     * 黑色颜色常量.
     */
    public final static  int BLACK   = 0;

    /**
     * 蓝色颜色常量.
     */
    public final static  int BLUE    = 1;

    /**
     * 黄绿色颜色常量
     */
    public final static  int LIME    = 2;
    /**
     * 天蓝色颜色常量
     */
    public final static  int AQUA    = 3;

    /**
     * 红色颜色常量
     */
    public final static  int RED     = 4;

    /**
     * 品红颜色常量
     */
    public final static  int FUCHSIA = 5;

    /**
     * 黄色颜色常量
     */
    public final static  int YELLOW  = 6;

    /**
     * 白色颜色常量
     */
    public final static  int WHITE   = 7;

    /**
     * 灰色颜色常量
     */
    public final static  int GRAY    = 8;

    /**
     * 深蓝色颜色常量
     */
    public final static  int NAVY    = 9;

    /**
     * 绿色颜色常量
     */
    public final static  int GREEN   = 10;

    /**
     * 青色颜色常量
     */
    public final static  int TEAL    = 11;

    /**
     * 栗色颜色常量
     */
    public final static  int MAROON  = 12;

    /**
     * 紫色颜色常量
     */
    public final static  int PURPLE  = 13;

    /**
     * 橄榄色颜色常量
     */
    public final static  int OLIVE   = 14;

    /**
     * 银色颜色常量
     */
    public final static  int SILVER  = 15;

    protected  Graphics() {
    }

    /**
     * 内部构造函数，复制给定Graphics的本地图形并使用同一个owner。
     */

    static Graphics create(Graphics source) {
        // The copy keeps the source's owner, so its enabled state follows that owner, as in
        // create(Frame, int).
        return Graphics.create(source.owner, copyGraphics(source.id, 0));
    }

    // Constructor used for default graphics instances.
    // The id is returned by the native createGraphics() call.
    static Graphics create(Frame frame) {
        return Graphics.create(frame, createGraphics(Frame.defaultBackground));
    }

    // Constructor that fully instantiates a Graphics object with the given id
    // The passed id is created by one of the native Graphics methods.
    static Graphics create(Frame frame, int id) {
        Graphics graphics = Graphics.instantiate();
        graphics.owner = frame;
        graphics.id = id;
        graphics.pictoColor = false;
        // Graphics owned by a frame start disabled until FrameImpl.enable. Ownerless graphics
        // start enabled.
        graphics.setEnabled(frame == null);
        return graphics;
    }


    /**
     * 返回此Graphics对象的副本，副本使用同一个owner并复制pictoColor设置。
     * @return   图形对象。
     */
    public Graphics copy() {
        Graphics nGraphics = Graphics.instantiate();
        nGraphics.owner = this.owner;
        // Unlike create, this uses action 1 and does not call setEnabled.
        nGraphics.id = copyGraphics(this.id, 1);
        nGraphics.pictoColor = this.pictoColor;
        return nGraphics;
    }

    // Releases the native graphics
    public void dispose() {
        int id = this.id;
        // id is cleared before the native release, so a second dispose does nothing.
        this.id = 0;
        if (id != 0) {
            disposeGraphics(id);
        }
    }


    /**
     * 以owner的背景色（没有owner时用默认背景色）填充指定的矩形区域。
     * @param       x 矩形左上角的x坐标。
     * @param       y 矩形左上角的y坐标。
     * @param       width 矩形的宽度，以像素为单位。
     * @param       height 矩形的高度，以像素为单位。
     */
    public void clearRect(int x, int y, int width, int height) {
        int color;
        // Takes the owner's background at call time, so later setBackground calls affect later
        // clears.
        if (this.owner != null) {
            color = this.owner.bgcolor;
        } else {
            color = Frame.defaultBackground;
        }

        clearRect0(this.id, x, y, width, height, color);
    }

    /**
     * 在坐标(x1, y1)和(x2, y2)之间画一条线。
     * @param x1 第一个端点的x坐标。
     * @param y1 第一个端点的y坐标。
     * @param x2 第二个端点的x坐标。
     * @param y2 第二个端点的y坐标。
     */
    public void drawLine(int x1, int y1, int x2, int y2) {
        drawLine0(id, x1, y1, x2, y2);
    }

    /**
     * 绘制指定矩形的边框。
     * @param       x 矩形左上角的x坐标。
     * @param       y 矩形左上角的y坐标。
     * @param       width 矩形的宽度，单位像素。
     * @param       height 矩形的高度，单位像素。
     */
    public void drawRect(int x, int y, int width, int height) {
        drawRect0(id, x, y, width, height);
    }

    /**
     * 在指定位置绘制字符串。
     * @param       str 字符串。
     * @param       x 的x坐标
     * @param       y 的y坐标
     */
    public void drawString(String str, int x, int y) {
        // A null str throws NullPointerException from str.length().
        drawString0(id, str, 0, str.length(), x, y, pictoColor);
    }

    /**
     * 绘制字符串的一部分。
    */
    void drawString(String str, int offset, int length, int x, int y) {
        drawString0(id, str, offset, length, x, y, pictoColor);
    }

    public void drawChars(char[] data, int x, int y, int offset, int length) {
        drawChars0(id, data, offset, length, x, y, pictoColor);
    }

    /**
     * 用当前颜色填充指定的矩形。
     * @param       x 矩形左上角的x坐标。
     * @param       y 矩形左上角的y坐标。
     * @param       width 矩形的宽度，单位像素。
     * @param       height 矩形的高度，单位像素。
     */
    public void fillRect(int x, int y, int width, int height) {
        fillRect0(id, x, y, width, height);
    }

    public void drawPolyline(int[] xpoints, int[] ypoints, int npoints) {
        drawPolyline(xpoints, ypoints, 0, npoints);
    }

    public void fillPolygon(int xpoints[], int ypoints[], int npoints) {
        fillPolygon(xpoints, ypoints, 0, npoints);
    }

    public void drawPolyline(int xpoints[], int ypoints[], int offset, int npoints) {
        drawPolyline0(id, xpoints, ypoints, offset, npoints);
    }

    public void fillPolygon(int xpoints[], int ypoints[], int offset, int npoints) {
        fillPolygon0(id, xpoints, ypoints, offset, npoints);
    }

    void roundRect(int x, int y, int width, int height, int pixel, boolean paint) {
        roundRect0(id, x, y, width, height, pixel, paint);
    }

    public void drawImage(Image image, int x, int y) {
        // A null image throws NullPointerException.
        drawImage(image, x, y, 0, 0, image.getWidth(), image.getHeight());
    }

    public void drawImage(Image image, int dx, int dy, int sx, int sy, int width, int height) {

        // A negative width or height draws nothing.
        if (width < 0 || height < 0) return;

        //Limit width and height to the actual image width and height

        int width_t = image.getWidth();
        // The cap is against the whole image, not what remains past sx or sy. With sx 30 on a
        // 100-pixel image, a width of 120 becomes 100.
        if (width > width_t) width = width_t;
        int height_t = image.getHeight();
        if (height > height_t) height = height_t;

        drawImage0(id, image, dx, dy, sx, sy, width, height);
    }

     

    public static int getColorOfName(int constant) {
    	return getColorOfName0(constant);
    } 


    public static int getColorOfRGB(int r, int g, int b) {
    	return getColorOfRGB0(r,g,b);
    } 
 
    /**
     * 设置当前绘图颜色
    */
     public void setColor(int color) {
    	setColor0(id,color);
    }

    /**
     * 设置当前字体为指定的字体。
     * @param       f 新的字体。
     */
    public void setFont(Font f) {
         // A null font throws NullPointerException.
         setFont0(id, f.face, f.style, f.size);
    }

 
    /**
     * 设置坐标原点。
     * @param       x 新的原点x坐标。
     * @param       y 新的原点y坐标。
     */
    public void setOrigin(int x, int y) {
        setOrigin0(id, x, y);
    }


    /**
     * 锁定图形对象。
     */
     public synchronized void lock() {
        lock0(id);
     }
    /**
     * 解锁图形对象。
     * @param   flush 是否强制更新显示。
     */
    public synchronized void unlock(boolean flush) {
        unlock0(id, flush);
    }

    /**
     * 设置绘制图形文字(pictogram)时是否使用彩色。
     * 如果图形对象已经被释放，抛出UIException。
     * @param       enabled 是否使用彩色。
     */
    public void setPictoColorEnabled(boolean enabled) {
        // Of all the drawing and state methods, only this one checks for disposal.
        if(id == 0)
            throw new UIException(UIException.ILLEGAL_STATE,"Graphics already disposed");
        else this.pictoColor = enabled;
    }

    /**
     * 设置剪切区域。
     * @param      x 剪切区域左上角的x坐标。
     * @param      y 剪切区域左上角的y坐标。
     * @param      width 剪切区域的宽度。
     * @param      height 剪切区域的高度。
     */
    public void setClip(int x, int y, int width, int height) {
        setClip1(id, x, y, width, height);
    }

    void setClipInternal(int x, int y, int width, int height) {
    	setClip0(id, x, y, width, height);
    }

    /**
     * 取消剪切区域。
     */
    public void clearClip() {
        clearClip0(id);
    }

    /**
     * 将剪切区域与指定的矩形求交。
     * @param      x 矩形左上角的x坐标。
     * @param      y 矩形左上角的y坐标。
     * @param      width 矩形的宽度。
     * @param      height 矩形的高度。
     */
    public void clipRect(int x, int y, int width, int height) {
        clipRect0(id, x, y, width, height);
    }

    /**
     * 复制指定的矩形区域。
     */
    public void copyArea(int x, int y, int width, int height, int newX, int newY) {
        copyArea0(id, x, y, width, height, newX, newY);
    }

  

    /**
     * 将颜色、原点、字体、线型和pictoColor设置重置为默认值。
     */
    synchronized void reset() {
        // Restores black, origin (0,0), the default font, a 1-pixel normal line and pictoColor
        // off. The clip is not changed.
        setColor0(id, Graphics.black);
        setOrigin0(id, 0, 0);
        Font f = Font.getDefaultFont();
        setFont0(id, f.face, f.style, f.size);
        setLineStyle0(id, 1, Graphics.LINE_STYLE_NORMAL);
        pictoColor = false;
    }

    // Function that sets the line width and line style in one go
    void setLineStyle(int size, int style) {
        setLineStyle0(id, size, style);
    }
      
     boolean disposed() {
        if (id == 0) {
            return true;
        }
        else {
            return false;
        }
    }

    void setEnabled(boolean enabled) {
        Graphics.setEnabled(id, enabled);
    }

    boolean isSubGraphics() {
        return Graphics.isSubGraphics(id);
    }
 
    
    //Bootstrap for these static classes
    static {
    	// This block runs before black, white, gray and silver below are assigned, so code reached
    	// from Display.init sees them as 0.
    	Display.init();
    }


    //Native methods
    private native static Graphics instantiate();
    private native static int createGraphics(int defaultBackgroundColor);
    private native static int copyGraphics(int id, int action);
    private native static boolean isSubGraphics(int id);
    private native static void setEnabled(int id, boolean enabled);
    private native static void disposeGraphics(int id);

  
    private native static void setOrigin0(int id, int x, int y);
    private native static void setClip0(int id, int x, int y, int width, int height);
    private native static void setClip1(int id, int x, int y, int width, int height);
    private native static void clipRect0(int id, int x, int y, int width, int height);
    private native static void clearClip0(int id);
  
  

    private native static void copyArea0(int id, int x, int y, int width, int height, int newX, int newY);
    private native static void setFont0(int id, int face, int style, int size);
    private native static void setColor0(int id, int color);

    private native static void setLineStyle0(int id, int size, int style);

    private native static void drawLine0(int id, int x1, int y1, int x2, int y2);
    private native static void drawRect0(int id, int x, int y, int width, int height);
    private native static void fillRect0(int id, int x, int y, int width, int height);
    private native static void clearRect0(int id, int x, int y, int width, int height, int color);
    private native static void drawPolyline0(int id, int[] xpoints, int[] ypoints, int offset, int npoints);
    private native static void fillPolygon0(int id, int[] xpoints, int[] ypoints, int offset, int npoints);
    private native static void roundRect0(int id, int x, int y, int width, int height, int pixel, boolean paint);
    private native static void drawString0(int id, String str, int offset, int length, int x, int y, boolean pictoColor);
    private native static void drawChars0(int id, char[] data, int offset, int length, int x, int y, boolean pictoColor);
    private native static void drawImage0(int id, Image image, int dx, int dy, int sx, int sy, int width, int height);

    private native static int getColorOfName0(int name);
    private native static int getColorOfRGB0(int red, int green, int blue);
    native static boolean validColor(int color);
    native static int grayScale(int color);

    private native static void lock0(int id);
    private native static void unlock0(int id, boolean flush);
	


    //Static final values for the common colors
    static final int black = getColorOfName0(BLACK);
    static final int white = getColorOfName0(WHITE);
    static final int gray = getColorOfName0(GRAY);
    static final int silver = getColorOfName0(SILVER);

    //Line Styles
    static int LINE_STYLE_NORMAL = 0;
    static int LINE_STYLE_DOTTED = 1;
    
    private Frame owner;
    /**
     * 0 means no native graphics, for example after dispose.
     */
    int	id;
    private boolean	pictoColor = false;

    private Object finalizer;

}
