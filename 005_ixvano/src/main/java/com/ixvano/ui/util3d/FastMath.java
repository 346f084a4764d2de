package com.ixvano.ui.util3d;

/**
 * 高速浮動小数点演算を提供する.
 * <p>
 * 3Dグラフィックスにおける浮動小数点演算に使う。
 * </p>
 */
public class FastMath {
    /**
     * Private so that the class is never instantiated. Every member is static and is called as
     * FastMath.method(...).
     */
    private FastMath() {
    }

    /**
     * Float値をFloat型の特殊なInt表現に変換する.
     * <p>
     * innerIntToFloat() と対になる.
     * </p>
     *
     * @param f Float値.
     * @return Int値.
     */
    public static int floatToInnerInt(float f) {
        return 0;
    }

    /**
     * Float値のInt表現をFloat値へ戻す.
     * <p>
     * floatToInnerInt() と対になる.
     * </p>
     *
     * @param i Int値.
     * @return 元のFloat値.
     */
    public static float innerIntToFloat(int i) {
        return 0;
    }

    /**
     * 加算.
     *
     * @param f1 被演算子.
     * @param f2 演算子.
     * @return 加算の結果.
     */
    public static float add(float f1, float f2) {
        return 0;
    }

    /**
     * 減算.
     *
     * @param f1 被演算子.
     * @param f2 演算子.
     * @return 減算の結果.
     */
    public static float sub(float f1, float f2) {
        return 0;
    }

    /**
     * 乗算.
     *
     * @param f1 被演算子.
     * @param f2 演算子.
     * @return 乗算の結果.
     */
    public static float mul(float f1, float f2) {
        return 0;
    }

    /**
     * 除算.
     *
     * @param f1 被演算子.
     * @param f2 演算子.
     * @return 除算の結果.
     */
    public static float div(float f1, float f2) {
        return 0;
    }

    /**
     * 平方根を求める.
     *
     * @param f Float.
     * @return f の平方根.
     */
    public static float sqrt(float f) {
        return 0;
    }

    /**
     * サインを求める.
     *
     * @param f Float.
     * @return fのサイン.
     */
    public static float sin(float f) {
        return 0;
    }

    /**
     * コサインを求める.
     *
     * @param f Float.
     * @return fのコサイン.
     */
    public static float cos(float f) {
        return 0;
    }

    /**
     * タンジェントを求める.
     *
     * @param f Float.
     * @return fのタンジェント.
     */
    public static float tan(float f) {
        return 0;
    }

    /**
     * アークサインを求める.
     *
     * @param f Float.
     * @return fのアークサイン.
     */
    public static float asin(float f) {
        return 0;
    }

    /**
     * アークコサインを求める.
     *
     * @param f Float.
     * @return fのアークコサイン.
     */
    public static float acos(float f) {
        return 0;
    }

    /**
     * アークタンジェント（1引数）を求める.
     *
     * @param f Float.
     * @return fのアークタンジェント.
     */
    public static float atan(float f) {
        return 0;
    }

    /**
     * アークタンジェント（2引数）を求める.
     *
     * @param f1 Float.
     * @param f2 Float.
     * @return f1/f2 のアークタンジェント.
     */
    public static float atan2(float f1, float f2) {
        return 0;
    }

    /**
     * 絶対値を求める.
     *
     * @param f Float.
     * @return fの絶対値.
     */
    public static float abs(float f) {
        return 0;
    }
}
