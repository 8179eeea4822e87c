/*
 * Lets a vertical drag scroll this layout's content between 0 and scrollRange, and once the drag
 * reaches either end, hands the rest of the gesture to the first child. onInterceptTouchEvent
 * decides when to take a gesture, recording the down point and the scroll offset at down.
 * onTouchEvent turns finger movement into clamped scrollTo calls and records which edge was hit.
 * At an edge it sends the child a made-up ACTION_DOWN followed by the real moves. On release it
 * settles the position through overScrollBy, which lands in onOverScrolled, and starts the
 * collapse animator if the child had been given a down.
 */
package com.evvifen.student.views;

import android.animation.ValueAnimator;
import android.content.Context;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;

/**
 * 滑动到底部或顶部折叠起来,并向VerticalScrollView一样有惯性效果.
 *
 */
public class CollapseTabIconFrameLayout extends FrameLayout {

    private static final String TAG = "CollapseFrameLayout";
    //距离顶部或底部的距离
    int scrollRange = 150;
    //滑到顶部或底部的可过度距离,
    private int maxOverscrollDistance;
    //触发滚动的最小距离
    private int touchSlop;
    private boolean isDragging;
    private float downX;
    private float downY;
    /**
     * Scroll offset when the gesture began; each move adds its drag distance to this, so the
     * content follows the finger for the whole gesture.
     */
    private int scrollYAtDown;
    /**
     * Set once the child has been sent a synthetic ACTION_DOWN in this gesture, and cleared on
     * down, up and cancel, so each gesture sends the child at most one.
     */
    private boolean hasDispatchedDown;
    private ValueAnimator animator;
    /**
     * Edge reached by the last move (EDGE_TOP at 0, EDGE_BOTTOM at scrollRange). It is kept across
     * gestures, so the next intercept can leave a drag past that edge to the child.
     */
    private int edge = EDGE_NONE;

    //在顶部
    public static final int EDGE_TOP = 1;
    //在底部
    public static final int EDGE_BOTTOM = 2;
    //不在顶部或底部
    public static final int EDGE_NONE = -1;
    //记录向子View分发down时的y值
    int dispatchY;
    //记录滚动距离
    int dragDelta;

    public CollapseTabIconFrameLayout(@NonNull Context context) {
        super(context);
        init();
    }

