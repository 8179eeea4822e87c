/*
 * Lets an upward drag on this scroll view also reach the last child of its first child, when a
 * ChildScrollEnableListener allows it. The start Y of each gesture is recorded on ACTION_DOWN in
 * both the intercept and touch paths. On ACTION_MOVE the listener is polled, and once the finger
 * has moved up past the touch slop the inner view gets a synthetic ACTION_DOWN and then the real
 * moves. On release or cancel the inner view gets ACTION_CANCEL, and every event still goes on to
 * the normal NestedScrollView handling.
 */
package com.evvifen.student.views;

import android.content.Context;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.NestedScrollView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

public class CourseDetailNestedScrollView extends NestedScrollView {

    private ChildScrollEnableListener listener;
    private float downY;// 按下时的Y坐标
    /**
     * Minimum upward travel, in pixels, before events are forwarded; each constructor reads it
     * from ViewConfiguration.
     */
    private int touchSlop;
    /**
     * True once the synthetic ACTION_DOWN has been sent to the inner view in the current gesture,
     * so later moves are forwarded as they are and the release sends a cancel.
     */
    private boolean downDispatched;
    /**
     * Last value reported by the listener; it stays false while no listener has been set.
     */
    private boolean childScrollEnabled;

    public CourseDetailNestedScrollView(@NonNull Context context) {
        super(context);
        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
    }

    public CourseDetailNestedScrollView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Recorded here as well as in onTouchEvent, because when a child takes the touch
                // the down reaches only this method.
                downY = ev.getY();
                downDispatched = false;
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }


    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                downDispatched = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Polled on every move, so a change reported by the listener takes effect in the
                // middle of a gesture.
                updateChildScrollEnable();
                // Negative when the finger is above the down point; for example, down at 500 and
                // now at 470 gives -30, which is forwarded only if 30 exceeds touchSlop.
                float dY = ev.getY() - downY;
                if ((dY < 0) &&
                        childScrollEnabled &&
                        Math.abs(dY) > touchSlop) {// move up，对子view继续执行按下事件
                    // The target is the last child of the first child, and this cast requires that
                    // first child to be a ViewGroup.
                    ViewGroup child = (ViewGroup) getChildAt(0);
                    View gchild = child.getChildAt(child.getChildCount() - 1);
                    if (!downDispatched) {
                        downDispatched = true;
                        long downTime = SystemClock.uptimeMillis();
                        // The inner view never saw the real down, so one is synthesized at the
                        // current point to start its gesture there.
                        gchild.dispatchTouchEvent(MotionEvent.obtain(downTime, downTime + 100, MotionEvent.ACTION_DOWN, ev.getX(), ev.getY(), 0));
                    } else {
                        gchild.dispatchTouchEvent(ev);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (downDispatched) {
                    ViewGroup child = (ViewGroup) getChildAt(0);
                    View gchild = child.getChildAt(child.getChildCount() - 1);
                    // The event is changed in place, so super.onTouchEvent below also receives
                    // ACTION_CANCEL.
                    ev.setAction(MotionEvent.ACTION_CANCEL);
                    gchild.dispatchTouchEvent(ev);
                    downDispatched = false;
                }
                break;
        }
        return super.onTouchEvent(ev);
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
