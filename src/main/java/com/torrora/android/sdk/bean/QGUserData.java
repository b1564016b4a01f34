package com.torrora.android.sdk.bean;

/**
 * The signed-in account: the server's uid and token; a device sign-in is a guest account.
 */
public class QGUserData {

	/**
	 * Immutable; logout replaces the account with null rather than changing it.
	 */
	private final String uid;
	private final String token;
	private final String openType;
	private final boolean guest;

	public QGUserData(String uid, String token, String openType, boolean guest) {
		this.uid = uid;
		this.token = token;
		this.openType = openType;
		this.guest = guest;
	}

	public String getUid() {
		return uid;
	}

	/**
	 * The displayed uid is always the uid itself.
	 */
	public String getdisplayUid() {
		return uid;
	}

	public String getToken() {
		return token;
	}

	public String getOpenType() {
		return openType;
	}

	public boolean isGuest() {
		return guest;
	}
}
