/*
 * Asks the web service for the detail of one partner package. init builds a JSONObject with the
 * action from AppConstants, the package id and four credential fields, then wraps it under
 * "param". It uses the three-argument makeCallToWebService, so no response method name is passed.
 * The nested enum maps codes 1 to 3 onto status messages.
 */
package com.sytario.android.careerpoint.services;

import android.content.Context;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class GetPartnerPackageDetailMethods {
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
			int userId,int pkgId) {
		JSONObject jsonObj = new JSONObject();
		try{
			jsonObj.put("action", AppConstants.METHOD_LIST.getPartnerPackageDetail.getMethodName());
			// pkgId is put as an int, so it goes into the JSON as a number, not a string, under
			// the key Package_id.
			jsonObj.put("Package_id",pkgId);
						
			jsonObj.put("API_KEY", "YOUR_API_KEY");
			jsonObj.put("ACCESS_KEY", "YOUR_ACCESS_KEY");
			jsonObj.put("API_USERNAME", "YOUR_API_USERNAME");
			jsonObj.put("API_PASSWORD", "YOUR_API_PASSWORD");
			}catch(JSONException e){
				e.printStackTrace();
			}
			HashMap<String, Object> data = new HashMap<String, Object>();
			data.put("param", jsonObj);
			WebServiceUtility.makeCallToWebService(context, targetObject, data);
	}

}
