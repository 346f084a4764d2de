/*
 * Connects renderer handles to Java wrappers and turns error codes into exceptions. getObj looks a
 * handle up in a table of weak references keyed by Integer; on a miss it builds the wrapper that
 * matches the renderer's class id and stores it. addObj registers a wrapper built from Java, and
 * delObj drops its entry on dispose. throwEx and throwIOE throw shared prebuilt exceptions when no
 * message is given and fresh ones otherwise. Debug output runs only when IS_DEBUG or
 * IS_DEBUG_INVOKE is set, and both are false.
 */
package com.ixvano.ui.graphics3d;

import com.ixvano.ui.UIException;

import java.io.IOException;
import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.Hashtable;

class Util3D {
	static final boolean IS_USE_REF = true;
	static final boolean IS_DEBUG = false;

	private static final boolean IS_DEBUG_INVOKE = false;

	static final int TTYPE_Runtime = 0;
	static final int TTYPE_Null = 1;
	static final int TTYPE_Argument = 2;
	static final int TTYPE_State = 3;
	static final int TTYPE_Arithmetic = 4;
	static final int TTYPE_OutOfMemory = 5;
	static final int TTYPE_UI_STATE = 6;
	private static int debugCount = 0;

	// 0 (TYPE_NONE) for a handle the renderer does not hold.
	private static int NTVgetClassId(int ptr) {
		return Renderer3D.classId(ptr);
	}

	private static void NTVdelObject(int ptr) {
		Renderer3D.free(ptr);
	}

	// A loaded group goes with the objects that were loaded with it.
	private static void NTVdelGroup(int ptr) {
		Renderer3D.freeGroup(ptr);
	}

	// The debug lines go to standard output, one a call.
	private static void NTVdebugM(String name, String msg) {
		System.out.println(name + " " + msg);
	}

	private static void NTVdebugB(int i, boolean b) {
		System.out.println(i + ": " + b);
	}

	private static void NTVdebugI(int i, int n) {
		System.out.println(i + ": " + n);
	}

	private static void NTVdebugIH(int i, int n) {
		System.out.println(i + ": 0x" + Integer.toHexString(n));
	}

	private static void NTVdebugF(int i, float f) {
		System.out.println(i + ": " + f);
	}

	private static void NTVdebugS(int i, String s) {
		System.out.println(i + ": " + s);
	}

	private static void debugCheck() {
		// Every 30th debug call also asks for a garbage collection.
		if (++debugCount >= 30) {
			debugCount = 0;
			System.gc();
		}
	}

	static void debug(String name) {
		if (IS_DEBUG_INVOKE) {
			debugCheck();
			NTVdebugM("(" + name + ")", "");
		}
	}

	/**
	 * Indexed by class id, from 0 for TYPE_NONE up to 8 for TYPE_GROUP_MESH.
	 */
	private static final String[] classNames = new String[] { "NONE", "ACTION", "FIGURE", "TEXTURE", "FOG", "LIGHT",
			"PRIMITIVE", "GROUP", "MESHGROUP" };

	static Object ret(Object obj) {
		return obj;
	}

	static void ret() {
	}

	static int ret(int obj) {
		return obj;
	}

	static float ret(float obj) {
		return obj;
	}

	static void inv(int type, Object obj) {
	}

	static void inv(int type, boolean obj) {
	}

	static void inv_hex(int type, int obj) {
	}

	static void inv(int type, int obj) {
	}

	static void inv(int type, float obj) {
	}

	static void inv(String name) {
	}

	static void throwIOE(String msg) throws IOException {
		if (IS_DEBUG_INVOKE) {
			debugCheck();
			NTVdebugM("throw IOE", msg);
		}

		if (msg == null || msg.length() == 0) {
			throw ioe;
		} else {
			throw new IOException(msg);
		}
	}

	static void throwEx(int type, String msg) throws RuntimeException {
		if (IS_DEBUG_INVOKE) {
			debugCheck();
			NTVdebugM("throw " + type, msg);
		}
		// Without a message the shared instances below are thrown; TTYPE_UI_STATE has no case here
		// and falls to the plain RuntimeException, so throwEx(TTYPE_UI_STATE, null) throws rue
		// rather than a UIException.
		if (msg == null || msg.length() == 0) {
			switch (type) {
			case TTYPE_Null:
				throw npe;
			case TTYPE_Argument:
				throw iae;
			case TTYPE_State:
				throw ise;
			case TTYPE_Arithmetic:
				throw are;
			case TTYPE_OutOfMemory:
				throw ome;
			default:
				throw rue;
			}
		}

		switch (type) {
		case TTYPE_Null:
			throw new NullPointerException(msg);
		case TTYPE_Argument:
			throw new IllegalArgumentException(msg);
		case TTYPE_State:
			throw new com.ixvano.lang.IllegalStateException(msg);
		case TTYPE_Arithmetic:
			throw new java.lang.ArithmeticException(msg);
		case TTYPE_OutOfMemory:
			throw new java.lang.OutOfMemoryError(msg);
		case TTYPE_UI_STATE:
			throw new UIException(UIException.ILLEGAL_STATE, msg);
		default:
			throw new RuntimeException(msg);
		}
	}

