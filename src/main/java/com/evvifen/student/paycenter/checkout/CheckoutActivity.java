/*
 * Runs the checkout screen for one or more courses. It reads the course ids from the launching
 * intent and asks the presenter to confirm the order. It then fills a list adapter and a price bar
 * from the items and values the presenter passes back through the CheckoutView callbacks. Per-item
 * prices, coupons and credits live in SparseArrays keyed by the item's list position, while the
 * order-wide coupon amount, credit units and bonus feed refreshOrder and computeFavPrice. Credits
 * move in steps of 100, each 100 taking one unit off the price, with the ceiling set by
 * applyCreditRule and showCreditValue. The commit button may detour through a phone-binding dialog
 * before presenter.createOrder, and results from the coupon, bind-phone and pay screens return
 * through onActivityResult.
 */
package com.evvifen.student.paycenter.checkout;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.evvifen.student.R;
import com.evvifen.student.foundation.activities.BaseCompatActivity;
import com.evvifen.student.personal.coupon.Coupon;
import com.evvifen.student.utils.CommonUtils;
import com.evvifen.student.utils.IntentNavigator;
import com.evvifen.student.utils.ui.ToastUtils;
import com.evvifen.student.views.CommonToolbar;
import com.evvifen.student.views.LoadingView;
import com.evvifen.student.views.dialog.ConfirmDialog;
import com.evvifen.student.views.recyclerview.DividerItemDecoration;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Acts both as the presenter's view and as the row view holders' callback; both sides read and
 * write the same per-position arrays, so every position key must match an index into
 * checkoutItems.
 */
public class CheckoutActivity extends BaseCompatActivity implements View.OnClickListener, CheckoutViewHolder.CheckoutCallback, CheckoutContract.CheckoutView {

    /**
     * Public constant with the same value as the 100-credit step that decreaseCredit,
     * increaseCredit and applyCreditInput use inline.
     */
    public static final int creditStep = 100;
    /**
     * 课豆增减步长
     */
    private static final int MIN_CREDIT_VALUE = 100;
    /**
     * Pay price per item position, set at load time and by setDiscount, returned by getMaxCredits,
     * and copied into currentPrices when a row switches to pay type 2.
     */
    final SparseArray<Integer> payPrices = new SparseArray<>();
    /**
     * Price currently charged per item position; sumCurrentPrices reads it by index 0..size-1, so
     * keys must stay contiguous from 0 as onCheckoutItemsLoaded writes them.
     */
    final SparseArray<Integer> currentPrices = new SparseArray<>();
    /**
     * Per-item coupon code and coupon id; both are removed together whenever a row leaves pay type
     * 1.
     */
    final SparseArray<String> itemCouponCodes = new SparseArray<>();
    final SparseArray<String> itemCouponIds = new SparseArray<>();
    /**
     * Eid per item position, cleared and refilled on each load and paired by index with courseIds
     * in getExtraParams.
     */
    final SparseArray<String> itemEids = new SparseArray<>();
    /**
     * Credits spent per item; SparseIntArray.get yields 0 for positions never set, and
     * getCourseIdsMap leaves those out.
     */
    final SparseIntArray itemCredits = new SparseIntArray();
    /**
     * Per-item value written by setMaxCredits; getCoupon returns -1 for a position with no entry.
     */
    final SparseIntArray itemDiscounts = new SparseIntArray();
    private String couponId;
    private String couponLabel;
    private TextView topLabel;
    private TextView creditsLabelText;
    EditText creditInput;
    private View creditSubtractButton;
    private View creditAddButton;
    private TextView finalPriceText;
    private LoadingView loadingView;
    private RecyclerView recyclerView;
    private boolean isFirstOrder = false;
    private View commitLabel;
    private View useCouponContainer;
    private TextView useCouponText;
    private TextView useCouponCodeText;
    private View creditCouponContainer;

    private CheckoutAdapter checkoutAdapter;
    private String[] courseIds;
    /**
     * Ceiling for the credit stepper: increaseCredit will not step past it, and showCredit,
     * applyCreditRule, computeFavPrice paths and updateCredits rewrite it.
     */
    private int maxCredit;
    /**
     * Credit balance as last reported through showCredit, also returned by getBalance;
     * applyCreditRule caps maxCredit with it.
     */
    int creditUsed;
    private TextView useCreditText;
    private View useCreditContainer;

    /**
     * Set once a discounted first-order item has a rate below firstOrderRate, and stays true once
     * set.
     */
    private boolean hasHighDiscount;
    /**
     * 全部课程支付价均为1
     */
    private boolean allOneCny = true;
    private ArrayList<CheckoutItem> checkoutItems;
    /**
     * 选择支付方式的时候用
     */
    private int itemState;
    private int itemCreditUsed;
    private int totalCredit;
    private int itemCreditLimit;
    private int itemUnitPrice;
    private int itemStatus;
    private int itemFlag;
    private String itemTitle;
    private boolean itemPrivileged;
    private boolean creditCapReached;
    /**
     * Price units taken off by credits: the input divided by 100 with the remainder dropped, so
     * 250 credits give 2.
     */
    private int couponUnits;
    /**
     * Sum of every item's pay price field from the last load, used by applyCreditRule as the price
     * before the coupon.
     */
    int payPriceSum;
    /**
     * Highest share of the price, in percent, that credits may pay.
     */
    int maxCreditPercent = 100;

