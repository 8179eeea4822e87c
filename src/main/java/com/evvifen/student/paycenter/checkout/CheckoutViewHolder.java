/*
 * Renders one checkout order row and lets the user pick one of three payment options for that
 * order: credits, a coupon, or neither. bindItem restores the row from CheckoutCache while the
 * radio listeners and the text watcher are detached, then fills in the course and price labels.
 * Taps go through onClick and radio changes go through onCheckedChanged. Both push the row's total
 * and credit usage to CheckoutCallback, which holds the credit pool and the per-position totals
 * shared by all rows. Credits move in steps of 100, and each 100 credits is worth one yuan.
 */
package com.evvifen.student.paycenter.checkout;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatRadioButton;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.evvifen.student.R;
import com.evvifen.student.utils.ui.ToastUtils;

public class CheckoutViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener {
    /**
     * Host-side store for the shared credit pool, the credits used per position, the totals and
     * the pay type; every credit or price change in this holder is reported here.
     */
    private final CheckoutCallback callback;
    /**
     * Per-position UI memory; holders are reused across positions, so bindItem can only restore
     * state that was written here.
     */
    private final CheckoutCache cache;
    /**
     * Copied from the item in bindItem; when true and the course has no mobile privilege,
     * bindCourseInfo shows the VIP discount label.
     */
    private boolean vip;
    private boolean firstOrder;
    /**
     * Index passed to every callback and cache call; it changes on each bindItem, so all writes
     * land on the currently bound order.
     */
    private int position;
    private CheckoutItem item;
    //UI references
    private ImageView courseImg;
    private TextView courseNameTv;
    private TextView lecturerTv;
    private TextView oldPriceTv;
    private TextView discountTv;
    private TextView extraDiscountTv;
    private TextView coursePriceTv;
    private View vipContainer;
    private TextView vipMsgTv;
    private View creditsLabelContainer;
    private AppCompatTextView creditsLabelTv;
    private AppCompatRadioButton useCreditsRb;
    private View creditsContainer;
    EditText creditsInput;
    private TextView creditsValueTv;
    AppCompatButton creditsConfirmBtn;
    private View useCouponContainer;
    private AppCompatTextView useCouponValueTv;
    private AppCompatRadioButton useCouponRb;
    private View noCouponContainer;
    private AppCompatRadioButton noCouponRb;
    /**
     * Compared with the parsed actRate by exact float equality; a match on a first order shows the
     * first-order label instead of the plain orange one.
     */
    private final float firstOrderDiscount;
    /**
     * 记录本次 bindItem 指定的实付
     */
    private String payPrice;
    int usedCredits;
    private int baseCredits;
    /**
     * 课程单价
     */
    int coursePrice;
    /**
     * Used as a percentage cap in confirmCredits; when zero or below, the credits label switches
     * to the disabled text.
     */
    int userCredits;
    /**
     * 用户最多可以选择的积分
     */
    private int maxCredits = 0;
    /**
     * 抵消了多少块
     */
    int discountYuan = 0;

    /**
     * Field initializers run before the constructor body, so this watcher exists when
     * bindCreditsViews attaches it; bindItem detaches it while restoring cached text.
     */
    private final TextWatcher creditsWatcher = new CheckoutCreditWatcher(this);
    /**
     * Integer string that submitCredits parses and sends as the row total; it comes from the
     * coupon price on bind, from payPrice on any radio change, and from the reduced amount once
     * credits are applied.
     */
    private String totalPrice = null;


    /**
     * All views are looked up first, then updateCreditsVisibility(true, false) hides the credits,
     * coupon and no-coupon containers, so a new row starts with all three hidden.
     */
    public CheckoutViewHolder(View itemView, boolean firstOrder, CheckoutCallback callback,
                              CheckoutCache cache, float firstOrderDiscount) {
        super(itemView);
        this.firstOrder = firstOrder;
        this.callback = callback;
        this.cache = cache;
        this.firstOrderDiscount = firstOrderDiscount;

        bindCourseViews(itemView);
        bindVipViews(itemView);
        bindCreditsViews(itemView);
        bindCouponViews(itemView);
        bindNoCouponViews(itemView);
        updateCreditsVisibility(true,false);
    }

