/*
 * Requests the content detail of a partner package for one user, duration and directory. init
 * writes the four int ids as JSON numbers and adds the action from AppConstants and four
 * credential fields. It wraps the object under "param" and passes it to the three-argument
 * makeCallToWebService. The enum maps codes 1 to 3 onto status messages.
 */
package com.sytario.android.careerpoint.services;

import android.content.Context;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class GetPartnerPkgContentDetailMethods {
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
			int userId,int pkgId,int durationId,int directoryId) {
		JSONObject jsonObj = new JSONObject();
		try{
			jsonObj.put("action", AppConstants.METHOD_LIST.getPartnerPkgContentDetail.getMethodName());
			// The four ids are sent under User_Id, Pkg_Id, Duration_id and Directory_id. Their
			// casing differs from key to key and is kept exactly as written.
			jsonObj.put("User_Id",userId);
			jsonObj.put("Pkg_Id",pkgId);
			jsonObj.put("Duration_id",durationId);
			jsonObj.put("Directory_id",directoryId);
						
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
