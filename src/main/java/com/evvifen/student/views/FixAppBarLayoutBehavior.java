package com.evvifen.student.views;

import android.content.Context;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.View;

public class FixAppBarLayoutBehavior extends AppBarLayout.Behavior {

    public FixAppBarLayoutBehavior() {
        super();
    }

    public FixAppBarLayoutBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onNestedScroll(CoordinatorLayout coordinatorLayout, AppBarLayout child, View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int type) {
        super.onNestedScroll(coordinatorLayout, child, target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, type);
        stopNestedScrollAtEdge(dyUnconsumed,child,target,type);
    }

    @Override
    public void onNestedPreScroll(CoordinatorLayout coordinatorLayout, AppBarLayout child, View target, int dx, int dy, int[] consumed, int type) {
        super.onNestedPreScroll(coordinatorLayout, child, target, dx, dy, consumed, type);
        stopNestedScrollAtEdge(dy,child,target,type);

    }

    private void stopNestedScrollAtEdge(int dy, AppBarLayout child, View target, int type){
        // Only the non-touch (fling) phase is stopped here. Drags with a finger down are never cut
        // off.
        if (ViewCompat.TYPE_NON_TOUCH ==  type){
            int curY = getTopAndBottomOffset();
            //1.scroll to top (dy < 0), but appBarLayout reach the edge(curY == 0)
            //OR 2.scroll to bottom (dy > 0), but appBarLayout reach the edge(-curY == childRange)
            //in case 1 & 2, they are out of range, so we have to stop the nested scroll !
            if ((dy < 0 && curY == 0) || (dy > 0 && (-curY == child.getTotalScrollRange()))) {
                ViewCompat.stopNestedScroll(target, ViewCompat.TYPE_NON_TOUCH);
            }
        }
    }
}
