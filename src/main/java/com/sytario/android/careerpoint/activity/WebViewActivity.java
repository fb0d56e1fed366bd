/*
 * Shows the purchase address from StudentInfo.getBuyOnlineTest in an embedded WebView with
 * JavaScript on. The header's back image closes the screen at once, while the device back key
 * first steps back through the pages visited.
 */
package com.sytario.android.careerpoint.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.sytario.android.utils.StudentInfo;
import com.sytario.android.careerpoint.R;

/**
 * The purchase page of the chosen package (StudentInfo's buyOnlineTest) in a WebView.
 */
public class WebViewActivity extends Activity {

	private WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.webview_activity);

		((ImageView) findViewById(R.id.webview_back_button)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		webView = (WebView) findViewById(R.id.purchase_webview);
		webView.getSettings().setJavaScriptEnabled(true);
		// Links of the purchase page open in this view, not in a browser.
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(StudentInfo.getBuyOnlineTest());
	}

	@Override
	public void onBackPressed() {
		// Back finishes the activity only when the view has no earlier page.
		if (webView.canGoBack()) {
			webView.goBack();
		} else {
			super.onBackPressed();
		}
	}
}
