/*
 * Popup for choosing comment sort order, anchored under the order button. Position 0 means
 * ascending and any other position means descending. Each selection is compared with the
 * activity's state; when it applies, the label is updated, the page is reset to 1 and comments
 * reload.
 */
package com.evvifen.student.bbs.detail;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.evvifen.student.R;
import com.evvifen.student.views.popup.SelectPopup;

class OrderPopup extends SelectPopup {
    final BBSDetailActivity activity;
    final String[] items;
    final View anchorView;

    OrderPopup(BBSDetailActivity activity, Context context, String[] items, View anchorView) {
        super(context);
        this.activity = activity;
        this.items = items;
        this.anchorView = anchorView;
    }


    @Override
    protected String[] getItems() {
        return items;
    }

    @Override
    public int getItemWidth() {
       // Anchor width plus the dip_40 dimension, so the menu is slightly wider than its button.
       return anchorView.getWidth() + activity
                    .getResources().getDimensionPixelSize(R.dimen.dip_40);
    }

    @Override
    public void onItemSelected(int position) {
        // Choosing ascending when the order is already ascending does nothing. Choosing descending
        // always reloads, even when the order is already descending.
        if (activity.ascending && position == 0) {
            return;
        } else  {
            activity.ascending = position == 0;
        }
        ((TextView)anchorView).setText(items[position]);
                // Paging restarts from the first page so the new order is loaded from the top.
                activity.pageIndex = 1;
                activity.loadComments();
    }
}
