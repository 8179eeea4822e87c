/*
 * Click handler that rearranges views while the activity's effectDialog is open. It calls hide
 * with the first two views and the animate flag, shows the second view again, then hides the
 * third.
 */
package com.evvifen.student.foundation.activities;

import android.view.View;

import com.evvifen.student.personal.CouponLearnCodeActivity;

class PanelToggleClickListener implements View.OnClickListener {
    final BaseCompatActivity activity;
    final View firstView;
    final View secondView;
    final boolean animate;
    final View thirdView;

    PanelToggleClickListener(BaseCompatActivity activity, View firstView, View secondView, boolean animate, View thirdView) {
        this.activity = activity;
        this.firstView = firstView;
        this.secondView = secondView;
        this.animate = animate;
        this.thirdView = thirdView;
    }

    @Override
    public void onClick(View v) {
        try {
            // Nothing happens when the dialog has not been created or is not showing.
            if (null != ((BaseCompatActivity) activity).effectDialog && ((BaseCompatActivity) activity).effectDialog.isShowing()) {
                ((BaseCompatActivity) activity).hide(firstView, secondView, animate);
                ((BaseCompatActivity) activity).show(secondView, true);
                ((BaseCompatActivity) activity).hide(thirdView);
            }
        } catch (Exception e) {
            // If any step throws, the handler opens CouponLearnCodeActivity with argument 1 and
            // cancels the dialog.
            CouponLearnCodeActivity.start(activity, 1);
            ((BaseCompatActivity) activity).effectDialog.cancel();
            e.printStackTrace();
        }
    }
}
