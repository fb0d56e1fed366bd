/*
 * Runs a timed test offline from a test file on the device and writes every change to local
 * databases, so the test can be left and resumed. onCreate reads the file and works out the
 * seconds left from the stored status. loadAnswers then lines up one answer row per question, so
 * the answers list and the questions array share indices. showQuestion draws the question at an
 * index and ties the option and mark listeners to its row, and the ticker, running only between
 * onResume and onPause, charges elapsed seconds to the row on screen. The submitted flag keeps
 * submit and onPause from both writing the test's status.
 */
package com.sytario.android.careerpoint.activity;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.sytario.android.careerpoint.R;
import com.sytario.android.careerpoint.activity.adapters.DatabaseHandler;
import com.sytario.android.careerpoint.activity.adapters.DatabaseHandlerSD;
import com.sytario.android.careerpoint.activity.adapters.TestDBHelper;
import com.sytario.android.careerpoint.activity.adapters.TestDBHelperSD;
import com.sytario.android.careerpoint.activity.pojo.Contact;
import com.sytario.android.utils.FragmentUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Takes a downloaded test: its questions one at a time, an option to choose, previous/next, a mark
 * for revision and a countdown. Extras: testid, testname, status, time_left, isSDCARD,
 * Section_name, package_code.
 * <p>
 * A test whose stored status is "p" resumes with its stored answers and time left; any other starts
 * with the test time. Each answer, its seconds and its mark go into DatabaseHandler (the SD variant
 * in SD mode) as they change; leaving stores status "p" and the time left in TestDBHelper;
 * submitting (or the time running out) stores status "c" and opens TestSummaryActivity.
 * <p>
 * The test is read from &lt;base&gt;/DownloadedTestsList/careerpoint/&lt;testid&gt;/jsonData.xdata, where
 * &lt;base&gt; is getFilesDir(), or FragmentUtils.getSdcardPath() in SD mode. That file is one JSON
 * object, every value a string:
 * <pre>
 * {"test_id": "101", "test_name": "Kinematics Test 1",
 *  "test_instruction": {"number_of_question": "4", "test_time": "30" (minutes),
 *     "sections": [{"section_name": "Physics", "total_questions": "4"}],
 *     "instruction": "&lt;p&gt;HTML&lt;/p&gt;"},
 *  "questions": [{"question_id": "1001", "section_name": "Physics", "question": "text or HTML",
 *     "options": ["2 m/s", "4 m/s", "6 m/s", "8 m/s"], "answer": "4 m/s"}]}
 * </pre>
 * "sections" lists each question section with its number of questions, in question order; "answer"
 * is exactly one of the question's "options". The answer stored for a question is the chosen
 * option's text ("" when not attempted); it is correct when it equals "answer". Beside it,
 * DownloadedTestsList/careerpoint/testlist.xdata holds a JSON array with a {"testid"} object per
 * downloaded test. The download (InstructionPageActivity) writes both files and the rows: the
 * package (PackageDbHelper.insertPackage), the test (TestDBHelper.insertTest, insertInstruction) and
 * a row per question (DatabaseHandler.addContact); this screen adds any question row still missing.
 */
public class OfflineQuestionActivity extends Activity implements View.OnClickListener {

	/**
	 * sectionName and packageCode are only passed on to the next screen.
	 */
	private String testId, testName, sectionName, packageCode;
	private boolean isSDCARD;
	private TestDBHelper testHelper;
	private DatabaseHandler dbHandler;

	/**
	 * questions index i and answers index i always describe the same question, because loadAnswers
	 * adds one row per question in array order.
	 */
	private JSONArray questions;
	private ArrayList<Contact> answers = new ArrayList<Contact>();
	/**
	 * Index of the question on screen; the listeners, the ticker and the saves all act on
	 * answers.get(current).
	 */
	private int current;
	/**
	 * Can drop below zero on a late tick; showTime and submit clamp it to 0.
	 */
	private int secondsLeft;
	/**
	 * Set once by submit and never cleared: it blocks a second submit, keeps onResume from
	 * restarting the ticker and keeps onPause from writing "p" over the "c" status.
	 */
	private boolean submitted;

