/*
 * Lists each e-mail row of the device's contacts with multiple choice, then sends one mail intent
 * to every checked address. The address list is filled in the same cursor pass as the shown rows,
 * so a row's list position is also its index in addresses; onClick relies on that to map checks
 * back to addresses.
 */
package com.sytario.android.careerpoint.activity;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.sytario.android.careerpoint.R;

import java.util.ArrayList;

/**
 * Invite by e-mail: the device's contacts that have an e-mail address; the chosen ones get the invite
 * text through the user's mail app.
 */
public class EmailContactsActivity extends Activity implements View.OnClickListener {

	ListView contactsList;
	Button sendBtn;
	ArrayList<String> addresses = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.contacts_list);
		((TextView) findViewById(R.id.contacts_title_tv)).setText("INVITE BY E-MAIL");
		contactsList = (ListView) findViewById(R.id.contacts_listview);
		sendBtn = (Button) findViewById(R.id.contacts_send_btn);
		sendBtn.setOnClickListener(this);

		ArrayList<String> rows = new ArrayList<String>();
		// Queries e-mail data rows rather than contacts, so a contact with two addresses appears
		// twice, once per address, sorted by display name.
		Cursor cursor = getContentResolver().query(ContactsContract.CommonDataKinds.Email.CONTENT_URI,
				new String[] { ContactsContract.Contacts.DISPLAY_NAME, ContactsContract.CommonDataKinds.Email.ADDRESS },
				null, null, ContactsContract.Contacts.DISPLAY_NAME + " ASC");
		// A null cursor leaves both lists empty, which leads to the toast below.
		if (cursor != null) {
			while (cursor.moveToNext()) {
				addresses.add(cursor.getString(1));
				rows.add(cursor.getString(0) + "\n" + cursor.getString(1));
			}
			cursor.close();
		}
		contactsList.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		contactsList.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_multiple_choice, rows));
		if (rows.size() == 0) {
			Toast.makeText(this, "No contacts with an e-mail address", Toast.LENGTH_LONG).show();
		}
	}

	@Override
	public void onClick(View v) {
		ArrayList<String> chosen = new ArrayList<String>();
		SparseBooleanArray checked = contactsList.getCheckedItemPositions();
		for (int i = 0; i < addresses.size(); i++) {
			// Positions never checked read as false in the SparseBooleanArray.
			if (checked.get(i)) {
				chosen.add(addresses.get(i));
			}
		}
		// With nothing checked, the method stops here before any intent is built.
		if (chosen.size() == 0) {
			Toast.makeText(this, "Please select a contact", Toast.LENGTH_SHORT).show();
			return;
		}
		Intent emailIntent = new Intent(Intent.ACTION_SEND);
		// The rfc822 type limits the chooser to apps that handle mail messages.
		emailIntent.setType("message/rfc822");
		// EXTRA_EMAIL takes a String array, so all chosen addresses become recipients of one
		// message.
		emailIntent.putExtra(Intent.EXTRA_EMAIL, chosen.toArray(new String[chosen.size()]));
		emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Try this test preparation app");
		emailIntent.putExtra(Intent.EXTRA_TEXT, "I tried this great free app for online testing. Strongly recommend. You can Download at https://play.google.com/store/apps/details?id=YOUR_APP_ID or visit testprep.example.");
		startActivity(Intent.createChooser(emailIntent, "Send invite"));
	}
}
