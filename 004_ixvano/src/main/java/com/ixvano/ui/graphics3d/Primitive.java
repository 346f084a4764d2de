package com.ixvano.ui.graphics3d;

/**
 * Vertex, normal, color, texture-coordinate and point-sprite data live in Java int arrays and are
 * pushed to the native primitive on sync.
 */
public class Primitive extends DrawableObject3D {
	private Object finalizer;

	int myType;
	int myParam;
	int mySize;

	int[] myAryV;
	int[] myAryN;
	int[] myAryC;
	int[] myAryT;
	int[] myAryP;

	boolean myIsPers;
	int myBlendMode;
	/**
	 * setTransparency keeps this within 0..100.
	 */
	float myTrans = 100f;
	Texture myTexture;
	boolean canChangeTexture = true;

	boolean isPublicArray;

	public static final int PRIMITIVE_POINTS = 1;
	public static final int PRIMITIVE_LINES = 2;
	public static final int PRIMITIVE_TRIANGLES = 3;
	public static final int PRIMITIVE_QUADS = 4;
	public static final int PRIMITIVE_POINT_SPRITES = 5;

	public static final int NORMAL_NONE = 0;
	public static final int NORMAL_PER_FACE = 512;
	public static final int NORMAL_PER_VERTEX = 768;
	public static final int COLOR_NONE = 0;
	public static final int COLOR_PER_PRIMITIVE = 1024;
	public static final int COLOR_PER_FACE = 2048;
	public static final int TEXTURE_COORD_NONE = 0;
	/**
	 * Same value as POINT_SPRITE_PER_VERTEX, so the param value alone does not tell the two apart.
	 */
	public static final int TEXTURE_COORD_PER_VERTEX = 12288;
	public static final int TEXTURE_COLORKEY = 16;
	public static final int POINT_SPRITE_PER_PRIMITIVE = 4096;
	public static final int POINT_SPRITE_PER_VERTEX = 12288;
	public static final int POINT_SPRITE_FLAG_LOCAL_SIZE = 0;
	public static final int POINT_SPRITE_FLAG_PIXEL_SIZE = 1;
	public static final int POINT_SPRITE_FLAG_PERSPECTIVE = 0;
	public static final int POINT_SPRITE_FLAG_NO_PERSPECTIVE = 2;

	// The vertices of one primitive, by type (PRIMITIVE_POINTS to PRIMITIVE_POINT_SPRITES).
	private static final int[] VERTICES = { 0, 1, 2, 3, 4, 1 };

	// The ints of one point sprite: width, height, angle, the texture's u0, v0, u1, v1 and the
	// POINT_SPRITE_FLAG_* flags.
	private static final int SPRITE_INTS = 8;

	private int makeI() {
		int p = Renderer3D.make(Object3D.TYPE_PRIMITIVE);
		Renderer3D.Node n = Renderer3D.get(p);
		n.type = myType;
		n.param = myParam;
		n.size = mySize;
		return p;
	}

	void closeI() {
		Renderer3D.free(p);
	}

	private int NTVgetLoadedType() {
		return Renderer3D.get(p).type;
	}

	private int NTVgetLoadedParam() {
		return Renderer3D.get(p).param;
	}

	// type is the connect point, 0 to 4, as in NTVgetLength.
	private int NTVgetLoadedLength(int type) {
		int[][] a = Renderer3D.get(p).arrays;
		return a == null || a[type] == null ? 0 : a[type].length;
	}

	private int NTVgetLoadedData(int type, int[] ary) {
		int[] a = Renderer3D.get(p).arrays[type];
		System.arraycopy(a, 0, ary, 0, a.length);
		return 0;
	}

	private int NTVgetCanChangeLoadedTextures() {
		return Renderer3D.get(p).loadedLocked ? 1 : 0;
	}

	private int NTVgetLoadedTexture() {
		int[] t = Renderer3D.get(p).loadedElements;
		return t == null || t.length == 0 ? 0 : t[0];
	}

	private void NTVclearLoadedInfo() {
		Renderer3D.get(p).loadedElements = null;
	}