    private boolean isCoursePackage;
    private TextView favPriceText;
    /**
     * Discount reported through showDiscountPrice; counted in the saved amount but not subtracted
     * in refreshOrder.
     */
    private int bonusCredit;
    /**
     * Order-wide coupon value in price units, set by setCopPrice and subtracted from the total in
     * refreshOrder and applyCreditRule.
     */
    private int couponAmount;

    private boolean creditEnabled;
    private boolean beanCreditsEnabled = false;
    /**
     * Null until showFirstDiscount runs; used in banner and dialog texts and parsed as a float for
     * the high-discount check.
     */
    private String firstOrderRate = null;
    private boolean phoneBound = false;
    /**
     * Returned by isBindMobile; each commit path and the bind-phone result set it before
     * createOrder is called.
     */
    boolean skipBindPhone = true;
    int rewardPoints;

    /**
     * 购物车总价
     */
    private int cartTotal = 0;


    /**
     * Created at field initialisation with this activity as its view, so it exists before onCreate
     * runs.
     */
    final CheckoutContract.CheckoutPresenter presenter = new CheckoutPresenterImpl(this);

    @Override
    public void onBusinessSuccess(Object dataClazz) {
     // Unchecked cast: the success payload must be the ArrayList of CheckoutItem that
     // onCheckoutItemsLoaded expects.
     onCheckoutItemsLoaded((ArrayList<CheckoutItem>)dataClazz);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_checkout);
        // init data
        Intent intent = getIntent();
        courseIds = intent.getStringArrayExtra("course_ids");
        isCoursePackage = intent.getBooleanExtra("is_course_package", false);
         // set up toolbar
        Toolbar toolbar = findViewById(R.id.toolbar_common);
        new CommonToolbar(toolbar, new CancelListener(this)).setTitle(R.string.checkout_order);
        // These lookups must run before the network check, since the offline branch passes
        // loadingView, recyclerView and commitLabel, which are only found in onPageResumed,
        // onDataLoaded and initCommitBar.
        bindViews();
        onPageResumed();
        onDataLoaded();
        initCommitBar();

