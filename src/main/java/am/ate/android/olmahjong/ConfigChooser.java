/*
 * Answers GLSurfaceView's config request with two eglChooseConfig calls: the first passes a null
 * array only to count the configs meeting the minimum list, the second fetches them. The
 * candidates are then scanned one by one with single-attribute queries.
 */
package am.ate.android.olmahjong;

import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLDisplay;

/**
 * Picks an OpenGL ES 2.0 config with exactly the given colour sizes and at least the given depth
 * and stencil sizes; the first ES 2.0 config when none matches.
 */
class ConfigChooser implements GLSurfaceView.EGLConfigChooser {
	private static final int EGL_OPENGL_ES2_BIT = 4;
	/**
	 * The filter EGL applies: at least 4 bits per colour channel and ES 2.0 renderable. Alpha,
	 * depth and stencil are left to the scan below.
	 */
	private static final int[] ATTRIBS = {
			EGL10.EGL_RED_SIZE, 4, EGL10.EGL_GREEN_SIZE, 4, EGL10.EGL_BLUE_SIZE, 4,
			EGL10.EGL_RENDERABLE_TYPE, EGL_OPENGL_ES2_BIT, EGL10.EGL_NONE };

	private final int mRed, mGreen, mBlue, mAlpha, mDepth, mStencil;

	public ConfigChooser(int r, int g, int b, int a, int depth, int stencil) {
		mRed = r;
		mGreen = g;
		mBlue = b;
		mAlpha = a;
		mDepth = depth;
		mStencil = stencil;
	}

	public EGLConfig chooseConfig(EGL10 egl, EGLDisplay display) {
		int[] count = new int[1];
		egl.eglChooseConfig(display, ATTRIBS, null, 0, count);
		// A count of zero means nothing on the display renders ES 2.0. Failing here keeps
		// configs[0] below from indexing an empty array.
		if (count[0] <= 0) {
			throw new IllegalArgumentException("No OpenGL ES 2.0 config");
		}
		EGLConfig[] configs = new EGLConfig[count[0]];
		egl.eglChooseConfig(display, ATTRIBS, configs, count[0], count);
		for (EGLConfig config : configs) {
			if (value(egl, display, config, EGL10.EGL_DEPTH_SIZE) >= mDepth
					&& value(egl, display, config, EGL10.EGL_STENCIL_SIZE) >= mStencil
					&& value(egl, display, config, EGL10.EGL_RED_SIZE) == mRed
					&& value(egl, display, config, EGL10.EGL_GREEN_SIZE) == mGreen
					&& value(egl, display, config, EGL10.EGL_BLUE_SIZE) == mBlue
					&& value(egl, display, config, EGL10.EGL_ALPHA_SIZE) == mAlpha) {
				return config;
			}
		}
		return configs[0];
	}

	private static int value(EGL10 egl, EGLDisplay display, EGLConfig config, int attribute) {
		int[] value = new int[1];
		// A failed query reads as 0. So a required depth of 16 rejects that config, while a
		// required alpha of 0 accepts it.
		return egl.eglGetConfigAttrib(display, config, attribute, value) ? value[0] : 0;
	}
}
