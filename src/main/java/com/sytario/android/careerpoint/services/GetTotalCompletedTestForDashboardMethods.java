/*
 * Sends a request for a user's count of completed tests in a package. init fills a JSONObject with
 * the action name, the user and package ids and fixed credential fields, then wraps it under the
 * key "param". It hands that map to WebServiceUtility along with the caller's context, target
 * object and response method name. The nested MESSAGE_FLAG enum maps three status codes to message
 * texts.
 */
package com.sytario.android.careerpoint.services;

import android.content.Context;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class GetTotalCompletedTestForDashboardMethods {

	public void init(Context context, Object targetObject,String userid,String packageID,String responceMethod) {
		JSONObject jsonObj = new JSONObject();

		try {
			jsonObj.put("action","getTotalCompletedTestForDashboard");
			// Android's JSONObject.put removes the key when the value is null, so a null userid or
			// packageID leaves that field out of the request instead of failing.
			jsonObj.put("NewUser", userid);
			jsonObj.put("Package_id",packageID);
			jsonObj.put("API_KEY","YOUR_API_KEY");
			jsonObj.put("ACCESS_KEY","YOUR_ACCESS_KEY");
			jsonObj.put("API_USERNAME","YOUR_API_USERNAME");	
			jsonObj.put("API_PASSWORD","YOUR_API_PASSWORD");	
			
		} catch (JSONException e) {
			e.printStackTrace();
		}

		HashMap<String, Object> data = new HashMap<String, Object>();
		data.put("param", jsonObj);
		WebServiceUtility.makeCallToWebService(context, targetObject, data,responceMethod);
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
