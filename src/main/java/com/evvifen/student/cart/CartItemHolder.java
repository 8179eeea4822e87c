/*
 * Binds one cart entry to a CourseItemView that carries a checkbox, and reports each check change
 * to an OnItemCheckedListener with the bound position, the new state and the course id. bind
 * copies the image, title, price and sale tags into the view. It then restores the holder's own
 * checked flag while the checkbox listener is detached. Tapping the row toggles the box, and
 * setCheckedDelayed posts a CheckRunnable that sets it 300 ms later. Both paths reach the listener
 * through onCheckedChanged, while setChecked only changes the flag that the next bind applies.
 */
package com.evvifen.student.cart;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;

import com.evvifen.student.R;
import com.evvifen.student.utils.ui.ToastUtils;
import com.evvifen.student.views.customitem.CourseItemView;

class CartItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener {
    /**
     * Hides the inherited ViewHolder.itemView with the inner CourseItemView; CheckRunnable reads
     * this field to reach the checkbox.
     */
    final CourseItemView itemView;
    private Cart.CartEntity cartEntity;
    private OnItemCheckedListener listener;
    /**
     * Position captured at bind time and passed unchanged to the listener.
     */
    private int position;
    private boolean checked;

    CartItemHolder(View itemView) {
        super(itemView);
        this.itemView = itemView.findViewById(R.id.course_custom_item);
        this.itemView.setCheckBoxPadding(0, 0, ToastUtils
                .getDimensionPixelSize(itemView.getContext(), R.dimen.dip_10), 0);
        this.itemView.setOnClickListener(this);
    }

    void setListener(OnItemCheckedListener listener) {
        this.listener = listener;
    }

    /**
     * bind data to item view
     */
    void bind(Cart.CartEntity entity, int position) {
        this.cartEntity = entity;
        this.position = position;
        itemView.setCourseImageUrl(cartEntity.getImgUrl());
        itemView.setCourseTitle(cartEntity.getCourseTitle());
        itemView.setTagTexts(null, null, null, null);
        bindPrice(entity);
        itemView.setSaleTags(entity.getSaleTag());
        itemView.setCheckMode(true);
        // Detaching first keeps setChecked from firing onCheckedChanged, so restoring the stored
        // state on a recycled view reports no change.
        itemView.getCheckBox().setOnCheckedChangeListener(null);
        itemView.getCheckBox().setChecked(checked);
        itemView.getCheckBox().setOnCheckedChangeListener(this);
    }

    private void bindPrice(Cart.CartEntity entity) {
        String oldPrice = entity.getOldPrice();
        String newPrice = entity.getGoldCoin();
        // A null, empty or "0" goldCoin shows the free text in red. With goldCoin "30" and
        // oldPrice "50" both prices show in red. If oldPrice is empty or also "30", only the
        // current price shows, in the primary text colour.
        if (!"0".equals(newPrice) && !TextUtils.isEmpty(newPrice)) {
            if (!TextUtils.isEmpty(oldPrice) && !newPrice.equals(oldPrice)) {
                itemView.setPriceTexts(String.format(itemView.getResources()
                        .getString(R.string.course_cur_price_format_text), newPrice), String
                        .format(itemView.getResources().getString(R.string
                                .course_cur_price_format_text), oldPrice));
                itemView.setPriceColor(R.color.price_red_color);
            } else {
                itemView.setPriceColor(R.color.primary_text);
                itemView.setPriceTexts(String.format(itemView.getResources().getString(R.string
                        .course_cur_price_format_text), newPrice), null);
            }
        } else {
            String free = itemView.getResources().getString(R.string.free);
            itemView.setPriceColor(R.color.price_red_color);
            itemView.setPriceTexts(free, null);
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (listener != null) {
            // Relies on bind having run, since cartEntity is only set there.
            listener.onItemChecked(position, isChecked, cartEntity.getCourseId());
        }
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    @Override
    public void onClick(View v) {
        itemView.getCheckBox().setChecked(!itemView.getCheckBox().isChecked());
    }

    public void setCheckedDelayed(boolean checked) {
        try {
            // The listener is attached before posting so the delayed setChecked in CheckRunnable
            // reaches onItemChecked; the runnable keeps this holder until it runs.
            itemView.getCheckBox().setOnCheckedChangeListener(this);
            itemView.getCheckBox().postDelayed(new CheckRunnable(this, checked), 300L);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    interface OnItemCheckedListener {
        void onItemChecked(int position, boolean checked, String courseId);
    }
}
