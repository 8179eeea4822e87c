/*
 * Reacts to the loading-screen ad image load: a loaded image reveals the skip button, and a failed
 * load sends the activity straight to the main screen.
 */
package com.evvifen.student.loading;

import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.view.View;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

class AdLoadListener implements RequestListener {
    final LoadingActivity activity;

    AdLoadListener(LoadingActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
        // Glide hands over an untyped resource, which is cast to Drawable, so the request must
        // load a drawable.
        return showAdView((Drawable) resource, model, target, dataSource, isFirstResource);
    }

    @Override
    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target target, boolean isFirstResource) {
        activity.goToMain();
        return false;
    }

    public boolean showAdView(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
        activity.skipButton.setVisibility(View.VISIBLE);
        // Returning false lets Glide still deliver the image to the ImageView target.
        return false;
    }
}
