package com.dranoro.plugins;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * The active network's type as a plain string: "none", "wifi", "mobile", or the type's name.
 */
public class IntenetUtil {

	public static String GetNetworkState(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		// A network that is known but not connected also reads as "none".
		if (info == null || !info.isConnected()) {
			return "none";
		}
		if (info.getType() == ConnectivityManager.TYPE_WIFI) {
			return "wifi";
		}
		if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
			return "mobile";
		}
		// Any other type returns the platform's own name for it, not a lowercase word like the two
		// above.
		return info.getTypeName();
	}
}
