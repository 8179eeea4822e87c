/*
 * Runs the forum post editor, where a RichEditor talks to this activity through a JavaScript
 * bridge to pick a forum, retry an image upload or publish. Picked images are compressed on a
 * thread pool, inserted with a timestamp id and uploaded, with results coming back through
 * EditorHandler so dialogs and toasts run on the main thread. Three maps share the image state:
 * localImagePaths maps editor id to local path, uploadStates marks a path as uploading, and
 * attachments holds the uploaded Attach for a path. Publishing checks title, forum and body, then
 * rewrites image tags into [img] markers before posting.
 */
package com.evvifen.student.bbs.editor;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatImageView;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;

import com.evvifen.student.CtoApplication;
import com.evvifen.student.R;
import com.evvifen.student.bbs.forum.Forum;
import com.evvifen.student.foundation.ThreadPoolHolder;
import com.evvifen.student.foundation.activities.BaseCompatActivity;
import com.evvifen.student.utils.Constant;
import com.evvifen.student.utils.IntentNavigator;
import com.evvifen.student.utils.ui.ToastUtils;
import com.evvifen.student.views.dialog.ConfirmDialog;
import com.evvifen.student.bbs.upload.ImageUploader;
import com.evvifen.student.bbs.upload.UploadCallbacks;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BBSEditorActivity extends BaseCompatActivity implements View.OnClickListener,
        UploadCallbacks.UploadCallback,
        BBSEditorJSBridge.JsCallback,
        RichEditor.OnTextChangeListener,
        PostCallbacks.PostFailureListener {

    private ViewGroup rootView;

    public static final String TAG = "BBSEditorActivity";

    int screenWidth;
    float density;

    /**
     * Created in onCreate on the main thread, so it delivers messages there; upload callbacks post
     * to it instead of touching views directly.
     */
    EditorHandler handler;

    RichEditor editor;

    /**
     * Uploaded attachments keyed by local content path; postArticle reads it to turn image tags
     * into attachment names and prunes entries no longer in the post.
     */
    HashMap<String, Attach> attachments = new HashMap<>();
    /**
     * Maps an editor image id (a millisecond timestamp) to the local path it was inserted with.
     */
    private HashMap<String, String> localImagePaths = new HashMap<>();
    /**
     * True while a path is uploading; false after success, failure or an offline insert, which
     * lets onImageClicked retry.
     */
    private HashMap<String, Boolean> uploadStates = new HashMap<>();

    final PostCallbacks.PostListener editorCallback = new BBSPublisher(this);

    private UploadCallbacks.UploadListener imageUploader;

    @Override
    @SuppressLint("AddJavascriptInterface")
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Inflated with no parent and kept in a field so onDestroy can remove its child views.
        rootView = (ViewGroup) LayoutInflater.from(getApplicationContext())
                .inflate(R.layout.bbs_editor_activity_layout, null, false);

        setContentView(rootView);

        screenWidth = ToastUtils.getScreenWidth(this);
        density = ToastUtils.getDensity(this);

        View insertImg = findViewById(R.id.bbs_editor_insert_img);
        insertImg.setOnClickListener(this);

        AppCompatImageView close = findViewById(R.id.bbs_editor_close);
        close.setOnClickListener(this);

        View post = findViewById(R.id.bbs_editor_post);
        post.setOnClickListener(this);

        editor = findViewById(R.id.bbs_editor);

        ViewTreeObserver vto = editor.getViewTreeObserver();
        // The listener runs on every global layout pass of the editor's view tree and is given the
        // insert-image button.
        vto.addOnGlobalLayoutListener(new EditorHeightAdjuster(this, insertImg));


        editor.setPlaceholder(getString(R.string.bbs_editor_hint));

        // JavaScript events from the editor arrive through this activity's JsCallback methods.
        editor.setJsBridgeCallback(this);

        handler = new EditorHandler(this);

        imageUploader = new ImageUploader(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, @NonNull KeyEvent event) {
        // Back asks first; the screen closes only on OK.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            confirmGiveUp();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Forum picker result: only the first Forum in the "forums" list is applied; an empty
            // or missing list leaves the editor's forum unchanged.
            case 274:
                if (data != null) {
                    ArrayList<Forum> forums =
                            data.getParcelableArrayListExtra("forums");

                    if (forums != null && !forums.isEmpty()) {
                        Forum forum = forums.get(0);
                        editor.setForum(forum.getId(), forum.getName());
                    }
                }
                break;
            // Gallery result from the chooser started in onClick with the same code; the picked
            // Uri is compressed and uploaded.
            case 817:
                if (data != null) {
                    compressAndUpload(data.getData());
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(@NonNull View v) {
        switch (v.getId()) {
            case R.id.bbs_editor_close:
                confirmGiveUp();
                break;
            case R.id.bbs_editor_insert_img:
                editor.isEditorFocused();
                // 调用系统图库，插入选择图片
                Intent intent = new Intent();
                intent.setType("image/*");
                intent.setAction(Intent.ACTION_GET_CONTENT);
                Intent chooser = Intent.createChooser(intent, getString(R.string.choice_pic));
                startActivityForResult(chooser, 817);
                break;
            case R.id.bbs_editor_post:
                if (Constant.isBlockAccount(null)) {
                    // 黑名单账号不能发帖
                    CtoApplication.getInstance().showToast(R.string.bbs_block);
                } else if (editor != null) {
                    editor.requestBBSData();
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pending handler messages are dropped so no upload or compression update reaches a
        // destroyed screen.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }

        // Any failure while tearing down the editor is printed and ignored.
        try {
            rootView.removeAllViews();
            editor.removeAllViews();
            editor.destroy();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onChooseForum(String id, String title) {
        ArrayList<Forum> selectedForums = null;
        // "-1" means no forum is chosen yet, so a null list goes to the picker; otherwise the
        // current forum is passed on to it.
        if (!"-1".equals(id)) {
            // 把当前已选择的版块传递给下个页面
            selectedForums = new ArrayList<>();
            Forum forum = new Forum();
            forum.setId(id);
            forum.setName(title);
            selectedForums.add(forum);
        }
        // 选择版块
        IntentNavigator.startForumSingleChoice(this, selectedForums);
    }

    @Override
    public void onEditorFocusChanged(final boolean focused) {
        // Bridge calls arrive off the main thread, so the focus work is posted to it; the focused
        // flag itself is not forwarded.
        runOnUiThread(new FocusRunnable(this));
    }

    @Override
    public void onImageClicked(String value) {
        // value is the editor's image id; it is mapped to its local path, and the image is
        // uploaded again only when it has neither an attachment nor an upload in progress.
        boolean isUploaded = false;
        boolean isUploading = false;
        if (localImagePaths != null && attachments != null) {
            String path = localImagePaths.get(value);
            if (path != null) {
                isUploaded = attachments.containsKey(path);
                isUploading = uploadStates.get(path);
            }

            if (!isUploading && !isUploaded) {
                // 未上传成功且不在上传中，则重新上传文件
                imageUploader.startUpload(value, path);
            }
        }
    }

    @Override
    public void onPostRequested(@NonNull String editorTitle, String forumIds, String editorHtml) {
        // A title made only of markup or whitespace, such as "<p> </p>", parses to blank text and
        // is rejected.
        Spanned spanned = Html.fromHtml(editorTitle);
        if (TextUtils.isEmpty(editorTitle) || spanned.toString().trim().length() == 0
                || spanned.toString().replaceAll("\\s", "").length() == 0) {
            showToast(-1, getString(R.string.title_cant_null));
        } else {
            // Title limit: if every char is one byte in the default charset, up to 150 chars pass;
            // otherwise bytes/3 must stay at or below 50, so 51 three-byte chars (153 bytes, 153/3
            // = 51) are rejected while 152 bytes (152/3 = 50) pass.
            char[] titleChars = editorTitle.toCharArray();
            byte[] titleBytes = editorTitle.getBytes();
            if (titleChars.length == titleBytes.length) {
                if (titleChars.length > 50 * 3) {
                    showToast(-1, getString(R.string.bbs_title_out_of_range));
                    return;
                }
            } else if ((titleBytes.length / 3) > 50) {
                showToast(-1, getString(R.string.bbs_title_out_of_range));
                return;
            }

            // Forum ids of "-1" or empty mean none is chosen; checks run title, forum, then body,
            // and only the first failure is shown.
            if ("-1".equals(forumIds) || TextUtils.isEmpty(forumIds)) {
                showToast(-1, getString(R.string.forum_cant_null));
            } else if (TextUtils.isEmpty(editorHtml)) {
                showToast(-1, getString(R.string.content_cant_null));
            } else {
                postArticle(editorTitle, forumIds, editorHtml);
            }
        }
    }

    @Override
    public void onTextChanged(final String html) {
        Log.i(TAG, "onTextChange: \n\r" + html);
    }

    @Override
    public void onProgress(String path, float progress) {
        // Progress goes through the handler so the dialog is updated on the main thread; obj
        // carries the boxed float.
        Message msg = handler.obtainMessage(EditorHandler.MSG_UPLOAD_PROGRESS);
        msg.obj = progress;
        handler.sendMessage(msg);
    }

    @Override
    public void onSuccess(String path, Attach attach) {
        // Keyed by the local path so postArticle can match it against the img src in the editor
        // HTML.
        attachments.put(path, attach); // 数据存入缓存
        uploadStates.put(path, false);
        handler.sendMessage(handler.obtainMessage(EditorHandler.MSG_UPLOAD_SUCCESS));
    }

    @Override
    public void onFailure(String path, String msg, String errorData) {
        // The callback's path argument is used as a key into localImagePaths (id to path), and the
        // path found there is marked as no longer uploading.
        uploadStates.put(localImagePaths.get(path), false);
        Message failedMsg = handler.obtainMessage(EditorHandler.MSG_UPLOAD_FAILED);
        failedMsg.obj = msg;
        handler.sendMessage(failedMsg);
    }

    @Override
    public void onBusinessSuccess(Object result) {
        showToast(-1, getString(R.string.send_article_success));
        dismissUploadDialog();
        finish();
    }

    @Override
    public void onBusinessFailed(String msg, String status) {
        // An expired token logs out and closes the editor without a toast; other failures show the
        // server message or a generic retry text.
        if (isTokenExpired(status)) {
            logoutSobot();
            finish();
        } else {
            showToast(-1, TextUtils.isEmpty(msg) ? getString(R.string.faile_try_again_later) : msg);
            dismissUploadDialog();
        }
    }

    /**
     * 发帖之前，先把帖子内容中的图片标签替换成[img]格式
     *
     * @param title    标题
     * @param forumIds 版块Id
     * @param html     包含图片信息的富文本
     */
    private void postArticle(String title, String forumIds, String html) {

        // Image tags are matched lazily up to the first '>', and their src is read with a separate
        // pattern; tags without a src stay as they are.
        if (isNetworkConnected()) {
            Matcher matcher = Pattern.compile("<img([\\W\\w]+?)>", Pattern.CASE_INSENSITIVE)
                    .matcher(html);
            Pattern pattern = Pattern.compile("src=\"([^\"]+)\"", Pattern.CASE_INSENSITIVE);

            // 记录原文本中正确的attachments，用于剔除缓存中多余的取消列表后存入缓存
            Set<String> trueAttachment = new HashSet<>();

            String content = html;
            while (matcher.find()) {
                String image = matcher.group();
                Matcher srcMatcher = pattern.matcher(image);
                if (srcMatcher.find()) {
                    String path = srcMatcher.group(1);
                    if ("content".equals(Uri.parse(path).getScheme())) {
                        // 上传图片使用的uri是 content
                        Attach attach = attachments.get(path);
                        if (attach == null) {
                            // 未上传图片，或上传图片出错， 移除该标签
                            content = content.replace(image, "");
                        } else {
                            // 替换path为附件名称
                            content = content.replace(image, "[img]" + attach.getName() + "[/img]");
                            trueAttachment.add(path);
                        }
                    } else {
                        // 上传图片用的是网络图片的uri
                        content = content.replace(image, "[img]" + path + "[/img]");
                    }
                }
            }

            // Drops cached attachments whose images are no longer in the post, such as ones
            // deleted in the editor after uploading.
            attachments.keySet().retainAll(trueAttachment);

            // This runs on the bridge thread that delivered onPostRequested, so posting is handed
            // to the main thread.
            runOnUiThread(new PostRunnable(this, title, forumIds, content));

        } else {
            showToast(-1, getString(R.string.network_not_connected));
        }
    }

    private void confirmGiveUp() {
        new ConfirmDialog(this,
                getString(R.string.giveup_post_bbs),
                null,
                getString(R.string.ok),
                getString(R.string.not),
                new DialogCallback(this))
                .show();
    }

    private void compressAndUpload(Uri uri) {
        // The loading dialog opened here stays up through compression and upload until the handler
        // or insertUploadingImage dismisses it.
        showLoadingWithMessage(getString(R.string.compress_img));
        Runnable run = new ImageInsertRunnable(this, uri);
        ThreadPoolHolder.EXECUTOR.execute(run);
    }

    private void insertUploadingImage(String path, int width, int height) {
        // The id ties the editor's image to its path in localImagePaths; the editor reports it
        // back when the image is tapped.
        String id = String.valueOf(System.currentTimeMillis());
        editor.insertImageWithSize(path, "", id, width, height);

        localImagePaths.put(id, path);

        // Offline inserts are marked not uploading, so onImageClicked can start the upload later.
        if (isNetworkConnected()) {
            uploadStates.put(path, true);
            imageUploader.startUpload(id, path);
        } else {
            uploadStates.put(path, false);
            dismissDialog(loadingDialog);
        }
    }

    @SuppressLint("DefaultLocale")
    private void showUploadProgress(float progress) {
        String format = getString(R.string.uploading_img_format);
        // When no loading dialog is showing, each progress update becomes a toast instead.
        String msg = String.format(format, progress);

        if (null != loadingDialog && loadingDialog.isShowing()) {
            loadingDialog.setMessage(msg);
        } else {
            CtoApplication.getInstance().showToastText(msg);
        }
    }

    private void dismissUploadDialog() {
        dismissDialog(loadingDialog);
    }

    /**
     * 关闭键盘
     */
    final void hideKeyboard() {
        // Blurs the editor before hiding the keyboard; errors are printed and ignored.
        try {
            editor.blurFocus();
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(editor.getWindowToken(), 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Carries background results to the main thread; it holds only a weak reference to the
     * activity, so a closed screen can be collected and its pending updates are skipped.
     */
    static class EditorHandler extends Handler {

        static final int MSG_INSERT_IMAGE = 1;       //插入图片成功
        static final int MSG_COMPRESS_FAILED = 2;    //压缩失败
        static final int MSG_UPLOAD_PROGRESS = 3;    //图片上传刷新数据
        static final int MSG_UPLOAD_SUCCESS = 4;    //图片上传完成
        static final int MSG_UPLOAD_FAILED = 5;    //图片上传失败


        private WeakReference<BBSEditorActivity> activityRef;

        public EditorHandler(BBSEditorActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // obj is the local path, and arg1 and arg2 are the width and height passed to the
                // editor.
                case MSG_INSERT_IMAGE:
                    if (activityRef.get() != null) {
                        activityRef.get().insertUploadingImage((String) msg.obj, msg.arg1, msg.arg2);
                    }
                    break;
                case MSG_COMPRESS_FAILED:
                    if (activityRef.get() != null) {
                        activityRef.get().dismissUploadDialog();
                        CtoApplication.getInstance().showToast(R.string.compress_img_failed);
                    }
                    break;
                case MSG_UPLOAD_PROGRESS:
                    if (activityRef.get() != null) {
                        // obj must be a boxed Float, as onProgress sends.
                        activityRef.get().showUploadProgress((float) msg.obj);
                    }
                    break;
                case MSG_UPLOAD_SUCCESS:
                    if (activityRef.get() != null) {
                        CtoApplication.getInstance().showToast(R.string.upload_success);
                        activityRef.get().dismissUploadDialog();
                    }
                    break;
                case MSG_UPLOAD_FAILED:
                    if (activityRef.get() != null) {
                        activityRef.get().dismissUploadDialog();

                        String msgBody;
                        // A null obj falls back to the generic upload-failed text.
                        if (msg.obj == null) {
                            msgBody = CtoApplication.getInstance().getResources().getString(R.string.upload_img_failed);
                        } else {
                            msgBody = (String) msg.obj;
                        }
                        CtoApplication.getInstance().showToastText(msgBody);
                    }
                    break;
                default:
                    break;
            }
        }
    }
}