    /**
     * Restores a recycled row for a position. Radio listeners come off before selectPayMethod sets
     * the checked states, so the restore does not fire onCheckedChanged and resubmit prices; they
     * go back on afterwards for user taps.
     */
    void bindItem(CheckoutItem item, int position, int payMethod) {
        this.item = item;
        this.position = position;

        this.vip = item.isVip();

        //unbind listeners
        clearCheckListeners();
        //更新 UI 状态
        selectPayMethod(payMethod);
        //rebind listeners
        setCheckListeners();

        creditsConfirmBtn.setEnabled(cache.isCreditsEnabled(position));
        //更新积分输入部分
        creditsInput.removeTextChangedListener(creditsWatcher);
        // The watcher is off while the cached text goes in, so restoring is not treated as typing;
        // applyCreditsInput then recomputes discountYuan from that text, e.g. "250" gives 2.
        creditsInput.setText(cache.getInputText(position));
        creditsInput.addTextChangedListener(creditsWatcher);

        applyCreditsInput();
        // Read after applyCreditsInput; this is the yuan already applied for this position, kept
        // apart from the pending input.
        usedCredits = cache.getCachedCredits(position);

        //课程相关信息
        String coursePrice = this.item.getPrice();
        // Only the exact string "1" counts as mobile privilege; null or any other value means
        // none.
        boolean isMobilePriviledge = "1".equals(this.item.getIsMobilePrivilege());
        bindCourseInfo(this.item.getCheckoutTitle(), this.item.getImgUrl(), this.item.getLecName(),
                this.item.getPayPrice(), this.item.getActRate(), coursePrice, isMobilePriviledge,
                this.item.getMpDesc());
        // Course packages overwrite what bindCourseInfo just set. The lecturer keeps its space but
        // is hidden, the struck-through price shows the item price, the discount label is hidden,
        // and payPrice becomes the item's pay price. totalPrice is left as bindCourseInfo set it.
        if (this.item.isCoursePackage()){
            lecturerTv.setVisibility(View.INVISIBLE);

            setVisible(oldPriceTv,true);
            oldPriceTv.setText(String.format(
                    getContext().getString(R.string.course_cur_price_format_text),
                    this.item.getPrice()));
            discountTv.setVisibility(View.INVISIBLE);

            payPrice = this.item.getPayPrice();
            coursePriceTv.setText(String.format(getContext().getString(R.string.checkout_course_price),
                    payPrice));

        }


    }

    /**
     * Maps pay method codes to radio states: 0 is credits (and also shows the input area), 1 is
     * coupon and 2 is no coupon. These are the same codes onCheckedChanged sends through
     * setPayType. Any other value leaves the radios as they were.
     */
    private void selectPayMethod(int payMethod) {
        switch (payMethod){
            case 0:
                useCreditsRb.setChecked(true);
                setVisible(creditsContainer,true);
                useCouponRb.setChecked(false);
                noCouponRb.setChecked(false);
                break;
            case 1:
                setVisible(creditsContainer,false);
                useCreditsRb.setChecked(false);
                useCouponRb.setChecked(true);
                noCouponRb.setChecked(false);
                break;
            case 2:
                setVisible(creditsContainer,false);
                useCreditsRb.setChecked(false);
                useCouponRb.setChecked(false);
                noCouponRb.setChecked(true);
                break;
            default:
                break;
        }
    }

    private void clearCheckListeners() {
        useCreditsRb.setOnCheckedChangeListener(null);
        useCouponRb.setOnCheckedChangeListener(null);
        noCouponRb.setOnCheckedChangeListener(null);
    }

