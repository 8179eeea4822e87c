/*
 * Retries loading categories on a tap, but only while a network is available; otherwise the tap
 * does nothing.
 */
package com.evvifen.student.course.category;

import android.view.View;

import com.evvifen.student.utils.CommonUtils;

class CategoryRetryListener implements View.OnClickListener {
    final CategoryFragment fragment;

    CategoryRetryListener(CategoryFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        if (CommonUtils.isNetworkAvailable(fragment.getActivity())) {
            try {
                // The loading dialog shows only when vip is set; exceptions from the reload are
                // logged and swallowed.
                if (fragment.vip)
                    fragment.showLoadingDialog();
                fragment.presenter.loadCategories(fragment.vip, fragment.free);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
