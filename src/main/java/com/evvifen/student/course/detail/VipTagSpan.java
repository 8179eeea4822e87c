package com.evvifen.student.course.detail;

import android.content.Context;
import android.support.annotation.DrawableRes;
import android.text.style.ImageSpan;

/**
 * VIP badge drawn over the first character of the course title.
 */
class VipTagSpan extends ImageSpan {

    VipTagSpan(CourseIntroFragment fragment, Context context, @DrawableRes int drawableRes) {
        super(context, drawableRes, ImageSpan.ALIGN_BASELINE);
    }
}
