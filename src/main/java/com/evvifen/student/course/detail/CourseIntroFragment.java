/*
 * Shows one course's introduction: a title with an optional VIP badge, rating, period, student
 * count, price or a buy-disabled notice, privilege badges, a seckill section with countdown,
 * target audience, aims, description and a lecturer card. Below these sits a two-tab pager of
 * related packages and suggested courses. newInstance stores the course id in the arguments,
 * onCreate reads it back, and onViewCreated looks up every view and builds the pager.
 * showCourseDesc then binds everything from one CourseDesc and keeps it for click handling and the
 * privilege popup. setPagerHeight may be called before or after the view exists, because the
 * height is stored and reapplied.
 */
package com.evvifen.student.course.detail;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RatingBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.evvifen.student.BaseFragment;
import com.evvifen.student.CtoApplication;
import com.evvifen.student.R;
import com.evvifen.student.course.course_list.SuggestCourseFragment;
import com.evvifen.student.course_package.PackageListFragment;
import com.evvifen.student.foundation.FragmentVpAdapter;
import com.evvifen.student.utils.IntentNavigator;
import com.evvifen.student.utils.ui.UiUtils;
import com.evvifen.student.views.CountdownView;
import com.evvifen.student.views.CourseDetailNestedScrollView;
import com.evvifen.student.views.CourseDetailReferView;
import com.evvifen.student.views.customitem.LecturerItemView;
import com.evvifen.student.views.tab.CustomTabLayout;
import com.evvifen.student.views.text.ExpandableTextView;
import com.google.android.flexbox.FlexboxLayout;

import java.util.List;