	// The length of the array of connect point 0 (vertices, 3 ints each), 1 (normals, 3 ints
	// each: one a primitive or one a vertex), 2 (colours: one, or one a primitive), 3 (texture
	// coordinates, 2 ints a vertex) or 4 (point sprites: one, or one a primitive) for mySize
	// primitives of this type and param. Type 0 asks for the number of primitives that the
	// renderer holds for a loaded one.
	private int NTVgetLength(int type, int param, int connectPoint) {
		if (type == 0) {
			return Renderer3D.get(p).size;
		}
		int n = mySize;
		int v = n * VERTICES[type];
		int coord = param & TEXTURE_COORD_PER_VERTEX;
		switch (connectPoint) {
		case 0:
			return v * 3;
		case 1:
			switch (param & NORMAL_PER_VERTEX) {
			case NORMAL_PER_FACE:
				return n * 3;
			case NORMAL_PER_VERTEX:
				return v * 3;
			}
			return 0;
		case 2:
			switch (param & (COLOR_PER_PRIMITIVE | COLOR_PER_FACE)) {
			case COLOR_PER_PRIMITIVE:
				return 1;
			case COLOR_PER_FACE:
				return n;
			}
			return 0;
		case 3:
			return type != PRIMITIVE_POINT_SPRITES && coord == TEXTURE_COORD_PER_VERTEX ? v * 2 : 0;
		case 4:
			if (type != PRIMITIVE_POINT_SPRITES) {
				return 0;
			}
			return coord == POINT_SPRITE_PER_PRIMITIVE ? SPRITE_INTS : coord == POINT_SPRITE_PER_VERTEX ? n * SPRITE_INTS : 0;
		}
		return 0;
	}

	// 1 for a type out of PRIMITIVE_POINTS..PRIMITIVE_POINT_SPRITES; 2 for a param with a bit of
	// no flag, a field that names nothing, or a flag the type has no array for: points and lines
	// take colours only; triangles and quads take normals, colours and texture coordinates, and
	// the colour key with texture coordinates; point sprites take their sprite array, per
	// primitive or per vertex, which they need, and the colour key. 0 otherwise.
	private static int NTVcheckValues(int type, int param) {
		if (type < PRIMITIVE_POINTS || type > PRIMITIVE_POINT_SPRITES) {
			return 1;
		}
		int normal = param & NORMAL_PER_VERTEX;
		int color = param & (COLOR_PER_PRIMITIVE | COLOR_PER_FACE);
		int coord = param & TEXTURE_COORD_PER_VERTEX;
		boolean key = (param & TEXTURE_COLORKEY) != 0;
		if ((param & ~(NORMAL_PER_VERTEX | COLOR_PER_PRIMITIVE | COLOR_PER_FACE | TEXTURE_COORD_PER_VERTEX
				| TEXTURE_COLORKEY)) != 0 || normal == 256 || color == (COLOR_PER_PRIMITIVE | COLOR_PER_FACE)) {
			return 2;
		}
		switch (type) {
		case PRIMITIVE_POINTS:
		case PRIMITIVE_LINES:
			return normal == NORMAL_NONE && coord == TEXTURE_COORD_NONE && !key ? 0 : 2;
		case PRIMITIVE_TRIANGLES:
		case PRIMITIVE_QUADS:
			return coord == TEXTURE_COORD_PER_VERTEX || (coord == TEXTURE_COORD_NONE && !key) ? 0 : 2;
		default:
			return normal == NORMAL_NONE && color == COLOR_NONE
					&& (coord == POINT_SPRITE_PER_PRIMITIVE || coord == POINT_SPRITE_PER_VERTEX) ? 0 : 2;
		}
	}

	// Degrees to the int angle, 4096 a full turn (90 degrees is 1024), rounded to the nearest;
	// beyond the int range it stops at the bounds.
	private static int NTVconvertAngleF(float angle) {
		return Math.round((float) (angle * 4096.0 / 360.0));
	}

	private static float NTVconvertAngleI(int angle) {
		return (float) (angle * 360.0 / 4096.0);
	}

	// Scales the three ints to the length 4096 (1.0), rounding each.
	private static void NTVnormalize(int[] ary) {
		double len = Math.sqrt((double) ary[0] * ary[0] + (double) ary[1] * ary[1] + (double) ary[2] * ary[2]);
		for (int i = 0; i < 3; i++) {
			ary[i] = (int) Math.round(ary[i] * 4096.0 / len);
		}
	}

