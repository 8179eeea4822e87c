/*
 * Exercises PersonalDetailActivity: it shows the user, opens the password and phone screens, takes
 * back a phone-binding result, and runs the avatar path from camera capture through crop to
 * upload. takePhoto grants permissions, opens the screen, taps the avatar, registers a camera
 * activity so the capture intent resolves, then presses the popup's camera button. write plays the
 * part of the camera or crop app by putting bytes in the file the handed uri names. The avatar
 * test answers each started-for-result intent with RESULT_OK in turn, so capture must be answered
 * before the crop intent exists.
 */
package com.evvifen.student.personal.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.TextView;

import com.evvifen.student.CtoApplication;
import com.evvifen.student.R;
import com.evvifen.student.TestBackend;
import com.evvifen.student.TestSteps;
import com.evvifen.student.personal.account.bind_phone.BindPhoneActivity;
import com.evvifen.student.personal.account.set_pwd.SetPwdActivity;
import com.evvifen.student.utils.Constant;
import com.evvifen.student.utils.IntentNavigator;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Paths;

import server.BackendServer;

/** The personal detail screen: the user, a new avatar, password and phone. */
@RunWith(RobolectricTestRunner.class)
public class PersonalDetailTest {
    /**
     * Bytes written as both the captured and the cropped picture; the served upload is later
     * checked against their length.
     */
    private static final byte[] PNG = {(byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10, 0, 0, 0, 0};
    /**
     * Kept so the avatar URL can be split at the server's own base URL.
     */
    private BackendServer server;

    @Before
    public void setUp() {
        server = TestBackend.start();
        TestSteps.signIn("10001");
    }

    private static PersonalDetailActivity open() throws Exception {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        // Goes through IntentNavigator so the screen gets the same intent the app builds, then
        // starts it through TestSteps.start.
        IntentNavigator.startPersonalDetail(from);
        return TestSteps.start(shadowOf(from).getNextStartedActivity());
    }

    @Test
    public void showsTheUserAndOpensPasswordAndPhone() throws Exception {
        PersonalDetailActivity activity = open();
        // These values come from user 10001 in the backend's data.
        assertEquals("student", TestSteps.text(activity, R.id.personal_info_user_name));
        assertEquals("student@example.com", TestSteps.text(activity, R.id.personal_info_email_tv));
        assertEquals("13800000001", TestSteps.text(activity, R.id.personal_info_phone_tv));

        activity.findViewById(R.id.personal_info_change_pwd).performClick();
        assertEquals(SetPwdActivity.class.getName(),
                shadowOf(activity).getNextStartedActivityForResult().intent.getComponent().getClassName());
        TextView phone = (TextView) activity.findViewById(R.id.personal_info_change_phone_tv);
        assertEquals("更换手机", phone.getText().toString());
        phone.performClick();
        ShadowActivity.IntentForResult bind = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(BindPhoneActivity.class.getName(), bind.intent.getComponent().getClassName());
        // Answers the binding screen with code 261, a true result_ok_key and the new number; the
        // screen must update both its view and the app's stored user info.
        shadowOf(activity).receiveResult(bind.intent, 261,
                new Intent().putExtra("result_ok_key", true).putExtra("bind_phone_bumber", "13900000009"));
        assertEquals("13900000009", TestSteps.text(activity, R.id.personal_info_phone_tv));
        assertEquals("13900000009", CtoApplication.getInstance().getUserInfo().getMobile());
    }

    /** Taps the avatar and 拍照, with the permissions granted and a camera app there. */
    private static PersonalDetailActivity takePhoto() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        PersonalDetailActivity activity = open();
        // The avatar tap only shows the choice popup; the camera just has to be registered before
        // the camera button is pressed.
        activity.findViewById(R.id.personal_info_head).performClick();
        // a camera app is there
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "com.example.camera";
        camera.activityInfo.name = "Camera";
        // Registers the activity under ACTION_IMAGE_CAPTURE so that intent resolves when the
        // camera button is pressed.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.choice_pic_from_camera_btn).performClick();
        return activity;
    }

    /** What the camera or crop app does: writes the picture to the file the uri names. */
    private static void write(Uri uri) throws Exception {
        // The file is named after the uri's last path segment inside IMAGE_HEAD_FILE_PATH, so that
        // folder must exist and the uri's last segment must be a file name.
        FileOutputStream out = new FileOutputStream(new File(Constant.IMAGE_HEAD_FILE_PATH + uri.getLastPathSegment()));
        out.write(PNG);
        out.close();
    }

    @Test
    public void theCameraIsNotStartedWithoutStorage() throws Exception {
        // With storage unmounted, no activity may be started after the camera button.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        PersonalDetailActivity activity = takePhoto();
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void aPhotoIsCroppedAndUploadedAsTheNewAvatar() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // the avatar folder was fixed when the app first ran in this test process
        ShadowEnvironment.setExternalStorageDirectory(Paths.get(Constant.EXTERNAL_PATH).getParent().getParent().getParent());
        PersonalDetailActivity activity = takePhoto();
        // The capture intent carries in EXTRA_OUTPUT the uri where the picture must be written.
        Intent capture = shadowOf(activity).getNextStartedActivityForResult().intent;
        write((Uri) capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
        shadowOf(activity).receiveResult(capture, Activity.RESULT_OK, null);
        // Only after capture returns RESULT_OK does the screen start the crop intent checked here.
        Intent crop = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals("com.android.camera.action.CROP", crop.getAction());

        // the crop app writes its result where it was asked to
        write((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
        shadowOf(activity).receiveResult(crop, Activity.RESULT_OK, null);

        assertTrue(TestSteps.waitUntil(new TestSteps.Until() {
            @Override
            public boolean done() {
                // The app's user avatar gains this path only once the upload reply has come back.
                return CtoApplication.getInstance().getUserInfo().getAvater().contains("/upload/avatar_");
            }
        }));
        // the stand-in keeps the upload and serves it
        String avatar = CtoApplication.getInstance().getUserInfo().getAvater();
        // The backend stores the avatar with its base URL replaced by a {base} marker: an avatar
        // of server.url() + "/upload/avatar_x.png" is stored as "{base}/upload/avatar_x.png".
        assertEquals("{base}" + avatar.substring(server.url().length()),
                TestSteps.user("10001").get("avater").getAsString());
        InputStream served = new URL(avatar).openStream();
        // One read into a buffer larger than the array is expected to return exactly the bytes
        // that were written.
        assertEquals(PNG.length, served.read(new byte[64]));
        served.close();
        assertNotNull(TestSteps.waitForText(activity.getWindow().getDecorView(), "修改成功"));
    }
}
