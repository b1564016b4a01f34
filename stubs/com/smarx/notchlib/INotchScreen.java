package com.smarx.notchlib;

/**
 * Replacement for the notch library (not served by any registry): the result type of a notch
 * lookup and the callback that receives it.
 */
public interface INotchScreen {

	interface NotchScreenCallback {
		void onResult(NotchScreenInfo notchScreenInfo);
	}

	class NotchScreenInfo {
		public boolean hasNotch;
	}
}
