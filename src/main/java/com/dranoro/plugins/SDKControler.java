/*
 * SDKControler is a shared singleton that wraps the QuickGameManager SDK for one activity: it
 * starts the SDK, forwards Android lifecycle and result events to it, and runs login, logout,
 * payment, sharing and event tracking through it. InitSDK has to run first, because the other
 * methods use quickgamemanager, the stored activity and the Facebook logger without checking them.
 * Login results reach SampleSDKCallback, which stores the account id and token and then tells
 * MainActivity. SetSDKUsedRoleInfo builds the role object that Payment and role submission use, so
 * it belongs after login and before any payment.
 */
package com.dranoro.plugins;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import com.facebook.appevents.AppEventsLogger;
import com.torrora.android.sdk.QuickGameManager;
import com.torrora.android.sdk.bean.QGOrderInfo;
import com.torrora.android.sdk.bean.QGRoleInfo;
import com.torrora.android.sdk.bean.QGUserData;
import com.torrora.android.sdk.model.QGUserHolder;

public class SDKControler{

	/**
	 * GetInstance creates this on first use; the implicit constructor sets up nothing, so the
	 * instance is unusable until InitSDK runs.
	 */
	public static SDKControler _instance = null;
	QuickGameManager quickgamemanager;
	AppEventsLogger FacebookLogger;
	/**
	 * This is null until SetSDKUsedRoleInfo runs, and each later call replaces it.
	 */
	QGRoleInfo QuickRoleInfo;
		
	private long startSession = 0;
	
	/**
	 * The login callback sets both fields, and only when the state code is 1; until then they stay
	 * empty strings.
	 */
	private String account_token = "";
	private String account_id = "";
	private String account_name = "";
	/**
	 * SetSDKUsedRoleInfo overwrites these role and server fields; Call_FacebookShare also reads
	 * server_id and role_id.
	 */
	private String server_id = "";
	private String server_name = "";
	private String role_id = "";
	private String role_name = "";
	private String role_Level = "";
	private String role_Vip = "";
	
	public static SDKControler GetInstance()
	{
		if(_instance == null)
		{
			_instance = new SDKControler();
		}
		return _instance;
	}	
	
	Activity m_mainActivity;
	Context m_mainContext;
	public void InitSDK(Activity InActivity, Context InContext, Bundle inpBundle )
	{	
	    // The null check makes repeat calls do nothing, so the first activity and context passed
	    // are kept for every later SDK call.
	    if(quickgamemanager == null)
	    {
			m_mainActivity = InActivity;
			m_mainContext = InContext;
			
			SampleSDKCallback callback = new SampleSDKCallback();
			quickgamemanager = QuickGameManager.getInstance();
			quickgamemanager.init(m_mainActivity, "YOUR_QUICKGAME_PRODUCT_CODE", callback);			
			
			
			//生命周期管理
			quickgamemanager.onCreate(InActivity);		
			// TarckFaceBookEvent reads this logger, which is only created here.
			this.FacebookLogger = AppEventsLogger.newLogger(m_mainActivity);
	    }
	}
	
	
	public void onStart() {
		// This and the other lifecycle forwarders use quickgamemanager directly, so they depend on
		// InitSDK having run.
		quickgamemanager.onStart(m_mainActivity);
	}
	
	
	//登陆游戏
	public void LoginIn() {
		Log.i("VNFQ_SDK_LOG: ", "LoginIn()");
		// No result is returned here; SampleSDKCallback.onLoginFinished is the code that stores
		// the account fields and notifies MainActivity.
		quickgamemanager.login(m_mainActivity);
	}
	
	//登出游戏
	public void LoginOut() {
		Log.i("VNFQ_SDK_LOG: ", "LoginOut()");
		// This does not clear the account or role fields; SampleSDKCallback.onLogout only tells
		// MainActivity.
		quickgamemanager.logout(m_mainActivity);
	}
	
	//对应游戏生命周期
	public void OnResume()
	{
		Log.i("VNFQ_SDK_LOG: ", "OnResume()");
        quickgamemanager.onResume(m_mainActivity);
	}
	
	public void onPause()
	{
		Log.i("VNFQ_SDK_LOG: ", "onPause()");
        quickgamemanager.onPause(m_mainActivity);
        
        
	}
	
	public void onStop()
	{
		Log.i("VNFQ_SDK_LOG: ", "onStop()");
      quickgamemanager.onStop(m_mainActivity);
		
	}

	//支付
	//1、商品名称，商品描述
	//2、订单号
	//3、商品Id
	public void Payment(final String ProductName,final String ProductOrderId,final String GoodsId)
	{
		Log.i("VNFQ_SDK_LOG: ", String.format("Payment() ProductName=%s ; ProductOrderId=%s ;GoodsId=%s",ProductName,ProductOrderId,GoodsId));
		
		//支付的的接口 必须在主线程处理
		MainActivity.GetMainActivity().runOnUiThread(new Runnable() {
			// Each Payment call makes its own callback, which passes the outcome to
			// OnClientSucessPay, OnClientFailedPay or OnClientCallOffPay.
			SamplePaymentCallback paymentCallback = new SamplePaymentCallback();
			public void run() {

				// The order is built when the UI thread runs this block, not when Payment is
				// called; that is why the parameters are final and can be captured.
				QGOrderInfo order = new QGOrderInfo();
				
				// 下单必要参数
				order.setOrderSubject(ProductName);
				order.setProductOrderId(ProductOrderId);
				order.setGoodsId(GoodsId);			

				// 推荐的货币代码
				order.setSuggestCurrency("USD");			
				
				// QuickRoleInfo is read at run time, so the order carries whatever role the latest
				// SetSDKUsedRoleInfo call set before this ran.
				quickgamemanager.pay(m_mainActivity, order, QuickRoleInfo, paymentCallback);
				
			}
		});
		
	}
	
