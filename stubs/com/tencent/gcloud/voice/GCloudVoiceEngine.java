package com.tencent.gcloud.voice;

import android.app.Activity;
import android.content.Context;

/**
 * Stand-in for Tencent's GCloud voice engine: there is no voice service behind it, and init
 * always succeeds (0).
 */
public class GCloudVoiceEngine {

	private static final GCloudVoiceEngine instance = new GCloudVoiceEngine();

	public static GCloudVoiceEngine getInstance() {
		return instance;
	}

	public int init(Context context, Activity activity) {
		return 0;
	}
}