	/**
	 * These are thrown again for every call without a message, so no allocation happens at throw
	 * time; their stack traces are the ones recorded when this class was initialized.
	 */
	private final static IOException ioe = new IOException();
	private final static NullPointerException npe = new NullPointerException();
	private final static RuntimeException rue = new RuntimeException();
	private final static IllegalArgumentException iae = new IllegalArgumentException();
	private final static com.ixvano.lang.IllegalStateException ise = new com.ixvano.lang.IllegalStateException();
	private final static java.lang.ArithmeticException are = new java.lang.ArithmeticException();
	private final static java.lang.OutOfMemoryError ome = new java.lang.OutOfMemoryError();

	private Util3D() {
	}

	/**
	 * Maps an Integer handle to a WeakReference, so a wrapper is kept only while something else
	 * holds it; because Integer compares by value, a new Integer finds an existing key.
	 */
	private static Hashtable tmpCacheObjs = new Hashtable();

	private static void addRef(Object intObj, Object3D obj) {
		WeakReference wr = new WeakReference(obj);
		tmpCacheObjs.put(intObj, wr);
	}

	private static void delRef(Object intObj) {
		Reference wr = (Reference) tmpCacheObjs.get(intObj);
		if (wr != null) {
			wr.clear();
			tmpCacheObjs.remove(intObj);
		}
	}

	private static Object3D getRef(Object intObj) {
		Object ret = tmpCacheObjs.get(intObj);
		if (ret == null) {
			return null;
		}

		ret = ((Reference) ret).get();
		// A collected wrapper, or one already disposed (cid 0), has its entry dropped and counts
		// as a miss.
		if (ret == null || ret instanceof Object3D == false || ((Object3D) ret).cid == 0) {
			delRef(intObj);
			return null;
		}

		return (Object3D) ret;
	}

	static void delObj(Object3D obj) {
		if (obj == null) {
			return;
		}

		if (IS_USE_REF) {
			delRef(new Integer(obj.p));
		}
	}

	static void addObj(int ptr, Object3D obj) {
		// A zero handle or a missing wrapper is reported as an OutOfMemoryError with a message.
		if (ptr == 0) {
			throwEx(TTYPE_OutOfMemory, "can not add obj. ptr==0");
		}
		if (obj == null) {
			throwEx(TTYPE_OutOfMemory, "can not add obj. obj==null");
		}

		// cid is read from the renderer, so a handle it does not hold gives cid 0 and the wrapper
		// then fails checkDisposed.
		obj.cid = NTVgetClassId(ptr);
		obj.p = ptr;

		if (IS_USE_REF) {
			addRef(new Integer(obj.p), obj);
		}

		if (IS_DEBUG) {
			NTVdebugIH(1, obj.p);
			NTVdebugS(2, classNames[obj.cid]);
			debugCheck();
		}
	}

	static int getClassId(int ptr) {
		return NTVgetClassId(ptr);
	}

	static Object3D getObj(int ptr) {
		if (ptr == 0) {
			if (IS_DEBUG) {
				NTVdebugIH(0, 0);
				NTVdebugS(2, "NONE");
				debugCheck();
			}

			return null;
		}

		Object intObj = null;
		if (IS_USE_REF) {
			intObj = new Integer(ptr);
			Object3D ret = getRef(intObj);
			if (ret != null) {
				return ret;
			}
		}

		// On a miss the wrapper is built and cached under the same key, so later lookups of this
		// handle return the same object while it stays reachable.
		Object3D obj = makeObj(ptr, NTVgetClassId(ptr));
		if (IS_USE_REF) {
			addRef(intObj, (obj));
		}
		return obj;
	}

	private static Object3D makeObj(int ptr, int cid) {
		if (ptr == 0) {
			return null;
		}

		Object3D obj = null;

		switch (cid) {
		case Object3D.TYPE_ACTION_TABLE:
			obj = new ActionTable(ptr);
			break;

		case Object3D.TYPE_FIGURE:
			obj = new Figure(ptr);
			break;

		case Object3D.TYPE_TEXTURE:
			obj = new Texture(ptr);
			break;

		// A mesh group is wrapped as a Group but keeps cid 8, so getType reports TYPE_GROUP_MESH.
		case Object3D.TYPE_GROUP_MESH:
			// use group
		case Object3D.TYPE_GROUP:
			obj = new Group(ptr);
			break;

		case Object3D.TYPE_LIGHT:
			obj = new Light(ptr);
			break;

		case Object3D.TYPE_FOG:
			obj = new Fog(ptr);
			break;

		case Object3D.TYPE_PRIMITIVE:
			obj = new Primitive(ptr);
			break;
		}

		// Any class id without a case above, 0 included, ends in a RuntimeException.
		if (obj == null) {
			throwEx(TTYPE_Runtime, "not match classId");
		}

		obj.cid = cid;

		if (IS_DEBUG) {
			NTVdebugIH(1, obj.p);
			NTVdebugS(2, classNames[obj.cid]);
			debugCheck();
		}
		return obj;
	}

	static void delNativeObj(int ptr) {
		// A zero handle is ignored, so callers need not check for it.
		if (ptr == 0) {
			return;
		}
		NTVdelObject(ptr);
	}

	static void delLoadedGroup(int ptr) {
		if (ptr == 0) {
			return;
		}
		NTVdelGroup(ptr);
	}
}
