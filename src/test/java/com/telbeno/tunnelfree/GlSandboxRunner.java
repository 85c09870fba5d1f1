package com.telbeno.tunnelfree;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/**
 * Test runner: Robolectric, with the EGL classes loaded and instrumented inside the sandbox, so
 * that libGDX's Android backend can ask for an EGL context (ShadowEGLImpl answers).
 */
public class GlSandboxRunner extends RobolectricTestRunner {

	private static final String KHRONOS = "javax.microedition.khronos.";

	public GlSandboxRunner(Class<?> testClass) throws InitializationError {
		super(testClass);
	}

	@Override
	protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
		InstrumentationConfiguration.Builder b = new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
				.addInstrumentedPackage(KHRONOS)
				.addInstrumentedPackage("com.google.android.gles_jni.");
		return new InstrumentationConfiguration(b.classNameTranslations, b.interceptedMethods, b.instrumentedPackages,
				b.instrumentedClasses, b.classesToNotAcquire, b.packagesToNotAcquire, b.classesToNotInstrument,
				b.packagesToNotInstrument, b.classesToNotInstrumentRegex) {
			@Override
			public boolean shouldAcquire(String name) {
				return name.startsWith(KHRONOS) || super.shouldAcquire(name);
			}
		};
	}
}
