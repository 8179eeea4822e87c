package com.evvifen.student.views.customitem;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.support.annotation.ColorRes;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.evvifen.student.R;
import com.evvifen.student.utils.ui.ToastUtils;
import com.evvifen.student.views.CircleImageView;

/**
 * 讲师信息Item
 */
public class LecturerItemView extends RelativeLayout {

    private CircleImageView avatar;
    private ImageView levelIcon;
    private TextView nameText;
    private TextView descText;
    private TextView rateText;
    private View arrowView;
    private View bottomView;
    /**
     * These values 1–5 are the switch cases in setLecturerLevel; any other number shows the
     * certificated icon.
     */
    public static final int LEVEL_CERTIFICATED = 1;
    public static final int LEVEL_INTERMEDIATE = 2;
    public static final int LEVEL_ADVANCED = 3;
    public static final int LEVEL_SUPERFINE = 4;
    public static final int LEVEL_GOLD = 5;
    private TextView studentCountText;
    private TextView courseCountText;
    private ImageView squareLevelIcon;

    public LecturerItemView(final Context context) {
        super(context);
        init(null, 0);
    }

    public LecturerItemView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        init(attrs, 0);
    }

    public LecturerItemView(final Context context, final AttributeSet attrs,
                            final int defStyle) {
        super(context, attrs, defStyle);
        init(attrs, defStyle);
    }

    private void init(final AttributeSet attrs, final int defStyle) {
        // inflate with attachToRoot true returns the root, which is this view, so the
        // RelativeLayout cast holds. None of this binding is inside a try, so any exception here
        // reaches the constructor's caller.
        RelativeLayout relativeLayout = (RelativeLayout) LayoutInflater.from(getContext())
                .inflate(R.layout.lecturer_custom_item_rl, this, true);
        avatar = (CircleImageView) relativeLayout.findViewById(R.id.lecturer_custom_item_iv);
        levelIcon = (ImageView) relativeLayout.findViewById(R.id.lecturer_custom_item_level_iv);
        squareLevelIcon = (ImageView) relativeLayout.findViewById(R.id.lecturer_custom_item_level_2_iv);
        nameText = (TextView) relativeLayout.findViewById(R.id.lecturer_custom_item_name);
        descText = (TextView) relativeLayout.findViewById(R.id.lecturer_custom_item_description);
        rateText = (TextView) relativeLayout.findViewById(R.id.lecturer_custom_item_rate);
        arrowView = relativeLayout.findViewById(R.id.lecturer_custom_item_arrow);
        bottomView = relativeLayout.findViewById(R.id.lecturer_custom_item_bottom);
        studentCountText = (TextView) relativeLayout.findViewById(R.id.lecturer_custom_item_student_count);
        courseCountText = (TextView) relativeLayout.findViewById(R.id.lecturer_custom_item_course_count);

        TypedArray array = null;

        try {
            // Load attributes
            array = getContext().obtainStyledAttributes(
                    attrs, R.styleable.LecturerItemView, defStyle, 0);
            // Index 4 is the name, 1 the description and 2 the level; the level defaults to 1,
            // LEVEL_CERTIFICATED.
            String name = array.getString(4);
            String desc = array.getString(1);
            int level = array.getInteger(2, 1);
            // Name and description are set only when present, because both setters take a non-null
            // String.
            if (name != null) {
                setLecturerName(name);
            }
            if (desc != null) {
                setLecturerDesc(desc);
            }
            // Always applied, so a view with no level attribute shows the round certificated icon.
            setLecturerLevel(level);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (array != null) {
                array.recycle();
            }
        }

    }

    public void setLecturerIv(@DrawableRes int resId) {
        avatar.setImageResource(resId);
    }

    /**
     * 设置讲师等级Icon
     *
     * @param currentLevel 讲师等级名称
     * @param square       是否使用square样式的icon
     */
    public void setLevelIcon(@NonNull String currentLevel, boolean square) {
        int levelIconRes;
        // Only the icon of the chosen style is visible; the other becomes INVISIBLE, so both keep
        // their layout space.
        if (square) {
            squareLevelIcon.setVisibility(View.VISIBLE);
            levelIcon.setVisibility(View.INVISIBLE);
        } else {
            squareLevelIcon.setVisibility(View.INVISIBLE);
            levelIcon.setVisibility(View.VISIBLE);
        }
        // Level names are read from string resources on each call and matched with exact equals.
        // This means currentLevel must match the resource text as it is for the current
        // configuration.
        Resources resources = getContext().getResources();
        String levelCertificated = resources.getString(R.string.lecturer_level_certificated);
        String levelIntermediate = resources.getString(R.string.lecturer_level_intermediate);
        String levelAdvanced = resources.getString(R.string.lecturer_level_advanced);
        String levelSuperfine = resources.getString(R.string.lecturer_level_superfine);
        String levelGold = resources.getString(R.string.lecturer_level_gold);
        // equals is called on the resource string, so a null currentLevel falls through to the
        // default instead of throwing.
        if (levelCertificated.equals(currentLevel)) {
            levelIconRes = square ? R.drawable.ic_certificated_lecturer_square_15dp :
                    R.drawable.ic_certificated_lecturer_15dp;
        } else if (levelIntermediate.equals(currentLevel)) {
            levelIconRes = square ? R.drawable.ic_intermediate_lecturer_square_15dp :
                    R.drawable.ic_intermediate_lecturer_15dp;
        } else if (levelAdvanced.equals(currentLevel)) {
            levelIconRes = square ? R.drawable.ic_advanced_lecturer_square_15dp :
                    R.drawable.ic_advanced_lecturer_15dp;
        } else if (levelSuperfine.equals(currentLevel)) {
            levelIconRes = square ? R.drawable.ic_superfine_lecturer_square_15dp :
                    R.drawable.ic_superfine_lecturer_15dp;
        } else if (levelGold.equals(currentLevel)) {
            levelIconRes = square ? R.drawable.ic_gold_lecturer_square_15dp :
                    R.drawable.ic_gold_lecturer_15dp;
        } else {
            // Any unmatched name gets the certificated drawable in the chosen style.
            levelIconRes = square ? R.drawable.ic_certificated_lecturer_square_15dp :
                    R.drawable.ic_certificated_lecturer_15dp;
        }
        (square ? squareLevelIcon : levelIcon).setImageResource(levelIconRes);
    }

    public void loadAvatar(@NonNull Context context, @NonNull String url) {
        try {
            // The placeholder shows while loading, dontAnimate turns off the transition, and
            // override decodes the image at 120×120 pixels.
            RequestOptions requestOptions = new RequestOptions().
                    placeholder(R.drawable.icon_default_head).dontAnimate()
                    .override(120, 120);
            // An empty url starts no request, so the avatar keeps what it showed before.
            if (!TextUtils.isEmpty(url)) {
                Glide.with(context).load(url).apply(requestOptions).into(avatar);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Exceptions here are dropped without printing.
     */
    public void setLecturerName(@NonNull String name) {
        try {
            nameText.setText(name);
        } catch (Exception e) {

        }
    }

    public void setLecturerNameVisibility(boolean visibility) {
        nameText.setVisibility(visibility ? View.VISIBLE : View.GONE);
    }

    public void setLecturerNameTextSize(float sizeValue) {
        // The size is in raw pixels, so 36f means 36 px, not 36 sp.
        nameText.setTextSize(TypedValue.COMPLEX_UNIT_PX, sizeValue);
    }

    public void setLecturerDescTextSize(float sizeValue) {
        descText.setTextSize(TypedValue.COMPLEX_UNIT_PX, sizeValue);
    }

    public void setLecturerDescColor(@ColorRes int colorResId) {
        // Turns the color resource into a color value before applying it.
        descText.setTextColor(getContext().getResources().getColor(colorResId));
    }

    /**
     * If ToastUtils.formatText throws, the unformatted text is shown instead.
     */
    public void setLecturerDesc(@NonNull String desc) {
        try {
            descText.setText(ToastUtils.formatText(desc));
        } catch (Exception e) {
            descText.setText(desc);
        }
    }

    /**
     * "85" becomes "85%", which fills the resource format; a null rate hides the label with GONE.
     */
    public void setLecturerRate(String rate) {
        if (rate != null) {
            rateText.setVisibility(View.VISIBLE);
            rateText.setText(String.format(getContext().getString(R.string.lecturer_header_rate_text_str), rate + "%"));
        } else {
            rateText.setVisibility(View.GONE);
        }
    }

    public void setArrowVisibility(boolean visibility) {
        if (visibility) {
            arrowView.setVisibility(VISIBLE);
        } else {
            arrowView.setVisibility(GONE);
        }
    }

    /**
     * Sets only the round icon and does not change which icon is visible, unlike setLevelIcon.
     */
    public void setLecturerLevel(int level) {
        switch (level) {
            case LEVEL_CERTIFICATED:
                levelIcon.setImageResource(R.drawable.ic_certificated_lecturer_15dp);
                break;
            case LEVEL_INTERMEDIATE:
                levelIcon.setImageResource(R.drawable.ic_intermediate_lecturer_15dp);
                break;
            case LEVEL_ADVANCED:
                levelIcon.setImageResource(R.drawable.ic_advanced_lecturer_15dp);
                break;
            case LEVEL_SUPERFINE:
                levelIcon.setImageResource(R.drawable.ic_superfine_lecturer_15dp);
                break;
            case LEVEL_GOLD:
                levelIcon.setImageResource(R.drawable.ic_gold_lecturer_15dp);
                break;
            default:
                levelIcon.setImageResource(R.drawable.ic_certificated_lecturer_15dp);
                break;
        }
    }

    public void setBottomViewShow(boolean isShow) {
        bottomView.setVisibility(isShow ? VISIBLE : GONE);
    }

    /**
     * A null or empty count is shown as "0" in the resource format.
     */
    public void setStudentCount(String studentCount) {
        if (TextUtils.isEmpty(studentCount)) {
            studentCount = "0";
        }
        studentCountText.setText(String.format(getResources()
                .getString(R.string.lecturer_item_student_count_format), studentCount));
    }

    /**
     * A null or empty count falls back to "0" in the same way as the student count.
     */
    public void setCourseCount(String courseCount) {
        if (TextUtils.isEmpty(courseCount)) {
            courseCount = "0";
        }
        courseCountText.setText(String.format(getResources()
                .getString(R.string.lecturer_item_course_count_format), courseCount));
    }
}
