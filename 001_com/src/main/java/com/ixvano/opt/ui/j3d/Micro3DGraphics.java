/*
 * Records 3D drawing state for this Graphics2 in the Micro3D.Target that Micro3D.target returns
 * for it, and draws figures through Micro3D.drawFigure. Each public method passes its arguments,
 * turning AffineTrans and Vector3D into fresh int arrays, to a static Gra routine that writes the
 * matching target fields. A value stays set until the same setter is called again. drawFigure
 * needs the figure to have a texture, so Figure.setTexture must come first.
 */
package com.ixvano.opt.ui.j3d;

import com.ixvano.opt.ui.Graphics2;
import com.ixvano.ui.Graphics;
import com.ixvano.ui.UIException;

public class Micro3DGraphics extends Graphics2 implements Graphics3D {
  // The renderer's stand-in keeps the 3D state of each Graphics and draws nothing.
  private static void GraDrawFigure(Graphics g, int fig, int tex) {
    Micro3D.drawFigure(g, fig, tex);
  }
  private static void GraSetViewTrans(Graphics g, int[] vt) {
    // The array reference itself is stored. setViewTrans builds a new array on each call, so later
    // changes to the AffineTrans do not reach the stored view.
    Micro3D.target(g).viewTrans = vt;
  }
  private static void GraSetScreenScale(Graphics g, int scalex, int scaley) {
    Micro3D.Target t = Micro3D.target(g);
    t.scaleX = scalex;
    t.scaleY = scaley;
  }
  private static void GraSetScreenCenter(Graphics g, int cx, int cy) {
    Micro3D.Target t = Micro3D.target(g);
    t.centerX = cx;
    t.centerY = cy;
  }
  private static void GraEnableLight(Graphics g, boolean f) {
    Micro3D.target(g).light = f;
  }
  private static void GraSetAmbientLight(Graphics g, int ambient) {
    Micro3D.target(g).ambient = ambient;
  }
  private static void GraSetDirectionLight(Graphics g, int[] dir, int light) {
    Micro3D.Target t = Micro3D.target(g);
    // The direction is stored as given, not normalized here. A new array is built on each call.
    t.direction = dir;
    t.directionLight = light;
  }
  private static void GraEnableSemiTransparent(Graphics g, boolean f) {
    Micro3D.target(g).semiTransparent = f;
  }
  private static void GraEnableSphereMap(Graphics g, boolean f) {
    Micro3D.target(g).sphereMap = f;
  }
  private static void GraSetSphereTexture(Graphics g, int tex, boolean f) {
    Micro3D.Target t = Micro3D.target(g);
    t.sphereTexture = tex;
    t.sphereForEnv = f;
  }
  private static void GraSetClipRect3D(Graphics g, int left, int top, int right, int bottom) {
    Micro3D.Target t = Micro3D.target(g);
    t.clipLeft = left;
    t.clipTop = top;
    t.clipRight = right;
    t.clipBottom = bottom;
  }

  protected Micro3DGraphics() {}

  public void setViewTrans(AffineTrans at) {
    // The copy uses the same row-major order, index row * 4 + col, as AffineTrans.
    int[] vt = new int[12];
    vt[ 0] = at.m00;
    vt[ 1] = at.m01;
    vt[ 2] = at.m02;
    vt[ 3] = at.m03;
    vt[ 4] = at.m10;
    vt[ 5] = at.m11;
    vt[ 6] = at.m12;
    vt[ 7] = at.m13;
    vt[ 8] = at.m20;
    vt[ 9] = at.m21;
    vt[10] = at.m22;
    vt[11] = at.m23;
    GraSetViewTrans(this, vt);
  }
  public void setScreenScale(int scalex, int scaley) {
    GraSetScreenScale(this, scalex, scaley);
  }
  public void setScreenCenter(int cx, int cy) {
    GraSetScreenCenter(this, cx, cy);
  }
  public void drawFigure(Figure fig) {
    // The texture is set only through Figure.setTexture, which refuses environment-mapping
    // textures, so the one drawn here is never one of those.
    if (fig.tex == null) {
      throw new UIException(UIException.ILLEGAL_STATE, "Can't draw Figure without Texture");
    }
    GraDrawFigure(this, fig.fig, fig.tex.tex);
  }
  public void setSphereTexture(Texture tex) {
    GraSetSphereTexture(this, tex.tex, tex.forenv);
  }
  public void enableLight(boolean f) {
    GraEnableLight(this, f);
  }
  public void enableSphereMap(boolean f) {
    GraEnableSphereMap(this, f);
  }
  public void setAmbientLight(int ambient) {
    GraSetAmbientLight(this, ambient);
  }
  public void setDirectionLight(Vector3D dir, int light) {
    int[] v = new int[3];
    v[0] = dir.x;
    v[1] = dir.y;
    v[2] = dir.z;
    GraSetDirectionLight(this, v, light);
  }
  public void enableSemiTransparent(boolean f) {
    GraEnableSemiTransparent(this, f);
  }
  public void setClipRect3D(int left, int top, int right, int bottom) {
    GraSetClipRect3D(this, left, top, right, bottom);
  }
}
