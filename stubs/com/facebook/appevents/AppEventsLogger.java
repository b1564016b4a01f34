package com.facebook.appevents;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Facebook's app events (an ad service): each logged event name is logged and kept
 * in order; nothing is sent anywhere.
 */
public class AppEventsLogger {

	public static final List<String> loggedEvents = new ArrayList<String>();

	private AppEventsLogger() {
	}

	public static AppEventsLogger newLogger(Context context) {
		return new AppEventsLogger();
	}

	public void logEvent(String eventName) {
		Log.i("AppEventsLogger", "logEvent " + eventName);
		loggedEvents.add(eventName);
	}
}
