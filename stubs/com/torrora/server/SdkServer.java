package com.torrora.server;

import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the SDK's account and order server, called in-process. It keeps an account per
 * device (a uid, and a fresh token at each sign-in), the roles submitted per account, and the
 * orders it creates. A purchase verifies only for a reported order whose goods id is the
 * purchase's productId.
 */
public class SdkServer {

	private static final String TAG = "SdkServer";
	private static final Map<String, String> uidByDevice = new HashMap<String, String>();
	private static final Map<String, String> tokenByUid = new HashMap<String, String>();
	private static final Map<String, List<String>> rolesByUid = new HashMap<String, List<String>>();
	private static final Map<String, String[]> orders = new HashMap<String, String[]>();
	private static int orderCount = 0;

	/** Returns {uid, token}, or null for a missing device id. */
	public static synchronized String[] signIn(String deviceId) {
		if (deviceId == null || deviceId.isEmpty()) {
			return null;
		}
		String uid = uidByDevice.get(deviceId);
		if (uid == null) {
			uid = String.valueOf(100000 + uidByDevice.size() + 1);
			uidByDevice.put(deviceId, uid);
		}
		String token = UUID.randomUUID().toString();
		tokenByUid.put(uid, token);
		Log.i(TAG, "signIn device " + deviceId + " -> uid " + uid);
		return new String[] { uid, token };
	}

	/** Keeps the role under the account; false for an unknown account. */
	public static synchronized boolean submitRole(String uid, String serverId, String roleId, String roleName, String roleLevel) {
		if (!tokenByUid.containsKey(uid)) {
			Log.e(TAG, "submitRole: unknown account '" + uid + "'");
			return false;
		}
		if (!rolesByUid.containsKey(uid)) {
			rolesByUid.put(uid, new ArrayList<String>());
		}
		rolesByUid.get(uid).add(serverId + "/" + roleId + "/" + roleName + "/" + roleLevel);
		return true;
	}

	/** The roles submitted under an account, as "serverId/roleId/roleName/roleLevel". */
	public static synchronized List<String> roles(String uid) {
		List<String> roles = rolesByUid.get(uid);
		return roles == null ? new ArrayList<String>() : new ArrayList<String>(roles);
	}

	/** Returns the new order number, or null for an unknown account. */
	public static synchronized String createOrder(String uid, String goodsId) {
		if (!tokenByUid.containsKey(uid)) {
			return null;
		}
		orderCount++;
		String orderNum = "QG" + System.currentTimeMillis() + orderCount;
		// order number -> {goods id, account, reported}
		orders.put(orderNum, new String[] { goodsId, uid, "false" });
		return orderNum;
	}

	public static synchronized boolean reportOrder(String orderNum) {
		String[] order = orders.get(orderNum);
		if (order == null) {
			return false;
		}
		order[2] = "true";
		return true;
	}

	/** Returns the answer JSON, with "AsyRequestSuccess" in data.message, or null when it does not verify. */
	public static synchronized String verify(String purchaseJson, String orderNum) {
		String[] order = orders.get(orderNum);
		try {
			String productId = new JSONObject(purchaseJson).optString("productId");
			if (order == null || !"true".equals(order[2]) || !order[0].equals(productId)) {
				return null;
			}
			return new JSONObject().put("status", true)
					.put("data", new JSONObject().put("message", "AsyRequestSuccess").put("orderNum", orderNum)).toString();
		} catch (JSONException e) {
			return null;
		}
	}
}
