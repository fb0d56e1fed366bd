/*
 * Requests chapter-wise results for one given test id. init builds a JSONObject with the action
 * from AppConstants, the given test id, the user id, the student school id and four credential
 * fields, then wraps it under "param". It calls the four-argument makeCallToWebService, passing
 * resultChapterWiseResponse as the response method name. The nested enum maps codes 1 to 3 onto
 * status messages.
 */
package com.sytario.android.careerpoint.services;

import android.content.Context;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class GetResultChapterWiseMethod {
    public enum MESSAGE_FLAG {
        USER_AUTHENTICAED_FLAG(1), USER_NOT_AUTHENTICAED_FLAG(2), INACTIVE_USER_FLAG(3);
        private final int msgCode;

        MESSAGE_FLAG(int msgCode) {
            this.msgCode = msgCode;
        }

        /**
         * Returns the message for this constant's code; for example, USER_AUTHENTICAED_FLAG
         * carries 1 and gets User Authenticated, and the default applies only outside 1 to 3.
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
    }

    public void init(Context context, Object targetObject, String givenTestId, String userId,
                     String stu_school_id,String resultChapterWiseResponse) {
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("action",  AppConstants.METHOD_LIST.getResultChapterWise.getMethodName());
            // All three ids are passed as strings, so they reach the JSON as strings even when
            // they hold only digits.
            jsonObj.put("Given_TestID", givenTestId);
            jsonObj.put("User_Id", userId);
            jsonObj.put("Stu_school_id",stu_school_id);
            jsonObj.put("API_KEY", "YOUR_API_KEY");
			jsonObj.put("ACCESS_KEY", "YOUR_ACCESS_KEY");
			jsonObj.put("API_USERNAME", "YOUR_API_USERNAME");
			jsonObj.put("API_PASSWORD", "YOUR_API_PASSWORD");

        } catch (JSONException e) {
            e.printStackTrace();
        }
        HashMap<String, Object> data = new HashMap<String, Object>();
        data.put("param", jsonObj);
        WebServiceUtility.makeCallToWebService(context, targetObject, data,resultChapterWiseResponse);
    }

}
