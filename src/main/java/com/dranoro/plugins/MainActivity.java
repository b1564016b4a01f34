/*
 * Bridges a Unity game to Android. The activity forwards lifecycle, permission, new-intent and
 * activity-result callbacks to SDKControler, and answers direct getter calls from the game.
 * Results that arrive later, such as login, payment, battery, Wi-Fi, location and photo events, go
 * back to Unity as short string messages through UnitySendMessage, using the game object and
 * method stored by initCallBackGameObject. The game then reads the details through getters such as
 * GetOpenId or GetLatitude. Asset extraction runs two worker threads over the APK; they share a
 * map of claimed entries and a set of counters under one lock, which the game polls.
 */
package com.dranoro.plugins;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;

import com.smarx.notchlib.INotchScreen;
import com.smarx.notchlib.NotchScreenManager;
import com.tencent.gcloud.voice.GCloudVoiceEngine;
import com.unity3d.player.UnityPlayer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends UnityPlayerActivity {

	public String sdk_AppsFlyer_Conversion = "";
	public String sdk_AppsFlyer_Attribution = "";
	/**
	 * Target method and game object for every UnitySendMessage in this class; both stay empty
	 * until initCallBackGameObject runs, so events raised before that call have no named receiver.
	 */
	private String _callBackName = "";
	private String _gameObjectName = "";
	private Window window;
	PluginCallback microphoneCallback;
	/**
	 * Set in onCreate before super.onCreate, so code reached from the base onCreate can already
	 * get this instance through GetMainActivity.
	 */
	private static MainActivity _mainAct;
	private Context _Context;
	/**
	 * Starts at 100 until the first RSSI broadcast arrives; after that it holds obtainWifiInfo's
	 * 0–4 level, so 100 means no reading has been taken yet.
	 */
	private int wifiStrength = 100;
	private String account_token = "";
	private String account_id = "";
	private String account_name = "";
	/**
	 * Default area string returned by GetAreaId; no method in this class assigns it.
	 */
	private String area_id = "1_1";
	private String server_id = "";
	private String server_name = "";
	private String role_id = "";
	private String role_name = "";
	/**
	 * Each RSSI change refreshes wifiStrength first and only then notifies Unity, so a
	 * GetWifiStrength call made in response to "wifiChangeStrength" sees the new level.
	 */
	public BroadcastReceiver rssiReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			MainActivity.this.wifiStrength = obtainWifiInfo();
			UnityPlayer.UnitySendMessage(_gameObjectName,_callBackName,"wifiChangeStrength");
		}

	};
	private BatteryReceiver batteryReceiver;
	/**
	 * Starts at 4 and is replaced by the raw battery "level" extra on the first battery broadcast.
	 */
	private int electricityStrength=4;
	private String sign = "";
	private int tpUid = 0;
	private String areaId = "";

	/**
	 * canRun and ret hand a result from the UI thread back to the caller of callStringMethod: the
	 * runnable writes ret and then sets canRun, and the caller reads ret once it sees canRun.
	 */
	private boolean canRun = false;
	private String ret = "";
	private int screenBrightness = 255;
	private String sdk_accountType = "";
	public static final String TAG = "VNFQ_SDK_LOG: ";
	public static MainActivity GetMainActivity()
	{
		return _mainAct;
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Log.i(TAG, "Unity3D MainActivity onCreate :" + getApplication().getPackageName());

	    _mainAct = this;
		_Context = this;
		super.onCreate(savedInstanceState);
		// Device info is initialised with the context here, before GetDevicesInfo can be called.
		AndroidDevicesInfo.instance().Init(_Context);
		main = getWindow().getDecorView();
		HideNavigationBar();
		// ACTION_BATTERY_CHANGED is a sticky broadcast, so the receiver gets the current battery
		// state right after registering, not only at the next change.
		IntentFilter intentFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
		batteryReceiver = new BatteryReceiver();
		registerReceiver(batteryReceiver, intentFilter);
		IntentFilter rssiFilter = new IntentFilter();
		rssiFilter.addAction(WifiManager.RSSI_CHANGED_ACTION);
		registerReceiver(rssiReceiver, rssiFilter);

		// If the voice engine fails to start, the failure is only logged and startup goes on to
		// initialise the SDK.
		try {
			GCloudVoiceEngine.getInstance().init(getApplicationContext(), this);

		}catch (Exception e){
			Log.i(TAG, "Failed init Tencent GCloudVoiceEngine!!");
		}
		// The SDK gets savedInstanceState so it can restore its own state when the activity is
		// recreated.
		SDKControler.GetInstance().InitSDK(this,_Context,savedInstanceState);

	}

	/**
	 * Applies the immersive flags once, then re-applies them whenever system UI visibility
	 * changes, because the system shows the bars again after a user swipe.
	 */
	void HideNavigationBar()
	{

		try
		{
			window = getWindow();
			setHideVirtualKey(window);

			final View decorView = getWindow().getDecorView();

			decorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
				@Override
				public void onSystemUiVisibilityChange(int visibility) {
					setHideVirtualKey(window);
				}
			});
		}
		catch (Exception ex)
		{
			Log.i(TAG, "HideNavigationBar Error : " + ex.getMessage());
		}
	}

	@SuppressLint("NewApi")
	public void setHideVirtualKey(Window window){
		int uiOptions;
		// KitKat and later use sticky immersive mode, where swiped-in bars hide again on their
		// own; older versions fall back to low-profile mode.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
			uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
					| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
					| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
					| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
					| View.SYSTEM_UI_FLAG_FULLSCREEN
					| View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
		}else {
			uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
					| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
					| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
					| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
					| View.SYSTEM_UI_FLAG_FULLSCREEN
					| View.SYSTEM_UI_FLAG_LOW_PROFILE;
		}
		window.getDecorView().setSystemUiVisibility(uiOptions);
	}
	@Override
	protected void onStart() {
		super.onStart();
		SDKControler.GetInstance().onStart();
	}

	@Override
	protected void onResume() {
		super.onResume();
		SDKControler.GetInstance().OnResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		SDKControler.GetInstance().onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
		SDKControler.GetInstance().onStop();
	}

	/**
	 * Unregisters the two receivers that onCreate registered; the pair must stay matched, because
	 * unregistering a receiver that was never registered throws IllegalArgumentException.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(batteryReceiver);
		unregisterReceiver(rssiReceiver);
		SDKControler.GetInstance().onDestroy();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		// The SDK reads the deep link before the base class handles the new intent.
		SDKControler.GetInstance().setupDeepLink(intent);
		super.onNewIntent(intent);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		SDKControler.GetInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
		// microphoneCallback is the one stored by requestMicrophonePermission, so that method has
		// to run before a microphone result arrives.
		if (requestCode == REQUEST_MICROPHONE) {
			// An empty grantResults array means the request was interrupted before the user chose,
			// so it is reported as a cancel, not as a denial.
			if (grantResults.length == 0) {
				microphoneCallback.onVoicePremissionCancel();
			} else if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				microphoneCallback.onVoicePremissionSucc();
			} else {
				microphoneCallback.onVoicePremissionError("microphone permission denied");
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		SDKControler.GetInstance().onActivityResult(requestCode, resultCode, data);
		// NONE is 0, the same value as Activity.RESULT_CANCELED, so a cancelled camera, gallery or
		// crop screen ends the photo flow here.
		if (resultCode == NONE)
			return;
		// Both camera flows write to this fixed temp.jpg in the external storage root, so this
		// file is where the captured image is read from.
		File captured = new File(Environment.getExternalStorageDirectory(), "temp.jpg");
		try {
			// Camera and gallery results both go to the crop screen, whose PHOTORESOULT result
			// carries the bitmap in its "data" extra; PHOTOHRAPH_SAVE skips cropping and saves the
			// full captured file.
			if (requestCode == PHOTOHRAPH) {
				StartPhotoZoom(FileProvider.getUriForFile(this, FILE_PROVIDER_AUTHORITY, captured));
			} else if (requestCode == PHOTO_REQUEST_CODE) {
				StartPhotoZoom(data.getData());
			} else if (requestCode == PHOTORESOULT) {
				SaveBitmap((Bitmap) data.getExtras().getParcelable("data"));
			} else if (requestCode == PHOTOHRAPH_SAVE) {
				SaveBitmap(BitmapFactory.decodeFile(getImagePath(Uri.fromFile(captured))));
			}
		} catch (Exception e) {
			Log.e(TAG, "onActivityResult photo error: " + e.getMessage());
		}
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		SDKControler.GetInstance().onWindowFocusChanged(hasFocus);
	}

	/**
	 * Sets the Unity receiver for all later messages; calling it again redirects them.
	 */
	public void initCallBackGameObject(String gameObjectName, String callBackName) {
		Log.i(TAG,String.format("initCallBackGameObject  gameObjectName = %s ; callBackName = %s",gameObjectName,callBackName));
		_gameObjectName = gameObjectName;
		_callBackName = callBackName;
	}

	public String GetSDKToken()
	{
		return account_token;
	}
	public String GetOpenId() {
		return account_id;
	}
	public String GetAreaId() {
		return area_id;
	}
	public int GetWifiStrength() { return wifiStrength; }
	public int GetChannelId()
	{

		return GetTpUid();
	}

	/**
	 * Maps the current RSSI to 0–4 using five buckets.
	 */
	private int obtainWifiInfo() {
		WifiManager wifiManager = (WifiManager) this.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		WifiInfo wifiInfo = wifiManager.getConnectionInfo();
		int wifiStrength = 0;
		// A null BSSID means the device is not associated with an access point, so the level stays
		// 0.
		if (wifiInfo.getBSSID() != null) {
			wifiStrength = WifiManager.calculateSignalLevel(wifiInfo.getRssi(), 5);
		}
		return wifiStrength;
	}

	public int GetElectricityStrength(){
		return electricityStrength;
	}

	public String GetUserId(){
		return  role_id;
	}

	public String GetUserName(){
		return  role_name;
	}
	/**
	 * Keeps only server and role id and name locally, which GetUserId and GetUserName return;
	 * level and balance are only logged and passed on to the SDK.
	 */
	public void SetCurRoleInfo(String serverId, String serverName, String roleId, String roleName, String roleLevel, String balance)
	{
		server_id = serverId;
		server_name = serverName;
		role_id = roleId;
		role_name = roleName;
		Log.i(TAG,String.format("SetCurRoleInfo serverId=%s ; serverName=%s ; roleId=%s ; roleName=%s ; roleLevel=%s",serverId,serverName,roleId,roleName,roleLevel));
		SDKControler.GetInstance().SetSDKUsedRoleInfo(serverId, serverName, roleId, roleName, roleLevel, balance);
	}

	/**
	 * Reuses the session cached by an earlier OnSuccessLogin when no password input is requested
	 * and a token exists; otherwise the SDK's login UI runs.
	 */
	public void login(boolean needInputPassword)
	{
		String sdkToken = GetSDKToken();
		Log.i(TAG,"Call Login");
		Log.i(TAG,String.format("login needInputPassword=%s",needInputPassword));

		// With a cached token and needInputPassword false, Unity gets "loginSuccess" right away
		// and the SDK is not contacted.
		if(!needInputPassword && sdkToken != null && !sdkToken.isEmpty())
		{
			OnSuccessLogin(GetOpenId(),sdkToken);
		}
		else
		{
			SDKControler.GetInstance().LoginIn();
		}
	}

	public void switchLogin()
	{
		logout();
	}

	public void logout()
	{
		SDKControler.GetInstance().LoginOut();
	}

	public void InitSdk()
	{

	}

	public boolean IsGamePopExitPanel()
	{
		return  true;
	}

	/**
	 * Clears the cached session and role, so the next login call with needInputPassword false
	 * falls through to the SDK.
	 */
	public void OnLogoutSuccess()
	{
		account_token = "";
		account_id = "";
		role_id = "";
		role_name = "";
		UnityPlayer.UnitySendMessage(_gameObjectName, _callBackName, "onSwitchAccount");
	}

	public void OnEnterGame()
	{

	}
	/**
	 * Expects JSON with "className", "methodName" and an int "data". It creates a new instance
	 * through the public no-argument constructor and calls the named public method that takes one
	 * int. It returns the result's toString, or "false" on a null result, bad JSON, or a missing
	 * class or method.
	 */
	public String GetViVO(String parameter)
	{
		Log.i("mytest", "GetViVO:" + parameter);
		JSONObject obj = null;
		try
		{
			obj = new JSONObject(parameter);
			String className=obj.getString("className");
			String methodName=obj.getString("methodName");
			int data=obj.getInt("data");
			Class<?> clazz = null;
			try
			{
				clazz = Class.forName(className);
			}
			catch (ClassNotFoundException e)
			{
				e.printStackTrace();
				return "false";
			}
			Method method = null;
			try
			{
				method = clazz.getMethod(methodName,int.class);
			}
			catch (NoSuchMethodException e)
			{
				e.printStackTrace();
				return "false";
			}
			Object retobj = null;
			try
			{
				// Reflection and instantiation failures are only printed and fall through to the
				// "false" return at the end.
				retobj = method.invoke(clazz.newInstance(),data);
				Log.i("mytest", "GetViVO:" + parameter);
				return retobj == null ? "false" : retobj.toString();
			}
			catch (IllegalAccessException e)
			{
				e.printStackTrace();
			}
			catch (IllegalArgumentException e)
			{
				e.printStackTrace();
			}
			catch (InvocationTargetException e)
			{
				e.printStackTrace();
			}
			catch (InstantiationException e)
			{
				e.printStackTrace();
			}
		}
		catch (JSONException e1)
		{
			e1.printStackTrace();
			return "false";
		}
		return "false";
	}
	/**
	 * The callback is stored before the check because the denied path answers later through
	 * onRequestPermissionsResult, while the granted path answers at once.
	 */
	public void requestMicrophonePermission(PluginCallback callback){
		Log.i(TAG, "Show microphone button pressed. Checking permission.");
		this.microphoneCallback = callback;
		if (ActivityCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO)
				!= PackageManager.PERMISSION_GRANTED) {
			Log.i(TAG, "Microphone permissions has not been granted. Requesting permissions.");
			ActivityCompat.requestPermissions(this, PERMISSION_MICROPHONE, REQUEST_MICROPHONE);
		}else {
			Log.i(TAG, "Microphone permission has already been granted. Displaying microphone preview.");
			callback.onVoicePremissionSucc();
		}
	}
	/**
	 * Used only as a permission request code, so it does not conflict with the activity-result
	 * code PHOTORESOULT, which has the same value.
	 */
	private static final int REQUEST_MICROPHONE = 4;
	private static String[] PERMISSION_MICROPHONE = {
			Manifest.permission.RECORD_AUDIO };
	/**
	 * Runs doCallStringMethod on the UI thread and makes the calling thread wait until it
	 * finishes, which gives the game a direct return value. The caller must not be the UI thread
	 * itself, because the posted runnable can only run once this loop exits.
	 */
	public String callStringMethod(String className,String methodName,String parameter)
	{
		canRun = false;
		this.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				ret = doCallStringMethod(className,methodName,parameter);

				canRun = true;
				Log.i("mytest", "callStringMethod canRun:" + canRun);
			}
		});
		// Spins, logging on each pass, until the runnable sets canRun; ret is read only after
		// that.
		while (true)
		{
			if(canRun)
			{
				break;
			}
			Log.i("mytest", "callStringMethod canRun2:" + canRun);
		}

		Log.i("mytest", "callStringMethod:" + ret);
		return ret;
	}

	/**
	 * Returns JSON: {"exist":"false"} when the class or method can't be found or the call fails,
	 * {"exist":"true"} for a void method, and {"exist":"true","result":...} otherwise. For
	 * example, className "com.dranoro.plugins.MainActivity", methodName "GetAreaId" and parameter
	 * "" give {"exist":"true","result":"1_1"} while area_id still holds its default.
	 */
	public String doCallStringMethod(String className,String methodName,String parameter)
	{
		JSONObject json = new JSONObject();
		try
		{
			// "exist" is set to "false" first so every failure path below returns that default
			// without writing more.
			json.put("exist", "false");
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		try
		{
			try
			{

				Class clazz = null;
				Object obj = null;

				// Calls aimed at this class use the live activity instead of a new instance, so
				// they see its current fields; any other class is created fresh through its
				// no-argument constructor.
				if(className.equals("com.dranoro.plugins.MainActivity"))
				{
					clazz = this.getClass();
					obj = this;

					Log.i("mytest", String.format("this:%s %s-%s(%s)",className,clazz.toString(),obj.toString(),parameter));

				}
				else
				{
					clazz = Class.forName(className);
					obj = clazz.newInstance();
					Log.i("mytest", String.format("new:%s %s-%s(%s)",className,clazz.toString(),obj.toString(),parameter));

				}

				Method method= null;
				Object ret = null;
				// An empty parameter selects a public no-argument method; any other value selects
				// a method that takes exactly one String.
				if(parameter.equals(""))
				{
					method = clazz.getMethod(methodName);
					ret = method.invoke(obj);
				}
				else
				{
					method = clazz.getMethod(methodName, String.class);
					ret = method.invoke(obj,parameter);
				}


				// getCanonicalName of a void return type is "void", which tells a void method
				// apart from a method that returned null.
				String retClassName = method.getReturnType().getCanonicalName();
				Log.i("mytest", "doCallStringMethod1:" + ret);
				if (retClassName.equals("void"))
				{
					try
					{
						json.put("exist", "true");
					}
					catch (JSONException e)
					{
						e.printStackTrace();
					}
				}
				else
				{
					try
					{
						json.put("exist", "true");
						json.put("result", ret);
					}
					catch (JSONException e)
					{
						e.printStackTrace();
					}
				}

			}
			catch (IllegalAccessException e)
			{
				e.printStackTrace();
			}
			catch (IllegalArgumentException e)
			{
				e.printStackTrace();
			}
			catch (InvocationTargetException e)
			{
				e.printStackTrace();
			}
			catch (InstantiationException e)
			{
				e.printStackTrace();
			}
		}
		catch (NoSuchMethodException e)
		{
			e.printStackTrace();
			Log.i("mytest", "doCallStringMethod2:");
		}
		catch (ClassNotFoundException e)
		{
			e.printStackTrace();
		}
		Log.i("mytest", "doCallStringMethod3:" + json);
		return json.toString();
	}


	public String GetDevicesInfo()
	{
		// Any failure in the device-info helper is logged, and an empty string is returned.
		try
		{
			return AndroidDevicesInfo.instance().GetDevicesInfo();
		}
		catch (Exception e)
		{
			Log.d("Unity",e.toString());
		}
		return "";
	}

	public String GetNetworkState()
	{
		return IntenetUtil.GetNetworkState(_Context);
	}

	//handle user setting the brightness
	public void setSceneBrightness(final int brightness) {
		// Window attributes must be changed on the UI thread, so the update is posted there.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Window localWindow = getWindow();
				WindowManager.LayoutParams params = localWindow.getAttributes();
				// A negative value writes -1, which lets the window follow the system brightness
				// again instead of overriding it.
				if (brightness < 0) {
					params.screenBrightness = -1f;
				} else {
					// Converts 0–255 to the 0–1 window scale; for example 128 × (1/255) ≈ 0.502,
					// and 255 gives 1.0.
					params.screenBrightness = brightness * (1f / 255f);
				}
				localWindow.setAttributes(params);
			}
		});
	}

	private int getScreenBrightness() {
		return screenBrightness;
	}

	/**
	 * 获取版本号
	 */
	public String GetPackageVersion(){
		String version = "";
		PackageManager packageManager = _Context.getPackageManager();
		PackageInfo packageInfo;
		try {
			packageInfo = packageManager.getPackageInfo(_Context.getPackageName(), 0);
			// From Android P the long version code is used, which also carries the major version
			// in its upper bits; older versions use the int versionCode.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P)
				version =  Long.toString(packageInfo.getLongVersionCode());
			else
				version =  Long.toString(packageInfo.versionCode);
		} catch (final PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		Log.i(TAG,String.format("GetPackageVersion versionCode = %s",version));
		return  version;
	}

	/**
	 * Needs "ProductName", "cpOrderId" and "itemId" in the JSON; a missing key throws
	 * JSONException to the caller before anything reaches the SDK.
	 */
	public void Pay(String data) throws JSONException {
		JSONObject jsonObject = new JSONObject(data);
		String productId = jsonObject.getString("ProductName");
		String cpOrderId = jsonObject.getString("cpOrderId");
		String itemId = jsonObject.getString("itemId");
		Log.i(TAG,"Pay() data = " + data);
		SDKControler.GetInstance().Payment(productId,cpOrderId,itemId);
	}


	/**
	 * Reads any field declared by this class by name, private ones included, and returns it as a
	 * string; for example "area_id" gives "1_1" by default, and "wifiStrength" gives "100" before
	 * the first RSSI broadcast.
	 */
	public String GetFieldByName(String fildName)
	{
		Log.i(TAG, " = GetFieldByName : " + fildName);
		if(fildName.isEmpty())
			return "";

		try
		{
		    Field field = this.getClass().getDeclaredField(fildName);
		    field.setAccessible(true);
		    // A null field value makes toString throw; the catch below turns that, like an unknown
		    // name, into "".
		    String value = field.get(this).toString();
			Log.i(TAG, " = GetFieldByName  fieldValue = " + value);
		    return value;
		}
		catch (Exception ex)
		{
			Log.i(TAG, "无法获取字段：" + fildName);
		}
		return "";
	}

	/**
	 * Caches the account id and token that login reuses on a later call, then tells Unity
	 * "loginSuccess".
	 */
	public void OnSuccessLogin(String accountID,String accessToken)
	{

		Log.i(TAG, String.format("SDK Login Process onLoginProcess : accountID = %s",accountID));
		account_id = accountID;
		account_token = accessToken;
		UnityPlayer.UnitySendMessage(_gameObjectName, _callBackName, "loginSuccess");
	}

	public void OnClientSucessPay(){
		UnityPlayer.UnitySendMessage(_gameObjectName, _callBackName, "paySuccess");
	}

	public void OnClientFailedPay(){
		UnityPlayer.UnitySendMessage(_gameObjectName, _callBackName, "payFail");
	}

	/**
	 * A cancelled payment sends the same "payFail" message as a failed one, so Unity cannot tell
	 * the two apart.
	 */
	public void OnClientCallOffPay() {
		UnityPlayer.UnitySendMessage(_gameObjectName, _callBackName, "payFail");
	}

	private NotchScreenManager notchScreenManager = NotchScreenManager.getInstance();
	public boolean isFringe = false;
	/**
	 * The notch callback writes isFringe through the static activity.
	 */
	public boolean isFringeScreen(){
		Log.i(TAG,"isFringeScreen()");
		notchScreenManager.getNotchInfo(this, new INotchScreen.NotchScreenCallback() {
			@Override
			public void onResult(INotchScreen.NotchScreenInfo notchScreenInfo) {
				Log.i(TAG, "Is this screen notch? " + notchScreenInfo.hasNotch);
				//刘海屏判断
				MainActivity.GetMainActivity().isFringe = notchScreenInfo.hasNotch;
			}
		});
		// The return reads isFringe after getNotchInfo returns, so it reflects this query only if
		// the callback has already run by then.
		Log.i(TAG,"Is this screen notch?  isFringe = " + String.valueOf(isFringe));
		return isFringe;
	}
	public void OnFailedLogin()
	{
		UnityPlayer.UnitySendMessage(_gameObjectName, _callBackName, "loginFail");
		Log.i(TAG,"OnFailedLogin()");
	}
	/**
	 * Cancelling login is only logged; Unity gets no message.
	 */
	public void OnCallOffLogin()
	{
		Log.i(TAG,"OnCallOffLogin()");
	}
	/**
	 * Parsing only checks that data is valid JSON, and malformed input throws to the caller; after
	 * that the type and data are just logged.
	 */
	public void SubmitExtraData(String data,int type) throws JSONException
	{
		// 仅校验数据格式
		new JSONObject(data);
		Log.i(TAG,String.format("SDKToRecordByIGAW recordType = %d , params = %s",type, data));
		Log.i(TAG,"SDKToRecordByIGAW recordType is error ! recordType =" + type);
	}

	/**
	 * Its monitor is the lock for fileMap, curCopyNum, threadOkNum and copyError, which the two
	 * copy threads and the polling methods share.
	 */
	private String lockMap = "";
	/**
	 * Holds zip entry names already claimed by a copy thread, so each file is extracted by only
	 * one of the two threads.
	 */
	private Map<String, Boolean> fileMap = new HashMap<String, Boolean>();
	private int curCopyNum = 0;
	private int threadOkNum = 0;
	private String copyError = "";
	/**
	 * Each thread runs a full unZip over the same source. An exception is stored in copyError so
	 * the other thread stops at its next check, and threadOkNum is incremented after success or
	 * failure alike, which is what GetCopyStatus waits on.
	 */
	private Thread GetCopyThread(final String oldPath,final String newPath)
	{
		Thread thread = new Thread(){
			@Override
			public void run() {
				Log.i(TAG,String.format("Decode GetCopyThread run() oldPath = %s ; newPath = %s",oldPath,newPath));

				try {
					unZip(_Context,"assets" + File.separator + oldPath,newPath,true);
					Log.i(TAG,"Decode GetCopyThread  unZip  end");
				}
				catch (Exception ex)
				{
					ex.printStackTrace();
					synchronized (lockMap)
					{
						copyError = ex.getMessage();
					}
					Log.e(TAG,"Decode GetCopyThread Error ! " + ex.getMessage());

				}
				synchronized (lockMap)
				{
					threadOkNum ++;
				}
			}
		};
		thread.setPriority(Thread.MAX_PRIORITY);
		return thread;
	}

	/**
	 * Starts an extraction of APK assets under oldPath into newPath and returns right away;
	 * progress comes from GetCopyNum and the outcome from GetCopyStatus.
	 */
	public void StartCopy(final String oldPath,final String newPath)
	{
		Log.i(TAG,String.format("Decode StartCopy  oldPath = %s ; newPath = %s",oldPath,newPath));

		synchronized (lockMap)
		{
			// A fresh map makes files claimed by an earlier run available again.
			fileMap  = new HashMap<String, Boolean>();
		}

		threadOkNum = 0;
		curCopyNum = 0;
		copyError = "";
		File folder = new File(newPath);
		if (!folder.exists()){
			folder.mkdirs();}
		// Two threads walk the same entry list in the same order and race to claim each file, so
		// the work is shared between them.
		Thread thread1 = GetCopyThread(oldPath,newPath);
		thread1.start();

		Thread thread2 = GetCopyThread(oldPath,newPath);
		thread2.start();
	}
	/**
	 * Number of files written so far, across both threads.
	 */
	public int GetCopyNum()
	{
		Log.i(TAG,"GetCopyNum");
		synchronized (lockMap)
		{
			return curCopyNum;
		}
	}
	/**
	 * Returns "" while either thread is still running. Once both have finished it returns the
	 * stored error message, or "ok" when none was stored.
	 */
	public String GetCopyStatus()
	{
		Log.i(TAG,"Decode GetCopyStatus()");
		synchronized (lockMap)
		{

			if(threadOkNum >= 2)
			{
				if(copyError != "")
				{
					return copyError;
				}
				// Clears the claimed-entry map after a successful run.
				fileMap  = new HashMap<String, Boolean>();
				return "ok";
			}
			return "";
		}

	}
	/**
	 * Extracts every file in the APK whose entry name starts with assetsFilePath into
	 * saveFilePath, keeping the rest of its path. For example, oldPath "Data" becomes the prefix
	 * "assets/Data/", and the entry "assets/Data/a/b.bin" is written to saveFilePath + "/a/b.bin".
	 */
	public void unZip(Context context, String assetsFilePath,
					  String saveFilePath,boolean doCover) throws IOException {
		ZipFile zipFile = null;
		// A trailing separator is added so the prefix "assets/Data" cannot also match an entry
		// under "assets/DataOld/".
		if(!assetsFilePath.endsWith(File.separator))
		{
			assetsFilePath += File.separator;
		}
		Log.i(TAG,String.format("Decode unZip(assetName = %s , outputDirectory = %s)",assetsFilePath,saveFilePath));
		ApplicationInfo applicationInfo = context.getApplicationInfo();
		String apkPath = null;
		// The APK is opened directly as a zip, using publicSourceDir when sourceDir is not
		// available.
		if(applicationInfo.sourceDir != null && applicationInfo.sourceDir != "")
		{
			apkPath = applicationInfo.sourceDir;
		}
		else
		{
			apkPath = applicationInfo.publicSourceDir;
		}
		Log.i(TAG,String.format("Decode unZip() apkPath = %s",apkPath));
		File apkFile = new File(apkPath);
		Log.i(TAG,"Decode unZip() debug A");
		try {
			// Failure to open the APK is logged and rethrown, so the calling thread records it as
			// copyError.
			zipFile = new ZipFile(apkFile);
		}
		catch (IOException e2) {
			Log.e(TAG,String.format("Decode unZip() Error! msg = %s",e2.getMessage()));
			throw e2;
		}

		// 开始解压
		ZipEntry entry = null;
		// 定义输入输出流对象
		InputStream input = null;
		FileOutputStream output = null;
		try {



			// 循环读取文件
			byte buffer[] = new byte[1024 * 1024];
			int count = 0;
			if(!saveFilePath.endsWith(File.separator))
			{
				saveFilePath += File.separator;
			}
			int assertFilePathLen = assetsFilePath.length();
			Log.i(TAG,"Decode unZip() debug D");
			for (Enumeration entries = zipFile.entries(); entries
					.hasMoreElements();) {
				entry = (ZipEntry) entries.nextElement();
				String curFileName = entry.getName();
				// 只处理目标目录下的文件
				if (!entry.isDirectory() && curFileName.length() >= assertFilePathLen
						&& curFileName.substring(0,assertFilePathLen).equals(assetsFilePath))
				{
					// Claims the entry under the lock; if the other thread already claimed it,
					// this thread moves on to the next entry.
					synchronized (lockMap)
					{
						if(fileMap.containsKey(curFileName))
						{
							continue;
						}
						fileMap.put(curFileName,true);
					}

					input = zipFile.getInputStream(entry);

					// 构造该文件在磁盘上的全路径
					String tempFilePath = saveFilePath + curFileName.substring(assertFilePathLen);
					// The target path is the save directory plus the entry name minus the assets
					// prefix.
					File file = new File(tempFilePath);
					// Missing parent directories are created before the file is opened for
					// writing.
					if (doCover||!file.exists()) {
						File parent = file.getParentFile();

						if (!parent.exists()) {
							parent.mkdirs();

						}
						file.createNewFile();

					}
					output = new FileOutputStream(file);

					// Copies through a 1 MiB buffer until read reports no more bytes.
					while ((count = input.read(buffer)) > 0) {
						output.write(buffer, 0, count);
					}
					input.close();
					input = null;
					output.flush();
					output.close();
					synchronized (lockMap)
					{
						curCopyNum++;
					}
				}
				// Checked after each entry, so an error in either thread stops both loops at their
				// next entry.
				synchronized (lockMap)
				{
					if(copyError != "")
					{
						Log.e(TAG,"Decode unZip() stop decode ! copyError = " + copyError);
						break;
					}
				}
			}
			Log.i(TAG,"Decode unZip() debug E");
			zipFile.close();
		}
		catch (IOException e) {
			// 关闭所有文件和流
			if (output != null) {
				output.flush();
				output.close();

			}
			if (input != null) {
				input.close();

			}
			zipFile.close();
			throw e;
		}
	}

	private LocationManager locationManager; // 地理位置管理器
	private Location lastLocation; // 存放最后确定的位位置
	private boolean isGpsEnabled;
	private String locateType;
	boolean isCheckLocationPerimssion = false;
	/**
	 * Updates arrive on the main looper, as requested in initLocationData. Each update replaces
	 * lastLocation and tells Unity "updateLocation".
	 */
	LocationListener locationListener = new LocationListener() {
		@Override
		public void onProviderEnabled(String provider) {
			Log.d(TAG, "onProviderEnabled: " + provider + ".." + Thread.currentThread().getName());
		}

		@Override
		public void onProviderDisabled(String provider) {
			Log.d(TAG, "onProviderDisabled: " + provider + ".." + Thread.currentThread().getName());
		}

		@Override
		public void onLocationChanged(Location location) {
			Log.d(TAG, "onLocationChanged: .." + Thread.currentThread().getName());
			lastLocation = location;
			showLocation();
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
		}
	};

	/**
	 * Picks the best enabled provider for coarse, low-power fixes with no altitude or bearing, and
	 * subscribes the listener to it.
	 */
	public void initLocationData() {
		Log.i(TAG,"initLocationData");

		locationManager= (LocationManager)this.getSystemService(Context.LOCATION_SERVICE);
		// 获取状态
		isGpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
		//获取定位提供者数据，这边只做GPS定位
		locateType = LocationManager.GPS_PROVIDER;

		Criteria criteria = new Criteria();
		criteria.setAccuracy(Criteria.ACCURACY_COARSE);//低精度
		criteria.setAltitudeRequired(false);//不要求海拔
		criteria.setBearingRequired(false);//不要求方位
		criteria.setCostAllowed(true);//允许有花费
		criteria.setPowerRequirement(Criteria.POWER_LOW);//低功耗
		//从可用的位置提供器中，匹配以上标准的最佳提供器
		locationProvider = locationManager.getBestProvider(criteria, true);
		// When no enabled provider matches the criteria, no updates are requested and only
		// startLocation's last-known lookup can supply a location.
		if (locationProvider != null) {
			// Asks for updates at most every 1000 ms with no minimum distance, so every new fix is
			// delivered.
			locationManager.requestLocationUpdates(locationProvider, 1000, 0, locationListener, Looper.getMainLooper());
		}

	}
	boolean isLocalInit = false;
	/**
	 * Returns true only when GPS is enabled and some provider already has a last-known fix. In
	 * that case it stores the fix and notifies Unity at once; later fixes come through
	 * locationListener.
	 */
	public boolean startLocation() {
		Log.i(TAG,"startLocation");

		if (!checkLocationPermission())
		{
			return false;
		}
		isCheckLocationPerimssion = false;
		// Location updates are set up only once per activity; later calls just re-check GPS and
		// the last-known fix.
		if (!isLocalInit)
		{
			isLocalInit = true;
			initLocationData();

		}


		// 获取状态
		isGpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
		Log.d(TAG,"isGpsEnabled: " + isGpsEnabled+"..");
		// If GPS is switched off, false is returned even when other providers could supply a
		// location.
		if (!isGpsEnabled) {
			return false;
		}


		lastLocation = getLastKnownLocation();
		Log.d(TAG,"lastLocation: " + (lastLocation==null) +"..");
		if(lastLocation!=null)
		{
			Log.d(TAG,"startLocation: location");
			showLocation();
			return true;
		}
		return false;
	}
	private String locationProvider;

	private void stopLocation() {
		Log.i(TAG,"stopLocation");
	}

	/**
	 * Checks every provider, enabled or not, and keeps the fix with the smallest accuracy radius;
	 * it returns null when no provider has one.
	 */
	private  Location getLastKnownLocation() {

		Log.i(TAG,"getLastKnownLocation");
		// 获取地理位置管理器
		locationManager = (LocationManager) this
				.getSystemService(Context.LOCATION_SERVICE);
		List<String> providers = locationManager.getAllProviders();

		Location bestLocation = null;
		for (String provider : providers) {
			Location l = locationManager.getLastKnownLocation(provider);
			// Accuracy is a radius in metres, so the smaller value wins; for example a 12 m fix
			// replaces a 40 m fix.
			if (l != null && (bestLocation == null || l.getAccuracy() < bestLocation.getAccuracy())) {
				bestLocation = l;
			}
		}

		return bestLocation;
	}
	private void showLocation() {
		UnityPlayer.UnitySendMessage(_gameObjectName, _callBackName, "updateLocation");
	}

	/**
	 * The three getters return null until a location has been stored, so the game should read them
	 * after "updateLocation" or a true result from startLocation.
	 */
	public String GetLatitude()
	{
		if (lastLocation != null)
			return String.valueOf(lastLocation.getLatitude());

		return null;
	}
	public String GetLongitude()
	{
		if (lastLocation != null)
			return String.valueOf(lastLocation.getLongitude());

		return null;
	}
	/**
	 * Location time is milliseconds since the Unix epoch (UTC).
	 */
	public String GetLocationTime()
	{
		if (lastLocation != null)
			return String.valueOf(lastLocation.getTime());
		return null;
	}



	/**
	 * Request codes that route onActivityResult through the photo flow. They must stay distinct
	 * from each other and from NONE, which doubles as the cancelled result code.
	 */
	public final static int PHOTO_REQUEST_CODE = 1;
	public final static int NONE = 0;//无操作
	public final static int PHOTOHRAPH = 2;// 拍照
	public final static int PHOTORESOULT = 4;// 结果
	public final static int PHOTOHRAPH_SAVE = 3;//拍照后保存
	public final static String IMAGE_UNSPECIFIED = "image/*";
	/** As declared for FileProvider in the manifest. */
	private final static String FILE_PROVIDER_AUTHORITY = "com.dranoro.plugins.fileprovider";


	String tempName = "";
	/**
	 * Opens the camera, which writes to temp.jpg through the FileProvider authority; the result
	 * then goes on to cropping.
	 */
	public void TakePhoto()
	{
		this.runOnUiThread(new Runnable()
		{
			@Override public void run(){
				Log.d(TAG,"TakePhoto");
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				tempName = "temp"+System.currentTimeMillis()+".jpg";
				// A FileProvider content URI is handed to the camera app here, not a file URI.
				intent.putExtra(MediaStore.EXTRA_OUTPUT,
						FileProvider.getUriForFile(MainActivity.this, FILE_PROVIDER_AUTHORITY, new File(Environment
								.getExternalStorageDirectory(), "temp.jpg")));
				startActivityForResult(intent, PHOTOHRAPH);
			}
		});


	}
	/**
	 * Same capture as TakePhoto, but the result code sends the full image straight to SaveBitmap
	 * with no crop.
	 */
	public void TakePhotoAndSave()
	{
		this.runOnUiThread(new Runnable()
		{
			@Override public void run(){
				Log.d(TAG,"TakePhotoAndSave");
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				tempName = "temp"+System.currentTimeMillis()+".jpg";
				intent.putExtra(MediaStore.EXTRA_OUTPUT,
						FileProvider.getUriForFile(MainActivity.this, FILE_PROVIDER_AUTHORITY, new File(Environment
								.getExternalStorageDirectory(), "temp.jpg")));
				startActivityForResult(intent, PHOTOHRAPH_SAVE);
			}
		});


	}
	/**
	 * Lets the user pick any image from external media; the chosen URI is then cropped.
	 */
	public void OpenGallery()
	{
		Log.d(TAG,"OpenGallery");
		Intent intent = new Intent(Intent.ACTION_PICK, null);
		intent.setDataAndType(
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI, IMAGE_UNSPECIFIED);

		startActivityForResult(intent, PHOTO_REQUEST_CODE);

	}

	/**
	 * Asks a crop activity for a 1:1 square scaled to 300×300, returned inline as a bitmap
	 * ("return-data") so onActivityResult can read it from the "data" extra.
	 */
	private void StartPhotoZoom(Uri uri) {
		Log.d(TAG,"StartPhotoZoom uri"+uri);
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, IMAGE_UNSPECIFIED);
		// Read permission lets the crop app open FileProvider content URIs, such as the camera's
		// temp.jpg.
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		// 设置裁剪
		intent.putExtra("crop", "true");
		// aspectX aspectY 是宽高的比例
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// outputX outputY 是裁剪图片宽高
		intent.putExtra("outputX", 300);
		intent.putExtra("outputY", 300);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, PHOTORESOULT);
	}

	/**
	 * Saves to DCIM under a name built from the current millisecond time. Unity then receives
	 * "photoResult::" followed by the full path; nothing is sent when the file can't be opened.
	 */
	public void SaveBitmap(Bitmap bitmap) throws IOException {
		String path = Environment.getExternalStorageDirectory().toString()
				+ "/DCIM/";
		FileOutputStream fOut = null;
		try {
			File file = new File(path);
			if (!file.exists()){
				file.mkdirs();}
			final String FILE_NAME = System.currentTimeMillis()+".jpg";
			path = path + "/" + FILE_NAME;
			Log.d(TAG,"SaveBitmap FILE_NAME="+FILE_NAME);
			fOut = new FileOutputStream(path);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return;
		}

		// Quality 100 keeps as much image detail as JPEG allows.
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOut);

		try {
			fOut.flush();
		} catch (IOException e) {
			e.printStackTrace();
		}
		try {
			fOut.close();
		} catch (IOException e) {
			e.printStackTrace();
		}

		// The media scan is requested before Unity is told, so the saved file can show up in
		// gallery apps.
		notifyPicturePath(path);
		String param = "photoResult::"+path;
		Log.d(TAG,"SaveBitmap param"+param);
		UnityPlayer.UnitySendMessage(_gameObjectName,_callBackName, param);
	}

	/**
	 * Resolves a URI to a filesystem path. A scheme-less or file URI uses its path directly, and a
	 * content URI is looked up through the MediaStore DATA column; any other scheme returns null.
	 */
	private String getImagePath(Uri uri) {
		if (null == uri) {
			return null;
		}
		String scheme = uri.getScheme();
		String image_path = null;
		if (scheme == null) {
			image_path = uri.getPath();
		} else if (ContentResolver.SCHEME_FILE.equals(scheme)) {
			image_path = uri.getPath();
		} else if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
			String[] filePathColumns = {MediaStore.Images.Media.DATA};
			Cursor cursor = getContentResolver().query(uri, filePathColumns, null, null, null);
			int columnIndex = cursor.getColumnIndexOrThrow(filePathColumns[0]);
			if (cursor != null) {
				cursor.moveToFirst();
				image_path = cursor.getString(columnIndex);
			}
			cursor.close();
		}
		return image_path;
	}


	// 通知系统文件管理库
	public void notifyPicturePath(String imagepaths){
		// Asks the media scanner to index the new file; any failure is ignored.
		try{
			this.sendBroadcast(new Intent(
					Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(imagepaths))));

		}catch (Exception e){

		}

	}




	/**
	 * Looks up a resource id by reflection on packageName.R. For example, className "drawable" and
	 * name "icon" read the static int R.drawable.icon; a missing class or field gives 0.
	 */
	public static int getResourseIdByName(String packageName,String className, String name) {
		int id=0;
		try {
			Class<?> rs =Class.forName(packageName+".R");
			Class<?>[] crs=rs.getClasses();
			Class<?> cr=null;

			for(int i=0;i<crs.length;i++){
				// Nested class names look like "pkg.R$drawable", so the part after '$' is the
				// resource type compared against className.
				String str=crs[i].getName().split("\\$")[1];


				if(str.equals(className)){
					cr=crs[i];
					break;
				}
			}

			if(cr!=null){
				Field field = cr.getField(name);
				id = field.getInt(cr);
			}
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		}
		return id;
	}

	View main;
	private View mLayout;
	/**
	 * Hides the navigation and status bars in sticky immersive mode on KitKat and later.
	 */
	protected void hideBottomUIMenu() {
		//for new api versions.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB && Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
			main = getWindow().getDecorView();
			main.setSystemUiVisibility(View.GONE);
		} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			main = getWindow().getDecorView();
			int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // hide nav bar
					|View.SYSTEM_UI_FLAG_FULLSCREEN // hide status bar
					|View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
			main.setSystemUiVisibility(uiOptions);
		}
	}

	@Override
	@SuppressLint("NewApi")
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Re-applies the immersive flags after rotation or other configuration changes.
		setHideVirtualKey(window);
	}

	@Override
	public void onBackPressed() {
		// IsGamePopExitPanel returns true, so the default handling, which would finish the
		// activity, does not run and the back key does nothing here.
		if (!IsGamePopExitPanel()){
			super.onBackPressed();
		}
	}

	/**
	 * Takes JSON with a "name" key and returns that manifest meta-data value as a string. It
	 * returns "" when the key is absent, and also on bad JSON or any lookup error.
	 */
	public String GetMetaString(String data){
		try{ 
			JSONObject obj = new JSONObject(data);
			String name = obj.getString("name"); 
			Object objparam = obj.opt("type");
			Log.i("mytest",name); 
			try{ 
				ApplicationInfo appInfo = this.getPackageManager() .getApplicationInfo(getPackageName(),
						PackageManager.GET_META_DATA);
				if(objparam != null){
					String type = (String)objparam;
				}

				Object retobj =appInfo.metaData.get(name);
				if (retobj == null) return "";
				return retobj.toString();
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
				return "";
			} catch (Exception e) {
				e.printStackTrace();
				Log.i("mytest",e.toString() + " ");
				return "";
			}
		}catch(JSONException e2){ 
			e2.printStackTrace(); 
			return "";
		}catch (Exception e2){
			Log.i("mytest",e2.toString());
			return "";
		}
		
	}

	/**
	 * Passes the feature name straight to PackageManager, for example "android.hardware.camera".
	 */
	public boolean hasSystemFeature(String parameter){
		PackageManager packageManager = _Context.getPackageManager();
		return packageManager.hasSystemFeature(parameter);
	}
	/**
	 * Returns null when the asset can't be opened.
	 */
	private Bitmap getImageFromAssetFile(String fileName)
	{
		Bitmap image = null;
		AssetManager am = getResources().getAssets();
		try
		{
			InputStream is = am.open(fileName);
			image = BitmapFactory.decodeStream(is);
			is.close();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		return image;
	}
	/**
	 * "loginbg" loads the login background; any other value loads the loading background. Either
	 * image is re-encoded as JPEG at quality 100 and returned as bytes for the game to build a
	 * texture from.
	 */
	public byte[] GetTextureByStr(String parameter) {
		Log.i("mytest", "GetTextureByStr:" + parameter);
		byte[] byteArray = null;
		if(parameter.equals("loginbg")){
			Log.i("mytest", "GetTextureByStr1:" + parameter);
			Bitmap bmp = getImageFromAssetFile("jtyl/loginbg.jpg");
			ByteArrayOutputStream stream = new ByteArrayOutputStream();
			bmp.compress(Bitmap.CompressFormat.JPEG, 100, stream);
				byteArray = stream.toByteArray();
			Log.i("mytest", "byteArray:" + byteArray);
		}else{
			Log.i("mytest", "GetTextureByStr2:" + parameter);
			Bitmap bmp = getImageFromAssetFile("jtyl/loadingbg.jpg");
			ByteArrayOutputStream stream = new ByteArrayOutputStream();
			bmp.compress(Bitmap.CompressFormat.JPEG, 100, stream);

			byteArray = stream.toByteArray();
			Log.i("mytest", "byteArray:" + byteArray);
		}
		return byteArray; 
	}

	/**
	 * Echoes the "str" value of the JSON argument, or returns "" when parsing fails or the key is
	 * missing.
	 */
	public String GetStringTest(String parameter){
		Log.i("mytest", "GetStringTest:" + parameter);
		JSONObject obj = null;
		try
		{
			obj = new JSONObject(parameter);
			try
			{
				Log.i("mytest", "GetStringTest:" + obj.getString("str"));
				return obj.getString("str");
			}
			catch (JSONException e2)
			{
				e2.printStackTrace();
				return "";
			}
		}
		catch (JSONException e1)
		{
			e1.printStackTrace();
			return "";
		}
	}

	public void OpenSDKPanel(){
		SDKControler.GetInstance().OpenSDKPanel();
	}

	public void CallFacebookShare(){
		Log.i(TAG, "调用: CallFacebookShare " );
		SDKControler.GetInstance().Call_FacebookShare();
	}

	/**
	 * Stores the raw battery level, not a percentage; scale is only logged. For example, level 57
	 * with scale 100 stores 57, and level 3 with scale 5 stores 3.
	 */
	class BatteryReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (Intent.ACTION_BATTERY_CHANGED.equals(action)) {
				int level = intent.getIntExtra("level", 0);
				int scale = intent.getIntExtra("scale", 100);
				electricityStrength = level;
				Log.i("mytest", "level:" + level);
				Log.i("mytest", "scale:" + scale);
				UnityPlayer.UnitySendMessage(_gameObjectName,_callBackName,"electricityChangeStrength");
			}
		}
	}
	/**
	 * GetChannelId returns this same value.
	 */
	public int GetTpUid(){
		return this.tpUid;
	}
	public String GetSdkSign(){
		return this.sign;
	}
	public String GetSDKVersionCode(){
		return "0";
	}
	public String GetDeviceId()
	{
		return "";
	}
	public boolean CheckOpenUIQA(){
		return true;

	}
	/**
	 * Returns 1, reporting to the game that account switching is available.
	 */
	public int IsSupportSwitchLogin(){
		return 1;
	}
	/**
	 * Returns true, so startLocation never stops at the permission step.
	 */
	boolean checkLocationPermission() {

		return true;
	}
	public void CheckBingRole(String role_id,String role_name,String area_id,String server_id){

	}
	public void bingRole(String role_id,String role_name,String area_id,String server_id){

	}

}
