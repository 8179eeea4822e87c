/*
 * Pager adapter for the advert carousel. It loads each image only when its page becomes the
 * primary item. The address comes from a tag stored on the ImageView, and the image is resized to
 * the holder's resize width and height, with a placeholder shown until it arrives.
 */
package com.evvifen.student.course.featured;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.evvifen.student.R;

import java.util.ArrayList;

class AdvertisePagerAdapter extends ImagePagerAdapter {
    final FeaturedAdvertiseViewHolder holder;

    AdvertisePagerAdapter(FeaturedAdvertiseViewHolder holder, ArrayList viewList) {
        super(viewList);
        this.holder = holder;
    }

    @Override
    public void setPrimaryItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        super.setPrimaryItem(container, position, object);
        // The cast assumes that the page object handed back by the base adapter is an ImageView
        // carrying the home_ad_tag_id tag.
        ImageView image = (ImageView) object;
        // 按指定尺寸加载当前页的广告图
        Glide.with((Context) holder.mContext).load(image.getTag(R.id.home_ad_tag_id))
                .apply(new RequestOptions().placeholder(R.drawable.test_ad)
                        .override(holder.mImgResizeWidth, holder.mImgResizeHeight)).into(image);
    }
}