	// The renderer's object is freed when this one is collected.
	private static void initialize(Primitive obj) {
		obj.finalizer = Renderer3D.finalizer(obj);
	}

	public Primitive(int type, int param, int n) {
		// n is accepted only in 1..255.
		if (n <= 0 || n >= 256) {
			Util3D.throwEx(Util3D.TTYPE_Argument, "N is out of range");
		}

		int ret = NTVcheckValues(type, param);
		if (ret != 0) {
			// The native check returns 1 for a bad type and any other nonzero value for a bad
			// param.
			if (ret == 1) {
				Util3D.throwEx(Util3D.TTYPE_Argument, "Invalid type");
			} else {
				Util3D.throwEx(Util3D.TTYPE_Argument, "Invalid param");
			}
		}

		myType = type;
		myParam = param;
		mySize = n;

		// Connect points 0..4 pick the vertex, normal, color, texture-coordinate and point-sprite
		// arrays. A length of 0 leaves that array null.
		int size = NTVgetLength(type, param, 0);
		myAryV = size > 0 ? new int[size] : null;

		size = NTVgetLength(type, param, 1);
		myAryN = size > 0 ? new int[size] : null;

		size = NTVgetLength(type, param, 2);
		myAryC = size > 0 ? new int[size] : null;

		size = NTVgetLength(type, param, 3);
		myAryT = size > 0 ? new int[size] : null;

		size = NTVgetLength(type, param, 4);
		myAryP = size > 0 ? new int[size] : null;

		// addObj throws OutOfMemoryError if makeI returns 0, and sets p and cid before initialize
		// runs.
		Util3D.addObj(makeI(), this);

		initialize(this);
	}

	/**
	 * Wraps a loaded native primitive; super(ptr) rejects handle 0 and reads the class id.
	 */
	Primitive(int ptr) {
		super(ptr);

		myType = NTVgetLoadedType();
		myParam = NTVgetLoadedParam();

		int size = NTVgetLoadedLength(0);
		if (size > 0) {
			int[] ary = new int[size];
			if (size != 0) {
				NTVgetLoadedData(0, ary);
			}
			myAryV = ary;
		}

		size = NTVgetLoadedLength(1);
		if (size > 0) {
			int[] ary = new int[size];
			if (size != 0) {
				NTVgetLoadedData(1, ary);
			}
			myAryN = ary;
		}

		size = NTVgetLoadedLength(2);
		if (size > 0) {
			int[] ary = new int[size];
			if (size != 0) {
				NTVgetLoadedData(2, ary);
			}
			myAryC = ary;
		}

		size = NTVgetLoadedLength(3);
		if (size > 0) {
			int[] ary = new int[size];
			if (size != 0) {
				NTVgetLoadedData(3, ary);
			}
			myAryT = ary;
		}

		size = NTVgetLoadedLength(4);
		if (size > 0) {
			int[] ary = new int[size];
			if (size != 0) {
				NTVgetLoadedData(4, ary);
			}
			myAryP = ary;
		}

		// Texture swapping is allowed only when the native query returns 0.
		canChangeTexture = NTVgetCanChangeLoadedTextures() == 0;

		int texAdr = NTVgetLoadedTexture();
		if (texAdr != 0) {
			// Goes through the cache, so a native texture shared by several primitives maps to one
			// wrapper.
			myTexture = (Texture) Util3D.getObj(texAdr);
		}

		mySize = NTVgetLength(0, 0, 0);
		// Cleared only after every loaded value above has been read.
		NTVclearLoadedInfo();
		initialize(this);
	}

	/**
	 * Once any array has been handed out, callers may have edited it in place, so every sync is
	 * forced to push again.
	 */
	void syncParams() {
		if (isPublicArray) {
			isNotChanged = false;
		}

		super.syncParams();
	}

	public int getPrimitiveType() {
		checkDisposed();
		return myType;
	}

	public int getPrimitiveParam() {
		checkDisposed();
		return myParam;
	}

	public int size() {
		checkDisposed();
		return mySize;
	}

