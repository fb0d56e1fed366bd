/*
 * Wraps a SQLite file with a tests table, holding a row per downloaded test, and an instructions
 * table keyed by test id. Every data method goes through db(), which reopens the writable database
 * when the handle is missing, so a call made after close still works. Cursors returned by the list
 * and lookup methods belong to the caller, who must close them. The subclass chooses only the file
 * name, through the protected constructor; schema, version and queries stay shared.
 */
package com.sytario.android.careerpoint.activity.adapters;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The downloaded tests: a row per test with the student who downloaded it, the seconds left, the
 * status ("n" not started, "p" in progress, "c" completed), its package and section, and whether
 * its result was synced ("yes"/"no") and when; plus each test's instruction HTML.
 * <p>
 * The download calls insertTest (status "n", isSynced "no") and insertInstruction;
 * OfflineQuestionActivity calls updateTest when the student leaves ("p") or submits ("c");
 * OfflineViewResultActivity calls updateSync.
 * <p>
 * The SD-card variant opens the same tables in another database file through the protected
 * constructor.
 */
public class TestDBHelper {

	/**
	 * Public so the SD-card subclass can derive its own file name from it.
	 */
	public static final String DATABASE_NAME = "careerpointTests.db";
	private static final int DATABASE_VERSION = 1;
	private static final String TABLE_TESTS = "tests";
	private static final String TABLE_INSTRUCTIONS = "instructions";
	/**
	 * Autoincrement key; the list queries sort by it inside a section, which gives download order.
	 */
	private static final String KEY_ID = "_id";
	private static final String KEY_TEST_ID = "test_id";
	private static final String KEY_TEST_NAME = "test_name";
	private static final String KEY_STU_ID = "stu_id";
	private static final String KEY_STU_NAME = "stu_name";
	private static final String KEY_TIME_LEFT = "time_left";
	private static final String KEY_STATUS = "status";
	private static final String KEY_PACKAGE_NAME = "package_name";
	private static final String KEY_SECTION_NAME = "section_name";
	private static final String KEY_IS_SYNCED = "isSynced";
	private static final String KEY_SYNC_DATE = "sync_date";
	private static final String KEY_INSTRUCTION = "instruction";

	private final OpenHelper helper;
	private SQLiteDatabase db;

	public TestDBHelper(Context context) {
		this(context, DATABASE_NAME);
	}

	/** The same tables in another database file (the SD-card variant's: SdCardUtils.localName of this one's). */
	protected TestDBHelper(Context context, String databaseName) {
		helper = new OpenHelper(context, databaseName);
	}

	public TestDBHelper open() {
		db = helper.getWritableDatabase();
		return this;
	}

	public void close() {
		helper.close();
		db = null;
	}

	/**
	 * Reopens when the handle is null after close or the database has been closed, so an explicit
	 * open is optional.
	 */
	private SQLiteDatabase db() {
		if (db == null || !db.isOpen()) {
			db = helper.getWritableDatabase();
		}
		return db;
	}

	/** Every downloaded test, grouped by section in the order they were downloaded. */
	public Cursor getTestRecordList() {
		// Sorting by section and then by _id groups each section's tests in insertion order; e.g.
		// rows (_id 1, B), (2, A), (3, B) come back as 2, 1, 3.
		return db().query(TABLE_TESTS, null, null, null, null, null, KEY_SECTION_NAME + ", " + KEY_ID);
	}

	/** The tests whose result is synced ("yes") or not ("no"). */
	public Cursor getTestRecordList(String isSynced) {
		// The flag is matched literally, so only the exact "yes" or "no" text written by
		// insertTest and updateSync finds rows.
		return db().query(TABLE_TESTS, null, KEY_IS_SYNCED + "=?", new String[]{isSynced}, null, null,
				KEY_SECTION_NAME + ", " + KEY_ID);
	}

	public Cursor getTest(String testId) {
		// test_id has no unique constraint, so the table alone allows several rows per test;
		// insertTest's check is what keeps it to one.
		return db().query(TABLE_TESTS, null, KEY_TEST_ID + "=?", new String[]{testId}, null, null, null);
	}

