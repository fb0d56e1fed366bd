/*
 * Sends the request named by METHOD_LIST.getResultOverallSummary. init places the test ID, user
 * ID, student school ID and the four fixed API credential entries in one JSONObject. The object is
 * wrapped as "param" in a HashMap and sent through WebServiceUtility.makeCallToWebService along
 * with the context, target object and response name. MESSAGE_FLAG is a small code-to-text table.
 */
package com.sytario.android.careerpoint.services;

import android.content.Context;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class GetResultOverallSummaryMethod {

    /**
     * Enum of message code and respective messages
     */
    public enum MESSAGE_FLAG {
        /**
         * USER_AUTHENTICAED_FLAG holds 1, so statusMessage returns "User Authenticated".
         */
        USER_AUTHENTICAED_FLAG(1),
        USER_NOT_AUTHENTICAED_FLAG(2),
        INACTIVE_USER_FLAG(3);

        /**
         * Final, so the code fixed at construction is the one statusMessage always reads.
         */
        private final int msgCode;

        public String statusMessage() {
            // The choice is made on the integer code, with a default text for any other number.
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
            // Stores the code passed in each constant's declaration.
            msgCode = inputCode;
        }
    }

    /**
     * resultOverallSummaryResponse goes straight to makeCallToWebService; testID, userID and
     * stusschoolId become fields.
     */
    public void init(Context context, Object targetObject, String testID, String userID,String stusschoolId, String resultOverallSummaryResponse) {

        JSONObject jsonObj = new JSONObject();
        try {
            // The action value identifies the operation and is taken from METHOD_LIST.
            jsonObj.put("action", AppConstants.METHOD_LIST.getResultOverallSummary.getMethodName());
            // A null ID removes its key under org.json, so the server would receive no such field.
            jsonObj.put("Given_TestID", testID);
            jsonObj.put("User_Id", userID);
            jsonObj.put("Stu_school_id", stusschoolId);
            jsonObj.put("API_KEY", "YOUR_API_KEY");
            jsonObj.put("ACCESS_KEY", "YOUR_ACCESS_KEY");
            jsonObj.put("API_USERNAME", "YOUR_API_USERNAME");
            jsonObj.put("API_PASSWORD", "YOUR_API_PASSWORD");
        } catch (JSONException e) {
            // The failure is printed and ignored, and the request is still made.
            e.printStackTrace();
        }

        HashMap<String, Object> data = new HashMap<>();
        // Only the "param" entry is placed in the map.
        data.put("param", jsonObj);

        // Hands everything to the shared web-service helper.
        WebServiceUtility.makeCallToWebService(context, targetObject, data, resultOverallSummaryResponse);
    }

}
