/*
 * Renders one coupon or learn-code card by inflating a card layout and exposing a setter for each
 * part: price, code, dates and a radio button used for selection. Whether the coupon is usable is
 * shown by switching the card background and price colour between two constants and by showing or
 * hiding a stamp icon. setCouponState picks the stamp and goes through setCouponUseful. Several
 * price-type values and a callback are only stored by their setters here. Selection is driven from
 * outside: the radio button is made non-clickable, so callers set and read its state through
 * setCouponChecked and isCouponChecked.
 */
package com.evvifen.student.views.customitem;

import android.content.Context;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;
import android.support.v7.widget.AppCompatRadioButton;
import android.support.v7.widget.CardView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvifen.student.R;

/**
 * 优惠券， Item 自定义View
 *
 */
public class CouponView extends LinearLayout {
    /**
     * Applied to both the card background and the price text when the coupon is usable;
     * COLOR_USELESS replaces both otherwise.
     */
    public static final int COLOR_USEFUL   = 0xFF00B9F1;
    public static final int COLOR_USELESS  = 0xFFB6B6B6;
    public static final int CODE_TYPE_COUPON    = 0x1;
    public static final int CODE_TYPE_LEARN     = 0x2;
    /**
     * These are the values setCouponState accepts. STATE_OTHER and any other number fall to its
     * default branch and leave the card unchanged.
     */
    public static final int STATE_USEFUL        = 0x1;
    public static final int STATE_TIMEOUT       = 0x2;
    public static final int STATE_USED          = 0x3;
    public static final int STATE_OTHER         = 0x4;
    private ImageView   stateIv;
    private TextView    priceTv, priceUnitTv, priceToTv, priceTypeTv, codeTypeTv, codeTv, usedTimeTv, resourcesTv;

    private CardView    cardView;
    private String      priceToTypeText;
    private int         priceTypeOneId;
    private int         priceTypeCode;
    private int         priceToTypeId;
    private AppCompatRadioButton radioButton;
    private CouponCallback callBack;

    public interface CouponCallback {
        void onCouponAction(int couponState,int couponKind, String couponCode, int couponType);
    }

    public CouponView(Context context) {
        super(context);
        initView(null, 0);
    }

