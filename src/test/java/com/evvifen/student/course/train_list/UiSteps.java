package com.evvifen.student.course.train_list;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evvifen.student.CtoApplication;

import static org.robolectric.Shadows.shadowOf;

/**
 * Steps the camp, package and lecturer tests share: signing in as the app does after a login,
 * letting the main looper run until a text shows or a screen starts, and tapping as a finger does.
 */
public final class UiSteps {
    private static final long TIMEOUT_MS = 10000;

    private UiSteps() {
    }

    public static void signIn(String userId) {
        CtoApplication.getInstance().setUserId(userId);
        CtoApplication.getInstance().getNormalPrefs().setUserId(userId);
        CtoApplication.getInstance().getNormalPrefs().setLogin(true);
    }

    /** Lets the main looper run what is due, with its clock 20 ms on (for delayed posts). */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
    }

    /** Waits 20 ms of real time, for answers that come on the network threads. */
    public static void pause() {
        try {
            Thread.sleep(20);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** Runs the looper until the list holds count rows; false when it never does. */
    public static boolean waitForCount(RecyclerView list, int count) {
        long end = System.currentTimeMillis() + TIMEOUT_MS;
        while (list.getAdapter().getItemCount() != count && System.currentTimeMillis() < end) {
            idle();
            pause();
        }
        return list.getAdapter().getItemCount() == count;
    }

    /** Runs the looper until a visible view below root shows a text holding text; the view, or null. */
    public static TextView waitForText(View root, String text) {
        long end = System.currentTimeMillis() + TIMEOUT_MS;
        TextView found = null;
        while (found == null && System.currentTimeMillis() < end) {
            idle();
            found = findText(root, text);
            if (found == null) {
                pause();
            }
        }
        return found;
    }

    public static TextView findText(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = findText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Runs the looper until a row of the list shows text, scrolling the list through its rows as
     * a finger would; the text view, or null.
     */
    public static TextView scrollTo(RecyclerView list, String text) {
        long end = System.currentTimeMillis() + TIMEOUT_MS;
        while (System.currentTimeMillis() < end) {
            idle();
            for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
                list.scrollToPosition(i);
                idle();
                TextView found = findText(list, text);
                if (found != null) {
                    return found;
                }
            }
            pause();
        }
        return null;
    }

    /** The child of list that holds view. */
    public static View rowOf(View list, View view) {
        while (view.getParent() != list) {
            view = (View) view.getParent();
        }
        return view;
    }

    /** Clicks the nearest view at or above view that takes clicks. */
    public static void click(View view) {
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
        idle();
    }

    /** Runs the looper until the activity starts another one; its intent, or null. */
    public static Intent waitForStarted(Activity activity) {
        long end = System.currentTimeMillis() + TIMEOUT_MS;
        Intent next = null;
        while (next == null && System.currentTimeMillis() < end) {
            idle();
            next = shadowOf(activity).getNextStartedActivity();
            if (next == null) {
                pause();
            }
        }
        return next;
    }

    /** A finger down and up on the middle of view, sent to the list that holds it. */
    public static void tap(View list, View view) {
        // past the double-tap window, so each tap counts as a single tap
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(400));
        int[] at = new int[2];
        int[] origin = new int[2];
        view.getLocationInWindow(at);
        list.getLocationInWindow(origin);
        float x = at[0] - origin[0] + view.getWidth() / 2f;
        float y = at[1] - origin[1] + view.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0);
        MotionEvent up = MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0);
        list.dispatchTouchEvent(down);
        list.dispatchTouchEvent(up);
        down.recycle();
        up.recycle();
        idle();
    }
}
