/*
 * Sends a request with the literal action "getStudentDetail" for one user. init puts the user ID
 * and four fixed credential entries into a JSONObject. It wraps the object under "param" in a
 * HashMap and passes the map, context, target object and response name to
 * WebServiceUtility.makeCallToWebService. MESSAGE_FLAG pairs three codes with status texts.
 */
package com.sytario.android.careerpoint.services;

import android.content.Context;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class GetStudentDetailsMethods {

    /**
     * Enum of message code and respective messages
     */
    public enum MESSAGE_FLAG {
        /**
         * Codes 1 to 3 in declaration order.
         */
        USER_AUTHENTICAED_FLAG(1),
        USER_NOT_AUTHENTICAED_FLAG(2),
        INACTIVE_USER_FLAG(3);

        /**
         * Final, so each constant keeps the code it was built with.
         */
        private final int msgCode;

        public String statusMessage() {
            // Code 1 returns "User Authenticated", and code 3 returns "Inactive user".
            switch (this.msgCode) {
                case 1:
                    return "User Authenticated";
                case 2:
                    return "Not Authenticated, either Password or email is incorrect.";
                case 3:
                    return "Inactive user";
                default:
                    return "User Not Authenticated, either Password or email is incorrect";
            }
        }

        public int getMsgCode() {
            return this.msgCode;
        }

        /**
         * Constructor sets the message code
         *
         * @param inputCode int
         */
        MESSAGE_FLAG(int inputCode) {
            // Runs once per constant at enum load.
            msgCode = inputCode;
        }
    }

    /**
     * userId becomes the only request field; responceMethod is forwarded unchanged.
     */
    public void init(Context context, Object targetObject, String userId, String responceMethod) {

        JSONObject jsonObj = new JSONObject();
        try {
            // A literal action rather than one read from METHOD_LIST.
            jsonObj.put("action", "getStudentDetail");
            // The key is lower-case "user_id", unlike "User_Id" in the other requests; a null
            // userId removes it.
            jsonObj.put("user_id", userId);
            jsonObj.put("API_KEY", "YOUR_API_KEY");
            jsonObj.put("ACCESS_KEY", "YOUR_ACCESS_KEY");
            jsonObj.put("API_USERNAME", "YOUR_API_USERNAME");
            jsonObj.put("API_PASSWORD", "YOUR_API_PASSWORD");
        } catch (JSONException e) {
            // Only printed, and the call still goes ahead.
            e.printStackTrace();
        }

        HashMap<String, Object> data = new HashMap<>();
        // The JSON body travels as the single "param" entry.
        data.put("param", jsonObj);

        // Hands the request to the shared helper.
        WebServiceUtility.makeCallToWebService(context, targetObject, data, responceMethod);
    }

}
