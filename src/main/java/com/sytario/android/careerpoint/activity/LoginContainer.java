/*
 * Hosts either the login form or the news pager inside login_recviever_layout, chosen once from
 * the frag_id extra. The form's login button stores the credentials in StudentInfo and starts the
 * login call, which answers through onDataResponseFromService or onErrorServiceCallback. A
 * successful reply saves the student ID and user name in preferences and opens the home screen;
 * any other code shows its message.
 */
package com.sytario.android.careerpoint.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.lht.cmlibrary.RequestData;
import com.sytario.android.careerpoint.R;
import com.sytario.android.careerpoint.services.StudentLoginAuthenticationMethods;
import com.sytario.android.utils.FragmentUtils;
import com.sytario.android.utils.JsonUtils;
import com.sytario.android.utils.StudentInfo;

/**
 * The logged-out user's container: frag_id 8 shows the login form, frag_id 5 the news.
 */
public class LoginContainer extends FragmentActivity implements View.OnClickListener {

	/**
	 * Only 5 and 8 are handled here; 2 is passed to EduwizardsContainer for its downloads page.
	 */
	private static final int DOWNLOADS_FRAGMENT = 2, NEWS_FRAGMENT = 5, LOGIN_FRAGMENT = 8;

	EditText userNameET, passwordET;
	Button loginBtn, downloadsBtn, newsBtn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_container);

		// A missing extra means the form, and so does any value other than 5.
		int fragId = getIntent().getIntExtra("frag_id", LOGIN_FRAGMENT);
		if (fragId == NEWS_FRAGMENT) {
			Fragment frag = new NewsViewPagerActivity(getIntent().getBooleanExtra("isSearched", false));
			getSupportFragmentManager().beginTransaction().add(R.id.login_recviever_layout, frag).commit();
			FragmentUtils.setNewOpeningFragment(frag);
		} else {
			// Inflates the form straight into the holder with attachToRoot true, so the returned
			// view is the holder and the fields are found inside it.
			View form = LayoutInflater.from(this).inflate(R.layout.login_form,
					(ViewGroup) findViewById(R.id.login_recviever_layout), true);
			userNameET = (EditText) form.findViewById(R.id.login_username);
			passwordET = (EditText) form.findViewById(R.id.login_password);
			loginBtn = (Button) form.findViewById(R.id.login_btn);
			downloadsBtn = (Button) form.findViewById(R.id.login_downloads_btn);
			newsBtn = (Button) form.findViewById(R.id.login_news_btn);
			loginBtn.setOnClickListener(this);
			downloadsBtn.setOnClickListener(this);
			newsBtn.setOnClickListener(this);
		}
	}

	@Override
	public void onClick(View v) {
		if (v == loginBtn) {
			// The user name is trimmed but the password is kept as typed, spaces included.
			String userName = userNameET.getText().toString().trim();
			String password = passwordET.getText().toString();
			if (userName.length() == 0 || password.length() == 0) {
				Toast.makeText(this, "Please enter your user name and password", Toast.LENGTH_LONG).show();
				return;
			}
			StudentInfo.setSTUDENT_USER_NAME(userName);
			StudentInfo.setSTUDENT_PASSWORD(password);
			// init receives no credentials; they reach it through StudentInfo, so the two setters
			// must run before this call.
			new StudentLoginAuthenticationMethods().init(this, this);
		}
		if (v == downloadsBtn) {
			// The downloads page opens without logging in.
			Intent intent = new Intent(this, EduwizardsContainer.class);
			intent.putExtra("frag_id", DOWNLOADS_FRAGMENT);
			startActivity(intent);
		}
		if (v == newsBtn) {
			// Starts a new LoginContainer rather than swapping this one's content.
			Intent intent = new Intent(this, LoginContainer.class);
			intent.putExtra("frag_id", NEWS_FRAGMENT);
			startActivity(intent);
		}
	}

	public void onDataResponseFromService(RequestData requestDataObj) {
		JsonObject responseObj = new JsonUtils(requestDataObj.responseData.toString()).getJsonObject();
		int msgCode = responseObj.get("msgCode").getAsInt();
		if (msgCode == StudentLoginAuthenticationMethods.MESSAGE_FLAG.USER_AUTHENTICAED_FLAG.getMsgCode()) {
			String studentId = responseObj.get("student_id").getAsString();
			// The preferences are committed before the home screen opens, since EduWizardActivity
			// reads this ID and name into StudentInfo in its onCreate.
			SharedPreferences.Editor editor = getSharedPreferences(getResources().getString(R.string.MY_PREFRENCE), 0).edit();
			editor.putString(getResources().getString(R.string.Pref_stuID_Key), studentId);
			editor.putString(getResources().getString(R.string.Pref_usrname_Key), StudentInfo.getSTUDENT_USER_NAME());
			editor.commit();
			StudentInfo.setUSER_ID(studentId);
			// school_id goes only to StudentInfo; MyTestDetailsActivity passes it to its server
			// call.
			StudentInfo.setSTU_SCHOOL_ID(responseObj.get("school_id").getAsString());
			startActivity(new Intent(this, EduWizardActivity.class));
			finish();
		} else {
			// Shows the message of the flag whose code matches; a code that no flag has shows
			// nothing.
			for (StudentLoginAuthenticationMethods.MESSAGE_FLAG flag : StudentLoginAuthenticationMethods.MESSAGE_FLAG.values()) {
				if (flag.getMsgCode() == msgCode) {
					Toast.makeText(this, flag.statusMessage(), Toast.LENGTH_LONG).show();
				}
			}
		}
	}

	public void onErrorServiceCallback(RequestData requestDataObj) {
		Toast.makeText(this, "Network Error !!!", Toast.LENGTH_LONG).show();
	}
}
