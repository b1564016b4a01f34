/*
 * Robolectric tests of MainActivity's methods for Unity, run on the activity field and the idle
 * and lastMessage helpers that PluginTestBase provides. They cover launch setup, message routing
 * recorded in UnityPlayer.sentMessages, device and meta-data queries, reflection bridges, asset
 * textures and copying, the Wi-Fi and battery receivers, brightness, and immersive mode. Shadows
 * set up connectivity, Wi-Fi, package manager and application state, so each result can be
 * predicted.
 */
package com.dranoro.plugins;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.view.View;

import com.torrora.android.sdk.SdkCore;
import com.unity3d.player.UnityPlayer;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

public class MainActivityTest extends PluginTestBase {

	/**
	 * The flags immersive mode sets. The tests mask the visibility with them, so other flags do
	 * not affect the check.
	 */
	private static final int IMMERSIVE = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN
			| View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;

	@Test
	public void launchShowsThePlayerHidesTheBarsRegistersReceiversAndInitsTheSdk() {
		assertTrue(activity.mUnityPlayer.isShown());
		assertEquals(IMMERSIVE, activity.getWindow().getDecorView().getSystemUiVisibility() & IMMERSIVE);
		// SdkCore holding this activity as its listener context shows that launch ran
		// QuickGameManager.init.
		assertTrue(MainActivity.GetMainActivity() == activity);
		assertTrue(SdkCore.getInstance().getListenerContext() == activity);
		// Counts the registered receivers whose filter handles RSSI change, battery change or the
		// verify action that PaymentService broadcasts. The test expects three.
		int receivers = 0;
		for (ShadowApplication.Wrapper wrapper : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
			if (wrapper.getIntentFilter().hasAction(WifiManager.RSSI_CHANGED_ACTION)
					|| wrapper.getIntentFilter().hasAction(Intent.ACTION_BATTERY_CHANGED)
					|| wrapper.getIntentFilter().hasAction("com.torrora.android.sdk.VERIFY_GOOGLE_PLAY_ON_NOT_PAYING")) {
				receivers++;
			}
		}
		assertEquals(3, receivers);
	}

	@Test
	public void everyLaterMessageGoesToTheGivenTarget() {
		// After initCallBackGameObject, the login failure is expected to go to that object and
		// method, with "loginFail" as the third element.
		activity.initCallBackGameObject("LoginPanel", "OnSdk");
		activity.OnFailedLogin();
		assertArrayEquals(new String[] { "LoginPanel", "OnSdk", "loginFail" },
				UnityPlayer.sentMessages.get(UnityPlayer.sentMessages.size() - 1));
	}

	@Test
	public void deviceInfoAndVersion() throws Exception {
		JSONObject info = new JSONObject(activity.GetDevicesInfo());
		assertEquals("android", info.getString("os_name"));
		assertEquals(2, info.getInt("group_id"));
		assertFalse(info.getString("udid").isEmpty());
		assertEquals("7", activity.GetPackageVersion());
		assertEquals(R.string.app_name, MainActivity.getResourseIdByName("com.dranoro.plugins", "string", "app_name"));
		// An unknown resource name is expected to give 0 rather than throw.
		assertEquals(0, MainActivity.getResourseIdByName("com.dranoro.plugins", "string", "no_such_name"));
		assertFalse(activity.hasSystemFeature(PackageManager.FEATURE_NFC));
		// Turning NFC on in the shadow package manager shows that hasSystemFeature asks the
		// package manager each time.
		shadowOf(activity.getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
		assertTrue(activity.hasSystemFeature(PackageManager.FEATURE_NFC));
	}

	@Test
	public void networkStateFollowsTheActiveNetwork() {
		ConnectivityManager manager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Wi-Fi, then mobile, then no active network are expected to map to "wifi", "mobile" and
		// "none".
		shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		assertEquals("wifi", activity.GetNetworkState());
		shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
		assertEquals("mobile", activity.GetNetworkState());
		shadowOf(manager).setActiveNetworkInfo(null);
		assertEquals("none", activity.GetNetworkState());
	}

	@Test
	public void metaStringReadsApplicationMetaData() throws Exception {
		// The value is empty before any meta-data is set. After the bundle is set, an unknown key
		// and malformed JSON also give "" rather than an exception.
		assertEquals("", activity.GetMetaString("{\"name\":\"channel\"}"));
		Bundle metaData = new Bundle();
		metaData.putString("channel", "google");
		// Replaces the application meta-data through the shadow's mutable package info, so
		// GetMetaString sees "channel".
		shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName()).applicationInfo.metaData = metaData;
		assertEquals("google", activity.GetMetaString("{\"name\":\"channel\",\"type\":\"string\"}"));
		assertEquals("", activity.GetMetaString("{\"name\":\"other\"}"));
		assertEquals("", activity.GetMetaString("not json"));
	}

