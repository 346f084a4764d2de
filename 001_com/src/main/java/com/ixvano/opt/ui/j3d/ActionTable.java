package com.ixvano.opt.ui.j3d;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class ActionTable {
  private static native int ActInitialize(ActionTable a, byte[] data);
  private static native int ActGetNumAction(int ptr);
  private static native int ActGetMaxFrame(int ptr, int frame);

  int act;
  private Object finalizer;
  
  public ActionTable(byte[] data) {
    // A zero handle means the data was rejected. The constructor throws instead of leaving an
    // object without a handle.
    act = ActInitialize(this, data);
    if (act == 0) {
      throw new RuntimeException("Illegal MTRA data");
    }
  }
  public ActionTable(InputStream is) throws IOException {
    ByteArrayOutputStream bos = new ByteArrayOutputStream();
    byte[] buf = new byte[512];
    int n = 0;
    // Reads to end of stream and leaves the stream open.
    while ((n = is.read(buf)) != -1) {
      bos.write(buf, 0, n);
    }
    act = ActInitialize(this, bos.toByteArray());
    if (act == 0) {
      throw new RuntimeException("Illegal MTRA data");
    }
  }
  public int getNumAction() {
    return ActGetNumAction(act);
  }
  public int getMaxFrame(int index) {
    return ActGetMaxFrame(act, index);
  }
}
