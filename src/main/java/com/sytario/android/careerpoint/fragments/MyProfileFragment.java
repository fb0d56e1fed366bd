/*
 * Looks up six profile text views, reads the student id from shared preferences and asks
 * GetStudentDetailsMethods for the details, naming onStudentDetailResponse as the reply method.
 * When a reply's msgCode equals the authenticated flag's code, the fields are filled from the
 * JSON. Any other code shows, as a toast, the status message of each flag with that code.
 * onErrorServiceCallback shows a network error toast instead.
 */
package com.sytario.android.careerpoint.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.lht.cmlibrary.RequestData;
import com.sytario.android.careerpoint.R;
import com.sytario.android.careerpoint.services.GetStudentDetailsMethods;
import com.sytario.android.utils.JsonUtils;

/**
 * My Profile: the logged-in student's details as the service gives them.
 */
public class MyProfileFragment extends Fragment {

	/** Implemented by the activity that hosts the profile. */
	public interface OnSignUpSuccessfull {
		void onSignUpSuccessfull();
	}

	/**
	 * Assigned in onCreateView, which also sends the request, so they are set before any reply is
	 * handled.
	 */
	TextView nameTV, userNameTV, emailTV, mobileTV, stateTV, classTV;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.my_profile_fragment, container, false);
		nameTV = (TextView) v.findViewById(R.id.profile_name_tv);
		userNameTV = (TextView) v.findViewById(R.id.profile_user_name_tv);
		emailTV = (TextView) v.findViewById(R.id.profile_email_tv);
		mobileTV = (TextView) v.findViewById(R.id.profile_mobile_tv);
		stateTV = (TextView) v.findViewById(R.id.profile_state_tv);
		classTV = (TextView) v.findViewById(R.id.profile_class_tv);

		String userId = getActivity().getSharedPreferences(getResources().getString(R.string.MY_PREFRENCE), 0)
				.getString(getResources().getString(R.string.Pref_stuID_Key), "");
		new GetStudentDetailsMethods().init(getActivity(), this, userId, "onStudentDetailResponse");
		return v;
	}

	public void onStudentDetailResponse(RequestData requestDataObj) {
		JsonObject obj = new JsonUtils(requestDataObj.responseData.toString()).getJsonObject();
		int msgCode = obj.get("msgCode").getAsInt();
		if (msgCode == GetStudentDetailsMethods.MESSAGE_FLAG.USER_AUTHENTICAED_FLAG.getMsgCode()) {
			nameTV.setText(obj.get("first_name").getAsString() + " " + obj.get("last_name").getAsString());
			userNameTV.setText(obj.get("user_name").getAsString());
			emailTV.setText(obj.get("email").getAsString());
			mobileTV.setText(obj.get("mobile").getAsString());
			stateTV.setText(obj.get("state").getAsString());
			classTV.setText(obj.get("class").getAsString());
		} else if (getActivity() != null) {
			// Every flag is compared, so if two flags share a code, both messages are shown.
			for (GetStudentDetailsMethods.MESSAGE_FLAG flag : GetStudentDetailsMethods.MESSAGE_FLAG.values()) {
				if (flag.getMsgCode() == msgCode) {
					Toast.makeText(getActivity(), flag.statusMessage(), Toast.LENGTH_LONG).show();
				}
			}
		}
	}

	public void onErrorServiceCallback(RequestData requestDataObj) {
		// The same detached check as in the reply handler.
		if (getActivity() != null) {
			Toast.makeText(getActivity(), "Network Error !!!", Toast.LENGTH_LONG).show();
		}
	}
}
