/*
 * Holds one coupon row and fills its CouponView from a Coupon, choosing the price, limit and time
 * texts by list type and coupon state. In selection mode a tap toggles the check and reports it to
 * the adapter's check listener. Otherwise a tap on a coupon in the CouponView.STATE_USEFUL state
 * opens a target chosen by the coupon's type. bind sets the coupon that a tap acts on, so taps
 * before the first bind do nothing outside selection mode.
 */
package com.evvifen.student.personal.coupon;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.evvifen.student.R;
import com.evvifen.student.course.category.Category;
import com.evvifen.student.course.course_list.AllCourseActivity;
import com.evvifen.student.utils.IntentNavigator;
import com.evvifen.student.views.customitem.CouponView;

class CouponViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, CouponView.CouponCallback {
    private final CouponView couponView;
    /**
     * Set by bind; this is the coupon that taps act on.
     */
    private Coupon coupon;
    private CouponCheckListener checkListener;
    private final boolean checkable;

    CouponViewHolder(View itemView, boolean checkable) {
        super(itemView);
        this.checkable = checkable;
        couponView = ((CouponView) itemView.findViewById(R.id.discount_learncode_item));
        // The check box exists only in selection mode; otherwise checkListener is never called
        // and a tap uses the coupon.
        if (checkable) {
            couponView.setCheckVisible(true);
        }
        couponView.setClickListener(this);
    }

    void bindChecked(boolean isSelected, CouponCheckListener checkListener) {
        // The CouponView's own check listener is cleared, so check changes reach the adapter only
        // through onClick and this holder's checkListener.
        couponView.setCheckListener(null);
        couponView.setCouponChecked(isSelected);
        this.checkListener = checkListener;
    }

