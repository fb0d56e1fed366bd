/*
 * Builds the getTotalCompletedTestForAllPackages request for one user id, wraps it under the form
 * key "param" and posts it with WebServiceUtility's default response method.
 */
package com.sytario.android.careerpoint.services;

import android.content.Context;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks which packages hold a test the user has completed: the answer is an array of {"Package_id"},
 * "-" for a package with none. It reaches the target's onDataResponseFromService.
 */
public class GetTotalCompletedTestForAllPackackages {

	public void init(Context context, Object targetObject, String userId) {
		JSONObject jsonObj = new JSONObject();
		try {
			jsonObj.put("action", AppConstants.METHOD_LIST.getTotalCompletedTestForAllPackages.getMethodName());
			jsonObj.put("User_Id", userId);
			jsonObj.put("API_KEY", "YOUR_API_KEY");
			jsonObj.put("ACCESS_KEY", "YOUR_ACCESS_KEY");
			jsonObj.put("API_USERNAME", "YOUR_API_USERNAME");
			jsonObj.put("API_PASSWORD", "YOUR_API_PASSWORD");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		HashMap<String, Object> data = new HashMap<String, Object>();
		data.put("param", jsonObj);
		// No method name is passed, so the answer goes to onDataResponseFromService and a failure
		// goes to onErrorServiceCallback, each taking one RequestData.
		WebServiceUtility.makeCallToWebService(context, targetObject, data);
	}
}
