/*
 * Shows one tab of a test's online result as a table. The tab's position, fixed when the fragment
 * is made, picks which of three service requests onCreateView starts; each request carries the
 * name of the response method below that matches it. Each response method turns the answer into
 * rows through resultObject or resultArray, which hide the message view on a usable answer or fill
 * it through showNoResult otherwise, and addRow appends the cells. The student and test ids come
 * from StudentInfo, so they must be set before the tab's view is created.
 */
package com.sytario.android.careerpoint.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.lht.cmlibrary.RequestData;
import com.sytario.android.careerpoint.R;
import com.sytario.android.careerpoint.services.GetResultOverallSummaryMethod;
import com.sytario.android.careerpoint.services.GetResultQuestionsWiseMethod;
import com.sytario.android.careerpoint.services.GetResultSectionWiseMethod;
import com.sytario.android.utils.JsonUtils;
import com.sytario.android.utils.StudentInfo;

/**
 * One tab of the online result (NativeScreen) of StudentInfo's given test: 0 Overall, 1 Section
 * Wise, 2 Question Wise, each from its own service request.
 */
public class NativeAwesomeCardFragment extends Fragment {

	/**
	 * Key of the tab index inside the arguments bundle; newInstance writes it and onCreate reads
	 * it back.
	 */
	private static final String ARG_POSITION = "position";

	private int position;
	private TableLayout table;
	private TextView message;

	public static NativeAwesomeCardFragment newInstance(int position, Bundle bundle) {
		NativeAwesomeCardFragment fragment = new NativeAwesomeCardFragment();
		// Copies the caller's bundle so adding the position leaves the caller's bundle unchanged,
		// while its other entries still reach the fragment's arguments.
		Bundle args = new Bundle(bundle);
		args.putInt(ARG_POSITION, position);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Read in onCreate so the position is known before onCreateView chooses a request; a
		// fragment the system recreates reads it from the same arguments.
		position = getArguments().getInt(ARG_POSITION);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.native_card_fragment, container, false);
		table = (TableLayout) v.findViewById(R.id.native_card_table);
		message = (TextView) v.findViewById(R.id.native_card_message);

