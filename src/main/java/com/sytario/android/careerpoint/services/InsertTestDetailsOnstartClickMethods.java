/*
 * Records the start of a test on the server. init sends the action name taken from
 * AppConstants.METHOD_LIST, the user, student, test and package ids, the status text and fixed
 * fields. All of these go in a JSONObject stored under "param" and passed with the context, target
 * object and response method name to WebServiceUtility.makeCallToWebService.
 */
package com.sytario.android.careerpoint.services;

import android.content.Context;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class InsertTestDetailsOnstartClickMethods {

	public void init(Context context, Object targetObject,String userId,String studentId, String testId,String status ,String packageID, String responseMethod) {
		JSONObject jsonObj = new JSONObject();

		try {
			jsonObj.put("action",AppConstants.METHOD_LIST.insertTestDetailsOnstartClick.getMethodName());
			jsonObj.put("User_Id", userId);
			// The studentId argument is sent under the key "Stu_school_id".
			jsonObj.put("Stu_school_id",  studentId);
			jsonObj.put("TestID",  testId);
			jsonObj.put("pkg_id",  packageID);
			// status is passed through as given, with no check of its value.
			jsonObj.put("Test_status",  status);
			jsonObj.put("API_KEY","YOUR_API_KEY");
			jsonObj.put("ACCESS_KEY","YOUR_ACCESS_KEY");
			// submitted_through is sent as the same fixed string on every call, whatever the
			// arguments.
			jsonObj.put("submitted_through","2.2");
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
