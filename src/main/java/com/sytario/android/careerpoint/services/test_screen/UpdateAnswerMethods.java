/*
 * Builds an updateAnswer request that records one chosen option for a question and names the next
 * question, then sends it through WebServiceUtility. init writes the action name, the test id, the
 * question id, the answer id, the option serial, the question time and the next question id into a
 * JSONObject with four fixed API credential strings. It wraps the object under "param" in a map
 * and calls makeCallToWebService with the caller's context, fragment object and response string.
 * The nested MESSAGE_FLAG enum maps codes 1 to 3 to status text and is not used by init.
 */
package com.sytario.android.careerpoint.services.test_screen;

import android.content.Context;

import com.sytario.android.careerpoint.services.AppConstants;
import com.sytario.android.careerpoint.services.WebServiceUtility;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateAnswerMethods {

        public void init(Context context,
                         Object fragmentObject,
                         String given_testid,
                         int given_question_id,
                         int given_answer_id,
                         int given_option_sno,
                         int question_time,
                         int next_given_question_id,
                         String response) {
            JSONObject jsonObj = new JSONObject();
            try {
                jsonObj.put("action", AppConstants.METHOD_LIST.updateAnswer.getMethodName());
                jsonObj.put("Given_TestID", given_testid);
                // Every id and the time are ints and become JSON numbers. For example, question 7,
                // answer 15, option 2, time 30 and next question 8 are sent as 7, 15, 2, 30 and 8,
                // with no quotes. Only Given_TestID stays a string.
                jsonObj.put("Given_Question_id", given_question_id);
                jsonObj.put("Given_Answer_id", given_answer_id);
                jsonObj.put("Given_Option_sno", given_option_sno);
                jsonObj.put("Question_Time", question_time);
                jsonObj.put("Next_Given_Question_id", next_given_question_id);
                jsonObj.put("API_KEY", "YOUR_API_KEY");
                jsonObj.put("ACCESS_KEY", "YOUR_ACCESS_KEY");
                jsonObj.put("API_USERNAME", "YOUR_API_USERNAME");
                jsonObj.put("API_PASSWORD", "YOUR_API_PASSWORD");
            } catch (JSONException e) {
                // A JSONException is only printed, and the request is still sent below with the
                // keys added up to the failing put.
                e.printStackTrace();
            }
            HashMap<String, Object> data = new HashMap();
            // The single map entry "param" carries the whole JSON body to WebServiceUtility.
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
             * For code 3, the checks for 1 and 2 fail and "Inactive user" is returned. Since each
             * constant matches a branch, the starting text is always replaced.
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
