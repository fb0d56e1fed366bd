/*
 * Builds a row for each package id in its arguments and sends two requests per row, one for
 * completed and one for remaining test counts, naming the method to run on reply. Each reply finds
 * its row by the package id echoed in the JSON, updates that row and redraws every row. Replies
 * may come in any order, and until one arrives a row shows its id and "-". The ids travel in the
 * arguments bundle, so a fragment recreated through the empty constructor gets them back.
 */
package com.sytario.android.careerpoint.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.lht.cmlibrary.RequestData;
import com.sytario.android.careerpoint.R;
import com.sytario.android.careerpoint.activity.pojo.DashboardActivityPOJO;
import com.sytario.android.careerpoint.services.GetTotalCompletedTestForDashboardMethods;
import com.sytario.android.careerpoint.services.GetTotalRemainingTestForDashboardMethods;
import com.sytario.android.utils.JsonUtils;

import java.util.ArrayList;

/**
 * The dashboard: a row per package the student has completed tests in, with its completed and
 * remaining tests as the service counts them.
 */
public class DashBoardFragment extends Fragment {

	private ArrayList<DashboardActivityPOJO> mDashboardList = new ArrayList<DashboardActivityPOJO>();
	private LinearLayout rowsLayout;
	private LayoutInflater mInflater;

	public DashBoardFragment(ArrayList<String> packageIds) {
		Bundle args = new Bundle();
		// The list is copied, so later changes by the caller do not reach the fragment; a null
		// list gives no rows.
		args.putStringArrayList("package_ids", packageIds == null ? null : new ArrayList<String>(packageIds));
		setArguments(args);
	}

	public DashBoardFragment() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Rows are built before any view exists, so onCreateView can start requests for all of
		// them.
		ArrayList<String> packageIds = getArguments() == null ? null : getArguments().getStringArrayList("package_ids");
		if (packageIds != null) {
			for (String packageId : packageIds) {
				mDashboardList.add(new DashboardActivityPOJO(packageId));
			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.dashboard_fragment, container, false);
		mInflater = inflater;
		rowsLayout = (LinearLayout) v.findViewById(R.id.dashboard_rows);
		// The student id comes from shared preferences; when none is saved, "" is sent as is.
		String userId = getActivity().getSharedPreferences(getResources().getString(R.string.MY_PREFRENCE), 0)
				.getString(getResources().getString(R.string.Pref_stuID_Key), "");
		for (DashboardActivityPOJO row : mDashboardList) {
			// The last argument names the method on this fragment that receives the reply, so
			// renaming onCompletedTestResponse or onRemainingTestResponse breaks the link.
			new GetTotalCompletedTestForDashboardMethods().init(getActivity(), this, userId, row.getPackageId(),
					"onCompletedTestResponse");
			new GetTotalRemainingTestForDashboardMethods().init(getActivity(), this, userId, row.getPackageId(),
					"onRemainingTestResponse");
		}
		// Draws the placeholder rows at once, before any reply.
		showRows();
		return v;
	}

	public void onCompletedTestResponse(RequestData requestDataObj) {
		JsonObject obj = new JsonUtils(requestDataObj.responseData.toString()).getJsonObject();
		// A reply for a package id not in the list changes nothing.
		DashboardActivityPOJO row = findRow(obj.get("Package_id").getAsString());
		if (row != null) {
			row.setPackageName(obj.get("package_name").getAsString());
			row.setCompletedTests(obj.get("total_completed_test").getAsString());
			showRows();
		}
	}

	public void onRemainingTestResponse(RequestData requestDataObj) {
		JsonObject obj = new JsonUtils(requestDataObj.responseData.toString()).getJsonObject();
		DashboardActivityPOJO row = findRow(obj.get("Package_id").getAsString());
		if (row != null) {
			row.setRemainingTests(obj.get("total_remaining_test").getAsString());
			showRows();
		}
	}

	private DashboardActivityPOJO findRow(String packageId) {
		for (DashboardActivityPOJO row : mDashboardList) {
			if (row.getPackageId().equals(packageId)) {
				return row;
			}
		}
		return null;
	}

	private void showRows() {
		// Clearing first keeps each redraw from adding a second copy of every row.
		rowsLayout.removeAllViews();
		for (DashboardActivityPOJO row : mDashboardList) {
			View rowView = mInflater.inflate(R.layout.dashboard_row, rowsLayout, false);
			((TextView) rowView.findViewById(R.id.dashboard_package_tv)).setText(row.getPackageName());
			((TextView) rowView.findViewById(R.id.dashboard_completed_tv)).setText("Completed tests: " + row.getCompletedTests());
			((TextView) rowView.findViewById(R.id.dashboard_remaining_tv)).setText("Remaining tests: " + row.getRemainingTests());
			rowsLayout.addView(rowView);
		}
	}
}
