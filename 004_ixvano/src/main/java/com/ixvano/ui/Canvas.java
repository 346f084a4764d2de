package com.ixvano.ui;

public abstract class Canvas extends Frame {

    public static final int IME_COMMITTED = 0;
    public static final int IME_CANCELED = 1;

    private boolean imeState = false;

    private static final int ACTIVATED = 0;
    private static final int DEACTIVATED = 1;
    private static final int SLEEPING = 2;

    /**
     * 描画用の Graphics を取得します。
     *
     * @return 新たに生成された描画処理オブジェクト。
     */
    public Graphics getGraphics() {
        // The shared graphics is copied and reset, so clip, font and other state from earlier
        // drawing does not carry over.
        final Graphics g = this.impl.graphics.copy();
        if (g != null) {
            g.reset();
            g.clearClip();
            g.setFont(Font.getDefaultFont());
        }
        return g;
    }

    /**
     * グループ0のキーパッド の押下状態をビットパターンで返します。
     *
     * @return グループ0のキーパッドの押下状態のビットパターン。
     */
    public int getKeypadState() {
        return EventHandler.getKeypadState(0);
    }

    /**
     * 指定したグループ番号のキーパッドの押下状態をビットパターンで返します。
     *
     * @param groupNo グループ番号。
     * @return 指定したグループ番号のキーパッドの押下状態のビットパターン。
     */
    public int getKeypadState(final int groupNo) {
        if (groupNo < 0) {
            throw new IllegalArgumentException("Group is negative");
        } else {
            return EventHandler.getKeypadState(groupNo);
        }
    }

    /**
     * Canvas の描画処理です。
     *
     * @param g 描画コンテキスト
     */
    abstract public void paint(final Graphics g);

    /**
     * Does nothing by default. Subclasses override it to handle events.
     */
    public void processEvent(final int type, final int param) {
    }

    /*
     * 論理デバイスの画面サイズ全体に対して再描画要求を行います。
     */
    public void repaint() {
        repaint(0, 0, this.getWidth(), this.getHeight());
    }

    /**
     * Negative sizes throw even when this canvas is not current. A zero size is accepted and draws
     * nothing.
     */
    public void repaint(final int x, final int y, final int width, final int height) {
        if (width < 0) {
            throw new IllegalArgumentException("Width or height is negative");
        }
        if (height < 0) {
            throw new IllegalArgumentException("Width or height is negative");
        }
        // if the Canvas does not have the focus
        if (Display.getCurrent() != this) {
            return;
        }
        // no dimension is specified
        if ((width <= 0) || (height <= 0)) {
            return;
        }
        screenUpdater._notify(this, x, y, width, height);
    }

    /**
     * <p>
     * IME（日本語かな漢字入力システム）を使えるようにします。
     * </p>
     *
     * <P>
     * IMEを使うためにはCanvasがカレントでなければなりません。
     * </P>
     *
     * <P>
     * また、既にIMEが開始されている場合に本メソッドが呼び出されると、
     * UIExceptionが発生します。 </P>
     *
     * <P>
     * ObEXがリソースを使用中の場合は、本メソッドはすぐに終了し何も実行しません。
     * </P>
     *
     * <P>
     * 入力の終了は確定またはキャンセルのいずれかで、
     * processIMEEvent に通知されます。
     * </P>
     *
     * @param title ダイアログのタイトル
     * @param mode 入力モード。0 または 1。
     * @param displayOption 表示オプション。0、1、2 のいずれか。
     */
    public void imeOn(final String title, final int mode, final int displayOption) {

        // if the Canvas does not have the focus
        if (Display.getCurrent() != this) {
            return;
        }
        // if ObEX uses the resource
        if (IApplication.getObexUseResource()) {
            return;
        }
        // if the deactivation state for launch type 3
        if ((IApplication.getCurrentApp().getLaunchType() == IApplication.LAUNCHED_AS_CONCIERGE)
                && (getIAppliState() == DEACTIVATED)) {
            throw new com.ixvano.lang.IllegalStateException(
                    "Called in deactivation state");
        }
        if ((mode != 0) && (mode != 1))  {
            throw new IllegalArgumentException(
                    "Invalid displayMode/inputMode");
        } else if ((displayOption != 0)
                && (displayOption != 1)
                && (displayOption != 2)) {
            throw new IllegalArgumentException(
                    "Invalid displayMode/inputMode");
        } else if (this.imeState) {
            throw new UIException(UIException.BUSY_RESOURCE, "IME already started");
        }
        // Display.lock is held for the whole edit, including the wait for input. imeState makes a
        // nested call throw UIException.
        synchronized(Display.lock) {
            this.imeState = true;
            String titleBuffer;
            if (title != null) {
                titleBuffer = TextBox.convertControlCode(title);
            } else {
                titleBuffer = "";
            }
            Display.setSoftButtonLabels(Display.SOFT_BUTTON_LABEL_COMMIT,
                    Display.SOFT_BUTTON_LABEL_CANCEL);
            // Blocks until the user commits or cancels.
            final int status = edit(titleBuffer, mode, displayOption);
            // Converted to a String with the platform default charset.
            final byte[] targetBuffer = getEditedText();
            this.impl.showSoftLabel();
            // Resets the keypad state so that keys pressed during input are not reported
            // afterwards.
            EventHandler.resetKeypadState();
            if (status == IME_COMMITTED) {
                processIMEEvent(IME_COMMITTED, new String(targetBuffer));
            } else {
                // On cancel the original title, which may be null, is passed instead of edited
                // text.
                processIMEEvent(IME_CANCELED, title);
            }
            this.imeState = false;
        }
    }

    /**
     * imeOn()の入力を確定・キャンセルした際に実行される処理を実装します。
     *
     * <UL>
     * <LI>入力を終えた場合 </LI>
     * <LI>ユーザが自発的にキャンセル操作した場合</LI>
     * </UL>
     *
     * <P>
     * 各々、2種類のイベントとなります。
     * </P>
     *
     * @param type イベント種別。
     *        確定の場合はIME_COMMITTED、キャンセルの場合はIME_CANCELEDが指定されます。
     * @param status 確定時は入力された文字列
     * @see IME_COMMITTED
     * @see IME_CANCELED
     */
    public void processIMEEvent(final int type, final String status) {
    }

    /**
     * 編集を開始します。
     *
     * @param text 編集する文字列
     * @param mode 入力モード
     * @param displayOption 表示オプション
     * @return 確定動作（IME_COMMITTED:確定, IME_CANCELED:キャンセル)
     */
    private int edit(final String text, final int mode, final int displayOption) {
      editText(text, mode, displayOption);
        return EventHandler.waitForInputMethodEventOnCanvas();
    }

    private static void editText(String text, int inputMode, int displayMode) {
        InputScreen.edit(text, displayMode == TextBox.DISPLAY_PASSWORD, false);
    }
    private static byte[] getEditedText() {
        return InputScreen.getText();
    }

    private static int getIAppliState() {
        return IApplication.state;
    }
}
