package com.dranoro.plugins;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;

import androidx.core.content.FileProvider;

import com.android.billingclient.api.BillingClient;
import com.torrora.android.sdk.billing.GooglePlayHelper;
import com.torrora.android.sdk.service.QuickGameSdkService;
import com.unity3d.player.UnityPlayer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.util.Map;


/**
 * Launches MainActivity as Android would, with the SDK's payment service bound the way the host
 * binds it, and Unity's callback target set. Statics live on across tests: each test starts from
 * a fresh SDKControler, store and message list.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class PluginTestBase {

	protected ActivityController<MainActivity> controller;
	protected MainActivity activity;

	@Before
	public void launch() {
		// Messages and the store are statics that outlive each test, so they are emptied first;
		// lastMessage then sees only this test's messages.
		UnityPlayer.sentMessages.clear();
		// reset keeps the order counter, so purchase order ids go on counting across tests.
		BillingClient.reset();
		// FileProvider keeps its roots for the process; Robolectric gives each test its own storage.
		ReflectionHelpers.<Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
		// The device's own id, which a real device always has and Robolectric leaves unset.
		Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "5f2e9a7c01d34b68");
		startActivity();
	}

	/** A fresh launch, as after the process was restarted. */
	protected void startActivity() {
		// Cleared so this launch does not reuse the SDKControler of the previous launch.
		SDKControler._instance = null;
		// Must come before setup(), so that a bind made while the activity starts already gets the
		// service's binder.
		bindPaymentService();
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		activity = controller.get();
		activity.initCallBackGameObject("GameRoot", "OnPluginMessage");
		// Runs what the launch posted to the main looper, such as the billing stub's connection
		// callback.
		idle();
	}

	/**
	 * Robolectric starts no service on bindService; it hands back the binder registered here,
	 * taken from a service it built and created itself.
	 */
	static void bindPaymentService() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), QuickGameSdkService.class);
		shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
				new ComponentName(RuntimeEnvironment.getApplication(), QuickGameSdkService.class),
				Robolectric.buildService(QuickGameSdkService.class).create().get().onBind(intent));
	}

	@After
	public void release() {
		// Never destroy the activity: its onDestroy ends the process. Release what the SDK holds.
		GooglePlayHelper.getInstance(activity).release();
	}

	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Element 2 of a message is its text. Null means nothing was sent since the list was last
	 * cleared.
	 */
	protected static String lastMessage() {
		return UnityPlayer.sentMessages.isEmpty() ? null
				: UnityPlayer.sentMessages.get(UnityPlayer.sentMessages.size() - 1)[2];
	}
}
