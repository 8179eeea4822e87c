/*
 * Builds a Umeng ShareAction from a title, description and link, adds an image when a URL is
 * given, and shows it in a share popup anchored to the activity's decor view. The inner panel
 * hands the popup the current dismiss listener and the activity through overrides of SharePopup's
 * getters.
 */
package com.evvifen.student.utils.ui;

import android.app.Activity;
import android.widget.PopupWindow;

import com.evvifen.student.views.popup.SharePopup;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.media.UMImage;

/**
 * 打开分享面板,分享标题、描述、图片和链接
 */
public class ShareTool {

    private final Activity activity;
    private PopupWindow.OnDismissListener dismissListener;

    public ShareTool(Activity activity) {
        this.activity = activity;
    }

    public void setSharePopListener(PopupWindow.OnDismissListener listener) {
        this.dismissListener = listener;
    }

    public void setShareContent(String title, String content, String imageUrl, String targetUrl) {
        // Title, content and link are joined by newlines, and a null part shows up as the text
        // null.
        ShareAction shareAction = new ShareAction(activity).withText(title + "\n" + content + "\n" + targetUrl);
        // A null or empty image URL shares text only.
        if (imageUrl != null && imageUrl.length() > 0) {
            shareAction.withMedia(new UMImage(activity, imageUrl));
        }
        // Each call builds and shows a new panel, and nothing here dismisses an earlier one.
        new SharePanel(shareAction).show(activity.getWindow().getDecorView());
    }

    /**
     * 内部类的外部引用在父类构造之前就已赋值,所以getDismissListener可在父类构造中使用
     */
    class SharePanel extends SharePopup {

        SharePanel(ShareAction shareAction) {
            super(activity, shareAction);
        }

        @Override
        public PopupWindow.OnDismissListener getDismissListener() {
            return dismissListener;
        }

        @Override
        public Activity getActivity() {
            return activity;
        }
    }
}
