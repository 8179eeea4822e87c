/*
 * Shows the signed-in user's avatar, name, phone and email, and lets the user replace the avatar,
 * change the password or bind a phone. On create, the presenter pushes cached user data into the
 * show methods. Taps either navigate to another screen or start the avatar flow. That flow chains
 * permission check, pick popup, gallery or camera, system crop and presenter upload, with each
 * step linked through a request code in onActivityResult. The photoUri field is the shared state:
 * the camera and crop steps write it before launching, and the presenter reads it through
 * getPhotoUri after the crop returns.
 */
package com.evvifen.student.personal.detail;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.evvifen.student.CtoApplication;
import com.evvifen.student.R;
import com.evvifen.student.foundation.activities.BaseCompatActivity;
import com.evvifen.student.personal.SignatureKey;
import com.evvifen.student.personal.UserInfoBean;
import com.evvifen.student.personal.account.SignInActivity;
import com.evvifen.student.utils.CommonUtils;
import com.evvifen.student.utils.Constant;
import com.evvifen.student.utils.EventUtils;
import com.evvifen.student.utils.IntentNavigator;
import com.evvifen.student.utils.file.FileUtils;
import com.evvifen.student.views.CircleImageView;
import com.evvifen.student.views.CommonToolbar;
import com.evvifen.student.views.popup.PicChoicePopup;

import java.io.File;
import java.io.IOException;
import java.util.List;

