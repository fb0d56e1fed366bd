/*
 * Copies the caller's extras onto a new intent for NativeScreen, adds the package id and starts
 * that intent from the stored context.
 */
package com.sytario.android.utils;

import android.content.Context;
import android.content.Intent;

import com.sytario.android.careerpoint.activity.DashboardActivityData;
import com.sytario.android.careerpoint.activity.NativeScreen;

/**
 * Opens the online result (NativeScreen) of a completed test: the caller's intent carries Test_ID,
 * Section_name and package_code; the chosen package's id goes with them. The result screen reads
 * the student from the session, so userId is not passed on.
 */
public class NativeServiceCall {

	private Context context;
	private Intent intent;

	public NativeServiceCall(Context context, String userId, Intent intent) {
		this.context = context;
		this.intent = intent;
	}

	public void NativeResult() {
		Intent nativeIntent = new Intent(context, NativeScreen.class);
		if (intent.getExtras() != null) {
			// Copied first, so the packageID put next replaces any packageID the caller's extras
			// held.
			nativeIntent.putExtras(intent.getExtras());
		}
		// Read from DashboardActivityData's static state when this runs, not when the object was
		// built.
		nativeIntent.putExtra("packageID", DashboardActivityData.getPackageID());
		context.startActivity(nativeIntent);
	}
}
