package com.unity3d.player;

import android.content.Context;
import android.util.Log;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Unity engine's player: a plain view in place of the game's renderer. Messages
 * sent to the game's scripts are logged and kept, in order, as {gameObject, method, message}.
 */
public class UnityPlayer extends FrameLayout {

	public static final List<String[]> sentMessages = new ArrayList<String[]>();

	/**
	 * Builds only an empty view, unlike Unity, whose constructor starts the engine.
	 */
	public UnityPlayer(Context context) {
		super(context);
	}

	public static void UnitySendMessage(String gameObject, String method, String message) {
		Log.i("UnityPlayer", gameObject + "." + method + "(" + message + ")");
		synchronized (sentMessages) {
			sentMessages.add(new String[] { gameObject, method, message });
		}
	}
}