    private void setCheckListeners(){
        useCreditsRb.setOnCheckedChangeListener(this);
        useCouponRb.setOnCheckedChangeListener(this);
        noCouponRb.setOnCheckedChangeListener(this);

    }
    /**
     * Fills the course labels, picks the discount labels, sets payPrice and totalPrice, then
     * submits the total without refreshing the order. With no rate ("" or "0") and no mobile
     * privilege, the plain price is shown with every discount label hidden; otherwise the
     * struck-through original price appears with a label chosen by privilege, VIP and first-order
     * state.
     */
    private void bindCourseInfo(String checkoutTitle, String courseImg, String lecturer,
                                String payPrice, String actRate, String coursePrice,
                                boolean isMobilePriviledge, String mpDesc){
        // An empty image URL skips the Glide load entirely.
        if (!TextUtils.isEmpty(courseImg)){
            Glide.with(getContext())
                    .load(courseImg)
                    .apply(new RequestOptions()
                            .fitCenter()
                            .placeholder(R.drawable.ico_course_default)
                            .dontAnimate())
                    .into(this.courseImg);
        }
        //课程名称
        courseNameTv.setText(checkoutTitle);
        //讲师
        lecturerTv.setText(String.format(
                getContext().getString(R.string.lecturer_format_text),lecturer));
        // A non-numeric price becomes 0, which turns off the percentage check in confirmCredits,
        // since that check needs coursePrice > 0.
        try{
            this.coursePrice = Integer.parseInt(coursePrice);
        }catch (NumberFormatException e){
            e.printStackTrace();
            this.coursePrice = 0;
        }
        // The host's coupon price, not the course price, becomes the total submitted at the end of
        // this method.
        String couponPrice = String.valueOf(callback.getCouponPrice(position));
        // The plain path needs both no rate and no mobile privilege; a mobile-privilege course
        // always takes the discount path, even without a rate.
        if (TextUtils.isEmpty(actRate) || "0".equals(actRate)){
            if (!isMobilePriviledge){
                //隐藏折扣相关信息
                setVisible(oldPriceTv,false);
                setVisible(discountTv,false);
                setVisible(extraDiscountTv, false);

                //显示支付金额信息
                this.payPrice = coursePrice;

                this.totalPrice = couponPrice;
                coursePriceTv.setText(String.format(
                        getContext().getString(R.string.checkout_course_price),
                        this.payPrice));
                //更新积分信息
                submitCredits(false);
                return;
            }
        }
        //显示原价
        setVisible(oldPriceTv,true);
        setVisible(extraDiscountTv, false);

        oldPriceTv.setText(String.format(
                getContext().getString(R.string.course_cur_price_format_text),coursePrice));
        //折扣标签，根据是否有活动折扣信息而显示
        float discount;
        // Float.valueOf throws for null or non-numeric text; the resulting 0 hides the
        // mobile-privilege rate label, which needs discount > 0.
        try {
            discount = Float.valueOf(actRate);
        }catch (Exception e){
            e.printStackTrace();
            discount = 0;
        }
        // Only one branch runs: mobile privilege first (rate on extraDiscountTv, mpDesc on
        // discountTv), then VIP, then first order, then the default orange label.
        if (isMobilePriviledge){
            // Example: with firstOrderDiscount 8.5, an actRate of "8.5" or "8.50" parses to the
            // same float and shows the first-order label.
            if (firstOrder && discount == firstOrderDiscount){
                showFirstOrderDiscount(actRate, extraDiscountTv);
            }else{
                //活动折扣信息存在交给 actRate 对应的 View 进行绑定
                if (!TextUtils.isEmpty(actRate) && discount > 0){
                    showOrangeDiscount(actRate, extraDiscountTv);
                }
            }
            //绑定额外的折扣信息
            if (!TextUtils.isEmpty(mpDesc)){
                showRedDiscount(mpDesc, discountTv);
            }
        }else if (vip){
            showVipDiscount(actRate, discountTv);
        }else if (firstOrder){
            if (discount == firstOrderDiscount){
                showFirstOrderDiscount(actRate,discountTv);
            }else{
                //显示打底折扣
                showOrangeDiscount(actRate,discountTv);
            }
        }else {
            //显示打底折扣
            showOrangeDiscount(actRate,discountTv);
        }

        //显示支付金额信息
        this.payPrice = payPrice;

        this.totalPrice = couponPrice;
        coursePriceTv.setText(String.format(
                getContext().getString(R.string.checkout_course_price),
                this.payPrice));
        //更新积分信息
        submitCredits(false);
    }
    /**
     * Red style with the raw mpDesc text; in this class it is only used on discountTv.
     */
    private void showRedDiscount(String content,TextView discountTv){
        discountTv.setVisibility(View.VISIBLE);
        discountTv.setText(content);
        discountTv.setTextColor(getContext().getResources().getColor(R.color.discount_label_red));
        discountTv.setBackgroundResource(R.drawable.ic_discount_red_21dp);

    }
    /**
     * Shows the rate text exactly as received, orange on the 14dp tag background.
     */
    private void showOrangeDiscount(String actRate,TextView targetTv){
        targetTv.setVisibility(View.VISIBLE);
        targetTv.setText(String.valueOf(actRate));
        targetTv.setTextColor(getContext().getResources().getColor(R.color.discount_label_orange));
        targetTv.setBackgroundResource(R.drawable.ic_discount_orange_14dp);

    }
    /**
     * First-order and VIP labels both wrap actRate in a format string and share the orange corner
     * background; they differ only in the string resource.
     */
    private void showFirstOrderDiscount(String actRate,TextView targetTv){
        //首单折扣
        targetTv.setVisibility(View.VISIBLE);
        targetTv.setText(String.format(
                getContext().getString(R.string.first_order_discount_format),actRate));
        targetTv.setTextColor(getContext().getResources().getColor(R.color.discount_label_orange));
        targetTv.setBackgroundResource(R.drawable.corner_drawable_orange);
    }

