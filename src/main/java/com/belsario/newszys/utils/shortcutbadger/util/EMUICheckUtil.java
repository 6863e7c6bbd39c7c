/*
 * Reports whether the device runs EMUI. It reads two build properties through the shared
 * RomBuildProperties instance and returns true if either one is present, and false if both are
 * missing or the lookup throws.
 */
package com.belsario.newszys.utils.shortcutbadger.util;

public class EMUICheckUtil {
	private static final String KEY_EMUI_VERSION = "ro.build.version.emui";
	private static final String KEY_CONFIG_HW_SYS_VERSION = "ro.confg.hw_systemversion";

	public static boolean isEMUI() {
		boolean result;
		try {
			RomBuildProperties properties = RomBuildProperties.getInstance();
			if (properties.getProperty(KEY_EMUI_VERSION, null) == null && properties.getProperty(KEY_CONFIG_HW_SYS_VERSION, null) == null) {
				result = false;
			} else {
				result = true;
			}
		} catch (final Exception e) {
			result = false;
		}
		return result;
	}
}
