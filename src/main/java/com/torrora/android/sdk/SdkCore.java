/*
 * Holds, for the whole process, the activity and SDK callback that QuickGameManager.init passes
 * in. Both are null until init runs, and a second init replaces them.
 */
package com.torrora.android.sdk;

import android.app.Activity;
import android.content.Context;

/**
 * Holds what init was given: the game's activity and its SDK callback.
 */
public class SdkCore {

	private static final SdkCore instance = new SdkCore();
	private Activity activity;
	private QuickGameManager.SDKCallback callback;

	public static SdkCore getInstance() {
		return instance;
	}

	/**
	 * Package-private, so only code in this package, such as QuickGameManager.init, can set it.
	 */
	void init(Activity activity, QuickGameManager.SDKCallback callback) {
		this.activity = activity;
		this.callback = callback;
	}

	public Context getListenerContext() {
		return activity;
	}

	public QuickGameManager.SDKCallback getGooglePlayCallback() {
		return callback;
	}
}
