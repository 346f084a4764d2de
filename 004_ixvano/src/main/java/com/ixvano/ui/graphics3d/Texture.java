/*
 * Texture wrapper holding a blend mode, an environment map flag and an environment map texture;
 * each setter checks that the object is not disposed, validates its argument and clears
 * isNotChanged so the change reaches the renderer at the next sync.
 */
package com.ixvano.ui.graphics3d;

public class Texture extends Object3D {
	private Object finalizer;

	boolean myIsEnv;
	Texture myEnvTex;
	int myMode;

	public static final int MODULATE = 0;
	public static final int REPLACE = 1;

	void closeI() {
		Renderer3D.free(p);
	}

	// The renderer's object is freed when this one is collected.
	private static void initialize(Texture obj) {
		obj.finalizer = Renderer3D.finalizer(obj);
	}

	Texture() {
		initialize(this);
	}

	Texture(int ptr) {
		super(ptr);

		initialize(this);
	}

	public void setBlendMode(int mode) {
		checkDisposed();

		switch (mode) {
		case MODULATE:
		case REPLACE:
			break;
		default:
			Util3D.throwEx(Util3D.TTYPE_Argument, "Invalid mode");
		}

		myMode = mode;
		isNotChanged = false;

	}

	public void setEnvironmentMapEnabled(boolean enable) {
		checkDisposed();

		myIsEnv = enable;
		isNotChanged = false;
	}

	public void setEnvironmentMapTexture(Texture envTexture) {
		checkDisposed();

		if (envTexture == null) {
			Util3D.throwEx(Util3D.TTYPE_Null, null);
		}

		envTexture.checkDisposed();

		// A texture cannot serve as its own environment map; a disposed argument has already
		// failed one step earlier.
		if (this == envTexture) {
			Util3D.throwEx(Util3D.TTYPE_Argument, null);
		}

		myEnvTex = envTexture;
		isNotChanged = false;

	}
}
