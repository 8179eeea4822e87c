/*
 * Shows a list of advertises as a looping image carousel inside a ViewPager, with a dot indicator,
 * timed auto-scroll and tap handling. setAdvertiseDataset builds n+2 pages: a copy of the last ad
 * in front and a copy of the first ad at the end. When scrolling settles on a copy, the pager
 * jumps without animation to the matching real page, so swiping appears endless. Page changes map
 * pager positions back to ad indexes to move the selected dot, and a single tap routes by the ad's
 * link type to a web page, an APK download, a category, a course or a package.
 */
package com.evvifen.student.course.featured;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.evvifen.student.CtoApplication;
import com.evvifen.student.R;
import com.evvifen.student.course.category.Category;
import com.evvifen.student.course.course_list.AllCourseActivity;
import com.evvifen.student.foundation.activities.WebviewActivity;
import com.evvifen.student.utils.CommonUtils;
import com.evvifen.student.utils.EventUtils;
import com.evvifen.student.utils.IntentNavigator;
import com.evvifen.student.utils.ui.ToastUtils;
import com.evvifen.student.views.CornerImageView;
import com.evvifen.student.views.dialog.ConfirmDialog;
import com.evvifen.student.views.viewpager.AdvertiseViewPager;

import java.util.ArrayList;

class FeaturedAdvertiseViewHolder extends RecyclerView.ViewHolder implements ViewPager.OnPageChangeListener,  AdvertiseViewPager.OnSingleTouchListener {

    /**
     * Sets the delay in milliseconds before the auto-scroll runnable runs, both when animation
     * starts and after a touch ends.
     */
    private static final int ANIM_REFRESH_RATE = 5000;

    /**
     * Holds the pages in pager order, n+2 for n ads. Like the pager, the current ad index and the
     * context, it has package access rather than being private.
     */
    ArrayList<ImageView> mAdvertiseIVList;

    final AdvertiseViewPager mViewPager;

    private final int mDip5;

    private final Runnable mAction = new AdvertiseAutoScroller(this);

    private final LinearLayout mPagerIndicator;

    private ArrayList<Advertise> mAdvertises;

    private final float mAdvHeight;

    /**
     * Holds the index into mAdvertises of the ad shown now (0 to n-1), set in onPageSelected.
     */
    int mCurrentAdvertPosition;

    /**
     * Holds the dot that was selected before the latest page change, so that dot can be reset.
     */
    private int mOldPosition;

    private SparseIntArray mAdvColor;

    final int mImgResizeWidth;

    final int mImgResizeHeight;

    final Context mContext;

    private OnViewPagerFocusListener mOnViewPagerFocusListener;

    public FeaturedAdvertiseViewHolder(View itemView, int width, Context context) {

        super(itemView);
        mViewPager = (AdvertiseViewPager) itemView.findViewById(R.id.view_pager_advertise);
        mViewPager.setClipToPadding(false);
        int padding = context.getResources().getDimensionPixelOffset(R.dimen.dip_15);
        mViewPager.setPadding(padding, 0, padding, 0);
        mDip5 = context.getResources().getDimensionPixelOffset(R.dimen.dip_5);

        mViewPager.setPageMargin(mDip5);

        mPagerIndicator = (LinearLayout) itemView.findViewById(R.id.indicator_of_view_pager);

        // Screens up to 485 px wide load images resized to 480x200, and wider screens load
        // 720x300; both sizes keep a 12:5 ratio.
        if ( width <= 485 ) {

            mImgResizeWidth = 480;
            mImgResizeHeight = 200;
        } else {

            mImgResizeWidth = 720;
            mImgResizeHeight = 300;
        }

        // The integer multiply and divide run before the float conversion. Example: a width of
        // 1080 gives 1080*300/720 = 450.
        mAdvHeight = width * 300 / 720;

        mContext = context;
    }