    private void showVipDiscount(String actRate, TextView targetTv){
        targetTv.setVisibility(View.VISIBLE);
        targetTv.setText(String.format(getContext().
                getString(R.string.vip_order_discount_format),actRate));
        targetTv.setTextColor(getContext().getResources().getColor(R.color.discount_label_orange));
        targetTv.setBackgroundResource(R.drawable.corner_drawable_orange);
    }
    /**
     * Read from the callback on every call, so after updateCredits it returns the new pool value.
     */
    final int getCredits() {
        return callback.getMyCredits();
    }

    /**
     * reset 为 false 时显示积分与优惠券选项，否则隐藏
     */
    private void updateCreditsVisibility(boolean reset, boolean enabled) {
        if (enabled && !reset || !reset){
            setVisible(creditsLabelContainer,true);
            setVisible(useCouponContainer,true);
            setVisible(noCouponContainer,true);
        }else{
            setVisible(creditsLabelContainer,false);
            setVisible(useCouponContainer,false);
            setVisible(noCouponContainer,false);
        }
    }

    final Context getContext() {
        return itemView.getContext();
    }

    /**
     * Course related info
     */
    private void bindCourseViews(View itemView) {
        courseImg = itemView.findViewById(R.id.checkout_order_course_img_iv);
        courseNameTv = itemView.findViewById(R.id.checkout_order_course_name_tv);
        lecturerTv = itemView.findViewById(R.id.checkout_order_lecturer_tv);
        oldPriceTv = itemView.findViewById(R.id.checkout_order_old_price_tv);
        discountTv = itemView.findViewById(R.id.checkout_order_discount_tv);
        // The strike-through is set once on the paint, so every later text in oldPriceTv is
        // crossed out.
        oldPriceTv.getPaint().setStrikeThruText(true);
        coursePriceTv = itemView.findViewById(R.id.checkout_order_course_price_tv);
        extraDiscountTv = itemView.findViewById( R.id.checkout_order_discount_extra_tv);
    }

    /**
     * vip 打折信息模块
     */
    private void bindVipViews(View itemView) {
        vipContainer = itemView.findViewById(R.id.detail_mobile_vip_container);
        vipMsgTv = itemView.findViewById(R.id.detail_mobile_vip_msg_tv);
    }

    /**
     * creditsValueTv must be found before refreshCreditsValue runs; at that point discountYuan is
     * still 0, so the label starts at 0 yuan.
     */
    private void bindCreditsViews(View itemView) {
        creditsLabelContainer = itemView.findViewById(R.id.checkout_order_use_credits_label_rb_container);
        creditsLabelContainer.setOnClickListener(this);
        creditsLabelTv = itemView.findViewById(R.id.checkout_order_use_credits_label_tv);
        useCreditsRb = itemView.findViewById(R.id.checkout_order_use_credits_rb);

        creditsContainer = itemView.findViewById(R.id.checkout_order_use_credits_container);

        AppCompatButton countSub = itemView.findViewById(R.id.checkout_order_use_credits_input_count_subtract);
        AppCompatButton countAdd = itemView.findViewById(R.id.checkout_order_use_credits_input_count_add);
        countSub.setOnClickListener(this);
        countAdd.setOnClickListener(this);
        creditsInput = itemView.findViewById(R.id.checkout_order_use_credits_input_count_et);
        creditsInput.addTextChangedListener(creditsWatcher);

        creditsValueTv = itemView.findViewById(R.id.checkout_order_use_credits_value_tv);

        refreshCreditsValue();

        creditsConfirmBtn = itemView.findViewById(R.id.checkout_order_use_credits_confirm);
        creditsConfirmBtn.setOnClickListener(this);
    }

