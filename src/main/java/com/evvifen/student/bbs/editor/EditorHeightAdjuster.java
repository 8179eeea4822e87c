/*
 * Sizes the editor's page once after layout, so that it fills the screen below the editor's top
 * edge, less half the given view's height and two 16dp margins.
 */
package com.evvifen.student.bbs.editor;

import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewTreeObserver;

import com.evvifen.student.R;

class EditorHeightAdjuster implements ViewTreeObserver.OnGlobalLayoutListener{
    final BBSEditorActivity activity;
    final View view;

    EditorHeightAdjuster(BBSEditorActivity activity, View view) {
        this.activity = activity;
        this.view = view;
    }

    @Override
    public void onGlobalLayout() {
        try{
            // Unregisters first so the measurement runs on one layout pass only. Example: a 1920
            // px screen, editor top at 400, a view 200 px high, dip_16 = 48 px and density 3 give
            // (1520 - 100 - 96) / 3 = 441 CSS px.
            activity.editor.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            // calculate rest height
            int[] xy = new int[2];
            activity.editor.getLocationInWindow(xy);
            DisplayMetrics dm = new DisplayMetrics();
            activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
            int remainHeight = dm.heightPixels - xy[1];
            activity.editor.setEditorHeight((int) ((remainHeight - view.getHeight()/2
                    - activity.getResources().getDimensionPixelSize(R.dimen.dip_16)*2)/dm.density));
        } catch(Resources.NotFoundException e){
            e.printStackTrace();
        }
    }
}
