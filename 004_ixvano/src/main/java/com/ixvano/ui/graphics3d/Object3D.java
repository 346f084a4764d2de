/*
 * Base for the 3D wrappers: each holds a renderer handle and a class id, checks them before use
 * and releases them on dispose. Loaded data arrives as a stream or a byte array and is read whole.
 * It is handed to the renderer, and the handle that comes back is wrapped through Util3D, which
 * reuses a cached wrapper when it has one. Setters in subclasses clear isNotChanged, so syncParams
 * pushes the state to the renderer once before the next use.
 */
package com.ixvano.ui.graphics3d;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public abstract class Object3D {

	int p; // native object handle
	int cid; // classID
	int myTime;
	boolean isNotChanged;

	public final static int TYPE_NONE = 0;
	public final static int TYPE_ACTION_TABLE = 1;
	public final static int TYPE_FIGURE = 2;
	public final static int TYPE_TEXTURE = 3;
	public final static int TYPE_FOG = 4;
	public final static int TYPE_LIGHT = 5;
	public final static int TYPE_PRIMITIVE = 6;
	public final static int TYPE_GROUP = 7;
	public final static int TYPE_GROUP_MESH = 8;

	// The renderer's stand-in keeps the bytes and tells a figure, an action table or a texture by
	// their first two bytes; other data gives 0.
	private static int NTVload(byte[] cont) {
		return Renderer3D.load(cont);
	}

	private int NTVsyncParams() {
		return Renderer3D.sync(this);
	}

	abstract void closeI();

	Object3D() {

	}

	/**
	 * A zero handle means the renderer could not make the object, and is reported as an
	 * OutOfMemoryError.
	 */
	Object3D(int p) {
		if (p == 0) {
			Util3D.throwEx(Util3D.TTYPE_OutOfMemory, null);
		}

		this.p = p;
		this.cid = Util3D.getClassId(p);
	}

	void syncParams() {
		if (isNotChanged) {
			return;
		}

		// A nonzero result from the renderer counts as failure; the flag stays false, so a later
		// call tries again.
		if (NTVsyncParams() != 0) {
			Util3D.throwEx(Util3D.TTYPE_OutOfMemory, "in Miro3D syncObj");
		}
		isNotChanged = true;
	}

	void checkDisposed() {
		if (p == 0 || cid == 0) {
			Util3D.throwEx(Util3D.TTYPE_UI_STATE, "Already disposed");
		}
	}

	public static Object3D createInstance(final InputStream strm) throws IOException {
		if (strm == null) {
			Util3D.throwEx(Util3D.TTYPE_Null, null);
		}

		byte[] ret = null;
		InputStream is = strm;
		ByteArrayOutputStream bos = null;
		try {
			int bufSize = 128;
			int size = is.available();
			if (size > 0) {
				bufSize = size;
			}
			// The buffer takes the size that available() reports, or 128 when that is zero, and
			// the loop copies until read gives no more bytes.
			bos = new ByteArrayOutputStream(bufSize);
			byte[] buf = new byte[bufSize];
			while ((size = is.read(buf)) > 0) {
				bos.write(buf, 0, size);
			}
			is.close();
			is = null;

			bos.close();
			ret = bos.toByteArray();
			bos = null;

			return createInstance(ret);
		} finally {
			try {
				if (is != null)
					is.close();
				if (bos != null)
					bos.close();
			} finally {
				is = null;
				bos = null;
				ret = null;
			}
		}
	}

	public static Object3D createInstance(final byte[] cont) {
		if (cont == null) {
			Util3D.throwEx(Util3D.TTYPE_Null, null);
		}

		if (cont.length == 0) {
			Util3D.throwEx(Util3D.TTYPE_Runtime, "Illegal data");
		}

		int objPtr = NTVload(cont);
		if (objPtr == 0) {
			Util3D.throwEx(Util3D.TTYPE_Runtime, "Illegal data");
		}

		Object3D obj = null;

		// If building the wrapper runs out of memory, the loaded renderer object is freed before
		// the error is passed on; group kinds go through delLoadedGroup so that their loaded
		// members are freed too.
		try {
			obj = Util3D.getObj(objPtr);
		} catch (OutOfMemoryError ome) {
			int cid = Util3D.getClassId(objPtr);
			if (cid == TYPE_GROUP || cid == TYPE_GROUP_MESH) {
				Util3D.delLoadedGroup(objPtr);
			} else {
				Util3D.delNativeObj(objPtr);
			}
			throw ome;
		}

		if (obj == null) {
			Util3D.throwEx(Util3D.TTYPE_Runtime, "Illegal data");
		}

		return obj;
	}

	public void dispose() {
		if (p == 0) {
			return;
		}

		// The cache entry is keyed by p, so it must be removed before p is zeroed; getType returns
		// 0 afterwards.
		Util3D.delObj(this);

		closeI();
		p = 0;
		cid = 0;
		myTime = 0;

	}

	public int getType() {
		return cid;
	}

	public void setTime(final int time) {
		checkDisposed();
		myTime = time;
	}

	public int getTime() {
		checkDisposed();
		return myTime;
	}
}
