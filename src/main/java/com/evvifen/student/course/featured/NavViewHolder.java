/*
 * Header row of the featured list with four navigation buttons, all handled by one click method.
 * The VIP and free buttons open the course list with different type arguments, but only when the
 * context is MainActivity. The lecturer button opens the lecturer list from any context. The gift
 * button opens the prize page for signed-in users and sign-in for everyone else. Each action logs
 * an analytics event built from a navigation category and its own action code.
 */
package com.evvifen.student.course.featured;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.evvifen.student.R;
import com.evvifen.student.foundation.GiftWebNavigator;
import com.evvifen.student.foundation.activities.MainActivity;
import com.evvifen.student.lecturer.LecturerListActivity;
import com.evvifen.student.personal.account.SignInActivity;
import com.evvifen.student.utils.Constant;
import com.evvifen.student.utils.EventUtils;
import com.evvifen.student.utils.IntentNavigator;
import com.umeng.analytics.MobclickAgent;

/**
 * 精选-头部导航按钮
 */
class NavViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    private final Context context;

    NavViewHolder(View navView, Context context) {
        super(navView);
        this.context = context;
        navView.findViewById(R.id.featured_rl_nav_vip).setOnClickListener(this);
        navView.findViewById(R.id.featured_rl_nav_gift).setOnClickListener(this);
        navView.findViewById(R.id.featured_rl_nav_lecture).setOnClickListener(this);
        navView.findViewById(R.id.featured_rl_nav_free).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.featured_rl_nav_vip:
                openVipPage();
                break;
            case R.id.featured_rl_nav_gift:
                openGiftPage();
                break;
            case R.id.featured_rl_nav_lecture:
                MobclickAgent.onEvent(context,
                        EventUtils.concatChars(Constant.PaddingChars.navCategory, Constant.PaddingChars.lectureAction));
                // Unlike the VIP and free buttons, this one logs and opens its page from any
                // context.
                context.startActivity(new Intent(context, LecturerListActivity.class));
                break;
            case R.id.featured_rl_nav_free:
                openFreePage();
                break;
            default:
                break;
        }
    }

    private void openVipPage() {
        // Outside MainActivity the tap is ignored, and the event is not logged either.
        if (context instanceof MainActivity) {
            MobclickAgent.onEvent(context,
                    EventUtils.concatChars(Constant.PaddingChars.navCategory, Constant.PaddingChars.vipAction));
            // Differs from openFreePage only in the last argument: 2 here, 1 there.
            IntentNavigator.startAllCourse(context, 0, null, 0, null, 2);
        }
    }

    private void openFreePage() {
        if (context instanceof MainActivity) {
            MobclickAgent.onEvent(context,
                    EventUtils.concatChars(Constant.PaddingChars.navCategory, Constant.PaddingChars.freeAction));
            IntentNavigator.startAllCourse(context, 0, null, 0, null, 1);
        }
    }

    private void openGiftPage() {
        MobclickAgent.onEvent(context,
                EventUtils.concatChars(Constant.PaddingChars.navCategory, Constant.PaddingChars.giftAction));
        // Signed-in users go straight to the prize page. Others reach sign-in with
        // login_params_key set to login_params_gift. The event is logged in both cases.
        if (Constant.isLogin()) {
            new GiftWebNavigator().openPrizePage(context, false);
        } else {
            Intent intent = new Intent(context, SignInActivity.class);
            intent.putExtra("login_params_key", "login_params_gift");
            context.startActivity(intent);
        }
    }
}
