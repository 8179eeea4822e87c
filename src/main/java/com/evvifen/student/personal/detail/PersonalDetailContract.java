/*
 * The presenter pushes user fields and upload progress into View2 and reads the image location
 * back through getPhotoUri. The activity drives the presenter through load, upload, phone update
 * and release.
 */
package com.evvifen.student.personal.detail;

import android.net.Uri;

import com.evvifen.student.BusinessCallback;

public interface PersonalDetailContract {
    interface View2 extends BusinessCallback {
        void dismissPicChoice();
        void showAvatar(String avatarUrl);
        void showPhone(String phone);
        void showUploadingLoading();
        void showUserName(String userName);
        void showEmail(String email);
        void dismissLoading();
        Uri getPhotoUri();
        void showMessage(String message);
    }
    interface Presenter {
        void loadUserInfo();
        void uploadPhoto(int resultCode);
        void updateMobile(String mobile);
        void release();
    }
}
