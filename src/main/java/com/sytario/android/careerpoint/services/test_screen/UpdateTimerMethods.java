/*
 * Builds an updateTimer request that reports the time left on a test and sends it through
 * WebServiceUtility. init puts the action name, the test id, the Time_Left value and four fixed
 * API credential strings into a JSONObject. It wraps the object under "param" in a map and passes
 * that map with the caller's context, fragment object and response string to makeCallToWebService.
 * The nested MESSAGE_FLAG enum maps codes 1 to 3 to status text and is not used by init.
 */
package com.sytario.android.careerpoint.services.test_screen;

import android.content.Context;

import com.sytario.android.careerpoint.services.AppConstants;
import com.sytario.android.careerpoint.services.WebServiceUtility;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateTimerMethods {

    public void init(Context context,
                     Object fragmentObject,
                     String given_testid,
                     String timeLeft,
                     String response) {
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("action", AppConstants.METHOD_LIST.updateTimer.getMethodName());
            jsonObj.put("Given_TestID", given_testid);
            // The time left is forwarded as the caller's string, with no parsing or range check; a
            // null value drops the key.
            jsonObj.put("Time_Left", timeLeft);
            jsonObj.put("API_KEY", "YOUR_API_KEY");
            jsonObj.put("ACCESS_KEY", "YOUR_ACCESS_KEY");
            jsonObj.put("API_USERNAME", "YOUR_API_USERNAME");
            jsonObj.put("API_PASSWORD", "YOUR_API_PASSWORD");
        } catch (JSONException e) {
            // A failure is only printed, and the request below still goes out.
            e.printStackTrace();
        }
        HashMap<String, Object> data = new HashMap();
        data.put("param", jsonObj);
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
         * The code 2 selects the "Not Authenticated..." text. Each of the three codes matches one
         * branch, so the initial message never survives.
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
