/*
 * Receives game telemetry as an event type name plus a JSON string and forwards selected events to
 * SDKControler. SendGameDataToSDK parses the JSON, then a first switch maps the type name to an
 * integer code and a second switch acts on that code. Only codes 8, 11 and 17 to 36 call
 * TrackAdjustEvent, each with a fixed token and a fixed amount and currency. The remaining codes
 * read some JSON fields or do nothing beyond the initial log. SendGameFacebookToSDK forwards the
 * type name unchanged. Callers use the shared static instance.
 */
package com.dranoro.plugins;

import android.os.Bundle;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class DataAnalysisToSDK {
	/**
	 * These names can serve as case labels in the string switch because they are final fields with
	 * constant initializers. DataType_ExtractDataStart and DataType_ExtractDataFinish have no
	 * case, so they fall to the default code -1.
	 */
	final String DataType_InstallApp = "DataType_InstallApp";
	final String DataType_ExtractDataStart = "DataType_ExtractDataStart";
	final String DataType_ExtractDataFinish = "DataType_ExtractDataFinish";
	final String DataType_StartDownResource = "DataType_StartDownResource";
	final String DataType_FirstByteDown = "DataType_FirstByteDown";
	final String DataType_DownPercent = "DataType_DownPercent";
	final String DataType_FinishDownResource = "DataType_FinishDownResource";
	final String DataType_ExtractUPKStart = "DataType_ExtractUPKStart";
	final String DataType_ExtractUPKFinish = "DataType_ExtractUPKFinish";
	final String DataType_OpenStartGameScreen = "DataType_OpenStartGameScreen";
	final String DataType_CreateCharacter = "DataType_CreateCharacter";
	final String DataType_SuccessJoinGameWorld = "DataType_SuccessJoinGameWorld";
	final String DataType_StartTutorial = "DataType_StartTutorial";
	final String DataType_FinishTutorial = "DataType_FinishTutorial";
	final String DataType_LevelAchieved = "DataType_LevelAchieved";
	final String DataType_VIPAchieved = "DataType_VIPAchieved";
	final String DataType_OpenPayment = "DataType_OpenPayment";
	final String DataType_PaymentSuccess = "DataType_PaymentSuccess";
	final String DataType_PaymentFail = "DataType_PaymentFail";

	/**
	 * This second group maps to codes 17 to 36, and each of those codes sends its own fixed token.
	 */
	final String DataType_Grade = "DataType_Grade";
	final String DataType_BeheadTask = "DataType_BeheadTask";
	final String DataType_FBResult = "DataType_FBResult";
	final String DataType_AddGuild = "DataType_AddGuild";
	final String DataType_JoinFivePk = "DataType_JoinFivePk";
	final String DataType_ThirtyLvPet = "DataType_ThirtyLvPet";
	final String DataType_TenLvEquip = "DataType_TenLvEquip";
	final String DataType_TwoPet = "DataType_TwoPet";
	final String DataType_DaySign = "DataType_DaySign";
	final String DataType_PayWeek = "DataType_PayWeek";
	final String DataType_PayMonth = "DataType_PayMonth";
	final String DataType_FristPayOne = "DataType_FristPayOne";
	final String DataType_FristPayFive = "DataType_FristPayFive";
	final String DataType_FristPayTen = "DataType_FristPayTen";
	final String DataType_PayOne = "DataType_PayOne";
	final String DataType_PayFive = "DataType_PayFive";
	final String DataType_PayFifteen = "DataType_PayFifteen";
	final String DataType_PayThirty = "DataType_PayThirty";
	final String DataType_PayFifty = "DataType_PayFifty";
	final String DataType_PayOnehundred = "DataType_PayOnehundred";

	/**
	 * Created eagerly when the class loads and shared by all callers.
	 */
	public static DataAnalysisToSDK instance = new DataAnalysisToSDK();

	/**
	 * The JSON is parsed before the try block, so malformed JSON reaches the caller as
	 * JSONException. Failures after that point, such as a missing key, are only logged.
	 */
	public void SendGameDataToSDK(String infoType, String jsonParam)
			throws JSONException {
		JSONObject jsonObject = new JSONObject(jsonParam);
		Log.i("VNFQ_SDK_LOG: ", String.format(
				"infoType=%s; jsonParam=%s", infoType, jsonObject));

		try {
			// -1 marks an unrecognised type and leads to the "dont match" log line.
			int callIndex = -1;
			// A null infoType throws NullPointerException at this switch. The catch below logs it
			// instead of letting it reach the caller.
			switch (infoType) {
			case DataType_InstallApp:
				callIndex = 0;
				break;
			case DataType_StartDownResource:
				callIndex = 3;
				break;
			case DataType_FirstByteDown:
				callIndex = 4;
				break;
			case DataType_DownPercent:
				callIndex = 5;
				break;
			case DataType_FinishDownResource:
				callIndex = 6;
				break;
			// Codes do not follow declaration order: the ExtractUPK events use 1 and 2, the
			// download events use 3 to 6, and DataType_Grade uses 17.
			case DataType_ExtractUPKStart:
				callIndex = 1;
				break;
			case DataType_ExtractUPKFinish:
				callIndex = 2;
				break;
			case DataType_OpenStartGameScreen:
				callIndex = 7;
				break;
			case DataType_CreateCharacter:
				callIndex = 8;
				break;
			case DataType_SuccessJoinGameWorld:
				callIndex = 9;
				break;
			case DataType_StartTutorial:
				callIndex = 10;
				break;
			case DataType_FinishTutorial:
				callIndex = 11;
				break;
			case DataType_Grade:
				callIndex = 17;
				break;
			case DataType_LevelAchieved:
				callIndex = 12;
				break;
			case DataType_VIPAchieved:
				callIndex = 13;
				break;
			case DataType_OpenPayment:
				callIndex = 14;
				break;
			case DataType_PaymentSuccess:
				callIndex = 15;
				break;
			case DataType_PaymentFail:
				callIndex = 16;
				break;

			case DataType_BeheadTask:
				callIndex = 18;
				break;
			case DataType_FBResult:
				callIndex = 19;
				break;
			case DataType_AddGuild:
				callIndex = 20;
				break;
			case DataType_JoinFivePk:
				callIndex = 21;
				break;
			case DataType_ThirtyLvPet:
				callIndex = 22;
				break;
			case DataType_TenLvEquip:
				callIndex = 23;
				break;
			case DataType_TwoPet:
				callIndex = 24;
				break;
			case DataType_DaySign:
				callIndex = 25;
				break;
			case DataType_PayWeek:
				callIndex = 26;
				break;
			case DataType_PayMonth:
				callIndex = 27;
				break;
			case DataType_FristPayOne:
				callIndex = 28;
				break;
			case DataType_FristPayFive:
				callIndex = 29;
				break;
			case DataType_FristPayTen:
				callIndex = 30;
				break;
			case DataType_PayOne:
				callIndex = 31;
				break;
			case DataType_PayFive:
				callIndex = 32;
				break;
			case DataType_PayFifteen:
				callIndex = 33;
				break;
			case DataType_PayThirty:
				callIndex = 34;
				break;
			case DataType_PayFifty:
				callIndex = 35;
				break;
			case DataType_PayOnehundred:
				callIndex = 36;
				break;
			default:
				callIndex = -1;
				break;
			}

			switch (callIndex) {
			case 0:
				break;
			case 1:
				break;
			case 2:
				break;
			case 3:
				break;
			case 4:
				break;
			case 5:
				// getString throws JSONException when "percent" is absent, which skips to the
				// catch. Otherwise the value is read and nothing more happens.
				String percent = jsonObject.getString("percent");
				break;
			case 6:
				break;
			case 7:
				break;
			case 8:
				Log.i("VNFQ_SDK_LOG: ", "调用打点创建角色");
				// The amount 0 and the empty currency go with each event that is not a purchase.
				SDKControler.GetInstance().TrackAdjustEvent("b2n8zq", 0, "");
				break;
			case 9:
				break;
			case 10:
				break;
			case 11:
				SDKControler.GetInstance().TrackAdjustEvent("tf8n07", 0, "");
				break;
			case 12:
				// roleID, areaID and level must all be present. Any missing key ends in the logged
				// exception.
				String roleID = jsonObject.getString("roleID");
				String areaID = jsonObject.getString("areaID");
				String level = jsonObject.getString("level");
				break;
			case 13:
				String roleID0 = jsonObject.getString("roleID");
				String areaID0 = jsonObject.getString("areaID");
				String vip = jsonObject.getString("vip");
				break;
			case 14:
				break;
			case 15:
				break;
			case 16:
				break;
			case 17:
				// Reached for DataType_Grade through code 17.
				SDKControler.GetInstance().TrackAdjustEvent("p184rs", 0, "");
				break;
			case 18:
				SDKControler.GetInstance().TrackAdjustEvent("5i2mvv", 0, "");
				break;
			case 19:
				SDKControler.GetInstance().TrackAdjustEvent("jkp3y7", 0, "");
				break;
			case 20:
				SDKControler.GetInstance().TrackAdjustEvent("9a0d57", 0, "");
				break;
			case 21:
				SDKControler.GetInstance().TrackAdjustEvent("s388qh", 0, "");
				break;
			case 22:
				SDKControler.GetInstance().TrackAdjustEvent("1v5uqv", 0, "");
				break;
			case 23:
				SDKControler.GetInstance().TrackAdjustEvent("6pwqz5", 0, "");
				break;
			case 24:
				SDKControler.GetInstance().TrackAdjustEvent("t1cv9i", 0, "");
				break;
			case 25:
				SDKControler.GetInstance().TrackAdjustEvent("agu55m", 0, "");
				break;
			case 26:
				// Trace: "DataType_PayWeek" maps to 26, which sends its token with 0.99 and "USD".
				// The purchase codes 26 to 36 each pair a token with a fixed price, for example
				// code 36 with 99.99.
				SDKControler.GetInstance().TrackAdjustEvent("3d28mk", 0.99, "USD");
				break;
			case 27:
				SDKControler.GetInstance().TrackAdjustEvent("oqm70j", 2.99, "USD");
				break;
			case 28:
				SDKControler.GetInstance().TrackAdjustEvent("n9fin0", 0.99, "USD");
				break;
			case 29:
				SDKControler.GetInstance().TrackAdjustEvent("hxe2kp", 4.99, "USD");
				break;
			case 30:
				SDKControler.GetInstance().TrackAdjustEvent("gb4h5q", 9.99, "USD");
				break;
			case 31:
				SDKControler.GetInstance().TrackAdjustEvent("2do9ue", 0.99, "USD");
				break;
			case 32:
				SDKControler.GetInstance().TrackAdjustEvent("c0zqj7", 4.99, "USD");
				break;
			case 33:
				SDKControler.GetInstance().TrackAdjustEvent("gx2n3j", 14.99, "USD");
				break;
			case 34:
				SDKControler.GetInstance().TrackAdjustEvent("qscr2t", 29.99, "USD");
				break;
			case 35:
				SDKControler.GetInstance().TrackAdjustEvent("smx5rw", 49.99, "USD");
				break;
			case 36:
				SDKControler.GetInstance().TrackAdjustEvent("tkkyuv", 99.99, "USD");
				break;

			// Reached only for code -1.
			default:
				Log.i("VNFQ_SDK_LOG: ",
						"SendGameDataToSDK infoType dont match!");
			}
		} catch (Exception e) {
			// Only the exception message is logged. Exceptions thrown inside SDKControler also end
			// here.
			Log.e("VNFQ_SDK_LOG: ",
					"SendGameDataToSDK Exception " + e.getMessage());
		}
	}

	
	/**
	 * jsonParam is parsed only for validation and logging. Invalid JSON throws before the forward,
	 * and only infoType reaches TarckFaceBookEvent.
	 */
	public void SendGameFacebookToSDK(String infoType, String jsonParam)
			throws JSONException {		
		JSONObject jsonObject = new JSONObject(jsonParam);
        Bundle parameters = new Bundle();                
		Log.i("VNFQ_SDK_LOG: ", String.format(
				"SendGameFacebookToSDK infoType=%s; jsonParam=%s", infoType, jsonObject));      
		try {			
		   SDKControler.GetInstance().TarckFaceBookEvent(infoType);           		
		} catch (Exception e) {
			Log.e("VNFQ_SDK_LOG: ",
					"SendGameDataToSDK Exception " + e.getMessage());
		}
	}
	
}
