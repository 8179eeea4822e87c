/*
 * Hosts the login and register fragments in one placeholder and swaps them with replace, restyling
 * the shared toolbar for each page. The starting page comes from an intent extra. Back navigation
 * depends on that starting page, the page now shown and backFlag. A successful registration
 * returns to login with the new credentials. Activity results are forwarded to LoginFragment only
 * while the login page is shown.
 */
package com.evvifen.student.personal.account;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.ColorRes;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.evvifen.student.R;
import com.evvifen.student.foundation.activities.BaseCompatActivity;
import com.evvifen.student.personal.account.login.LoginFragment;
import com.evvifen.student.personal.account.register.RegisterFragment;
import com.evvifen.student.views.CommonToolbar;

public class SignInActivity extends BaseCompatActivity implements RegisterFragment.OnRegisterListener,
        CommonToolbar.ToolbarListener {

    /**
     * Intent extra naming the first page, LOGIN_PAGE or REGISTER_PAGE; when it is missing,
     * LOGIN_PAGE is used.
     */
    public static final String SIGN_START_TAG_KEY = "sign_start_tag_key";

    /**
     * Boolean extra read into backFlag. When it is true, back returns to the starting page before
     * finishing; when it is false or missing, back always goes to login first.
     */
    public static final String SIGN_BACK_TAG_KEY = "sign_back_tag_key";

    public static final int LOGIN_PAGE = 1;

    public static final int REGISTER_PAGE = 2;

    private CommonToolbar toolbarHelper;

    /**
     * Page shown now. Only showLoginFragment and showRegisterFragment set it; onBackClick and
     * onActivityResult read it.
     */
    private int currentPage;

    private View rootView;

    private boolean backFlag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_in);
        rootView = findViewById(R.id.sign_root);
        toolbarHelper = new CommonToolbar((Toolbar) findViewById(R.id.toolbar_common), this);
        toolbarHelper.setTitle(R.string.personal_center_login_text);
        toolbarHelper.setRightText(R.string.register_account);
        toolbarHelper.setRightTextClickable(true);
        toolbarHelper.setRightTextVisible(true);
        Intent intent = getIntent();
        // Any value other than LOGIN_PAGE, not just REGISTER_PAGE, takes the else branch and opens
        // the register page.
        currentPage = intent.getIntExtra(SIGN_START_TAG_KEY, LOGIN_PAGE);
        backFlag = intent.getBooleanExtra(SIGN_BACK_TAG_KEY, false);
        if (currentPage == LOGIN_PAGE) {
            // The intent is passed so that LoginFragment receives its "login_params_key" extra; a
            // null phone and password mean nothing is prefilled.
            showLoginFragment(intent, null, null);
        } else {
            showRegisterFragment(false);
        }
    }

    /**
     * Login styling uses a transparent toolbar and an empty title; the callers set the right-hand
     * text afterwards.
     */
    public void showLoginToolbar() {
        toolbarHelper.setBackImage(R.drawable.ic_back_black_16dp);
        toolbarHelper.setToolbarColor(R.color.transparent);
        toolbarHelper.setRightTextColor(R.color.primary_text);
        toolbarHelper.setTitle("");
    }

    public void showRegisterToolbar() {
        toolbarHelper.setBackImage(R.drawable.ic_back_black_16dp);
        toolbarHelper.setToolbarColor(R.color.white);
        toolbarHelper.setRightTextColor(R.color.primary_text);
        toolbarHelper.setTitle(R.string.register_account);
    }

    private void setStatusBarColor(@ColorRes int color) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Window window = getWindow();
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(getResources().getColor(color));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showLoginFragment(Intent data, String phone, String pwd) {
        showLoginToolbar();
        currentPage = LOGIN_PAGE;
        // replace drops whichever fragment is in the placeholder. The last argument is true only
        // when a password was passed, as it is after onRegisterSuccess.
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.activity_sign_placeholder_fl, LoginFragment.newInstance(
                        data.getStringExtra("login_params_key"), phone, pwd, pwd != null), LoginFragment.TAG)
                .commit();
        // Restores the "register account" text that showRegisterFragment hides, so that
        // onRightTextClick can reopen the register page.
        toolbarHelper.setTitle("");
        toolbarHelper.setRightText(R.string.register_account);
        toolbarHelper.setRightTextVisible(true);
    }

    private void showRegisterFragment(boolean animation) {
        showRegisterToolbar();
        currentPage = REGISTER_PAGE;
        // The same slide pair is used for entering, exiting and both pop directions.
        FragmentTransaction  transaction = getSupportFragmentManager().beginTransaction()
                .setCustomAnimations(R.anim.slide_in_from_bottom, R.anim.slide_out_to_bottom,
                R.anim.slide_in_from_bottom, R.anim.slide_out_to_bottom)
                .replace(R.id.activity_sign_placeholder_fl, new RegisterFragment(), RegisterFragment.TAG);
        // Only onRightTextClick passes true. Opening register from onCreate, or going back to it,
        // adds no open transition.
        if (animation) {
            transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        }
        transaction.commit();
        toolbarHelper.setTitle(R.string.register_account);
        // The link is hidden on the register page so that it cannot open register on top of
        // itself.
        toolbarHelper.setRightText("");
        toolbarHelper.setRightTextVisible(false);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key goes to onBackClick and is consumed, so the default back handling never
        // runs. Other keys fall through to super.
        boolean handled = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBackClick();
            handled = true;
        }
        if (!handled) {
            handled = super.onKeyDown(keyCode, event);
        }
        return handled;
    }

    @Override
    public void onBackClick() {
        // This local value shadows the field: it holds the starting page from the intent, while
        // this.currentPage holds the page shown.
        int currentPage = getIntent().getIntExtra(SIGN_START_TAG_KEY, LOGIN_PAGE);
        // With backFlag set, back leaves only from the starting page. For example, started on
        // register with login shown: the first back shows register and the second back finishes.
        if (backFlag) {
            if (currentPage == REGISTER_PAGE) {
                if (this.currentPage == REGISTER_PAGE) {
                    finish();
                } else if (this.currentPage == LOGIN_PAGE){
                    showRegisterFragment(false);
                }
            } else {
                if (this.currentPage == REGISTER_PAGE) {
                    showLoginFragment(getIntent(), null, null);
                } else if (this.currentPage == LOGIN_PAGE){
                    finish();
                }
            }
        } else {
            // Without backFlag, a register page always falls back to login first, even when the
            // activity started on register.
            if (this.currentPage == LOGIN_PAGE) {
                finish();
            } else {
                showLoginFragment(getIntent(), null, null);
            }
        }
    }

    @Override
    public void onTitleClick() {

    }

    @Override
    public void onRightTextClick() {
        showRegisterFragment(true);
    }

    @Override
    public void onRightImageClick() {

    }

    /**
     * A null phone leaves the register page in place. Otherwise login opens with the phone and
     * password, and the non-null password sets the fragment's flag.
     */
    @Override
    public void onRegisterSuccess(String phone, String pwd) {
        if (phone != null) {
            showLoginFragment(getIntent(), phone, pwd);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The fragment is found by the tag it was given in replace. Results that arrive while
        // register is shown are not forwarded.
        if (currentPage == LOGIN_PAGE) {
            Fragment fragment = getSupportFragmentManager().findFragmentByTag(LoginFragment.TAG);
            if (fragment != null) {
                ((LoginFragment)fragment).onActivityResult(requestCode, resultCode, data);
            }
        }

    }
}