    public CouponView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(attrs, 0);
    }

    public CouponView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(attrs, defStyle);
    }
    private void initView(AttributeSet attrs, int defStyle) {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View rootView = inflater.inflate(R.layout.coupon_custom_view_root, this, true);
        cardView = (CardView) rootView.findViewById(R.id.coupon_custom_view_root_cv);
        // These lookups run on this view rather than on rootView. With attachToRoot true the
        // inflater returns this view, so both search the same tree.
        priceTv = (TextView) findViewById(R.id.coupon_custom_price);
        stateIv = (ImageView) findViewById(R.id.coupon_custom_state_iv);
        priceUnitTv = (TextView) findViewById(R.id.coupon_custom_price_unit);
        priceToTv = (TextView) findViewById(R.id.coupon_custom_price_to);
        priceTypeTv = (TextView) findViewById(R.id.coupon_custom_price_type);
        codeTypeTv = (TextView) findViewById(R.id.coupon_custom_code_type);
        codeTv = (TextView) findViewById(R.id.coupon_custom_code);
        usedTimeTv = (TextView) findViewById(R.id.coupon_custom_used_time);
        resourcesTv = (TextView) findViewById(R.id.coupon_custom_resouces);
        radioButton = (AppCompatRadioButton) findViewById(R.id.single_choice_rb);
        // Stops the button from toggling itself on tap. setRadioBtnClickListener undoes this,
        // because setting a click listener on an Android view makes it clickable again.
        radioButton.setClickable(false);
    }

    /**
     * 是否显示过期过期时间
     *
     * @param isVisable
     */
    public void setUseTimeVisibility(boolean isVisable) {
        // Passing true for the invisibility flag means a hidden time keeps its space in the layout
        // instead of collapsing.
        setViewVisibility(usedTimeTv, isVisable, true);
    }

    /**
     * 真是的时间
     *
     * @param text
     */
    public void setCouponUsedTimeOrEffectTime(@NonNull String text) {
        // TextUtils.isEmpty also covers null, so a null or empty time shows the unknown-text
        // resource instead of a blank.
        if (TextUtils.isEmpty(text)) {
            usedTimeTv.setText(R.string.unknown_text);
        } else {
            usedTimeTv.setText(text);
        }
    }

    /**
     * 学习码的 过期时间 或 资源
     *
     * @param timeoutOrResources
     */
    public void setLearnCodeOOTimeOrSources(@NonNull String timeoutOrResources) {
        resourcesTv.setText(timeoutOrResources);
    }

    /**
     * 设置价格
     *
     * @param text
     */
    public void setCouponPrice(@NonNull String text) {
        priceTv.setText(text);
    }

    /**
     * 设置价格显示颜色
     *
     * @param color
     */
    private void setPriceColor(@ColorInt int color) {
        if (priceTv != null) {
            priceTv.setTextColor(color);
        }
    }

    /**
     * 替换背景
     * @param color
     */
    private void setUserCardViewBackground(@ColorInt int color){
        if (cardView != null) {
            cardView.setCardBackgroundColor(color);
        }
    }

    /**
     *  是否可用 优惠券
     *
     *  is Useful Coupon
     * @param usefulCoupon
     */
    public void setCouponUseful(boolean usefulCoupon) {
        // Usable cards hide the stamp with GONE and unusable ones show it; setCouponState chooses
        // the stamp image itself.
        if (usefulCoupon) {
            //background
            setUserCardViewBackground(COLOR_USEFUL);
            //price
            setPriceColor(COLOR_USEFUL);
            //status icon
            setViewVisibility(stateIv, false, false);
        } else {
            //background
            setUserCardViewBackground(COLOR_USELESS);
            //price
            setPriceColor(COLOR_USELESS);
            //status icon
            setViewVisibility(stateIv, true, false);
        }
    }
    /**
     * 设置单价规格
     *
     * @param unitStringRes
     */
    public void setCouponUnit(@StringRes int unitStringRes) {
        if (priceUnitTv != null) {
            priceUnitTv.setText(unitStringRes);
        }
    }

    /**
     * 设置适用价格范围
     *
     * @param priceTo
     */
    public void setCouponLimitTo(@NonNull String priceTo) {
        if (priceToTv != null) {
            priceToTv.setText(priceTo);
        }
    }

    /**
     * 设置 适用的 类型
     *
     * @param priceTypeText
     */
    public void setPriceToTypeText(@NonNull String priceTypeText) {
        // The text is kept in the field even when the view is missing, so the object always holds
        // the last value set.
        this.priceToTypeText = priceTypeText;
        if (priceTypeTv != null) {
            priceTypeTv.setText(priceTypeText);
        }
    }

    public void setPriceTypeCode(int code) {
        priceTypeCode = code;
    }

    public void setPriceTypeOneId(int id) {
        priceTypeOneId = id;
    }

    public void setPriceToTypeId(int id) {
        priceToTypeId = id;
    }

    /**
     * 展示券码类型 过期状态
     *
     * @param couponState 过期状态
     */
    public void setCouponState(int couponState) {
        switch (couponState) {
            case STATE_USEFUL:
                // A usable coupon only hides the stamp, so any stamp image set earlier stays
                // attached but is not seen.
                setCouponUseful(true);
                break;
            case STATE_TIMEOUT:
                // setCouponUseful runs first to recolour the card and show the stamp; only then is
                // the timeout or used image put into it.
                setCouponUseful(false);
                stateIv.setImageResource(R.drawable.ic_coupon_timeout_37dp);
                break;
            case STATE_USED:
                setCouponUseful(false);
                stateIv.setImageResource(R.drawable.ic_coupon_used_37dp);
                break;
            default:
                break;
        }
    }

    /**
     * 设置某个 View 可见性
     *
     * @param view       View
     * @param isVisible  是否可见
     * @param invisblity 是否 Invisible or Gone
     */
    private void setViewVisibility(@NonNull View view, boolean isVisible, boolean invisblity) {
        // Example: isVisible false with invisblity true gives INVISIBLE, which keeps layout space;
        // with invisblity false the result is GONE.
        view.setVisibility(isVisible ? VISIBLE : invisblity ? INVISIBLE : GONE);
    }

    /**
     * 优惠券 code Type
     * 1: 优惠券
     * 2: 学习码
     *
     * @param codeType
     */
    public void setCouponCodeType(int codeType) {
        switch (codeType) {
            case CODE_TYPE_COUPON:
                // Any code type other than the two constants leaves the label text unchanged.
                codeTypeTv.setText(R.string.coupon_code_type_textlabel);
                break;
            case CODE_TYPE_LEARN:
                codeTypeTv.setText(R.string.learn_code_type_textlabel);
                break;
            default:
                break;
        }
    }

    /**
     * 设置 Code String
     *
     * @param codeStr
     */
    public void setCouponCodeStr(@NonNull String codeStr) {
        if (codeTv != null) {
            codeTv.setText(codeStr);
        }
    }

    /**
     * check 监听
     *
     * @param listener
     */
    public void setCheckListener(CompoundButton.OnCheckedChangeListener listener) {
        // The listener fires whenever setCouponChecked changes the state. The button cannot be
        // tapped itself unless a click listener has been set.
        radioButton.setOnCheckedChangeListener(listener);
    }

    /**
     * click 监听
     *
     * @param clickListener
     */
    public void setRadioBtnClickListener(View.OnClickListener clickListener) {
        radioButton.setOnClickListener(clickListener);
    }

    /**
     * 是否选中
     *
     * @param checked
     */
    public void setCouponChecked(boolean checked) {
        radioButton.setChecked(checked);
    }

    /**
     * 获取选中状态
     *
     * @return true  选中
     */
    public boolean isCouponChecked() {
        return radioButton.isChecked();
    }

    /**
     * 是否显示 CheckBox
     *
     * @param show
     */
    public void setCheckVisible(boolean show){
        // GONE is used rather than INVISIBLE, so a hidden button takes no space.
        radioButton.setVisibility(show?VISIBLE:GONE);
    }

    public void setCouponCallBack(CouponCallback callBack) {
        this.callBack = callBack;
    }

    /**
     * 设置点击监听
     * @param clickListener
     */
    public void setClickListener(OnClickListener clickListener){
        // Only the card gets this listener, not this outer layout or the radio button.
        this.cardView.setOnClickListener(clickListener);
    }
}
