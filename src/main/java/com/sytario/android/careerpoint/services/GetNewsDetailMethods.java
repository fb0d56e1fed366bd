/*
 * Requests news details for a fixed school. init takes no request values from the caller, because
 * the action, credentials, school_id and child_app are all constants. Every call therefore sends
 * the same JSON, wrapped under "param" and passed with the context, target object and
 * responseMethod to WebServiceUtility. The nested enum maps codes 1 to 3 onto status messages.
 */
package com.sytario.android.careerpoint.services;

import android.content.Context;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class GetNewsDetailMethods {
	public enum MESSAGE_FLAG {
		USER_AUTHENTICAED_FLAG(1), USER_NOT_AUTHENTICAED_FLAG(2), INACTIVE_USER_FLAG(3);
		private final int msgCode;
		MESSAGE_FLAG(int msgCode) {
			this.msgCode = msgCode;
		}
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


	public void init(Context context, Object targetObject,String responseMethod) {
			JSONObject jsonObj = new JSONObject();
			try {
	            jsonObj.put("action", "getNewsDetailForSchool");
	            jsonObj.put("API_KEY", "YOUR_API_KEY");
	            jsonObj.put("ACCESS_KEY", "YOUR_ACCESS_KEY");
	            jsonObj.put("API_USERNAME", "YOUR_API_USERNAME");
	            jsonObj.put("API_PASSWORD", "YOUR_API_PASSWORD");
	            // school_id is put as a fixed string rather than a number and is the same on every
	            // call, so asking about a different school needs a change here.
	            jsonObj.put("school_id", "311");
	            jsonObj.put("child_app","POINTCAREERJEE");
	        } catch (JSONException e) {
	            e.printStackTrace();
	        }
	        HashMap<String, Object> data = new HashMap<String, Object>();
	        data.put("param", jsonObj);
	        WebServiceUtility.makeCallToWebService(context, targetObject, data, responseMethod);

	}

}
