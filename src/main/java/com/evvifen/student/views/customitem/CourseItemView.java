/*
 * Shows one course row: a rounded image, a title, a current price and a struck-through old price,
 * up to four tag texts, sale tags, a flash-sale state label and an extra line. It also has a
 * checkbox for edit mode. initView inflates the layout, looks up each child and applies fixed
 * styling, then reads only the check-mode attribute. Callers fill the row through setters, and
 * setTextOrHide collapses any empty text. The two show-mode methods hide groups of views for
 * flash-sale or simple layouts. The fourth tag view is shared with the student count, and the
 * extra view with the flash-sale remaining count, so whichever setter runs last decides what is
 * shown.
 */
package com.evvifen.student.views.customitem;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.support.annotation.ColorRes;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.evvifen.student.R;
import com.evvifen.student.utils.ui.ToastUtils;
import com.evvifen.student.views.CornerImageView;
import com.google.android.flexbox.FlexboxLayout;

/**
 * 课程显示 Item
 *
 */
public class CourseItemView extends LinearLayout {
    private CornerImageView courseImage;
    private TextView titleTv;
    private TextView currentPriceTv;
    private TextView oldPriceTv;
    private TextView extraTv;
    private TextView seckillStateTv;

    private CheckBox checkBox;
    /**
     * 促销信息 view
     */
    private FlexboxLayout saleTagLayout;

    private TextView tag1Tv;
    private TextView tag2Tv;
    private TextView tag3Tv;
    private TextView tag4Tv;


    public CourseItemView(Context context) {
        super(context);
        initView(null, 0);
    }

