package com.smarx.notchlib;

import android.app.Activity;
import android.view.WindowInsets;

/**
 * Replacement for the notch library (not served by any registry): a screen has a notch when the
 * window's insets carry a display cutout.
 */
public class NotchScreenManager {

	private static final NotchScreenManager instance = new NotchScreenManager();

	public static NotchScreenManager getInstance() {
		return instance;
	}

	public void getNotchInfo(Activity activity, INotchScreen.NotchScreenCallback callback) {
		WindowInsets insets = activity.getWindow().getDecorView().getRootWindowInsets();
		INotchScreen.NotchScreenInfo info = new INotchScreen.NotchScreenInfo();
		info.hasNotch = insets != null && insets.getDisplayCutout() != null;
		callback.onResult(info);
	}
}
