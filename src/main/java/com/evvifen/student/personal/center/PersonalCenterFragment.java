/*
 * Shows the personal center screen (name, avatar, VIP badge, gold, study time, sign-in button and
 * entry subtitles) and routes taps either to other screens or to sign-in. Data arrives three ways:
 * a cached JSON copy read by loadCachedInfo, server results the presenter pushes into
 * onBusinessSuccess and updatePersonalCenter, and a guest object built locally when logged out.
 * Each way stores the personalCenter field and calls refreshViews, which paints every view from
 * it. initData runs on resume or when the page becomes visible, and onActivityResult for request
 * code 33 redraws after sign-in or settings. Sign-in shows a loading dialog, and the presenter's
 * callbacks close it through onSignInSuccess or onBusinessFailed.
 */
package com.evvifen.student.personal.center;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.evvifen.student.BaseFragment;
import com.evvifen.student.CtoApplication;
import com.evvifen.student.R;
import com.evvifen.student.foundation.ConsumeCreditNavigator;
import com.evvifen.student.foundation.activities.BaseCompatActivity;
import com.evvifen.student.paycenter.order_list.OrderListActivity;
import com.evvifen.student.personal.CouponLearnCodeActivity;
import com.evvifen.student.personal.SignatureKey;
import com.evvifen.student.personal.UserInfoBean;
import com.evvifen.student.personal.account.SignInActivity;
import com.evvifen.student.personal.feedback.FeedbackActivity;
import com.evvifen.student.personal.settings.SettingsActivity;
import com.evvifen.student.utils.CommonUtils;
import com.evvifen.student.utils.Constant;
import com.evvifen.student.utils.EventUtils;
import com.evvifen.student.utils.IntentNavigator;
import com.evvifen.student.utils.ui.ToastUtils;
import com.evvifen.student.views.CircleImageView;
import com.evvifen.student.views.dialog.DialogUtils;
import com.evvifen.student.views.viewpager.PageSource;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;

/**
 * 个人中心详情
 */

