/*
 * Stores the downloaded packages and, in a second table, the test ids each package's list holds,
 * in a database opened through the nested OpenHelper. Callers open, run their queries and close.
 * As in DatabaseHandler, every query goes through db(), which reopens the database when it is
 * missing or closed. getDownloadePackagesList checks the two tables against the tests database: a
 * package counts as downloaded only when setPackageTests has stored its tests and TestDBHelper
 * finds every one of them.
 */
package com.sytario.android.careerpoint.activity.adapters;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

/**
 * The packages of the downloaded tests: id (packages_id), name, image address and package code
 * (the subject code, e.g. CPCTP). The download calls insertPackage; DownloadsActivity lists the
 * names of a package code. MyTestDetailsActivity holds each package's tests as it lists them
 * (setPackageTests), so that getDownloadePackagesList knows when all of them are downloaded.
 * <p>
 * The SD-card variant opens the same table in another database file through the protected
 * constructor.
 */
public class PackageDbHelper {

	public static final String DATABASE_NAME = "careerpointPackages.db";
	private static final int DATABASE_VERSION = 1;
	private static final String TABLE_PACKAGES = "packages";
	private static final String KEY_PACKAGES_ID = "packages_id";
	private static final String KEY_PACKAGE_NAME = "package_name";
	private static final String KEY_PACKAGE_IMAGE = "package_image";
	private static final String KEY_PACKAGE_CODE = "package_code";
	private static final String TABLE_PACKAGE_TESTS = "package_tests";
	private static final String KEY_TEST_ID = "test_id";

	/**
	 * Kept only so getDownloadePackagesList can open a TestDBHelper.
	 */
	private final Context context;
	private final OpenHelper helper;
	private SQLiteDatabase db;

	public PackageDbHelper(Context context) {
		this(context, DATABASE_NAME);
	}

	/** The same table in another database file (the SD-card variant's: SdCardUtils.localName of this one's). */
	protected PackageDbHelper(Context context, String databaseName) {
		this.context = context;
		helper = new OpenHelper(context, databaseName);
	}

	public PackageDbHelper open() {
		db = helper.getWritableDatabase();
		return this;
	}

	public void close() {
		helper.close();
		db = null;
	}

	private SQLiteDatabase db() {
		if (db == null || !db.isOpen()) {
			db = helper.getWritableDatabase();
		}
		return db;
	}

	/** Adds a downloaded package; false when that id is already stored. */
	public boolean insertPackage(String packageId, String packageName, String imageUrl, String packageCode) {
		ContentValues values = new ContentValues();
		values.put(KEY_PACKAGES_ID, packageId);
		values.put(KEY_PACKAGE_NAME, packageName);
		values.put(KEY_PACKAGE_IMAGE, imageUrl);
		values.put(KEY_PACKAGE_CODE, packageCode);
		// CONFLICT_IGNORE leaves an existing row as it was, so a package downloaded again keeps
		// its first name, image and code.
		return db().insertWithOnConflict(TABLE_PACKAGES, null, values, SQLiteDatabase.CONFLICT_IGNORE) != -1;
	}

	/** The image address of the named package, null when none. */
	public String getPackageImage(String packageName) {
		String image = null;
		// Looked up by name, not id; when two packages share a name, whichever row SQLite returns
		// first is used.
		Cursor cursor = db().query(TABLE_PACKAGES, new String[]{KEY_PACKAGE_IMAGE}, KEY_PACKAGE_NAME + "=?",
				new String[]{packageName}, null, null, null);
		if (cursor.moveToFirst()) {
			image = cursor.getString(0);
		}
		cursor.close();
		return image;
	}

	/** The id of the named package, "" when none. */
	public String getPackageId(String packageName) {
		String id = "";
		// A null name is bound as "" because Android rejects null selection arguments; as in
		// getPackageImage, a shared name yields the first row returned.
		Cursor cursor = db().query(TABLE_PACKAGES, new String[]{KEY_PACKAGES_ID}, KEY_PACKAGE_NAME + "=?",
				new String[]{packageName == null ? "" : packageName}, null, null, null);
		if (cursor.moveToFirst()) {
			id = cursor.getString(0);
		}
		cursor.close();
		return id;
	}

