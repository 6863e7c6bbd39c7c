/*
 * Sets the app icon badge number on Huawei launchers by calling the launcher settings content
 * provider with a bundle holding the package name, the launch activity class and the count. The
 * launch activity class is looked up once and kept in an instance field for later calls. Every
 * error is caught and logged, so the declared exception is never thrown from here.
 */
package com.belsario.newszys.utils.shortcutbadger.impl;

import android.app.Notification;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.belsario.newszys.utils.shortcutbadger.Badger;
import com.belsario.newszys.utils.shortcutbadger.ShortcutBadgeException;

import java.util.List;

/**
 * {@link Badger} implementation for Huawei devices.
 */
public class HuaweiHomeBadger implements Badger {

	/**
	 * Cached launch activity class name; while it stays null the lookup is retried on every call.
	 */
	private String slaunchClassName;
	@Override
	public void executeBadge(Context context, ComponentName componentName, Notification notification, int badgeCount)
			throws ShortcutBadgeException {
		try {
			Bundle localBundle = new Bundle();
			localBundle.putString("package", context.getApplicationContext().getPackageName());
			if(slaunchClassName == null){
				try{
					Intent intent = context.getPackageManager().getLaunchIntentForPackage(componentName.getPackageName());
					// If the package has no launch intent, intent is null and this line throws;
					// the catch absorbs it, sets a fixed class name for one particular package
					// only, and otherwise leaves the field null, so null goes into the bundle.
					slaunchClassName = intent.getComponent().getClassName();
				}catch(Throwable t){
					if ("com.alibaba.mobileim".equals(context.getPackageName())) {
						slaunchClassName = "com.alibaba.mobileim.SplashActivity";
					} 
					Log.e("HuaweiHomeBadger", "getLaunchIntentForPackage error",t);
				}
			}
			localBundle.putString("class", slaunchClassName);
			localBundle.putInt("badgenumber", badgeCount);
			Uri url = Uri.parse("content://com.huawei.android.launcher.settings/badge/");
			// A null result is only logged at debug level; the method still returns normally.
			Bundle localBundle1 = context.getContentResolver().call(url, "change_badge", null, localBundle);
			if(localBundle1 == null){
				Log.d("HuaweiHomeBadger","show notify huawei fail");
			}
		} catch (Exception e) {
			Log.e("HuaweiHomeBadger", "executeBadge error", e);
		}
	}

	@Override
	public List<String> getSupportLaunchers() {
		// Returns null rather than a list, so this badger names no launcher packages.
		return null;
	}

}
