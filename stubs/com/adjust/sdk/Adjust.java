package com.adjust.sdk;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Adjust attribution (an ad service): each tracked event is logged and kept in
 * order; nothing is sent anywhere.
 */
public class Adjust {

	public static final List<AdjustEvent> trackedEvents = new ArrayList<AdjustEvent>();

	public static void trackEvent(AdjustEvent event) {
		Log.i("Adjust", "trackEvent " + event.eventToken + " " + event.revenue + " " + event.currency);
		trackedEvents.add(event);
	}
}