		String givenTestId = StudentInfo.getgivenTestId();
		String userId = StudentInfo.getUSER_ID();
		String schoolId = StudentInfo.getSTU_SCHOOL_ID();
		// Position 2 and any higher value get the question-wise request.
		if (position == 0) {
			new GetResultOverallSummaryMethod().init(getActivity(), this, givenTestId, userId, schoolId, "resultOverallSummaryResponse");
		} else if (position == 1) {
			new GetResultSectionWiseMethod().init(getActivity(), this, givenTestId, userId, schoolId, "resultSectionWiseResponse");
		} else {
			new GetResultQuestionsWiseMethod().init(getActivity(), this, givenTestId, userId, schoolId, "resultQuestionWiseResponse");
		}
		return v;
	}

	/** {"total_questions","attempted","not_attempted","correct","incorrect","marks","max_marks","time_taken"}. */
	public void resultOverallSummaryResponse(RequestData requestDataObj) {
		// A null object means showNoResult has already put the reason in the message view, so no
		// rows are added.
		JsonObject obj = resultObject(requestDataObj);
		if (obj == null) {
			return;
		}
		addRow("Total Questions", obj.get("total_questions").getAsString());
		addRow("Attempted", obj.get("attempted").getAsString());
		addRow("Not Attempted", obj.get("not_attempted").getAsString());
		addRow("Correct", obj.get("correct").getAsString());
		addRow("Incorrect", obj.get("incorrect").getAsString());
		// Joined into one cell, e.g. marks "45" and max_marks "60" give "45 / 60".
		addRow("Marks", obj.get("marks").getAsString() + " / " + obj.get("max_marks").getAsString());
		addRow("Time Taken (sec)", obj.get("time_taken").getAsString());
	}

	/** A row per section: {"name","total_questions","attempted","correct","incorrect","marks"}. */
	public void resultSectionWiseResponse(RequestData requestDataObj) {
		JsonArray arr = resultArray(requestDataObj);
		if (arr == null) {
			return;
		}
		// The header is added only once a usable array has arrived, and each section adds one row
		// below it, so an empty array shows the header alone.
		addRow("Section", "Questions", "Attempted", "Correct", "Incorrect", "Marks");
		for (int i = 0; i < arr.size(); i++) {
			JsonObject obj = arr.get(i).getAsJsonObject();
			addRow(obj.get("name").getAsString(), obj.get("total_questions").getAsString(),
					obj.get("attempted").getAsString(), obj.get("correct").getAsString(),
					obj.get("incorrect").getAsString(), obj.get("marks").getAsString());
		}
	}

	/** A row per question: {"question_no","given_answer","correct_answer","result","time"}. */
	public void resultQuestionWiseResponse(RequestData requestDataObj) {
		JsonArray arr = resultArray(requestDataObj);
		if (arr == null) {
			return;
		}
		// Header first, then one row per question in the answer's order; the five header cells
		// line up with the five cells of each row.
		addRow("Q.No.", "Your Answer", "Correct Answer", "Result", "Time (sec)");
		for (int i = 0; i < arr.size(); i++) {
			JsonObject obj = arr.get(i).getAsJsonObject();
			addRow(obj.get("question_no").getAsString(), obj.get("given_answer").getAsString(),
					obj.get("correct_answer").getAsString(), obj.get("result").getAsString(),
					obj.get("time").getAsString());
		}
	}

	public void onErrorServiceCallback(RequestData requestDataObj) {
		// Only the text changes: rows already in the table stay, and the view's visibility is left
		// as it is, so the text is seen only if no earlier answer hid the message view.
		message.setText("Unable to reach the server. Please try again.");
	}

	/** The answer's object, or null after showing its "msg" when it is not a result. */
	private JsonObject resultObject(RequestData requestDataObj) {
		// responseData is turned to text and parsed again; its JSON type decides between a result
		// and a message.
		JsonUtils json = new JsonUtils(requestDataObj.responseData.toString());
		// An object with a "msg" key counts as a notice rather than a result, even if it also has
		// the result fields.
		if (json.getType() == JsonUtils.JSON_OBJ_OR_ARRY.Json_Obj_gson && !json.getJsonObject().has("msg")) {
			message.setVisibility(View.GONE);
			return json.getJsonObject();
		}
		showNoResult(json);
		return null;
	}

	private JsonArray resultArray(RequestData requestDataObj) {
		JsonUtils json = new JsonUtils(requestDataObj.responseData.toString());
		// Only an array counts as a result here; any object, with or without "msg", goes to
		// showNoResult.
		if (json.getType() == JsonUtils.JSON_OBJ_OR_ARRY.Json_Arr_gson) {
			message.setVisibility(View.GONE);
			return json.getJsonArray();
		}
		showNoResult(json);
		return null;
	}

	private void showNoResult(JsonUtils json) {
		// The server's own "msg" text is shown as it is; an array, or an object without "msg",
		// gets the fixed text.
		if (json.getType() == JsonUtils.JSON_OBJ_OR_ARRY.Json_Obj_gson && json.getJsonObject().has("msg")) {
			message.setText(json.getJsonObject().get("msg").getAsString());
		} else {
			message.setText("No result found");
		}
	}

	private void addRow(String... cells) {
		// Each call builds one row with one TextView per argument, so header and data rows come
		// from the same method; the padding of 8 and 4 is in pixels.
		TableRow row = new TableRow(getActivity());
		for (String cell : cells) {
			TextView text = new TextView(getActivity());
			text.setText(cell);
			text.setPadding(8, 4, 8, 4);
			row.addView(text);
		}
		// Rows are only ever appended and nothing clears the table, so a second answer to the same
		// fragment would add its rows below the first.
		table.addView(row);
	}
}
