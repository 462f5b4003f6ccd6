package com.solsatra.android.ANMP.GloftZOHM;

import java.util.StringTokenizer;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLDisplay;

/**
 * Picks the EGL config from the colour, depth, stencil and sample settings that GL2JNILib exposes
 * after initGL and getViewSettings.
 */
class GL2JNIView$ConfigChooser implements EGLConfigChooser {
	/**
	 * Both specs ask for at least 4 bits each of red, green and blue (12324, 12323, 12322) and for
	 * OpenGL ES 2 renderability (12352 with bit 4). Each ends with EGL_NONE (12344). Exact sizes
	 * are filtered later in findMatchingConfig.
	 */
	private static int[] configSpecWithBuffers = new int[]{12324, 4, 12323, 4, 12322, 4, 12352, GL2JNIView.glesRenderableBit, GL2JNIView.stencilBufferAttr, GL2JNIView.depthBufferAttr, 12344};
	private static int[] configSpecMinimal = new int[]{12324, 4, 12323, 4, 12322, 4, 12352, GL2JNIView.glesRenderableBit, 12344};
	/**
	 * Parallel to ATTRIBUTE_NAMES: entry i names key i, so both arrays must change together. The
	 * transparent values run 12343, 12342, 12341 to line up with the red, green and blue names.
	 */
	private static final int[] ATTRIBUTE_KEYS = new int[]{12321, 12322, 12323, 12324, 12325, 12326, 12327, 12328, 12329, 12330, 12331, 12332, 12333, 12334, 12335, 12336, 12337, 12338, 12339, 12340, 12343, 12342, 12341, 12345, 12346, 12347, 12348, 12349, 12350, 12351, 12352, 12354, GL2JNIView.EGL_COVERAGE_BUFFERS_NV, GL2JNIView.EGL_COVERAGE_SAMPLES_NV};
	private static final String[] ATTRIBUTE_NAMES = new String[]{"EGL_ALPHA_SIZE", "EGL_BLUE_SIZE", "EGL_GREEN_SIZE", "EGL_RED_SIZE", "EGL_DEPTH_SIZE", "EGL_STENCIL_SIZE", "EGL_CONFIG_CAVEAT", "EGL_CONFIG_ID", "EGL_LEVEL", "EGL_MAX_PBUFFER_HEIGHT", "EGL_MAX_PBUFFER_PIXELS", "EGL_MAX_PBUFFER_WIDTH", "EGL_NATIVE_RENDERABLE", "EGL_NATIVE_VISUAL_ID", "EGL_NATIVE_VISUAL_TYPE", "EGL_PRESERVED_RESOURCES", "EGL_SAMPLES", "EGL_SAMPLE_BUFFERS", "EGL_SURFACE_TYPE", "EGL_TRANSPARENT_TYPE", "EGL_TRANSPARENT_RED_VALUE", "EGL_TRANSPARENT_GREEN_VALUE", "EGL_TRANSPARENT_BLUE_VALUE", "EGL_BIND_TO_TEXTURE_RGB", "EGL_BIND_TO_TEXTURE_RGBA", "EGL_MIN_SWAP_INTERVAL", "EGL_MAX_SWAP_INTERVAL", "EGL_LUMINANCE_SIZE", "EGL_ALPHA_MASK_SIZE", "EGL_COLOR_BUFFER_TYPE", "EGL_RENDERABLE_TYPE", "EGL_CONFORMANT", "EGL_COVERAGE_BUFFERS_NV", "EGL_COVERAGE_SAMPLES_NV"};
	protected int redSize;
	protected int greenSize;
	protected int blueSize;
	protected int alphaSize;
	protected int minDepthSize;
	protected int minStencilSize;
	protected int targetSampleCount;
	private int[] attribValue;

	private GL2JNIView$ConfigChooser() {
		this.attribValue = new int[1];
	}

	GL2JNIView$ConfigChooser(byte ignored) {
		this();
	}

	/**
	 * Returns 0 when the attribute cannot be read, so a failed query counts as a zero-bit buffer.
	 */
	private int getConfigAttrib(EGL10 egl, EGLDisplay display, EGLConfig config, int attribute, int defaultValue) {
		if (egl.eglGetConfigAttrib(display, config, attribute, this.attribValue)) {
			return this.attribValue[0];
		}
		return 0;
	}

	/**
	 * Keeps configs with exact RGBA sizes and at least the minimum depth and stencil, then picks
	 * by sample count. An exact match with targetSampleCount wins at once. Otherwise the nearest
	 * nonzero count wins, and ties keep the earlier config. Example: target 4 with counts 8 then 2
	 * picks 2. If no candidate has samples, the first filtered config is kept. Returns null when
	 * nothing passes the filter.
	 */
	private EGLConfig findMatchingConfig(EGL10 egl, EGLDisplay display, EGLConfig[] configs, boolean useCoverage) {
		EGLConfig[] filteredConfigs = new EGLConfig[configs.length];
		int len = 0;
		for (EGLConfig config2 : configs) {
			int depth = getConfigAttrib(egl, display, config2, 12325, 0);
			int stencil = getConfigAttrib(egl, display, config2, 12326, 0);
			if (depth >= this.minDepthSize && stencil >= this.minStencilSize) {
				int r = getConfigAttrib(egl, display, config2, 12324, 0);
				int g = getConfigAttrib(egl, display, config2, 12323, 0);
				int b = getConfigAttrib(egl, display, config2, 12322, 0);
				int a = getConfigAttrib(egl, display, config2, 12321, 0);
				if (r == this.redSize && g == this.greenSize && b == this.blueSize && a == this.alphaSize) {
					filteredConfigs[len] = config2;
					len = len + 1;
				}
			}
		}
		if (len != 0) {
			EGLConfig config = filteredConfigs[0];
			int bestDiff = Integer.MAX_VALUE;
			for (int i = 0; i < len; i++) {
				EGLConfig config4 = filteredConfigs[i];
				int sampleCount = 0;
				// Coverage samples multiply by buffers, so 4 samples in 1 buffer count as 4.
				// Without the extension every count is 0, so only a target of 0 matches exactly.
				if (useCoverage) {
					int coverageBuffers = getConfigAttrib(egl, display, config4, GL2JNIView.EGL_COVERAGE_BUFFERS_NV, 0);
					sampleCount = getConfigAttrib(egl, display, config4, GL2JNIView.EGL_COVERAGE_SAMPLES_NV, 0) * coverageBuffers;
				}
				if (this.targetSampleCount == sampleCount) {
					config = config4;
					break;
				} else if (sampleCount > 0 && Math.abs(sampleCount - this.targetSampleCount) < bestDiff) {
					config = config4;
					bestDiff = Math.abs(sampleCount - this.targetSampleCount);
				}
			}
			return config;
		}
		return null;
	}

