/*
 * Click listener for one suggested package image: opens the detail screen for that package's id,
 * taking the context from the footer holder's item view.
 */
package com.evvifen.student.course_package;

import android.view.View;

import com.evvifen.student.utils.IntentNavigator;

class SuggestPackageClickListener implements View.OnClickListener {
    final PackageDetailAdapter.FooterViewHolder footerHolder;
    final PackageDetail.SuggestPackage suggestPackage;

    SuggestPackageClickListener(PackageDetailAdapter.FooterViewHolder footerHolder, PackageDetail.SuggestPackage suggest) {
        this.footerHolder = footerHolder;
        this.suggestPackage = suggest;
    }

    @Override
    public void onClick(View v) {
        IntentNavigator.startPackageDetail(footerHolder.itemView.getContext(), suggestPackage.getPackId());
    }
}