	@Test
	public void reflectionBridges() throws Exception {
		// StringBuilder.append with data 5 is expected to return "5". A missing class, a missing
		// method, malformed JSON and ensureCapacity are each expected to return "false".
		assertEquals("5", activity.GetViVO("{\"className\":\"java.lang.StringBuilder\",\"methodName\":\"append\",\"data\":5}"));
		assertEquals("false", activity.GetViVO("{\"className\":\"no.Such\",\"methodName\":\"append\",\"data\":5}"));
		assertEquals("false", activity.GetViVO("{\"className\":\"java.lang.StringBuilder\",\"methodName\":\"none\",\"data\":5}"));
		assertEquals("false", activity.GetViVO("{"));
		assertEquals("false", activity.GetViVO("{\"className\":\"java.util.ArrayList\",\"methodName\":\"ensureCapacity\",\"data\":5}"));

		// Setting the role makes GetUserName return "Mage" through the reflective call.
		activity.SetCurRoleInfo("s1", "Server 1", "r9", "Mage", "3", "0");
		JSONObject own = new JSONObject(activity.callStringMethod("com.dranoro.plugins.MainActivity", "GetUserName", ""));
		assertEquals("true", own.getString("exist"));
		assertEquals("Mage", own.getString("result"));
		JSONObject withArgument = new JSONObject(activity.doCallStringMethod("com.dranoro.plugins.MainActivity", "GetStringTest", "{\"str\":\"hi\"}"));
		assertEquals("hi", withArgument.getString("result"));
		// For a method without a result, "exist" is "true" and the reply has no "result" key. An
		// unknown method or class gives "exist" "false".
		JSONObject voidMethod = new JSONObject(activity.doCallStringMethod("com.dranoro.plugins.MainActivity", "OpenSDKPanel", ""));
		assertEquals("true", voidMethod.getString("exist"));
		assertFalse(voidMethod.has("result"));
		assertEquals("false", new JSONObject(activity.doCallStringMethod("com.dranoro.plugins.MainActivity", "NoSuch", "")).getString("exist"));
		assertEquals("false", new JSONObject(activity.doCallStringMethod("no.Such", "x", "")).getString("exist"));

		// area_id is expected to be "1_1". Unknown or empty names give "", and GetStringTest gives
		// "" when "str" is missing or the JSON is malformed.
		assertEquals("1_1", activity.GetFieldByName("area_id"));
		assertEquals("", activity.GetFieldByName("no_such_field"));
		assertEquals("", activity.GetFieldByName(""));
		assertEquals("", activity.GetStringTest("{\"other\":1}"));
		assertEquals("", activity.GetStringTest("not json"));
	}

	@Test
	public void texturesComeFromTheAssets() {
		// Both textures come back as encoded bytes. They are told apart by the centre pixel:
		// loginbg is bluer and loadingbg greener, and loginbg is expected to be 64 pixels wide.
		Bitmap login = decode(activity.GetTextureByStr("loginbg"));
		Bitmap loading = decode(activity.GetTextureByStr("loadingbg"));
		assertEquals(64, login.getWidth());
		int loginPixel = login.getPixel(32, 32);
		int loadingPixel = loading.getPixel(32, 32);
		assertTrue(Color.blue(loginPixel) > Color.green(loginPixel));
		assertTrue(Color.green(loadingPixel) > Color.blue(loadingPixel));
	}

	private static Bitmap decode(byte[] jpeg) {
		return BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
	}

	@Test
	public void startCopyExtractsAnAssetsFolderFromThePackageFile() throws Exception {
		File out = Files.createTempDirectory("copy").toFile();
		// Points sourceDir at the built resource package, so StartCopy reads the jtyl folder out
		// of that zip file.
		activity.getApplicationInfo().sourceDir = new File("target/resources.ap_").getAbsolutePath();
		activity.StartCopy("jtyl", out.getPath());
		assertEquals("ok", awaitCopy());
		// The jtyl folder holds two files. The copied loginbg.jpg must match the asset byte for
		// byte.
		assertEquals(2, activity.GetCopyNum());
		try (InputStream asset = activity.getAssets().open("jtyl/loginbg.jpg")) {
			assertArrayEquals(asset.readAllBytes(), Files.readAllBytes(new File(out, "loginbg.jpg").toPath()));
		}
		assertTrue(new File(out, "loadingbg.jpg").exists());
	}

