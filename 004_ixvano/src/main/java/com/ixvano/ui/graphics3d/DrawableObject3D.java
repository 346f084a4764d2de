package com.ixvano.ui.graphics3d;

import com.ixvano.ui.util3d.Transform;

/**
 * 描画可能なオブジェクトを表すクラス。
 */
public abstract class DrawableObject3D extends Object3D {

    /**
     * 通常ブレンドを示す定数。
     */
    public static final int BLEND_NORMAL = 0;
    /**
     * アルファブレンドを示す定数。
     */
    public static final int BLEND_ALPHA = 32;
    /**
     * 加算ブレンドを示す定数。
     */
    public static final int BLEND_ADD = 64;

    private int NTVisCross(DrawableObject3D obj, Transform t0, Transform t1) {
      return Renderer3D.isCross(this, obj, t0, t1);
    }

    DrawableObject3D(int p) {
      super(p);
    }

    DrawableObject3D() {
      super();
    }

    /**
     * Walks a group depth first. Nested groups are recursed into, other drawables are checked for
     * disposal, and every drawable element has its parameters synced. Non-drawable elements are
     * skipped.
     */
    private void checkGS(Group g){
          int n = g.getNumElements();
          for (int i = 0; i < n; i++) {
            Object3D o = g.getElement(i);
            if (o instanceof DrawableObject3D){
            if (o instanceof Group)
                checkGS((Group)o);
            else
                o.checkDisposed();
              o.syncParams();
            }
        }

    }

    /**
     * 本 3D オブジェクトと指定の 3Dオブジェクトが接触しているかどうかを返す。
     * @param obj 接触を判断する 3D オブジェクト
     * @param t0 本 3D オブジェクトの姿勢。null の場合は単位変換として扱う。
     * @param t1 指定 3D オブジェクトの姿勢。null の場合は単位変換として扱う。
     * @return 本 3D オブジェクトと指定の 3D オブジェクトが接触していれば true、
     *      非接触であれば false を返す。
     */
    public boolean isCross(DrawableObject3D obj, Transform t0, Transform t1) {
      this.checkDisposed();
      if (obj == null )
        Util3D.throwEx(Util3D.TTYPE_Null, null);
      obj.checkDisposed();

      // Groups and their contents are checked and synced before the native test, so the test sees
      // current parameters.
      if (this instanceof Group)
        checkGS((Group)this);
      if (obj instanceof Group)
            checkGS((Group)obj);

      this.syncParams();
      obj.syncParams();

      // A missing pose becomes a new Transform, read as the identity as documented above.
      if (t0 == null)
        t0 = new Transform();
      if (t1 == null)
        t1 = new Transform();

      // Any non-zero native result counts as contact.
      return NTVisCross(obj, t0, t1) != 0;
    }

    /**
     * 透視変換するかしないかを設定する。
     *
     * @param b true であれば透視変換を行い、false であれば平面変換として扱う。
     */
    public abstract void setPerspectiveCorrectionEnabled(boolean b);

    /**
     * DrawableObject3D を描画する時のブレンドモードを設定する。
     *
     * @param nMode ブレンドモードを指定する。このクラスで定義する<br>
     *      {@code DrawableObject3D#BLEND_NORMAL/BLEND_ALPHA/BLEND_ADD}
     *      の中の定数で指定。
     */
    public abstract void setBlendMode(int nMode);

    /**
     * 透明度を設定する。
     *
     * @param t
     *            透明度を指定し、0以上100以下の値を指定する。
     */
    public abstract void setTransparency(float t);

}
