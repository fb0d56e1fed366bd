/*
 * Builds the answer payload for one offline test from the answers database and looks up the test's
 * package id through the tests and packages databases. In onCreate it hands all of this to
 * SynAndGetResultUrlWithOutGivenTestIDOfflineMethod. The reply arrives in
 * onOfflineResultSyncFromService or onErrorServiceCallback, and both end the activity, with every
 * failure going through failed. The isSDCARD extra is kept in a field and decides, for all three
 * databases and for failed, whether the card's copies or the built-in ones are opened.
 */
package com.sytario.android.careerpoint.activity;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.widget.Toast;

import com.lht.cmlibrary.RequestData;
import com.sytario.android.careerpoint.R;
import com.sytario.android.careerpoint.activity.adapters.DatabaseHandler;
import com.sytario.android.careerpoint.activity.adapters.DatabaseHandlerSD;
import com.sytario.android.careerpoint.activity.adapters.PackageDbHelper;
import com.sytario.android.careerpoint.activity.adapters.PackageDbHelperSD;
import com.sytario.android.careerpoint.activity.adapters.TestDBHelper;
import com.sytario.android.careerpoint.activity.adapters.TestDBHelperSD;
import com.sytario.android.careerpoint.activity.pojo.Contact;
import com.sytario.android.careerpoint.services.SynAndGetResultUrlWithOutGivenTestIDOfflineMethod;
import com.sytario.android.utils.StudentInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends a completed offline test's answers (extras stu_id, testid, isSDCARD) to the service as
 * JsonResultArr, a JSON array with {"question_id", "answer" (the chosen option, "" when not
 * attempted), "time" (seconds)} per question. When the service stored them ({"bool":"true"}) the
 * caller gets RESULT_OK with the given test id; otherwise the test is marked unsynced again, so a
 * later result view syncs it anew, and the caller gets RESULT_CANCELED.
 */
public class SyncResultWithoutGivenTestIdActivity extends Activity {

	/**
	 * Kept for failed, which runs after onCreate, when the reply marks this test unsynced.
	 */
	private String testId;
	private boolean isSDCARD;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sync_result);

		String stuId = getIntent().getStringExtra("stu_id");
		// A missing or empty stu_id extra falls back to the student id saved in preferences, which
		// is "" when none was ever saved.
		if (stuId == null || stuId.length() == 0) {
			stuId = getSharedPreferences(getString(R.string.MY_PREFRENCE), 0).getString(
					getString(R.string.Pref_stuID_Key), "");
		}
		testId = getIntent().getStringExtra("testid");
		isSDCARD = getIntent().getBooleanExtra("isSDCARD", false);

		DatabaseHandler dbHandler = isSDCARD ? new DatabaseHandlerSD(this) : new DatabaseHandler(this);
		JSONArray results = new JSONArray();
		dbHandler.open();
		try {
			// getContacts lists rows in question order and turns a null given answer into "", so
			// an unanswered question is sent with answer "".
			for (Contact row : dbHandler.getContacts(testId)) {
				JSONObject result = new JSONObject();
				result.put("question_id", row.getQuestionId());
				result.put("answer", row.getGivenAnswer());
				result.put("time", row.getTime());
				results.put(result);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		dbHandler.close();

		// Stays "" when the tests database has no row for testId; getPackageId then looks up that
		// name and returns "" unless a package has it.
		String packageName = "";
		TestDBHelper testHelper = isSDCARD ? new TestDBHelperSD(this) : new TestDBHelper(this);
		testHelper.open();
		Cursor c = testHelper.getTest(testId);
		if (c.moveToFirst()) {
			packageName = c.getString(c.getColumnIndex("package_name"));
		}
		c.close();
		testHelper.close();
		PackageDbHelper packageHelper = isSDCARD ? new PackageDbHelperSD(this) : new PackageDbHelper(this);
		packageHelper.open();
		String packageId = packageHelper.getPackageId(packageName);
		packageHelper.close();

		// The last argument names the callback method as a string, so renaming
		// onOfflineResultSyncFromService means changing it here too.
		new SynAndGetResultUrlWithOutGivenTestIDOfflineMethod().init(this, this, testId, stuId,
				results.toString(), StudentInfo.getSTU_SCHOOL_ID(), packageId, "onOfflineResultSyncFromService");
	}

	public void onOfflineResultSyncFromService(RequestData data) {
		String msg = "Result could not be synchronized";
		try {
			// A null response becomes the text "null", which the JSONObject constructor rejects,
			// so it ends in failed with the default message.
			JSONObject response = new JSONObject(String.valueOf(data.responseData));
			if ("true".equalsIgnoreCase(response.optString("bool"))) {
				Toast.makeText(this, "Result synchronized", Toast.LENGTH_LONG).show();
				Intent intent = new Intent();
				intent.putExtra("given_test_id", response.optString("given_test_id"));
				setResult(RESULT_OK, intent);
				finish();
				return;
			}
			// A non-empty msg from the server replaces the default text of the failure toast.
			if (response.optString("msg").length() > 0) {
				msg = response.optString("msg");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		failed(msg);
	}

	public void onErrorServiceCallback(RequestData data) {
		failed("Result could not be synchronized");
	}

	private void failed(String msg) {
		TestDBHelper testHelper = isSDCARD ? new TestDBHelperSD(this) : new TestDBHelper(this);
		testHelper.open();
		testHelper.updateSync(testId, "no", "");
		testHelper.close();
		Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
		setResult(RESULT_CANCELED);
		finish();
	}
}
