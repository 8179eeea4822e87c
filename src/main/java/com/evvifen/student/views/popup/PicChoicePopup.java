/*
 * Popup offering camera, local pick and cancel buttons, which reports the choice to a
 * PicChoiceListener. It builds its window through PicChoicePopupImpl, which calls back for the
 * content view and, through the abstract getActivity, for the window manager. Subclasses must
 * supply getActivity.
 */
package com.evvifen.student.views.popup;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.evvifen.student.R;

public abstract class PicChoicePopup implements View.OnClickListener {

    private final BasePopupWindow popup;
    private PicChoiceListener listener;

    public PicChoicePopup(Context context) {
        // The context is passed twice: once for the base window and once kept for inflating the
        // content.
        popup = new PicChoicePopupImpl(this, context, context);
    }

    /**
     * Called from PicChoicePopupImpl's constructor; all three buttons route their clicks to
     * onClick here.
     */
    View createContentView(Context context) {
        View view = LayoutInflater.from(context).inflate(
                R.layout.pop_layout_choice_pic_layout, null, false);

        view.findViewById(R.id.choice_pic_from_camera_btn)
                .setOnClickListener(this);

        view.findViewById(R.id.choice_pic_from_local_btn)
                .setOnClickListener(this);

        view.findViewById(R.id.cancel_choice_pic_btn)
                .setOnClickListener(this);
        return view;
    }

    public void showAt(View anchorView) {
        popup.showAtView(anchorView);
    }

    @Override
    public void onClick(View v) {
        // Only cancel dismisses. Camera and local picks leave the popup open, so the listener has
        // to dismiss it if needed.
        switch (v.getId()) {
            case R.id.cancel_choice_pic_btn:
                popup.dismiss();

                if (this.listener != null) {
                    this.listener.onCancel();
                }
                break;
            case R.id.choice_pic_from_camera_btn:
                if (this.listener != null) {
                    this.listener.onPickCamera();
                }
                break;
            case R.id.choice_pic_from_local_btn:
                if (this.listener != null) {
                    this.listener.onPickLocal();
                }
                break;
        }
    }

    public void dismiss() {
        if (popup != null) {
            popup.dismiss();
        }
    }

    public void setListener(PicChoiceListener listener) {
        this.listener = listener;
    }

    public abstract Activity getActivity();

    public interface PicChoiceListener {

        void onPickLocal();

        void onPickCamera();

        void onCancel();
    }
}
