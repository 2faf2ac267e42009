package com.google.android.gles_jni;

import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.opengles.GL;

/** Stand-in for the device's EGL context, built by EGL10's constants; it holds no GL. */
public class EGLContextImpl extends EGLContext {
	/**
	 * Drops the native handle the real class keeps.
	 */
	public EGLContextImpl(long context) {
	}

	@Override
	public GL getGL() {
		return null;
	}
}
