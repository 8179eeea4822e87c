/*
 * Gets the notice counts from NoticeRepository and shows the ForumPresenter view's menu only when
 * the first count is a positive whole number.
 */
package com.evvifen.student.bbs.home;

import android.text.TextUtils;

import com.evvifen.student.bbs.ucenter.NoticeRepository;

class AuthResultCallback implements NoticeRepository.NoticeCountCallback {
    final ForumPresenter presenter;

    AuthResultCallback(ForumPresenter forumPresenter) {
        this.presenter = forumPresenter;
    }

    @Override
    public void onCount(String studyCouponCount, String postNoticeId, String replyUserNoticeId) {
        // For example "3" shows the menu, while "", "0" or "-2" hide it.
        final boolean hasUnreadNotice = !TextUtils.isEmpty(studyCouponCount)
                && TextUtils.isDigitsOnly(studyCouponCount)
                && Integer.parseInt(studyCouponCount) > 0;
        presenter.view.setMenuVisible(hasUnreadNotice);
    }
}
