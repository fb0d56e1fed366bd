/*
 * Only the helper differs; every query, and the open and close rules, come unchanged from
 * DatabaseHandler.
 */
package com.sytario.android.careerpoint.activity.adapters;

import android.content.Context;

/** DatabaseHandler over the SD-card package's answers database, opened through DatabaseHelperSD. */
public class DatabaseHandlerSD extends DatabaseHandler {

	public DatabaseHandlerSD(Context context) {
		super(new DatabaseHelperSD(context));
	}
}
