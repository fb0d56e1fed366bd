/*
 * Shows a test's instructions fetched from the server and, on Download, saves that test for
 * offline use. onCreate asks for the test by StudentInfo's test ID and keeps Download disabled;
 * the response callback checks the reply, keeps its raw text and parsed object, renders the
 * instruction HTML and enables the button. storeTest then writes the raw reply and a test-list
 * entry under the app's files directory and inserts package, test, instruction and question rows,
 * after which the offline instruction screen opens and this one finishes.
 */
package com.sytario.android.careerpoint.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.lht.cmlibrary.RequestData;
import com.sytario.android.careerpoint.R;
import com.sytario.android.careerpoint.activity.adapters.DatabaseHandler;
import com.sytario.android.careerpoint.activity.adapters.PackageDbHelper;
import com.sytario.android.careerpoint.activity.adapters.TestDBHelper;
import com.sytario.android.careerpoint.activity.pojo.Contact;
import com.sytario.android.careerpoint.services.GetDownloadImagePathByTestIdMethods;
import com.sytario.android.utils.JsonUtils;
import com.sytario.android.utils.StudentInfo;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * The instructions of a test not yet downloaded (StudentInfo's test), with the download button.
 * The test comes from getDownloadImagePathByTestId; Download stores it (jsonData.xdata, the entry in
 * testlist.xdata, its test, package, question and instruction rows) and opens
 * OfflineInstructionScreen.
 */
public class InstructionPageActivity extends Activity implements View.OnClickListener {

	/**
	 * Folder under DownloadedTestsList that groups every saved test; each test gets a subfolder
	 * named by its ID.
	 */
	private static final String LOCAL_FOLDER_NAME = "careerpoint";

	private Button downloadButton;
	private ImageView backButton, homeButton;
	private WebView webView;
	private ProgressDialog pDialog;
	private String testId, testName;
	private String packageName, packageId, imageUrl, testSection, section_name, section_code;
	/**
	 * The reply exactly as received, written unchanged to jsonData.xdata; test holds the same
	 * reply parsed.
	 */
	private String testJson;
	private JsonObject test;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.instruction_page);

		testId = StudentInfo.getTestID();
		testName = StudentInfo.getTestName();
		Intent intent = getIntent();
		packageName = intent.getStringExtra("package_name");
		packageId = intent.getStringExtra("package_id");
		imageUrl = intent.getStringExtra("image_url");
		testSection = intent.getStringExtra("section_name");
		section_name = intent.getStringExtra("Section_name");
		section_code = intent.getStringExtra("package_code");

		((TextView) findViewById(R.id.instruction_title_textView1)).setText(testName);
		((TextView) findViewById(R.id.instruction_title_textView2)).setText(testName);
		findViewById(R.id.instruction_start_button).setVisibility(View.GONE);
		downloadButton = (Button) findViewById(R.id.instruction_download_button);
		downloadButton.setOnClickListener(this);
		// Stays disabled until a valid reply arrives, so storeTest never runs while test or
		// testJson is still null.
		downloadButton.setEnabled(false);
		backButton = (ImageView) findViewById(R.id.instruction_back_button);
		backButton.setOnClickListener(this);
		homeButton = (ImageView) findViewById(R.id.instruction_home_button);
		homeButton.setOnClickListener(this);
		webView = (WebView) findViewById(R.id.webview_data);

		pDialog = new ProgressDialog(this);
		pDialog.setMessage("Loading");
		pDialog.setCancelable(false);
		pDialog.show();
		// The last argument names the callback method below; the string and the method name must
		// stay spelled alike.
		new GetDownloadImagePathByTestIdMethods().init(this, this, testId, "getDownloadImagePathByTestIdResponceMethod");
	}

	/** The test: test_instruction and questions, as jsonData.xdata holds it. */
	public void getDownloadImagePathByTestIdResponceMethod(RequestData requestDataObj) {
		pDialog.dismiss();
		JsonUtils json = new JsonUtils(requestDataObj.responseData.toString());
		// A reply that is an array, or an object without questions, leaves the button disabled and
		// the instructions unshown.
		if (json.getType() != JsonUtils.JSON_OBJ_OR_ARRY.Json_Obj_gson || !json.getJsonObject().has("questions")) {
			Toast.makeText(this, "This test is not available yet.", Toast.LENGTH_LONG).show();
			return;
		}
		testJson = requestDataObj.responseData.toString();
		test = json.getJsonObject();
		webView.loadData(instructionHtml(), "text/html", "UTF-8");
		downloadButton.setEnabled(true);
	}

	public void onErrorServiceCallback(RequestData requestDataObj) {
		pDialog.dismiss();
		Toast.makeText(this, "Unable to reach the server. Please try again.", Toast.LENGTH_LONG).show();
	}

	@Override
	public void onClick(View v) {
		if (v == downloadButton) {
			// Storing comes first: if writing a file fails, the toast shows and the next screen
			// does not open.
			try {
				storeTest();
			} catch (IOException e) {
				Toast.makeText(this, "The test could not be saved.", Toast.LENGTH_LONG).show();
				return;
			}
			Intent nextScreen = new Intent(this, OfflineInstructionScreen.class);
			// Both "c" and "testid" carry the test ID; status "n" and time_left "0" are sent as
			// fixed values with it.
			nextScreen.putExtra("c", testId);
			nextScreen.putExtra("testid", testId);
			nextScreen.putExtra("testname", testName);
			nextScreen.putExtra("status", "n");
			nextScreen.putExtra("time_left", "0");
			nextScreen.putExtra("Section_name", section_name);
			nextScreen.putExtra("package_code", section_code);
			startActivity(nextScreen);
			finish();
		} else if (v == backButton) {
			Intent intent = new Intent(this, MyTestDetailsActivity.class);
			intent.putExtra("Section_name", section_name);
			intent.putExtra("package_code", section_code);
			startActivity(intent);
			finish();
		} else if (v == homeButton) {
			startActivity(new Intent(this, EduWizardActivity.class));
			finish();
		}
	}

	@Override
	public void onBackPressed() {
		// Back takes the back button's path, which reopens MyTestDetailsActivity with the section
		// extras and finishes this screen.
		onClick(backButton);
	}

	/**
	 * Builds a bullet list of the counts that are present, then appends the instruction text as
	 * given. For number_of_question 30 and test_time 60 the result is "<ul><li>No. of
	 * Questions:30</li><li>Time(minutes):60</li></ul>" followed by the instruction. The same HTML
	 * is shown in the WebView and stored as the test's instruction row.
	 */
	private String instructionHtml() {
		JsonObject instruction = test.getAsJsonObject("test_instruction");
		String html = "<ul>";
		if (instruction.has("number_of_question")) {
			html += "<li>No. of Questions:" + instruction.get("number_of_question").getAsString() + "</li>";
		}
		if (instruction.has("test_time")) {
			html += "<li>Time(minutes):" + instruction.get("test_time").getAsString() + "</li>";
		}
		html += "</ul>";
		if (instruction.has("instruction")) {
			html += instruction.get("instruction").getAsString();
		}
		return html;
	}

	/** Writes the test's files and rows; a test already stored keeps its rows. */
	private void storeTest() throws IOException {
		// Lies in the app's private files directory, as
		// files/DownloadedTestsList/careerpoint/<testId>/jsonData.xdata; mkdirs creates every
		// missing level at once.
		File folder = new File(getFilesDir(), "DownloadedTestsList/" + LOCAL_FOLDER_NAME);
		File testFolder = new File(folder, testId);
		testFolder.mkdirs();
		writeFile(new File(testFolder, "jsonData.xdata"), testJson);

		File listFile = new File(folder, "testlist.xdata");
		JsonArray list = new JsonArray();
		// The list is read back only if it parses as a JSON array; otherwise writing the new entry
		// replaces the file with a fresh one-entry array.
		if (listFile.exists()) {
			JsonUtils stored = new JsonUtils(readFile(listFile));
			if (stored.getType() == JsonUtils.JSON_OBJ_OR_ARRY.Json_Arr_gson) {
				list = stored.getJsonArray();
			}
		}
		boolean listed = false;
		for (JsonElement element : list) {
			// Entries are matched by testid, so each must be an object with that key.
			if (element.getAsJsonObject().get("testid").getAsString().equals(testId)) {
				listed = true;
			}
		}
		// A test already listed is not added again, and the list file is then left untouched.
		if (!listed) {
			JsonObject entry = new JsonObject();
			entry.addProperty("testid", testId);
			entry.addProperty("testname", testName);
			list.add(entry);
			writeFile(listFile, list.toString());
		}

		JsonArray questions = test.getAsJsonArray("questions");
		// The section comes from the intent first; without it, from the first question; with no
		// questions it stays null.
		String sectionName = testSection;
		if (sectionName == null && questions.size() > 0) {
			sectionName = questions.get(0).getAsJsonObject().get("section_name").getAsString();
		}
		String packageCode = section_code;
		if (packageCode == null && test.has("package_code")) {
			packageCode = test.get("package_code").getAsString();
		}
		String minutes = test.getAsJsonObject("test_instruction").get("test_time").getAsString();
		SharedPreferences pref = getSharedPreferences(getResources().getString(R.string.MY_PREFRENCE), 0);

		// Rows are inserted only after both files are written, so a failed write adds no rows.
		PackageDbHelper packageDb = new PackageDbHelper(this);
		packageDb.open();
		packageDb.insertPackage(packageId, packageName, imageUrl, packageCode);
		packageDb.close();

		TestDBHelper testDb = new TestDBHelper(this);
		testDb.open();
		// The duration is stored in seconds: a test_time of "45" minutes becomes "2700". The
		// student ID and user name come from the preferences saved at login, "" if absent.
		testDb.insertTest(testId, testName, pref.getString(getResources().getString(R.string.Pref_stuID_Key), ""),
				pref.getString(getResources().getString(R.string.Pref_usrname_Key), ""),
				String.valueOf(Integer.parseInt(minutes) * 60), packageName, sectionName);
		testDb.insertInstruction(testId, instructionHtml());
		testDb.close();

		DatabaseHandler questionDb = new DatabaseHandler(this);
		questionDb.open();
		// One question row per element; every question must carry question_id, section_name,
		// question and answer.
		for (JsonElement element : questions) {
			JsonObject question = element.getAsJsonObject();
			Contact row = new Contact();
			row.setTestId(testId);
			row.setQuestionId(question.get("question_id").getAsString());
			row.setSectionName(question.get("section_name").getAsString());
			row.setQuestion(question.get("question").getAsString());
			row.setCorrectAnswer(question.get("answer").getAsString());
			questionDb.addContact(row);
		}
		questionDb.close();
	}

	/**
	 * Replaces any earlier content of the file with the text's UTF-8 bytes.
	 */
	private static void writeFile(File file, String text) throws IOException {
		FileOutputStream out = new FileOutputStream(file);
		out.write(text.getBytes("UTF-8"));
		out.close();
	}

	private static String readFile(File file) throws IOException {
		BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF-8"));
		StringBuilder text = new StringBuilder();
		String line;
		// Each line gets a trailing newline back; the added whitespace does not change the parsed
		// JSON.
		while ((line = reader.readLine()) != null) {
			text.append(line).append('\n');
		}
		reader.close();
		return text.toString();
	}
}
