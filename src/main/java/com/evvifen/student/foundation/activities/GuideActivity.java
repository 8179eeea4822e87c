/*
 * Runs a three-page swipeable guide with one dot per page, and the start button shows only on the
 * last page. On creation it asks LoadingPresenterImpl for startup data, sending the screen width
 * and height; the presenter's setHomeAdInfo callback stores ad details. Leaving the guide starts
 * MainActivity with a new-user flag and, when an ad was reported, the ad image and link as extras,
 * then finishes. The start and finish overrides give every transition here a slide-from-bottom
 * animation.
 */
package com.evvifen.student.foundation.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.evvifen.student.R;
import com.evvifen.student.course.featured.ImagePagerAdapter;
import com.evvifen.student.loading.LoadingContract;
import com.evvifen.student.loading.LoadingPresenterImpl;
import com.evvifen.student.utils.Constant;

import java.util.ArrayList;

/**
 * 使用ViewPager实现的导入动画
 */
public class GuideActivity extends BaseCompatActivity implements
        ViewPager.OnPageChangeListener, View.OnClickListener, LoadingContract.LoadingView2 {


    /**
     * Shown only while the last page is selected; see updateIndicator.
     */
    private View startButton;
    /**
     * 小点图片
     */
    private ImageView[] indicators;


    // 主页广告
    private boolean hasHomeAd;
    /**
     * Both ad values are filled by setHomeAdInfo and forwarded only when hasHomeAd is true.
     */
    private String homeAdImage;
    private String homeAdLink;

    /**
     * Inflated with a null root, so the container's own layout params are not applied. With fitXy
     * the image is stretched to fill its parent; with false, as every call in onCreate passes, the
     * layout's scale type is kept.
     */
    public static View createGuideView(final Context context, int resId, boolean fitXy) {
        View view = LayoutInflater.from(context).inflate(
                R.layout.guide_image_container, null,
                false);
        ImageView iv = (ImageView) view.findViewById(R.id.guide_image_container_iv);
        if (fitXy) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            iv.setScaleType(ImageView.ScaleType.FIT_XY);
            iv.setLayoutParams(params);
        }
        iv.setImageResource(resId);

        return view;
    }

    /**
     * The flag travels as "show_new_user_dialog", which MainActivity reads on resume to decide
     * whether to call refresh. Ad data set after this call is not forwarded.
     */
    private void startMainActivity(boolean isNotPaidUser) {
        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra("show_new_user_dialog", isNotPaidUser);
        if (hasHomeAd) {
            intent.putExtra("has_home_ad", true);
            intent.putExtra("home_ad_img", homeAdImage);
            intent.putExtra("home_ad_link", homeAdLink);
        }
        startActivity(intent);
        finish();
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
    }

    @Override
    public void onPageSelected(int index) {
        updateIndicator(index);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.slide_in_from_bottom, R.anim.activity_stay);
        setContentView(R.layout.guide_activity);

        // Status and navigation bars are made translucent only on API 21 and later.
        if (Build.VERSION.SDK_INT >= 21) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }

        ArrayList<View> views = new ArrayList<View>();
        View iv1 = createGuideView(this, R.drawable.guide_1_front, false);
        View iv2 = createGuideView(this, R.drawable.guide_2_front, false);
        View iv3 = createGuideView(this, R.drawable.guide_3_front, false);
        views.add(iv1);
        views.add(iv2);
        views.add(iv3);


        startButton = findViewById(R.id.btn_start);
        startButton.setOnClickListener(this);
        ImagePagerAdapter adapter = new ImagePagerAdapter(views);
        ViewPager vp = (ViewPager) findViewById(R.id.view_pager);
        vp.setAdapter(adapter);
        vp.setOnPageChangeListener(this);

        // 初始化小点
        indicators = new ImageView[views.size()];
        // A failure while building the dots, such as a missing layout, is printed and onCreate
        // continues to the startup request.
        try {
            LinearLayout indicatorLayout = (LinearLayout) findViewById(R.id.guide_indicator_ll);
            int size = getResources().getDimensionPixelSize(R.dimen.guide_indicator_size);
            int margin = getResources().getDimensionPixelSize(R.dimen.guide_indicator_margin);
            for (int i = 0; i < indicators.length; i++) {
                ImageView iv = new ImageView(this);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(size, size);
                iv.setLayoutParams(layoutParams);
                iv.setImageResource(R.drawable.page_indicator_bg);
                // Only dots after the first get a left margin, so the margin is the gap between
                // dots.
                if (i != 0) {
                    layoutParams.leftMargin = margin;
                }

                indicators[i] = iv;
                indicators[i].setEnabled(true);
                indicatorLayout.addView(iv);

            }
            // A disabled dot marks the current page; page 0 is current at start.
            indicators[0].setEnabled(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The presenter reports back through the LoadingView2 callbacks, and of those only
        // setHomeAdInfo stores anything here.
        LoadingPresenterImpl loadingPresenter = new LoadingPresenterImpl(this);
        DisplayMetrics metrics = this.getResources().getDisplayMetrics();
        loadingPresenter.loadStartup(String.valueOf(metrics.widthPixels), String.valueOf(metrics.heightPixels));
    }

    @Override
    public void finish() {
        super.finish();
        // Applied after super.finish so the exit slides down while the next screen stays put.
        overridePendingTransition(R.anim.activity_stay, R.anim.slide_out_to_bottom);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        super.startActivityForResult(intent, requestCode);
        overridePendingTransition(R.anim.slide_in_from_bottom, R.anim.slide_out_to_bottom);
    }

    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
        overridePendingTransition(R.anim.slide_in_from_bottom, R.anim.slide_out_to_bottom);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Written on every resume, not only the first time the guide is shown.
        saveIntPreference("isFirstLoad", 10039);
    }

    /**
     * 设置当前的引导页
     */
    public void updateIndicator(int position) {

        // Example with three pages: position 2 disables dot 2, isLast is true and the button
        // appears; position 1 re-enables dot 2 and hides it.
        for (ImageView indicator : indicators) {
            indicator.setEnabled(true);
        }
        indicators[position].setEnabled(false);
        boolean isLast = position == indicators.length - 1;
        startButton.setVisibility(isLast ? View.VISIBLE : View.GONE);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 33 with a logged-in user continues to the main screen; the flag comes
        // from isNotPayUser applied to the result data.
        if (requestCode == 33 && Constant.isLogin()) {
            startMainActivity(isNotPayUser(data));
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_start:
                // The start button always reports an existing, not new, user.
                startMainActivity(false);
                break;
        }
    }

    @Override
    public void showAd(String pic, String targetUrl, int duration) {
        // not implemented
    }

    @Override
    public void goToMain() {
        //not implemented
    }

    @Override
    public void setHomeAdInfo(boolean hasAd, String adImage, String adLink) {
        hasHomeAd = hasAd;
        homeAdImage = adImage;
        homeAdLink = adLink;
    }
}
