/*
 * Uploads a test's results and asks for a result URL without a given-test id. init packs the test,
 * package, user and school ids, the results string and fixed fields into a JSONObject with the
 * action from AppConstants.METHOD_LIST, and logs several of them at info level. It passes the JSON
 * under "param" to WebServiceUtility with the context, target object and the name in the last
 * parameter.
 */
package com.sytario.android.careerpoint.services;

import android.content.Context;
import android.util.Log;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class SynAndGetResultUrlWithOutGivenTestIDOfflineMethod {

	public void init(Context context, Object targetObject, String testId,String userId, String JsonResultArr,String stu_school_id, String packageID,String onOfflineResultSyncFromService) {
		JSONObject jsonObj = new JSONObject();

		try {
			jsonObj.put("action",AppConstants.METHOD_LIST.SynAndGetResultUrlWithOutGivenTestIDOffline.getMethodName());
			jsonObj.put("Test_id",testId);
			jsonObj.put("pkg_id", packageID);
			jsonObj.put("User_Id",  userId);
			// JsonResultArr is put as a String, so any JSON it holds is sent escaped inside a
			// string value, not as a nested array.
			jsonObj.put("JsonResultArr",  JsonResultArr);
			jsonObj.put("Stu_school_id",  stu_school_id);
			jsonObj.put("API_KEY","YOUR_API_KEY");
			jsonObj.put("ACCESS_KEY","YOUR_ACCESS_KEY");
			jsonObj.put("API_USERNAME","YOUR_API_USERNAME");	
			jsonObj.put("API_PASSWORD","YOUR_API_PASSWORD");
			// submitted_through is the same fixed string on every call.
			jsonObj.put("submitted_through","2.2");

			// These logs run only after every put above has completed. Each tag matches the
			// request key of the value it prints, and packageID is sent but not logged.
			Log.i("action",AppConstants.METHOD_LIST.SynAndGetResultUrlWithOutGivenTestIDOffline.getMethodName());
			Log.i("Test_id",testId);
			Log.i("User_Id",  userId);
			Log.i("JsonResultArr",  JsonResultArr);
			Log.i("Stu_school_id",  stu_school_id);
			
		} catch (JSONException e) {
			e.printStackTrace();
		}

		HashMap<String, Object> data = new HashMap<String, Object>();
		data.put("param", jsonObj);
		WebServiceUtility.makeCallToWebService(context, targetObject, data,onOfflineResultSyncFromService);
	}
	
	public enum MESSAGE_FLAG {

		USER_AUTHENTICAED_FLAG(1), USER_NOT_AUTHENTICAED_FLAG(2),INACTIVE_USER_FLAG(3);

		private final int msgCode;

		public String statusMessage() {
			String msg = "User Not Authenticated, either Password or email is incorrect";
			if (msgCode == 1) {
				msg = "User Authenticated";
			} else if (msgCode == 2) {
				msg = "Not Authenticated, either Password or email is incorrect.";
			} else if (msgCode == 3) {
				msg = "Inactive user";
			}

			return msg;
		}

		public int getMsgCode() {
			return msgCode;
		}

		MESSAGE_FLAG(int msgCode) {
			this.msgCode = msgCode;
		}
	}
}
