/*
 * Sends the request named by METHOD_LIST.getResultQuestionsWise. init fills a JSONObject with the
 * test ID, user ID, student school ID and four fixed credential entries. It places the object in a
 * HashMap under "param" and passes that map, the context, the target object and the response name
 * to WebServiceUtility.makeCallToWebService. MESSAGE_FLAG holds three codes with matching status
 * texts.
 */
package com.sytario.android.careerpoint.services;

import android.content.Context;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class GetResultQuestionsWiseMethod {

    /**
     * Enum of message code and respective messages
     */
    public enum MESSAGE_FLAG {
        /**
         * Codes 1, 2 and 3 in declaration order; each selects one branch of statusMessage.
         */
        USER_AUTHENTICAED_FLAG(1),
        USER_NOT_AUTHENTICAED_FLAG(2),
        INACTIVE_USER_FLAG(3);

        /**
         * Fixed for the life of each constant.
         */
        private final int msgCode;

        public String statusMessage() {
            // A code of 2 returns the "Not Authenticated..." sentence that ends with a period.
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
     * The last string is only forwarded to makeCallToWebService and is not part of the JSON.
     */
    public void init(Context context, Object targetObject, String testID, String userID,String stusschoolId, String ResultQuestionWiseResponse) {

        JSONObject jsonObj = new JSONObject();
        try {
            // The action name is shared through AppConstants.METHOD_LIST.
            jsonObj.put("action", AppConstants.METHOD_LIST.getResultQuestionsWise.getMethodName());
            // org.json drops a key whose value is null, so a null testID leaves out
            // "Given_TestID".
            jsonObj.put("Given_TestID", testID);
            jsonObj.put("User_Id", userID);
            jsonObj.put("Stu_school_id", stusschoolId);
            jsonObj.put("API_KEY", "YOUR_API_KEY");
            jsonObj.put("ACCESS_KEY", "YOUR_ACCESS_KEY");
            jsonObj.put("API_USERNAME", "YOUR_API_USERNAME");
            jsonObj.put("API_PASSWORD", "YOUR_API_PASSWORD");
        } catch (JSONException e) {
            // Printing is the only handling, so execution continues to the send.
            e.printStackTrace();
        }

        HashMap<String, Object> data = new HashMap<>();
        // Wraps the JSON under the single key "param".
        data.put("param", jsonObj);

        // The map is built in full before this call.
        WebServiceUtility.makeCallToWebService(context, targetObject, data, ResultQuestionWiseResponse);
    }

}
