/*
 * Builds a submitTest request and sends it through WebServiceUtility. init puts the action name,
 * the test id, a question id and a question time into a JSONObject, along with four fixed API
 * credential strings. It wraps the object under "param" in a map and passes it with the caller's
 * context, fragment object and response string to makeCallToWebService. The nested MESSAGE_FLAG
 * enum maps codes 1 to 3 to status text and is not used by init.
 */
package com.sytario.android.careerpoint.services.test_screen;

import android.content.Context;

import com.sytario.android.careerpoint.services.AppConstants;
import com.sytario.android.careerpoint.services.WebServiceUtility;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class SubmitTestMethods {

    public void init(Context context,
                     Object fragmentObject,
                     String given_testid,
                     int given_question_id,
                     int question_time,
                     String response) {
        JSONObject jsonObj = new JSONObject();
        try {

            jsonObj.put("action", AppConstants.METHOD_LIST.submitTest.getMethodName());
            jsonObj.put("Given_TestID", given_testid);
            // The question id and time are ints, so they go out as JSON numbers, not strings: an
            // id of 42 is written as 42, not "42". The other request builders send these same keys
            // as strings.
            jsonObj.put("Given_Question_id", given_question_id);
            jsonObj.put("Question_Time", question_time);
            jsonObj.put("API_KEY", "YOUR_API_KEY");
            jsonObj.put("ACCESS_KEY", "YOUR_ACCESS_KEY");
            jsonObj.put("API_USERNAME", "YOUR_API_USERNAME");
            jsonObj.put("API_PASSWORD", "YOUR_API_PASSWORD");
        } catch (JSONException e) {
            // Errors while filling the object are only printed, and the request is still sent
            // below.
            e.printStackTrace();
        }
        HashMap<String, Object> data = new HashMap();
        data.put("param", jsonObj);
        // The last argument is named response here but fills the same slot that the other builders
        // call responseMethod.
        WebServiceUtility.makeCallToWebService(context, fragmentObject, data, response);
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
         * The code 1 matches the first test and yields "User Authenticated". Because all three
         * constants match a branch, the opening message is replaced in every case.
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
