/*
 * Asks the web service for the number of tests a user still has left in a package. init builds the
 * request JSON from the action name, user id, package id and fixed credential fields, and stores
 * it under "param" in a map. It passes that map with the context, target object and response
 * method name to WebServiceUtility.makeCallToWebService.
 */
package com.sytario.android.careerpoint.services;

import android.content.Context;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class GetTotalRemainingTestForDashboardMethods {

	public void init(Context context, Object targetObject,String userid,String packageID, String responceMethod) {
		JSONObject jsonObj = new JSONObject();

		try {
			jsonObj.put("action","getTotalRemainingTestForDashboard");
			jsonObj.put("NewUser", userid);
			jsonObj.put("Package_id",packageID);
			jsonObj.put("API_KEY","YOUR_API_KEY");
			jsonObj.put("ACCESS_KEY","YOUR_ACCESS_KEY");
			jsonObj.put("API_USERNAME","YOUR_API_USERNAME");	
			jsonObj.put("API_PASSWORD","YOUR_API_PASSWORD");
			
		} catch (JSONException e) {
			// The catch only prints the stack trace, so execution falls through and the request is
			// still sent with whatever keys were already added.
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