	public void OpenSDKPanel()
	{
	}	
	
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		quickgamemanager.onActivityResult(requestCode, resultCode, data);
	}
	
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
	{
		quickgamemanager.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}
	
	public void onDestroy() 
	{
		quickgamemanager.onDestroy(m_mainActivity);
	      
	      // On API 26 and later, the process is ended after the SDK is told to destroy; on older
	      // versions only the SDK is told.
	      if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
	    	  System.gc();
	    	  System.exit(0);
	      } 
	}
	
	
	
	/**
	 * The six values are stored, QuickRoleInfo is rebuilt from them and submitted under
	 * account_id, which is an empty string if no login has succeeded yet.
	 */
	public void SetSDKUsedRoleInfo(String inpserver_id , String inpserver_name , String inprole_id
			, String inprole_name , String inprole_Level , String inprole_Vip)
	{
		this.server_id = inpserver_id;
		this.server_name = inpserver_name;
				
	    this.role_id = inprole_id;
	    this.role_name = inprole_name;
	    this.role_Level = inprole_Level;
	    this.role_Vip = inprole_Vip;
	    
	    this.QuickRoleInfo = new QGRoleInfo();
	    this.QuickRoleInfo.setRoleId(role_id);
	    this.QuickRoleInfo.setRoleName(role_name);
	    this.QuickRoleInfo.setRoleLevel(role_Level);
	    this.QuickRoleInfo.setServerName(server_name);
	    this.QuickRoleInfo.setVipLevel(role_Vip);
	    this.QuickRoleInfo.setServerId(server_id);
	    
	    this.quickgamemanager.submitRoleInfo(this.account_id, this.QuickRoleInfo);	    
	}
	
	public void onBackPressed()
	{
	}
	
	public void onWindowFocusChanged(boolean hasFocus)
	{
	}
	
	public void setupDeepLink(Intent inpIntent)
	{
	}
	
	public void onNewIntent(Intent inpIntent)
	{
		setupDeepLink(inpIntent);
	}
	
	public void Call_FacebookShare()
	{
		// The ids sent are the last ones given to SetSDKUsedRoleInfo, or empty strings if it has
		// not been called.
		quickgamemanager.callFacebookShare(m_mainActivity, this.server_id, this.role_id);
	}
	
	
	public void TrackAdjustEvent(final String eventtoken, final double revenue , final String currency)
	{
			quickgamemanager.trackAdjustEvent(eventtoken,revenue,currency);
	}
	
	public void TarckFaceBookEvent(final String eventname)
	{
		FacebookLogger.logEvent(eventname);
	}
	
	/**
	 * InitSDK registers one instance of this class with the SDK; it writes into the outer object's
	 * account fields.
	 */
	private class SampleSDKCallback implements QuickGameManager.SDKCallback {

		@Override
		public void onInitFinished(boolean success) {
			if (success) {
				Log.i("VNFQ_SDK_LOG: ", "调用: onInitFinished 成功" + "channelId=" + quickgamemanager.getChannelId());
			} else {
				Log.i("VNFQ_SDK_LOG: ", "调用: onInitFinished 失败");
			}

		}

		@Override
		public void onLoginFinished(QGUserData user, QGUserHolder holder) {
			Log.i("VNFQ_SDK_LOG: ", "调用: onLoginFinished ");
			// 1 = login succeeded
			if (holder.getStateCode() == 1) {
				Log.i("VNFQ_SDK_LOG: ", " 调用:onLoginFinished 登录成功 uid:" + user.getUid() +" displayUid>:"+user.getdisplayUid());
				String uid = user.getUid();
				String displayUid = user.getdisplayUid();
				String token = user.getToken();
				String openType = user.getOpenType();
				boolean isGuest = user.isGuest();
				// Only the uid and token are kept; SetSDKUsedRoleInfo later submits role info
				// under this uid.
				account_id = uid;
				account_token = token;
				
				MainActivity.GetMainActivity().OnSuccessLogin(uid, token);
								
			}
		}

		@Override
		public void onLogout() {
			Log.i("VNFQ_SDK_LOG: ", "调用: onLogout ");
			MainActivity.GetMainActivity().OnLogoutSuccess();
		}
		
		@Override
		public void onGooglePlaySub(String productId, String purchaseToken, boolean autoRenewing, boolean success){
				
		}

	}
	
	/**
	 * All three outcomes log and call the matching MainActivity handler; the order ids and message
	 * appear only in the failure log.
	 */
	private class SamplePaymentCallback implements QuickGameManager.QGPaymentCallback {

		@Override
		public void onPaySuccess(String orderId, String orderNo, String errorMessage) {
			Log.i("VNFQ_SDK_LOG: ", "调用: 支付成功 ");
			MainActivity.GetMainActivity().OnClientSucessPay();
		}

		@Override
		public void onPayFailed(String orderId, String orderNo, String errorMessage) {
			Log.i("VNFQ_SDK_LOG: ", "调用: 支付失败  orderId =" + orderId + " orderNo=" + orderNo + " errorMessage=" + errorMessage);
			MainActivity.GetMainActivity().OnClientFailedPay();
		}

		@Override
		public void onPayCancel(String orderId, String orderNo, String errorMessage) {
			Log.i("VNFQ_SDK_LOG: ", "调用: 支付取消 ");
			MainActivity.GetMainActivity().OnClientCallOffPay();
		}

	}
}
