/*
 * Builds the JSON request for the buy-test-package detail action and hands it to
 * WebServiceUtility, while the nested enum turns a numeric status code into a message. init fills
 * one JSONObject with the action name from AppConstants, the user id, a fixed child_app value and
 * four credential fields. It wraps the object in a HashMap under the key "param" and passes that
 * map, with the caller's context and target object, to the three-argument makeCallToWebService.
 */
package com.sytario.android.careerpoint.services;

import android.content.Context;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class GetBuyTestPkgDetailMethods {
    public enum MESSAGE_FLAG {
        USER_AUTHENTICAED_FLAG(1), USER_NOT_AUTHENTICAED_FLAG(2), INACTIVE_USER_FLAG(3);
        private final int msgCode;

        MESSAGE_FLAG(int msgCode) {
            this.msgCode = msgCode;
        }

        public String statusMessage() {
            String msg = "User Not Authenticated, either Password or email is incorrect";

            // The default message set above is returned only when msgCode matches none of 1, 2 or
            // 3. For example, USER_AUTHENTICAED_FLAG carries 1 and gets User Authenticated.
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
    }

   public void init(Context context, Object targetObject, String userId,String studentId) {
		JSONObject jsonObj = new JSONObject();
		try{
			jsonObj.put("action", AppConstants.METHOD_LIST.getBuyTestPkgDetail.getMethodName());
			jsonObj.put("User_Id",userId);
            jsonObj.put("child_app","POINTCAREERJEE");
            jsonObj.put("API_KEY", "YOUR_API_KEY");
            jsonObj.put("ACCESS_KEY", "YOUR_ACCESS_KEY");
            jsonObj.put("API_USERNAME", "YOUR_API_USERNAME");
            jsonObj.put("API_PASSWORD", "YOUR_API_PASSWORD");
        }catch(JSONException e){
			e.printStackTrace();
		}
		HashMap<String, Object> data = new HashMap<String, Object>();
		data.put("param", jsonObj);
		WebServiceUtility.makeCallToWebService(context, targetObject, data);
	}
	

}