        if (CommonUtils.isNetworkAvailable(getApplicationContext())) {
            // The loading dialog is closed again by onCheckoutItemsLoaded, onBusinessFailed or
            // showError.
            showLoadingDialog();
            presenter.confirmOrder();
        } else {
            showNetworkState(loadingView, new View[]{recyclerView});
            showNetworkState(loadingView, new View[]{commitLabel});
        }
     }

     private void bindViews() {
        topLabel = findViewById(R.id.checkout_top_label);

        creditCouponContainer = findViewById(R.id.cart_credit_coupon_container);
        useCouponContainer = findViewById(R.id.cart_checkout_use_coupon_container);
         useCouponContainer.setOnClickListener(this);
        useCouponText = findViewById(R.id.cart_checkout_use_coupon_tv);
        useCouponCodeText = findViewById(R.id.cart_checkout_use_coupon_code_tv);

         useCreditContainer = findViewById(R.id.cart_checkout_use_credit_container);
        useCreditText = findViewById(R.id.cart_checkout_use_credit_tv);
        creditsLabelText = findViewById(R.id.cart_checkout_use_credits_label_tv);
        creditSubtractButton = findViewById(R.id.cart_checkout_credit_subtract);
        creditAddButton = findViewById(R.id.cart_checkout_credit_add);
        creditSubtractButton.setOnClickListener(this);
        creditAddButton.setOnClickListener(this);
        creditInput = findViewById(R.id.cart_checkout_credit_input);
        if (creditInput != null) {
            creditInput.addTextChangedListener(creditWatcher);
            // Not focusable, so the keyboard cannot edit the amount; it changes through the add
            // and subtract buttons and through setText, and each change fires creditWatcher.
            creditInput.setFocusable(false);
        }
        favPriceText = findViewById(R.id.fav_price_tv);

         // Course packages never show the coupon and credit section.
         if (isCoursePackage) {
            setCreditSectionVisible(false);
        }
    }
    private void setCreditSectionVisible(boolean visible) {
        // Only creditCouponContainer is null-checked; the other two containers are expected to
        // exist in the layout.
        if (creditCouponContainer != null)
            creditCouponContainer.setVisibility(visible ? View.VISIBLE : View.GONE);
        useCouponContainer.setVisibility(visible ? View.VISIBLE : View.GONE);
        useCreditContainer.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    private void setCouponEnabled(boolean enabled) {
        useCouponContainer.setEnabled(enabled);
        useCouponText.setEnabled(enabled);
    }

    /**
     * 课豆抵扣区域
     *
     * @param enabled true 可用， false 不可用
     */
    private void setCreditInputEnabled(boolean enabled) {
        useCreditContainer.setEnabled(enabled);
        useCreditText.setEnabled(enabled);
        creditSubtractButton.setEnabled(enabled);
        creditAddButton.setEnabled(enabled);
        creditInput.setEnabled(enabled);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Every back press is consumed and returns result code 4 with cancel_order set; other keys
        // fall through to the default handling.
        boolean result = true;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intent = new Intent();
            intent.putExtra("cancel_order", true);
            setResult(4, intent);
            finish();
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    @Override
    protected void onPageResumed() {
        loadingView = findViewById(R.id.LoadingView);
        try {
            // A failure while attaching the listener is only printed, so the page still opens.
            loadingView.setClickListener(new SubmitClickListener(this));
        } catch (Exception e) {
            e.printStackTrace();
        }

     }

    @Override
    protected void onDataLoaded() {
        recyclerView = findViewById(R.id.checkout_recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new DividerItemDecoration(ContextCompat.getDrawable(getApplicationContext(),
                R.drawable.divider)));
        checkoutAdapter = new CheckoutAdapter(this, this);
        recyclerView.setAdapter(checkoutAdapter);
    }

    private void initCommitBar() {
        commitLabel = findViewById(R.id.checkout_order_commit_label);
        finalPriceText = findViewById(R.id.checkout_order_final_price_tv);
        AppCompatButton commitButton = findViewById(R.id.checkout_order_commit_btn);
        commitButton.setOnClickListener(this);
    }
    /**
     * Re-requests the order without showing the loading dialog; when offline it only shows a toast
     * and keeps the current data.
     */
    final void reloadCheckout() {
        if (CommonUtils.isNetworkAvailable(getApplicationContext())) {
            presenter.confirmOrder();
        } else {
            ToastUtils.showToast(getApplicationContext(), R.string.network_not_connected, null);
        }
    }

    @Override
    public void onClick(final View v) {
        switch (v.getId()) {
            case R.id.cart_checkout_use_coupon_container:
                // start coupon page for result
                StringBuilder idCombined = new StringBuilder();
                // Joins the course ids with commas, so ids a and b become a,b. It then opens the
                // coupon page for the whole order with position -1, no price and the current
                // couponId preselected.
                for (int i = 0; i < courseIds.length; i++) {
                    idCombined.append(courseIds[i]);
                    if (i < courseIds.length - 1) {
                        idCombined.append(",");
                    }
                }
                IntentNavigator.startCouponLearnCode(this, 1, idCombined.toString(), -1, "", true, getCouponInput());
                break;
            case R.id.cart_checkout_credit_subtract:
                decreaseCredit();
                break;
            case R.id.cart_checkout_credit_add:
                increaseCredit();
                break;
            case R.id.checkout_order_commit_btn:
                // A first order whose phone is not bound needs the bind-phone dialog, unless every
                // item costs 1; the dialog text is filled with firstOrderRate.
                if (isFirstOrder) {
                    if (!(phoneBound || allOneCny)) {
                        PayDialogListener listener = new PayDialogListener(this);
                        ConfirmDialog dialog = new ConfirmDialog(CheckoutActivity.this,
                                String.format(getString(R.string.firs_pay_bind_phone_notice_format), firstOrderRate),
                                null, getString(R.string.to_bind_phone), getString(R.string.i_am_rich), listener);
                        dialog.show();
                    } else {
                        // Going straight to the order marks it as not needing a phone binding,
                        // which isBindMobile then returns.
                        skipBindPhone = true;
                        showLoadingDialog();
                        presenter.createOrder();
                    }
                } else {
                    // Regular orders clear skipBindPhone before creating the order.
                    skipBindPhone = false;
                    showLoadingDialog();
                    presenter.createOrder();
                }

                break;
            default:
                break;
        }
    }

    private void decreaseCredit() {
        String input = creditInput.getText().toString();
        Integer current;
        // Empty input leaves the field unchanged. Values up to 100 drop to the zero text, and
        // larger ones lose 100, so 350 becomes 250.
        if (!TextUtils.isEmpty(input)) {
            current = Integer.parseInt(input);
            if (current <= MIN_CREDIT_VALUE) {
                creditInput.setText(R.string.zero_text);
            } else {
                creditInput.setText(String.valueOf(current - 100));
            }
        }

    }

    private void increaseCredit() {
        String input = creditInput.getText().toString();
        int current = 0;
        if (!TextUtils.isEmpty(input)) {
            current = Integer.parseInt(input);
        }
        // Empty input counts as 0. A step that would pass getMyCredits keeps the old value and
        // shows a toast, so 5200 with a 5230 cap stays 5200. The text is set in either case.
        if ((current + 100) > getMyCredits()) {
            ToastUtils.showToast(CheckoutActivity.this, R.string.use_credit_limit_text, null);
        } else {
            current += 100;
        }
        creditInput.setText(String.valueOf(current));
    }

    /**
     * Turns the credit text into couponUnits. The saved amount and final price are redrawn in the
     * finally block, so they update even when parsing fails.
     */
    final void applyCreditInput() {
        try {
            String input = creditInput.getText().toString();
            int inputNumber = Integer.parseInt(input);
            if (inputNumber != 0) {
                // Integer division drops part-steps: 250 gives 2 units.
                couponUnits = inputNumber / 100;
            } else {
                couponUnits = 0;
            }
            try {
                // Keeps the cursor at the end after the text changes.
                creditInput.setSelection(creditInput.getText().length());
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            // Non-numeric or empty text counts as no credits.
            couponUnits = 0;
        } finally {
            refreshFavPrice();
            refreshOrder();
        }
    }

    /**
     * 实现的是输入框形式的课豆数量输入。
     */
    final TextWatcher creditWatcher = new CreditAmountWatcher(this);

    /**
     * 获取课豆拥有量
     *
     * @return 课豆
     */
    @Override
    public int getMyCredits() {
        return maxCredit;
    }

    @Override
    public void updateCredits(int rest) {
        // Overrides the stepper cap only; creditUsed is left as it is.
        maxCredit = rest;
    }

    @Override
    public int getUsedCredits(int index) {
        // Positions with no stored credits read as 0.
        return itemCredits.get(index);
    }

    @Override
    public void setCreditsUsed(int index, int used) {
        itemCredits.put(index, used);
    }

    @Override
    public int getBalance() {
        return creditUsed;
    }

    @Override
    public int getPayMethod(int position) {
        return checkoutAdapter.getPaymentState(position);
    }

    @Override
    public void updateCoupon(int position) {
        checkoutAdapter.notifyItemChanged(position);
    }

    @Override
    public void setBeanCredits(int position, String courseId, boolean enabled) {
        // Collects every row's chosen coupon id in key order, comma separated. It passes them to
        // the coupon page together with this one course's id, its position and its pay price.
        beanCreditsEnabled = enabled;
        int size = itemCouponIds.size();
        StringBuilder stringBuilder0 = new StringBuilder();
        if (size > 0) {
            for (int i = 0; i < size; i++) {
                stringBuilder0.append(itemCouponIds.valueAt(i));
                if (i < (size - 1)) {
                    stringBuilder0.append(",");
                }
            }
        }
        IntentNavigator.startCouponLearnCode(this, 1, courseId, position, String.valueOf(payPrices.get(position)), true, stringBuilder0.toString());
    }

    @Override
    public void setDiscount(int position, int payPrice) {
        // Changes only the pay price; the charged price stays until setTotalPrice or a switch to
        // pay type 2.
        payPrices.put(position, payPrice);
    }

    @Override
    public synchronized void setTotalPrice(int position, int currentPrice) {
        currentPrices.put(position, currentPrice);
    }

    @Override
    public int getCouponPrice(int position) {
        return currentPrices.get(position);
    }

    @Override
    public int getMaxCredits(int position) {
        // Returns the row's pay price from payPrices.
        return payPrices.get(position);
    }

    @Override
    public String getOrderNo(int position) {
        return itemCouponCodes.get(position);
    }

    /**
     * 设置选择的支付方式
     *
     * @param position        课程索引
     * @param payTypePosition 支付方式
     */
    @Override
    public void setPayType(int position, int payTypePosition) {
        // Remembers the row's previous pay type before storing the new one; each branch below acts
        // on the pair of old and new types.
        itemState = checkoutAdapter.getPaymentState(position);
        checkoutAdapter.setPaymentState(position, payTypePosition);
        // Type 2 resets the charged price to the pay price. Coming from type 1 it drops the row's
        // coupon and redraws the row; coming from type 0 it records whether no credits are left.
        if (payTypePosition == 2) {
            currentPrices.put(position, payPrices.get(position));
            if (itemState == 1) {
                itemCouponCodes.remove(position);
                itemCouponIds.remove(position);
                checkoutAdapter.notifyItemChanged(position);
            } else if (itemState == 0) {
                int myCredits = getMyCredits();
                creditCapReached = myCredits <= 0;
            }
        } else {
            // Switching from type 0 to type 1 snapshots the row's credits, price and adapter state
            // into the item fields. Switching from 1 to 0 drops the row's coupon without a redraw.
            if (payTypePosition == 1) {
                if (itemState == 0) {
                    itemCreditUsed = getUsedCredits(position);
                    totalCredit = getMyCredits();
                    itemCreditLimit = getCoupon(position);
                    itemUnitPrice = getCouponPrice(position);
                    itemStatus = checkoutAdapter.getCachedCredits(position);
                    itemFlag = checkoutAdapter.getCreditsValue(position);
                    itemTitle = checkoutAdapter.getInputText(position);
                    itemPrivileged = checkoutAdapter.isCreditsEnabled(position);
                }
            } else if (payTypePosition == 0) {
                if (itemState == 1) {
                    itemCouponCodes.remove(position);
                    itemCouponIds.remove(position);
                }
            }
        }
    }

    @Override
    public int getOrderPayType(int position) {
        return checkoutAdapter.getPaymentState(position);
    }

    @Override
    public void refreshOrder() {
        // Final price is the charged total less credit units and coupon: prices 30 and 50, 200
        // credits (2 units) and a 10 coupon show 68.
        int total = sumCurrentPrices();
        finalPriceText.setText(String.format(getString(R.string.course_cur_price_format_text),
                String.valueOf(total - couponUnits - couponAmount)));
    }

    private int sumCurrentPrices() {
        // Reads keys 0..size-1 by index rather than through keyAt, which holds only while
        // positions are filled without gaps.
        int total = 0;
        int itemCount = currentPrices.size();
        for (int i = 0; i < itemCount; i++) {
            total += currentPrices.get(i);
        }
        return total;
    }

    @Override
    public void setMaxCredits(int position, int creditAmount) {
        itemDiscounts.put(position, creditAmount);
    }

    public int getCoupon(int position) {
        // -1 marks a position with no stored value.
        return itemDiscounts.get(position, -1);
    }

    @Override
    public void setPayEnabled(int position, boolean enabled) {
        // Enabling refreshes every row; disabling refreshes only the given row.
        if (enabled) {
            checkoutAdapter.notifyDataSetChanged();
        } else {
            checkoutAdapter.notifyItemChanged(position);
        }
    }

    /**
     * 填充订单列表
     */
    public void onCheckoutItemsLoaded(ArrayList<CheckoutItem> items) {
        // Shows the list, commit bar and coupon section and closes the loading dialog before the
        // data is checked, so an empty result still leaves the content views visible.
        showContentView(loadingView, new View[]{recyclerView});
        showContentView(loadingView, new View[]{commitLabel});
        showContentView(loadingView, new View[]{creditCouponContainer});
        dismissDialog(loadingDialog);
        // Only the eids are cleared here; the price arrays are overwritten position by position
        // below.
        itemEids.clear();
        if (items != null && items.size() > 0) {
            this.checkoutItems = items;
            // Summed afresh on every load (reloadCheckout), so the credit cap does not grow.
            payPriceSum = 0;
            allOneCny = true;
            int i = 0;
            for (CheckoutItem item : items) {
                String payPrce = item.getPayPrice();
                // allOneCny is set true above and only cleared here, so it stays true only when
                // every pay price is "1".
                if (!"1".equals(payPrce)) {
                    allOneCny = false;
                }
                String actRate = item.getActRate();
                boolean isMobilePrivilege = "1".equals(item.getIsMobilePrivilege());
                // actRate为null或为0时用原价
                boolean isDiscounted = !TextUtils.isEmpty(actRate) && !"0".equals(actRate);
                // Pay price and list price must be integer strings; Integer.valueOf throws on
                // anything else.
                Integer discountPrice = Integer.valueOf(payPrce);
                Integer currentPrice = Integer.valueOf(item.getPrice());
                if (!(isDiscounted || isMobilePrivilege || item.isCoursePackage())) {
                    // 既没有折扣，也没做活动时用原价
                    payPrices.put(i, currentPrice);
                    currentPrices.put(i, currentPrice);
                } else {
                    // isFirstOrder can only be true after showFirstDiscount, which also sets
                    // firstOrderRate, so the float parse has a value to work with.
                    if (isFirstOrder && !hasHighDiscount && isDiscounted) {
                        hasHighDiscount = (Float.parseFloat(actRate) < Float.parseFloat(firstOrderRate));
                    }
                    payPrices.put(i, discountPrice);
                    currentPrices.put(i, discountPrice);
                }
                // The pay price field is added even for items charged at list price, so
                // payPriceSum can differ from sumCurrentPrices.
                payPriceSum += discountPrice;
                itemEids.put(i, item.getEid());
                i++;
            }
            // The first-order banner uses the 1-priced text when every item is 1 and the
            // high-discount text otherwise; packages keep it hidden.
            if (isFirstOrder && (allOneCny || hasHighDiscount)) {
                if (allOneCny) {
                    topLabel.setText(String.format(getString(R.string.first_order_1CNY_format), firstOrderRate));
                } else if (hasHighDiscount) {
                    topLabel.setText(String.format(getString(R.string.first_order_high_discount_format),
                            firstOrderRate, firstOrderRate));
                }
                topLabel.setVisibility(isCoursePackage ? View.GONE : View.VISIBLE);
                topLabel.setSelected(true);
            }
            // A single-item order priced 1 with no coupon chosen has its coupon entry disabled.
            if (creditEnabled && items.size() == 1) {
                if (allOneCny && TextUtils.isEmpty(couponId))
                    setCouponEnabled(false);
            }
            refreshFavPrice();
            refreshOrder();
            // cartTotal is taken from the same sum that refreshOrder has just drawn.
            cartTotal = sumCurrentPrices();
            // The adapter gets the first-order flag and rate before the items. applyCreditRule
            // runs last because it needs payPriceSum from this pass.
            checkoutAdapter.setEnabled(isFirstOrder);
            checkoutAdapter.setDiscountRate(firstOrderRate);
            checkoutAdapter.setCheckoutItems(items);
            applyCreditRule();
        } else {
            // Null or empty data shows a snackbar and keeps whatever was loaded before.
            showSnackbar(recyclerView, -1, getString(R.string.data_empty), null);
        }
    }

    /**
     * Sets the credit cap from what is left after the coupon. If 1 is left, credits are set to 0
     * and disabled. With 70 left, the cap starts at 7000: a balance of 5230 caps at 5230 (shown as
     * 5200); 7050 rounds to 7000, equals it and caps at 6900; any other balance at or above 7000
     * caps at 7000. If 0 or less is left, nothing changes.
     */
    private void applyCreditRule() {
        boolean mixCredit = payPriceSum - couponAmount == 1;
        if (mixCredit) {
            showCreditValue(0);
        } else if (payPriceSum - couponAmount > 1) {
            int couponCredit = (payPriceSum - couponAmount) * 100;
            if (couponAmount == 0) {
                maxCredit = creditUsed;
            }
            if (couponCredit > creditUsed) {
                maxCredit = creditUsed;
            } else {
                if (couponCredit == creditUsed - creditUsed % 100) {
                    maxCredit = couponCredit - 100;
                } else {
                    maxCredit = couponCredit;
                }
            }
            showCreditValue(maxCredit);
        }
    }

    @Override
    public void onBusinessFailed(String msg, String statusCode) {
        dismissDialog(loadingDialog);
        // An expired token returns result 272 and closes the page. Other failures show the network
        // state and the message, or a default text when the message is empty.
        if (isTokenExpired(statusCode)) {
            setResult(272);
            finish();
        } else {
            showNetworkState(loadingView, new View[]{recyclerView});
            showNetworkState(loadingView, new View[]{commitLabel});
            showNetworkState(loadingView, new View[]{creditCouponContainer});
            String reason = TextUtils.isEmpty(msg) ? getString(R.string.faile_try_again_later) : msg;
            showSnackbar(recyclerView, -1, reason, null);
         }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 259 passes result 257 or 260 straight back to the caller and closes the page.
        if (requestCode == 259) {
            if (resultCode == 257) {
                setResult(resultCode);
                finish();
                return;
            } else if (resultCode == 260) {
                setResult(resultCode);
                finish();
                return;
            }
        } else if (requestCode == 261) {
            // 绑定手机号结果
            if (data != null) {
                boolean phoneBouned = data.getBooleanExtra("result_ok_key", false);
                // Either outcome goes on to create the order, but an unbound phone sets
                // skipBindPhone false and shows a toast first. A null result intent does nothing.
                if (phoneBouned) {
                    this.phoneBound = (true);
                    skipBindPhone = true;
                } else {
                    this.phoneBound = (false);
                    skipBindPhone = false;
                    Toast.makeText(this, R.string.has_not_bind_phone, Toast.LENGTH_LONG).show();
                }
                showLoadingDialog();
                presenter.createOrder();
            }
        }
        // Coupon results are checked for any request code. A coupon with an id is sent to
        // presenter.applyCoupon for all courses. With no coupon, has_select_or_cancel clears the
        // choice; otherwise the label is kept and the amount is reset to 0 when no coupon id is
        // held.
        if (resultCode == 262 && data != null) {
            // 优惠券返回
            try {
               Coupon  callbackCoupon = (Coupon)data.getParcelableExtra("coupon_data");
                if (callbackCoupon != null) {
                    if (!TextUtils.isEmpty(callbackCoupon.getCouponId())) {
                        showLoadingDialog();
                        presenter.applyCoupon(courseIds, callbackCoupon.getCouponId(), callbackCoupon);
                    }
                } else {
                    boolean hasNone = data.getBooleanExtra("has_select_or_cancel", false);
                    if (hasNone) {
                        setCopPrice("0");
                        couponId = null;
                        couponLabel = "";
                        useCouponCodeText.setText(couponLabel);
                    } else {
                        if (couponId == null) {
                            setCopPrice("0");
                            useCouponCodeText.setText(couponLabel);
                        } else {
                            useCouponCodeText.setText(couponLabel);
                        }
                    }
                    // Recomputes the credit cap for the no-coupon paths; onCouponApplied does the
                    // same for an applied coupon.
                    applyCreditRule();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void showError(int requestCode, String error) {
        dismissDialog(loadingDialog);
    }

    @Override
    public void onCouponApplied(Coupon data) {
        // Stores the coupon id and builds its label. setCopPrice then sets couponAmount from the
        // price and redraws the totals, and the credit cap is recomputed against the lower
        // remaining price.
        dismissDialog(loadingDialog);
        couponId = data.getCouponId();
        couponLabel = String.format(getString(R.string.checkout_coupon_label_format), data.getCoupType(), data.getPriceTo(), data.getPrice());
        useCouponCodeText.setText(couponLabel);
        setCopPrice(data.getPrice());
        applyCreditRule();
    }

    @Override
    public String[] getCourseIds() {
        return courseIds;
    }

    @Override
    public void showCredit(String canUse) {
        // The reported amount becomes both the balance and the starting cap, and is prefilled into
        // the input rounded down to hundreds.
        creditUsed = Integer.parseInt(canUse);
        maxCredit = Integer.parseInt(canUse);
        showCreditValue(maxCredit);
    }

    private void showCreditValue(int myCredits) {
        // Positive values round down to whole hundreds, so 5230 becomes 5200. Values 1 to 99 round
        // to 0, which shows the label but disables the input without changing its text. The normal
        // label takes credits and credits/100, such as 5200 and 52.
        if (myCredits > 0) {
            myCredits = myCredits / 100 * 100;
            if (isFirstOrder) {
                creditsLabelText.setText(String.format(getString(R.string.credit_value_first_fromat), myCredits));
            } else {
                creditsLabelText.setText(String.format(getString(R.string.credit_value_format), myCredits, myCredits / 100));
            }
            creditsLabelText.setVisibility(View.VISIBLE);
            if (myCredits > 0) {
                setCreditInputEnabled(true);
                // Prefills the full cap into the input; the text change fires creditWatcher.
                creditInput.setText(String.valueOf(myCredits));
            } else {
                setCreditInputEnabled(false);
            }
        } else {
            // Zero or negative values show the zero text, label the value with 0 units and disable
            // the input.
            creditInput.setText(R.string.zero_text);
            creditsLabelText.setVisibility(View.VISIBLE);
            creditsLabelText.setText(String.format(getString(R.string.credit_value_format), myCredits, 0));
            setCreditInputEnabled(false);
        }
    }

    @Override
    public void showFirstDiscount(boolean firstOrder, String rate) {
        // An empty rate is replaced by a fixed default, so firstOrderRate is non-null once this
        // has run. First orders hide the coupon and credit section, and non-first orders start
        // with skipBindPhone true.
        isFirstOrder = firstOrder;
        skipBindPhone = !isFirstOrder;
        if (TextUtils.isEmpty(rate)) {
            this.firstOrderRate = "7";
        } else {
            this.firstOrderRate = rate;
        }
        if (!isCoursePackage)
            setCreditSectionVisible(!firstOrder);
    }

    @Override
    public void setFirstDiscountEnabled(boolean enabled) {
        phoneBound = enabled;
  }

    @Override
    public void showDiscountPrice(String price) {
        try {
            // An empty price keeps the old bonus; a parse failure skips the redraw.
            if (!TextUtils.isEmpty(price))
                bonusCredit = Integer.parseInt(price);
            refreshFavPrice();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setCopCode(String codeCanUse) {
        // Empty or non-numeric text counts as 0.
        if (TextUtils.isEmpty(codeCanUse)) {
            rewardPoints = 0;
        } else {
            try {
                rewardPoints = Integer.parseInt(codeCanUse);
            } catch (Exception e) {
                rewardPoints = 0;
                e.printStackTrace();
            }
        }
    }

    @Override
    public void setCopPrice(String pricePrivilege) {
        try {
            // Empty text is ignored and a parse failure keeps the old couponAmount; the coupon
            // result paths pass "0" to clear it.
            if (!TextUtils.isEmpty(pricePrivilege)) {
                couponAmount = Integer.parseInt(pricePrivilege);
                refreshFavPrice();
                refreshOrder();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setCopTitle(String couponId) {
        // No id shows the no-coupon label. An id is stored without touching the label, which
        // setCrdDist or onCouponApplied set.
        if (TextUtils.isEmpty(couponId)) {
            couponLabel = getString(R.string.has_not_useful_coupon);
            useCouponCodeText.setText(couponLabel);
        } else {
            this.couponId = couponId;
        }
    }

    @Override
    public void setCrdDist(String couponLabel) {
        if (!TextUtils.isEmpty(couponLabel)) {
            this.couponLabel = couponLabel;
            useCouponCodeText.setText(couponLabel);
        }
    }

    /**
     * 优惠券与课豆抵扣区域是否可用
     *
     * @param enabled 使能
     */
    @Override
    public void setCreditEnabled(boolean enabled) {
        // creditEnabled is read again when items load, to disable the coupon entry for a single
        // 1-priced item.
        creditEnabled = enabled;
        setCouponEnabled(enabled);
        setCreditInputEnabled(enabled);
    }

    private void refreshFavPrice() {
        // The saved line is shown only for a positive amount.
        int favPrice = computeFavPrice();
        if (favPrice > 0) {
            favPriceText.setText(String.format(getString(R.string.fav_price_format), favPrice));
            favPriceText.setVisibility(View.VISIBLE);
        } else {
            favPriceText.setVisibility(View.GONE);
        }
    }

    /**
     * 计算优惠总额
     *
     * @return 优惠值
     */
    private int computeFavPrice() {
        // The saved amount is bonus plus credit units plus coupon. When items are present, it also
        // checks the payable price, which works out to total less units and coupon. At exactly 0
        // (total 70, coupon 10, 60 units) the credit input is set one step lower, to 5900. Below 0
        // (65 units, 5 over) it is set to the units that fit, (65-5)*100 = 6000. The sum is then
        // rebuilt from the same three fields.
        int favPrice = bonusCredit;
        favPrice += couponUnits;
        favPrice += couponAmount;
        if (sumCurrentPrices() != 0) {
            int extraPrice = sumCurrentPrices() - favPrice + bonusCredit;
            if (extraPrice == 0) {
                if (couponUnits != 0) {
                    showCreditValue(couponUnits * 100 - MIN_CREDIT_VALUE);
                }
            } else if (extraPrice < 0) {
                int fixedPrice = Math.abs(extraPrice);
                if (couponUnits != 0) {
                    if (couponUnits >= fixedPrice) {
                        showCreditValue((couponUnits - fixedPrice) * 100);
                    }
                }
            }
            favPrice = bonusCredit;
            favPrice += couponUnits;
            favPrice += couponAmount;
        }
        return favPrice;
    }

    @Override
    public HashMap<String, String> getCourseIdsMap() {
        int creditItemCount = itemCredits.size();
        HashMap<String, String> ids = new HashMap<>();
        for (int i = 0; i < creditItemCount; i++) {
            /*
             * spareArray对应的数据，并非是sparseArray中索引的i，
             * sparseArray支持手动的设置索引。如果手动设置，或通过逆向遍历
             * 设置，其索引位置都是按照递增的，而数值却因顺序改变了
             */
            int positionKey = itemCredits.keyAt(i);
            int creditVal = itemCredits.get(positionKey);
            // Only positions with non-zero credits are included, keyed by the item's bean id with
            // the credit count as text.
            if (creditVal != 0) {
                ids.put(checkoutItems.get(positionKey).getBeanId(), String.valueOf(creditVal));
            }
        }
        return ids;
    }

    @Override
    public String getCouponCode() {
        // Credits in use as text, 2 units giving "200"; null when none are used.
        return couponUnits <= 0 ? null : String.valueOf(couponUnits * 100);
    }

    /**
     * @return id:couponId 键值对
     */
    @Override
    public HashMap<String, String> getPackMap() {
        int itemSize = itemCouponIds.size();
        HashMap<String, String> pair = new HashMap<>();
        for (int i = 0; i < itemSize; i++) {
            // Keys are item positions, used to look up each item's bean id.
            int key = itemCouponIds.keyAt(i);
            pair.put(checkoutItems.get(key).getBeanId(), itemCouponIds.get(key));
        }
        return pair;
    }


    @Override
    public String getCouponInput() {
        return couponId;
    }

    @Override
    public HashMap<String, String> getExtraParams() {
        try {
            HashMap<String, String> params = new HashMap<>();
            int size = itemEids.size();
            for (int i = 0; i < size; i++) {
                // Pairs the i-th course id with the i-th loaded item's eid, so items must come
                // back in courseIds order; any exception returns null.
                params.put(courseIds[i], itemEids.get(i));
            }
            return params;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public void onOrderCreated(OrderInfo response) {
        dismissDialog(loadingDialog);
        // 回传给支付中心的值
        StringBuilder title = new StringBuilder();
        // The title is every course title followed by 、, then 等, the item count and 个课程. It stays
        // empty when no items are loaded and is passed as both title strings.
        if (checkoutItems != null) {
            for (CheckoutItem pitem : checkoutItems) {
                title.append(pitem.getCheckoutTitle()).append("、");
            }

            title.append("等").append(checkoutItems.size()).append("个课程");
        }
        IntentNavigator.startPayCenter(this, response, title.toString(),
                title.toString(),
                false, null, null);
    }

    @Override
    public boolean isPackage() {
        return isCoursePackage;
    }

    @Override
    public boolean isBindMobile() {
        // Reports skipBindPhone as last set by showFirstDiscount, a commit or the bind-phone
        // result.
        return skipBindPhone;
    }

    @Override
    public void showOrderError(String hint, String statusCode) {
        // 失败或者异常
        dismissDialog(loadingDialog);
        // Same token handling as onBusinessFailed, but the loaded list stays visible and only a
        // snackbar is shown.
        if (isTokenExpired(statusCode)) {
            setResult(272);
            finish();
        } else {
            String reason = TextUtils.isEmpty(hint) ? getString(R.string.faile_try_again_later) : hint;
            showSnackbar(recyclerView, -1, reason, null);
        }
    }
}
