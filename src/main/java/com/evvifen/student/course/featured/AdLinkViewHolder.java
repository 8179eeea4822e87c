/*
 * View holder for an image banner row. bind loads an image into the item view with Glide and
 * stores a link, and a click opens that link in a web view. setLargeLayout switches between an
 * inset layout 110dp tall and an edge-to-edge layout 154dp tall. The item view must be a
 * CornerImageView, because these methods cast it to one.
 */
package com.evvifen.student.course.featured;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.evvifen.student.R;
import com.evvifen.student.utils.IntentNavigator;
import com.evvifen.student.utils.ui.ToastUtils;
import com.evvifen.student.views.CornerImageView;

public class AdLinkViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    private String link;
    /**
     * The pixel sizes are computed once per holder: gap from dip_5, bigHeight from 110dp and
     * smallHeight from 154dp.
     */
    private final int smallHeight;
    private final int gap;
    private final int bigHeight;


    public AdLinkViewHolder(final View itemView) {
        super(itemView);
        gap = itemView.getResources().getDimensionPixelOffset(R.dimen.dip_5);
        bigHeight = ToastUtils.dpToPx(itemView.getContext(), 110.0f);
        smallHeight = ToastUtils.dpToPx(itemView.getContext(), 154.0f);
    }


    /**
     * The first argument is the source handed to Glide and the second is the link used on click;
     * rebinding replaces the link, so a click opens the latest one.
     */
    public void bind(String mDirectCascadePosition, String domContentLoadedEventEnd) {
        link = domContentLoadedEventEnd;
        Glide.with(itemView.getContext()).load(mDirectCascadePosition).into((ImageView) itemView);
        itemView.setOnClickListener(this);
    }

    public void setLargeLayout(boolean large) {
        CornerImageView imageView = (CornerImageView) itemView;
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) imageView.getLayoutParams();
        // Large mode puts twice gap on each side, so a 10px gap gives 20px margins. Both modes use
        // gap as the corner radius; only the height and margins differ.
        if (large) {
            params.leftMargin = gap * 2;
            params.rightMargin = params.leftMargin;
            imageView.setRadius(gap);
            params.height = bigHeight;
        } else {
            params.height = smallHeight;
            params.leftMargin = 0;
            params.rightMargin = 0;
            imageView.setRadius(gap);
        }
    }

    public void setCornerRadius(float radius) {
        ((CornerImageView) itemView).setRadius(radius);
    }


    @Override
    public void onClick(View v) {
        // The link opens with a null title and false.
        IntentNavigator.openWebview(itemView.getContext(), link, null, false);
    }
}