	private void logConfigs(EGL10 egl, EGLDisplay display, EGLConfig[] configs) {
		for (EGLConfig printConfig : configs) {
			printConfig(egl, display, printConfig);
		}
	}

	/**
	 * Only reads each attribute. On a failed read it drains the error queue so a later
	 * checkEglError does not see that error.
	 */
	private static void printConfig(EGL10 egl, EGLDisplay display, EGLConfig config) {
		int[] value = new int[1];
		for (int i = 0; i < ATTRIBUTE_KEYS.length; i++) {
			int key = ATTRIBUTE_KEYS[i];
			if (!egl.eglGetConfigAttrib(display, config, key, value)) {
				while (egl.eglGetError() != 12288) {
				}
			}
		}
	}

	@Override
	public final EGLConfig chooseConfig(EGL10 egl, EGLDisplay display) {
		boolean hasExt_eglNvCoverageSample = false;
		GL2JNILib.initGL();
		GL2JNILib.getViewSettings();
		// 12373 is EGL_EXTENSIONS
		String eglExtensions = egl.eglQueryString(display, 12373);
		StringTokenizer st = new StringTokenizer(eglExtensions);
		// Tokens must match exactly, and once seen the flag stays true.
		while (st.hasMoreTokens()) {
			boolean z;
			String token = st.nextToken();
			if (token.equals("EGL_NV_coverage_sample")) {
				z = true;
			} else {
				z = hasExt_eglNvCoverageSample;
			}
			hasExt_eglNvCoverageSample = z;
		}
		GL2JNIView.checkEglError("chooseConfig (init)", egl);
		// 24 gives RGB888 without alpha, 32 gives RGBA8888, and any other value falls back to
		// RGB565.
		switch (GL2JNILib.colorBits) {
			case 24:
				this.blueSize = 8;
				this.greenSize = 8;
				this.redSize = 8;
				this.alphaSize = 0;
				break;
			case 32:
				this.alphaSize = 8;
				this.blueSize = 8;
				this.greenSize = 8;
				this.redSize = 8;
				break;
			default:
				this.redSize = 5;
				this.greenSize = 6;
				this.blueSize = 5;
				this.alphaSize = 0;
				break;
		}
		this.minDepthSize = GL2JNILib.depthBits;
		this.minStencilSize = GL2JNILib.stencilBits;
		this.targetSampleCount = GL2JNILib.sampleCount;
		// The extended spec is used only when extendedConfigMode is 1 and that spec matches at
		// least one config. Otherwise the minimal spec is used.
		boolean didWantSamples = GL2JNILib.extendedConfigMode == 1;
		int[] num_config = new int[1];
		// A null array only counts the matches; the count sizes configs below.
		egl.eglChooseConfig(display, configSpecWithBuffers, null, 0, num_config);
		GL2JNIView.checkEglError("chooseConfig (get)", egl);
		int numConfigs = num_config[0];
		if (numConfigs <= 0 || !didWantSamples) {
			didWantSamples = false;
			egl.eglChooseConfig(display, configSpecMinimal, null, 0, num_config);
			GL2JNIView.checkEglError("chooseConfig (get)", egl);
			numConfigs = num_config[0];
		}
		// Throws when even the minimal spec matches nothing.
		if (numConfigs <= 0) {
			throw new IllegalArgumentException("No configs match configSpec");
		}
		EGLConfig[] configs = new EGLConfig[numConfigs];
		if (didWantSamples) {
			egl.eglChooseConfig(display, configSpecWithBuffers, configs, numConfigs, num_config);
		} else {
			egl.eglChooseConfig(display, configSpecMinimal, configs, numConfigs, num_config);
		}
		GL2JNIView.checkEglError("chooseConfig (list)", egl);
		// Depth is tried at 24 and then 16 regardless of the depthBits read above. The value tried
		// is written back to GL2JNILib.depthBits.
		GL2JNILib.depthBits = 24;
		this.minDepthSize = 24;
		EGLConfig config = findMatchingConfig(egl, display, configs, hasExt_eglNvCoverageSample);
		if (config == null) {
			// fall back to a 16-bit depth buffer
			GL2JNILib.depthBits = 16;
			this.minDepthSize = 16;
			config = findMatchingConfig(egl, display, configs, hasExt_eglNvCoverageSample);
		}
		// Returns null when neither depth passes the filter.
		GL2JNIView.checkEglError("chooseConfig (end)", egl);
		return config;
	}
}
