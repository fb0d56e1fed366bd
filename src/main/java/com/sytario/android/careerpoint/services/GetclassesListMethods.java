/*
 * Requests the list of classes. The request carries only the action name and the fixed credential
 * fields, with no user or package data. init wraps that JSON under "param" and passes it with the
 * context, target object and response method name to WebServiceUtility.makeCallToWebService.
 * MESSAGE_FLAG pairs three status codes with texts.
 */
package com.sytario.android.careerpoint.services;

import android.content.Context;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class GetclassesListMethods {

	public void init(Context context, Object targetObject,String responceMethod) {
		JSONObject jsonObj = new JSONObject();

		try {
			jsonObj.put("action","getclassesList");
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

		/**
		 * Gives the raw code, 1 to 3, that the constant was built with.
		 */
		public int getMsgCode() {
			return msgCode;
		}

		MESSAGE_FLAG(int msgCode) {
			this.msgCode = msgCode;
		}
	}

	
}
