/*
 * Logs a student in. init reads the stored user name and password from StudentInfo and adds them
 * to a JSONObject with the action name from AppConstants.METHOD_LIST, fixed credential fields and
 * fixed school_id and child_app values. It then passes the JSON under "param" to
 * WebServiceUtility. MESSAGE_FLAG turns codes 1 to 3 into texts.
 */
package com.sytario.android.careerpoint.services;

import android.content.Context;

import com.sytario.android.utils.StudentInfo;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class StudentLoginAuthenticationMethods {
	
	public void init(Context context, Object targetObject) {
		JSONObject jsonObj = new JSONObject();
		
		try {
			jsonObj.put("action",AppConstants.METHOD_LIST.studentLoginAuthenticationFromInstituteApp.getMethodName());
			// The name and password are read at call time, so StudentInfo must hold them before
			// init runs. A null from either getter drops that key from the request.
			jsonObj.put("studentUserName", StudentInfo.getSTUDENT_USER_NAME());
			jsonObj.put("studentPassword", StudentInfo.getSTUDENT_PASSWORD());
			jsonObj.put("API_KEY","YOUR_API_KEY");
			jsonObj.put("ACCESS_KEY","YOUR_ACCESS_KEY");
			jsonObj.put("API_USERNAME","YOUR_API_USERNAME");	
			jsonObj.put("API_PASSWORD","YOUR_API_PASSWORD");
			jsonObj.put("school_id","311");
			jsonObj.put("child_app","POINTCAREERJEE");
			
		} catch (JSONException e) {	
			e.printStackTrace();		
		}
			
		HashMap<String, Object> data = new HashMap<String, Object>();		   			
		data.put("param",jsonObj);   
		// This call passes only the context, target object and data, with no response method name.
		WebServiceUtility.makeCallToWebService(context,  targetObject, data);
	}
	
	public enum MESSAGE_FLAG{
		
		USER_AUTHENTICAED_FLAG(1), USER_NOT_AUTHENTICAED_FLAG(2), INACTIVE_USER_FLAG(3);
		
		
		private final int msgCode;	
		
		public String statusMessage(){
			String msg = "User Not Authenticated, either Password or email is incorrect";						
		 if(msgCode == 1)
		     msg = "User Authenticated";
		 else if(msgCode == 2)
			 msg = "Not Authenticated, either Password or email is incorrect.";
		 else if(msgCode == 3)
			 msg = "Inactive user";
				
			return msg;
		}				 

		public int getMsgCode() {
			return msgCode;
		}
				
		MESSAGE_FLAG(int msgCode){
			this.msgCode = msgCode;
		}				
	}
}
