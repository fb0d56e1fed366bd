/*
 * Keeps PackageDbHelper's tables and queries and changes only the file, whatever name
 * SdCardUtils.localName gives for DATABASE_NAME.
 */
package com.sytario.android.careerpoint.activity.adapters;

import android.content.Context;

import com.sytario.android.utils.SdCardUtils;

/** PackageDbHelper over the SD-card package's packages database (SdCardUtils copies it from the card). */
public class PackageDbHelperSD extends PackageDbHelper {

	public PackageDbHelperSD(Context context) {
		super(context, SdCardUtils.localName(DATABASE_NAME));
	}
}
