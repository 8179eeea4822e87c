/*
 * Feeds cached user info to the detail screen and uploads a cropped avatar off the main thread.
 * uploadPhoto creates a ResultHandler on the calling thread and then queues an UploadTask on the
 * shared executor. The task sends a loading message; the task's UploadCallback later sends a
 * failure or success message, both through the presenter's handler field. The handler holds the
 * presenter weakly and updates the view only while the presenter is still reachable.
 */
package com.evvifen.student.personal.detail;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.evvifen.student.CtoApplication;
import com.evvifen.student.R;
import com.evvifen.student.foundation.ThreadPoolHolder;
import com.evvifen.student.personal.ThirdPartyLoginApi;
import com.evvifen.student.personal.UserInfoBean;
import com.evvifen.student.personal.UserRepository;

import java.lang.ref.WeakReference;

class PersonalDetailPresenter implements PersonalDetailContract.Presenter {
    final PersonalDetailContract.View2 view;
    final ThirdPartyLoginApi repository;
    /**
     * Null until the first upload and replaced on each one, so release clears only the messages of
     * the latest upload.
     */
    ResultHandler handler;

    PersonalDetailPresenter(PersonalDetailContract.View2 view) {
        this.view = view;
        this.repository = new UserRepository();
    }

    @Override
    public void loadUserInfo() {
        try {
            UserInfoBean userInfoBean = CtoApplication.getInstance().getUserInfo();

            // Without cached user info nothing is shown, and the layout keeps its defaults.
            if (userInfoBean != null) {
                view.showAvatar(userInfoBean.getAvater());
            }

            if (userInfoBean != null) {
                String userName = userInfoBean.getUserName();
                view.showUserName(userName);
                view.showEmail(userInfoBean.getEmail());
                view.showPhone(userInfoBean.getMobile());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void updateMobile(String mobile) {
        try {
            // Empty numbers are ignored; the view is updated even when no user info is cached.
            if (!TextUtils.isEmpty(mobile)) {
                UserInfoBean userInfoBean = CtoApplication.getInstance().getUserInfo();
                if (userInfoBean != null) {
                    userInfoBean.setMobile(mobile);
                }
                view.showPhone(mobile);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void uploadPhoto(int resultCode) {
        // Non-OK results, such as a cancelled crop, and a missing photo URI both skip the upload.
        if (Activity.RESULT_OK == resultCode && view.getPhotoUri() != null) {

            // Handler's default constructor binds to the calling thread's looper, which is the
            // main thread when called from onActivityResult, so handleMessage can touch views.
            handler = new ResultHandler(this);

            // Only the last segment is used, as the upload file name: an encoded path of
            // /a/b/123.jpg yields 123.jpg.
            final String[] propertys = view.getPhotoUri().getEncodedPath().split("/");

            ThreadPoolHolder.EXECUTOR.execute(new UploadTask(this, propertys));
        }
    }

    @Override
    public void release() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * The weak reference lets the presenter be collected while messages are still queued, and each
     * case checks it again before touching the view.
     */
    static class ResultHandler extends Handler {
        static final int MSG_SHOW_LOADING = 0x01;
        static final int MSG_UPLOAD_FAILED = 0x02;
        static final int MSG_UPLOAD_SUCCESS = 0x03;
        private final WeakReference<PersonalDetailPresenter> presenterRef;
        public ResultHandler(PersonalDetailPresenter presenter) {
            this.presenterRef =
                    new WeakReference<>(presenter);
        }

        @Override
        public void handleMessage (Message msg) {
            super.handleMessage(msg);
            try {
                switch (msg.what) {
                    case MSG_SHOW_LOADING:
                        if (presenterRef.get() != null) {
                            presenterRef.get().view.showUploadingLoading();
                        }
                        break;
                    case MSG_UPLOAD_FAILED:
                        if (presenterRef.get() != null) {
                            presenterRef.get().view.dismissLoading();
                            presenterRef.get().view.onBusinessFailed((String) msg.obj, null);
                        }
                        break;
                    case MSG_UPLOAD_SUCCESS:
                        if (presenterRef.get() != null) {
                            presenterRef.get().view.dismissLoading();
                            // Storing the current time as the signature changes the Glide cache
                            // key used in showAvatar, so the new avatar loads even if its URL did
                            // not change.
                            CtoApplication.getInstance().getSystemEncryptedPrefs().getStore().
                                    putString("user_head_signature",
                                            String.valueOf(System.currentTimeMillis()));
                            presenterRef.get().view.showAvatar(CtoApplication
                                    .getInstance().getUserInfo().getAvater());
                            presenterRef.get().view.showMessage(CtoApplication
                                    .getInstance().getString(R.string.modify_success));
                        }
                        break;
                    default:
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
