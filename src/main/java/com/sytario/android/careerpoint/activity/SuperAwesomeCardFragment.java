/*
 * Builds one tab of an offline result as a column of text rows. The overall tab reads only the
 * activity's intent extras. The other two join the test's questions from jsonData with the stored
 * answer rows by question id, and outcome rates each question as not attempted, correct or
 * incorrect. addRow gives headings and detail lines their own size and spacing.
 */
package com.sytario.android.careerpoint.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sytario.android.careerpoint.R;
import com.sytario.android.careerpoint.activity.adapters.DatabaseHandler;
import com.sytario.android.careerpoint.activity.adapters.DatabaseHandlerSD;
import com.sytario.android.careerpoint.activity.pojo.Contact;
import com.sytario.android.utils.FragmentUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One tab of the offline result (OfflineViewResultActivity): 0 Overall, the counts the activity was
 * started with; 1 Section Wise, per section of the test (jsonData's questions) its questions,
 * attempted, correct and incorrect; 2 Question Wise, each question's outcome, answers and seconds.
 * The answers are the stored rows of the activity's test (the card's database in SD-card mode).
 */
public class SuperAwesomeCardFragment extends Fragment {

	private static final String ARG_POSITION = "position";
	private static final String ARG_JSON_DATA = "json_data";
	/**
	 * Set by the constructor, then replaced from the arguments in onCreateView when they hold it.
	 */
	private String jsonData;

	@SuppressLint("ValidFragment")
	public SuperAwesomeCardFragment(String jsonData) {
		this.jsonData = jsonData;
	}

	/**
	 * Used when the system recreates the fragment, which then gets jsonData from the arguments.
	 */
	public SuperAwesomeCardFragment() {
	}

	public static SuperAwesomeCardFragment newInstance(int position, String jsonData) {
		SuperAwesomeCardFragment fragment = new SuperAwesomeCardFragment(jsonData);
		Bundle args = new Bundle();
		args.putInt(ARG_POSITION, position);
		// Kept in the arguments too, for the fragment the system recreates.
		args.putString(ARG_JSON_DATA, jsonData);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.offline_result_card, container, false);
		LinearLayout rows = (LinearLayout) rootView.findViewById(R.id.offline_result_rows);
		// Without arguments, the tab falls back to the overall summary.
		int position = getArguments() == null ? 0 : getArguments().getInt(ARG_POSITION);
		if (getArguments() != null && getArguments().containsKey(ARG_JSON_DATA)) {
			jsonData = getArguments().getString(ARG_JSON_DATA);
		}
		// The extras come from the hosting activity's intent, so the tab relies on the activity
		// having been started with them.
		Intent in = getActivity().getIntent();

		if (position == 0) {
			addRow(rows, in.getStringExtra("testname"), true);
			addRow(rows, "Total Questions: " + in.getStringExtra("total_ques"), false);
			addRow(rows, "Attempted: " + in.getStringExtra("attempted"), false);
			addRow(rows, "Not Attempted: " + in.getStringExtra("notAttempted"), false);
			addRow(rows, "Correct: " + in.getStringExtra("correct_answer"), false);
			addRow(rows, "Incorrect: " + in.getStringExtra("incorrect_answer"), false);
			return rootView;
		}

		// The database is picked from FragmentUtils' SD-card state, not from an argument.
		DatabaseHandler dbHandler = FragmentUtils.getSdCardState() ? new DatabaseHandlerSD(getActivity())
				: new DatabaseHandler(getActivity());
		dbHandler.open();
		// Keyed by question id; a question without a row counts as not attempted.
		HashMap<String, Contact> answers = new HashMap<String, Contact>();
		for (Contact row : dbHandler.getContacts(in.getStringExtra("testid"))) {
			answers.put(row.getQuestionId(), row);
		}
		dbHandler.close();

		// Stays empty when jsonData is not valid JSON or has no "questions", so those tabs then
		// show no rows.
		JSONArray questions = new JSONArray();
		try {
			questions = new JSONObject(jsonData).getJSONArray("questions");
		} catch (JSONException e) {
			e.printStackTrace();
		}

		if (position == 1) {
			// section -> {questions, attempted, correct, incorrect}
			LinkedHashMap<String, int[]> sections = new LinkedHashMap<String, int[]>();
			for (int i = 0; i < questions.length(); i++) {
				JSONObject question = questions.optJSONObject(i);
				String section = question.optString("section_name");
				// The LinkedHashMap keeps sections in the order their first question appears.
				if (!sections.containsKey(section)) {
					sections.put(section, new int[4]);
				}
				int[] counts = sections.get(section);
				counts[0]++;
				String outcome = outcome(answers.get(question.optString("question_id")));
				if (!outcome.equals("Not Attempted")) {
					counts[1]++;
					// E.g. a section of 4 questions with 3 answered and 2 right ends as counts {4,
					// 3, 2, 1}.
					counts[outcome.equals("Correct") ? 2 : 3]++;
				}
			}
			for (String section : sections.keySet()) {
				int[] counts = sections.get(section);
				addRow(rows, section, true);
				addRow(rows, "Questions: " + counts[0] + "  Attempted: " + counts[1] + "  Correct: " + counts[2]
						+ "  Incorrect: " + counts[3], false);
			}
		} else {
			for (int i = 0; i < questions.length(); i++) {
				JSONObject question = questions.optJSONObject(i);
				Contact answer = answers.get(question.optString("question_id"));
				// Questions are numbered from 1 in file order, e.g. "Q3 (Physics): Correct".
				addRow(rows, "Q" + (i + 1) + " (" + question.optString("section_name") + "): " + outcome(answer), true);
				// An empty or missing answer shows "-". The correct answer shown comes from the
				// file, while outcome compares against the row's stored correct answer, which
				// loadAnswers in OfflineQuestionActivity copies from the same file.
				addRow(rows, "Your answer: " + (answer == null || answer.getGivenAnswer().length() == 0 ? "-"
						: answer.getGivenAnswer()) + "  Correct answer: " + question.optString("answer")
						+ "  Time: " + (answer == null ? "0" : answer.getTime()) + " s", false);
			}
		}
		return rootView;
	}

	private static String outcome(Contact answer) {
		// A missing row or an empty given answer is not attempted; otherwise the given answer must
		// equal the stored correct answer exactly, so a difference in case or spacing counts as
		// incorrect.
		if (answer == null || answer.getGivenAnswer().length() == 0) {
			return "Not Attempted";
		}
		return answer.getGivenAnswer().equals(answer.getCorrectAnswer()) ? "Correct" : "Incorrect";
	}

	private void addRow(LinearLayout rows, String text, boolean bold) {
		TextView row = new TextView(getActivity());
		row.setText(text);
		row.setTextColor(0xFF000000);
		// Sizes are in scaled pixels, 16 for headings and 14 for details; the padding is in pixels
		// and gives headings more space above.
		row.setTextSize(bold ? 16 : 14);
		row.setPadding(0, bold ? 12 : 2, 0, 2);
		if (bold) {
			row.setTypeface(null, android.graphics.Typeface.BOLD);
		}
		rows.addView(row);
	}
}
