/*
 * Shows the splash layout, records the device identifier and, on launch, copies SD-card databases
 * once when a key file is present, then opens and closes TempDatabaseHandler. The splash itself
 * only waits: onCreate posts one routing Runnable after SPLASH_TIME whether or not a network is
 * active, and that Runnable picks login or the main screen from the stored student id and then
 * finishes. finish and onDestroy both remove that Runnable, so routing never fires after the
 * splash has gone. The GCM helpers keep their own preference files: RegisterTask saves the
 * registration id and retries on IOException, and getRegistrationId accepts a stored id only for
 * the current app versionCode.
 */
package com.sytario.android.careerpoint.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.sytario.android.careerpoint.R;
import com.sytario.android.careerpoint.activity.adapters.TempDatabaseHandler;
import com.sytario.android.utils.FragmentUtils;
import com.sytario.android.utils.SdCardUtils;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.atomic.AtomicInteger;

public class SplashScreenActivity extends Activity {
	
	
	/**
	 * Resource-string key under which myPref holds the student id; an empty or missing value is
	 * read as "not logged in" by the routing Runnable.
	 */
	private String USER_ID_Key;
	private String mPREFRENCE;
	/**
	 * Read from the "isFirstTime" preference with a default of true; it becomes false only after a
	 * successful SD-card copy.
	 */
	private boolean isFirstTime;
	SharedPreferences myPref;
	SharedPreferences.Editor editor;
		
	
	TextView mDisplay;
	GoogleCloudMessaging gcm;
	AtomicInteger msgId = new AtomicInteger();
	Context context;

	SharedPreferences prefs;

	String regid;

	/**
	 * Used as the name of the preferences file; the key written inside that file is the literal
	 * "GCM_DEVICE_ID", not this field's value.
	 */
	public String GCM_DEVICE_ID = "device_id";
	/**
	 * Likewise a preferences file name; the IMEI is stored under the literal key "DEVICE_IMEI_NO".
	 */
	public String DEVICE_IMEI_NO = "imei_id";
	
	private Handler handler = new Handler();
	/**
	 * Delay in milliseconds between posting the routing Runnable and running it.
	 */
	private static long SPLASH_TIME = 1000;
	

	static final String TAG = "GCMDemo";

	public static final String EXTRA_MESSAGE = "message";
	public static final String PROPERTY_REG_ID = "registration_id";
	private static final String PROPERTY_APP_VERSION = "appVersion";
	private final static int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash_screen);
		
		
		mDisplay = (TextView)findViewById(R.id.tv);
		
		context = this;

		// This local shadows the prefs field, which stays unassigned in this class.
		SharedPreferences prefs = getSharedPreferences(DEVICE_IMEI_NO, 0);
		String Imei = null;
		TelephonyManager tManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		Imei = tManager.getDeviceId();

		SharedPreferences.Editor edit_shared = prefs.edit();
		edit_shared.putString("DEVICE_IMEI_NO", Imei);
		edit_shared.commit();

		Log.v(TAG, "DEVICE_IMEI_NO -" + Imei);

		ConnectivityManager connMgr = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
		// Both branches post the same Runnable after the same delay; being offline only adds a
		// toast, so routing never waits for a network.
		if (networkInfo != null && networkInfo.isConnected()) {
			handler.postDelayed(runnable, SPLASH_TIME);
		} else {

			Toast.makeText(context,
					"No Internet Connectivity on your device", Toast.LENGTH_LONG)
					.show();

			handler.postDelayed(runnable, SPLASH_TIME);
		}
		
		USER_ID_Key = getResources().getString(R.string.Pref_stuID_Key);		
		
		mPREFRENCE = getResources().getString(R.string.MY_PREFRENCE);
		myPref = getSharedPreferences(mPREFRENCE,0);
		isFirstTime = myPref.getBoolean("isFirstTime", true);
		
		editor = myPref.edit();
				
		if(isFirstTime) {
			
			// The copy needs both an external card and a CD.key file in the card path; if either
			// is missing, the flag stays true and the check runs again on the next launch.
			if (FragmentUtils.getIsExternalCardAvailble(this)) {
				File CDKeyFile = new File(FragmentUtils
						.getSdcardPath(this), "CD.key");
				if (CDKeyFile.exists()) {
					
				SdCardUtils.copyDatabases(this);
				
				editor.putBoolean("isFirstTime", false);
				editor.commit();
				
				
			}
		}
			
			
		}
		else {
			
			System.out.println("SD Card Databases Already Copied to Package Folder.");
		
		}
		
		// Runs after the copy step on every launch, so open sees whatever databases the copy
		// placed.
		TempDatabaseHandler mDatabaseHandler = new TempDatabaseHandler(this);
		mDatabaseHandler.open();
		mDatabaseHandler.close();
	

	}
	
	

