/*
 * Counts the answers of one test once, in onCreate, from the answers database that
 * FragmentUtils.getSdCardState selects, and shows the counts. The same counts and the per-question
 * times are forwarded as extras when the result is opened, so OfflineViewResultActivity does not
 * count them again. Both ways out start a new activity and finish this one. Each passes on the
 * Section_name and package_code extras this screen received, so the next screen can rebuild its
 * list.
 */
package com.sytario.android.careerpoint.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.sytario.android.careerpoint.R;
import com.sytario.android.careerpoint.activity.adapters.DatabaseHandler;
import com.sytario.android.careerpoint.activity.adapters.DatabaseHandlerSD;
import com.sytario.android.careerpoint.activity.pojo.Contact;
import com.sytario.android.utils.FragmentUtils;

import java.util.ArrayList;

/**
 * The counts of a submitted offline test (extras test_id, test_name) and a button to its result
 * (OfflineViewResultActivity, PREVIOUS_ACTIVITY "2", whose back comes here again). The answers
 * are read where OfflineViewResultActivity reads them: the card's database in SD-card mode.
 */
public class TestSummaryActivity extends Activity implements View.OnClickListener {

	/**
	 * Count strings filled in onCreate and read only when onClick builds its extras.
	 */
	private String testId, testName, totalQues, attempted, notAttempted, correct, incorrect;
	private ArrayList<String> questionTime;
	private Button viewResultButton;
	private ImageView backButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.test_summary);

		testId = getIntent().getStringExtra("test_id");
		testName = getIntent().getStringExtra("test_name");

		DatabaseHandler dbHandler = FragmentUtils.getSdCardState() ? new DatabaseHandlerSD(this)
				: new DatabaseHandler(this);
		// Only the test id of this Contact is set, which is all the count methods read.
		Contact contact = new Contact();
		contact.setTestId(testId);
		dbHandler.open();
		// With 50 rows, 30 answered and 12 of those matching their correct option, this shows 50
		// total, 30 attempted, 20 not attempted, 12 correct and 18 incorrect; attempted plus not
		// attempted always equals the total.
		totalQues = String.valueOf(dbHandler.getContactsCount(contact));
		attempted = String.valueOf(dbHandler.getAttemptedCount(contact));
		notAttempted = String.valueOf(dbHandler.getNotAttemptedCount(contact));
		correct = String.valueOf(dbHandler.getCorrectCount(contact));
		incorrect = String.valueOf(dbHandler.getInCorrectCount(contact));
		questionTime = dbHandler.getQuestionTime(contact);
		dbHandler.close();

		((TextView) findViewById(R.id.test_summary_title)).setText(testName);
		((TextView) findViewById(R.id.test_summary_counts)).setText("Total Questions: " + totalQues
				+ "\nAttempted: " + attempted + "\nNot Attempted: " + notAttempted
				+ "\nCorrect: " + correct + "\nIncorrect: " + incorrect);

		viewResultButton = (Button) findViewById(R.id.test_summary_view_result);
		viewResultButton.setOnClickListener(this);
		backButton = (ImageView) findViewById(R.id.test_summary_back);
		backButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v == viewResultButton) {
			Intent in = new Intent(this, OfflineViewResultActivity.class);
			in.putExtra("testid", testId);
			in.putExtra("testname", testName);
			in.putExtra("status", "View Result");
			in.putExtra("total_ques", totalQues);
			in.putExtra("attempted", attempted);
			in.putExtra("notAttempted", notAttempted);
			in.putExtra("correct_answer", correct);
			in.putExtra("incorrect_answer", incorrect);
			// Times come in the same question order as the answers, so position i belongs to the
			// test's i-th question.
			in.putExtra("question_time", questionTime);
			in.putExtra("PREVIOUS_ACTIVITY", "2");
			in.putExtra("isSDCARD", FragmentUtils.getSdCardState());
			in.putExtra("Section_name", getIntent().getStringExtra("Section_name"));
			in.putExtra("package_code", getIntent().getStringExtra("package_code"));
			startActivity(in);
			// This instance is finished, so no stale summary stays below the result screen.
			finish();
		} else if (v == backButton) {
			onBackPressed();
		}
	}

	@Override
	public void onBackPressed() {
		// Back always opens DownloadsDetailsActivity anew rather than returning to whatever
		// started this screen.
		Intent intent = new Intent(this, DownloadsDetailsActivity.class);
		intent.putExtra("isSDCARD", FragmentUtils.getSdCardState());
		intent.putExtra("Section_name", getIntent().getStringExtra("Section_name"));
		intent.putExtra("package_code", getIntent().getStringExtra("package_code"));
		startActivity(intent);
		finish();
	}
}