    private void cacheUseCredits(boolean useCredits) {
        cache.setUseCredits(position, useCredits);
    }

    /**
     * discountYuan is wrapped in a font tag and parsed by Html.fromHtml, so only the number is
     * red; a formatting error is printed and the old text stays.
     */
    private void refreshCreditsValue() {
        try {
            String creditsValue = String.format(
                    itemView.getContext().getString(R.string.credites_value_of_price_format_text),
                    "<font color=#de1414>" + discountYuan + "</font>");
            creditsValueTv.setText(Html.fromHtml(creditsValue));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Integer division drops partial hundreds: "250" gives 2 yuan and "99" gives 0. Empty or
     * non-numeric text throws and yields 0. The raw text is cached first, and the finally block
     * always caches and shows the yuan, so cache and label agree even on bad input.
     */
    final void applyCreditsInput() {
        try {
            String sInput = creditsInput.getText().toString();
            cache.setCreditsInput(position, sInput);
            int credits = Integer.parseInt(sInput);
            if (credits != 0) {
                discountYuan = credits / 100;
            } else {
                discountYuan = 0;
            }
            //将光标移到输入的末尾
            try {
                // Programmatic setText can leave the cursor elsewhere; this moves it to the end so
                // typing appends.
                creditsInput.setSelection(creditsInput.getText().length());
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            discountYuan = 0;
        } finally {
            cache.setCreditsYuan(position, discountYuan);
            refreshCreditsValue();
        }
    }

    private void bindCouponViews(View itemView) {
        useCouponContainer = itemView.findViewById(R.id.checkout_order_use_coupon_rb_container);
        useCouponContainer.setOnClickListener(this);
        View couponLabelTv = itemView.findViewById(R.id.checkout_order_use_coupon_label_tv);
        // The coupon label view is hidden once here and never shown again in this class.
        couponLabelTv.setVisibility(View.GONE);
        useCouponValueTv = itemView.findViewById(R.id.checkout_order_use_coupon_value_tv);
        useCouponRb = itemView.findViewById(R.id.checkout_order_use_coupon_rb);
    }

    private void bindNoCouponViews(View itemView) {
        noCouponContainer = itemView.findViewById(R.id.checkout_order_notuse_coupon_rb_container);
        noCouponContainer.setOnClickListener(this);
        noCouponRb = itemView.findViewById(R.id.checkout_order_notuse_coupon_rb);
    }

    /**
     * Hides the coupon amount label; used whenever credits or no-coupon takes over.
     */
    private void clearCouponValue() {
        setVisible(useCouponValueTv, false);
    }

    /**
     * 提交总价
     * @param hideMask 为 true 时刷新订单
     */
    private void submitCredits(boolean hideMask) {
        callback.setTotalPrice(position, Integer.parseInt(totalPrice));
        if (hideMask) {
            callback.refreshOrder();
        }
    }

    /**
     * Undoes credits on this row: it clears the input, zeroes used credits and yuan in the cache,
     * returns this row's credits to the pool and rebuilds the credits label. Example: with 300
     * used and a pool of 700, the host gets updateCredits(1000).
     */
    private void resetCredits() {
        setVisible(creditsContainer, false);
        clearInput(creditsInput);
        usedCredits = 0;
        discountYuan = 0;
        cache.setCachedCredits(position, usedCredits);
        cache.setCreditsYuan(position, discountYuan);

        maxCredits =baseCredits;
        // Read before setCreditsUsed(position, 0) below; in the other order the refund would be 0.
        int thisCoursePay = callback.getUsedCredits(position);
        callback.updateCredits(thisCoursePay + getCredits());
        callback.setCreditsUsed(position, 0);
        // getMaxCredits is read before setMaxCredits on the next line overwrites it.
        callback.setTotalPrice(position, callback.getMaxCredits(position));
        callback.setMaxCredits(position, baseCredits);

        if (userCredits <= 0){
            creditsLabelTv.setText(R.string.credits_charge_against_disable);
        }else {
            // Rounds the pool down to whole hundreds, capped at maxCredits: a pool of 1234 gives
            // 1200, or 500 if maxCredits is 500.
            long creditLimit = (long) (getCredits() - (getCredits() % 100));
            if (creditLimit >= maxCredits) {
                creditLimit = (long) maxCredits;
            }
            creditsLabelTv.setText(String.format(
                    getContext().getString(R.string.checkout_user_credits_label_format_text),
                    creditLimit, userCredits));
            // A limit of 0 disables the credits label and radio, so credits cannot be chosen.
            setCreditsButtonsEnabled(creditLimit != 0);
        }
    }
    /**
     * true enables the credits label and radio button; false disables them.
     */
    void setCreditsButtonsEnabled(boolean enable){
        this.creditsLabelContainer.setEnabled(enable);
        this.useCreditsRb.setEnabled(enable);
    }
    /**
     * 100 is the smallest spendable amount. Checking the radio fires onCheckedChanged, which does
     * the actual switch; below 100 the radio is disabled and the toast quotes 100.
     */
    private void tryEnableCredits() {
        if (getCredits() >= 100) {
            useCreditsRb.setEnabled(true);
            if (!useCreditsRb.isChecked()) {
                useCreditsRb.setChecked(true);
                useCouponRb.setChecked(false);
                noCouponRb.setChecked(false);
            }
        } else {
            useCreditsRb.setEnabled(false);
            ToastUtils.show(getContext(), -1,
                    String.format(getContext().getString(R.string.use_credit_pay_limit_not_enough_noitce_text),
                            100));
        }
    }

    /**
     * The first tap checks the radio, and onCheckedChanged then asks the host with isBean false; a
     * tap while coupon is already checked calls setBeanCredits with isBean true.
     */
    private void selectCoupon() {
        if(!useCouponRb.isChecked()) {
            useCouponRb.setChecked(true);
            useCreditsRb.setChecked(false);
            noCouponRb.setChecked(false);
        } else {
            //选择优惠券
            if (callback != null){
                callback.setBeanCredits(position, item.getBeanId(), true);
            }
        }
    }

    /**
     * A tap while no-coupon is already checked does nothing.
     */
    private void selectNoCoupon() {
        if (!noCouponRb.isChecked()){
            noCouponRb.setChecked(true);
            useCouponRb.setChecked(false);
            useCreditsRb.setChecked(false);
        }
    }

    /**
     * Steps down by 100 with a floor of zero: 250 becomes 150 and 80 becomes the zero string.
     * Empty input stays empty, but applyCreditsInput still runs and recomputes the yuan.
     */
    private void subtractCredits() {
        String sCurCredits = creditsInput.getText().toString();
        if (!TextUtils.isEmpty(sCurCredits)){
            Integer curCredits = Integer.parseInt(sCurCredits);
            if (curCredits <= 100){
                creditsInput.setText(R.string.zero_text);
            }else{
                creditsInput.setText(String.valueOf(curCredits - 100));
            }
        }
        applyCreditsInput();
    }

    /**
     * Empty counts as 0. A step past the pool shows a toast and keeps the value; with a pool of
     * 250, 200 stays 200 while 100 becomes 200. The text is rewritten either way, so empty becomes
     * "0".
     */
    private void addCredits() {
        String sCurCredits = creditsInput.getText().toString();
        int curCredits = 0;
        if (!TextUtils.isEmpty(sCurCredits)){
            curCredits = Integer.parseInt(sCurCredits);
        }

        if (curCredits + 100 > getCredits()) {
            ToastUtils.show(getContext(),R.string.use_credit_pay_limit_noitce_text,null);
        } else {
            curCredits += 100;
        }
        creditsInput.setText(String.valueOf(curCredits));
        applyCreditsInput();
    }

    /**
     * Accepts only a multiple of 100 that is at least 100 and no more than the pool, and that also
     * passes the percentage check. Only then does applyCredits get the total minus the yuan, e.g.
     * total "120" with 300 credits gives "117".
     */
    private void confirmCredits() {
        boolean apply = false;
        String sInput = creditsInput.getText().toString();
        if (TextUtils.isEmpty(sInput)) {
            ToastUtils.show(getContext(),R.string.use_credit_pay_limit_not_hundred_integer_noitce_text,null);
        } else {
            int credits = Integer.parseInt(sInput);
            if (credits > getCredits()) {
                ToastUtils.show(getContext(),R.string.use_credit_pay_limit_noitce_text,null);
            }else if (credits % 100 > 0 || credits < 100) {
                ToastUtils.show(getContext(),R.string.use_credit_pay_limit_not_hundred_integer_noitce_text,null);
            }else { //是 100 的倍数
                //抵消人民币
                discountYuan = credits / 100;
                // usedCredits holds yuan already applied, and the new deduction is added to it.
                // For example, 10 yuan in total on a 200 price gives 5.0, which is rejected when
                // above userCredits. discountYuan has already been set even when this rejects.
                if (coursePrice > 0 && (((double)(usedCredits + discountYuan) / coursePrice) * 100.0) > userCredits) {
                    ToastUtils.show(getContext(), -1,
                            String.format(getContext().getString(R.string.use_credit_pay_limit_percent_noitce_text),
                                    userCredits));
                } else if (discountYuan != 0){ //折扣成功
                    apply = true;
                }
            }
        }
        if (apply){
            applyCredits(String.valueOf(Integer.parseInt(totalPrice) - discountYuan), true);
        }

    }

    /**
     * With apply true, books discountYuan on this row, debits the pool and refreshes the label;
     * with false, reverts through resetCredits. Either way the total is stored, pay is enabled and
     * submitCredits(true) refreshes the order.
     */
    public void applyCredits(String totalPrice, boolean apply) {
        if (apply) {
            // Converts yuan back to credits: 3 yuan is 300 credits.
            int thisCoursePay = discountYuan * 100;
            usedCredits += discountYuan;
            cache.setCachedCredits(position, usedCredits);
            cache.setCreditsYuan(position, discountYuan);

            // Reads the current usage before writing, so usage adds up: 200 already used plus 300
            // gives 500.
            callback.setCreditsUsed(position, callback.getUsedCredits(position) + thisCoursePay);
            // getCredits still returns the old pool here, so a pool of 1000 becomes 700.
            callback.updateCredits(getCredits() - thisCoursePay);

            maxCredits -= thisCoursePay;
            callback.setMaxCredits(position, maxCredits);

            if (userCredits <= 0){
                creditsLabelTv.setText(R.string.credits_charge_against_disable);
            }else {
                // Computed after the pool update, so the label shows the new limit.
                long creditLimit = (long) (getCredits() - (getCredits() % 100));
                if (creditLimit >= maxCredits) {
                    creditLimit = (long) maxCredits;
                }
                creditsLabelTv.setText(String.format(
                        getContext().getString(R.string.checkout_user_credits_label_format_text),
                        creditLimit, userCredits));
                setCreditsButtonsEnabled(creditLimit != 0);
            }

            // An empty pool is sent to the host as -1 rather than 0.
            if (getCredits() == 0) {
                callback.updateCredits(-1);
            }
            if (getCredits() <= 100) {
                callback.setPayEnabled(-1, true);
            }
            // The host already received 0 through setMaxCredits above; only this holder's field
            // turns into -1.
            if (maxCredits == 0){
                maxCredits = -1;
            }
            // Clears the input and its cache once the credits are applied; the applied amount
            // stays in usedCredits.
            clearInput(creditsInput);
            clearCouponValue();
        }else {
            resetCredits();
        }
        this.totalPrice = totalPrice;
        callback.setPayEnabled(-1, true);
        submitCredits(true);
    }

    /**
     * The container views act as tap targets for their radios; the add, subtract and confirm
     * buttons edit and commit the credit input.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.checkout_order_use_coupon_rb_container:
                selectCoupon();
                break;
            case R.id.checkout_order_notuse_coupon_rb_container:
                selectNoCoupon();
                break;
            case R.id.checkout_order_use_credits_label_rb_container:
                tryEnableCredits();
                break;
            case R.id.checkout_order_use_credits_input_count_subtract:
                subtractCredits();
                break;
            case R.id.checkout_order_use_credits_input_count_add:
                addCredits();
                break;
            case R.id.checkout_order_use_credits_confirm:
                confirmCredits();
                break;
            default:
                break;
        }
    }

    /**
     * Runs on both checking and unchecking. Each case acts only when isChecked is true, except
     * that unchecking credits also hides the input area.
     */
    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        int id = compoundButton.getId();
        // Every change first drops any credits-reduced total back to payPrice before resubmitting;
        // payPrice must then be an integer string for submitCredits.
        totalPrice = payPrice;
        switch (id){
            case R.id.checkout_order_use_credits_rb:
                setVisible(creditsContainer,isChecked);
                if (isChecked) {
                    try {
                        //将光标移到输入的末尾
                        creditsInput.setSelection(creditsInput.getText().length());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Unchecking the other radios re-enters this method with isChecked false;
                    // those calls only reset totalPrice again.
                    noCouponRb.setChecked(false);
                    useCouponRb.setChecked(false);

                    callback.setPayType(position, 0);
                    clearCouponValue();
                    submitCredits(true);
                }
                break;
            case R.id.checkout_order_use_coupon_rb:
                if (isChecked) {
                    noCouponRb.setChecked(false);
                    useCreditsRb.setChecked(false);
                    callback.setPayType(position, 1);
                    // Credits are refunded before the total is submitted, and the host is then
                    // asked for coupon info with isBean false.
                    resetCredits();
                    submitCredits(true);

                    //刷新优惠券信息
                    callback.setBeanCredits(position, item.getBeanId(), false);
                }
                break;
            case R.id.checkout_order_notuse_coupon_rb:
                if (isChecked) {
                    setVisible(creditsContainer,false);
                    useCouponRb.setChecked(false);
                    useCreditsRb.setChecked(false);

                    // This check runs before setPayType(position, 2) below.
                    if (callback.getOrderPayType(position) == 0) {
                        callback.setPayEnabled(-1, true);
                    }
                    callback.setPayType(position, 2);
                    clearCouponValue();
                    resetCredits();
                    submitCredits(true);

                }
                break;

        }
    }

    /**
     * A null view is ignored; hidden means GONE, so the view takes no space.
     */
    private void setVisible(View view,boolean visible){
        if (view != null ){
            view.setVisibility(visible ? View.VISIBLE: View.GONE);
        }
    }


    /**
     * Clears the cache too, so the next bindItem does not restore the old text.
     */
    private void clearInput(@NonNull EditText input) {
        input.setText("");
        cache.setCreditsInput(position, "");
    }
    /**
     * Shared state across all rows, indexed by adapter position; in this class setPayEnabled is
     * only ever called with -1 and true.
     */
    public interface CheckoutCallback {
        int getUsedCredits(int position);

        void setCreditsUsed(int position, int payed);

        int getMaxCredits(int position);

        void setMaxCredits(int position, int maxPrice);

        int getMyCredits();

        void updateCredits(int credits);

        String getOrderNo(int position);

        void setTotalPrice(int position, int total);

        void setPayEnabled(int enabled, boolean sync);

        void refreshOrder();

        int getCouponPrice(int position);

        void setPayType(int position, int payType);

        int getPayMethod(int position);

        int getBalance();

        void setDiscount(int position, int discount);

        void setBeanCredits(int position, String couponPrice, boolean isBean);

        void updateCoupon(int position);

        int getOrderPayType(int position);
    }
    /**
     * Per-position memory that bindItem reads back (input text, cached credits, confirm enabled)
     * and the holder writes as state changes.
     */
    public interface CheckoutCache {

        String getInputText(int position);

        int getCachedCredits(int position);

        void setCachedCredits(int position, int cachedCredits);

        void setCreditsInput(int position, String creditsInput);

        int getCreditsValue(int position);

        void setCreditsYuan(int position, int value);

        boolean isCreditsEnabled(int position);

        void setUseCredits(int position, boolean enabled);

    }
}
