/*
 * Sends the getDownloadImagePathByTestId request for one test id. init writes the action name as a
 * literal rather than taking it from AppConstants, then adds TestID and the four credential
 * fields. It wraps the JSON under "param" and calls the four-argument makeCallToWebService with
 * the caller-supplied response method name. The nested enum maps codes 1 to 3 onto status
 * messages.
 */
package com.sytario.android.careerpoint.services;

import android.content.Context;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class GetDownloadImagePathByTestIdMethods {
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


	public void init(Context context, Object targetObject,
			String TestID, String getDownloadImagePathByTestIdResponceMethod) {
		JSONObject jsonObj = new JSONObject();
		try{
			jsonObj.put("action", "getDownloadImagePathByTestId");
			jsonObj.put("TestID", TestID);
			jsonObj.put("API_KEY", "YOUR_API_KEY");
			jsonObj.put("ACCESS_KEY", "YOUR_ACCESS_KEY");
			jsonObj.put("API_USERNAME", "YOUR_API_USERNAME");
			jsonObj.put("API_PASSWORD", "YOUR_API_PASSWORD");
			}catch(JSONException e){
				e.printStackTrace();
			}
			HashMap<String, Object> data = new HashMap<String, Object>();
			data.put("param", jsonObj);
			WebServiceUtility.makeCallToWebService(context, targetObject, data,getDownloadImagePathByTestIdResponceMethod);    	
	}

}
