/*
 * Confirm-dialog listener built for one advert URL. Pressing OK asks the advert holder to download
 * the APK at that URL's link. Pressing Cancel does nothing.
 */
package com.evvifen.student.course.featured;

import com.evvifen.student.views.dialog.ConfirmDialog.ConfirmDialogListener;

/**
 *下载APK监听器
 */
class AdvertiseDownloadListener implements ConfirmDialogListener {
    final FeaturedAdvertiseViewHolder holder;
    final Advertise.AdvertiseURL url;

    AdvertiseDownloadListener(FeaturedAdvertiseViewHolder holder, Advertise.AdvertiseURL url) {
        this.holder = holder;
        this.url = url;
    }

    @Override
    public void onClickOKButton() {
        holder.downloadAPK(url.getLink());
    }

    @Override
    public void onClickCancelButton() {

    }
}
