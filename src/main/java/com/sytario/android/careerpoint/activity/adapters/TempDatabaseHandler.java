/*
 * Keeps two small SQLite tables: one pairs a tile's integer view id with a test id, and the other
 * holds one payment flag per test id. open must be called before any insert, query or delete,
 * because those methods use the handle that open sets; close releases it through the helper.
 * Lookups return an empty string instead of null when no row matches.
 */
package com.sytario.android.careerpoint.activity.adapters;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Scratch tables of the test list: the random view id of each test tile mapped to its test id, and
 * each test's payment flag ("f" free, "p" paid) as the service sent it.
 */
public class TempDatabaseHandler {

	private static final String DATABASE_NAME = "tempTestDB";
	private static final int DATABASE_VERSION = 1;
	private static final String TABLE_TEST_ID = "test_view_ids";
	private static final String TABLE_PAYMENT = "test_payment";
	private static final String KEY_VIEW_ID = "view_id";
	private static final String KEY_TEST_ID = "test_id";
	private static final String KEY_PAYMENT = "payment";

	private final OpenHelper helper;
	/**
	 * Set only by open; the data methods use it without a check, so open must come first.
	 */
	private SQLiteDatabase db;

	public TempDatabaseHandler(Context context) {
		helper = new OpenHelper(context);
	}

	public TempDatabaseHandler open() {
		db = helper.getWritableDatabase();
		return this;
	}

	public void close() {
		helper.close();
	}

	/** Maps a tile's view id to its test id; returns the row id (-1 on failure). */
	public long insertIntoTestIDTable(String testId, int viewId) {
		ContentValues values = new ContentValues();
		values.put(KEY_VIEW_ID, viewId);
		values.put(KEY_TEST_ID, testId);
		return db.insert(TABLE_TEST_ID, null, values);
	}

	/** The test id of the tile with that view id, or "" if none. */
	public String getTestIdByViewID(int viewId) {
		String testId = "";
		// The view id column has no key, so the same view id can be stored twice; moveToFirst then
		// takes whichever matching row the query returns first.
		Cursor cursor = db.query(TABLE_TEST_ID, new String[]{KEY_TEST_ID}, KEY_VIEW_ID + "=?",
				new String[]{String.valueOf(viewId)}, null, null, null);
		if (cursor.moveToFirst()) {
			testId = cursor.getString(0);
		}
		cursor.close();
		return testId;
	}

	/** Stores (or replaces) the payment flag of a test. */
	public long insertTestPayment(String testId, String payment) {
		ContentValues values = new ContentValues();
		values.put(KEY_TEST_ID, testId);
		values.put(KEY_PAYMENT, payment);
		// test_id is the payment table's primary key, so a flag for a test already stored replaces
		// the old row; the id returned is that of the new row.
		return db.insertWithOnConflict(TABLE_PAYMENT, null, values, SQLiteDatabase.CONFLICT_REPLACE);
	}

	/** The payment flag of a test, "" when none is stored. */
	public String getTestPayment(String testId) {
		String payment = "";
		// A null test id is sent as the empty string, so the selection argument is never null; it
		// then matches only a row stored under an empty id.
		Cursor cursor = db.query(TABLE_PAYMENT, new String[]{KEY_PAYMENT}, KEY_TEST_ID + "=?",
				new String[]{testId == null ? "" : testId}, null, null, null);
		if (cursor.moveToFirst() && cursor.getString(0) != null) {
			payment = cursor.getString(0);
		}
		cursor.close();
		return payment;
	}

	/** Deletes the view id rows; returns how many were deleted. */
	public int clearData() {
		// Passing "1" instead of null as the where clause makes delete report how many rows it
		// removed; the payment table is not touched.
		return db.delete(TABLE_TEST_ID, "1", null);
	}

	private static class OpenHelper extends SQLiteOpenHelper {

		OpenHelper(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL("CREATE TABLE " + TABLE_TEST_ID + " (" + KEY_VIEW_ID + " INTEGER, " + KEY_TEST_ID + " TEXT)");
			db.execSQL("CREATE TABLE " + TABLE_PAYMENT + " (" + KEY_TEST_ID + " TEXT PRIMARY KEY, " + KEY_PAYMENT + " TEXT)");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// An upgrade drops both tables with all their rows and recreates them empty.
			db.execSQL("DROP TABLE IF EXISTS " + TABLE_TEST_ID);
			db.execSQL("DROP TABLE IF EXISTS " + TABLE_PAYMENT);
			onCreate(db);
		}
	}
}
