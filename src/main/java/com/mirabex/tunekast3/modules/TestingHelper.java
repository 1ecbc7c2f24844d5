/*
 * Logs a numbered test point and the simple class name of the first argument, which is empty when
 * that argument is absent or null.
 */
package com.mirabex.tunekast3.modules;

import com.axhive.logging.LogFactory;
import com.google.inject.Singleton;

@Singleton
public class TestingHelper {
	public void test(int point, Object... args) {
		String owner = args.length > 0 && args[0] != null ? args[0].getClass().getSimpleName() : "";
		LogFactory.get().i(TestingHelper.class, "test point " + point + " " + owner);
	}
}