	@Test
	public void startCopyReportsABrokenPackageFile() throws Exception {
		// A package file that is not a zip should give a status other than "ok" and a count of 0.
		File broken = File.createTempFile("broken", ".apk");
		Files.write(broken.toPath(), "not a zip".getBytes());
		activity.getApplicationInfo().sourceDir = broken.getPath();
		activity.StartCopy("jtyl", Files.createTempDirectory("copy").toString());
		String status = awaitCopy();
		assertNotEquals("ok", status);
		assertEquals(0, activity.GetCopyNum());
	}

	/**
	 * StartCopy finishes in the background, and an empty status means it is still running. This
	 * polls up to 200 times at 25 ms, about 5 seconds, then returns whatever status it finds,
	 * which may still be empty.
	 */
	private String awaitCopy() throws InterruptedException {
		for (int i = 0; i < 200 && activity.GetCopyStatus().isEmpty(); i++) {
			Thread.sleep(25);
		}
		return activity.GetCopyStatus();
	}

	@Test
	public void wifiAndBatteryBroadcastsReachUnity() {
		WifiInfo wifiInfo = ShadowWifiInfo.newInstance();
		// Gives the connection an access point. The test below, with no BSSID, expects strength 0.
		shadowOf(wifiInfo).setBSSID("02:00:00:00:01:00");
		shadowOf(wifiInfo).setRssi(-60);
		shadowOf((WifiManager) activity.getApplicationContext().getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifiInfo);
		activity.sendBroadcast(new Intent(WifiManager.RSSI_CHANGED_ACTION));
		idle();
		assertEquals("wifiChangeStrength", lastMessage());
		// The expected strength is the platform's bucketing of -60 dBm into five levels.
		assertEquals(WifiManager.calculateSignalLevel(-60, 5), activity.GetWifiStrength());

		// A battery broadcast with level 42 of scale 100 is expected to produce strength 42 and an
		// "electricityChangeStrength" message.
		activity.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 42).putExtra("scale", 100));
		idle();
		assertEquals("electricityChangeStrength", lastMessage());
		assertEquals(42, activity.GetElectricityStrength());
	}

	@Test
	public void wifiWithoutAccessPointIsZero() {
		shadowOf((WifiManager) activity.getApplicationContext().getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(ShadowWifiInfo.newInstance());
		// Calls the receiver directly, so no idle is needed before reading the strength.
		activity.rssiReceiver.onReceive(activity, new Intent(WifiManager.RSSI_CHANGED_ACTION));
		assertEquals(0, activity.GetWifiStrength());
	}

	@Test
	public void screenBrightnessNotchAndBarsAfterAConfigurationChange() {
		// 51 is expected to map to window brightness 0.2, which is 51/255. -1 is expected to stay
		// -1, the value that leaves brightness to the system.
		activity.setSceneBrightness(51);
		idle();
		assertEquals(0.2f, activity.getWindow().getAttributes().screenBrightness, 0.001f);
		activity.setSceneBrightness(-1);
		idle();
		assertEquals(-1f, activity.getWindow().getAttributes().screenBrightness, 0f);
		assertFalse(activity.isFringeScreen());

		// Clears the flags so the configuration change alone must restore immersive mode.
		activity.getWindow().getDecorView().setSystemUiVisibility(0);
		activity.onConfigurationChanged(new Configuration(activity.getResources().getConfiguration()));
		assertEquals(IMMERSIVE, activity.getWindow().getDecorView().getSystemUiVisibility() & IMMERSIVE);
	}

	@Test
	public void restOfThePublicSurface() throws Exception {
		// Valid JSON is accepted, and malformed JSON must surface as a JSONException.
		activity.SubmitExtraData("{\"k\":1}", 1);
		try {
			activity.SubmitExtraData("not json", 1);
			fail();
		} catch (JSONException expected) {
		}
		// Back is expected not to finish the activity, and a client-side pay failure sends
		// "payFail".
		activity.onBackPressed();
		assertFalse(activity.isFinishing());
		activity.OnClientFailedPay();
		assertEquals("payFail", lastMessage());
	}
}
