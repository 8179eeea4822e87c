/*
 * Glide request listener for a tab icon: whether the image loads or fails, it posts an
 * ActivateTabRunnable on the tab view, which marks the tab active 500 ms later. Both callbacks
 * return false, so Glide still carries on with its normal handling of the result.
 */
package com.evvifen.student.course_package;

import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.evvifen.student.views.CustomTabView;

class TabIconLoadListener implements RequestListener {
    final PackageHomeFragment fragment;
    final CustomTabView tabView;

    TabIconLoadListener(PackageHomeFragment fragment, CustomTabView tabView) {
        this.fragment = fragment;
        this.tabView = tabView;
    }

    @Override
    public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
        // Casts the loaded resource to Drawable and forwards it with the other arguments.
        return onDrawableReady((Drawable) resource, model, target,
                dataSource, isFirstResource);
    }

    @Override
    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target target, boolean isFirstResource) {
        scheduleActivate();
        return false;
    }

    public boolean onDrawableReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
        scheduleActivate();
        return false;
    }

    private void scheduleActivate() {
        // Posted on the tab view, so the activation runs on that view's UI thread after the delay.
        tabView.postDelayed(new ActivateTabRunnable(this), 500L);
    }
}
