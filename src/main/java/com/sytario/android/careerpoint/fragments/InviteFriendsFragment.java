/*
 * Offers four invite routes: Facebook, email, phone contacts and WhatsApp. Each is a layout acting
 * as a button, and the fragment is the click handler for all of them. onClick compares the clicked
 * view with the saved layouts. Facebook opens or reuses a session, fetches the current user with
 * an async /me request and hands the user id and session to FragmentUtils.PostOnFb. Email and
 * contacts each start their own activity, and WhatsApp shares a fixed text.
 */
package com.sytario.android.careerpoint.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.model.GraphUser;
import com.sytario.android.careerpoint.R;
import com.sytario.android.careerpoint.activity.EmailContactsActivity;
import com.sytario.android.careerpoint.activity.SelectContacts;
import com.sytario.android.utils.FragmentUtils;

public class InviteFriendsFragment extends Fragment implements View.OnClickListener{
	/**
	 * Assigned in onCreateView; onClick finds which one was tapped by reference equality against
	 * them.
	 */
	LinearLayout facebookBtn, emailBtn, contactsBtn, whatsBtn;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View v = inflater.inflate(R.layout.invite_friends_layout, container, false);
		facebookBtn = (LinearLayout) v.findViewById(R.id.invite_facebook_btn); 
		emailBtn = (LinearLayout) v.findViewById(R.id.invite_email_btn);
		contactsBtn = (LinearLayout) v.findViewById(R.id.invite_contacts_btn);
		whatsBtn = (LinearLayout) v.findViewById(R.id.invite_whatsapp_btn);
        facebookBtn.setOnClickListener(this);
        emailBtn.setOnClickListener(this);
        contactsBtn.setOnClickListener(this);
        whatsBtn.setOnClickListener(this);
        
		return v;
	}

	@Override
	public void onClick(View v) {
		if(v==facebookBtn){
			// Passing true allows the login UI to appear when no session is open; the callback
			// does nothing until the session reports open.
			Session.openActiveSession(getActivity(), true, new Session.StatusCallback() {

		        @Override
		        public void call(final Session session, SessionState state, Exception exception) {
		        	if (session.isOpened()) {

		                // make request to the /me API
		                Request.newMeRequest(session, new Request.GraphUserCallback() {

		                    // callback after Graph API response with user object
		                    @Override
		                    public void onCompleted(GraphUser user, Response response) {
		                        // A null user means nothing is posted.
		                        if (user != null) {
		                        	FragmentUtils.PostOnFb(getActivity(), user.getId(), session);			                        	
		                        }
		                    }
		                }).executeAsync();
		            }
		        }
		    });
		}
		// The checks are separate ifs rather than else-if, but only one can match because the four
		// layouts are distinct views.
		if(v==emailBtn){
			
			Intent intent = new Intent(getActivity(), EmailContactsActivity.class);
			getActivity().startActivity(intent);
		}
		
		if(v==contactsBtn){
			
			Intent intent = new Intent(getActivity(), SelectContacts.class);
			
			getActivity().startActivity(intent);
			
		}
		
		if(v==whatsBtn){
			Intent whatsAppIntent = new Intent(Intent.ACTION_SEND);
			whatsAppIntent.setType("text/plain");
			String text = "I tried this great free app for online testing. Strongly recommend. You can Download at https://play.google.com/store/apps/details?id=YOUR_APP_ID or visit testprep.example.";
			// Setting the package limits the send to WhatsApp, and the intent is then wrapped in a
			// chooser titled "Share with".
			whatsAppIntent.setPackage("com.whatsapp");
			if (whatsAppIntent != null) {
				whatsAppIntent.putExtra(Intent.EXTRA_TEXT, text);
				startActivity(Intent.createChooser(whatsAppIntent, "Share with"));
			}
		}
		
		

	}
	
	
}
