/*
 * Watches every touch on a banner ViewPager in dispatchTouchEvent, before paging handles it. It
 * tells a listener when a touch starts, when it ends and whether it was a tap. Every event still
 * goes on to the ViewPager, so swiping works as before.
 */
package com.evvifen.student.views.viewpager;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

/**
 * Banner pager that reports a tap (down and up without a drag) as a single touch.
 */
public class AdvertiseViewPager extends ViewPager {

    public interface OnSingleTouchListener {
        void onSingleTouch();

        void onTouchStart();

        void onTouchEnd();
    }

    private OnSingleTouchListener singleTouchListener;
    private final int touchSlop;
    private float downX;
    private float downY;

    public AdvertiseViewPager(Context context) {
        this(context, null);
    }

    public AdvertiseViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnSingleTouchListener(OnSingleTouchListener listener) {
        singleTouchListener = listener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                if (singleTouchListener != null) {
                    singleTouchListener.onTouchStart();
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                if (singleTouchListener != null) {
                    singleTouchListener.onTouchEnd();
                }
                break;
            case MotionEvent.ACTION_UP:
                // A tap is a release within touchSlop of the press on both axes. With a slop of 16
                // px, a 10 px move counts as a tap and a 20 px move does not.
                if (singleTouchListener != null && Math.abs(ev.getX() - downX) < touchSlop
                        && Math.abs(ev.getY() - downY) < touchSlop) {
                    singleTouchListener.onSingleTouch();
                }
                // onTouchEnd follows onSingleTouch on every release, and a cancel ends the touch
                // without a tap.
                if (singleTouchListener != null) {
                    singleTouchListener.onTouchEnd();
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }
}
