/*
 * Shows an hours:minutes:seconds countdown in three TextSwitchers and two colon labels, inflated
 * from a layout and colored from attributes or setters. setTargetMillis takes seconds and converts
 * them to milliseconds. It starts a CountdownTickTimer with this view and a 1000 ms interval, and
 * records the end time on the elapsedRealtime clock. Detaching cancels a running timer and notes
 * whether time remains; attaching again restarts it with the time left until that end. The
 * set*Text methods switch to the switcher's next view, running its animations, while setHour,
 * setMinute and setSecond replace the current text directly.
 */
package com.evvifen.student.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.GradientDrawable;
import android.os.CountDownTimer;
import android.os.SystemClock;
import android.support.annotation.ColorRes;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.evvifen.student.R;
import com.evvifen.student.utils.ui.ToastUtils;

public class CountdownView extends LinearLayout {

    private TextSwitcher hourSwitcher;
    private TextSwitcher minSwitcher;
    private TextSwitcher secSwitcher;
    private CountDownTimer timer;
    private long targetTimeMillis;
    /**
     * Keeps startTimer from creating a second timer; cleared here whenever a timer is cancelled.
     */
    private boolean isRunning = false;
    /**
     * Absolute end time on elapsedRealtime, which keeps counting while the view is detached or the
     * device sleeps.
     */
    private long timerEndMillis;
    private boolean resumeOnAttach = false;
    private TextView colonHour;
    private TextView colonMin;

    /**
     * -1 means no color resource has been set.
     */
    int timeColor = -1;
    TimerFinishListener timerFinishListener;

    float cornerRadius = -1;

    private ViewSwitcher.ViewFactory viewFactory = new ViewSwitcher.ViewFactory() {
        @Override
        public View makeView() {
            // Inflated with a null parent, so the layout root's own layout params are not applied.
            TextView textView = (TextView) LayoutInflater.from(CountdownView.this.getContext()).
                    inflate(R.layout.countdown_text_view, null);
            // timeColor is a color resource id, resolved for each new view, so views created later
            // pick up the current color.
            if (timeColor != -1) {
                textView.setTextColor(getResources().getColor(timeColor));
            }
            return textView;
        }
    };

