/*
 * Shows one web page full screen. A WebView built in code becomes the whole content view, and the
 * launching intent's extras give the page URL and the title.
 */
package com.mirabex.tunekast3.activities;

import android.os.Bundle;
import android.webkit.WebView;

/**
 * Shows the page of the "content_url" extra, titled with "content_title".
 */
public class FullScreenWebActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WebView webView = new WebView(this);
		setContentView(webView);
		setTitle(getIntent().getStringExtra("content_title"));
		webView.loadUrl(getIntent().getStringExtra("content_url"));
	}

	@Override
	protected String getMyName() {
		return "FullScreenWebActivity";
	}
}
