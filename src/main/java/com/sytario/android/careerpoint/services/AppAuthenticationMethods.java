/*
 * Builds the appAuthentication request as one JSON object, wraps it under the single form key
 * "param" and posts it through WebServiceUtility, which later calls the target's method named by
 * responseMethod on the main thread.
 */
package com.sytario.android.careerpoint.services;

import android.content.Context;
import android.telephony.TelephonyManager;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends the SD-card online activation request: the activation key and this device's id. The service
 * answers {"bool","msg","authKey"} to the named response method of the target.
 */
public class AppAuthenticationMethods {

	public void init(Context context, Object targetObject, String activationKey, String responseMethod) {
		TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		JSONObject jsonObj = new JSONObject();
		try {
			jsonObj.put("action", AppConstants.METHOD_LIST.appAuthentication.getMethodName());
			jsonObj.put("activation_key", activationKey);
			// getDeviceId needs the phone-state permission; without it the platform throws before
			// any request is sent.
			jsonObj.put("device_id", telephonyManager.getDeviceId());
			jsonObj.put("API_KEY", "YOUR_API_KEY");
			jsonObj.put("ACCESS_KEY", "YOUR_ACCESS_KEY");
			jsonObj.put("API_USERNAME", "YOUR_API_USERNAME");
			jsonObj.put("API_PASSWORD", "YOUR_API_PASSWORD");
		} catch (JSONException e) {
			e.printStackTrace();
		}

		HashMap<String, Object> data = new HashMap<String, Object>();
		data.put("param", jsonObj);
		WebServiceUtility.makeCallToWebService(context, targetObject, data, responseMethod);
	}
}
