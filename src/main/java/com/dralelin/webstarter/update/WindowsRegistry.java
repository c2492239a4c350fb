/*
 * Reads last_version from this package's user preferences node, defaulting to "1.0".
 */
package com.dralelin.webstarter.update;

import java.util.prefs.Preferences;

public class WindowsRegistry {

	public static String getLatestVersion() {
		Preferences preferences = Preferences.userNodeForPackage(WindowsRegistry.class);
		return preferences.get("last_version", "1.0");
	}
}
