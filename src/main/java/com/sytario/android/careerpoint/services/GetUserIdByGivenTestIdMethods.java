/*
 * Sends the getUserIdByGivenTestId action with the test id under the key "Test_id", plus fixed
 * credential fields. The JSON goes inside a map under "param" to
 * WebServiceUtility.makeCallToWebService, together with the context, target object and response
 * method name.
 */
package com.sytario.android.careerpoint.services;

import android.content.Context;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class GetUserIdByGivenTestIdMethods {

	public void init(Context context, Object targetObject,String giventestId,String stu_school_id,String responseMethod) {
		JSONObject jsonObj = new JSONObject();

		try {
			jsonObj.put("action","getUserIdByGivenTestId");
			jsonObj.put("Test_id", giventestId);
			jsonObj.put("API_KEY","YOUR_API_KEY");
			jsonObj.put("ACCESS_KEY","YOUR_ACCESS_KEY");
			jsonObj.put("API_USERNAME","YOUR_API_USERNAME");	
			jsonObj.put("API_PASSWORD","YOUR_API_PASSWORD");

		} catch (JSONException e) {
			// Only the stack trace is printed, and the call below still runs with the keys added
			// before any failure.
			e.printStackTrace();
		}

		HashMap<String, Object> data = new HashMap<String, Object>();
		data.put("param", jsonObj);
		// The last parameter is passed through as the response method name.
		WebServiceUtility.makeCallToWebService(context, targetObject, data,responseMethod);
	}
	
	public enum MESSAGE_FLAG {

		USER_AUTHENTICAED_FLAG(1), USER_NOT_AUTHENTICAED_FLAG(2),INACTIVE_USER_FLAG(3);

		private final int msgCode;

		/**
		 * Returns the text for this constant's code. For example, INACTIVE_USER_FLAG holds 3 and
		 * gets "Inactive user".
		 */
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
