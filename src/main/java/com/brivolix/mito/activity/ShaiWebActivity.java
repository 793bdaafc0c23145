/*
 * Opens a web view on the URL passed in the starting intent. Setting a plain WebViewClient keeps
 * links that are followed inside this view instead of handing them to another app.
 */
package com.brivolix.mito.activity;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.brivolix.mito.R;

/**
 * Shows the page of the extra "com.brivolix.mito.url".
 */
public class ShaiWebActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_web);
		WebView webView = (WebView) findViewById(R.id.webview);
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(getIntent().getStringExtra("com.brivolix.mito.url"));
	}
}
