/*
 * Compound course card that inflates its own layout and offers setters for the image, the name,
 * the current and old price, and a status label. Every constructor runs initViews first because
 * each setter uses the child views it looks up; the old price is drawn struck through.
 */
package com.evvifen.student.views;

import android.content.Context;
import android.support.annotation.ColorRes;
import android.support.annotation.DrawableRes;
import android.support.annotation.StringRes;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.evvifen.student.R;

public class VCourseView extends RelativeLayout {
    private TextView nameView, priceView, oldPriceView, statusView;
    private CornerImageView courseImage;

    public VCourseView(Context context) {
        super(context);
        initViews(context);
    }

    public VCourseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public VCourseView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    private void initViews(Context context) {
        // With attachToRoot true, the layout's views are added under this RelativeLayout and root
        // is this view itself.
        View root = LayoutInflater.from(context).inflate(R.layout.v_course_custom_root,this,true);
        courseImage = (CornerImageView) root.findViewById(R.id.v_course_iv);
        // The radius dimension is truncated to whole pixels.
        courseImage.setRadius(getResources().getDimensionPixelOffset(R.dimen.img_radius));
        nameView = (TextView) root.findViewById(R.id.v_course_name);
        priceView = (TextView) root.findViewById(R.id.v_course_price);
        oldPriceView = (TextView) root.findViewById(R.id.v_course_old_price);
        statusView = (TextView) root.findViewById(R.id.v_course_status_tv);
        oldPriceView.getPaint().setStrikeThruText(true);
    }

    /**
     * Takes a color resource id, not a color value; it is resolved here.
     */
    public void setStatusColor(@ColorRes int statusColor){
        int color = getResources().getColor(statusColor);
        statusView.setTextColor(color);
    }

    public void setStatusText(@StringRes int statusText){
        statusView.setText(statusText);
    }

    /**
     * Takes a drawable resource id for the status label's background.
     */
    public void setStatusBg(@DrawableRes int statusBg){
        statusView.setBackgroundResource(statusBg);
    }
    public void setCourseImg(String imgUrl){
        // A null or empty URL leaves the current image; otherwise Glide loads it scaled to fit,
        // showing the default course drawable meanwhile and skipping the crossfade.
        if(!TextUtils.isEmpty(imgUrl)){
            Glide.with(getContext()).load(imgUrl)
                    .apply(new RequestOptions().fitCenter()
                            .placeholder(R.drawable.ico_course_default)
                            .dontAnimate()).into(courseImage);
        }
    }

    public void setCourseName(String name){
        nameView.setText(name);
    }

    public void setCoursePrice(String price){
        priceView.setText(price);
    }

    public void setOldPrice(String oldPrice){
        oldPriceView.setText(oldPrice);
    }
}
