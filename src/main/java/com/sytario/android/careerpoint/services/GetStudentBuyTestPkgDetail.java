/*
 * Sends the request named by METHOD_LIST.getStudentBuyTestPkgDetail through three init overloads.
 * Each overload builds a JSONObject with the user ID, Status "2", a fixed "311" school value and
 * the four fixed credential entries. Each wraps the object under "param" in a HashMap and calls
 * WebServiceUtility.makeCallToWebService. They differ in the child_app value, in the school key
 * names and in whether a response name is passed on. MESSAGE_FLAG maps three codes to status
 * texts.
 */
package com.sytario.android.careerpoint.services;

import android.content.Context;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class GetStudentBuyTestPkgDetail {
    /**
     * Enum of message code and respective messages
     */
    public enum MESSAGE_FLAG {
        /**
         * Codes 1 to 3, turned into text by statusMessage.
         */
        USER_AUTHENTICAED_FLAG(1),
        USER_NOT_AUTHENTICAED_FLAG(2),
        INACTIVE_USER_FLAG(3);

        /**
         * Final; set only by the constructor.
         */
        private final int msgCode;

        public String statusMessage() {
            // INACTIVE_USER_FLAG holds 3, so it returns "Inactive user".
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
            // Called once for each constant.
            msgCode = inputCode;
        }
    }

    /**
     * Sends child_app taken from the Childapp argument.
     */
    public void init(Context context, Object targetObject, String userID, String stuSchoolID, String Childapp, Boolean flag) {

        JSONObject jsonObj = new JSONObject();
        try {
            // All three overloads share this action name.
            jsonObj.put("action", AppConstants.METHOD_LIST.getStudentBuyTestPkgDetail.getMethodName());
            jsonObj.put("User_Id", userID);
            // Status is always the string "2" in every overload, not a number.
            jsonObj.put("Status", "2");
            jsonObj.put("stu_school_id", "311");
            jsonObj.put("API_KEY", "YOUR_API_KEY");
            jsonObj.put("ACCESS_KEY", "YOUR_ACCESS_KEY");
            jsonObj.put("API_USERNAME", "YOUR_API_USERNAME");
            jsonObj.put("API_PASSWORD", "YOUR_API_PASSWORD");

            // Put after the credentials; a null Childapp removes the key under org.json.
            jsonObj.put("child_app", Childapp);
        } catch (JSONException e) {
            // Printed only; the request is still sent.
            e.printStackTrace();
        }

        HashMap<String, Object> data = new HashMap<>();
        data.put("param", jsonObj);

        // The three-argument call, so no response name is passed.
        WebServiceUtility.makeCallToWebService(context, targetObject, data);
    }

    /**
     * The same body as the overload above, but without a child_app entry.
     */
    public void init(Context context, Object targetObject, String userID, String stuSchoolID) {

        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("action", AppConstants.METHOD_LIST.getStudentBuyTestPkgDetail.getMethodName());
            jsonObj.put("User_Id", userID);
            jsonObj.put("Status", "2");
            // Lower-case "stu_school_id" carries the fixed "311" here.
            jsonObj.put("stu_school_id", "311");
            jsonObj.put("API_KEY", "YOUR_API_KEY");
            jsonObj.put("ACCESS_KEY", "YOUR_ACCESS_KEY");
            jsonObj.put("API_USERNAME", "YOUR_API_USERNAME");
            jsonObj.put("API_PASSWORD", "YOUR_API_PASSWORD");
        } catch (JSONException e) {
            // Printed only; the send below still runs.
            e.printStackTrace();
        }

        HashMap<String, Object> data = new HashMap<>();
        data.put("param", jsonObj);

        // Also uses the form that takes no response name.
        WebServiceUtility.makeCallToWebService(context, targetObject, data);
    }

    /**
     * The only overload that forwards a response name.
     */
    public void init(Context context, Object targetObject, String userID,String stuSchoolID, String responseMethod) {

        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("action", AppConstants.METHOD_LIST.getStudentBuyTestPkgDetail.getMethodName());
            jsonObj.put("User_Id", userID);
            // The caller's stuSchoolID goes under capitalised "Stu_school_id", which differs from
            // the lower-case key used above.
            jsonObj.put("Stu_school_id", stuSchoolID);
            jsonObj.put("Status", "2");
            // Here the fixed "311" moves to a separate "school_id" key.
            jsonObj.put("school_id", "311");
            // child_app is a fixed string in this overload, not an argument.
            jsonObj.put("child_app", "YOUR_CHILD_APP");

            jsonObj.put("API_KEY", "YOUR_API_KEY");
            jsonObj.put("ACCESS_KEY", "YOUR_ACCESS_KEY");
            jsonObj.put("API_USERNAME", "YOUR_API_USERNAME");
            jsonObj.put("API_PASSWORD", "YOUR_API_PASSWORD");

        } catch (JSONException e) {
            // The failure is printed and the request proceeds.
            e.printStackTrace();
        }

        HashMap<String, Object> data = new HashMap<>();
        data.put("param", jsonObj);

        // responseMethod is forwarded as the last argument.
        WebServiceUtility.makeCallToWebService(context, targetObject, data, responseMethod);
    }



}