	private TextView timerText, numberText, sectionText, questionText;
	private RadioGroup optionsGroup;
	private CheckBox markBox;
	private Button previousButton, nextButton, submitButton;
	private ImageView backButton;

	/**
	 * Created on the main thread, so the ticker runs there alongside the click listeners.
	 */
	private final Handler handler = new Handler();
	/** The clock time and the seconds left when the countdown last went on (onResume). */
	private long countdownBase;
	private int secondsAtBase;
	private final Runnable ticker = new Runnable() {
		@Override
		public void run() {
			// Counted from the clock, so a late tick loses no time; the seconds go to the question shown.
			int left = secondsAtBase - (int) ((SystemClock.elapsedRealtime() - countdownBase) / 1000);
			// Example: with a base of 1800 s, a tick at 3.4 s elapsed gives left 1797, and if
			// secondsLeft was 1798 the shown question's time grows by 1; a tick delayed to 5.2 s
			// gives 1795 and adds 2 at once.
			Contact answer = answers.get(current);
			// The time changes only in memory here; it reaches the database on the next save, from
			// a navigation click, an option or mark change, onPause or submit.
			answer.setTime(String.valueOf(Integer.parseInt(answer.getTime()) + secondsLeft - left));
			secondsLeft = left;
			showTime();
			// Zero or below ends the test through submit, which also stops the ticker; otherwise
			// the next tick comes one second later.
			if (secondsLeft <= 0) {
				Toast.makeText(OfflineQuestionActivity.this, "Time is up", Toast.LENGTH_LONG).show();
				submit();
			} else {
				handler.postDelayed(this, 1000);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.offline_question);

		Intent in = getIntent();
		testId = in.getStringExtra("testid");
		testName = in.getStringExtra("testname");
		isSDCARD = in.getBooleanExtra("isSDCARD", false);
		sectionName = in.getStringExtra("Section_name");
		packageCode = in.getStringExtra("package_code");

		// readTest returns null for a missing file or unreadable JSON; returning here before
		// testHelper is made leaves it null, which onPause checks.
		JSONObject test = readTest();
		if (test == null) {
			Toast.makeText(this, "Test data is incomplete. Contact Customer Care.", Toast.LENGTH_LONG).show();
			finish();
			return;
		}
		// A test without a "questions" array gets an empty one, so loadAnswers adds nothing and
		// the screen shows "No questions".
		questions = test.optJSONArray("questions");
		if (questions == null) {
			questions = new JSONArray();
		}
		JSONObject instruction = test.optJSONObject("test_instruction");
		// test_time is in minutes: "30" becomes 30, then 1800 seconds below; a missing or
		// non-numeric value becomes 0.
		int testMinutes = instruction == null ? 0 : parse(instruction.optString("test_time"));

		// Both helpers follow the SD mode from the intent, so the rows go to the database on the
		// same storage as the test file.
		testHelper = isSDCARD ? new TestDBHelperSD(this) : new TestDBHelper(this);
		dbHandler = isSDCARD ? new DatabaseHandlerSD(this) : new DatabaseHandler(this);

		String storedStatus = "";
		// The extra is only a fallback; a stored row for the test replaces it with the database
		// value.
		String storedTimeLeft = in.getStringExtra("time_left");
		testHelper.open();
		Cursor c = testHelper.getTest(testId);
		if (c.moveToFirst()) {
			storedStatus = c.getString(c.getColumnIndex("status"));
			storedTimeLeft = c.getString(c.getColumnIndex("time_left"));
		}
		c.close();
		testHelper.close();
		// Only a paused test ("p") resumes its stored time, e.g. "p" with "754" resumes at 12:34;
		// "c" or any other status starts from the full time.
		secondsLeft = "p".equals(storedStatus) ? parse(storedTimeLeft) : testMinutes * 60;
		// A stored time of 0 or one that cannot be parsed is reset to the full time; if the test
		// time is 0 as well, the first tick submits at once.
		if (secondsLeft <= 0) {
			secondsLeft = testMinutes * 60;
		}

		loadAnswers();

		TextView titleText = (TextView) findViewById(R.id.offline_question_title);
		titleText.setText(testName);
		timerText = (TextView) findViewById(R.id.offline_question_timer);
		numberText = (TextView) findViewById(R.id.offline_question_number);
		sectionText = (TextView) findViewById(R.id.offline_question_section);
		questionText = (TextView) findViewById(R.id.offline_question_text);
		optionsGroup = (RadioGroup) findViewById(R.id.offline_question_options);
		markBox = (CheckBox) findViewById(R.id.offline_question_mark);
		previousButton = (Button) findViewById(R.id.offline_question_previous);
		nextButton = (Button) findViewById(R.id.offline_question_next);
		submitButton = (Button) findViewById(R.id.offline_question_submit);
		backButton = (ImageView) findViewById(R.id.offline_question_back);
		previousButton.setOnClickListener(this);
		nextButton.setOnClickListener(this);
		submitButton.setOnClickListener(this);
		backButton.setOnClickListener(this);

		showTime();
		// With no questions nothing is drawn, and because answers is empty, onResume starts no
		// countdown and onPause writes nothing.
		if (answers.size() == 0) {
			numberText.setText("No questions");
			return;
		}
		showQuestion(0);
	}

	/** The stored rows of the test in question order, adding the row of any question without one. */
	private void loadAnswers() {
		dbHandler.open();
		// Stored rows are keyed by question id, so their order in the database does not matter; if
		// two rows share an id, the later one wins.
		HashMap<String, Contact> stored = new HashMap<String, Contact>();
		for (Contact row : dbHandler.getContacts(testId)) {
			stored.put(row.getQuestionId(), row);
		}
		for (int i = 0; i < questions.length(); i++) {
			JSONObject question = questions.optJSONObject(i);
			String questionId = question.optString("question_id");
			Contact answer = stored.get(questionId);
			// A question without a row gets a new one, saved right away, so every later
			// updateContact has a row to change.
			if (answer == null) {
				answer = new Contact();
				answer.setTestId(testId);
				answer.setQuestionId(questionId);
				answer.setSectionName(question.optString("section_name"));
				answer.setQuestion(question.optString("question"));
				answer.setCorrectAnswer(question.optString("answer"));
				dbHandler.addContact(answer);
			}
			// Rows found in the map are also added in question order, which keeps answers aligned
			// with questions.
			answers.add(answer);
		}
		dbHandler.close();
	}

	private void showQuestion(int index) {
		// Set first, because the listeners attached below read current when they fire.
		current = index;
		JSONObject question = questions.optJSONObject(index);
		Contact answer = answers.get(index);
		numberText.setText("Question " + (index + 1) + " of " + answers.size());
		sectionText.setText(question.optString("section_name"));
		questionText.setText(Html.fromHtml(question.optString("question")));

		// The listeners are removed while the stored answer is restored, so restoring it saves
		// nothing; they are attached again afterwards.
		optionsGroup.setOnCheckedChangeListener(null);
		optionsGroup.clearCheck();
		optionsGroup.removeAllViews();
		JSONArray options = question.optJSONArray("options");
		for (int i = 0; options != null && i < options.length(); i++) {
			RadioButton option = new RadioButton(this);
			// Option ids start at 1 in option order and are reused for every question, since the
			// old buttons are removed; check() and the listener's findViewById rely on them.
			option.setId(i + 1);
			option.setText(options.optString(i));
			optionsGroup.addView(option);
			// The stored answer is matched by option text, so a stored "4 m/s" checks the second
			// option of the sample; if two options share that text, the later one ends up checked.
			if (options.optString(i).equals(answer.getGivenAnswer())) {
				optionsGroup.check(option.getId());
			}
		}
		optionsGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				RadioButton option = (RadioButton) group.findViewById(checkedId);
				// Skips a checkedId with no matching button, such as -1 from a cleared group.
				if (option != null) {
					// Each choice is written at once, so leaving in any way loses at most the
					// seconds since the last save.
					answers.get(current).setGivenAnswer(option.getText().toString());
					save(answers.get(current));
				}
			}
		});

		markBox.setOnCheckedChangeListener(null);
		// Set while the box's listener is removed, for the same reason as the options above.
		markBox.setChecked(answer.isMarkedForRevision());
		markBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton button, boolean checked) {
				answers.get(current).setMarkedForRevision(checked);
				save(answers.get(current));
			}
		});

		// Previous is disabled on the first question and next on the last; onClick checks the same
		// bounds again.
		previousButton.setEnabled(index > 0);
		nextButton.setEnabled(index < answers.size() - 1);
	}

	@Override
	public void onClick(View v) {
		if (v == previousButton && current > 0) {
			// Saving before moving writes the seconds the ticker added to the question being left.
			save(answers.get(current));
			showQuestion(current - 1);
		} else if (v == nextButton && current < answers.size() - 1) {
			save(answers.get(current));
			showQuestion(current + 1);
		} else if (v == submitButton) {
			submit();
		} else if (v == backButton) {
			leave();
		}
	}

	@Override
	public void onBackPressed() {
		leave();
	}

	/** Back to the test list, which then shows this test as Continue (onPause keeps it). */
	private void leave() {
		Intent intent = new Intent(this, DownloadsDetailsActivity.class);
		intent.putExtra("isSDCARD", isSDCARD);
		intent.putExtra("Section_name", sectionName);
		intent.putExtra("package_code", packageCode);
		startActivity(intent);
		finish();
	}

	private void submit() {
		// Needed because the time running out and a click on submit can both reach this method.
		if (submitted) {
			return;
		}
		submitted = true;
		// Stopped first, so no tick can change secondsLeft or call submit again while the result
		// is stored.
		handler.removeCallbacks(ticker);
		if (answers.size() > 0) {
			save(answers.get(current));
		}
		testHelper.open();
		// Stored clamped, so a final tick that reached -1 is kept as "0".
		testHelper.updateTest(testId, "c", String.valueOf(Math.max(secondsLeft, 0)));
		testHelper.close();

		Intent intent = new Intent(this, TestSummaryActivity.class);
		intent.putExtra("test_id", testId);
		intent.putExtra("test_name", testName);
		intent.putExtra("isSDCARD", isSDCARD);
		intent.putExtra("Section_name", sectionName);
		intent.putExtra("package_code", packageCode);
		startActivity(intent);
		// finish comes after submitted is set, so the onPause it brings writes neither the row
		// again nor status "p".
		finish();
	}

	private void save(Contact answer) {
		// The database is opened and closed around each single update, so no handle stays open
		// between saves.
		dbHandler.open();
		dbHandler.updateContact(answer);
		dbHandler.close();
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (!submitted && answers.size() > 0) {
			// A new base is taken on each resume, so time spent paused is not charged: a test
			// paused at 1500 s for ten minutes resumes at 1500 s.
			countdownBase = SystemClock.elapsedRealtime();
			secondsAtBase = secondsLeft;
			handler.postDelayed(ticker, 1000);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The ticker stops before the state is stored, so the stored secondsLeft is the last value
		// shown.
		handler.removeCallbacks(ticker);
		if (!submitted && testHelper != null && answers.size() > 0) {
			save(answers.get(current));
			testHelper.open();
			// "p" with the seconds left is what onCreate reads back to resume the test.
			testHelper.updateTest(testId, "p", String.valueOf(secondsLeft));
			testHelper.close();
		}
	}

	private void showTime() {
		int seconds = Math.max(secondsLeft, 0);
		// Minutes are not folded into hours: 3725 seconds show as "62:05".
		timerText.setText(String.format("%02d:%02d", seconds / 60, seconds % 60));
	}

	private JSONObject readTest() {
		String base = isSDCARD ? FragmentUtils.getSdcardPath(this) : getFilesDir().getAbsolutePath();
		File file = new File(base + "/DownloadedTestsList/careerpoint/" + testId + "/jsonData.xdata");
		if (!file.isFile()) {
			return null;
		}
		StringBuilder text = new StringBuilder();
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF-8"));
			String line;
			while ((line = reader.readLine()) != null) {
				// The '\n' only puts back the line breaks that readLine removed.
				text.append(line).append('\n');
			}
			reader.close();
			return new JSONObject(text.toString());
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// A read or parse failure falls through to null, which onCreate reports as incomplete test
		// data.
		return null;
	}

	private static int parse(String number) {
		try {
			// Trims first, so " 30 " gives 30; null, empty or non-numeric text gives 0 through the
			// caught runtime exception.
			return Integer.parseInt(number.trim());
		} catch (RuntimeException e) {
			return 0;
		}
	}
}
