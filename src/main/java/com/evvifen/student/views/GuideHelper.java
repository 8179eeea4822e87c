/*
 * Shows guide overlays that highlight a view of an activity with a cutout, a tip image beside it
 * and a confirm button. Each show method reads the target's window position, places every piece
 * relative to it, and hands the overlay a listener that forwards clicks to the caller's
 * GuideCallback. The home and user-center guides clear the activity right after showing. The bbs
 * menu guide leaves it for its listener, which clears it after showing a follow-up overlay.
 */
package com.evvifen.student.views;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.View;

import com.evvifen.student.R;

public class GuideHelper {

    /**
     * Null once clearActivity has run.
     */
    Activity activity;

    /**
     * Five dp in pixels, the gap between a target and its tip.
     */
    int spacing;

    public GuideHelper(Activity activity) {
        this.activity = activity;
        spacing = activity.getResources().getDimensionPixelSize(R.dimen.dip_5);
    }

    public void showHomeGuide(View v, GuideCallback callback) {
        // A null view shows nothing and never reaches the callback.
        if (v == null) {
            return;
        }
        GuideOverlay.Builder builder = new GuideOverlay.Builder(1);
        int[] itemLocation = new int[2];
        v.getLocationInWindow(itemLocation);
        // E.g. a 100x50 view at (40, 600) with spacing 10 puts the tip at (100, 490) and the
        // button at (190, 550).
        builder.setImageRes(0, R.drawable.user_guide_home_focus_bg)
                .setCutoutMargin(0, itemLocation[0], itemLocation[1])
                .setCutoutSize(0, v.getWidth(), v.getHeight())
                .setTipImageRes(0, R.drawable.user_guide_home_focus_line)
                .setTipMargin(0, itemLocation[0] + v.getWidth() / 2 + spacing, itemLocation[1] - v.getHeight() * 2 - spacing)
                .setLastViewImage(R.drawable.user_guide_known_button)
                .setLastViewPosition(itemLocation[0] + v.getHeight() * 3, itemLocation[1] - v.getHeight());
        GuideOverlay overlay = builder.build();
        overlay.show(activity, new HomeGuideListener(this, callback), v);
        clearActivity();
    }

    public void showBbsMenuGuide(View menuView, View addCategoryView, View writerView, GuideCallback callback) {
        // Only the menu view is checked; the other two views are measured later by the listener
        // and must be non-null by then.
        if (menuView == null) {
            return;
        }
        GuideOverlay.Builder builder = new GuideOverlay.Builder(2);
        int[] itemLocation = new int[2];
        menuView.getLocationInWindow(itemLocation);
        builder.setImageRes(0, R.drawable.user_guide_bbs_menu_focus_bg)
                .setCutoutMargin(0, itemLocation[0], itemLocation[1])
                .setCutoutSize(0, menuView.getWidth(), menuView.getHeight())
                .setTipImageRes(0, R.drawable.user_guide_bbs_menu_focus_line)
                .setTipMargin(0, itemLocation[0] + menuView.getWidth(), itemLocation[1] + menuView.getHeight());

        // The button sits at half the screen width and a third of the screen height below the
        // menu's top; both values go to the listener for the follow-up's button.
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        int tipX = metrics.widthPixels / 2;
        int tipY = metrics.heightPixels / 3;
        builder.setLastViewImage(R.drawable.user_guide_known_button)
                .setLastViewPosition(tipX, itemLocation[1] + tipY);
        GuideOverlay overlay = builder.build();
        // the follow-up guide points at the add-category and writer views
        overlay.show(activity, new BbsMenuGuideListener(this, callback, addCategoryView, writerView, tipX, tipY), menuView);
    }


    public void showUcenterGuide(View v, GuideCallback callback) {
        if (v == null) {
            return;
        }
        GuideOverlay.Builder builder = new GuideOverlay.Builder(1);
        int[] itemLocation = new int[2];
        v.getLocationInWindow(itemLocation);
        // The tip starts at the view's center, and the button sits two widths right of and four
        // heights below its top-left corner.
        builder.setImageRes(0, R.drawable.user_guide_home_focus_bg)
                .setCutoutMargin(0, itemLocation[0], itemLocation[1])
                .setCutoutSize(0, v.getWidth(), v.getHeight())
                .setTipImageRes(0, R.drawable.user_guide_ucenter_focus_line)
                .setTipMargin(0, itemLocation[0] + v.getWidth() / 2, itemLocation[1] + v.getHeight() / 2)
                .setLastViewImage(R.drawable.user_guide_known_button)
                .setLastViewPosition(itemLocation[0] + v.getWidth() * 2, itemLocation[1] + v.getHeight() * 4);
        GuideOverlay overlay = builder.build();
        overlay.show(activity, new UcenterGuideListener(this, callback), v);
        clearActivity();
    }


    /**
     * Null-safe dismissal hook used by every guide listener.
     */
    final void callDismiss(GuideCallback callback) {
        if (callback != null) {
            callback.onDismiss();
        }
    }

    final void clearActivity() {
        activity = null;
    }

    /**
     * Listeners send onDismiss from onViewClick and onConfirm from onClick; the user-center
     * listener sends both from onClick.
     */
    public interface GuideCallback {
        void onConfirm();

        void onDismiss();
    }

}
