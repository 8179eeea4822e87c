/*
 * Adds a switch that, while off, refuses to start nested scrolls, so the layout's behaviours never
 * receive them and the collapsing header stays put. The switch starts on.
 */
package com.evvifen.student.views;

import android.content.Context;
import android.support.design.widget.CoordinatorLayout;
import android.util.AttributeSet;
import android.view.View;

/**
 * CoordinatorLayout whose collapsing header follows nested scrolls only while it is movable.
 */
public class HeaderMovableCoordinatorLayout extends CoordinatorLayout {
    private boolean headerMovable = true;

    public HeaderMovableCoordinatorLayout(Context context) {
        super(context);
    }

    public HeaderMovableCoordinatorLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The flag is checked only when a nested scroll starts, so a scroll already under way
     * continues after it changes.
     */
    public void setHeaderMovable(boolean movable) {
        headerMovable = movable;
    }

    @Override
    public boolean onStartNestedScroll(View child, View target, int axes, int type) {
        return headerMovable && super.onStartNestedScroll(child, target, axes, type);
    }

    /**
     * The older overload without a type is overridden as well, so both entry points obey the flag.
     */
    @Override
    public boolean onStartNestedScroll(View child, View target, int nestedScrollAxes) {
        return headerMovable && super.onStartNestedScroll(child, target, nestedScrollAxes);
    }
}
