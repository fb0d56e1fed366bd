/*
 * Shows one news item: its title in two places, its time, and an HTML body whose links can be
 * tapped. The content comes from notification extras (FLAG, TITLE, MESSAGE, TIME). When FLAG is
 * absent, it comes from the title_key, news_detail and news_time extras instead. The stored
 * student id is copied into StudentInfo, and both buttons choose their target from it. An empty id
 * leads to LoginContainer; otherwise the news fragment or the home screen opens.
 */
package com.sytario.android.careerpoint.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.sytario.android.careerpoint.R;
import com.sytario.android.utils.StudentInfo;

import org.apache.commons.lang3.StringUtils;

public class NewsDetailsActivity extends Activity implements View.OnClickListener {

    ImageView backBtn, homeBtn;
    Context context;
    TextView newsTextView, title_tv1, title_tv2, time_tv;
    String flag;
    String title, msg, time;
    SharedPreferences.Editor editor;
    private static final int NEWS_FRAGMENT = 5;
    private String USER_ID;
    private static final int LOGIN_FRAGMENT = 8;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.news_detail_layout);
        context = this;


        title_tv1 = (TextView) findViewById(R.id.news_details_title_main);
        title_tv2 = (TextView) findViewById(R.id.news_details_title);
        newsTextView = (TextView) findViewById(R.id.news_details_text);
        // Needed so links inside the HTML body react to taps instead of being plain text.
        newsTextView.setMovementMethod(LinkMovementMethod.getInstance());

        time_tv = (TextView) findViewById(R.id.news_details_time);
        backBtn = (ImageView) findViewById(R.id.news_details_backBtn);
        homeBtn = (ImageView) findViewById(R.id.news_details_home_button);

        Bundle extras = getIntent().getExtras();
        // Without extras, flag stays null and the second set of extras is read below.
        if (extras == null) {
            Toast.makeText(context, "no value from notification", Toast.LENGTH_SHORT).show();

        } else {
            flag = extras.getString("FLAG");
            title = extras.getString("TITLE");
            msg = extras.getString("MESSAGE");
            time = extras.getString("TIME");
        }

        SharedPreferences mPref = getSharedPreferences(getResources().getString(R.string.MY_PREFRENCE), Context.MODE_PRIVATE);
        // An empty string means no student is logged in, which is how both buttons pick their
        // target.
        USER_ID = mPref.getString(getResources().getString(R.string.Pref_stuID_Key), "");

        editor = mPref.edit();

        // Overwrites the shared user id with the stored value, even when that value is empty.
        StudentInfo.setUSER_ID(USER_ID);

        if (flag == null) {

            // Read under different keys from the notification extras, so both ways of opening the
            // screen fill the same views.
            String title = getIntent().getStringExtra("title_key");
            String details = getIntent().getStringExtra("news_detail");
            String time = getIntent().getStringExtra("news_time");

            // Opened without a news item, the screen stays empty after the toast.
            newsTextView.setText(Html.fromHtml(StringUtils.defaultString(details)));
            time_tv.setText(time);
            title_tv1.setText(title);
            title_tv2.setText(title);
        } else {
            // The notification message is rendered as HTML, the same as the details text in the
            // other branch.
            newsTextView.setText(Html.fromHtml(msg));
            time_tv.setText(time);
            title_tv1.setText(title);
            title_tv2.setText(title);
        }


        backBtn.setOnClickListener(this);
        homeBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Back opens the news fragment in LoginContainer or EduwizardsContainer, depending on
        // login, and leaves this activity on the stack.
        if (v == backBtn) {
            if (USER_ID.length() == 0) {
                Intent intent = new Intent(NewsDetailsActivity.this,
                        LoginContainer.class);
                intent.putExtra("frag_id", NEWS_FRAGMENT);
                startActivity(intent);
            } else {
                Intent intent = new Intent(NewsDetailsActivity.this,
                        EduwizardsContainer.class);
                intent.putExtra("frag_id", NEWS_FRAGMENT);
                startActivity(intent);
            }
        }
        // Home opens the login fragment or EduWizardActivity and finishes this screen in both
        // cases.
        if (v == homeBtn) {
            super.onResume();

            if (USER_ID.length() == 0) {
                Intent intent = new Intent(NewsDetailsActivity.this,
                        LoginContainer.class);
                intent.putExtra("frag_id", LOGIN_FRAGMENT);
                startActivity(intent);
                finish();
            } else {
                Intent intent = new Intent(this,
                        EduWizardActivity.class);
                startActivity(intent);
                finish();
            }
        }
    }
}
