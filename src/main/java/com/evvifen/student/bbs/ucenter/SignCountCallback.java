/*
 * Turns the notice counters into the two flags of the view's sign button.
 */
package com.evvifen.student.bbs.ucenter;

class SignCountCallback implements NoticeRepository.NoticeCountCallback {
    final UcenterPresenterImpl presenter;
    final NoticeRepository repository;

    SignCountCallback(UcenterPresenterImpl presenter, NoticeRepository repository) {
        this.presenter = presenter;
        this.repository = repository;
    }

    @Override
    public void onCount(String unread, String sign, String review) {
        // The sign and review counts each become true only when they are positive digit strings:
        // "2" gives true, and "0" or "" gives false. The unread total is not used.
        presenter.view.showSignButton(repository.isValidId(sign), repository.isValidId(review));
    }
}
