/*
 * A ViewPager that decides, for each gesture, whether a vertical drag belongs to its content or to
 * itself. On ACTION_MOVE, a drag with more vertical than horizontal travel is intercepted unless
 * the listener reports that the child can scroll. Other moves and all other actions fall through
 * to ViewPager's own logic. canScrollHorizontally always reports false.
 */
package com.evvifen.student.views;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class CourseDetailReferView extends ViewPager {

    private int downX;
    private int downY;
    private boolean childScrollEnabled = false;
    private ChildScrollEnableListener listener;

    public CourseDetailReferView(@NonNull Context context) {
        super(context);
    }

    public CourseDetailReferView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean intercept;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = (int) ev.getX();
                downY = (int) ev.getY();
                // Refreshed on the down so that the first move works from a current value.
                updateChildScrollEnable();
                intercept = super.onInterceptTouchEvent(ev);
                break;
            case MotionEvent.ACTION_MOVE:
                // Distances from the down point; for example, down at (100, 200) and now at (110,
                // 260) gives deltaY 60 and deltaX 10, so the vertical branch runs.
                int deltaY = Math.abs((int) (downY - ev.getY()));
                int deltaX = Math.abs((int) (downX - ev.getX()));
                if (deltaY <= deltaX) {//需要水平view去滑动
                    intercept = super.onInterceptTouchEvent(ev);
                } else {//判断下列表是否能滑动
                    updateChildScrollEnable();
                    // With no listener set, vertical drags are always taken, whatever the stored
                    // flag says.
                    if (listener != null && childScrollEnabled) {
                        intercept = super.onInterceptTouchEvent(ev);
                    } else {
                        // When the pager takes the gesture, its children receive ACTION_CANCEL and
                        // later moves go to this view's onTouchEvent.
                        intercept = true;
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
            default:
                intercept = super.onInterceptTouchEvent(ev);
                break;
        }
        return intercept;
    }


    @Override
    public boolean canScrollHorizontally(int direction) {
        // Reports no horizontal scrolling in either direction to any caller, whatever the current
        // page.
        return false;
    }

    private void updateChildScrollEnable() {
        if (listener != null) {
            childScrollEnabled = listener.isChildScrollEnabled();
        }
    }

    public void setOnChildScrollEnableListener(ChildScrollEnableListener listener) {
        this.listener = listener;
    }

    public interface ChildScrollEnableListener {
        boolean isChildScrollEnabled();
    }


}