///////////////////////////////////////////////////////////////////////////////	
	
	
	private void registerInBackground() {
		// Starts a RegisterTask; the registration and its retries all happen inside that task.
		Log.v(TAG, "In register in background method ");
		new RegisterTask().execute(null, null);		
	}
	
	
	class RegisterTask extends AsyncTask<Void, Void, Boolean> {

		@Override
		protected Boolean doInBackground(Void... params) {
			boolean result = false;
			try {

				// A blocking network call, which is why it sits in doInBackground rather than on
				// the UI thread.
				regid = GoogleCloudMessaging.getInstance(context).register(SENDER_ID);

				/* If registration is successfully done */
				SharedPreferences prefs = getSharedPreferences(GCM_DEVICE_ID,
						0);

				SharedPreferences.Editor edit_shared_pref = prefs.edit();
				edit_shared_pref.putString("GCM_DEVICE_ID", regid);
				edit_shared_pref.commit();

				Log.v(TAG, "Arun RegisterTask regid is saved in shared prefrences GCM_DEVICE_ID "
						+ GCM_DEVICE_ID);

			
				Log.v(TAG, "DEvice id  in Register in bacground  " + regid);

				result = true;
			} catch (IOException ex) {
				// On IOException a new RegisterTask is started from the UI thread, where
				// AsyncTask.execute is required to be called; each failure triggers another
				// attempt straight away.
				if(ex!=null)
				ex.getMessage();
				result = false;

				// Retry the registration
				runOnUiThread(new Runnable() {
					public void run() {
						new RegisterTask().execute(null, null);
					}
				});

			}
			Log.v(TAG, "Arun Done");

			return result;

		}

		private static final String SENDER_ID = "YOUR_GCM_SENDER_ID";

		protected void onPostExecute(Boolean resultIsTrue) {

			// Only a successful registration posts the routing Runnable; a failed attempt returns
			// false and relies on the retry.
			if (resultIsTrue) {
				handler.postDelayed(runnable, SPLASH_TIME);

			}
		}

	}

	/**
	 * Returns "" when no id is stored or when the stored versionCode differs from the current one,
	 * so an app update forces registration again. A missing version reads as Integer.MIN_VALUE and
	 * counts as a mismatch.
	 */
	private String getRegistrationId(Context context) {
		Log.v(TAG, "In side getregistration method");
		final SharedPreferences prefs = getGCMPreferences(context);
		String registrationId = prefs.getString(PROPERTY_REG_ID, "");
		if (registrationId.isEmpty()) {
			Log.i(TAG, "Registration not found.");
			return "";
		}
		// A registration ID stored by another app version is treated as missing.
		int registeredVersion = prefs.getInt(PROPERTY_APP_VERSION,
				Integer.MIN_VALUE);
		int currentVersion = getAppVersion(context);
		if (registeredVersion != currentVersion) {
			Log.i(TAG, "App version changed.");
			return "";
		}
		return registrationId;
	}

	/**
	 * A preference file named after the class's simple name, separate from the device_id and
	 * imei_id files.
	 */
	private SharedPreferences getGCMPreferences(Context context) {
		return getSharedPreferences(SplashScreenActivity.class.getSimpleName(),
				Context.MODE_PRIVATE);
	}

	/**
	 * A NameNotFoundException for the app's own package is rethrown unchecked, so callers need no
	 * try block.
	 */
	private static int getAppVersion(Context context) {
		try {
			PackageInfo packageInfo = context.getPackageManager()
					.getPackageInfo(context.getPackageName(), 0);
			return packageInfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			throw new RuntimeException("Could not get package name: " + e);
		}
	}

	/**
	 * Check the device to make sure it has the Google Play Services APK. If it
	 * doesn't, display a dialog that allows users to download the APK from the
	 * Google Play Store or enable it in the device's system settings.
	 */
	private boolean checkPlayServices() {
		// Returns false on any failure. An unrecoverable one also calls finish, which removes any
		// pending routing Runnable.
		int resultCode = GooglePlayServicesUtil
				.isGooglePlayServicesAvailable(this);
		if (resultCode != ConnectionResult.SUCCESS) {
			if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
				GooglePlayServicesUtil.getErrorDialog(resultCode, this,
						PLAY_SERVICES_RESOLUTION_REQUEST).show();
			} else {
				Log.i(TAG, "This device is not supported.");
				finish();
			}
			return false;
		}
		return true;
	}

	

	
	
   //////////////////////////////////////////////////////////////////////////
      
	
	private Runnable runnable = new Runnable() {
		@Override
	    public void run() {
			
			// An empty stored student id sends the user to LoginContainer; any other value opens
			// EduWizardActivity.
			if (myPref.getString(USER_ID_Key, "").length() == 0) {

				Intent i = new Intent(SplashScreenActivity.this,
						LoginContainer.class);
				i.putExtra("frag_id", 8);
				startActivity(i);
			} else {
				launchActivity(EduWizardActivity.class);
			}
			
			// The splash closes after starting the next screen, so Back does not return to it.
			finish();
			
			
	    }
	};

	@Override
	public void finish() {
		// Removing the Runnable here stops a routing already queued from firing once the splash
		// has been finished by other code, such as checkPlayServices.
		if (handler != null && runnable != null)      
        {  
		handler.removeCallbacks(runnable); 
        }  
		super.finish();
	}

	@Override
	protected void onDestroy() {
		// A recreated splash schedules its own routing, so this instance's is cancelled.
		handler.removeCallbacks(runnable);
		super.onDestroy();
	}
	
	/**
	 * Starts the given activity with no extras; the caller decides whether to finish afterwards.
	 */
	private void launchActivity(Class<?> className) {
		Intent intent = new Intent(this, className);
		startActivity(intent);
	}


}
