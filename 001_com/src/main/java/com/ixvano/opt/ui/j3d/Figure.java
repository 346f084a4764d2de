package com.ixvano.opt.ui.j3d;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class Figure {
  // The renderer's stand-in takes data that begins with "MB" and frees it with the figure.
  private static int FigInitialize(Figure f, byte[] data) {
    int fig = Micro3D.make(data, "MB");
    if (fig != 0) {
      f.finalizer = Micro3D.finalizer(fig);
    }
    return fig;
  }
  private static void FigSetPosture(int fig, int act, int actionNo, int frame) {
    Micro3D.Model m = Micro3D.get(fig);
    m.action = act;
    m.actionIndex = actionNo;
    m.frame = frame;
  }

  private Object finalizer;
  int fig;
  /**
   * Stays null until setTexture is called, and drawFigure throws while it is null.
   */
  Texture tex;

  public Figure(byte[] data) {
    fig = FigInitialize(this, data);
    if (fig == 0) {
      throw new RuntimeException("Illegal MBAC data");
    }
  }
  public Figure(InputStream is) throws IOException {
    ByteArrayOutputStream bos = new ByteArrayOutputStream();
    byte[] buf = new byte[512];
    int n = 0;
    while ((n = is.read(buf)) != -1) {
      bos.write(buf, 0, n);
    }
    fig = FigInitialize(this, bos.toByteArray());
    if (fig == 0) {
      throw new RuntimeException("Illegal MBAC data");
    }
  }
  /**
   * Textures built for environment mapping are refused. A null texture throws NullPointerException
   * here.
   */
  public void setTexture(Texture texture) {
    if (texture.forenv) {
      throw new IllegalArgumentException("Invalid texture type");
    }
    tex = texture;
  }
  /**
   * Only the native handle of act is passed. actionNo and frame are not range-checked here.
   */
  public void setPosture(ActionTable act, int actionNo, int frame) {
    FigSetPosture(fig, act.act, actionNo, frame);
  }
}
