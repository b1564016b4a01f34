package com.torrora.android.sdk.model;

/**
 * The outcome of a login; state code 1 means it succeeded.
 */
public class QGUserHolder {

	public static final int LOGIN_SUCCESS = 1;
	/**
	 * login passes only these two codes.
	 */
	public static final int LOGIN_FAILED = 2;

	private final int stateCode;

	public QGUserHolder(int stateCode) {
		this.stateCode = stateCode;
	}

	public int getStateCode() {
		return stateCode;
	}
}