	/** Adds a downloaded test with status "n", not synced; false when the test is already stored. */
	public boolean insertTest(String testId, String testName, String stuId, String stuName,
			String timeLeft, String packageName, String sectionName) {
		// The existing row is looked up first; a second download of the same test is refused with
		// false, and its stored progress is kept.
		Cursor cursor = getTest(testId);
		boolean stored = cursor.getCount() > 0;
		cursor.close();
		if (stored) {
			return false;
		}
		ContentValues values = new ContentValues();
		values.put(KEY_TEST_ID, testId);
		values.put(KEY_TEST_NAME, testName);
		values.put(KEY_STU_ID, stuId);
		values.put(KEY_STU_NAME, stuName);
		values.put(KEY_TIME_LEFT, timeLeft);
		values.put(KEY_STATUS, "n");
		values.put(KEY_PACKAGE_NAME, packageName);
		values.put(KEY_SECTION_NAME, sectionName);
		values.put(KEY_IS_SYNCED, "no");
		values.put(KEY_SYNC_DATE, "");
		// insert returns -1 on failure, which becomes false here.
		return db().insert(TABLE_TESTS, null, values) != -1;
	}

	/** Stores the test's status and the seconds left. */
	public int updateTest(String testId, String status, String timeLeft) {
		ContentValues values = new ContentValues();
		values.put(KEY_STATUS, status);
		values.put(KEY_TIME_LEFT, timeLeft);
		// Returns the number of rows changed, 0 when the test is not stored; the sync columns stay
		// as they were.
		return db().update(TABLE_TESTS, values, KEY_TEST_ID + "=?", new String[]{testId});
	}

	/**
	 * Records the sync flag and its date for a test and returns how many rows changed; status and
	 * seconds left are not touched.
	 */
	public int updateSync(String testId, String isSynced, String date) {
		ContentValues values = new ContentValues();
		values.put(KEY_IS_SYNCED, isSynced);
		values.put(KEY_SYNC_DATE, date);
		return db().update(TABLE_TESTS, values, KEY_TEST_ID + "=?", new String[]{testId});
	}

	/** Stores (or replaces) the instruction HTML of a test. */
	public long insertInstruction(String testId, String instruction) {
		ContentValues values = new ContentValues();
		values.put(KEY_TEST_ID, testId);
		values.put(KEY_INSTRUCTION, instruction);
		// Because test_id is the primary key here, downloading again replaces the old HTML instead
		// of adding a second row.
		return db().insertWithOnConflict(TABLE_INSTRUCTIONS, null, values, SQLiteDatabase.CONFLICT_REPLACE);
	}

	/** The instruction HTML of a test, "" when none is stored. */
	public String getInstruction(String testId) {
		String instruction = "";
		Cursor cursor = db().query(TABLE_INSTRUCTIONS, new String[]{KEY_INSTRUCTION}, KEY_TEST_ID + "=?",
				new String[]{testId == null ? "" : testId}, null, null, null);
		if (cursor.moveToFirst() && cursor.getString(0) != null) {
			instruction = cursor.getString(0);
		}
		cursor.close();
		return instruction;
	}

	private static class OpenHelper extends SQLiteOpenHelper {

		OpenHelper(Context context, String databaseName) {
			super(context, databaseName, null, DATABASE_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL("CREATE TABLE " + TABLE_TESTS + " (" + KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
					+ KEY_TEST_ID + " TEXT, " + KEY_TEST_NAME + " TEXT, " + KEY_STU_ID + " TEXT, "
					+ KEY_STU_NAME + " TEXT, " + KEY_TIME_LEFT + " TEXT, " + KEY_STATUS + " TEXT, "
					+ KEY_PACKAGE_NAME + " TEXT, " + KEY_SECTION_NAME + " TEXT, " + KEY_IS_SYNCED + " TEXT, "
					+ KEY_SYNC_DATE + " TEXT)");
			db.execSQL("CREATE TABLE " + TABLE_INSTRUCTIONS + " (" + KEY_TEST_ID + " TEXT PRIMARY KEY, "
					+ KEY_INSTRUCTION + " TEXT)");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// An upgrade drops the stored tests and instructions with all their rows and recreates
			// both tables empty.
			db.execSQL("DROP TABLE IF EXISTS " + TABLE_TESTS);
			db.execSQL("DROP TABLE IF EXISTS " + TABLE_INSTRUCTIONS);
			onCreate(db);
		}
	}
}
