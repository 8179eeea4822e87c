/*
 * Handles the first bbs menu overlay: a view click reports dismissal, while the other click builds
 * and shows a second overlay with cutouts over the add-category and writer anchors. The center
 * values come from GuideHelper.showBbsMenuGuide. The helper's activity and spacing are read here,
 * so the helper's activity is cleared only after this second overlay is shown.
 */
package com.evvifen.student.views;

import android.view.View;

import com.evvifen.student.R;

class BbsMenuGuideListener implements GuideOverlay.Listener {

    final GuideHelper helper;
    final GuideHelper.GuideCallback callback;
    final View anchorView, secondAnchorView;
    final int centerX, centerY;

    BbsMenuGuideListener(GuideHelper helper, GuideHelper.GuideCallback callback, View anchorView, View secondAnchorView, int centerX, int centerY) {
        this.helper = helper;
        this.callback = callback;
        this.anchorView = anchorView;
        this.secondAnchorView = secondAnchorView;
        this.centerX = centerX;
        this.centerY = centerY;
    }

    @Override
    public void onViewClick(View view) {
        helper.callDismiss(callback);
    }

    @Override
    public void onClick(View view) {
        GuideOverlay.Builder builder = new GuideOverlay.Builder(2);
        int[] itemLocation = new int[2];
        // Window coordinates land as x at index 0 and y at index 1; the first tip sits four anchor
        // widths left of the anchor and one spacing below its bottom.
        anchorView.getLocationInWindow(itemLocation);
        builder.setImageRes(0, R.drawable.user_guide_home_focus_bg)
                .setCutoutMargin(0, itemLocation[0], itemLocation[1])
                .setCutoutSize(0, anchorView.getWidth(), anchorView.getHeight())
                .setTipImageRes(0, R.drawable.user_guide_addcate_focus_line)
                .setTipMargin(0, itemLocation[0] - anchorView.getWidth() * 4, itemLocation[1] + anchorView.getHeight() + helper.spacing);

        // A fresh array takes the second anchor's position; its tip starts two spacings right of
        // the anchor's middle and two heights plus two spacings above its top.
        itemLocation = new int[2];
        secondAnchorView.getLocationInWindow(itemLocation);
        builder.setImageRes(1, R.drawable.user_guide_home_focus_bg)
                .setCutoutMargin(1, itemLocation[0], itemLocation[1])
                .setCutoutSize(1, secondAnchorView.getWidth(), secondAnchorView.getHeight())
                .setTipImageRes(1, R.drawable.user_guide_writer_focus_line)
                .setTipMargin(1, itemLocation[0] + secondAnchorView.getWidth() / 2 + helper.spacing * 2,
                              itemLocation[1] - secondAnchorView.getHeight() * 2 - helper.spacing * 2);
        // centerY holds a third of the screen height, so the button lands at mid-width and two
        // thirds of the way down.
        builder.setLastViewImage(R.drawable.user_guide_known_button)
                .setLastViewPosition(centerX, centerY * 2);
        GuideOverlay overlay = builder.build();
        overlay.show(helper.activity, new BbsMenuFollowUpListener(this), anchorView, secondAnchorView);
        helper.clearActivity();
    }
}