    void bind(@NonNull Coupon coupon, int type) throws Exception {
        this.coupon = coupon;
        String couponCode = coupon.getCouponId();
        String couponPrice = coupon.getPrice();
        String priceTo = coupon.getPriceTo();
        String couponType = coupon.getCoupType();
        String couponTimeout = coupon.getExpiryDate();
        String couponSource = coupon.getForm();
        String couponUseTime = coupon.getUseTime();
        int state = coupon.getStatus();
        String couponTime = coupon.getLasts();

        couponView.setPriceToTypeText(couponType);
        couponView.setPriceTypeCode(coupon.getType());
        couponView.setPriceToTypeId(coupon.getTypeId());
        couponView.setPriceTypeOneId(coupon.getTypeOneId());
        couponView.setCouponCodeType(type);
        // The default price and unit are set first; type 2 then overrides them.
        couponView.setCouponPrice(couponPrice);
        couponView.setCouponUnit(R.string.coupon_unit);
        if (type == 2) {
            // For type 2 the shown price is priceTo: "0" gives an empty price with the no-limit
            // unit text, while "50" shows 50 with the coupon unit.
            if ("0".equals(priceTo)) {
                couponView.setCouponPrice("");
                couponView.setCouponUnit(R.string.no_price_limit);
            } else {
                couponView.setCouponPrice(priceTo);
            }
            // Type 2 shows the lasts value in the time-out format as its limit line; other types
            // show priceTo in the use-access format.
            couponView.setCouponLimitTo(String.format(couponView.getResources().getString(R.string.coupon_time_out_format), couponTime));
        } else {
            couponView.setCouponLimitTo(String.format(couponView.getResources().getString(R.string.coupon_use_access_format), priceTo));
        }
        couponView.setCouponCodeStr(couponCode);
        couponView.setCouponState(state);
        couponView.setCouponCallBack(this);
        // Use time is shown by default and hidden only for a state 1 coupon of type 2.
        couponView.setUseTimeVisibility(true);
        // The state picks the time text. States 1 and 2 show the expiry date and state 3 shows the
        // use time; an empty value shows the unknown text. For state 1 with type 2, the expiry
        // goes into the source line instead.
        if (state == 1) {
            if (type == 2) {
                couponView.setUseTimeVisibility(false);
                couponView.setLearnCodeOOTimeOrSources(String.format(couponView.getResources().getString(R.string.coupon_time_out_format), TextUtils.isEmpty(couponTimeout) ? couponView.getResources().getString(R.string.unknown_text) : couponTimeout));
            } else {
                couponView.setCouponUsedTimeOrEffectTime(String.format(couponView.getResources().getString(R.string.coupon_time_out_format), TextUtils.isEmpty(couponTimeout) ? couponView.getResources().getString(R.string.unknown_text) : couponTimeout));
            }
        } else if (state == 2) {
            couponView.setCouponUsedTimeOrEffectTime(String.format(couponView.getResources().getString(R.string.coupon_time_out_format), TextUtils.isEmpty(couponTimeout) ? couponView.getResources().getString(R.string.unknown_text) : couponTimeout));
        } else if (state == 3) {
            couponView.setCouponUsedTimeOrEffectTime(String.format(couponView.getResources().getString(R.string.coupon_used_time_format), TextUtils.isEmpty(couponUseTime) ? couponView.getResources().getString(R.string.unknown_text) : couponUseTime));
        }
        // Type 1 always fills the source line with the coupon's source. Type 2 fills it with the
        // out-of-time format only when the state is not 1, because state 1 already set that line
        // above.
        if (type == 1) {
            couponView.setLearnCodeOOTimeOrSources(String.format(couponView.getResources().getString(R.string.coupon_resouces_format), TextUtils.isEmpty(couponSource) ? couponView.getResources().getString(R.string.unknown_text) : couponSource));
        } else if (type == 2) {
            if (state != 1) {
                couponView.setLearnCodeOOTimeOrSources(String.format(couponView.getResources().getString(R.string.coupon_out_of_time_format), TextUtils.isEmpty(couponTimeout) ? couponView.getResources().getString(R.string.unknown_text) : couponTimeout));
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Outside selection mode a usable coupon opens what it applies to: its category, course
        // or lecturer.
        if (!checkable) {
            // Only a coupon in the CouponView.STATE_USEFUL state opens a target; taps on other
            // coupons do nothing.
            if (coupon != null && coupon.getStatus() == CouponView.STATE_USEFUL) {
                onCouponAction(coupon.getType(), coupon.getTypeId(), coupon.getCoupType(), coupon.getTypeOneId());
            }
            return;
        }
        // The check flips on each tap, and the new value goes to the adapter, which clears any
        // other selection.
        couponView.setCouponChecked(!couponView.isCouponChecked());
        if (checkListener != null) {
            checkListener.onCouponChecked(couponView.isCouponChecked(), coupon);
        }
    }

    @Override
    public void onCouponAction(int type, int id, String name, int twoId) {
        // Type 1 opens AllCourseActivity for a category built from twoId and name, adding id as
        // twoId when it is positive. Type 2 opens course play for id, and type 3 opens the
        // lecturer detail for id. Types 2 and 3 do nothing when id is zero or less, and any other
        // type does nothing.
        switch (type) {
            case 1:
                {
                    //优惠码去使用
                    Category category = new Category();
                    category.setId(String.valueOf(twoId));
                    category.setName(name);
                    Intent twoCategoryIntent = new Intent(couponView.getContext(), AllCourseActivity.class);
                    twoCategoryIntent.putExtra("oneCategory", category);
                    // NEW_TASK lets the view's context start the activity even when that context
                    // is not an Activity.
                    twoCategoryIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    if (id > 0) {
                        twoCategoryIntent.putExtra("twoId", id);
                    }
                    couponView.getContext().startActivity(twoCategoryIntent);
                    break;
                }
            case 2:
                if (id > 0) {
                    try {
                        // Failures are only printed, so the user stays on the list.
                        IntentNavigator.startCoursePlay(couponView.getContext(), String.valueOf(id), "3");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            case 3:
                if (id > 0) {
                    try {
                        IntentNavigator.startLecturerDetail(couponView.getContext(), id, true);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Row-to-adapter callback for a tap in selection mode.
     */
    interface CouponCheckListener {
        void onCouponChecked(boolean isChecked, Coupon coupon);
    }

    /**
     * Adapter-to-screen callback; it receives null when the selection is cleared.
     */
    interface CouponSelectListener {
        void onCouponSelected(Coupon coupon);
    }
}
