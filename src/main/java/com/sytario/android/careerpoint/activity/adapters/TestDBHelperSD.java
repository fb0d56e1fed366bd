/*
 * Opens the tests tables in the file named by SdCardUtils.localName of the main database name;
 * every query and update is inherited unchanged.
 */
package com.sytario.android.careerpoint.activity.adapters;

import android.content.Context;

import com.sytario.android.utils.SdCardUtils;

/** TestDBHelper over the SD-card package's tests database (SdCardUtils copies it from the card). */
public class TestDBHelperSD extends TestDBHelper {

	public TestDBHelperSD(Context context) {
		super(context, SdCardUtils.localName(DATABASE_NAME));
	}
}
