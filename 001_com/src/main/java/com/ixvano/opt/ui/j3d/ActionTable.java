/*
 * Wraps action data, read from a byte array or a whole stream, in an int handle from Micro3D.make.
 * A zero handle makes either constructor throw, so every built table has a nonzero handle. The
 * getters pass that handle to Micro3D for the number of actions and the maximum frame of one
 * action.
 */
package com.ixvano.opt.ui.j3d;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class ActionTable {
  // The renderer's stand-in takes data that begins with "MT" and frees it with the table.
  private static int ActInitialize(ActionTable a, byte[] data) {
    int act = Micro3D.make(data, "MT");
    if (act != 0) {
      a.finalizer = Micro3D.finalizer(act);
    }
    return act;
  }
  private static int ActGetNumAction(int ptr) {
    return Micro3D.numActions(ptr);
  }
  private static int ActGetMaxFrame(int ptr, int actionNo) {
    return Micro3D.maxFrame(ptr, actionNo);
  }

  /**
   * Nonzero after construction. Figure.setPosture reads this handle directly.
   */
  int act;
  private Object finalizer;
  
  public ActionTable(byte[] data) {
    act = ActInitialize(this, data);
    if (act == 0) {
      throw new RuntimeException("Illegal MTRA data");
    }
  }
  public ActionTable(InputStream is) throws IOException {
    ByteArrayOutputStream bos = new ByteArrayOutputStream();
    byte[] buf = new byte[512];
    int n = 0;
    // Reads until end of stream. The stream is not closed here, so the caller keeps it and must
    // close it.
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
