/*
 * Makes the fragment's fixed item root visible as soon as an attached animation starts, so it is
 * shown for the whole animation. Other animator callbacks keep AnimatorListenerAdapter's empty
 * defaults.
 */
package com.evvifen.student.download;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

class DownloadAnimatorListener extends AnimatorListenerAdapter {
    final DownloadFragment fragment;

    DownloadAnimatorListener(DownloadFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        fragment.fixedItemRoot.setVisibility(View.VISIBLE);
    }
}