    public CourseItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(attrs, 0);
    }

    public CourseItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(attrs, defStyle);
    }

    private void initView(AttributeSet attrs, int defStyle) {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View rootView = inflater.inflate(R.layout.course_custom_item_rl, this, true);
        checkBox = (CheckBox) rootView.findViewById(R.id.course_custom_item_cb);
        courseImage = (CornerImageView) rootView.findViewById(R.id.course_custom_item_iv);
        // The radius dimension is converted to whole pixels before it is passed to the rounded
        // image view.
        int imgRadius = getResources().getDimensionPixelOffset(R.dimen.img_radius);
        courseImage.setRadius(imgRadius);
        titleTv = (TextView) rootView.findViewById(R.id.course_custom_item_title);
        //current price
        currentPriceTv = (TextView) rootView.findViewById(R.id.course_custom_item_current_price_tv);
        // The unit is raw pixels, so the value from the dimension helper is applied as-is with no
        // further scaling.
        currentPriceTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, ToastUtils.getDimension(getContext(), R.dimen.main_title_size));
        //old price
        oldPriceTv = (TextView) rootView.findViewById(R.id.course_custom_item_old_price_tv);
        // Strike-through is set on the view's Paint, so it stays on for every text later placed in
        // the old price view.
        oldPriceTv.getPaint().setStrikeThruText(true);
        //action, sale counts and so on
        tag1Tv = (TextView) rootView.findViewById(R.id.course_item_m_1_tv);
        tag2Tv = (TextView) rootView.findViewById(R.id.course_item_m_2_tv);
        tag3Tv = (TextView) rootView.findViewById(R.id.course_item_m_3_tv);
        tag4Tv = (TextView) rootView.findViewById(R.id.course_item_m_4_tv);
        //extra
        extraTv = (TextView) rootView.findViewById(R.id.course_custom_item_extra_tv);
        seckillStateTv = (TextView) rootView.findViewById(R.id.course_custom_item_seckill_state);
        saleTagLayout = (FlexboxLayout) rootView.findViewById(R.id.course_item_sale_tag);

        TypedArray ta = null;
        try {
            ta = getContext().obtainStyledAttributes(attrs, R.styleable.CourseItemView, defStyle, 0);
            //check mode (styleable index 1)
            boolean checkMode = ta.getBoolean(1, false);
            setCheckMode(checkMode);
        } catch (Exception e) {
            // A failure while reading attributes is printed and swallowed; in that case
            // setCheckMode may not run, and the checkbox keeps whatever visibility the layout gave
            // it.
            e.printStackTrace();
        } finally {
            if (ta != null) {
                ta.recycle();
            }
        }
    }

    /**
     * 设置标题
     *
     * @param title
     */
    public void setCourseTitle(@NonNull String title) {
        titleTv.setText(title);
    }

    /**
     * 设置是否是编辑模式下
     *
     * @param isCheckMode
     */
    public void setCheckMode(boolean isCheckMode) {
        checkBox.setVisibility(isCheckMode ? VISIBLE : GONE);
    }

    public CheckBox getCheckBox() {
        return checkBox;
    }

    /**
     * 加载课程图片
     *
     * @param url
     */
    public void setCourseImageUrl(@NonNull String url) {
        // An empty URL skips loading, so a reused row keeps the image from its previous binding.
        // dontAnimate turns off the fade-in that Glide would otherwise apply.
        if (!TextUtils.isEmpty(url)) {
            Glide.with(getContext()).load(url).apply(new RequestOptions().dontAnimate()).into(courseImage);
        }
    }

    /**
     * 是否展示学生
     *
     * @param isShow
     */
    public void setCourseStudentCountVisibility(boolean isShow) {
        tag4Tv.setVisibility(isShow ? VISIBLE : GONE);
    }

    /**
     * 设置学生数量
     *
     * @param count
     */
    public void setCourseStudentCount(String count) {
        // Writes into the fourth tag view, the same one setTagTexts fills, and does not change its
        // visibility.
        tag4Tv.setText(String.format(tag4Tv.getContext().getResources().getString(R.string.student_count_format_2), count));
    }

    /**
     * 设置 CheckBox 的 padding
     *
     * @param left
     * @param top
     * @param right
     * @param bottom
     */
    public void setCheckBoxPadding(int left, int top, int right, int bottom) {
        checkBox.setPadding(left, top, right, bottom);
    }

    /**
     * 底部 Text
     *
     * @param text
     */
    public void setBottomExtraText(String text) {
        extraTv.setText(text);
    }

    /**
     * 设置 秒杀 状态
     *
     * @param secState
     */
    public void setSecState(int secState) {
        int bgRes;
        int textRes;
        switch (secState) {
            // Example: -1 and 1 both use the grey background but show different notices; 2 shows
            // the purchase prompt and 3 the waiting notice.
            case -1:
                bgRes = R.drawable.grey_corner_drawable;
                textRes = R.string.seckill_empty_notice;
                break;
            case 1:
                bgRes = R.drawable.grey_corner_drawable;
                textRes = R.string.seckill_ending_notice;
                break;
            case 2:
                bgRes = R.drawable.button_red_stroke_corner_drawable_focus;
                textRes = R.string.rush_to_purchase;
                break;
            case 3:
                bgRes = R.drawable.corner_drawable_blue_0086ff;
                textRes = R.string.seckill_waiting_notice;
                break;
            default:
                // Any other state passes 0. A background resource of 0 clears the background, and
                // the text call with 0 can throw, which the catch below prints and ignores.
                bgRes = 0;
                textRes = 0;
                break;
        }
        try {
            seckillStateTv.setBackgroundResource(bgRes);
            seckillStateTv.setText(textRes);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setSeckillNum(String url) {
        try {
            String num = "0";
            // The argument is a count despite its name. Null or empty becomes "0", so the
            // formatted line always contains a number.
            if (!TextUtils.isEmpty(url)) {
                num = url;
            }
            // This shares extraTv with setBottomExtraText, so whichever runs last decides the
            // text.
            extraTv.setText(String.format(getResources().getString(R.string.surplus_seckill_num_format), num));
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
    }

    private void setSaleTagVisible(boolean isVisible) {
        saleTagLayout.setVisibility(isVisible ? VISIBLE : GONE);
    }

    /**
     * 设置 标签类型
     *
     * @param tagArray
     */
    public void setSaleTags(String[] tagArray) {
        ToastUtils.showSaleTags(getContext(), saleTagLayout, tagArray);
    }

    /**
     * 设置 Tag tv
     *
     * @param tv1
     * @param tv2
     * @param tv3
     * @param tv4
     */
    public void setTagTexts(String tv1, String tv2, String tv3, String tv4) {
        setTextOrHide(tag1Tv, tv1);
        setTextOrHide(tag2Tv, tv2);
        setTextOrHide(tag3Tv, tv3);
        setTextOrHide(tag4Tv, tv4);
    }

    private void setTextOrHide(TextView textView, String text) {
        // Null or empty text collapses the view with GONE. Non-empty text also sets VISIBLE, which
        // undoes an earlier hide.
        if (TextUtils.isEmpty(text)) {
            textView.setVisibility(GONE);
        } else {
            textView.setVisibility(VISIBLE);
            textView.setText(text);
        }
    }

    public void setPriceTexts(String currentPrice, String oldPrice) {
        // Example: setPriceTexts("19", "") shows the current price and removes the struck-through
        // old price from the row.
        setTextOrHide(currentPriceTv, currentPrice);
        setTextOrHide(oldPriceTv, oldPrice);
    }

    /**
     * The cast needs extraTv to sit directly in a LinearLayout; with any other parent type it
     * throws ClassCastException.
     */
    public void setExtraGravity(int gravity) {
        ((LayoutParams) extraTv.getLayoutParams()).gravity = gravity;
    }

    /**
     * 设置价格显示颜色
     *
     * @param color
     */
    public void setPriceColor(@ColorRes int color) {
        // Takes a colour resource id, not an ARGB value; the id is resolved through the resources
        // before it is applied.
        currentPriceTv.setTextColor(getResources().getColor(color));
    }

    /**
     * 设置秒杀模式
     */
    public void showSeckillMode() {
        // Neither mode method restores the views it hid; call setTagTexts or setPriceTexts to
        // bring them back.
        tag1Tv.setVisibility(GONE);
        tag2Tv.setVisibility(GONE);
        tag3Tv.setVisibility(GONE);
        tag4Tv.setVisibility(GONE);
        seckillStateTv.setVisibility(VISIBLE);
        extraTv.setVisibility(VISIBLE);
    }

    /**
     * 简单模式
     */
    public void showSimpleMode() {
        tag1Tv.setVisibility(GONE);
        tag2Tv.setVisibility(GONE);
        tag3Tv.setVisibility(GONE);
        tag4Tv.setVisibility(GONE);
        // Unlike the flash-sale mode, this also hides both prices and leaves the flash-sale state
        // label untouched.
        currentPriceTv.setVisibility(GONE);
        oldPriceTv.setVisibility(GONE);
        extraTv.setVisibility(VISIBLE);
    }

}
