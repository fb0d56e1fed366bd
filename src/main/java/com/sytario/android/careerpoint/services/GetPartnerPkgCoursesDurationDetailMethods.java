/*
 * Requests the course duration detail of one partner package. init sends the package id under
 * pkg_id, with the action from AppConstants and four credential fields. It wraps the JSON under
 * "param" and passes it, with the context and target object, to the three-argument
 * makeCallToWebService. The nested enum maps codes 1 to 3 onto status messages.
 */
package com.sytario.android.careerpoint.services;

import android.content.Context;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class GetPartnerPkgCoursesDurationDetailMethods {
    public enum MESSAGE_FLAG {
        USER_AUTHENTICAED_FLAG(1), USER_NOT_AUTHENTICAED_FLAG(2), INACTIVE_USER_FLAG(3);
        private final int msgCode;

        MESSAGE_FLAG(int msgCode) {
            this.msgCode = msgCode;
        }

        /**
         * Returns the message for this constant's code; for example, USER_NOT_AUTHENTICAED_FLAG
         * carries 2 and gets the password-or-email message ending in a full stop.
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

    public void init(Context context, Object targetObject, int pkg_id) {
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("action", AppConstants.METHOD_LIST.getPartnerPkgCoursesDurationDetail.getMethodName());
            // The key here is the lower-case pkg_id, while the subject-detail request sends the
            // same kind of id as Package_id.
            jsonObj.put("pkg_id", pkg_id);
            jsonObj.put("API_KEY", "YOUR_API_KEY");
            jsonObj.put("ACCESS_KEY", "YOUR_ACCESS_KEY");
            jsonObj.put("API_USERNAME", "YOUR_API_USERNAME");
            jsonObj.put("API_PASSWORD", "YOUR_API_PASSWORD");

        } catch (JSONException e) {
            e.printStackTrace();
        }
        HashMap<String, Object> data = new HashMap<String, Object>();
        data.put("param", jsonObj);
        WebServiceUtility.makeCallToWebService(context, targetObject, data);
    }

}
