package com.ixvano.ui;

/** Frame对应于应用程序的一个屏幕
 * 例如 {@link Panel} 和 {@link Canvas}。
 */
public abstract class Frame {

    /**
     * Graphics.white comes from a native call and is not a compile-time constant. Reading it here
     * therefore initialises Graphics, which runs Display.init().
     */
    int           bgcolor = Frame.defaultBackground;
    static int defaultBackground = Graphics.white;

    static final   int defaultForeground = Graphics.black;
    int color = Frame.defaultForeground;

    int            x;
    int            y;
    int            width;
    int            height;
    Frame    parent;
    int border_width=0;// border width
    static final int BORDER_SOLID=1;       // 边框线样式
    int border;        //边框样式
    /**
     * 这个常量为虚拟设备上左侧按键的定义
     */
    public static final int SOFT_KEY_1 = 0;
    /**
     * 这个常量为虚拟设备上右侧按键的定义
     */
    public static final int SOFT_KEY_2 = 1;

    String softLabel1, softLabel2;
    boolean softLabelShown = false;

     FrameImpl impl; //  底层实现

     ScreenUpdater screenUpdater = ScreenUpdater.getInstance();
    /**
     * 建立一个不带有父部件的Frame。
     */
    public Frame() {
        this(null);
    }

     //Explicit constructor
    Frame(Frame parent) {
        this.parent = parent;

        //
        // 帧的大小取自Display
        //
        width = Display.getWidth();
        height = Display.getHeight();
        // right and bottom are inclusive last-pixel indexes. A 240-pixel width gives a right of
        // 239, and left and top stay 0 until setBorder.
        right = width - 1;
        bottom = height - 1;

        // This runs inside the Frame constructor, so fields of a Canvas or Panel subclass are not
        // yet initialised when the impl is built.
        impl = Frame.createImpl( this );

    }


    int left, top, right, bottom;

    /**
     * This method creates the Frame implementation matching the type of the
     * given Frame and returns it to the caller.
     */
    static FrameImpl createImpl(Frame receiver)
    {
        FrameImpl impl;
        // Any Frame subclass other than Canvas or Panel gets the base FrameImpl.
        if (receiver instanceof Canvas) {
            impl = new CanvasImpl( (Canvas) receiver );
        } else if (receiver instanceof Panel) {
            impl = new PanelImpl( (Panel) receiver );
        } else {
            impl = new FrameImpl( receiver );
        }
        
        return impl;
    }

    /**
     * This method returns the height of this frame as it appears onscreen,
     * typically the same height as this Display device.
     *
     * @return The height of this frame as it appears onscreen, typically the same height as this Display device.
     * @see   #getWidth
     */
    public int getHeight() {
        // Height goes through the impl so a subclass can report a different logical height. Width
        // does not.
        return impl.getLogicalHeight();
    }

    /**
     * This method returns the width of this frame as it appears onscreen,
     * typically the same width as this Display device.
     *
     * @return The width of this frame as it appears onscreen, typically the same width as this Display device.
     * @see   #getHeight
     */
    public final int getWidth() {
        return width;
    }

    /**
     * This method sets the background color of Frame object.
     * 如果参数color无效，将抛出IllegalArgumentException。
     *
     * @param      color     the frame's background color.
     */
    public void setBackground(int color) {
        if (!Graphics.validColor(color)) throw new IllegalArgumentException("Invalid color");
        bgcolor = color;
    }

    /**
     * 设置帧底部的soft key标签。
     * 如果当前帧是显示帧，标签立即显示。
     * @param index SOFT_KEY_1是左侧标签，SOFT_KEY_2是右侧标签
     * @param label 标签文字，可以是null。
     */
    public void setSoftLabel(int index, String label) {
        // A null label is accepted and passed on as it is.
        if (index == SOFT_KEY_1) {
            softLabel1 = label;
        } else if (index == SOFT_KEY_2) {
            softLabel2 = label;
        } else {
            throw new IllegalArgumentException("Invalid soft key #");
        }

        // 软件标签需要立即显示出来当当前帧是显示帧
        if (Display.current_frame == this)
            Display.setSoftButtonLabels(softLabel1, softLabel2);
    }
    /**
     * Returns the label shown on the soft key, "" when none is shown.
     * @param index SOFT_KEY_1是左侧标签，SOFT_KEY_2是右侧标签
     */
    public String getSoftLabel(int index) {
        if (index != SOFT_KEY_1 && index != SOFT_KEY_2) {
            throw new IllegalArgumentException("Invalid soft key #");
        }
        return Display.softLabels[index];
    }

    /**
     * Sets the background of the frames made from now on.
     */
    public static void setBackgroundStatic(int color) {
        defaultBackground = color;
    }

    static java.applet.Applet applet;

    /**
     * Sets the applet that shows the screen; it is asked to repaint when the screen changes.
     */
    public static void setApplet(java.applet.Applet a) {
        applet = a;
    }

    /**
     * Returns a copy of the screen that the current frame is drawn on, taken between two locked
     * drawings.
     */
    public java.awt.Image getImage() {
        DrawingContext.SCREEN.lock();
        try {
            java.awt.image.BufferedImage s = Display.screen;
            return new java.awt.image.BufferedImage(s.getColorModel(), s.copyData(null), false, null);
        } finally {
            DrawingContext.SCREEN.unlock();
        }
    }

//默认不做任何处理
    void processEvent(int type, int code) {
    }

    /**
     * Repaint requests for a frame that is not displayed are dropped.
     */
    void repaint() {
        //只有当前帧才需要重绘
        if (Display.current_frame == this) screenUpdater._notify(this);
    }


    /*
    * Paints the border of this frame if one is set.
     */
    void paint(Graphics g) {
        // 绘制实线边框
        if (border==BORDER_SOLID) {
            g.setColor(color);
            g.setLineStyle(2,Graphics.LINE_STYLE_NORMAL);
            // With a 2-pixel line, a 240x320 frame draws a 238x318 rectangle from (1,1). This
            // matches the 2-pixel inset that setBorder applies.
            g.drawRect(x+1,y+1,width-2,height-2);
        }
    }




}
