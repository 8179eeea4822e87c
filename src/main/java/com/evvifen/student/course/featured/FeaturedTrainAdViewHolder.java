/*
 * RecyclerView row that shows training adverts two per page in a ViewPager, with one indicator dot
 * per page. bindAds stores the list and rebuilds all pages and dots. Page changes move the
 * highlighted dot. Tapping an image logs an analytics event and opens that advert's link in a web
 * view. Each image carries its advert index in a tag, which the click handler uses to look up the
 * advert.
 */
package com.evvifen.student.course.featured;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.evvifen.student.R;
import com.evvifen.student.utils.Constant;
import com.evvifen.student.utils.EventUtils;
import com.evvifen.student.utils.IntentNavigator;
import com.evvifen.student.utils.ui.ToastUtils;
import com.evvifen.student.views.CornerImageView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class FeaturedTrainAdViewHolder extends RecyclerView.ViewHolder
        implements ViewPager.OnPageChangeListener, View.OnClickListener {
    final Context context;
    private final ViewPager viewPager;
    private final LinearLayout indicatorLayout;
    private final int radius;
    /**
     * Read by onClick, so bindAds must have run before any image can be tapped.
     */
    ArrayList<Advertise> ads;
    /**
     * Index of the highlighted indicator dot; it is reset to 0 on every bind.
     */
    private int currentPosition = 0;

    public FeaturedTrainAdViewHolder(View itemView, Context context) {
        super(itemView);
        this.context = context;
        viewPager = (ViewPager) itemView.findViewById(R.id.train_ad_vp);
        indicatorLayout = (LinearLayout) itemView.findViewById(R.id.indicator_of_view_pager);
        viewPager.setOnPageChangeListener(this);
        // Keeps up to two pages on each side of the current one.
        viewPager.setOffscreenPageLimit(2);
        radius = context.getResources().getDimensionPixelOffset(R.dimen.img_radius);
    }

    public void bindAds(ArrayList<Advertise> ads) {
        this.ads = ads;
        // Reset here because rebuildPages highlights the first dot.
        currentPosition = 0;
        rebuildPages();
    }

    private void rebuildPages() {
        ArrayList<View> pages = new ArrayList<>();
        // ads must not be null. An empty list gives no pages and no dots.
        int count = ads.size();
        // Page count, rounded up: 5 adverts give 5/2 + 5%2 = 2 + 1 = 3 pages, and the last page
        // holds a single image.
        int cycle = count / 2 + count % 2;
        // Horizontal padding of 2.5 dp, in pixels, applied to each side of every dot.
        int pColor = ToastUtils.dpToPx(context, 2.5f);

        // Old dots are removed so a rebind does not add to them.
        if (indicatorLayout.getChildCount() > 0)
            indicatorLayout.removeAllViews();

        // position advances by two per page and points at the left advert, so pages hold indexes
        // 0-1, 2-3, 4-5 and so on.
        for (int i = 0, position = 0; i < cycle; i++) {
            View pageView = LayoutInflater.from(context).inflate(R.layout.train_ad_item, null);
            CornerImageView imageView = (CornerImageView) pageView.findViewById(R.id.train_ad_item_left);
            CornerImageView imageView2 = (CornerImageView) pageView.findViewById(R.id.train_ad_item_right);
            imageView.setRadius(radius);
            imageView2.setRadius(radius);

            loadImage(ads.get(position).getImageUrl(), imageView, position);
            // The right slot is filled only if position + 1 is a valid index. With 5 adverts, the
            // third page has position 4, and 4 >= 5 fails, so the right image is hidden.
            if (count - 1 >= position + 1) {
                imageView2.setVisibility(View.VISIBLE);
                loadImage(ads.get(position + 1).getImageUrl(), imageView2, position + 1);
            } else {
                // INVISIBLE hides the right image but keeps the space it takes.
                imageView2.setVisibility(View.INVISIBLE);
            }
            position += 2;

            pages.add(pageView);

            ImageView imageView_i = new ImageView(context);
            // Only the first dot starts highlighted, matching currentPosition 0.
            if (i == 0) {
                imageView_i.setImageResource(R.drawable.view_pager_indicator_selected_orange);
            } else {
                imageView_i.setImageResource(R.drawable.view_pager_indicator_default_white);
            }
            imageView_i.setPadding(pColor, 0, pColor, 0);
            indicatorLayout.addView(imageView_i);
        }

        viewPager.setAdapter(new ImagePagerAdapter(pages));
    }

    private void loadImage(String url, ImageView imageView, int position) {
        // A blank URL leaves the image empty, untagged and without a click listener, so that slot
        // cannot be tapped.
        if (!TextUtils.isEmpty(url)) {
            Glide.with(context).load(url).into(imageView);
            imageView.setTag(R.id.train_ad_tag_id, position);
            imageView.setOnClickListener(this);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Highlights the new dot first, then clears the old one unless it is the same page. A
        // failure such as a missing dot is printed and ignored.
        try {
            ((ImageView) indicatorLayout.getChildAt(position))
                    .setImageResource(R.drawable.view_pager_indicator_selected_orange);
            if (currentPosition != position) {
                ((ImageView) indicatorLayout.getChildAt(currentPosition))
                        .setImageResource(R.drawable.view_pager_indicator_default_white);
            }
            currentPosition = position;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onClick(View v) {
        // Unboxes the index that loadImage stored; loadImage sets the tag and the listener
        // together.
        int position = (int) v.getTag(R.id.train_ad_tag_id);
        // Rejects an index outside the current list; with 3 adverts, only 0 to 2 pass.
        if (position >= 0 && ads.size() - 1 >= position) {
            Advertise advertise = ads.get(position);
            if (advertise != null) {
                // 友盟统计
                MobclickAgent.onEvent(context, EventUtils.concatChars(Constant.PaddingChars.adCategory, Constant.PaddingChars.adAction));
                IntentNavigator.openWebview(context, advertise.getLink(), null, false);
            }
        }
    }
}