public class CourseIntroFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Arguments key under which newInstance stores the course id and onCreate reads it back.
     */
    private static final String COURSE_ID_KEY = "course_id_key";
    private TextView titleTextView;
    private RatingBar ratingBar;
    private TextView levelTextView;
    private TextView currentPriceTextView;
    private TextView oldPriceTextView;
    private TextView periodTextView;
    private TextView studentCountTextView;
    private View buyDisableView;
    private View privilegeSpace;
    /**
     * Set by showCourseDesc. onClick and initPopupWindow dereference it, so they need
     * showCourseDesc to have run first.
     */
    private CourseDesc courseDesc;
    /**
     * Built lazily by initPopupWindow on the first privilege click and reused afterwards.
     */
    private com.evvifen.student.views.popup.PrivilegePopup privilegePopup;

    CourseDetailReferView referViewPager;
    private TextView aimsTextView;
    private TextView targetAudienceTextView;
    private View targetAudienceRoot;
    private ExpandableTextView descTextView;
    private LecturerItemView lecturerItem;
    private View lecturerAboveSpace;

    private FlexboxLayout privilegeFlexbox;
    private FlexboxLayout saleTagLayout;

    private View seckillSection;
    private TextView seckillPriceTextView;
    private TextView seckillNumTextView;
    private TextView seckillStateTextView;
    private CountdownView seckillCountdown;

    private PackageListFragment packageFragment;
    private SuggestCourseFragment suggestFragment;
    /**
     * Handed to the countdown each time setCountdownTarget runs, so it must be set before
     * showCourseDesc for that binding to use it.
     */
    private CountdownView.TimerFinishListener countdownFinishListener;

    private String courseId;
    /**
     * Remembered pager height, so a height given before the view exists can still be applied in
     * onViewCreated.
     */
    private int viewPagerHeight;
    /**
     * Holds the description's expand state; the text view receives it together with position 0.
     */
    private final SparseBooleanArray expandStates = new SparseBooleanArray();
    private CourseDetailNestedScrollView nestedScrollView;

    /**
     * The course id goes into the arguments bundle so the framework can restore it when it
     * recreates the fragment.
     */
    public static CourseIntroFragment newInstance(String courseId) {
        Bundle args = new Bundle();
        CourseIntroFragment fragment = new CourseIntroFragment();
        args.putString(COURSE_ID_KEY, courseId);
        fragment.setArguments(args);
        return fragment;
    }
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, courseId stays null until showCourseDesc sets it.
        if (getArguments() != null) {
            courseId = getArguments().getString(COURSE_ID_KEY);
        }
    }

    @Override
    public CharSequence getTitle() {
        // Resolved through the application instance, so it works whether or not the fragment is
        // attached.
        return CtoApplication.getInstance().getString(R.string.course_comments_title);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.course_intro_fragment_layout, container, false);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The root is made focusable in touch mode only when the fragment is shown and its view
        // already exists. Hiding the fragment leaves focusability unchanged.
        if (isVisibleToUser) {
            if (getView() != null) {
                getView().setFocusableInTouchMode(true);
                getView().setFocusable(true);
            }
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        titleTextView = view.findViewById(R.id.course_detail_intro_header_tv);
        ratingBar = view.findViewById(R.id.course_score_rating);
        levelTextView = view.findViewById(R.id.course_level_tv);
        periodTextView = view.findViewById(R.id.course_period_tv);
        studentCountTextView = view.findViewById(R.id.course_student_count_tv);
        currentPriceTextView = view.findViewById(R.id.course_current_price_tv);
        oldPriceTextView = view.findViewById(R.id.course_old_price_tv);
        // Strike-through is set on the paint once here, so every later old-price text is drawn
        // crossed out.
        oldPriceTextView.getPaint().setStrikeThruText(true);
        saleTagLayout = view.findViewById(R.id.course_item_sale_tag);

        buyDisableView = view.findViewById(R.id.course_buy_disable);

        privilegeFlexbox = view.findViewById(R.id.course_privilege_flexbox);
        // The privilege strip, the lecturer item and the seckill section all route their clicks to
        // onClick, which switches on the view id.
        privilegeFlexbox.setOnClickListener(this);
        privilegeSpace = view.findViewById(R.id.course_detail_intro_privilege_space);

        aimsTextView = view.findViewById(R.id.aims_text_view);
        targetAudienceRoot = view.findViewById(R.id.course_targetAudience_root);
        targetAudienceTextView = view.findViewById(R.id.course_targetAudience);
        descTextView = view.findViewById(R.id.expand_text_view);
//------------讲师------------------
        lecturerAboveSpace = view.findViewById(R.id.course_detail_intro_lec_above_space);
        lecturerItem = view.findViewById(R.id.lecturer_custom_item);
        lecturerItem.setOnClickListener(this);
//------------讲师------------------
//-----------秒杀------------------
        seckillSection = view.findViewById(R.id.course_detail_intro_sec);
        seckillSection.setOnClickListener(this);
        seckillPriceTextView = view.findViewById(R.id.course_detail_seckill_price);
        seckillNumTextView = view.findViewById(R.id.course_detail_seckill_num);
        seckillStateTextView = view.findViewById(R.id.course_sec_state_tv);
        seckillCountdown = view.findViewById(R.id.course_detail_seckill_countdown);
//-----------秒杀------------------

//-------课程、课件包------------

        CustomTabLayout tabLayout = view.findViewById(R.id.course_intro_tab);
        referViewPager = view.findViewById(R.id.course_intro_vp);
        // The child fragment manager ties the two pager pages to this fragment's lifecycle.
        FragmentVpAdapter adapter = new FragmentVpAdapter(getChildFragmentManager());
        //推荐课件包
        packageFragment = new PackageListFragment();
        packageFragment.setEmptyResources(0, R.string.reference_package_empty);
        packageFragment.setPullDownEnabled(false);
        packageFragment.setFilterType(PackageListFragment.TYPE_COURSE);
        adapter.addFragment(packageFragment, getString(R.string.reference_package_text));

        //相关推荐课程
        suggestFragment = SuggestCourseFragment.newInstance(courseId);
        adapter.addFragment(suggestFragment, getString(R.string.reference_course));

        referViewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(referViewPager);
//-------课程、课件包------------
        if (viewPagerHeight > 0) {
            applyPagerHeight(viewPagerHeight);
        }
        // One Rect instance is shared by both checkers.
        Rect rect = new Rect();
        referViewPager.setOnChildScrollEnableListener(new TabHiddenChecker(this, tabLayout, rect));
        // The layout root must be a CourseDetailNestedScrollView, otherwise this cast throws
        // ClassCastException.
        nestedScrollView = (CourseDetailNestedScrollView) getView();
        nestedScrollView.setOnChildScrollEnableListener(new NestedTabHiddenChecker(this, tabLayout, rect));
    }

    /**
     * Does nothing before the view is created.
     */
    public void scrollToTop() {
        if (nestedScrollView != null) {
           nestedScrollView.scrollTo(0, 0);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.course_privilege_flexbox:
                // The popup is built once. Before it is shown, playback in the host is paused and
                // portrait orientation is requested. The host must be a CoursePlayActivity for
                // that cast to succeed.
                initPopupWindow();
                if (getActivity() != null) {
                    ((CoursePlayActivity)getActivity()).pausePlayback();
                    getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
                privilegePopup.show(getView());
                break;
            case R.id.lecturer_custom_item:
                // The lecturer id string is parsed as an int, so a non-numeric id throws
                // NumberFormatException here.
                IntentNavigator.startLecturerDetail((Context) getActivity(), Integer.parseInt(courseDesc.getLecturerInfo().getLecId()), true);
				break;
            case R.id.course_detail_intro_sec:
                IntentNavigator.startSeckill((Context) getActivity(), courseDesc.getId());
				break;
        }
    }

    /**
     * Binds every section from one CourseDesc and replaces courseId with the description's id. It
     * must run after onViewCreated, because it writes to the views and child fragments created
     * there.
     */
    public void showCourseDesc(CourseDesc courseDesc) {
        this.courseDesc = courseDesc;
        this.courseId = courseDesc.getId();
        if (courseDesc.isVip()) {
            // A leading space is added, and VipTagSpan covers only that character (range 0 to 1),
            // so the VIP badge is drawn before the name.
            SpannableStringBuilder span = new SpannableStringBuilder();
            span.append(" ").append(courseDesc.getName());
            span.setSpan(new VipTagSpan(this, getContext(), R.drawable.ic_vip_rectangle_25dp), 0, 1, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            titleTextView.setText(span);
        }else {
            titleTextView.setText(courseDesc.getName());
        }
        showScore(courseDesc.getScore());
        setPeriodText(courseDesc.getPeriod());
        bindStudyNums(courseDesc);
        // The seckill block shows only when the flag is the string "1". It runs before the price
        // block below, which writes the same price views afterwards.
        String isSec = courseDesc.getIsSecCourse();
        bindSeckill("1".equals(isSec));
        // When buying is disabled, the price, sale tags and old price are hidden and the disabled
        // notice shows instead. Otherwise the notice is hidden and the prices are bound.
        if (courseDesc.getBuyDisable()) {
            currentPriceTextView.setVisibility(View.GONE);
            saleTagLayout.setVisibility(View.GONE);
            oldPriceTextView.setVisibility(View.GONE);
            buyDisableView.setVisibility(View.VISIBLE);
        }else {
            buyDisableView.setVisibility(View.GONE);
            bindPrice(courseDesc);
            UiUtils.bindSaleTags(getContext(), saleTagLayout, courseDesc.getSaleTag());
        }
        bindPrivileges();
        LecturerInfo lecturerInfo = courseDesc.getLecturerInfo();
        bindTargetAudience(lecturerInfo);
        // Empty teaching aims show the literal fallback text instead of a blank line.
        aimsTextView.setText(TextUtils.isEmpty(lecturerInfo.getTeachingAims())?"无":lecturerInfo.getTeachingAims());
        String courseDes = courseDesc.getDesc();
        descTextView.setText(courseDes, expandStates, 0);
        bindLecturer(courseDesc);

        // The child pages are refreshed with this course's id and lecturer id. getLecturerInfo
        // must be non-null here, because it is read without a check.
        packageFragment.setFilterKey(courseDesc.getId());
        packageFragment.setLecturerId(courseDesc.getLecturerInfo().getLecId());
        packageFragment.refreshData(true);
        suggestFragment.setLecId(courseDesc.getLecturerInfo().getLecId());
        suggestFragment.setCourseId(this.courseId);
        suggestFragment.initData();
        // Jumps back to the first tab, without animation, on every rebind.
        referViewPager.setCurrentItem(0, false);
    }

    /**
     * Hides the whole target-audience row when the text is null or empty.
     */
    private void bindTargetAudience(LecturerInfo lecturerInfo) {
        String targetAudience = lecturerInfo.getTargetAudience();
        if (TextUtils.isEmpty(targetAudience)) {
            targetAudienceRoot.setVisibility(View.GONE);
        }else {
            targetAudienceRoot.setVisibility(View.VISIBLE);
            targetAudienceTextView.setText(targetAudience);
        }
    }

    /**
     * Shows the lecturer card only when isLecturer is "1". Any exception, such as missing lecturer
     * info, is printed and leaves the card as it was.
     */
    private void bindLecturer(CourseDesc courseDesc) {
        try {
            LecturerInfo lecInfoEntity = courseDesc.getLecturerInfo();
            if("1".equals(lecInfoEntity.getIsLecturer())) {
                lecturerAboveSpace.setVisibility(View.VISIBLE);
                lecturerItem.setVisibility(View.VISIBLE);
                lecturerItem.setLecturerDesc(lecInfoEntity.getDesc());
                lecturerItem.setLecturerNameVisibility(true);
                lecturerItem.setLecturerName(lecInfoEntity.getName());
                lecturerItem.setLecturerNameTextSize(UiUtils.getDimensionPixel(getContext(), R.dimen.compat_sp_16));
                lecturerItem.setLecturerDescTextSize(UiUtils.getDimensionPixel(getContext(), R.dimen.compat_desc_size_14sp));
                lecturerItem.setLecturerDescColor(R.color.secondary_text);
                lecturerItem.loadAvatar(lecturerItem.getContext(), lecInfoEntity.getLecUrl());
                lecturerItem.setLevelIcon(lecInfoEntity.getHonor(), true);
                lecturerItem.setClickable(true);
            }else {
                lecturerItem.setClickable(false);
                lecturerItem.setVisibility(View.GONE);
                lecturerAboveSpace.setVisibility(View.GONE);
            }
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A null or empty count hides the line; otherwise the count is inserted into the format string
     * as text.
     */
    private void bindStudyNums(@NonNull CourseDesc courseDesc) {
        String studyNums = courseDesc.getStudyNums();
        if (TextUtils.isEmpty(studyNums)) {
            studentCountTextView.setVisibility(View.GONE);
        }else {
            studentCountTextView.setVisibility(View.VISIBLE);
            studentCountTextView.setText(String.format(getString(R.string.student_count_format), studyNums));
        }
    }
    /**
     * Example for a non-VIP course with oldPrice "199" and goldCoin "99": the old price shows
     * struck through as formatted 199, and the current price shows as formatted 99 in red. With
     * goldCoin "199" the old price is hidden and the colour stays the primary text colour.
     */
    private void bindPrice(@NonNull CourseDesc courseDesc) {
        String oldPrice = courseDesc.getOldPrice();
        String currentPrice = courseDesc.getGoldCoin();
        // currentPrice must not be null, since equals is called on it; a null oldPrice simply
        // counts as different.
        boolean showOldPrice = !currentPrice.equals(oldPrice);
        int textColor;
        if (showOldPrice) {
            setOldPriceVisible(true);
            setOldPriceText(oldPrice);
            textColor = R.color.price_red_color;
        }else {
            setOldPriceVisible(false);
            textColor = R.color.primary_text;
        }
        boolean isVip = courseDesc.isVip();
        if (isVip) {
            // A VIP course with a non-zero, non-empty price shows that price formatted. Otherwise
            // it shows the server's vipStr, or the default free-for-VIP text, unformatted, keeping
            // the colour chosen above.
            if (!"0".equals(currentPrice) && !TextUtils.isEmpty(currentPrice)) {
                setPriceText(currentPrice, true);
            }else {
                String vipStr = courseDesc.getVipStr();
                String freeForVip = TextUtils.isEmpty(vipStr) ? getString(R.string.free_for_vip) : vipStr;
                setPriceText(freeForVip, false);
            }
        } else {
            // For a non-VIP course, exactly "0" shows the free text and forces red, even when no
            // old price is shown.
            if ("0".equals(currentPrice)) {
                setPriceText(getString(R.string.free), false);
                textColor = R.color.price_red_color;
            }else {
                setPriceText(currentPrice, true);
            }
        }
        currentPriceTextView.setTextColor(getResources().getColor(textColor));
    }

    /**
     * Example: "4.5" shows the bar at 4.5 with the red text 4.5, while "0", a negative value or a
     * non-number all show the not-rated text with the bar hidden. A null score is not caught,
     * because parseFloat throws NullPointerException for it.
     */
    public void showScore(@NonNull String score) {
        try {
            float scoreNums = Float.parseFloat(score);
            if (scoreNums > 0) {
                ratingBar.setVisibility(View.VISIBLE);
                levelTextView.setText(String.valueOf(scoreNums));
                ratingBar.setRating(scoreNums);
                levelTextView.setTextColor(getResources().getColor(R.color.price_red_color));
            }else {
                ratingBar.setVisibility(View.GONE);
                levelTextView.setText(R.string.not_comment);
                levelTextView.setTextColor(getResources().getColor(R.color.secondary_text));
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
            levelTextView.setTextColor(getResources().getColor(R.color.secondary_text));
            levelTextView.setText(R.string.not_comment);
            ratingBar.setVisibility(View.GONE);
        }
    }

    /**
     * With needFormat true the value is wrapped in the price format string; with false it is shown
     * verbatim, as for the free labels.
     */
    private void setPriceText(@NonNull String price, boolean needFormat) {
        String text = needFormat? String.format(currentPriceTextView.getResources()
                .getString(R.string.course_cur_price_format_text), price) : price;
        currentPriceTextView.setText(text);
    }

    private void setOldPriceVisible(boolean visible) {
        oldPriceTextView.setVisibility(visible? View.VISIBLE : View.GONE);
    }

    /**
     * Uses the same format string as the current price.
     */
    private void setOldPriceText(@NonNull String oldPrice) {
        String oldPriceText = String.format(oldPriceTextView.getContext().getResources().getString(R.string.course_cur_price_format_text), oldPrice);
        oldPriceTextView.setText(oldPriceText);
    }

    /**
     * Rebuilds the privilege badges from courseDesc. A single LayoutParams, 25dp high with a 10dp
     * right margin, is reused for every badge.
     */
    private void bindPrivileges() {
        List<CourseDesc.PrivilegeIconEntity> Privileges = courseDesc.getIconPrivilege();
        FlexboxLayout.LayoutParams layoutParams = new FlexboxLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                UiUtils.dp2px(getContext(), 25.0F));
        layoutParams.rightMargin = UiUtils.getDimensionPixel(getContext(), R.dimen.dip_10);

        // Clearing first keeps repeated calls from stacking duplicate badges.
        privilegeFlexbox.removeAllViews();

        if (Privileges != null && Privileges.size() > 0) {
            privilegeFlexbox.setVisibility(View.VISIBLE);
            privilegeSpace.setVisibility(View.VISIBLE);

            // An exception stops the loop, leaving only the badges added before it.
            try {
                int px_14 = getResources().getDimensionPixelOffset(R.dimen.dip_14);
                int px_12 = getResources().getDimensionPixelSize(R.dimen.sp_12);
                int textColor = getResources().getColor(R.color.primary_text);
                for (CourseDesc.PrivilegeIconEntity entity : Privileges) {
                    View item = LayoutInflater.from(getContext()).inflate(R.layout.course_privilege_item, null);
                    ImageView privilegeImg = item.findViewById(R.id.course_privilege_item_iv);
                    ViewGroup.LayoutParams privIvParams = privilegeImg.getLayoutParams();
                    // The icon is forced to a 14dp square whether or not the inflated view already
                    // had layout params.
                    if(privIvParams==null){
                        privIvParams=new LinearLayout.LayoutParams(px_14,px_14);
                    }else {
                        privIvParams.height = px_14;
                        privIvParams.width = px_14;
                    }
                    privilegeImg.setLayoutParams(privIvParams);
                    TextView privilegeText = item.findViewById(R.id.course_privilege_item_tv);
                    // The size is given in pixels because px_12 was already resolved from the
                    // dimension.
                    privilegeText.setTextSize(TypedValue.COMPLEX_UNIT_PX, px_12);
                    privilegeText.setTextColor(textColor);
                    privilegeText.setText(entity.getPrivilege());

                    String imgUrl = entity.getImgUrl();
                    // A missing URL hides the icon; otherwise Glide loads the image into the view,
                    // with a placeholder shown meanwhile.
                    if(TextUtils.isEmpty(imgUrl)){
                        privilegeImg.setVisibility(View.GONE);
                    }else {
                        privilegeImg.setVisibility(View.VISIBLE);
                        Glide.with(getActivity())
                                .load(imgUrl)
                                .apply(new RequestOptions().placeholder(R.drawable.ic_default_privilege_15dp))
                                .into(privilegeImg);
                    }

                    // The badge was inflated with a null parent, so the shared flexbox params
                    // decide its layout.
                    privilegeFlexbox.addView(item, layoutParams);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }else {
            privilegeFlexbox.setVisibility(View.GONE);
            privilegeSpace.setVisibility(View.GONE);
        }
    }

    private void setPeriodText(@NonNull String periodText) {
        periodTextView.setText(periodText);
    }

    /**
     * Fills the seckill section. Any exception, including a secTimeTo that is not a long, is
     * printed and skips the remaining steps, so the state and countdown may stay unbound.
     */
    private void bindSeckill(boolean show) {
        if (show) {
            seckillSection.setVisibility(View.VISIBLE);
            try {
                String state = courseDesc.getSecState();
                // State "-1" shows the old price. Other states show the seckill price, and the
                // text is left unchanged if that price is empty.
                if ("-1".equals(state)) {
                    String oldText = String.format(getString(R.string.course_cur_price_format_text), courseDesc.getOldPrice());
                    seckillPriceTextView.setText(oldText);
                }else {
                    String secPrice = courseDesc.getSecPrice();
                    if (!TextUtils.isEmpty(secPrice)) {
                        String secPriceText = String.format(getString(R.string.seckill_price_format), secPrice);
                        seckillPriceTextView.setText(secPriceText);
                    }
                }
                // The remaining count is written only when it is non-empty.
                String surplusSeckill = courseDesc.getSecNum();
                setSeckillNumText(surplusSeckill);

                // secTimeTo must parse as a long; it becomes the countdown target.
                bindSeckillState(state, Long.parseLong(courseDesc.getSecTimeTo()));
            } catch (Exception e) {
                e.printStackTrace();
            }

        }else {
            seckillSection.setVisibility(View.GONE);
        }
    }

    private void setSeckillNumText(String surplusSeckill) {
        if (!TextUtils.isEmpty(surplusSeckill)) {
            String seckillSurplusNum = String.format(seckillPriceTextView.getResources().getString(R.string.surplus_seckill_format), surplusSeckill);
            seckillNumTextView.setText(seckillSurplusNum);
        }
    }

    /**
     * Maps the numeric state to a label, a price notice and the countdown. A state that does not
     * parse becomes -2, which matches no case, so the texts stay as bindSeckill left them.
     */
    private void bindSeckillState(String state, long endTime) {
        int stateVal = -2;
        try {
            stateVal = Integer.parseInt(state);
        } catch (Exception e) {
            e.printStackTrace();
        }
        switch (stateVal) {
            case -1:
                seckillPriceTextView.setText(R.string.seckill_empty_notice);
                seckillStateTextView.setText(R.string.time_to_end);
                seckillCountdown.setVisibility(View.VISIBLE);
                // Re-applies the current old-price visibility: VISIBLE stays visible and anything
                // else becomes GONE.
                setOldPriceVisible(oldPriceTextView.getVisibility() == View.VISIBLE);
                break;
            // State 1 shows the countdown but sets no new target, because the target step below
            // skips it.
            case 1:
                seckillPriceTextView.setText(R.string.seckill_ending_notice);
                seckillCountdown.setVisibility(View.VISIBLE);
                setOldPriceVisible(oldPriceTextView.getVisibility() == View.VISIBLE);
                break;
            // State 2 overwrites the current price with the seckill price and shows the old price
            // struck through.
            case 2:
                seckillStateTextView.setText(R.string.time_to_end);
                seckillCountdown.setVisibility(View.VISIBLE);
                setOldPriceVisible(true);
                setPriceText(courseDesc.getSecPrice(), true);
                setOldPriceText(courseDesc.getOldPrice());
                break;
            case 3:
                seckillStateTextView.setText(R.string.time_to_start);
                seckillCountdown.setVisibility(View.VISIBLE);
                setOldPriceVisible(oldPriceTextView.getVisibility() == View.VISIBLE);
                break;
        }
        // Only states -1, 2 and 3 get a new countdown target and finish listener.
        if (stateVal == 2 || stateVal == 3 || stateVal == -1) {
            setCountdownTarget(endTime);
        }
    }

    private void setCountdownTarget(long endTime) {
        try {
            seckillCountdown.setTargetMillis(endTime);
            seckillCountdown.setOnTimerFinishListener(countdownFinishListener);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

    }

    /**
     * Built only on the first call, so the popup keeps the privilege list of the CourseDesc
     * present at that time. The host activity must implement PopupWindow.OnDismissListener.
     */
    private void initPopupWindow() {
        if (null == privilegePopup) {
            privilegePopup = new CourseIntroPopupAdapter(this, getContext(), courseDesc.getIconPrivilege(), (PopupWindow.OnDismissListener) getActivity());
        }
    }

    public void setCountdownFinishListener(CountdownView.TimerFinishListener listener) {
        this.countdownFinishListener = listener;
    }

    /**
     * Stores the height and applies it now if the pager exists; otherwise onViewCreated applies it
     * later.
     */
    public void setPagerHeight(int pagerHeight) {
        this.viewPagerHeight = pagerHeight;
        applyPagerHeight(pagerHeight);
    }

    private void applyPagerHeight(int pagerHeight) {
        // Zero or negative heights are ignored, as are calls made before the pager exists.
        if (referViewPager != null && pagerHeight > 0) {
            ViewGroup.LayoutParams layoutParams = referViewPager.getLayoutParams();
            if (layoutParams == null) {
                layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
            // Width is forced to MATCH_PARENT even when existing params are reused.
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.height = pagerHeight;
            referViewPager.setLayoutParams(layoutParams);
        }
    }
}
