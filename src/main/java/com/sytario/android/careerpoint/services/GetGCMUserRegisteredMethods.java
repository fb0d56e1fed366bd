/*
 * Sends a user's id, IMEI id and device registration id to the web service. init logs the three
 * inputs, then builds a JSONObject with the action name from AppConstants, the three ids and four
 * credential fields. It wraps the object under "param" and calls the four-argument
 * makeCallToWebService with responseMethod. The nested enum turns codes 1 to 3 into status
 * messages.
 */
package com.sytario.android.careerpoint.services;

import android.content.Context;
import android.util.Log;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class GetGCMUserRegisteredMethods {
    public enum MESSAGE_FLAG {
        USER_AUTHENTICAED_FLAG(1), USER_NOT_AUTHENTICAED_FLAG(2), INACTIVE_USER_FLAG(3);
        private final int msgCode;

        MESSAGE_FLAG(int msgCode) {
            this.msgCode = msgCode;
        }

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
    }

    public void init(Context context, Object targetObject, String user_id, String imei_id,
                     String Dev_id,String responseMethod) {
        JSONObject jsonObj = new JSONObject();
        try {
            // The three ids are written to the info log before the JSON is built, under the tags
            // User_Id, IMEI_ID and GCM DEVICE_ID.
            Log.i("User_Id",user_id);
            Log.i("IMEI_ID",imei_id);
            Log.i("GCM DEVICE_ID",Dev_id);
            jsonObj.put("action", AppConstants.METHOD_LIST.getGCMUserRegisteredMethods.getMethodName());
            jsonObj.put("user_id", user_id);
            jsonObj.put("imei_id", imei_id);
            // Dev_id is sent under the key registeration_id, spelled exactly as written here.
            jsonObj.put("registeration_id", Dev_id);
            jsonObj.put("API_KEY", "YOUR_API_KEY");
            jsonObj.put("ACCESS_KEY", "YOUR_ACCESS_KEY");
            jsonObj.put("API_USERNAME", "YOUR_API_USERNAME");
            jsonObj.put("API_PASSWORD", "YOUR_API_PASSWORD");

        } catch (JSONException e) {
            e.printStackTrace();
            // Besides printing the stack trace, this writes the exception message to the debug log
            // under the tag EXE, and the request is still sent afterwards.
            Log.d("EXE", e.getMessage());
        }
        HashMap<String, Object> data = new HashMap<String, Object>();
        data.put("param", jsonObj);
        WebServiceUtility.makeCallToWebService(context, targetObject, data,responseMethod);
    }
}
