/*
 * Reads the synced tests from TestDBHelper once, when the view is built. Their ids and names are
 * kept in two lists parallel to the displayed rows, so one list position indexes all three. A tap
 * collects that test's question counts and times from DatabaseHandler and starts
 * OfflineViewResultActivity with them as extras.
 */
package com.sytario.android.careerpoint.fragments;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.sytario.android.careerpoint.R;
import com.sytario.android.careerpoint.activity.OfflineViewResultActivity;
import com.sytario.android.careerpoint.activity.adapters.DatabaseHandler;
import com.sytario.android.careerpoint.activity.adapters.TestDBHelper;
import com.sytario.android.careerpoint.activity.pojo.Contact;

import java.util.ArrayList;

/**
 * The downloaded tests whose result is synced, a row each (name and sync date); a row opens the
 * test's result (OfflineViewResultActivity with PREVIOUS_ACTIVITY "ReportFragment").
 */
public class ReportsFragment extends Fragment {

	/**
	 * Entry i belongs to list row i.
	 */
	private final ArrayList<String> testIds = new ArrayList<String>();
	private final ArrayList<String> testNames = new ArrayList<String>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.reports_fragment, container, false);
		ArrayList<String> rows = new ArrayList<String>();
		TestDBHelper helper = new TestDBHelper(getActivity());
		helper.open();
		Cursor c = helper.getTestRecordList("yes");
		// moveToNext starts before the first row, so the loop reads every row and is skipped
		// entirely on an empty cursor.
		while (c.moveToNext()) {
			testIds.add(c.getString(c.getColumnIndex("test_id")));
			testNames.add(c.getString(c.getColumnIndex("test_name")));
			// Columns are looked up by name, so their order in the table does not matter.
			rows.add(c.getString(c.getColumnIndex("test_name")) + "\nSynced on " + c.getString(c.getColumnIndex("sync_date")));
		}
		c.close();
		helper.close();

		rootView.findViewById(R.id.reports_empty_text).setVisibility(rows.isEmpty() ? View.VISIBLE : View.GONE);
		ListView list = (ListView) rootView.findViewById(R.id.reports_list);
		list.setAdapter(new ArrayAdapter<String>(getActivity(), R.layout.list_row, rows));
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				openResult(position);
			}
		});
		return rootView;
	}

	private void openResult(int position) {
		// A Contact with only the test id set is enough for the count queries.
		Contact contact = new Contact();
		contact.setTestId(testIds.get(position));
		DatabaseHandler dbHandler = new DatabaseHandler(getActivity());
		dbHandler.open();
		Intent in = new Intent(getActivity(), OfflineViewResultActivity.class);
		in.putExtra("testid", testIds.get(position));
		in.putExtra("testname", testNames.get(position));
		in.putExtra("status", "View Result");
		// The counts are put as strings, like the other extras; question_time goes in as
		// getQuestionTime returns it.
		in.putExtra("total_ques", String.valueOf(dbHandler.getContactsCount(contact)));
		in.putExtra("attempted", String.valueOf(dbHandler.getAttemptedCount(contact)));
		in.putExtra("notAttempted", String.valueOf(dbHandler.getNotAttemptedCount(contact)));
		in.putExtra("correct_answer", String.valueOf(dbHandler.getCorrectCount(contact)));
		in.putExtra("incorrect_answer", String.valueOf(dbHandler.getInCorrectCount(contact)));
		in.putExtra("question_time", dbHandler.getQuestionTime(contact));
		in.putExtra("PREVIOUS_ACTIVITY", "ReportFragment");
		// Closed only after every count has been read, and before the activity starts.
		dbHandler.close();
		startActivity(in);
	}
}