public class PersonalCenterFragment extends BaseFragment implements View
                .OnClickListener, PersonalCenterContract.View2 {
    private TextView usernameTv;
    private CircleImageView userHeadIv;
    private TextView signTv;
    private TextView consumeCreditSubTv;
    private TextView goldTv;
    private TextView studyTimeTv;
    private View settingsUpdatePop;

    /**
     * The data being shown. It is null until the cache, the server or showGuestState fills it.
     * refreshViews uses it to choose between its full branch and its blank branch.
     */
    private PersonalCenter personalCenter;
    public final static String TAG = PersonalCenterFragment.class
                    .getSimpleName();
    /**
     * Created on the first showLoading call and reused afterwards.
     */
    private Dialog loadingDialog;
    /**
     * Derived in refreshViews from the sign field, where "1" means signed. The sign button's click
     * handler checks it so an already signed user does not send another request.
     */
    private boolean signed;
    private ImageView vipIv;

    /**
     * Set only when the host context implements PageSource, so it may stay null.
     * notifyPageListener checks for that.
     */
    private PageSource pageListener;
    private View consumeCreditView;
    private View consumeCreditLineView;
    private TextView vipSubTv;
    private TextView buySubTv;
    private TextView favSubTv;
    private TextView discountCodeSubTv;
    private View cartLeftView;
    private TextView cartCountTv;
    private TextView cartSubTv;
    private View balanceDurationView;
    private View feedbackView;

    /**
     * Config keys written by markSignedIn after a successful sign-in.
     */
    public static final String SIGN_IN_CONFIG_KEY = "singIn";
    public static final String SIGN_IN_NAME_CONFIG_KEY = "singInName";

    /**
     * Built during field initialisation with this fragment as its view. Every presenter callback
     * reaches the UI through that reference.
     */
    private final PersonalCenterContract.Presenter presenter = new
                        PersonalCenterPresenter(this);


    /**
     * The fragment implements the raw View2 type, so the argument arrives as Object. The load
     * callback passes a PersonalCenter, which the cast relies on.
     */
    @Override
    public void onBusinessSuccess(Object data) {
        updatePersonalCenter((PersonalCenter) data);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle
                    savedInstanceState) {
        // attachToRoot is false because the fragment framework attaches the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_personal_center, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // Looks up every view and wires click listeners. The other methods dereference these
        // fields without null checks, so initData must not run before this completes, which is why
        // setUserVisibleHint checks getView first.
        super.onViewCreated(view, savedInstanceState);
        usernameTv = (TextView) view.findViewById(R.id.personal_center_username_tv);
        usernameTv.setOnClickListener(this);
        userHeadIv = (CircleImageView) view.findViewById(R.id.personal_center_userhead_iv);
        userHeadIv.setOnClickListener(this);
        signTv = (TextView) view.findViewById(R.id.personal_center_sign_tv);
        signTv.setOnClickListener(this);
        goldTv = (TextView) view.findViewById(R.id.personal_center_gold_tv);
        studyTimeTv = (TextView) view.findViewById(R.id.personal_center_ts_tv);
        settingsUpdatePop = view.findViewById(R.id.settings_update_pop);
        vipIv = (ImageView) view.findViewById(R.id.personal_center_vip_iv);

        // my learn record
        view.findViewById(R.id.personal_center_learn_record)
                        .setOnClickListener(this);

        // my favourite
        view.findViewById(R.id.personal_center_my_favourite).setOnClickListener(this);

        // my discount code
        view.findViewById(R.id.personal_center_discount_code).setOnClickListener(this);

        // my buy record
        view.findViewById(R.id.personal_center_buy_record).setOnClickListener(this);

        // cart
        view.findViewById(R.id.personal_center_cart).setOnClickListener(this);

        // settings
        view.findViewById(R.id.settings_center_item).setOnClickListener(this);

        // Kept as a field, together with its divider line, because setConsumeCreditVisible shows
        // or hides both.
        consumeCreditView = view.findViewById(R.id.personal_center_consume_credit);
        consumeCreditView.setOnClickListener(this);
        consumeCreditLineView = view.findViewById(R.id.blow_consume_credit_line);

        // vip
        view.findViewById(R.id.vip_center_item).setOnClickListener(this);
        // consult
        view.findViewById(R.id.consult_center_item).setOnClickListener(this);

        vipSubTv = (TextView) view.findViewById(R.id.vip_center_sub);
        buySubTv = (TextView) view.findViewById(R.id.buy_center_sub);
        favSubTv = (TextView) view.findViewById(R.id.fav_center_sub);
        consumeCreditSubTv = (TextView) view.findViewById(R.id.consume_credit_sub);
        discountCodeSubTv = (TextView) view.findViewById(R.id.discount_code_sub);
        cartLeftView = view.findViewById(R.id.personal_cart_left);
        cartCountTv = (TextView) view.findViewById(R.id.cart_count_tv);
        cartSubTv = (TextView) view.findViewById(R.id.cart_sub_tv);

        balanceDurationView = view.findViewById(R.id.personal_center_balance_duration);


        feedbackView = view.findViewById(R.id.personal_feedback);
        feedbackView.setOnClickListener(this);
    }

    /**
     * Exposes the view on the left side of the cart entry to callers outside this class.
     */
    public View getCartLeftView() {
        return cartLeftView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Starts page analytics under TAG, and onPause ends it.
        MobclickAgent.onPageStart(TAG);
        // Data loads only while the page is user-visible. If the page becomes visible later,
        // setUserVisibleHint triggers the load instead.
        if (getUserVisibleHint()) {
            initData();
        }
    }

    @Override
    protected void initData() {
        super.initData();
        // The cache is painted first so something shows before the network answers. The sign
        // status check then runs whether or not the user is logged in.
        loadCachedInfo();
        presenter.checkSignStatus();
        if (Constant.isLogin()) {
            // The logged-in layout is applied before the request, so the server data fills already
            // visible views.
            showLoggedInState();

            loadPersonalCenter();
        } else {
            showGuestState();
        }
    }

    /**
     * Text size is set in raw pixels from a dimension resource so the value is used exactly as
     * resolved.
     */
    private void showLoggedInState() {
        balanceDurationView.setVisibility(View.VISIBLE);
        feedbackView.setVisibility(View.VISIBLE);
        signTv.setVisibility(View.VISIBLE);
        usernameTv.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                        getResources().getDimensionPixelSize(R.dimen.sp_18));
        usernameTv.setTextColor(getResources().getColor(R.color.primary_text));
    }

    private void showLoggedOutState() {
        balanceDurationView.setVisibility(View.GONE);
        feedbackView.setVisibility(View.GONE);
        signTv.setVisibility(View.GONE);
        usernameTv.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                        getResources().getDimensionPixelSize(R.dimen.sp_14));
        usernameTv.setTextColor(getResources().getColor(R.color.third_text));
    }

    /**
     * Hides each given view, for example the consume credit row and its divider.
     */
    private void hideViews(View... views) {
        for (View view : views) {
            view.setVisibility(View.GONE);
        }
    }

    /**
     * Makes each given view visible and does nothing when the array is null.
     */
    private void showViews(View... views) {
        if (views != null) {
            for (View view : views) {
                view.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Replaces any current data with a placeholder object so refreshViews takes its full branch.
     * Sign "0" leaves the button unsigned, IsVip "0" hides the badge, and empty labels blank the
     * subtitles.
     */
    private void showGuestState() {
        showLoggedOutState();
        personalCenter = new PersonalCenter();
        personalCenter.setAvatar("");
        personalCenter.setNickName(getString(R.string.has_not_login));
        personalCenter.setSign("0");
        String placeholderText = getString(R.string.placeholder_text);
        personalCenter.setGold(placeholderText);
        personalCenter.setScore("");
        personalCenter.setStudyTime(placeholderText);
        personalCenter.setIsVip("0");
        personalCenter.setLabelScore("");
        personalCenter.setLabelBuy("");
        personalCenter.setLabelFav("");
        personalCenter.setLabelCoupon("");
        personalCenter.setVipExpireDate(getString(R.string.personal_center_vip_sub));
        refreshViews();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Reloads when the page becomes visible, but only after onViewCreated has bound the views.
        if (isVisibleToUser && getView() != null) {
            initData();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(TAG);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof PageSource) {
            pageListener = (PageSource) context;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent
                    data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both openSignIn and openSettings use request code 33. A code 33 result while logged in
        // reloads the data. Any other code, or a logged-out state, falls to the guest state.
        if (requestCode == 33 && Constant.isLogin()) {
            //刷新个人中心数据
            showLoggedInState();
            // The dialog covers the reload, and updatePersonalCenter or onBusinessFailed hides it
            // again.
            showLoading();
            loadPersonalCenter();
            if (data != null) {
                UserInfoBean userInfoBean = data.getParcelableExtra
                                ("user_info_bean");
                if (userInfoBean != null) {
                    try {
                        // An ispay value of "0" asks the host page to refresh. Any exception from
                        // the bean is printed, so the visibility step below still runs.
                        if ("0".equals(userInfoBean.getIspay())) {
                            notifyPageListener();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Example: isLec "0" shows the consume credit entry, and "1" or null hides it.
                    boolean visible = "0".equals(userInfoBean.getIsLec());
                    setConsumeCreditVisible(visible);
                }
            }
        } else {
            showGuestState();
        }
    }

    /**
     * 通知回调
     */
    private void notifyPageListener() {
        // Does nothing when the host does not implement PageSource.
        if (pageListener != null) {
            pageListener.refresh();
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.consult_center_item:
                // Online consult needs a BaseCompatActivity host. A different host makes the cast
                // throw, and the catch below swallows it.
                try {
                    if (Constant.isLogin()) {
                        ((BaseCompatActivity)getActivity())
                                        .startOnlineConsult(getContext(), getView()
                                                        , null);
                    } else {
                        openSignIn();

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.personal_center_buy_record:
                openOrderList();
                break;
            case R.id.personal_center_cart:
                if (Constant.isLogin()) {
                    // Opens the cart and logs an analytics event whose name joins the personal
                    // center and cart event constants.
                    IntentNavigator.startCart((Activity) getActivity(),
                                    null);

                    MobclickAgent.onEvent(getContext(), EventUtils
                            .concatChars
                                            (Constant.UmengEvent.PERSONAL_CENTER, Constant.UmengEvent.CART));
                } else {
                    openSignIn();
                }
                break;
            case R.id.personal_center_consume_credit:
                openConsumeCredit();
                break;
            case R.id.personal_center_discount_code:
                if (!Constant.isLogin()) {
                    openSignIn();
                } else {
                    CouponLearnCodeActivity.start(getActivity(), 1);
                }
                break;
            case R.id.personal_center_learn_record:
                if (!Constant.isLogin()) {
                    openSignIn();
                } else {
                    openLearnRecord();
                    MobclickAgent.onEvent(getContext(), EventUtils
                            .concatChars
                                            (Constant.UmengEvent.PERSONAL_CENTER, Constant.UmengEvent.LEARN_RECORD));
                }
                break;
            case R.id.personal_center_my_favourite:
                openFavourites();
                break;
            case R.id.personal_center_sign_tv:
                if (Constant.isLogin()) {
                    // A tap on an already signed button does nothing. When the network is down,
                    // only a toast is shown and no loading dialog opens.
                    if (!signed) {
                        if (CommonUtils.isNetworkAvailable(getActivity()
                                        .getApplicationContext())) {
                            signIn();
                        } else {
                            ToastUtils.showToast(getActivity()
                                            .getApplicationContext(), getString
                                            (R.string.network_not_connected));
                        }
                    }
                } else {
                    openSignIn();
                }
                break;
            case R.id.personal_center_userhead_iv:
            case R.id.personal_center_username_tv:
                openUserInfo();
                break;
            case R.id.personal_feedback:
                startActivity(new Intent(getActivity(), FeedbackActivity.class));
                break;

            case R.id.settings_center_item:
                openSettings();
                break;

            case R.id.vip_center_item:
                openVip();
                break;

        }
    }

    /**
     * Request code 33 brings the result back to onActivityResult, which reloads or falls back to
     * the guest state.
     */
    private void openSignIn() {
        startActivityForResult(new Intent(getActivity(), SignInActivity.class), 33);
    }

    private void openVip() {
        if (!Constant.isLogin()) {
            openSignIn();
        } else {
            IntentNavigator.startMember(getActivity());
        }
    }

    private void openConsumeCredit() {
        if (Constant.isLogin()) {
            new ConsumeCreditNavigator().openCreditPage(getActivity());
        } else {
            openSignIn();
        }
    }

    private void openSettings() {
        // Also uses code 33, so returning from settings re-runs the same login check, which for
        // example covers a logout done there.
        startActivityForResult(new Intent(getActivity(), SettingsActivity
                        .class), 33);
    }

    /**
     * 订单列表
     */
    private void openOrderList() {
        if (Constant.isLogin()) {
            startActivity(new Intent(getActivity(), OrderListActivity
                            .class));
        } else {
            openSignIn();
        }
    }

    /**
     * 收藏
     */
    private void openFavourites() {
        if (Constant.isLogin()) {
            MobclickAgent.onEvent(getContext(), EventUtils
                    .concatChars
                                    (Constant.UmengEvent.PERSONAL_CENTER, Constant.UmengEvent.FAVOURITE));
            // Record type 2 opens favourites, while openLearnRecord passes 1 for the learning
            // record.
            IntentNavigator.openRecordOrFavourite(getActivity(), 2,
                            false);
        } else {
            openSignIn();
        }
    }

    /**
     * 学习记录
     */
    private void openLearnRecord() {
        // Callers check login before calling this.
        IntentNavigator.openRecordOrFavourite(getActivity(), 1, false);
    }

    private void loadPersonalCenter() {
        presenter.loadPersonalCenter();
    }

    /**
     * 签到
     */
    private void signIn() {
        showLoading();
        presenter.signIn();
    }

    private void showLoading() {
        // Exceptions such as showing a dialog on a finishing activity are printed and swallowed.
        // On a later call with the dialog created but hidden, it is shown again.
        try {
            if (loadingDialog == null) {
                loadingDialog = DialogUtils.createLoadingDialog(getActivity());
            } else if (!loadingDialog.isShowing()) {
                loadingDialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void hideLoading() {
        // Safe to call when no dialog was ever created, since the null check skips it.
        try {
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 根据缓存信息刷新页面
     */
    public void refreshViews() {
        // Paints every view from personalCenter. Any exception is caught so a bad field cannot
        // crash the screen.
        try {
            // The settings update dot is toggled first, whether or not data exists.
            boolean settingsIsUpdate = getConfigBoolean
                            ("settingsIsUpdate");
            setSettingsUpdateVisible(settingsIsUpdate);
            if (personalCenter != null) {
                loadAvatar();
                showUsername(personalCenter.getNickName());
                setTextOrZero(goldTv, personalCenter.getGold());
                setTextOrZero(studyTimeTv, personalCenter.getStudyTime());
                // Example: sign "1" marks the button signed and disables it, while "0", empty or
                // any other value leaves it tappable.
                signed = EventUtils.toInt(personalCenter.getSign()) == 1;
                updateSignButton(signed);
                if (personalCenter.isVip()) {
                    vipIv.setImageResource(R.drawable.ic_vip_circle_20p);
                    vipIv.setVisibility(View.VISIBLE);
                } else {
                    vipIv.setVisibility(View.GONE);
                }
                // An empty expiry date falls back to the default VIP subtitle.
                vipSubTv.setText(TextUtils.isEmpty(personalCenter.getVipExpireDate()) ?
                                getString(R.string.personal_center_vip_sub) :
                                personalCenter.getVipExpireDate());
                // Buy, favourite, credit and coupon labels hide both empty and "0". For example,
                // "3" is shown, and "0" becomes an empty subtitle.
                buySubTv.setText(!TextUtils.isEmpty(personalCenter.getLabelBuy
                                ()) && !("0".equals(personalCenter.getLabelBuy())) ?
                                personalCenter.getLabelBuy() : "");

                favSubTv.setText(!TextUtils.isEmpty(personalCenter.getLabelFav
                                ())
                                && !"0".equals(personalCenter.getLabelFav()) ?
                                personalCenter.getLabelFav() : "");
                consumeCreditSubTv.setText(
                                !TextUtils.isEmpty(personalCenter.getScore())
                                                && !"0".equals(personalCenter.getScore())
                                ?
                                                personalCenter.getScore() :
                                                "");
                // An empty or "0" coupon label shows the code's fixed none-available text when
                // logged in, and nothing when logged out.
                discountCodeSubTv.setText(!TextUtils.isEmpty(personalCenter
                                .getLabelCoupon()) && !"0".equals(personalCenter
                                .getLabelCoupon()) ?
                                personalCenter.getLabelCoupon() : (Constant
                                .isLogin()) ? "无可用" : "");

                // Example: cartNum "2" fills the format string with 2 and shows a badge reading 2.
                // Empty or "0" clears the text and hides the badge.
                String cartNum = personalCenter.getCartNum();
                if (!TextUtils.isEmpty(cartNum) && !"0".equals(cartNum)) {
                    cartSubTv.setText(String.format(getString(R.string
                            .un_checkout_format), cartNum));
                    cartCountTv.setVisibility(View.VISIBLE);
                    cartCountTv.setText(cartNum);
                } else {
                    cartSubTv.setText("");
                    cartCountTv.setVisibility(View.GONE);
                }

            } else {
                // Reached only when no data exists yet. It shows the login prompt, placeholders,
                // an unsigned button and empty subtitles.
                showUsername(getString(R.string.personal_center_login_text));
                updateSignButton(false);

                String placeholder = getString(R.string.placeholder_text);
                setTextOrZero(consumeCreditSubTv, placeholder);
                setTextOrZero(goldTv, placeholder);
                setTextOrZero(studyTimeTv, placeholder);
                vipSubTv.setText(R.string.personal_center_vip_sub);
                vipIv.setVisibility(View.GONE);
                discountCodeSubTv.setText("");
                favSubTv.setText("");
                buySubTv.setText("");
                discountCodeSubTv.setText("");
                cartCountTv.setVisibility(View.GONE);
                cartSubTv.setText("");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 加载缓存
     */
    private void loadCachedInfo() {
        // Reads the cache only while nothing is loaded. Once any data or guest object is assigned,
        // later initData calls skip this step.
        if (personalCenter == null) {
            String contentInfo = getConfigString("contentInfo");
            if (!TextUtils.isEmpty(contentInfo)) {
                Gson gson = new Gson();
                // The JSON was saved under "contentInfo" by the load callback. A parse that yields
                // null leaves the screen as it was.
                personalCenter = gson.fromJson(contentInfo, new
                                ContentInfoTypeToken(this).getType());
                if (personalCenter != null) {
                    refreshViews();
                }
            }
        }
    }


    private void openUserInfo() {
        if (!Constant.isLogin()) {
            openSignIn();
        } else {
            IntentNavigator.startPersonalDetail(getActivity());
        }
    }

    /**
     * 加载头像
     */
    private void loadAvatar() {
        // The stored signature goes into Glide's cache key, so a new value fetches the avatar
        // again instead of reusing the cached image.
        String signature = CtoApplication.getInstance()
                        .getSystemEncryptedPrefs().
                                        getStore().getString("user_head_signature",
                                        "user_head_signature_default");

        SignatureKey signatureKey = signature != null ? new SignatureKey(signature) :
                        null;
        // The image is requested at 200 by 200 without the fade animation, with a default drawable
        // shown until it loads.
        Glide.with(this)
                        .load(personalCenter.getAvatar())
                        .apply(new RequestOptions()
                                        .dontAnimate()
                                        .override(200, 200)
                                        .placeholder(R.drawable.ic_personal_default_72dp)
                                        .signature(signatureKey !=
                                        null ? signatureKey : null))

                        .into(userHeadIv);
    }

    /**
     * 设置用户名
     *
     * @param username
     */
    private void showUsername(@NonNull String username) {
        if (usernameTv != null) {
            // An empty nickname shows a fallback string instead of a blank label.
            if (TextUtils.isEmpty(username)) {
                usernameTv.setText(R.string.has_no_username);
            } else {
                usernameTv.setText(username);
            }
        }
    }

    /**
     * 根据签到状态，更新按钮
     *
     * @param isSigned
     */
    private void updateSignButton(boolean isSigned) {
        // A signed button is disabled and gets the signed icon. An unsigned one stays enabled with
        // the unsigned icon.
        signTv.setText(isSigned ? R.string.sign_success_text : R
                        .string.personal_center_unsign_text);
        signTv.setEnabled(!isSigned);
        if (isSigned) {
            signTv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_signed_18dp, 0, 0, 0);
        } else {
            signTv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_un_sign_18dp, 0, 0, 0);
        }
    }

    /**
     * 控制版本更新整点是否可见
     *
     * @param visible 是否可见
     */
    private void setSettingsUpdateVisible(boolean visible) {
        settingsUpdatePop.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    private void setTextOrZero(TextView textView, String text) {
        // Empty or null text shows "0". Placeholder text passes through unchanged when it is not
        // empty.
        textView.setText(TextUtils.isEmpty(text) ? "0" : text);
    }


    private void markSignedIn() {
        // Stores false under the sign-in key and the current user id under the name key, then
        // shows the button as signed without waiting for the reload.
        setConfigBoolean(SIGN_IN_CONFIG_KEY, false);
        setConfigString(SIGN_IN_NAME_CONFIG_KEY, Constant.getUserId());
        updateSignButton(true);
    }

    /**
     * 设置有效期可见性
     *
     * @param visible true: 显示
     */
    @Override
    public void setConsumeCreditVisible(boolean visible) {
        // Both the entry and its divider line change together.
        if (visible) {
            showViews(consumeCreditView, consumeCreditLineView);
        } else {
            hideViews(consumeCreditView, consumeCreditLineView);
        }
    }

    @Override
    public void onSignInSuccess() {
        // The dialog is closed and the button marked before the reload, which then refreshes the
        // sign field from the server.
        hideLoading(); //hide loading dialog
        markSignedIn(); //mark signed
        loadPersonalCenter();
    }

    @Override
    public void showSignInMessage(String msg) {
        // No toast once the fragment is detached. An empty message falls back to the default
        // success text.
        if (!isDetached()) {
            if (TextUtils.isEmpty(msg)) {
                msg = getString(R.string.sign_success_text);
            }
            Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void showSignCredit(String score, String days) {
        // Without a days value only the score is formatted. Otherwise score and days fill the
        // continuous-sign format.
        if (TextUtils.isEmpty(days)) {
            ToastUtils.showToast(getActivity().getApplicationContext(),
                            String.format(getString(R.string
                                            .personal_center_sign_getCredit_format), score));
        } else {
            ToastUtils.showToast(getActivity().getApplicationContext(),
                            String.format(getString(R.string
                                                            .personal_center_sign_getCredit_continuous_format),
                                            score, days));
        }
    }


    /**
     * 更新个人中心数据
     *
     * @param data
     */
    public void updatePersonalCenter(PersonalCenter data) {
        // Closes the dialog from either a load or a sign-in, then repaints from the new data.
        hideLoading();
        this.personalCenter = data;
        refreshViews();
    }

    /**
     * 网络数据加载失败
     *
     * @param msg       错误信息
     * @param errorCode 错误码
     */
    @Override
    public void onBusinessFailed(String msg, String errorCode) {
        hideLoading();
        // Auth errors, empty messages and off-screen pages produce no toast. The dialog is always
        // hidden first.
        if (!isAuthError(errorCode)) {
            if (!TextUtils.isEmpty(msg)) {
                if (getUserVisibleHint()) {
                    Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
                }
            }
        }
    }


}
