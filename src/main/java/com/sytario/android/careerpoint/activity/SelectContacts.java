/*
 * Lists every phone number in the device's contacts with its name and sends a fixed invite text by
 * SMS to each checked row. onCreate reads the numbers into a list that runs parallel to the list
 * rows. onClick then uses the checked positions to pick numbers from it.
 */
package com.sytario.android.careerpoint.activity;

import android.app.Activity;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.telephony.SmsManager;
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
 * Invite by SMS: the device's contacts that have a phone number; each chosen one gets the invite text
 * by SMS.
 */
public class SelectContacts extends Activity implements View.OnClickListener {

	ListView contactsList;
	Button sendBtn;
	/**
	 * Index i holds the number of list row i; both are filled in the same loop, which keeps them
	 * aligned.
	 */
	ArrayList<String> numbers = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.contacts_list);
		((TextView) findViewById(R.id.contacts_title_tv)).setText("INVITE BY SMS");
		contactsList = (ListView) findViewById(R.id.contacts_listview);
		sendBtn = (Button) findViewById(R.id.contacts_send_btn);
		sendBtn.setOnClickListener(this);

		ArrayList<String> rows = new ArrayList<String>();
		// The query gives one row per phone number, sorted by name, so a contact with two numbers
		// appears twice.
		Cursor cursor = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
				new String[] { ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER },
				null, null, ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME + " ASC");
		// The query can return null, which leaves the list empty.
		if (cursor != null) {
			while (cursor.moveToNext()) {
				numbers.add(cursor.getString(1));
				rows.add(cursor.getString(0) + "\n" + cursor.getString(1));
			}
			cursor.close();
		}
		contactsList.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		contactsList.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_multiple_choice, rows));
		if (rows.size() == 0) {
			Toast.makeText(this, "No contacts with a phone number", Toast.LENGTH_LONG).show();
		}
	}

	@Override
	public void onClick(View v) {
		// Positions checked in multiple-choice mode; a position never touched reads as false.
		SparseBooleanArray checked = contactsList.getCheckedItemPositions();
		SmsManager smsManager = SmsManager.getDefault();
		int sent = 0;
		for (int i = 0; i < numbers.size(); i++) {
			// Each checked number gets its own message, sent with no sent or delivery intents, so
			// a failed send is not reported here.
			if (checked.get(i)) {
				// Short enough for one SMS.
				smsManager.sendTextMessage(numbers.get(i), null,
						"I tried this great free app for online testing. Strongly recommend. Download: https://play.google.com/store/apps/details?id=YOUR_APP_ID",
						null, null);
				sent++;
			}
		}
		// With nothing checked, the screen stays open for another try.
		if (sent == 0) {
			Toast.makeText(this, "Please select a contact", Toast.LENGTH_SHORT).show();
			return;
		}
		Toast.makeText(this, "Invite sent to " + sent + " contact(s)", Toast.LENGTH_LONG).show();
		finish();
	}
}
