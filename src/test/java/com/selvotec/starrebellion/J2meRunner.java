/*
 * Builds a Robolectric runner whose sandbox class loader also loads classes under
 * javax.microedition. It takes the default instrumentation configuration, reads its private fields
 * by reflection and builds a copy from them whose shouldAcquire also accepts that prefix.
 */
package com.selvotec.starrebellion;

import java.lang.reflect.Field;
import java.util.*;
import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/** Robolectric never loads javax.* inside its sandbox; the game's javax.microedition port classes must be. */
public class J2meRunner extends RobolectricTestRunner {
	public J2meRunner(Class<?> c) throws InitializationError {
		super(c);
	}

	@Override
	@SuppressWarnings("unchecked")
	protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod m) {
		InstrumentationConfiguration b = super.createClassLoaderConfig(m);
		// Fields are read by name and passed in the constructor's parameter order.
		return new InstrumentationConfiguration((Map<String, String>) f(b, "classNameTranslations"),
				(Collection) f(b, "interceptedMethods"), (Collection<String>) f(b, "instrumentedPackages"),
				(Collection<String>) f(b, "instrumentedClasses"), (Collection<String>) f(b, "classesToNotAcquire"),
				(Collection<String>) f(b, "packagesToNotAcquire"), (Collection<String>) f(b, "classesToNotInstrument"),
				(Collection<String>) f(b, "packagesToNotInstrument"), (String) f(b, "classesToNotInstrumentRegex")) {
			@Override
			public boolean shouldAcquire(String name) {
				// Names outside the prefix fall back to the default rule.
				return name.startsWith("javax.microedition.") || super.shouldAcquire(name);
			}
		};
	}

	/**
	 * Reads a declared InstrumentationConfiguration field of o. A missing field or failed access
	 * becomes a RuntimeException, which fails runner setup.
	 */
	private static Object f(Object o, String name) {
		try {
			Field f = InstrumentationConfiguration.class.getDeclaredField(name);
			f.setAccessible(true);
			return f.get(o);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}