public class PersonalDetailActivity extends BaseCompatActivity implements View.OnClickListener,
        PersonalDetailContract.View2, PicChoicePopup.PicChoiceListener {
    /**
     * Request codes for gallery pick, camera capture and crop; onActivityResult dispatches on
     * them, and only the crop result leads to an upload.
     */
    private static final int REQUEST_PICK_IMAGE = 0x331;
    private static final int REQUEST_CAPTURE_IMAGE = 0x332;
    private static final int REQUEST_CROP_IMAGE = 0x333;
    static final int REQUEST_CAMERA_PERMISSION = 0x108;
    private CircleImageView avatarView;
    private TextView userNameView;
    private TextView phoneView;
    private TextView emailView;
    private TextView changePhoneView;
    private PicChoicePopup picChoicePopup;
    private View rootView;
    private PersonalDetailContract.Presenter presenter;
    /**
     * Target of the current capture or crop output. onPickCamera, cropImage and, below Lollipop,
     * createImageFile overwrite it, and the presenter reads it once the crop returns, so it must
     * be set before the crop activity starts.
     */
    private Uri photoUri;

    /**
     * Last phone value given to showPhone; null or empty makes the phone button start a new
     * binding (mode 1) instead of a rebinding (mode 2) with this number.
     */
    private String mobile = null;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.personal_detail_activity);
		rootView = findViewById(R.id.personal_info_root);
        new CommonToolbar((Toolbar) findViewById(R.id.toolbar_common),
                new ToolbarCallback(this)).setTitle(R.string.personal_info_text);
        findViewById(R.id.personal_info_head).setOnClickListener(this);
        avatarView = (CircleImageView) findViewById(R.id.personal_info_userhead_iv);
        userNameView = (TextView) findViewById(R.id.personal_info_user_name);
        findViewById(R.id.personal_info_change_pwd).setOnClickListener(this);
        phoneView = (TextView) findViewById(R.id.personal_info_phone_tv);
        emailView = (TextView) findViewById(R.id.personal_info_email_tv);
        changePhoneView = (TextView) findViewById(R.id.personal_info_change_phone_tv);
        changePhoneView.setOnClickListener(this);
        // The presenter is created only after every view is bound, because loadUserInfo calls the
        // show methods at once and they write to those views.
        presenter = new PersonalDetailPresenter(this);
        presenter.loadUserInfo();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        ActivityCompat.finishAfterTransition(this);
    }

    @Override
    public void showAvatar(String avatarUrl) {
        // A null or empty URL skips loading entirely, leaving the current image in place.
        if (!TextUtils.isEmpty(avatarUrl)) {
            SignatureKey key = null;
            // The Glide signature comes from this stored value. After each successful upload the
            // presenter replaces it with the current time, so the same avatar URL gets a new cache
            // key and the new image is fetched instead of the cached one.
            String sign = CtoApplication.getInstance().getSystemEncryptedPrefs().getStore()
                    .getString("user_head_signature", "user_head_signature_default");
            if (sign != null) {
                key = new SignatureKey(sign);
            }
            // The 200x200 override matches the outputX/outputY size that cropImage asks the
            // cropper for.
            Glide.with(this).load(avatarUrl).apply(new RequestOptions()
                    .dontAnimate()
                    .override(200, 200)
                    .placeholder(R.drawable.ic_personal_default_72dp)
                    .signature(key)).into(avatarView);
        }
    }

    @Override
    public void showUserName(String userName) {
        // A null name keeps the existing text; an empty string still replaces it.
        if (userName != null) {
            userNameView.setText(userName);
        }
    }

    @Override
    public void showPhone(String phone) {
        mobile = phone;
        if (TextUtils.isEmpty(phone)) {
            phoneView.setText(null);
            changePhoneView.setText(R.string.binding_phone_number);
        } else {
            EventUtils.setLimitedText(phoneView, phone, true);
            changePhoneView.setText(R.string.rebind_phone);
        }
    }

    @Override
    public void showEmail(String email) {
        // Null, or anything CommonUtils.isEmail rejects, shows the no-email text instead of the
        // raw value.
        if (email == null || !CommonUtils.isEmail(email)) {
            emailView.setText(R.string.register_without_email);
        } else {
            emailView.setText(email);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // release drops queued upload messages, so no view call is delivered through the
        // presenter's handler after the screen is gone.
        if (presenter != null) {
            presenter.release();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.personal_info_change_pwd://修改密码
                IntentNavigator.startSetPwd(this, 2, null , 1);
                break;
            case R.id.personal_info_change_phone_tv:
                /*
                 * 1 绑定手机
                 * 2 更改手机绑定信息
                 * */
                if (TextUtils.isEmpty(mobile)) {
                    IntentNavigator.startBindPhone(this, 1, null, false);
                } else {
                    IntentNavigator.startBindPhone(this, 2, mobile, false);
                }
                break;

            case R.id.personal_info_head:
                checkPermissionAndPick();
                break;

            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //处理返回设置的更改
        handleSettingsResult(resultCode, data);

        switch (requestCode) {
            case REQUEST_CROP_IMAGE:
                // resultCode is passed on unchecked; the presenter ignores anything but RESULT_OK,
                // so a cancelled crop uploads nothing even when online and logged in.
                if (CommonUtils.isNetworkAvailable(getApplicationContext())) {
                    if (Constant.isLogin()) {
                        presenter.uploadPhoto(resultCode);
                    } else {
                        showToast(-1, getString(R.string.relogin_notice));
                        finish();
                    }
                } else {
                    showMessage(getString(R.string.network_not_connected));
                }
                break;

            case REQUEST_CAPTURE_IMAGE://拍照的结果
                // photoUri was set by onPickCamera before the camera launched, and it becomes the
                // crop input here.
                if (resultCode == RESULT_OK && photoUri != null) {
                    cropImage(photoUri);
                }
                break;

            case REQUEST_PICK_IMAGE://相册的结果
                if (resultCode == RESULT_OK && (data != null && data.getData() != null)) {
                    cropImage(data.getData());
                }
                break;
            // Request code 261 returns the bound number. The cached user info and the view change
            // only when the result flag is true and the number is non-empty.
            case 261:
                if(null != data&&data.getBooleanExtra("result_ok_key",false)){
                    String newPhone = data.getStringExtra("bind_phone_bumber");
                    if(!TextUtils.isEmpty(newPhone)){
                        presenter.updateMobile(newPhone);
                    }
                }
                break;
            default:
                break;

        }
    }

    /**
     * Launches the system crop intent on uri. It asks for a 1:1, 200x200 JPEG written to photoUri
     * rather than returned in the intent. A null uri does nothing.
     */
    private void cropImage(Uri uri) {
        if (uri != null) {
            Intent intent = new Intent("com.android.camera.action.CROP");
            // From Lollipop on, a source not served by the app's own FileProvider, such as a
            // gallery content URI, is first copied into a new local file and replaced by that
            // file's provider URI, so access can be granted on it below. If file creation throws
            // or returns null, the original uri is used.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP
					&& (!"com.evvifen.student.capture.fileprovider".equals(uri.getAuthority()))) {
                try {
                    File copyFile = createImageFile();
                    if (copyFile != null) {
                        Uri fileUri = FileProvider.getUriForFile(this, "com.evvifen.student.capture.fileprovider", copyFile);
                        FileUtils.copyUri(getApplicationContext(), uri, fileUri);
                        uri = fileUri;
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            intent.setDataAndType(uri, "image/*");
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            intent.putExtra("crop", "true");
            intent.putExtra("aspectX", 1);
            intent.putExtra("aspectY", 1);
            intent.putExtra("outputX", 200);
            intent.putExtra("outputY", 200);
            intent.putExtra("scale", true);
            // With return-data false and EXTRA_OUTPUT set, the cropper writes the file instead of
            // putting a bitmap in the result.
            intent.putExtra("return-data", false);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                File file = null;
                try {
                    // A second file is created as the crop output, separate from the copied input.
                    file = createImageFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }

                if (file != null) {
                    photoUri = FileProvider.getUriForFile(this,"com.evvifen.student.capture.fileprovider", file);

                    // The crop app runs in another process, so every activity that can handle the
                    // intent is granted read and write access to both the input and the output
                    // URI.
                    List<ResolveInfo> resList = getPackageManager().queryIntentActivities(
                            intent,
                            PackageManager.MATCH_DEFAULT_ONLY);
                    for (ResolveInfo info : resList) {
                        String packageName = info.activityInfo.packageName;
                        grantUriPermission(packageName, uri,
                                Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

                        grantUriPermission(packageName, photoUri,
                                Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    }
                }
            } else {
                try {
                    createImageFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            // If no output file could be made, photoUri keeps its earlier value, for example the
            // camera capture URI.
            intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);

            intent.putExtra("noFaceDetection", true);
            intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());

            startActivityForResult(intent, REQUEST_CROP_IMAGE);
        }
    }

    private Uri createPhotoUri() {
        Uri photoUri = null;
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            File filePath = new File(Constant.IMAGE_HEAD_FILE_PATH);
            if (!filePath.exists()) {
                filePath.mkdirs();
            }

            File retrieveMediaFile = new File(Constant.IMAGE_HEAD_FILE_PATH + ".nomedia");
            if (!retrieveMediaFile.exists()) {
                try {
                    retrieveMediaFile.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            File file = new File(Constant.IMAGE_HEAD_FILE_PATH
                    + System.currentTimeMillis() + ".jpg");
            photoUri = Uri.fromFile(file);
        }

        return photoUri;
    }

    /**
     * Prepares the avatar directory on external storage and returns a new, not yet created file
     * named by the current millisecond time, or null when storage is not mounted. The .nomedia
     * marker keeps the media scanner from indexing these images. The directory constant is joined
     * to names without a separator, so it must end with one for the files to land inside it. Below
     * Lollipop it also sets photoUri to the file URI, which cropImage relies on.
     */
    private File createImageFile() throws IOException {
        File file = null;

        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            File filePath = new File(Constant.IMAGE_HEAD_FILE_PATH);
            if (!filePath.exists()) {
                filePath.mkdirs();
            }

            File retrieveMediaFile = new File(Constant.IMAGE_HEAD_FILE_PATH + ".nomedia");
            if (!retrieveMediaFile.exists()) {
                retrieveMediaFile.createNewFile();
            }

            file = new File(Constant.IMAGE_HEAD_FILE_PATH + System.currentTimeMillis() + ".jpg");

            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                photoUri = Uri.fromFile(file);
            }
        }

        return file;
    }

    /**
     * 处理返回设置的更改
     */
    private void handleSettingsResult(int resultCode, Intent data) {
        // Only result codes 1 or 17 with a non-zero RESULT_KEY extra log out. A missing extra
        // reads as 0 and leaves the screen open.
        if ((resultCode == 1
				|| resultCode == 17)
				&& data != null && data.getIntExtra("RESULT_KEY", 0) != 0) {
            logout();
            finish();
        }
    }

    private void logout() {
        // Only if sending the stop broadcast throws does this method itself reset the login flag,
        // user id and cached user info.
        try {
            Intent intent = new Intent();
            intent.setAction("action_stop_from_setting");
            sendBroadcast(intent);
        } catch (Exception e) {
            e.printStackTrace();

            CtoApplication.getInstance().getNormalPrefs().setLogin(false);

            String deviceToken = CtoApplication.getInstance().getDeviceToken();
            CtoApplication.getInstance().setUserId(deviceToken);

            UserInfoBean user = null;
            CtoApplication.getInstance().setUserInfo(user);
        }

        // The stored password and info entries are cleared in both the encrypted store and the
        // config whether or not the broadcast succeeded, and then the sign-in screen opens.
        CtoApplication.getInstance().getSystemEncryptedPrefs().getStore().putString("settingsPassword", null);
        CtoApplication.getInstance().getSystemEncryptedPrefs().getStore().putString("info", "");

        CtoApplication.getInstance().getConfig().putString("settingsPassword", null);
        CtoApplication.getInstance().getConfig().putString("info", "");
        CtoApplication.getInstance().getConfig().putString("uid", null);
        CtoApplication.getInstance().getConfig().putString("userLocal", null);
        CtoApplication.getInstance().getConfig().putString("contentInfo", "");

        Intent intent = new Intent(this, SignInActivity.class);
        startActivity(intent);
    }

    /**
     * Package-private so ShowPickerRunnable can call it after a delay. The guard keeps the popup
     * off an activity that has finished or been destroyed in the meantime, and isDestroyed is
     * called only from API 17, where it exists.
     */
    final void showPicChoice() {
        if (isFinishing() || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && isDestroyed())) {
            return;
        }
        // The popup is built once and reused, while the listener is set again on every show.
        if (picChoicePopup == null) {
            picChoicePopup = new PhotoPickerDialog(this, getBaseContext());
        }
        picChoicePopup.setListener(this);
        picChoicePopup.showAt(rootView);
    }

    @Override
    public void onPickLocal() {
        Intent photoPickerIntent = new Intent();
        photoPickerIntent.setType("image/*");
        photoPickerIntent.setAction(Intent.ACTION_GET_CONTENT);
        // The chooser's answer comes back as REQUEST_PICK_IMAGE, and its data URI goes to
        // cropImage.
        startActivityForResult(Intent.createChooser(photoPickerIntent, getString(R.string.choice_pic)), REQUEST_PICK_IMAGE);
        dismissPicChoice();
    }


    @Override
    public void onPickCamera() {
        Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Nothing launches if no camera app resolves or the file cannot be created, but the popup
        // is dismissed in every case.
        if (camera.resolveActivity(getPackageManager()) != null) {
            File photoFile = null;
            try {
                photoFile = createImageFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (photoFile != null) {
                // A FileProvider URI is used from Lollipop on and a plain file URI before; the
                // value stays in photoUri for the capture result.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    photoUri = FileProvider.getUriForFile(this, "com.evvifen.student.capture.fileprovider", photoFile);
                } else {
                    photoUri = Uri.fromFile(photoFile);
                }
                camera.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
                startActivityForResult(camera, REQUEST_CAPTURE_IMAGE);
            }
        }

        dismissPicChoice();
    }

    @Override
    public void onCancel() {
    }

    @Override
    public void dismissPicChoice() {
        if (picChoicePopup != null) picChoicePopup.dismiss();
    }

    @Override
    public void showUploadingLoading() {
        showLoadingWithMessage(getString(R.string.uploading_file));
    }

    @Override
    public void dismissLoading() {
        dismissDialog(loadingDialog);
    }

    @Override
    public void showMessage(String message) {
        // Null or empty messages are dropped, so an upload failure without text shows nothing.
        if (!TextUtils.isEmpty(message)) {
            Snackbar.make(rootView, message, Snackbar.LENGTH_SHORT).show();
        }
    }

    @Override
    public Uri getPhotoUri() {
        return photoUri;
    }

    @Override
    public void onBusinessSuccess(Object result) {
    }

    @Override
    public void onBusinessFailed(String message, String errorCode) {
        // Upload failures arrive here from the presenter's handler with a null error code.
        if (isTokenExpired(errorCode)) {
            finish();
        } else {
            showMessage(message);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        switch (requestCode) {
            case REQUEST_CAMERA_PERMISSION: {
                try {
                    // PackageManager.PERMISSION_GRANTED is 0, so an all-zero result array means
                    // every requested permission was granted. In that case the picker opens 2000
                    // ms later through ShowPickerRunnable.
                    if (CommonUtils.isAllZero(grantResults)) {
                        rootView.postDelayed(new ShowPickerRunnable(this), 2000);
                    } else {
                        Toast.makeText(this, R.string.need_grant_permission,
                                Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return;
            }
        }
    }

    /**
     * The popup opens directly only when camera, read storage and write storage are all granted.
     * The rationale snackbar appears only when the rationale flag is true for all three. Otherwise
     * the three permissions are requested together, and the answer arrives in
     * onRequestPermissionsResult under REQUEST_CAMERA_PERMISSION.
     */
    private void checkPermissionAndPick() {
        try {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
					== PackageManager.PERMISSION_GRANTED &&
                    ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
							== PackageManager.PERMISSION_GRANTED
                    && ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)
							== PackageManager.PERMISSION_GRANTED) {
                showPicChoice();
            } else {
                if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)
                        && ActivityCompat.shouldShowRequestPermissionRationale(this,
						Manifest.permission.WRITE_EXTERNAL_STORAGE)
						&& ActivityCompat.shouldShowRequestPermissionRationale(this,
							Manifest.permission.READ_EXTERNAL_STORAGE)) {
                    Snackbar.make(rootView, R.string.camera_storage_premission_necessary,
							Snackbar.LENGTH_INDEFINITE).setAction(
							R.string.confirm, new PermissionConfirmListener(this))
							.show();
                } else {
                    ActivityCompat.requestPermissions(this, new String[]{
                            Manifest.permission.CAMERA,
                            Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_CAMERA_PERMISSION);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
