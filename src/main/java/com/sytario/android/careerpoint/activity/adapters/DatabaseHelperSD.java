/*
 * Keeps DatabaseHelper's schema and version and changes only the file, whatever name
 * SdCardUtils.localName gives for DATABASE_NAME.
 */
package com.sytario.android.careerpoint.activity.adapters;

import android.content.Context;

import com.sytario.android.utils.SdCardUtils;

/** DatabaseHelper over the SD-card package's answers database (SdCardUtils copies it from the card). */
public class DatabaseHelperSD extends DatabaseHelper {

	public DatabaseHelperSD(Context context) {
		super(context, SdCardUtils.localName(DATABASE_NAME));
	}
}
