/*
 * Popup for entering a coupon or learning code, in one of two layouts. The entry layout shows an
 * inline error text and reports a valid code to ConfirmListener. List mode (dynamicListMode true)
 * adds a swipe-refreshable coupon list whose taps fill the code field, and it reports submits,
 * refreshes and errors to PopupCallback. When shown, the popup tries to prefill the field from the
 * clipboard and dims the screen behind it; on dismissal it clears the field and the error and
 * notifies both listener types. Length rules come from maxLength, where -1 switches to accepting
 * 12 or 13 characters.
 */
package com.evvifen.student.views.popup;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evvifen.student.R;
import com.evvifen.student.foundation.AbsRecyclerAdapter;
import com.evvifen.student.personal.coupon.Coupon;
import com.evvifen.student.views.recyclerview.RecyclerItemClickListener;
import com.evvifen.student.views.recyclerview.stikyrecycler.DividerDecoration;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LearnCodePopup implements View.OnClickListener, PopupWindow.OnDismissListener {

    /**
     * Any non-empty run of ASCII letters and digits, used for 12 or 13 character codes.
     */
    private static final String CODE_PATTERN_PLAIN = "^[A-Za-z0-9]+$";
    /**
     * Four groups of four letters or digits joined by hyphens, 19 characters in all, e.g.
     * AB12-CD34-EF56-GH78.
     */
    private static final String CODE_PATTERN_GROUPED = "^[A-Za-z0-9]{4}(-[A-Za-z0-9]{4}){3}$";
    PopupCallback callback;
    EditText codeEdit;
    /**
     * Exact length a typed code must have; it stays Integer.MAX_VALUE with the one-argument
     * constructor.
     */
    int maxLength = Integer.MAX_VALUE;
    CouponAdapter couponAdapter;
    /**
     * True only when a constructor received maxLength -1; codes of 12 or 13 characters are then
     * accepted instead of an exact length.
     */
    boolean anyLength = false;
    private ClipboardManager clipboard;
    private PopupWindow popupWindow;
    /**
     * -1 means no resource was set, so showErrorTip falls back to errorText.
     */
    private int errorResId = -1;
    private String errorText = "";
    private TextView errorView;
    private Activity activity;
    private ConfirmListener listener;
    private TextView titleView;
    private SwipeRefreshLayout refreshLayout;
    /**
     * True in list mode; it decides whether errors go to the callback or to the inline error view.
     */
    private boolean useCallback;
    private View selectLabel;

    public LearnCodePopup(Activity activity) {
        initWithActivity(activity);
    }

    /**
     * Entry layout with a length rule, where -1 means 12 or 13 characters.
     */
    public LearnCodePopup(Activity activity, int maxLength) {
        initWithActivity(activity);
        this.maxLength = maxLength;
        this.anyLength = maxLength == -1;
    }

    /**
     * List mode builds the consume layout, which has no input watcher and no inline error view;
     * otherwise this behaves like the two-argument constructor.
     */
    public LearnCodePopup(Activity activity, int maxLength, boolean dynamicListMode) {
        this.useCallback = dynamicListMode;
        if (useCallback) {
            this.activity = activity;
            this.maxLength = maxLength;
            initConsumeView();
        } else {
            initWithActivity(activity);
            this.maxLength = maxLength;
        }

        this.anyLength = maxLength == -1;
    }

    private void initWithActivity(Activity activity) {
        this.activity = activity;
        initAddCouponView();
    }

    private void initConsumeView() {
        View contentView = LayoutInflater.from(activity).inflate(
                R.layout.consume_learn_code_ll, null);

        titleView = (TextView) contentView.findViewById(R.id.consume_learn_code_pop_title);
        codeEdit = (EditText) contentView.findViewById(R.id.consume_learn_code_pop_et);
        codeEdit.setSelectAllOnFocus(true);

        contentView.findViewById(R.id.consume_learn_code_pop_confirm).setOnClickListener(this);
        selectLabel = contentView.findViewById(R.id.consume_learn_code_pop_select_label);
        contentView.findViewById(R.id.consume_learn_code_pop_cancel).setOnClickListener(this);

        initRefresh(contentView);
        initCouponList(contentView);

        createPopup(contentView);
        // Both layouts span the screen width and wrap their content height.
        if (popupWindow != null) {
            popupWindow.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
            popupWindow.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        }
    }

    /**
     * Focusable so the field can take input. A background drawable is set so outside touches can
     * dismiss the popup, and the soft keyboard resizes it.
     */
    private void createPopup(View contentView) {
        popupWindow = new PopupWindow(contentView);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setAnimationStyle(R.style.popup_anim_style);
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        popupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        // Routes every dismissal to onDismiss here, which resets the field and notifies listeners.
        popupWindow.setOnDismissListener(this);
    }

    private void initCouponList(View root) {
        RecyclerView recyclerView = (RecyclerView) root.findViewById(
                R.id.consume_learn_code_pop_select_recyclerview);

        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        couponAdapter = new CouponAdapter(activity);
        recyclerView.setAdapter(couponAdapter);
        recyclerView.addItemDecoration(new DividerDecoration(activity));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // Row taps are detected by a touch listener on the list rather than by per-row click
        // handlers, and are handled by CouponItemClickListener.
        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(
                activity, new CouponItemClickListener(this))
        );
    }

    /**
     * Only list mode creates couponAdapter, so this is meant for that mode.
     */
    public void setCoupons(ArrayList<Coupon> contents) {
        couponAdapter.replaceItems(contents);
    }

    private void initRefresh(View root) {
        refreshLayout = (SwipeRefreshLayout) root.findViewById(
                R.id.consume_learn_code_pop_select_swiperefresh);

        refreshLayout.setColorSchemeResources(R.color.color_scheme_1_1, R.color
                        .color_scheme_1_2, R.color.color_scheme_1_3,
                R.color.color_scheme_1_4);
        // A pull only forwards to PopupCallback.onRefresh; the caller stops the spinner with
        // setRefreshing(false).
        refreshLayout.setOnRefreshListener(new RefreshListener(this));
    }

    private void initAddCouponView() {
        View roots = LayoutInflater.from(activity).inflate(R.layout
                .add_coupon_or_learn_code_ll, null);

        titleView = (TextView) roots.findViewById(R.id.active_pop_title_tv);
        codeEdit = (EditText) roots.findViewById(R.id.active_pop_code_et);
        codeEdit.setSelectAllOnFocus(true);
        errorView = (TextView) roots.findViewById(R.id.active_pop_error_tv);

        roots.findViewById(R.id.active_pop_confirm_btn).setOnClickListener(this);
        roots.findViewById(R.id.active_pop_cancel_btn).setOnClickListener(this);
        createPopup(roots);
        if (popupWindow != null) {
            popupWindow.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
            popupWindow.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        }

        // Only the entry layout attaches CodeInputWatcher to the field.
        codeEdit.addTextChangedListener(new CodeInputWatcher(this));
    }

    /**
     * Fetches the clipboard service on each show and then tries to prefill; any failure is only
     * logged.
     */
    private void readClipboard() {
        try {
            clipboard =
                    (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
            autoFillFromClipboard();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Prefills only when the first clip item's text, after trimming and removing whitespace, fits
     * the length rule. Example: " ab12-cd34-ef56-gh78 " becomes 19 characters and fills the field
     * when maxLength is 19, while "AB12CD34EF56" (12 characters) fills it only when anyLength is
     * true. Text that doesn't match leaves the field untouched.
     */
    private void autoFillFromClipboard() throws Exception {
        if (clipboard != null) {
            ClipData clip = clipboard.getPrimaryClip();
            if (clip != null && clip.getItemCount() != 0) {
                ClipData.Item item = clip.getItemAt(0);
                CharSequence txt = item.getText();
                if (!TextUtils.isEmpty(txt)) {
                    String text = txt.toString().trim();
                    // strip all whitespace from the copied text
                    Pattern compile = Pattern.compile(
                            "\\s*|\t|\r|\n");
                    Matcher matcher = compile.matcher(text);
                    String newText = matcher.replaceAll("");

                    // The grouped format needs maxLength 19. Since anyLength implies maxLength -1,
                    // at most one of these two checks can succeed.
                    boolean filled = (newText.length() == 19 && maxLength == 19 && newText.matches(CODE_PATTERN_GROUPED));
                    if (!filled && anyLength) {
                        filled = (newText.length() == 12 || newText.length() == 13)
                                && newText.matches(CODE_PATTERN_PLAIN);
                    }
                    if (filled) {
                        codeEdit.setText(newText);
                    }
                }
            }
        }
    }

    private void dismissPopup() {
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
    }

    /**
     * List mode hands errors to the callback. The entry layout shows errorView with the resource
     * text when one is set, otherwise with errorText.
     */
    private void showErrorTip() {
        if (useCallback) {
            if (callback != null) {
                callback.onSelectError();
            }
        } else {
            errorView.setVisibility(View.VISIBLE);
            if (errorResId != -1) {
                errorView.setText(activity.getResources().getString(errorResId));
            } else {
                errorView.setText(errorText);
            }
        }

    }

    /**
     * errorView is null in list mode, hence the check.
     */
    final void hideError() {
        if (null != errorView) {
            errorView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Dims the window behind the popup to the target value; failures, e.g. when the popup isn't
     * attached yet, are only logged.
     */
    private void resetDim(float from, float to) {
        try {
            setWindowDim(to);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Re-runs the clipboard prefill only while the popup is showing, using the clipboard service
     * fetched when it was shown.
     */
    public void refreshClipboard() {
        if (popupWindow != null && popupWindow.isShowing()) {
            try {
                autoFillFromClipboard();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    //---------------------------------------------------------------------------------------
    //                                  public methods
    //---------------------------------------------------------------------------------------

    public void setErrorResId(@StringRes int errorResId) {
        this.errorResId = errorResId;
    }

    public void setErrorText(@NonNull String errorText) {
        this.errorText = errorText;
    }

    public void setListener(ConfirmListener listener) {
        this.listener = listener;
    }

    public void setCallback(PopupCallback callback) {
        this.callback = callback;
    }

    public void setTitle(@NonNull String title) {
        if (null != titleView)
            titleView.setText(title);
    }

    public void setTitle(@StringRes int resId) {
        if (null != titleView)
            titleView.setText(resId);
    }

    public boolean isShowing() {
        return null != popupWindow && popupWindow.isShowing();
    }

    public void dismiss() {
        dismissPopup();
    }

    /**
     * Controls the list spinner; it has no effect in the entry layout, which has no refresh view.
     */
    public void setRefreshing(boolean isRefreshing) {
        if (null != refreshLayout) {
            refreshLayout.setRefreshing(isRefreshing);
        }
    }

    @Override
    public void onClick(View v) {
        // IDs from both layouts share this handler; only the buttons of the inflated layout can
        // reach it.
        switch (v.getId()) {
            case R.id.active_pop_cancel_btn:
                dismissPopup();
                break;
            // Entry confirm: empty input always errors. With anyLength, 12 or 13 characters pass;
            // otherwise the length must equal maxLength exactly, e.g. 19 for a grouped code. The
            // content is not checked against the patterns here.
            case R.id.active_pop_confirm_btn: {
                String code = codeEdit.getText().toString();
                if (TextUtils.isEmpty(code)) {
                    showErrorTip();
                    return;
                }
                if (anyLength) {
                    if (code.length() == 12 || code.length() == 13) {
                        if (listener != null) {
                            listener.onCodeConfirmed(code);
                        }
                    } else {
                        showErrorTip();
                    }
                } else {
                    if (code.length() != maxLength) {
                        showErrorTip();
                        return;
                    }
                    if (listener != null) {
                        listener.onCodeConfirmed(code);
                    }
                }
            }
            break;
            case R.id.consume_learn_code_pop_cancel:
                dismissPopup();
                break;
            // List confirm: always requires 12 or 13 characters, regardless of maxLength, and
            // submits only in list mode with a callback set.
            case R.id.consume_learn_code_pop_confirm: {
                String code = codeEdit.getText().toString();
                if (TextUtils.isEmpty(code)) {
                    showErrorTip();
                    return;
                }
                int length = code.length();
                if (length != 12 && length != 13) {
                    showErrorTip();
                    return;
                }
                if (callback != null && useCallback) {
                    callback.onSubmit(code);
                }
            }
            break;
        }
    }

    /**
     * Shows only when not already showing, then prefills from the clipboard and dims the
     * background to 0.5. Dimming has to follow showAtLocation because it reads the popup's window
     * container.
     */
    public void showAtCenter(View anchorV) {
        if (popupWindow != null && !popupWindow.isShowing()) {
            popupWindow.showAtLocation(anchorV, Gravity.CENTER, 0, 0);
            readClipboard();
            resetDim(1f, 0.5f);
        }
    }

    /**
     * Same sequence as showAtCenter, anchored to the bottom of the screen.
     */
    public void showAtBottom(View anchorView) {
        if (popupWindow != null && !popupWindow.isShowing()) {
            popupWindow.showAtLocation(anchorView, Gravity.BOTTOM, 0, 0);
            readClipboard();
            resetDim(1f, 0.5f);
        }
    }

    /**
     * This setter and setRefreshVisible act only in list mode, where these views exist.
     */
    public void setSelectLabelVisible(boolean visible) {
        if (selectLabel != null) {
            selectLabel.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    public void setRefreshVisible(boolean visible) {
        if (refreshLayout != null) {
            refreshLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Shows a custom error directly, without going through showErrorTip; it needs the entry
     * layout's errorView.
     */
    public void showError(@NonNull String error) {
        errorView.setVisibility(View.VISIBLE);
        errorView.setText(error);
    }

    public void setHintRes(@StringRes int resId) {
        codeEdit.setHint(resId);
    }

    public void setHint(@NonNull String hint) {
        codeEdit.setHint(hint);
    }

    /**
     * Also called on dismissal, so a reopened popup starts empty.
     */
    public void clearInput() {
        if (codeEdit != null) {
            codeEdit.setText("");
        }
    }

    /**
     * Finds the popup's window container above the content view, sets it to dim what lies behind,
     * and applies value as the dim amount, from 0 for none to 1 for full. It requires the popup to
     * be showing and activity to be set.
     */
    public void setWindowDim(float value) throws Exception {
        WindowManager wm = activity.getWindowManager();
        View containerView;

        // on API 23+ the popup content is wrapped in an extra decor layer
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            containerView =
                    (View) popupWindow.getContentView().getParent().getParent();
        } else {
            containerView = (View) popupWindow.getContentView().getParent();
        }

        WindowManager.LayoutParams params =
                (WindowManager.LayoutParams) containerView.getLayoutParams();

        params.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;

        params.dimAmount = value;//设置屏幕透明度
        wm.updateViewLayout(containerView, params);//更新
    }

    /**
     * Runs for every dismissal, whether by button, outside touch or dismiss(), and tells both
     * listener types.
     */
    @Override
    public void onDismiss() {
        clearInput();
        hideError();
        if (listener != null) {
            listener.onDismissed();
        }
        if (callback != null) {
            callback.onDismissed();
        }
    }

    /**
     * Adapter over the coupon list passed to setCoupons.
     */
    static class CouponAdapter extends AbsRecyclerAdapter<ArrayList<Coupon>> {

        CouponAdapter(Context context) {
            super(context);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                          int viewType) {
            return createItemViewHolder(parent);
        }

        @Override
        protected RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent) {
            View root = LayoutInflater.from(context)
                    .inflate(R.layout.sample_text_item, parent, false);
            return new CouponViewHolder(this, root);
        }

        /**
         * Each row is one formatted line with the price limit, the getLasts value and the expiry
         * date. A priceTo of "0" shows the no-limit text; any other value, e.g. "99", goes through
         * the price format.
         */
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder,
                                     int position) {
            super.onBindViewHolder(holder, position);

            TextView view = (TextView) holder.itemView;
            Coupon coupon = items.get(position);
            String priceTo = coupon.getPriceTo();

            String priceLimit = "0".equals(priceTo) ?
                    context.getString(R.string.no_price_limit) : String.format(
                    context.getString(R.string.course_cur_price_format_text),
                    priceTo
            );

            view.setText(String.format(context.getString(R.string.select_learn_code_item_format),
                    priceLimit, coupon.getLasts(), coupon.getExpiryDate()));
        }

        @Override
        protected int getExtraCount() {
            return 0;
        }

        /**
         * Returns null when no list is set; an out-of-range position throws, which the click
         * listener catches.
         */
        public Coupon getCoupon(int position) throws Exception {
            return this.items == null ? null : this.items.get(position);
        }
    }

    /**
     * List mode events; onDismissed fires on every dismissal when a callback is set.
     */
    public interface PopupCallback {

        void onRefresh();

        void onSubmit(String code);

        void onSelectError();

        void onDismissed();
    }

    /**
     * Entry layout events: a confirmed code and dismissal.
     */
    public interface ConfirmListener {

        void onCodeConfirmed(String code);

        void onDismissed();
    }
}
