package com.ixvano.ui.graphics3d;

/**
 * 霧を表すクラス。
 */
public class Fog extends Object3D {

    private java.lang.Object finalizer;

    private int makeI() {
        return Renderer3D.make(Object3D.TYPE_FOG);
    }

    /**
     * 実際のリソース解放処理。
     */
    void closeI() {
        Renderer3D.free(p);
    }

    /**
     * モードを設定する。
     *
     * @param mode モード
     * @see Fog#setMode
     */
    private void NTVsetMode(int mode) {
        Renderer3D.get(p).mode = mode;
    }

    /**
     * 線形モードの開始値と終了値を設定する。
     *
     * @param start
     *            開始値
     * @param end
     *            終了値
     * @see Fog#setLinear
     */
    private void NTVsetLinear(float start, float end) {
        Renderer3D.Node n = Renderer3D.get(p);
        n.fogStart = start;
        n.fogEnd = end;
    }

    /**
     * 密度をセットする。
     *
     * @param density
     *            密度
     * @see Fog#setDensity
     */

    private void NTVsetDensity(float density) {
        Renderer3D.get(p).density = density;
    }

    /**
     * フォグの色をセットする。
     *
     * @param color 色を示すRGB値
     * @see Fog#setColor
     */
    private void NTVsetColor(int color) {
        Renderer3D.get(p).color = color;
    }


    static private void initialize(Fog fog) {
        // The renderer's object is freed when this one is collected.
        fog.finalizer = Renderer3D.finalizer(fog);
    }

    /**
     * デフォルトコンストラクタ。
     */
    public Fog() {
        // Creates the native fog and registers its handle with this object before native setup.
        Util3D.addObj(makeI(), this);
        initialize(this);
    }

    /**
     * ネイティブオブジェクトのハンドルからの生成。
     *
     * @param p ネイティブオブジェクトのハンドル
     */
    Fog(int p) {
        // Wraps an existing native handle instead of creating a new fog.
        super(p);
        initialize(this);
    }

    /**
     * モードを設定する。
     * @param mode {@link #EXPONENTIAL} または {@link #LINEAR}
     */
    public void setMode(int mode) {
        checkDisposed();
        // Only EXPONENTIAL (0x50) and LINEAR (0x51) pass. Anything else is error 2 before native
        // is touched.
        switch (mode) {
        case Fog.EXPONENTIAL:
          case Fog.LINEAR:
            break;
        default:
            Util3D.throwEx(Util3D.TTYPE_Argument, null);
        }
        NTVsetMode(mode);
        isNotChanged = false;
    }

    /**
     * 線形モードの開始値と終了値を設定する。
     * 開始値と終了値が等しい場合、または無限大・NaN の場合はエラーとなる。
     *
     * @param start
     *            開始値
     * @param end
     *            終了値
     */
    public void setLinear(float start, float end) {
        checkDisposed();
        // Equal ends are rejected first. A NaN never equals itself, so it is left to checkValue.
        if (start == end)
            Util3D.throwEx(Util3D.TTYPE_Argument, null);
        checkValue(start);
        checkValue(end);
        NTVsetLinear(start, end);
        isNotChanged = false;
    }

    /**
     * 密度をセットする。
     * 負の値または NaN の場合はエラーとなる。
     *
     * @param density
     *            密度
     */
    public void setDensity(float density) {

        checkDisposed();
        // Zero is accepted. The separate NaN test is needed because NaN < 0 is false.
        if (density < 0)
            Util3D.throwEx(Util3D.TTYPE_Argument, null);
        if (Float.isNaN(density))
            Util3D.throwEx(Util3D.TTYPE_Argument, null);
        NTVsetDensity(density);
        isNotChanged = false;
    }

    /**
     * フォグの色をセットする。
     *
     * @param color
     *            色を示すARGB 値。最上位バイト（αマスク）は無視される。
     */
    public void setColor(int color) {
        checkDisposed();
        // Example: 0x80FF0000 is passed on as 0xFF0000.
        NTVsetColor(color & 0xFFFFFF);
        isNotChanged = false;
    }

    /**
     * 無限大または NaN の場合はエラーとする。
     *
     * @param value
     *            チェックする値
     */
    static void checkValue(float value) {

        // floatToIntBits gives every NaN as 0x7fc00000, so this matches any NaN and the two
        // infinities; finite values pass through.
        switch (Float.floatToIntBits(value)) {
        case 0x7fc00000: // NaN
        case 0xff800000: // -Infinity
        case 0x7f800000: // +Infinity
            Util3D.throwEx(Util3D.TTYPE_Argument, "Invalid float value");
        }
    }

    /**
     * 指数モード。
     */
    public static final int EXPONENTIAL = 0x50;

    /**
     * 線形モード。
     */
    public static final int LINEAR = 0x51;


}