	/** Holds the tests of a package, as its test list shows them, in place of those held before. */
	public void setPackageTests(String packageId, ArrayList<String> testIds) {
		// Deleting first makes the call replace the list: tests t1 and t2 held, then a call with
		// t2 and t3, leaves t2 and t3. An empty list leaves none, which keeps the package out of
		// getDownloadePackagesList.
		db().delete(TABLE_PACKAGE_TESTS, KEY_PACKAGES_ID + "=?", new String[]{packageId});
		for (String testId : testIds) {
			ContentValues values = new ContentValues();
			values.put(KEY_PACKAGES_ID, packageId);
			values.put(KEY_TEST_ID, testId);
			db().insert(TABLE_PACKAGE_TESTS, null, values);
		}
	}

	/**
	 * The ids of the downloaded packages whose every held test is on the device (TestDBHelper);
	 * opens and closes the database itself.
	 */
	public ArrayList<String> getDownloadePackagesList() {
		// Remembers whether the caller had opened the database, since db() below opens it if not;
		// only a database opened here is closed at the end.
		boolean wasOpen = db != null;
		ArrayList<String> ids = new ArrayList<String>();
		TestDBHelper tests = new TestDBHelper(context);
		Cursor cursor = getPackageslist();
		while (cursor.moveToNext()) {
			String id = cursor.getString(cursor.getColumnIndex(KEY_PACKAGES_ID));
			Cursor held = db().query(TABLE_PACKAGE_TESTS, new String[]{KEY_TEST_ID}, KEY_PACKAGES_ID + "=?",
					new String[]{id}, null, null, null);
			// A package with no held tests is never counted. Otherwise the loop stops at the first
			// test TestDBHelper lacks, so with t1 on the device and t2 not, the package is left
			// out.
			boolean allDownloaded = held.getCount() > 0;
			while (allDownloaded && held.moveToNext()) {
				Cursor test = tests.getTest(held.getString(0));
				allDownloaded = test.getCount() > 0;
				test.close();
			}
			held.close();
			if (allDownloaded) {
				ids.add(id);
			}
		}
		cursor.close();
		tests.close();
		if (!wasOpen) {
			close();
		}
		return ids;
	}

	/** The names of the downloaded packages of a package code (all of them when the code is null). */
	public ArrayList<String> getPackageNames(String packageCode) {
		ArrayList<String> names = new ArrayList<String>();
		Cursor cursor;
		if (packageCode == null) {
			// Both branches order by rowid, which grows as packages are inserted.
			cursor = db().query(TABLE_PACKAGES, new String[]{KEY_PACKAGE_NAME}, null, null, null, null, "rowid");
		} else {
			cursor = db().query(TABLE_PACKAGES, new String[]{KEY_PACKAGE_NAME}, KEY_PACKAGE_CODE + "=?",
					new String[]{packageCode}, null, null, "rowid");
		}
		while (cursor.moveToNext()) {
			names.add(cursor.getString(0));
		}
		cursor.close();
		return names;
	}

	/** Every downloaded package (column packages_id among them). */
	public Cursor getPackageslist() {
		// The caller must close the returned cursor.
		return db().query(TABLE_PACKAGES, null, null, null, null, null, "rowid");
	}

	private static class OpenHelper extends SQLiteOpenHelper {

		/**
		 * Every variant uses the same DATABASE_VERSION; only the file name passed in differs.
		 */
		OpenHelper(Context context, String databaseName) {
			super(context, databaseName, null, DATABASE_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL("CREATE TABLE " + TABLE_PACKAGES + " (" + KEY_PACKAGES_ID + " TEXT PRIMARY KEY, "
					+ KEY_PACKAGE_NAME + " TEXT, " + KEY_PACKAGE_IMAGE + " TEXT, " + KEY_PACKAGE_CODE + " TEXT)");
			db.execSQL("CREATE TABLE " + TABLE_PACKAGE_TESTS + " (" + KEY_PACKAGES_ID + " TEXT, " + KEY_TEST_ID + " TEXT)");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// Raising DATABASE_VERSION drops both tables, so every stored package and held test
			// list is lost.
			db.execSQL("DROP TABLE IF EXISTS " + TABLE_PACKAGES);
			db.execSQL("DROP TABLE IF EXISTS " + TABLE_PACKAGE_TESTS);
			onCreate(db);
		}
	}
}
