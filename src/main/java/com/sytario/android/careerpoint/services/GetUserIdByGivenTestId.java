/*
 * Builds and sends the request that looks up a user id from a given-test id. The id goes under the
 * key "Given_Test_Id" beside the action name and fixed credential fields, the JSON is wrapped
 * under "param", and WebServiceUtility receives it with the context, target object and response
 * method name.
 */
package com.sytario.android.careerpoint.services;

import android.content.Context;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class GetUserIdByGivenTestId {

	public void init(Context context, Object targetObject,String giventestId,String responseMethod) {
		JSONObject jsonObj = new JSONObject();

		try {
			jsonObj.put("action","getUserIdByGivenTestId");
			jsonObj.put("Given_Test_Id", giventestId);
			jsonObj.put("API_KEY","YOUR_API_KEY");
			jsonObj.put("ACCESS_KEY","YOUR_ACCESS_KEY");
			jsonObj.put("API_USERNAME","YOUR_API_USERNAME");	
			jsonObj.put("API_PASSWORD","YOUR_API_PASSWORD");

		} catch (JSONException e) {
			e.printStackTrace();
		}

		HashMap<String, Object> data = new HashMap<String, Object>();
		data.put("param", jsonObj);
		WebServiceUtility.makeCallToWebService(context, targetObject, data,responseMethod);
	}
	
	public enum MESSAGE_FLAG {

		USER_AUTHENTICAED_FLAG(1), USER_NOT_AUTHENTICAED_FLAG(2),INACTIVE_USER_FLAG(3);

		private final int msgCode;

		/**
		 * Codes 1, 2 and 3 each replace the starting text, so the first message is returned only
		 * for a code outside that range, which none of the three constants carries.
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
