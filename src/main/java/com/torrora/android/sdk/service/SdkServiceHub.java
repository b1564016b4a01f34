package com.torrora.android.sdk.service;

import com.torrora.android.sdk.bean.QGUserData;

/**
 * The SDK's modules; the user module keeps the signed-in account (null when nobody is).
 */
public class SdkServiceHub {

	private static final SdkServiceHub instance = new SdkServiceHub();
	private final UserModule userModule = new UserModule();

	public static SdkServiceHub getInstance() {
		return instance;
	}

	public UserModule getUserModule() {
		return userModule;
	}

	public static class UserModule {
		private QGUserData userData;

		public QGUserData getUserData() {
			return userData;
		}

		public void setUserData(QGUserData userData) {
			this.userData = userData;
		}
	}
}
