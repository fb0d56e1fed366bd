/*
 * Loads the student's packages from a service and shows them in pages. onCreateView shows a
 * blocking progress dialog and sends the request. The answer arrives in onDataResponseFromService,
 * or a failure in onErrorServiceCallback, and both dismiss that dialog first. Each array element
 * becomes a StudentTestListTitlePOJO, and the whole list goes to a PagerAdapter_MyTests inside the
 * layout's PagerContainer.
 */
package com.sytario.android.careerpoint.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.lht.cmlibrary.RequestData;
import com.sytario.android.careerpoint.R;
import com.sytario.android.careerpoint.servicepojo.StudentTestListTitlePOJO;
import com.sytario.android.careerpoint.services.GetStudentBuyTestPkgDetail;
import com.sytario.android.utils.FragmentUtils;
import com.sytario.android.utils.JsonUtils;
import com.sytario.android.utils.StudentInfo;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;

/**
 * The container's PACKAGES screen: every package of the student, of all subjects, paged twelve a
 * page like MyTestsActivity.
 */
public class PackagesActivity extends Fragment {

	/**
	 * Kept as a field because the pager and the indicator are looked up in it when the answer
	 * arrives, after onCreateView has returned.
	 */
	private View v;
	private ProgressDialog pDialog;
	private ArrayList<StudentTestListTitlePOJO> packagesList = new ArrayList<StudentTestListTitlePOJO>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		v = inflater.inflate(R.layout.tests_viewpager_layout, container, false);
		FragmentUtils.setCallingActivity("Packages");

		// The student id comes from shared preferences, with "" when it is missing; the school id
		// comes from StudentInfo.
		String userID = getActivity().getSharedPreferences(getResources().getString(R.string.MY_PREFRENCE), 0)
				.getString(getResources().getString(R.string.Pref_stuID_Key), "");

		pDialog = new ProgressDialog(getActivity());
		pDialog.setMessage("Loading");
		// Not cancelable, so the screen stays blocked until one of the two callbacks dismisses it.
		pDialog.setCancelable(false);
		pDialog.show();

		new GetStudentBuyTestPkgDetail().init(getActivity(), this, userID, StudentInfo.getSTU_SCHOOL_ID());
		return v;
	}

	public void onDataResponseFromService(RequestData requestDataObj) {
		pDialog.dismiss();
		JsonUtils jsonUtilObj = new JsonUtils(requestDataObj.responseData.toString());
		// Anything other than a JSON array, an error object included, is shown as having no
		// packages.
		if (jsonUtilObj.getType() != JsonUtils.JSON_OBJ_OR_ARRY.Json_Arr_gson) {
			AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).create();
			alertDialog.setMessage("You have no packages yet.");
			alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "OK", (DialogInterface.OnClickListener) null);
			alertDialog.show();
			return;
		}
		JsonArray jsonArr = jsonUtilObj.getJsonArray();
		for (int i = 0; i < jsonArr.size(); i++) {
			JsonObject pkg = jsonArr.get(i).getAsJsonObject();
			String imageURL = pkg.get("thumbnail_image_7inch").getAsString();
			// Only a thumbnail value containing ".png" is kept; any other becomes an empty string.
			if (!imageURL.contains(".png")) {
				imageURL = "";
			}
			// The arguments follow the constructor's order; "0" and "paymentVar" are fixed values
			// on this screen.
			packagesList.add(new StudentTestListTitlePOJO(pkg.get("sno").getAsString(), pkg.get("package_id").getAsString(),
					"0", pkg.get("grade_id").getAsString(), pkg.get("purchased_on").getAsString(),
					pkg.get("expired_on").getAsString(), pkg.get("grade").getAsString(), imageURL,
					pkg.get("is_purchase").getAsString(), "paymentVar"));
		}

		// With 25 packages the adapter makes three pages, of 12, 12 and 1.
		PagerAdapter_MyTests pagerAdapter = new PagerAdapter_MyTests(getActivity().getSupportFragmentManager(),
				packagesList, new Bundle());
		ViewPager viewPager = ((PagerContainer) v.findViewById(R.id.tests_pager_container)).getViewPager();
		viewPager.setAdapter(pagerAdapter);
		// An offscreen limit equal to the page count keeps every page's fragment alive, so swiping
		// does not rebuild a page.
		viewPager.setOffscreenPageLimit(pagerAdapter.getCount());
		((CirclePageIndicator) v.findViewById(R.id.tests_titles)).setViewPager(viewPager);
	}

	public void onErrorServiceCallback(RequestData requestDataObj) {
		pDialog.dismiss();
		Toast.makeText(getActivity(), "Unable to reach the server. Please try again.", Toast.LENGTH_LONG).show();
	}
}