    public CountdownView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context, attrs);
    }

    public CountdownView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context, attrs);
    }

    private void initViews(Context context, AttributeSet attrs) {
        View rootView = LayoutInflater.from(context).inflate(R.layout.countdown_time_root, this, true);

        hourSwitcher = (TextSwitcher) rootView.findViewById(R.id.countdown_hour_switcher);
        minSwitcher = (TextSwitcher) rootView.findViewById(R.id.countdown_min_switcher);
        secSwitcher = (TextSwitcher) rootView.findViewById(R.id.countdown_sec_switcher);

        colonHour = (TextView) rootView.findViewById(R.id.countdown_colon_hour);
        colonMin = (TextView) rootView.findViewById(R.id.countdown_colon_min);

        TypedArray a = null;
        try {
            a = getContext().obtainStyledAttributes(attrs, R.styleable.CountdownView, 0, 0);
            // Attribute indexes: 0 background, 1 colon color, 2 stroke color, 3 time color, 4
            // corner radius. The colors are read as resource ids, not color values, with -1 when
            // absent.
            cornerRadius = a.getDimension(4, -1);
            int colonColor = a.getResourceId(1, -1);
            timeColor = a.getResourceId(3, -1);
            int bgColor = a.getResourceId(0, -1);
            int strokeColor = a.getResourceId(2, -1);
            if (bgColor != -1) {
                setBgColor(getResources().getColor(bgColor));
            }
            if (strokeColor != -1) {
                setStrokeColor(getResources().getColor(strokeColor));
            }
            if (colonColor != -1) {
                int _colonColor = getResources().getColor(colonColor);
                colonHour.setTextColor(_colonColor);
                colonMin.setTextColor(_colonColor);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (a != null) {
                a.recycle();
            }
        }


        // Must come after the attribute read: setFactory builds each switcher's two TextViews
        // right away, and the factory colors them from timeColor.
        hourSwitcher.setFactory(viewFactory);
        minSwitcher.setFactory(viewFactory);
        secSwitcher.setFactory(viewFactory);
    }

    public CountdownView setHour(String time) {
        if (hourSwitcher != null) {
            time = padTime(time);
            hourSwitcher.setCurrentText(time);
        }
        return this;
    }

    public CountdownView setMinute(String time) {
        if (minSwitcher != null) {
            time = padTime(time);
            minSwitcher.setCurrentText(time);
        }
        return this;
    }

    @NonNull
    private String padTime(String time) {
        // Only single characters are padded: "5" becomes "05", while "12" and "" are unchanged.
        if (time.length() == 1) {
            time = "0" + time;
        }
        return time;
    }

    public void setColonColor(@ColorRes int colorId) {
        colonHour.setTextColor(getResources().getColor(colorId));
        colonMin.setTextColor(getResources().getColor(colorId));
    }

    public void setTimeColor(@ColorRes int colorId) {
        timeColor = colorId;
        int color = getResources().getColor(colorId);
        // Also recolors the views the factory already built; the stored timeColor covers any it
        // builds later.
        TextSwitcher[] switchers = {hourSwitcher, minSwitcher, secSwitcher};
        for (TextSwitcher switcher : switchers) {
            for (int i = 0; i < switcher.getChildCount(); i++) {
                ((TextView) switcher.getChildAt(i)).setTextColor(color);
            }
        }
    }

    public void setBgColor(int color) {
        try {
            // Works only when the hour switcher's background is a GradientDrawable. mutate gives
            // it its own state, and that one drawable is then shared by all three switchers, so
            // later color calls change all of them. Any other background fails the cast and is
            // only printed.
            GradientDrawable drawable = (GradientDrawable) ((GradientDrawable) hourSwitcher.getBackground()).mutate();
            drawable.setColor(color);
            hourSwitcher.setBackground(drawable);
            minSwitcher.setBackground(drawable);
            secSwitcher.setBackground(drawable);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setStrokeColor(int strokeColor) {
        try {
            GradientDrawable drawable = (GradientDrawable) ((GradientDrawable) hourSwitcher.getBackground()).mutate();
            // The stroke width is 0.5 dp, converted to pixels by ToastUtils.dp2px.
            drawable.setStroke(ToastUtils.dp2px(getContext(), 0.5f), strokeColor);
            hourSwitcher.setBackground(drawable);
            minSwitcher.setBackground(drawable);
            secSwitcher.setBackground(drawable);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public CountdownView setSecond(String time) {
        if (secSwitcher != null) {
            time = padTime(time);
            secSwitcher.setCurrentText(time);
        }
        return this;
    }

    public CountdownView setHourText(String time) {
        if (hourSwitcher != null) {
            time = padTime(time);
            hourSwitcher.setText(time);
        }
        return this;
    }

    public CountdownView setMinuteText(String time) {
        if (minSwitcher != null) {
            time = padTime(time);
            minSwitcher.setText(time);
        }
        return this;
    }

    public CountdownView setSecondText(String time) {
        if (secSwitcher != null) {
            time = padTime(time);
            secSwitcher.setText(time);
        }
        return this;
    }

    /**
     * 设置倒计时时长,单位秒
     *
     * @param targetTimeMillis 倒计时的秒数
     */
    public void setTargetMillis(long targetTimeMillis) {
        // Seconds to milliseconds: 90 becomes 90000.
        targetTimeMillis = targetTimeMillis * 1000;
        // A new duration cancels any running timer and starts a fresh one. Passing the same
        // nonzero value again leaves the current countdown alone.
        if (this.targetTimeMillis != targetTimeMillis) {
            this.targetTimeMillis = targetTimeMillis;
            try {
                if (isRunning && timer != null) {
                    timer.cancel();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            isRunning = false;
            startTimer(this.targetTimeMillis);
        } else if (targetTimeMillis == 0) {
            try {
                if (isRunning && timer != null) {
                    timer.cancel();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            setHourText("00").setMinuteText("00").setSecondText("00");
        }
    }

    private void startTimer(long targetTimeMillis) {
        // A running timer is not replaced here; callers cancel it and clear isRunning first.
        if (!isRunning) {
            isRunning = true;
            // Example: a duration of 60000 at elapsedRealtime 1000000 gives an end of 1060000.
            timerEndMillis = SystemClock.elapsedRealtime() + targetTimeMillis;
            timer = new CountdownTickTimer(this, targetTimeMillis, 1000);
            timer.start();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (resumeOnAttach) {
            resumeOnAttach = false;
            // Example: with an end of 1060000, reattaching at 1020000 restarts with 40000 ms. A
            // past end gives 0.
            startTimer(Math.max(timerEndMillis - SystemClock.elapsedRealtime(), 0));
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Only a running timer is cancelled and remembered for resumption.
        if (isRunning && timer != null) {
            timer.cancel();
            isRunning = false;
            // A timer that already finished is not started again.
            resumeOnAttach = timerEndMillis > SystemClock.elapsedRealtime();
        }
        super.onDetachedFromWindow();
    }

    public void setOnTimerFinishListener(TimerFinishListener timerFinishListener) {
        this.timerFinishListener = timerFinishListener;
    }

    public interface TimerFinishListener {
        void onFinish();
    }
}