	/**
	 * Returns the internal array itself. Handing out a non-empty array sets isPublicArray, which
	 * is never reset.
	 */
	public int[] getVertexArray() {
		checkDisposed();
		if (!isPublicArray && myAryV != null && myAryV.length != 0) {
			isPublicArray = true;
		}

		return myAryV;
	}

	public int[] getNormalArray() {
		checkDisposed();

		if (!isPublicArray && myAryN != null && myAryN.length != 0) {
			isPublicArray = true;
		}

		return myAryN;
	}

	public int[] getColorArray() {
		checkDisposed();

		if (!isPublicArray && myAryC != null && myAryC.length != 0) {
			isPublicArray = true;
		}

		return myAryC;
	}

	public int[] getTextureCoordArray() {
		checkDisposed();

		if (!isPublicArray && myAryT != null && myAryT.length != 0) {
			isPublicArray = true;
		}

		return myAryT;
	}

	public int[] getPointSpriteArray() {
		checkDisposed();

		if (!isPublicArray && myAryP != null && myAryP.length != 0) {
			isPublicArray = true;
		}

		return myAryP;
	}

	/**
	 * Normalizes the three ints at offset in place. Needs offset + 3 <= vector.length; an all-zero
	 * vector throws ArithmeticException.
	 */
	public static void normalize(int[] vector, int offset) {
		if (vector == null) {
			Util3D.throwEx(Util3D.TTYPE_Null, null);
		}
		if (vector.length < offset + 3) {
			Util3D.throwEx(Util3D.TTYPE_Argument, null);
		}

		int v0 = vector[offset];
		int v1 = vector[offset + 1];
		int v2 = vector[offset + 2];

		if ((v0 | v1 | v2) == 0) {
			Util3D.throwEx(Util3D.TTYPE_Arithmetic, "Can't normalize zero vector");
		}

		// Works on a copy, so vector is written only after the native call returns.
		int[] tmpAry = new int[] { v0, v1, v2 };
		NTVnormalize(tmpAry);
		vector[offset] = tmpAry[0];
		vector[offset + 1] = tmpAry[1];
		vector[offset + 2] = tmpAry[2];
	}

	public static int convertAngle(float angle) {
		// The infinities and NaN (floatToIntBits gives every NaN as 0x7fc00000) map to 0
		// without the native call.
		switch (Float.floatToIntBits(angle)) {
		case 0xff800000: // -inf
		case 0x7f800000: // Inf
		case 0x7fc00000: // NaN
			return 0;
		}

		return NTVconvertAngleF(angle);
	}

	public static float convertAngle(int angle) {
		return NTVconvertAngleI(angle);
	}

	public void setTexture(Texture texture) {
		checkDisposed();
		if (texture == null) {
			Util3D.throwEx(Util3D.TTYPE_Null, null);
		}

		// A texture needs a texture-coordinate array unless this is a point-sprite primitive.
		if (myType != PRIMITIVE_POINT_SPRITES && (myAryT == null || myAryT.length == 0)) {
			Util3D.throwEx(Util3D.TTYPE_Argument, "Can't use texture");
		}

		texture.checkDisposed();

		// Checked last, after the argument and disposal checks.
		if (!canChangeTexture) {
			Util3D.throwEx(Util3D.TTYPE_State, "Forbidden operation");
		}

		myTexture = texture;
		isNotChanged = false;
	}

	public void setPerspectiveCorrectionEnabled(boolean enabled) {
		checkDisposed();
		myIsPers = enabled;
		isNotChanged = false;
	}

	public void setBlendMode(int mode) {
		checkDisposed();
		// Only 0, 32 and 64 are accepted.
		switch (mode) {
		case BLEND_NORMAL:
		case BLEND_ALPHA:
		case BLEND_ADD:
			break;
		default:
			Util3D.throwEx(Util3D.TTYPE_Argument, null);
		}

		myBlendMode = mode;
		isNotChanged = false;
	}

	public void setTransparency(float alpha) {
		checkDisposed();
		// The NaN test is needed because comparisons with NaN are false and would pass the range
		// check.
		if (Float.isNaN(alpha) || alpha < 0f || alpha > 100f) {
			Util3D.throwEx(Util3D.TTYPE_Argument, null);
		}

		myTrans = alpha;
		isNotChanged = false;
	}
}
