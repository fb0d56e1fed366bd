/*
 * Reads and writes the answers and auth_packages tables of DatabaseHelper's schema, holding one
 * SQLiteDatabase per instance in db. open fetches the database, and close closes the helper and
 * drops it. Every query goes through db(), which reopens a missing or closed database, so a call
 * after close still works but leaves the database open until the next close. All counts run
 * COUNT(*) over the answers rows of one test id, and all row lists are ordered by _id, the order
 * in which addContact stored them.
 */
package com.sytario.android.careerpoint.activity.adapters;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.sytario.android.careerpoint.activity.pojo.Contact;

import java.util.ArrayList;

import static com.sytario.android.careerpoint.activity.adapters.DatabaseHelper.*;

/**
 * The answers of the downloaded tests, one row (a Contact) per question of each test, and the
 * SD-card packages' keys.
 * <p>
 * The download writes a row per question with addContact (test id, question id, section,
 * question text, correct option; no answer yet); OfflineQuestionActivity stores each answer, its
 * time and the revision mark with updateContact. A question is attempted when its given answer is
 * not empty, and correct when the given answer equals the correct option.
 * <p>
 * The SD-card variant opens the same tables in the card's database through the protected
 * constructor.
 */
public class DatabaseHandler {

	/**
	 * Fixed at construction; the SD-card subclass passes in its own helper, which alone decides
	 * which file is used.
	 */
	private final DatabaseHelper helper;
	private SQLiteDatabase db;

	public DatabaseHandler(Context context) {
		this(new DatabaseHelper(context));
	}

	protected DatabaseHandler(DatabaseHelper helper) {
		this.helper = helper;
	}