    /**
     * Resets the positions to the first ad and rebuilds pages, listeners and indicator before
     * restarting the timer, so it can be called again with new data. The list must be non-null and
     * non-empty, because page building reads its first and last elements.
     */
    void setAdvertiseDataset(ArrayList<Advertise> advertises) {

        mAdvertises = advertises;

        mCurrentAdvertPosition = 0;

        mOldPosition = 0;

        if ( mAdvColor == null ) {

            mAdvColor = new SparseIntArray(mAdvertises == null ? 10 : mAdvertises.size());
        }

        configImageViews();

        configViewPagerListener();

        configPagerIndicator();

        startAnim();
    }

    private void configViewPagerListener() {

        // Removing first stops a repeated setAdvertiseDataset from registering this holder twice.
        mViewPager.removeOnPageChangeListener(this);
        mViewPager.addOnPageChangeListener(this);
        mViewPager.setOnSingleTouchListener(this);
        mViewPager.setOnTouchListener(new AdvertiseTouchListener(this));
    }

    /**
     * Passes b to the focus listener when one is set; any exception the listener throws is printed
     * and swallowed.
     */
    final void setSwipRefreshView( boolean b ) {

        try {

            if ( mOnViewPagerFocusListener != null ) {

                mOnViewPagerFocusListener.onFocusChanged(b);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void configPagerIndicator() {

        // Each dot gets 2.5dp of padding on both sides to space the dots apart.
        final int margin = ToastUtils.dpToPx(mContext, 2.5f);
        if ( mPagerIndicator.getChildCount() > 0 ) {

            mPagerIndicator.removeAllViews();
        }


        int size = mAdvertises.size();
        ImageView imageView;
        for ( int i = 0; i < size; i++ ) {

            imageView = new ImageView(mContext);
            // Adds one dot per ad and draws the first one selected, matching the page the pager
            // opens on.
            if ( i == 0 ) {

                imageView.setImageResource(R.drawable.view_pager_indicator_selected);
            } else {

                imageView.setImageResource(R.drawable.view_pager_indicator_default);
            }

            imageView.setPadding(margin, 0, margin, 0);
            mPagerIndicator.addView(imageView);
        }

    }

    private void configImageViews() {


        mAdvertiseIVList = new ArrayList<>();

        // Two extra pages hold copies for the loop: page 0 repeats the last ad, and page size-1
        // repeats the first.
        final int size = mAdvertises.size() + 2 ;

        CornerImageView img;
        String url;
        Advertise advertise;

        for ( int i = 0; i < size; i++ ) {

            img = new CornerImageView(mContext);
            img.setClickable(true);
            img.setScaleType(ImageView.ScaleType.CENTER_CROP);
            img.setRadius(mDip5);

            if ( i == 0 ) {

                advertise = mAdvertises.get(mAdvertises.size() - 1);
            } else if ( i == size - 1 ) {

                advertise = mAdvertises.get(0);
            } else {

                // Real ad i-1 sits on page i. Example with three ads: pages 0 to 4 show ads 2, 0,
                // 1, 2, 0.
                advertise = mAdvertises.get(i - 1);
            }

            url = advertise.getImageUrl();

            // An invalid URL leaves the image view empty. A valid URL is also stored as a tag
            // under home_ad_tag_id and loaded with a placeholder at the chosen resize.
            if ( CommonUtils.isValidString(url) ) {

                img.setTag(R.id.home_ad_tag_id, url);
                Glide.with(mContext).load(url.trim())
                        .apply(new RequestOptions().placeholder(R.drawable.test_ad).override(mImgResizeWidth, mImgResizeHeight))
                        .into(img);
            }

            mAdvertiseIVList.add(img);

        }

        mViewPager.setAdapter(new AdvertisePagerAdapter(this, mAdvertiseIVList));
        // Keeps every page instantiated, so no page is destroyed and recreated when the pager
        // jumps between a copy and its real page.
        mViewPager.setOffscreenPageLimit(size);
        // Page 1 holds the first real ad.
        mViewPager.setCurrentItem(1);
    }

    private void configHeight() {

        ViewGroup.LayoutParams params = mViewPager.getLayoutParams();
        params.height = (int) mAdvHeight;
        mViewPager.setLayoutParams(params);
    }

    void startAnim() {

        // Removing first leaves at most one pending run, however often startAnim is called.
        mViewPager.removeCallbacks(mAction);
        mViewPager.postDelayed(mAction, ANIM_REFRESH_RATE);
    }

    void stopAnim() {

        mViewPager.removeCallbacks(mAction);
    }

    private void downloadApkFile(final Advertise.AdvertiseURL APKAdvertiseUrl) {

        // On Wi-Fi the download starts at once. On mobile data it asks first unless the download
        // setting is on. With neither network, only a toast is shown.
        if ( CommonUtils.isWifiNetwork(mContext) ) {

            downloadAPK(APKAdvertiseUrl.getLink());
        } else if (CommonUtils.isMobileNetwork(mContext)){

            if ( !CtoApplication.getInstance().getConfig().isSettingsDownload() ) {

                final ConfirmDialog dialog = new ConfirmDialog(mContext, mContext.getString(R.string.confirm), mContext.getString(R.string.download_apk_notice),
                        mContext.getString(R.string.ok), mContext.getString(R.string.not), new AdvertiseDownloadListener(this, APKAdvertiseUrl));
                dialog.show();
            } else {

                downloadAPK(APKAdvertiseUrl.getLink());
            }
        } else {

            ToastUtils.showToast(mContext, mContext.getString(R.string.network_not_connected));
        }

    }

    final void downloadAPK(String url) {
        DownloadManager dm = (DownloadManager) mContext.getSystemService(Context.DOWNLOAD_SERVICE);
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));

        final String[] split = url.split("/");

        request.allowScanningByMediaScanner();

        // Saves the file in the public Download directory, named after the last path segment of
        // the URL. Example: a link ending in /files/app.apk saves app.apk.
        request.setDestinationInExternalPublicDir("Download", split[split.length - 1]);
        request.setMimeType("application/vnd.android.package-archive");

        // Keeps the system notification visible during the download and after it completes.
        request.setNotificationVisibility( DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);

        dm.enqueue(request);
    }

    private void gotoWebView(String url) {

        Intent intent = new Intent(mContext, WebviewActivity.class);
        // Passes the address under the extra key URL_KEY.
        intent.putExtra("URL_KEY", url);
        mContext.startActivity(intent);
    }

    void setViewPagerFocusListener(OnViewPagerFocusListener onViewPagerFocusListener) {

        mOnViewPagerFocusListener = onViewPagerFocusListener;
    }

    private void setAdvColor(int position, int color) {

        if ( mAdvColor != null ) {

            mAdvColor.put(position, color);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int position2) {

    }

    @Override
    public void onPageSelected(int position) {

        // Any exception in this block is printed and swallowed.
        try {

            // Maps a pager position to an ad index. Example with three ads (five pages): page 4
            // gives 0, page 0 gives 5-3 = 2, and page 2 gives 1.
            mCurrentAdvertPosition = position == mAdvertiseIVList.size() - 1 ? 0 :
                    ( position == 0 ? mAdvertiseIVList.size() - 3 : position - 1 );
            ((ImageView)mPagerIndicator.getChildAt(mCurrentAdvertPosition))
                    .setImageResource(R.drawable.view_pager_indicator_selected);

            // Clears the previous dot only when it differs, so a dot that was just selected stays
            // selected.
            if ( mOldPosition != mCurrentAdvertPosition ) {

                ((ImageView)mPagerIndicator.getChildAt(mOldPosition))
                        .setImageResource(R.drawable.view_pager_indicator_default);
            }

            mOldPosition = mCurrentAdvertPosition;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        switch (state) {
            case ViewPager.SCROLL_STATE_DRAGGING:
                break;
            case ViewPager.SCROLL_STATE_SETTLING:
                break;
            case ViewPager.SCROLL_STATE_IDLE:
                // 当前为最后一张，此时从右向左滑，跳转到第二页， false: 不显示跳转过程的动画
                if (mViewPager.getCurrentItem() == mAdvertiseIVList.size() - 1) {
                    mViewPager.setCurrentItem(1, false);
                    break;
                }

                // 当前为第一张，此时从左向右滑，跳转到倒数第二页，false：不显示跳转过程的动画
                if (mViewPager.getCurrentItem() == 0) {
                    mViewPager.setCurrentItem(mAdvertiseIVList.size() - 2, false);
                }
                break;
        }
    }

    @Override
    public void onSingleTouch() {

        // For real pages 1 to n, the modulo plus the branches below yields the ad index. Example
        // with three ads: page 1 gives 1 and index 0, page 3 gives 0 and index 2, and page 2 gives
        // 2 and index 1.
        final int position = mViewPager.getCurrentItem() % mAdvertises.size();
        int intransformedPosition ;
        if ( position == 0 ) {

            intransformedPosition = mAdvertises.size() - 1;
        } else if (position == mAdvertiseIVList.size() - 1) {

            intransformedPosition = 0;
        } else {

            intransformedPosition = position - 1;
        }

        Advertise advertise = mAdvertises.get(intransformedPosition);
        Advertise.AdvertiseURL advertiseURL = advertise.getUrl() ;

        // A null link does nothing, and link types other than 5, 1, 2 and 6 are ignored as well.
        if ( advertiseURL != null ) {

            // Type 5 is an external link. Network links ending in .apk are downloaded, other
            // network links open in the in-app web view, and anything else only shows a toast.
            if ( advertiseURL.getHref_type() == 5 ) {

                // open external link.
                if ( URLUtil.isNetworkUrl(advertiseURL.getLink()) ) {

                    if ( advertiseURL.getLink().endsWith(".apk") ) {

                        downloadApkFile(advertiseURL);
                    } else {

                        gotoWebView(advertiseURL.getLink());
                    }
                } else {

                    ToastUtils.showToast(mContext, mContext.getString(R.string.avoid_url));
                }
            } else if ( advertiseURL.getHref_type() == 1 ) {

                // Open category.
                Intent intent = new Intent(mContext, AllCourseActivity.class);
                Category category = new Category();
                category.setName(advertiseURL.getClass_one_title());
                category.setId(String.valueOf(advertiseURL.getClass_one()));
                intent.putExtra("oneCategory", category);
                // twoId is added only when class_two is non-empty, after conversion with
                // EventUtils.toInt.
                if (!TextUtils.isEmpty(advertiseURL.getClass_two()) ) {

                    intent.putExtra("twoId", EventUtils.toInt(advertiseURL.getClass_two()));
                }
                mContext.startActivity(intent);
            } else if ( advertiseURL.getHref_type() == 2) {

                // open course.
                final String courseType = advertiseURL.getOrigType() ;
                // Course type "3" is the fallback when origType is empty, unparsable (type then
                // stays 0), or any value other than 1 or 3; types 1 and 3 pass the original string
                // through.
                if (TextUtils.isEmpty(courseType) ) {

                    IntentNavigator.startCoursePlay(mContext, advertiseURL.getCourseId(), "3");
                } else {

                    int type = 0 ;
                    try {

                        type = Integer.parseInt(courseType);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }

                    switch (type) {

                        case 1:
                        case 3:

                            IntentNavigator.startCoursePlay(mContext, advertiseURL.getCourseId(), courseType);
                            break;
                        default:

                            IntentNavigator.startCoursePlay(mContext, advertiseURL.getCourseId(), "3");
                    }
                }
            } else if ( advertiseURL.getHref_type() == 6 ) {

                // Open pack detail.
                final String packId = advertiseURL.getPackId();
                // A pack id must be non-empty and all digits; otherwise a toast is shown instead
                // of opening the package detail.
                if ( TextUtils.isEmpty(packId) || !TextUtils.isDigitsOnly(packId) ) {

                    ToastUtils.showToast(mContext, mContext.getString(R.string.invalid_pack_id));
                } else {

                    IntentNavigator.startPackageDetail(mContext, packId);
                }
            }
        }
    }

    @Override
    public void onTouchStart() {

        // A touch cancels the pending auto-scroll, so the carousel does not move under the finger;
        // onTouchEnd posts it again.
        mViewPager.removeCallbacks(mAction);
    }

    @Override
    public void onTouchEnd() {

        mViewPager.postDelayed(mAction, ANIM_REFRESH_RATE);
    }

    /**
     * Callback that setSwipRefreshView notifies with the focus flag it receives.
     */
    interface OnViewPagerFocusListener {

        void onFocusChanged(boolean b);
    }
}
