/*
 * Moves the card's database files into and out of the app's database folder by plain byte copy:
 * copyDatabases brings each one in under its localName, and placeDatabases writes each back under
 * its original name. A database missing on the source side is skipped.
 */
package com.sytario.android.utils;

import android.content.Context;
import android.util.Log;

import com.sytario.android.careerpoint.activity.adapters.DatabaseHelper;
import com.sytario.android.careerpoint.activity.adapters.PackageDbHelper;
import com.sytario.android.careerpoint.activity.adapters.TestDBHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The SD-card package's databases. The card's folder (FragmentUtils.getSdcardPath) holds them under
 * the names of the app's own databases; the *SD helpers open a copy of each among the app's
 * databases, under localName(name).
 */
public class SdCardUtils {

	private static final String[] DATABASES = { DatabaseHelper.DATABASE_NAME, TestDBHelper.DATABASE_NAME,
			PackageDbHelper.DATABASE_NAME };

	/** The name under which an SD helper opens its copy of the card's database of that name. */
	public static String localName(String databaseName) {
		// For example, a database named x.db is held in the app as sdcard_x.db, so it never
		// overwrites the app's own x.db.
		return "sdcard_" + databaseName;
	}

	/** Copies the card's database files to where the SD helpers open them. */
	public static void copyDatabases(Context context) {
		for (String name : DATABASES) {
			File cardFile = new File(FragmentUtils.getSdcardPath(context), name);
			if (cardFile.exists()) {
				// An older copy goes with its journal files, so none is applied to the new one.
				context.deleteDatabase(localName(name));
				// The delete must come first: deleting after the copy would remove the fresh copy.
				copy(cardFile, context.getDatabasePath(localName(name)));
			}
		}
	}

	/** Puts the SD helpers' databases back on the card. */
	public static void placeDatabases(Context context) {
		for (String name : DATABASES) {
			File localFile = context.getDatabasePath(localName(name));
			if (localFile.exists()) {
				copy(localFile, new File(FragmentUtils.getSdcardPath(context), name));
			}
		}
	}

	private static void copy(File from, File to) {
		try {
			// Creates the database folder on first use; FileOutputStream then truncates any
			// existing target before the bytes are written.
			to.getParentFile().mkdirs();
			InputStream in = new FileInputStream(from);
			OutputStream out = new FileOutputStream(to);
			byte[] buffer = new byte[8192];
			int read;
			while ((read = in.read(buffer)) != -1) {
				out.write(buffer, 0, read);
			}
			out.close();
			in.close();
		} catch (IOException e) {
			// A failed copy is only logged, and the method returns normally either way.
			Log.e("SdCardUtils", "copy " + from + " -> " + to + ": " + e);
		}
	}
}