	public DatabaseHandler open() {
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

	/** Adds the question's row unless the test already has it; false when it was there. */
	public boolean addContact(Contact contact) {
		// Checks test and question together, so the same question id may appear under several
		// tests.
		if (count(KEY_TEST_ID + "=? AND " + KEY_QUESTION_ID + "=?",
				new String[]{contact.getTestId(), contact.getQuestionId()}) > 0) {
			return false;
		}
		ContentValues values = new ContentValues();
		values.put(KEY_TEST_ID, contact.getTestId());
		values.put(KEY_QUESTION_ID, contact.getQuestionId());
		values.put(KEY_SECTION_NAME, contact.getSectionName());
		values.put(KEY_QUESTION, contact.getQuestion());
		values.put(KEY_CORRECT_ANSWER, contact.getCorrectAnswer());
		values.put(KEY_GIVEN_ANSWER, contact.getGivenAnswer());
		values.put(KEY_TIME, contact.getTime());
		values.put(KEY_MARKED, contact.isMarkedForRevision() ? 1 : 0);
		// insert returns -1 on failure, which becomes false, as a duplicate does.
		return db().insert(TABLE_ANSWERS, null, values) != -1;
	}

	/** Stores the given answer, time and revision mark of the contact's test and question. */
	public int updateContact(Contact contact) {
		ContentValues values = new ContentValues();
		values.put(KEY_GIVEN_ANSWER, contact.getGivenAnswer());
		values.put(KEY_TIME, contact.getTime());
		values.put(KEY_MARKED, contact.isMarkedForRevision() ? 1 : 0);
		// Returns the number of rows changed: 0 when addContact never stored that question, in
		// which case the answer is not kept.
		return db().update(TABLE_ANSWERS, values, KEY_TEST_ID + "=? AND " + KEY_QUESTION_ID + "=?",
				new String[]{contact.getTestId(), contact.getQuestionId()});
	}

	/** The test's rows in question order. */
	public ArrayList<Contact> getContacts(String testId) {
		return contacts(KEY_TEST_ID + "=?", new String[]{testId}, null);
	}

	/** Questions marked for revision, over all tests, from row offset on, at most limit of them. */
	public ArrayList<Contact> getMarkedContacts(int offset, int limit) {
		// The limit clause is "offset,limit": offset 20 and limit 10 give "20,10", the 21st to
		// 30th marked rows by _id.
		return contacts(KEY_MARKED + "=1", null, offset + "," + limit);
	}

	public int getContactsCount(Contact contact) {
		return count(KEY_TEST_ID + "=?", new String[]{contact.getTestId()});
	}

	public int getAttemptedCount(Contact contact) {
		// A NULL given answer fails <>'' too, so it counts only as not attempted.
		return count(KEY_TEST_ID + "=? AND " + KEY_GIVEN_ANSWER + "<>''", new String[]{contact.getTestId()});
	}

	public int getNotAttemptedCount(Contact contact) {
		return count(KEY_TEST_ID + "=? AND (" + KEY_GIVEN_ANSWER + " IS NULL OR " + KEY_GIVEN_ANSWER + "='')",
				new String[]{contact.getTestId()});
	}

	public int getCorrectCount(Contact contact) {
		// A comparison with NULL is never true, so a row whose correct option is NULL counts as
		// neither correct nor incorrect, and correct plus incorrect may fall below the attempted
		// count.
		return count(KEY_TEST_ID + "=? AND " + KEY_GIVEN_ANSWER + "<>'' AND " + KEY_GIVEN_ANSWER + "="
				+ KEY_CORRECT_ANSWER, new String[]{contact.getTestId()});
	}

	public int getInCorrectCount(Contact contact) {
		return count(KEY_TEST_ID + "=? AND " + KEY_GIVEN_ANSWER + "<>'' AND " + KEY_GIVEN_ANSWER + "<>"
				+ KEY_CORRECT_ANSWER, new String[]{contact.getTestId()});
	}

	/** Seconds spent on each question of the contact's test, in question order. */
	public ArrayList<String> getQuestionTime(Contact contact) {
		ArrayList<String> times = new ArrayList<String>();
		// Reuses getContacts, so the times follow the same _id order as the test's rows.
		for (Contact row : getContacts(contact.getTestId())) {
			times.add(row.getTime());
		}
		return times;
	}

	/** The SD-card packages activated on this device (column packages_id). */
	public Cursor getAuthPackages() {
		return db().query(TABLE_AUTH_PACKAGES, null, null, null, null, null, null);
	}

	/** The package's authentication key, "" when it has none yet. */
	public String getPacKageAuthKey(String packageId) {
		return packageKey(packageId, KEY_AUTH_KEY);
	}

	/** The activation key the student entered for the package, "" when none. */
	public String getPacKageActivationKey(String packageId) {
		return packageKey(packageId, KEY_ACTIVATION_KEY);
	}

	public long insertAuthnticatedPackageId(String packageId, String activationKey, String authKey) {
		ContentValues values = new ContentValues();
		values.put(KEY_PACKAGES_ID, packageId);
		values.put(KEY_ACTIVATION_KEY, activationKey);
		values.put(KEY_AUTH_KEY, authKey);
		// packages_id is the primary key, so a second insert for the same package replaces its
		// whole row, both keys included; returns the row id or -1.
		return db().insertWithOnConflict(TABLE_AUTH_PACKAGES, null, values, SQLiteDatabase.CONFLICT_REPLACE);
	}

	public int updatePackageAuthKey(String packageId, String authKey) {
		ContentValues values = new ContentValues();
		values.put(KEY_AUTH_KEY, authKey);
		// Changes nothing and returns 0 when the package was never inserted.
		return db().update(TABLE_AUTH_PACKAGES, values, KEY_PACKAGES_ID + "=?", new String[]{packageId});
	}

	private String packageKey(String packageId, String column) {
		String key = "";
		Cursor cursor = db().query(TABLE_AUTH_PACKAGES, new String[]{column}, KEY_PACKAGES_ID + "=?",
				new String[]{packageId == null ? "" : packageId}, null, null, null);
		// A stored NULL key is reported as "", the same as a missing row.
		if (cursor.moveToFirst() && cursor.getString(0) != null) {
			key = cursor.getString(0);
		}
		cursor.close();
		return key;
	}

	private int count(String selection, String[] args) {
		Cursor cursor = db().query(TABLE_ANSWERS, new String[]{"COUNT(*)"}, selection, args, null, null, null);
		// COUNT(*) yields one row even when nothing matches; the 0 fallback covers an empty
		// cursor.
		int count = cursor.moveToFirst() ? cursor.getInt(0) : 0;
		cursor.close();
		return count;
	}

	private ArrayList<Contact> contacts(String selection, String[] args, String limit) {
		ArrayList<Contact> list = new ArrayList<Contact>();
		Cursor cursor = db().query(TABLE_ANSWERS, null, selection, args, null, null, KEY_ID, limit);
		while (cursor.moveToNext()) {
			Contact contact = new Contact();
			contact.setTestId(cursor.getString(cursor.getColumnIndex(KEY_TEST_ID)));
			contact.setQuestionId(cursor.getString(cursor.getColumnIndex(KEY_QUESTION_ID)));
			contact.setSectionName(cursor.getString(cursor.getColumnIndex(KEY_SECTION_NAME)));
			contact.setQuestion(cursor.getString(cursor.getColumnIndex(KEY_QUESTION)));
			contact.setCorrectAnswer(cursor.getString(cursor.getColumnIndex(KEY_CORRECT_ANSWER)));
			String given = cursor.getString(cursor.getColumnIndex(KEY_GIVEN_ANSWER));
			// Stored NULLs come back as "", so callers can test the answer's length without a null
			// check.
			contact.setGivenAnswer(given == null ? "" : given);
			contact.setTime(cursor.getString(cursor.getColumnIndex(KEY_TIME)));
			// Any value but 1 reads as not marked.
			contact.setMarkedForRevision(cursor.getInt(cursor.getColumnIndex(KEY_MARKED)) == 1);
			list.add(contact);
		}
		cursor.close();
		return list;
	}
}
