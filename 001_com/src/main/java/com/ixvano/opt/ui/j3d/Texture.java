/*
 * Loads a texture from a byte array or a whole stream into a Micro3D handle. A zero handle throws
 * UIException with UNSUPPORTED_FORMAT. The forenv flag is kept both on the Micro3D model and in
 * this object. The shader setters change the model's toon array and are refused for
 * environment-mapping textures.
 */
package com.ixvano.opt.ui.j3d;

import com.ixvano.ui.UIException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class Texture {
  // The renderer's stand-in takes data that begins with "BM" (a bitmap) and frees it with the
  // texture.
  private static int TexInitialize(Texture t, byte[] data, boolean f) {
    int tex = Micro3D.make(data, "BM");
    if (tex != 0) {
      // The flag goes onto the model only after make succeeds, since a zero handle has no model.
      Micro3D.get(tex).forEnv = f;
      t.finalizer = Micro3D.finalizer(tex);
    }
    return tex;
  }
  private static void TexSetNormalShader(int tex) {
    // A null toon array stands for the normal shader. setToonShader stores its three values in the
    // order a, b, c.
    Micro3D.get(tex).toon = null;
  }
  private static void TexSetToonShader(int tex, int a, int b, int c) {
    Micro3D.get(tex).toon = new int[] {a, b, c};
  }

  private Object finalizer;
  int tex;
  boolean forenv;

  public Texture(InputStream is, boolean forenv) throws IOException {
    ByteArrayOutputStream bos = new ByteArrayOutputStream();
    byte[] buf = new byte[512];
    int n = 0;
    while ((n = is.read(buf)) != -1) {
      bos.write(buf, 0, n);
    }
    tex = TexInitialize(this, bos.toByteArray(), forenv);
    if (tex == 0) {
      throw new UIException(UIException.UNSUPPORTED_FORMAT, "Illegal texture data");
    }
    // The field is set only after the handle check passes. Figure.setTexture and
    // Micro3DGraphics.setSphereTexture read it.
    this.forenv = forenv;
  }
  public Texture(byte[] data, boolean forenv) {
    tex = TexInitialize(this, data, forenv);
    if (tex == 0) {
      throw new UIException(UIException.UNSUPPORTED_FORMAT, "Illegal texture data");
    }
    this.forenv = forenv;
  }
  public void setNormalShader() {
    if (forenv) {
      throw new UIException(UIException.ILLEGAL_STATE, "Can't set shader for env mapping");
    }
    TexSetNormalShader(tex);
  } 
  public void setToonShader(int a, int b, int c) {
    if (forenv) {
      throw new UIException(UIException.ILLEGAL_STATE, "Can't set shader for env mapping");
    }
    TexSetToonShader(tex, a, b, c);
  }
}
