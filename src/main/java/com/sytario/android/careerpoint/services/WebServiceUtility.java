/*
 * Each call runs one AsyncTask: doInBackground form-encodes the data map and POSTs it, and
 * onPostExecute picks the callback by outcome. The callback is found by reflection, so the target
 * needs a public method under the chosen name that takes one RequestData; a missing method is only
 * logged. Nothing is kept between calls, and each call reads the service address again.
 */
package com.sytario.android.careerpoint.services;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.lht.cmlibrary.RequestData;
import com.sytario.android.careerpoint.R;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * Posts a request to the institute's web service (the address is the service_url setting) off the main
 * thread, then hands the answer to the named public method of the target on the main thread.
 */
public class WebServiceUtility {

	private static final String DEFAULT_RESPONSE_METHOD = "onDataResponseFromService";
	/**
	 * Receives a RequestData built from an empty answer whenever the request throws or the server
	 * answers with anything but HTTP 200.
	 */
	private static final String ERROR_METHOD = "onErrorServiceCallback";

	public static void makeCallToWebService(Context context, Object target, HashMap<String, Object> data) {
		makeCallToWebService(context, target, data, DEFAULT_RESPONSE_METHOD);
	}

	public static void makeCallToWebService(Context context, final Object target, final HashMap<String, Object> data,
			final String responseMethod) {
		// Read here on the calling thread before the task starts, so the background step needs no
		// Context.
		final String serviceUrl = context.getResources().getString(R.string.service_url);
		new AsyncTask<Void, Void, String>() {
			@Override
			protected String doInBackground(Void... params) {
				try {
					return post(serviceUrl, data);
				} catch (Exception e) {
					Log.e("WebServiceUtility", "request failed: " + e);
					return null;
				}
			}

			@Override
			protected void onPostExecute(String answer) {
				if (answer != null) {
					// A null responseMethod falls back to onDataResponseFromService, so null and
					// the three-argument overload behave alike.
					deliver(target, responseMethod == null ? DEFAULT_RESPONSE_METHOD : responseMethod, answer);
				} else {
					deliver(target, ERROR_METHOD, "");
				}
			}
		}.execute();
	}

	private static String post(String serviceUrl, HashMap<String, Object> data) throws Exception {
		StringBuilder body = new StringBuilder();
		// Each entry becomes key=value, URL-encoded as UTF-8 and joined by '&'; the JSON object
		// goes through String.valueOf, so {"a":"b"} under "param" is sent as
		// param=%7B%22a%22%3A%22b%22%7D.
		for (Map.Entry<String, Object> entry : data.entrySet()) {
			if (body.length() > 0) {
				body.append('&');
			}
			body.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
					.append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
		}
		HttpURLConnection connection = (HttpURLConnection) new URL(serviceUrl).openConnection();
		// Connecting may take up to 15 s and reading up to 30 s; hitting either limit throws,
		// which leads to the error callback.
		connection.setConnectTimeout(15000);
		connection.setReadTimeout(30000);
		connection.setDoOutput(true);
		connection.setRequestMethod("POST");
		connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
		OutputStream out = connection.getOutputStream();
		out.write(body.toString().getBytes("UTF-8"));
		out.close();
		if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
			throw new Exception("HTTP " + connection.getResponseCode());
		}
		InputStream in = connection.getInputStream();
		ByteArrayOutputStream text = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int read;
		while ((read = in.read(buffer)) != -1) {
			text.write(buffer, 0, read);
		}
		in.close();
		connection.disconnect();
		return text.toString("UTF-8");
	}

	private static void deliver(Object target, String methodName, String answer) {
		Method method;
		try {
			// getMethod finds only public methods, inherited ones included, whose single parameter
			// is exactly RequestData.
			method = target.getClass().getMethod(methodName, RequestData.class);
		} catch (NoSuchMethodException e) {
			Log.e("WebServiceUtility", target.getClass().getName() + " has no method " + methodName);
			return;
		}
		try {
			method.invoke(target, new RequestData(answer));
		} catch (Exception e) {
			// An exception thrown inside the callback is rethrown unchecked on the main thread; it
			// is not sent to the error method.
			throw new RuntimeException("Response method " + methodName + " failed", e);
		}
	}
}
