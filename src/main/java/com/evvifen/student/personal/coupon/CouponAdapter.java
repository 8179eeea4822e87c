/*
 * Shows coupons in a RecyclerView and, in selection mode, keeps at most one coupon checked by
 * tracking its id. Each row is a CouponViewHolder that the adapter binds and registers itself on
 * as the check listener. A check change updates selectedCouponId, tells the select listener and
 * redraws every row, so only the row with the matching id stays checked. setSelectionMode must run
 * before rows are created, because checkable is read in onCreateViewHolder.
 */
package com.evvifen.student.personal.coupon;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.evvifen.student.R;

import java.util.ArrayList;

public class CouponAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements CouponViewHolder.CouponCheckListener {
    private final ArrayList<Coupon> coupons;
    private final Context context;
    private int type;
    private boolean checkable;
    private CouponViewHolder.CouponSelectListener selectListener;
    /**
     * Id of the checked coupon, or null for none; each bind compares a coupon's own id against it.
     */
    private String selectedCouponId;

    public CouponAdapter(Context context, int type) {
        this.coupons = new ArrayList<>();
        this.context = context;
        this.type = type;
    }

    public void setSelectionMode(boolean checkable, CouponViewHolder.CouponSelectListener listener) {
        this.checkable = checkable;
        this.selectListener = listener;
    }

    public void setCoupons(ArrayList<Coupon> coupons) {
        // The items are copied into the adapter's own list, so later changes to the caller's list
        // do not appear until the next call; null leaves the list empty.
        this.coupons.clear();
        if (coupons != null) {
            this.coupons.addAll(coupons);
        }
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CouponViewHolder(LayoutInflater.from(context).inflate(R.layout.coupon_learn_code_item_ll, parent, false), checkable);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final Coupon coupon = coupons.get(position);
        try {
            bindCoupon(holder, coupon);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void bindCoupon(RecyclerView.ViewHolder holder, Coupon coupon) throws Exception {
        CouponViewHolder viewHolder = ((CouponViewHolder) holder);
        viewHolder.bind(coupon, type);
        // The check state is rebound on every bind, so a recycled row does not keep the check of
        // the coupon it showed before.
        viewHolder.bindChecked(coupon.getCouponId().equals(selectedCouponId), this);
    }

    @Override
    public int getItemCount() {
        return coupons == null ? 0 : coupons.size();
    }

    void setSelectedCouponId(String usedCouponId) {
        selectedCouponId = usedCouponId;
    }

    @Override
    public void onCouponChecked(boolean isChecked, Coupon currentCoupon) {
        if (isChecked) {
            if (currentCoupon != null) {
                // 新选中
                selectedCouponId = currentCoupon.getCouponId();
            } else {
                //取消选中
                selectedCouponId = null;
            }
        } else {
            //取消选中
            selectedCouponId = null;
            // Clearing currentCoupon makes the select listener get null for any uncheck, the same
            // as a check with no coupon.
            currentCoupon = null;
        }
        // This needs a listener supplied earlier through setSelectionMode.
        selectListener.onCouponSelected(currentCoupon);
        // A full refresh redraws the previously checked row as unchecked.
        notifyDataSetChanged();
    }
}
