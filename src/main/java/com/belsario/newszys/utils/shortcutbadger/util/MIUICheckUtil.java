/*
 * Detects MIUI by reading three build properties, where any one being present means true, and
 * stores the answer in a static flag. If reading the properties throws an IOException, it falls
 * back to checking whether the manufacturer is Xiaomi.
 */
package com.belsario.newszys.utils.shortcutbadger.util;

import android.os.Build;

import java.io.IOException;

public final class MIUICheckUtil {

	private static final String KEY_MIUI_VERSION_CODE = "ro.miui.ui.version.code";
	private static final String KEY_MIUI_VERSION_NAME = "ro.miui.ui.version.name";
	private static final String KEY_MIUI_INTERNAL_STORAGE = "ro.miui.internal.storage";
	private static final String MI_BRAND = "Xiaomi";
	/**
	 * Holds the last answer from isMIUI; nothing in this class reads it.
	 */
	private static boolean isMiUi;

	public static boolean isMIUI() {
		boolean result;
		try {
			RomBuildProperties properties = RomBuildProperties.getInstance();
			if (properties.getProperty(KEY_MIUI_VERSION_CODE, null) == null && properties.getProperty(KEY_MIUI_VERSION_NAME, null) == null && properties.getProperty(KEY_MIUI_INTERNAL_STORAGE, null) == null) {
				result = false;
			} else {
				result = true;
			}
			isMiUi = result;
		} catch (IOException e) {
			if (MI_BRAND.equals(Build.MANUFACTURER)) {
				result = true;
				isMiUi = true;
			} else {
				result = false;
				isMiUi = false;
			}
		}
		return result;
	}
}
