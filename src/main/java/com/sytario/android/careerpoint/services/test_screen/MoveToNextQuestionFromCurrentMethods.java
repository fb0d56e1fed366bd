/*
 * Builds a moveToNextQuestionFromCurrent request and sends it through WebServiceUtility. init puts
 * the action name from AppConstants.METHOD_LIST, the test id, the current question id, the
 * question time and the next question id into a JSONObject, along with four fixed API_KEY,
 * ACCESS_KEY, API_USERNAME and API_PASSWORD strings. It logs the values, wraps the object under
 * "param" in a map, and passes that map to makeCallToWebService together with the caller's
 * context, fragment object and response-method string. The nested MESSAGE_FLAG enum turns status
 * codes 1 to 3 into text; init does not use it.
 */
package com.sytario.android.careerpoint.services.test_screen;

import android.content.Context;
import android.util.Log;

import com.sytario.android.careerpoint.services.AppConstants;
import com.sytario.android.careerpoint.services.WebServiceUtility;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class MoveToNextQuestionFromCurrentMethods {

    public void init(Context context,
                     Object fragmentObject,
                     String given_testid,
                     String given_question_id,
                     String question_time,
                     String next_given_question_id,
                     String responseMethod) {
        JSONObject jsonObj = new JSONObject();
        // If a put throws, the stack trace is printed and control falls through, so the request
        // below is still sent with only the keys added before the failure.
        try {
            jsonObj.put("action", AppConstants.METHOD_LIST.moveToNextQuestionFromCurrent.getMethodName());
            // All four values are sent as JSON strings, exactly as the caller passed them; with
            // org.json, a null argument removes the key instead of storing null.
            jsonObj.put("Given_TestID", given_testid);
            jsonObj.put("Given_Question_id", given_question_id);
            jsonObj.put("Question_Time", question_time);
            jsonObj.put("Next_Given_Question_id", next_given_question_id);
            jsonObj.put("API_KEY", "YOUR_API_KEY");
            jsonObj.put("ACCESS_KEY", "YOUR_ACCESS_KEY");
            jsonObj.put("API_USERNAME", "YOUR_API_USERNAME");
            jsonObj.put("API_PASSWORD", "YOUR_API_PASSWORD");
            // Each value is logged under a tag named after its JSON key; the four fixed credential
            // fields are not logged.
            Log.i("action", AppConstants.METHOD_LIST.moveToNextQuestionFromCurrent.getMethodName());
            Log.i("Given_TestID", given_testid);
            Log.i("Given_Question_id", given_question_id);
            Log.i("Question_Time", question_time);
            Log.i("Next_Given_Question_id", next_given_question_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HashMap<String, Object> data = new HashMap();
        // The server parameters travel as one JSONObject under the single map key "param".
        data.put("param", jsonObj);
        WebServiceUtility.makeCallToWebService(context, fragmentObject, data, responseMethod);

    }

    public enum MESSAGE_FLAG {
        USER_AUTHENTICAED_FLAG(1),
        USER_NOT_AUTHENTICAED_FLAG(2),
        INACTIVE_USER_FLAG(3);

        private final int msgCode;

        MESSAGE_FLAG(int msgCode) {
            this.msgCode = msgCode;
        }

        /**
         * Checks this constant's code against each known code in turn. For INACTIVE_USER_FLAG (3),
         * the tests for 1 and 2 fail and the third sets "Inactive user". Each of the three
         * constants matches one branch, so the opening text is replaced every time.
         */
        public String statusMessage() {
            String msg = "User Not Authenticated, either Password or email is incorrect";
            if (getMsgCode() == USER_AUTHENTICAED_FLAG.getMsgCode()) {
                msg = "User Authenticated";
            } else if (getMsgCode() == USER_NOT_AUTHENTICAED_FLAG.getMsgCode()) {
                msg = "Not Authenticated, either Password or email is incorrect.";
            } else if (getMsgCode() == INACTIVE_USER_FLAG.getMsgCode()) {
                msg = "Inactive user";
            }
            return msg;
        }

        public int getMsgCode() {
            return msgCode;
        }

    }
}
