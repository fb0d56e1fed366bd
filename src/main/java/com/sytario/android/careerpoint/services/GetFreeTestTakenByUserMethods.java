/*
 * Requests the free tests a user has taken. init puts the literal action getFreeTestTakenByUser,
 * the user id and four credential fields into one JSONObject. It wraps the object in a HashMap
 * under "param" and passes it, with the context, target object and responceMethod, to
 * WebServiceUtility. The enum's statusMessage picks its message from the stored code.
 */
package com.sytario.android.careerpoint.services;

import android.content.Context;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class GetFreeTestTakenByUserMethods {
    public enum MESSAGE_FLAG {
        USER_AUTHENTICAED_FLAG(1), USER_NOT_AUTHENTICAED_FLAG(2), INACTIVE_USER_FLAG(3);
        private final int msgCode;

        MESSAGE_FLAG(int msgCode) {
            this.msgCode = msgCode;
        }

        public String statusMessage() {
            String msg = "User Not Authenticated, either Password or email is incorrect";

            // INACTIVE_USER_FLAG carries code 3, so it skips the first two branches and gets
            // Inactive user.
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

       public void init(Context context, Object targetObject, String userId,String responceMethod) {
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("action", "getFreeTestTakenByUser");
            // The key is User_id with a lower-case d, unlike the User_Id key used by other
            // requests in this package, so keep the spelling as written when editing.
            jsonObj.put("User_id", userId);
            jsonObj.put("API_KEY", "YOUR_API_KEY");
            jsonObj.put("ACCESS_KEY", "YOUR_ACCESS_KEY");
            jsonObj.put("API_USERNAME", "YOUR_API_USERNAME");
            jsonObj.put("API_PASSWORD", "YOUR_API_PASSWORD");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HashMap<String, Object> data = new HashMap<String, Object>();
        data.put("param", jsonObj);
        WebServiceUtility.makeCallToWebService(context, targetObject, data, responceMethod);
    }
}
