/*
 * Shows the about page. It inflates the layout, sets the title bar and asks UserApiImpl.fetchAbout
 * for the page. HtmlLoadCallback receives the HTML and writes it straight into the about_web
 * WebView.
 */
package com.evvifen.student.personal.settings;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.webkit.WebView;

import com.evvifen.student.R;
import com.evvifen.student.foundation.activities.BaseCompatActivity;
import com.evvifen.student.personal.UserApiImpl;

public class AboutActivity extends BaseCompatActivity {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.about_activity);
        initTitleBarWithShare("关于我们",true,false,null);
        WebView webView = (WebView) findViewById(R.id.about_web);
        new UserApiImpl().fetchAbout(new HtmlLoadCallback(this,webView));
    }
}
