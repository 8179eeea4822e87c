/*
 * A loading and error panel whose child views are looked up after inflation, so it must be
 * inflated from XML with those ids before any setter runs. setImageOnNetChange picks an image and
 * a message for each ErrorState. Clicks on the state bar go either to the retry path or to a
 * listener the caller supplies.
 */
package com.evvifen.student.views;

import android.content.Context;
import android.support.annotation.ColorRes;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evvifen.student.R;

/**
 * 网络异常时的加载界面
 */

public class LoadingView extends RelativeLayout {

    private View stateBar;
    private ImageView progressImage;
    private TextView errorText;

    public LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    @Override
    protected void onFinishInflate() {
        // Child views exist only after inflation finishes; before this the fields are null, and
        // every setter would throw.
        super.onFinishInflate();
        stateBar = findViewById(R.id.loading_state_bar);
        progressImage = (ImageView) findViewById(R.id.loading_view_progress_bar);
        errorText = (TextView) findViewById(R.id.network_erro);
    }

    public void setNoticeTextColor(@ColorRes int colorId){
        errorText.setTextColor(getResources().getColor(colorId));
    }

    public enum ErrorState {
        NOTCONNECTED,
        RESPONSE_FAILURE,
        APP_ERROR
    }

    /**
     * Set by setOnRetryClicklistener and visible within the package.
     */
    RetryListener retryListener;

    public void setOnRetryClicklistener(RetryListener retryClicklistener) {
        this.retryListener = retryClicklistener;
        // Replaces any listener set by setClickListener; whichever of the two methods is called
        // last wins.
        stateBar.setOnClickListener(new LoadingViewRetryListener(this));
    }

    public void setClickListener(OnClickListener listener){
        // Null is ignored, so this method cannot clear an existing click listener.
        if (listener != null)
            stateBar.setOnClickListener(listener);
    }

    public interface RetryListener{
        void onRetryRequestClick();
    }

    public void setImageOnNetChange(ErrorState state) {
        // The message is made visible for every state, even if it was hidden before.
        errorText.setVisibility(VISIBLE);
        switch (state) {
            case APP_ERROR:
                progressImage.setImageResource(R.drawable.app_error);
                errorText.setText(R.string.app_error_click_to_retry);
                break;
            case NOTCONNECTED:
                progressImage.setImageResource(R.drawable.wifi_connect_fail);
                errorText.setText(R.string.net_work_error_click_to_retry);
                break;
            case RESPONSE_FAILURE:
                errorText.setText(R.string.response_error_click_to_retry);
                progressImage.setImageResource(R.drawable.data_response_fail);
                break;
        }
    }


}
