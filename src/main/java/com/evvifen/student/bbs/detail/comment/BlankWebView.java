/*
 * Full-screen activity that shows an HTML fragment passed in the launching intent's
 * TABLE_HTML_EXTRA inside a WebView, and closes on any tap on the WebView or on its root view.
 */
package com.evvifen.student.bbs.detail.comment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;

import com.evvifen.student.R;
import com.evvifen.student.foundation.activities.BaseCompatActivity;

public class BlankWebView extends BaseCompatActivity implements View.OnClickListener{

	public static final String TABLE_HTML_EXTRA = "EXTRA_TABLE_HTML";

	private WebView webView;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.blank_webview);
		View bgView = findViewById(R.id.blank_web_view_root);
		webView = (WebView)findViewById(R.id.blank_web_view);

		bgView.setOnClickListener(this);
		webView.setOnClickListener(this);
		String html = getIntent().getStringExtra(TABLE_HTML_EXTRA);
		// A null or empty extra leaves nothing to show, so the activity closes at once.
		if(TextUtils.isEmpty(html)){
			finish();
		} else {
			// Wrapping the fragment with a stylesheet link and loading it against the asset base
			// URL makes the relative detail_style.css resolve inside the app's assets folder.
			html = "<HTML>" +
					"<HEAD><LINK href=\"detail_style.css\" type=\"text/css\" rel=\"stylesheet\"/></HEAD>" +
					"<body>" +
					html +
					"</body>" +
					"</HTML>";
			webView.loadDataWithBaseURL("file:///android_asset/", html, "text/html", "utf-8", null);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The WebView's child views are removed before destroy is called, so both happen when the
		// activity ends.
		if(webView != null){
			webView.removeAllViews();
			webView.destroy();
		}
	}

	@Override
	public void onClick(View v) {
		finish();
	}
}