    public CollapseTabIconFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CollapseTabIconFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        maxOverscrollDistance = ViewConfiguration.get(getContext()).getScaledOverscrollDistance();
        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
        // The animator has no values until setScrollRange gives it one, and onTouchEvent starts it
        // only once getValues() is non-null.
        animator = new ValueAnimator();
        animator.setDuration(800);
        animator.setInterpolator(new DecelerateInterpolator());
    }

    public void setScrollRange(int scrollRange) {
        this.scrollRange = scrollRange;
        // The range becomes the animator's single float value, which is also what makes it
        // startable on release.
        animator.setFloatValues(this.scrollRange);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean handled = false;


        // Any new touch stops a running collapse animation, so the animation does not fight the
        // finger.
        if (animator != null) {
            animator.cancel();
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                scrollYAtDown = getScrollY();
                hasDispatchedDown = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // While a taken drag is still inside the range, every later move is intercepted
                // without checking the slop again.
                if (isDragging && edge == EDGE_NONE) {
                    return true;
                }
                float xDiff = Math.abs(ev.getX() - downX);
                float currentY = ev.getY();
                float yDiff = downY - currentY;
                float absYDiff = Math.abs(yDiff);
                // Only mainly vertical motion beyond the touch slop is taken. For example, dx 3
                // and dy 20 with a slop of 8 qualifies; dx 30 and dy 20 does not.
                if (absYDiff > xDiff && absYDiff > touchSlop) {
                    // At the top, a downward finger move (yDiff < 0) stays with the child, and at
                    // the bottom an upward one does, so the child can scroll itself there.
                    if (yDiff < 0 && edge == EDGE_TOP) {
                        break;
                    }
                    if (yDiff > 0 && edge == EDGE_BOTTOM) {
                        break;
                    }
                    // Rebasing downY keeps the slop distance out of the scroll, so the content
                    // starts moving from the point of interception.
                    downY = currentY;
                    isDragging = true;
                    handled = true;
                    break;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                isDragging = false;
                hasDispatchedDown = false;
                handled = false;
                break;
        }
        return handled;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {

            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP: {
                isDragging = false;
                // Only a gesture that reached an edge and gave the child a down starts the
                // animator. The listener gets a copy of the up event because it keeps the event
                // beyond this call.
                if (hasDispatchedDown) {
                    if (animator != null && animator.getValues() != null) {
                        animator.removeAllUpdateListeners();
                        animator.addUpdateListener(new CollapseAnimatorListener(this,MotionEvent.obtain(event)));
                        animator.start();
                    }
                    hasDispatchedDown = false;
                }
                // Past half the range, the current offset moves by the drag since the intercept
                // point, clamped by overScrollBy to between -maxOverscrollDistance and scrollRange
                // + maxOverscrollDistance. Otherwise the offset returns to 0. For example, with
                // scrollRange 150, a scrollY of 60 (not above 75) snaps back to 0.
                if (Math.abs(getScrollY()) > (scrollRange / 2)) {
                    overScrollBy(0, (int) (downY - event.getY()), 0, getScrollY(), 0, scrollRange, 0, maxOverscrollDistance, false);
                } else {
                    overScrollBy(0, 0, 0, 0, 0, scrollRange, 0, maxOverscrollDistance, false);
                }
                break;
            }


            case MotionEvent.ACTION_MOVE: {
                int currentY = (int) (event.getY());
                dragDelta = (int) (downY - currentY);

                if (Math.abs(dragDelta) > 0) {
                    // Example: scrollYAtDown 40, range 150, finger moved up 130 px gives 170,
                    // which is clamped to 150 with EDGE_BOTTOM. Moving the finger down 60 px gives
                    // -20, which is clamped to 0 with EDGE_TOP.
                    int scrollY = dragDelta + scrollYAtDown;
                    boolean isOverScrolled = false;
                    if (scrollY >= scrollRange) {
                        scrollY = scrollRange;
                        isOverScrolled = true;
                        edge = EDGE_BOTTOM;

                    } else if (scrollY <= 0) {
                        isOverScrolled = true;
                        scrollY = 0;
                        edge = EDGE_TOP;
                    }

                    scrollTo(getScrollX(), scrollY);

                    if (isOverScrolled) {

                        // The child has seen no down for this gesture, so it first gets an
                        // ACTION_DOWN at the current point, stamped 10 ms after its own down time.
                        // Without it, the child would receive moves for a gesture it never saw
                        // start.
                        if (!hasDispatchedDown) {
                            dispatchY = currentY;
                            MotionEvent downEvent = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis() + 10, MotionEvent.ACTION_DOWN, event.getX(), event.getY(), 0);
                            View childLayout = getChildAt(0);
                            childLayout.dispatchTouchEvent(downEvent);
                            hasDispatchedDown = true;

                        } else {

                            // Later moves at the edge go to the child unchanged, and any exception
                            // from its dispatch is swallowed.
                            try {
                                View childLayout = getChildAt(0);
                                childLayout.dispatchTouchEvent(event);
                            } catch (Exception e) {

                            }
                        }
                    } else {
                        // Back inside the range; a child that already got a down keeps receiving
                        // moves, so its gesture is not cut off.
                        edge = EDGE_NONE;

                        if (hasDispatchedDown) {
                            try {
                                View childView = getChildAt(0);
                                childView.dispatchTouchEvent(event);
                            } catch (Exception e) {

                            }
                        }
                    }
                }

            }


            break;
        }
        return true;//再touchEvent中处理就要return true
    }


    @Override
    protected void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {
        // overScrollBy routes its clamped result here, and this scrollTo is what actually moves
        // the content on release.
        super.scrollTo(scrollX, scrollY);
    }
}
