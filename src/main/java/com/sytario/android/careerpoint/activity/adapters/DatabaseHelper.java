/*
 * Defines the answers and auth_packages tables that DatabaseHandler queries through the
 * package-private KEY_ and TABLE_ names. It creates them the first time a database file is opened.
 */
package com.sytario.android.careerpoint.activity.adapters;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The answers database that DatabaseHandler opens: the answer row of every question of every
 * downloaded test, and the SD-card packages with their activation and authentication keys.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

	public static final String DATABASE_NAME = "careerpointAnswers.db";
	private static final int DATABASE_VERSION = 1;

	static final String TABLE_ANSWERS = "answers";
	static final String TABLE_AUTH_PACKAGES = "auth_packages";

	static final String KEY_ID = "_id";
	static final String KEY_TEST_ID = "test_id";
	static final String KEY_QUESTION_ID = "question_id";
	static final String KEY_SECTION_NAME = "section_name";
	static final String KEY_QUESTION = "question";
	static final String KEY_CORRECT_ANSWER = "correct_answer";
	static final String KEY_GIVEN_ANSWER = "given_answer";
	static final String KEY_TIME = "time";
	static final String KEY_MARKED = "marked";
	static final String KEY_PACKAGES_ID = "packages_id";
	static final String KEY_ACTIVATION_KEY = "activation_key";
	static final String KEY_AUTH_KEY = "auth_key";

	public DatabaseHelper(Context context) {
		this(context, DATABASE_NAME);
	}

	/**
	 * Opens the same tables in another database file (the SD-card variant's: SdCardUtils.localName
	 * of this one's).
	 */
	protected DatabaseHelper(Context context, String databaseName) {
		super(context, databaseName, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// The defaults apply only when a column is left out. addContact always puts given_answer
		// and time, so a null from the Contact stores NULL, which is why DatabaseHandler tests for
		// both NULL and "".
		db.execSQL("CREATE TABLE " + TABLE_ANSWERS + " (" + KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ KEY_TEST_ID + " TEXT, " + KEY_QUESTION_ID + " TEXT, " + KEY_SECTION_NAME + " TEXT, "
				+ KEY_QUESTION + " TEXT, " + KEY_CORRECT_ANSWER + " TEXT, " + KEY_GIVEN_ANSWER + " TEXT DEFAULT '', "
				+ KEY_TIME + " TEXT DEFAULT '0', " + KEY_MARKED + " INTEGER DEFAULT 0)");
		// The primary key on packages_id is what lets insertAuthnticatedPackageId replace a
		// package's row instead of adding a second one.
		db.execSQL("CREATE TABLE " + TABLE_AUTH_PACKAGES + " (" + KEY_PACKAGES_ID + " TEXT PRIMARY KEY, "
				+ KEY_ACTIVATION_KEY + " TEXT, " + KEY_AUTH_KEY + " TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Any rise of DATABASE_VERSION drops both tables, so every stored answer and package key
		// on the device is lost.
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_ANSWERS);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_AUTH_PACKAGES);
		onCreate(db);
	}
}
