/*
 * Fills one RecyclerView row of a course detail screen from a CourseDesc. The row shows the title,
 * period, level, student count, expandable description, price, privilege icons, lecturer card,
 * target audience and a flash-sale (seckill) block. bind is the entry point and calls the setup
 * helpers in a fixed order. setupPrice begins with resetPriceStyle, which builds the privilege
 * icons from the courseDesc field that bind has just stored. onClick later reads the same field
 * and the context to open the member or lecturer screen. A timer finish listener set through
 * setTimerFinishListener only reaches the countdown on a later bind, because setCountdown reads it
 * then.
 */
package com.evvifen.student.course.detail;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.evvifen.student.R;
import com.evvifen.student.utils.Constant;
import com.evvifen.student.utils.IntentNavigator;
import com.evvifen.student.utils.ui.ToastUtils;
import com.evvifen.student.views.CountdownView;
import com.evvifen.student.views.customitem.LecturerItemView;
import com.evvifen.student.views.text.ExpandableTextView;
import com.google.android.flexbox.FlexboxLayout;

import java.util.List;

/**
 * One holder per row view. Views are looked up once in the constructor and reused across binds, so
 * each bind must set every view state that it otherwise changes only conditionally.
 */
public class CourseDetailViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    private final TextView introHeaderTv;
    private final TextView currentPriceTv;
    private final TextView oldPriceTv;
    private final TextView periodTv;
    private final TextView levelTv;
    private final TextView studentCountTv;
    private final FlexboxLayout privilegeFlexbox;
    private final ExpandableTextView introTextView;
    private final LecturerItemView lecturerItem;
    private final View lecturerAboveSpace;
    private final View targetAudienceRoot;
    private final TextView targetAudienceTv;
    private final View priceView;
    private final View seckillView;
    private final TextView seckillPriceTv;
    private final TextView seckillNumTv;
    private final TextView seckillStateTv;
    private final CountdownView countdownView;
    /**
     * True once the icons for the current courseDesc are built. bind clears it only when a
     * different CourseDesc object arrives, compared by reference, so a new object with equal data
     * still rebuilds the icons.
     */
    private boolean privilegeLoaded = false;
    /**
     * Handed to the countdown view on each bind whose seckill state is 2 or 3. It stays null until
     * setTimerFinishListener is called.
     */
    private CountdownView.TimerFinishListener  timerFinishListener;

    /**
     * The context is kept for inflating, Glide loads, dimension lookups and navigation. Listeners
     * on the lecturer card and seckill block are registered once here, while the price view's
     * listener is set or cleared on each bind.
     */
    public CourseDetailViewHolder(Context context, View itemView) {
        super(itemView);
        this.context = context;
        introHeaderTv    = (TextView) itemView.findViewById(R.id.course_detail_intro_header_tv);
        currentPriceTv   = (TextView) itemView.findViewById(R.id.course_current_price_tv);
        oldPriceTv       = (TextView) itemView.findViewById(R.id.course_old_price_tv);
        // Strike-through is set here and restored by resetPriceStyle; setupPrice turns it off for the back-coin case.
        oldPriceTv.getPaint().setStrikeThruText(true);
        periodTv         = (TextView) itemView.findViewById(R.id.course_period_tv);
        levelTv          = (TextView) itemView.findViewById(R.id.course_level_tv);
        studentCountTv   = (TextView) itemView.findViewById(R.id.course_student_count_tv);
        privilegeFlexbox = (FlexboxLayout) itemView.findViewById(R.id.course_privilege_flexbox);
        introTextView    = (ExpandableTextView) itemView.findViewById(R.id.expand_text_view);
        lecturerAboveSpace = itemView.findViewById(R.id.course_detail_intro_lec_above_space);
        lecturerItem       = (LecturerItemView) itemView.findViewById(R.id.lecturer_custom_item);
        lecturerItem.setOnClickListener(this);
        targetAudienceRoot = itemView.findViewById(R.id.course_targetAudience_root);
        targetAudienceTv = (TextView) itemView.findViewById(R.id.course_targetAudience);
        priceView = itemView.findViewById(R.id.course_detail_intro_price);
        seckillView = itemView.findViewById(R.id.course_detail_intro_sec);
        seckillView.setOnClickListener(this);
        seckillPriceTv = (TextView) itemView.findViewById(R.id.course_detail_seckill_price);
        seckillNumTv = (TextView) itemView.findViewById(R.id.course_detail_seckill_num);
        seckillStateTv = (TextView) itemView.findViewById(R.id.course_sec_state_tv);
        countdownView = (CountdownView) itemView.findViewById(R.id.course_detail_seckill_countdown);
    }


    /**
     * The course currently bound. loadPrivilegeIcons, setupSeckill and onClick read it, so it must
     * be assigned before any of them run.
     */
    private CourseDesc courseDesc;
    private final Context context;

    /**
     * booleanArray and position are passed to the expandable description together with the text.
     */
    public void bind(CourseDesc courseDesc, int position, SparseBooleanArray booleanArray,
                     SparseBooleanArray collapsedStatus) {
        if (this.courseDesc != courseDesc) privilegeLoaded = false;
        // Must come before setupPrice, since resetPriceStyle may call loadPrivilegeIcons, which
        // reads this field.
        this.courseDesc = courseDesc;
        // The raw name is set first, and setTitle then overwrites it with the unescaped form.
        introHeaderTv.setText(courseDesc.getName());
        setPeriod(courseDesc.getPeriod());
        setTitle(courseDesc.getName());

        setupPrice(courseDesc);
        LecturerInfo info = courseDesc.getLecturerInfo();

        setLevel(courseDesc.getScore());

        introTextView.setText(courseDesc.getDesc(), booleanArray, position);
        setStudyNums(courseDesc);
        setupLecturer(courseDesc);
        // Lecturer info may be null here; setupTargetAudience then hides the target-audience block.
        setupTargetAudience(info);
        // Only the exact string "1" selects the seckill block. null or any other value shows the
        // normal price block.
        setupSeckill("1".equals(courseDesc.getIsSecCourse()));
    }

    /**
     * A null info or an empty or null audience string hides the whole block. Otherwise the block
     * is shown with the text.
     */
    private void setupTargetAudience(LecturerInfo info) {
        String targetAudience = info == null ? null : info.getTargetAudience();
        if(TextUtils.isEmpty(targetAudience)){
            targetAudienceRoot.setVisibility(View.GONE);
        }else{
            targetAudienceRoot.setVisibility(View.VISIBLE);
            targetAudienceTv.setText(targetAudience);
        }
    }

    /**
     * Only an isLecturer value of "1" shows the card and its spacer. Any other value hides both
     * and makes the card unclickable, so onClick cannot reach the lecturer case. A null
     * LecturerInfo throws inside the try, is caught, and leaves the card as an earlier bind left
     * it.
     */
    private void setupLecturer(CourseDesc desc) {
        try {
            LecturerInfo info = desc.getLecturerInfo();
            if("1".equals(info.getIsLecturer())){
                lecturerAboveSpace.setVisibility(View.VISIBLE);
                lecturerItem.setVisibility(View.VISIBLE);
                lecturerItem.setLecturerDesc(info.getDesc());
                lecturerItem.setLecturerNameVisibility(true);
                lecturerItem.setLecturerName(info.getName());
                // Text sizes are resolved from dimension resources to pixels on every bind.
                lecturerItem.setLecturerNameTextSize(ToastUtils.getDimenPixelSize(context, R.dimen.compat_sp_16));
                lecturerItem.setLecturerDescTextSize(ToastUtils.getDimenPixelSize(context, R.dimen.compat_desc_size_14sp));
                lecturerItem.setLecturerDescColor(R.color.secondary_text);
                lecturerItem.loadAvatar(lecturerItem.getContext(), info.getLecUrl());
                lecturerItem.setBottomViewShow(true);
                lecturerItem.setLecturerRate(info.getGoodRate());
                lecturerItem.setStudentCount(info.getStudentNum());
                lecturerItem.setCourseCount(info.getCourseNum());
                lecturerItem.setLevelIcon(info.getHonor(), true);
                lecturerItem.setArrowVisibility(true);
                lecturerItem.setClickable(true);
            } else {
                lecturerItem.setClickable(false);
                lecturerItem.setArrowVisibility(false);
                lecturerItem.setVisibility(View.GONE);
                lecturerAboveSpace.setVisibility(View.GONE);
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * A null or empty count hides the view. Otherwise the count is inserted into
     * student_count_format, so "120" fills that format's placeholder.
     */
    private void setStudyNums(CourseDesc desc) {
        String studyNums = desc.getStudyNums();
        if(TextUtils.isEmpty(studyNums)){
            studentCountTv.setVisibility(View.GONE);
        } else {
            studentCountTv.setVisibility(View.VISIBLE);
            studentCountTv.setText(String.format(studentCountTv.getContext().getString(R.string.student_count_format), studyNums));
        }
    }

    private void checkMobilePrivilege(CourseDesc desc) {
        CourseDesc.PrivilegeEntity mobilePrivilege = desc.getMobilePrivilege();
        if(mobilePrivilege!=null) {
            String isMobilePrivilege = mobilePrivilege.getIsMobilePrivilege();
            if (!TextUtils.isEmpty(isMobilePrivilege) && "1".equals(isMobilePrivilege)) {
                if(!TextUtils.isEmpty(mobilePrivilege.getDesc())){
                    String backCoin = desc.getBackCoin();
                    if(!TextUtils.isEmpty(backCoin) && !"0".equals(backCoin)){
                    }
                }
            }
        }
    }

    /**
     * Old-price handling is checked in priority order: mobile privilege "1", then a back coin that
     * is non-empty and not "0", then a discount that is non-empty and not "0", else hidden. The
     * current price is then chosen by the VIP flag and goldCoin.
     */
    private void setupPrice(CourseDesc desc) {
        resetPriceStyle();
        boolean vip = desc.isVip();
        String oldPrice = desc.getOldPrice();// 原始价格
        String backCoin = desc.getBackCoin();
        String discount = desc.getDiscount();
        String goldCoin = desc.getGoldCoin();

        boolean oldPriceVisible = false;
        // A null privilege entity is treated as "0", which skips the first branch.
        String isMobilePrivilege = desc.getMobilePrivilege() == null ? "0" :
                desc.getMobilePrivilege().getIsMobilePrivilege();
        if("1".equals(isMobilePrivilege)){
            setOldPriceVisible(true);
            setOldPrice(oldPrice);
        } else if(!TextUtils.isEmpty(backCoin) && !"0".equals(backCoin)) {
            // Only this branch records true in the local flag, which the equal-price check below
            // reuses.
            oldPriceVisible = true;
            setOldPriceVisible(true);
            // The back-coin case shows the old-price view without striking it, and it sets no text
            // here.
            oldPriceTv.getPaint().setStrikeThruText(false);
        } else if(!TextUtils.isEmpty(discount) && !"0".equals(discount)) {
            setOldPriceVisible(true);
            setOldPrice(oldPrice);
        } else {
            setOldPriceVisible(false);
        }
        // When oldPrice equals goldCoin, the visibility falls back to the local flag. For example,
        // oldPrice "99", goldCoin "99" and discount "8" first show a struck "99" and then hide it.
        // The back-coin case keeps its view visible.
        if(!TextUtils.isEmpty(oldPrice) && !TextUtils.isEmpty(goldCoin) &&
                oldPrice.equals(goldCoin)){
            setOldPriceVisible(oldPriceVisible);
        } else {
            // Reached only when the two prices differ or either is empty. A non-zero discount is
            // then passed to applyDiscount.
            String discountValue = desc.getDiscount();
            if(!TextUtils.isEmpty(discountValue) && !"0".equals(discountValue)){
                applyDiscount(discountValue);
            }
        }

        if(vip) {
            String vipStr = desc.getVipStr();
            // An empty VIP label falls back to the free_for_vip string resource.
            if(TextUtils.isEmpty(vipStr)){
                vipStr = itemView.getResources().getString(R.string.free_for_vip);
            }else{
                vipStr = desc.getVipStr();
            }
            // A VIP course whose goldCoin is "0" or empty shows the label verbatim and makes the
            // price tappable. Any other goldCoin is shown as a formatted price.
            if("0".equals(goldCoin) || TextUtils.isEmpty(goldCoin)){
                setCurrentPrice(vipStr, false);
                // This is the only place the price becomes clickable. resetPriceStyle clears the
                // listener at the start of every bind, so a recycled row does not keep it.
                currentPriceTv.setOnClickListener(this);
            } else {
                setCurrentPrice(goldCoin, true);
            }

        } else {
            // For non-VIP courses only the exact string "0" shows the free label. Any other value,
            // including empty, goes through the price format.
            if("0".equals(goldCoin)){
                // 免费
                setCurrentPrice(currentPriceTv.getResources().getString(R.string.free), false);
            }else{
                setCurrentPrice(goldCoin, true);
            }
        }
    }

    /**
     * The score string is shown unchanged.
     */
    private void setLevel(@NonNull String level) {
        levelTv.setText(level);
    }

    private void applyPriceFlag(boolean b) {

    }

    private void applyDiscount(@NonNull String discount) {

    }

    /**
     * When value is true, the price is wrapped in course_cur_price_format_text. When it is false,
     * the text is shown verbatim, which is how the free and VIP labels are displayed.
     */
    private void setCurrentPrice(@NonNull String price, boolean value) {
        currentPriceTv.setText(value?String.format(currentPriceTv.getResources().
                getString(R.string.course_cur_price_format_text),price):price);
    }

    private void setOldPriceVisible(boolean b) {
        oldPriceTv.setVisibility(b?View.VISIBLE:View.GONE);
    }

    /**
     * Uses the same format as the current price. The strike-through comes from the paint flag, not
     * from the text.
     */
    private void setOldPrice(@NonNull String oldPrice) {
        oldPriceTv.setText(String.format(oldPriceTv.getContext().getResources().
                getString(R.string.course_cur_price_format_text), oldPrice));
    }

    /**
     * Restores the defaults that setupPrice changes only in some cases: price color, old-price
     * visibility, strike-through and the click listener.
     */
    private void resetPriceStyle() {
        currentPriceTv.setTextColor(currentPriceTv.getContext().getResources().getColor(R.color.price_red_color));
        oldPriceTv.setVisibility(View.VISIBLE);
        oldPriceTv.getPaint().setStrikeThruText(true);
        currentPriceTv.setOnClickListener(null);
        // Icons are built on the first bind of each course; rebinding the same course keeps
        // them.
        if(!privilegeLoaded){
            loadPrivilegeIcons();
        }
    }

    /**
     * The flag is set first, so an empty list or a failing item does not trigger a retry for the
     * same course. A single LayoutParams object, 25dp high with a dip_10 right margin, is shared
     * by every child.
     */
    private void loadPrivilegeIcons() {
        privilegeLoaded = true;
        List<CourseDesc.PrivilegeIconEntity> list = courseDesc.getIconPrivilege();
        FlexboxLayout.LayoutParams params
                = new FlexboxLayout.LayoutParams(FlexboxLayout.LayoutParams.WRAP_CONTENT,
                ToastUtils.dip2px(context, 25f));
        params.rightMargin = ToastUtils.getDimenPixelSize(context, R.dimen.dip_10);
        // Clears icons left from the course this row showed before.
        privilegeFlexbox.removeAllViews();
        if(list!=null && list.size() > 0){
            try {
                for (CourseDesc.PrivilegeIconEntity entity : list) {
                    // The item is inflated without a parent, so its size comes from the params
                    // given to addView.
                    View view = LayoutInflater.from(context).inflate(R.layout.course_privilege_item, null);
                    ImageView iconIv = (ImageView) view.findViewById(R.id.course_privilege_item_iv);
                    TextView privilegeTextView = (TextView) view.findViewById(R.id.course_privilege_item_tv);
                    privilegeTextView.setText(entity.getPrivilege());
                    // An item with no image URL shows only its text. Others load through Glide
                    // with a placeholder, resized to 30 by 30 pixels.
                    if(TextUtils.isEmpty(entity.getImgUrl())){
                        iconIv.setVisibility(View.GONE);
                    } else {
                        iconIv.setVisibility(View.VISIBLE);
                        Glide.with(context).load(entity.getImgUrl())
                                .apply(new RequestOptions()
                                        .placeholder(R.drawable.ic_default_privilege_15dp)
                                        .override(30, 30))
                                .into(iconIv);
                    }
                    privilegeFlexbox.addView(view, params);
                }
            } catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    /**
     * The period string is shown unchanged.
     */
    private void setPeriod(@NonNull String period) {
        periodTv.setText(period);
    }

    /**
     * replaceAll takes regular expressions, but none of these patterns contain metacharacters, so
     * each matches literally. For example, "A &amp; B" becomes "A & B".
     */
    private void setTitle(String title) {
        try {
            // "&amp;" is replaced first, so a double-escaped "&amp;lt;" ends up as "<". A null
            // title throws here and is caught, leaving the raw name set in bind.
            String unescape = title.replaceAll("&amp;", "&").replaceAll("&lt;", "<").replaceAll("&gt;", ">")
                    .replaceAll("&quot;", "\"").replaceAll("&apos;", "'").replaceAll("&nbsp;", " ");
            introHeaderTv.setText(unescape);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * The price case opens the member screen only when the context is an Activity and
     * Constant.isLogin returns true; otherwise the tap does nothing. The lecturer case parses
     * lecId as an int, so a non-numeric or null id throws here without being caught.
     */
    @Override
    public void onClick(View view) {
        switch(view.getId()){
            case R.id.course_current_price_tv:
                if(context instanceof Activity && Constant.isLogin((Activity) context)){
                    IntentNavigator.startMember((Activity) context);
                }
                break;
            case R.id.lecturer_custom_item:
                IntentNavigator.startLecturerDetail(context, Integer.parseInt(courseDesc.
                        getLecturerInfo().getLecId()), true);
                break;
        }
    }

    /**
     * The normal price block and the seckill block are shown one at a time.
     */
    private void setupSeckill(boolean data) {
        if(data){
            priceView.setVisibility(View.GONE);
            seckillView.setVisibility(View.VISIBLE);
            // 设置秒杀价格
            try {
                String secState = courseDesc.getSecState();
                // State "-1" shows the old price in the plain course price format. Other states
                // use the seckill price format instead.
                if ("-1".equals(secState)) { // 展示原价格
                    seckillPriceTv.setText(String.format(seckillPriceTv.getResources().
                                    getString(R.string.course_cur_price_format_text),
                            courseDesc.getOldPrice()));

                } else {
                    showSeckillOldPrice(courseDesc.getOldPrice());
                    setSeckillPrice(courseDesc.getSecPrice());
                }
                // The count is set before secTimeTo is parsed. A parse failure therefore still
                // updates the count, but leaves the state label and countdown as they were.
                setSeckillNum(courseDesc.getSecNum());
                setSeckillState(secState, Long.parseLong(courseDesc.getSecTimeTo()));
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            priceView.setVisibility(View.VISIBLE);
            seckillView.setVisibility(View.GONE);
        }
    }

    /**
     * An empty price leaves the previous text in place.
     */
    private void setSeckillPrice(String secPrice) {
        if(!TextUtils.isEmpty(secPrice)){
            seckillPriceTv.setText(String.format(seckillPriceTv.getResources().
                    getString(R.string.seckill_price_format), secPrice));
        }
    }

    private void showSeckillOldPrice(String oldPrice) {
        if(!TextUtils.isEmpty(oldPrice)){
        }
    }

    /**
     * An empty count leaves the previous text in place.
     */
    private void setSeckillNum(String secNum) {
        if(!TextUtils.isEmpty(secNum)){
            seckillNumTv.setText(String.format(seckillPriceTv.getResources().getString(R.string.surplus_seckill_format), secNum));
        }
    }

    /**
     * States -1 and 1 use the disabled look and hide the countdown. States 2 and 3 use the enabled
     * look, show the countdown, and use the time_to_end or time_to_start label. For example, "3"
     * gives time_to_start at sp_12 size with a running countdown.
     */
    private void setSeckillState(String secState, long diffMillis) {
        // -1 means "not set" for every value; unknown states leave the label unchanged
        int secState1 = -1;
        int textColor = -1;
        int textSize = -1;
        int bgColor = -1;
        int secState21;
        try {
            secState21 = Integer.parseInt(secState);
        } catch (Exception e) {
            e.printStackTrace();
            // An unparsable state becomes -2, which matches no case. The label, style and
            // countdown visibility then stay as an earlier bind left them.
            secState21 = -2;
        }
        switch (secState21) {
            case -1:
                secState1 = R.string.seckill_empty_notice;
                bgColor = R.color.course_detail_sec_bg_disable;
                textColor = R.color.white;
                textSize = R.dimen.seckill_empty_state_size;
                countdownView.setVisibility(View.GONE);
                break;

            case 1:
                secState1 = R.string.seckill_ending_notice;
                bgColor = R.color.course_detail_sec_bg_disable;
                textColor = R.color.white;
                textSize = R.dimen.seckill_empty_state_size;
                countdownView.setVisibility(View.GONE);
                break;

            case 2:
                bgColor = R.color.course_detail_sec_bg_enable;
                textColor = R.color.course_detail_sec_time;
                textSize = R.dimen.sp_12;
                countdownView.setVisibility(View.VISIBLE);
                secState1 = R.string.time_to_end;
                break;

            case 3:
                bgColor = R.color.course_detail_sec_bg_enable;
                textColor = R.color.course_detail_sec_time;
                textSize = R.dimen.sp_12;
                countdownView.setVisibility(View.VISIBLE);
                secState1 = R.string.time_to_start;
                break;
        }
        if(secState1!=-1){
            seckillStateTv.setText(secState1);
        }
        if(textColor!=-1){
            seckillStateTv.setTextColor(seckillStateTv.getResources().getColor(textColor));
        }
        if(textSize!=-1){
            // getDimension already returns pixels, so the pixel unit stops the size from being
            // scaled a second time.
            seckillStateTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, seckillStateTv.getResources().getDimension(textSize));
        }
        // Only the two running states start the countdown, using the time parsed from secTimeTo.
        if(secState21==2 || secState21==3) {
            setCountdown(diffMillis);
        }
    }

    /**
     * The listener is attached again on each call. A listener set after this bind therefore takes
     * effect only from the next bind in a running state.
     */
    private void setCountdown(long diffMillis) {
        try {
            countdownView.setTimeColor(R.color.white);
            countdownView.setBgColor(0xffde1414);
            countdownView.setTargetMillis(diffMillis);

            countdownView.setOnTimerFinishListener(timerFinishListener);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }

    /**
     * Must be called before bind for the listener to be attached during that bind.
     */
    public void setTimerFinishListener(CountdownView.TimerFinishListener timerFinishListener) {
        this.timerFinishListener = timerFinishListener;
    }
}
