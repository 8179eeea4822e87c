/*
 * Hosts password recovery as two tabbed pages, phone first and email second, under a common
 * toolbar whose back button closes the screen. When a launched screen returns result code 1 with a
 * non-zero RESULT_KEY extra, the same intent is handed to this activity's caller with
 * FIND_PWD_RESULT_CODE, and the activity finishes.
 */
package com.evvifen.student.personal.account.find_pwd;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;

import com.evvifen.student.R;
import com.evvifen.student.foundation.FragmentVpAdapter;
import com.evvifen.student.foundation.activities.BaseCompatActivity;
import com.evvifen.student.views.CommonToolbar;

public class FindPwdActivity extends BaseCompatActivity implements CommonToolbar.ToolbarListener {

    /**
     * Result code set on this activity when onActivityResult forwards a returned intent to the
     * caller.
     */
    public static final int FIND_PWD_RESULT_CODE = 0x11;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_find_pwd);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_common);
        CommonToolbar commonToolbar = new CommonToolbar(toolbar, this);
        commonToolbar.setTitle(R.string.find_pwd_text);

        final ViewPager pager = (ViewPager) findViewById(R.id.activity_find_pwd_viewpager);
        final TabLayout tabs = (TabLayout) findViewById(R.id.activity_find_pwd_tabs);
        setupViewPager(pager);
        // Must run after setupViewPager has set the adapter, because the tabs are built from the
        // pager's pages.
        tabs.setupWithViewPager(pager);
    }

    private void setupViewPager(ViewPager pager) {
        FragmentVpAdapter adapter = new FragmentVpAdapter(getSupportFragmentManager());
        adapter.addFragment(FindPwdMobileFragment.newInstance(),
                getString(R.string.find_pwd_by_phone));
        adapter.addFragment(FindPwdEmailFragment.newInstance(),
                getString(R.string.find_pwd_by_email));

        pager.setAdapter(adapter);
    }

    @Override
    public void onBackClick() {
        finish();
    }

    /**
     * Title and right-side toolbar actions do nothing on this screen.
     */
    @Override
    public void onTitleClick() {

    }

    @Override
    public void onRightTextClick() {

    }

    @Override
    public void onRightImageClick() {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == 1) {
            // A missing intent, or a RESULT_KEY of 0 (the default when the extra is absent),
            // leaves the activity open.
            if (data != null && data.getIntExtra("RESULT_KEY", 0) != 0) {
                setResult(FIND_PWD_RESULT_CODE, data);
                finish();
            }
        }
    }

}
