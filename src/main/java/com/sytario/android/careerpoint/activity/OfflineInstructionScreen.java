/*
 * Shows the instructions for a downloaded test and then opens the question screen. onCreate reads
 * the launch extras, which are the test id under "c", isSDCARD, the section name and the package
 * code. It then builds the instruction HTML and loads it into the WebView. When isSDCARD is true
 * the HTML comes from a JSON file on storage through getInstructionJSON and parseJson; otherwise
 * it comes from InstructionPOJO's database lookup. Back, home and the system back key lead to
 * DownloadsDetailsActivity, login or the main screen, passing the section extras along. Start
 * launches OfflineQuestionActivity from a worker thread while a progress dialog shows, and onPause
 * dismisses that dialog.
 */
package com.sytario.android.careerpoint.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sytario.android.careerpoint.R;
import com.sytario.android.careerpoint.activity.pojo.InstructionPOJO;
import com.sytario.android.utils.FragmentUtils;
import com.sytario.android.utils.StudentInfo;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OfflineInstructionScreen extends Activity implements
		OnClickListener {

	private WebView webView;
	/**
	 * Test id taken from the "c" extra; it names the storage folder or the database entry that
	 * holds the instructions.
	 */
	private String testID;
	/**
	 * Chooses storage JSON over the database, and decides whether leaving this screen also
	 * finishes it.
	 */
	private boolean isSDCARD;
	private Button startButton, downloadButton;
	ImageView backButton, homeButton;
	private TextView instructionText1, instructionText2;
	/**
	 * Both values are only forwarded unchanged to the next screen's intent.
	 */
	private String section_code, section_name;
	/**
	 * Kept in a field so onPause can dismiss the dialog that the start button shows.
	 */
	private ProgressDialog dialog;
	private SharedPreferences mPref;
	/**
	 * Resource-defined preference keys; only the user id key is read, by the home button.
	 */
	private String USER_ID_KEY, USER_NAME_KEY;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.instruction_page);
		// The preference file name comes from a string resource, so every screen using that
		// resource shares the same stored login data.
		mPref = getSharedPreferences(
				getResources().getString(R.string.MY_PREFRENCE),
				Context.MODE_PRIVATE);
		USER_NAME_KEY = getResources().getString(R.string.Pref_usrname_Key);
		USER_ID_KEY = getResources().getString(R.string.Pref_stuID_Key);

		downloadButton = (Button) findViewById(R.id.instruction_download_button);
		startButton = (Button) findViewById(R.id.instruction_start_button);
		startButton.setOnClickListener(this);
		instructionText1 = (TextView) findViewById(R.id.instruction_title_textView1);
		instructionText2 = (TextView) findViewById(R.id.instruction_title_textView2);
		instructionText1.setText("" + StudentInfo.getTestName());
		instructionText2.setText("" + StudentInfo.getTestName());
		instructionText2.setGravity(Gravity.CENTER_HORIZONTAL);
		webView = (WebView) findViewById(R.id.webview_data);
		// This screen only starts tests, so the download button is hidden.
		downloadButton.setVisibility(View.GONE);
		startButton.setText("Start");
		// align at bottom
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);

		// this should align the button at bottom
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

		// And this one will center the buttons horizontally
		layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);

		// Replaces the button's layout params so Start sits at the bottom centre of its
		// RelativeLayout parent.
		startButton.setLayoutParams(layoutParams);
		String html = "";
		Intent launchIntent = getIntent();
		// Without an intent, testID stays null and isSDCARD stays false, so the database path is
		// used with a null id.
		if (launchIntent != null) {
			testID = launchIntent.getStringExtra("c");
			isSDCARD = launchIntent.getBooleanExtra("isSDCARD", false);
			section_name = launchIntent.getStringExtra("Section_name");
			section_code = launchIntent.getStringExtra("package_code");
		}
		Log.v("OfflineInstructionScreen section_code ", "" + section_code);
		backButton = (ImageView) findViewById(R.id.instruction_back_button);
		backButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The two branches differ only in the extra value and in finishing: in the storage
				// case this screen stays on the back stack under DownloadsDetailsActivity.
				if (isSDCARD) {
					Intent intent = new Intent(OfflineInstructionScreen.this,
							DownloadsDetailsActivity.class);
					intent.putExtra("isSDCARD", true);
					intent.putExtra("Section_name", section_name);
					intent.putExtra("package_code", section_code);
					OfflineInstructionScreen.this.startActivity(intent);
				} else {
					Intent intent = new Intent(OfflineInstructionScreen.this,
							DownloadsDetailsActivity.class);
					intent.putExtra("isSDCARD", false);
					intent.putExtra("Section_name", section_name);
					intent.putExtra("package_code", section_code);
					OfflineInstructionScreen.this.startActivity(intent);
					OfflineInstructionScreen.this.finish();
				}
			}
		});

		homeButton = (ImageView) findViewById(R.id.instruction_home_button);
		homeButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// A missing user id reads as "", which counts as logged out and opens
				// LoginContainer with frag_id 8; otherwise the main screen opens.
				if (mPref.getString(USER_ID_KEY, "").equals("")) {
					int LOGIN_FRAGMENT=8;
					Intent intent_login = new Intent(OfflineInstructionScreen.this,
							LoginContainer.class);
					intent_login.putExtra("frag_id", LOGIN_FRAGMENT);
					startActivity(intent_login);
					finish();
				} else {

					Intent intent = new Intent(OfflineInstructionScreen.this,
							EduWizardActivity.class);
					OfflineInstructionScreen.this.startActivity(intent);
					OfflineInstructionScreen.this.finish();
				}
			}
		});

		// html is null when the storage file is missing; getInstructionJSON has already queued
		// finish() in that case.
		if (isSDCARD) {
			html = getInstructionJSON(testID);
		} else {
			html = InstructionPOJO.getInstructionFormDB(this, testID);
		}

		webView.loadData(html, "text/html", "UTF-8");
	}

	@Override
	public void onBackPressed() {
		// super.onBackPressed already finishes this activity before DownloadsDetailsActivity is
		// started.
		super.onBackPressed();
		if (isSDCARD) {
			Intent intent = new Intent(OfflineInstructionScreen.this,
					DownloadsDetailsActivity.class);
			intent.putExtra("isSDCARD", true);
			intent.putExtra("Section_name", section_name);
			intent.putExtra("package_code", section_code);
			OfflineInstructionScreen.this.startActivity(intent);
		} else {
			Intent intent = new Intent(OfflineInstructionScreen.this,
					DownloadsDetailsActivity.class);
			intent.putExtra("isSDCARD", false);
			intent.putExtra("Section_name", section_name);
			intent.putExtra("package_code", section_code);
			OfflineInstructionScreen.this.startActivity(intent);
			OfflineInstructionScreen.this.finish();
		}
	}

	@Override
	public void onClick(View view) {
		if (view == startButton) {
			// The dialog is indeterminate and cancelable. It is also stored in the field so a
			// pause can close it.
			final ProgressDialog ringPD = dialog = ProgressDialog.show(
					OfflineInstructionScreen.this, null, "loading", true);
			ringPD.setCancelable(true);
			Runnable timeRunnable = new Runnable() {
				@Override
				public void run() {
					try {
						final String TAG_TEST_ID = "testid";
						final String TAG_TEST_NAME = "testname";
						final String TAG_STATUS = "status";
						final String TAG_TIMELEFT = "time_left";
						Intent in = new Intent(OfflineInstructionScreen.this,
								OfflineQuestionActivity.class);
						// Each extra is copied from this screen's own launch intent under the same
						// key, so keys that are absent pass on as null.
						in.putExtra(TAG_TEST_ID, getIntent().getStringExtra(
								TAG_TEST_ID));
						in.putExtra(TAG_TEST_NAME, getIntent().getStringExtra(
								TAG_TEST_NAME));
						in.putExtra(TAG_STATUS, getIntent().getStringExtra(
								TAG_STATUS));
						in.putExtra(TAG_TIMELEFT, getIntent().getStringExtra(
								TAG_TIMELEFT));
						in.putExtra("isSDCARD", isSDCARD);
						in.putExtra("Section_name", section_name);
						in.putExtra("package_code", section_code);
						// Request code 1. The sleep then keeps the dialog up for 10 seconds. An
						// exception, including an interruption, is swallowed, and the dialog is
						// still dismissed.
						startActivityForResult(in, 1);
						Thread.sleep(10000);
					} catch (Exception e) {
					}
					ringPD.dismiss();

				}
			};
			Thread timeThread = new Thread(timeRunnable);
			timeThread.start();
		}
	}

	/**
	 * Builds the path as the storage root plus "/DownloadedTestsList/careerpoint/", the test id
	 * and "/jsonData.xdata". For an id of 42 the path ends in ".../careerpoint/42/jsonData.xdata".
	 */
	private String getInstructionJSON(String Test_ID) {
		String pathForDBFile = FragmentUtils.getSdcardPath(this)
				+ "/DownloadedTestsList/careerpoint/"
				+ Test_ID
				+ "/jsonData.xdata";
		System.out.println(pathForDBFile);
		File jsonFile = new File(pathForDBFile);
		String jsonStr = "";

		if (jsonFile.exists() && jsonFile.isFile()) {
			FileInputStream in;
			try {
				in = new FileInputStream(jsonFile);
				BufferedReader bufferedReader = new BufferedReader(
						new InputStreamReader(in));

				while (true) {
					/* Reading line by line from the text file. */
					String line = bufferedReader.readLine();

					if (line == null) {
						break;
					}

					// Lines are joined without newlines. JSON does not need them, but any line
					// break inside a string value is lost.
					jsonStr += line;
				}

				System.out.println(jsonStr);
				in.close();
				// On a read error control falls through to return null instead of parsing.
				return parseJson(jsonStr);

			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}

		} else {
			// A missing file shows a toast and finishes the screen. The method still returns null
			// to onCreate.
			Toast.makeText(
					OfflineInstructionScreen.this,
					"Test data is incomplete. Contact Customer Care.",
					Toast.LENGTH_LONG).show();
			finish();
		}
		return null;
	}

	/**
	 * Builds HTML from the "test_instruction" object: a bold header, an outer list of count, time
	 * and sections, then the raw "instruction" HTML. For number_of_question "30" and test_time
	 * "60" it adds "<li>No. of Questions:30</li><li>Time(minutes):60</li>".
	 */
	private String parseJson(String jsonStr) {

		try {
			String instruction = "<Strong>You can mark/unmark the question for revision.</Strong><br/><ul>";
			JSONObject jsonObject = new JSONObject(jsonStr);
			if (jsonObject.has("test_instruction")) {
				JSONObject jsonInstruction = jsonObject
						.getJSONObject("test_instruction");
				if (jsonInstruction.has("number_of_question")) {
					String noOfQuestion = jsonInstruction
							.getString("number_of_question");
					instruction += "<li>No. of Questions:" + noOfQuestion
							+ "</li>";
				}
				if (jsonInstruction.has("test_time")) {
					String testTime = jsonInstruction.getString("test_time");
					instruction += "<li>Time(minutes):" + testTime + "</li>";
				}
				if (jsonInstruction.has("sections")) {
					JSONArray jsonSectionArray = jsonInstruction
							.getJSONArray("sections");
					instruction += "<li>Sections:<ul>";
					// Sections are numbered from 1. If the first entry has section_name "Physics"
					// and total_questions "10", it yields "<li>Section#1(Physics):10</li>".
					for (int i = 0; i < jsonSectionArray.length(); i++) {
						JSONObject sectionObject = jsonSectionArray
								.getJSONObject(i);
						if (sectionObject.has("section_name")) {
							String secName = sectionObject
									.getString("section_name");
							instruction += "<li>Section#" + (i + 1) + "("
									+ secName + "):";
						}
						if (sectionObject.has("total_questions")) {
							String totalQues = sectionObject
									.getString("total_questions");
							instruction += totalQues + "</li>";
						}
					}
					instruction += "</ul></li></ul>";
				}
				// The instruction HTML is appended as-is after the lists.
				if (jsonInstruction.has("instruction")) {
					String instructionHtml = jsonInstruction.getString("instruction");
					instruction += instructionHtml;
				}

			}
			// Without a "test_instruction" key the result is only the header and an opened list.
			return instruction;
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// Reached only when parsing throws a JSONException, for example on malformed text or a
		// value of the wrong type.
		return "NO Instuction Availble";
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The field is null until Start has been pressed at least once.
		if (dialog != null) {
			dialog.dismiss();
		}
	}

}
