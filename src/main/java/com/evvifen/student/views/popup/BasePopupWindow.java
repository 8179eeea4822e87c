/*
 * Shared base for bottom-anchored popups: the constructor inflates a root layout with an optional
 * title and a container, asks the subclass for its title, content view, size, dismiss listener and
 * window manager, and wraps the root in a focusable PopupWindow. Because these abstract hooks run
 * inside the constructor, any subclass state they read must be set before the base constructor is
 * called. showAtView places the window at the bottom of the anchor's window and then dims what
 * lies behind it through the subclass's WindowManager. showAtView does nothing while the window is
 * already showing, and dismiss does nothing while it is closed.
 */
package com.evvifen.student.views.popup;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.support.annotation.LayoutRes;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.TextView;

import com.evvifen.student.R;

public abstract class BasePopupWindow implements OnDismissListener,PopupActions {
    private final Context context;
    private PopupWindow popupWindow;
    private TextView titleView;
    private LinearLayout containerLayout;
    /**
     * Calls initView, and with it every abstract hook below, before any subclass constructor body
     * has run.
     */
    public BasePopupWindow(Context context) {
        this.context = context;
        initView();
    }

    private void initView() {
        View rootView = LayoutInflater.from(context).inflate(R.layout.poper_root_layout, null);

        titleView = (TextView) rootView.findViewById(R.id.poper_root_title);
        // Visibility from isTitleVisible is set first, but setMessage then overrides it from the
        // title text: a null or empty title hides the view, and any other text shows it.
        boolean titleVisible = isTitleVisible();
        titleView.setVisibility(titleVisible ? View.VISIBLE : View.GONE);
        // 设置显示文字
        setMessage(getTitle());
        containerLayout = (LinearLayout) rootView.findViewById(R.id.poper_root_container);
        // Goes through setContentView, so a null content view adds nothing.
        setContentView(createContentView());
        setupPopupWindow(rootView);
        if(popupWindow!=null){
        	// A width or height of 0 from the subclass selects the defaults, MATCH_PARENT width
        	// and WRAP_CONTENT height; other values, including the negative LayoutParams
        	// constants, pass through unchanged.
        	int width = getWidth();
			popupWindow.setWidth(width == 0 ? ViewGroup.LayoutParams.MATCH_PARENT
					: width);
			int height = getHeight();
			popupWindow.setHeight(height == 0 ? ViewGroup.LayoutParams.WRAP_CONTENT
					: height);
        }
    }

    private void setupPopupWindow(View rootView) {
        this.popupWindow = new PopupWindow(rootView);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        // The empty BitmapDrawable gives the window a background, which PopupWindow uses for
        // outside-touch and back-key dismissal.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setAnimationStyle(R.style.popup_anim_style);
        // 设定键盘弹出模式.适用于有输入框的情况
        popupWindow.setSoftInputMode(LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // INPUT_METHOD_NEEDED keeps the popup laid out to work alongside the keyboard, so together
        // with ADJUST_RESIZE an input field in it stays reachable.
        popupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        
        // A null listener leaves the window's listener unset, so the onDismiss hook of this class
        // only runs when a subclass returns itself here.
        OnDismissListener listener = getDismissListener();
        if(listener != null){
        	popupWindow.setOnDismissListener(listener);
        }
    }

    public Context getContext() {
        return context;
    }

    @Override
    public void setMessage(String message) {
    	// Does nothing if the title view was not found; an empty message hides the title instead
    	// of showing a blank line.
    	if(titleView != null){
    		if (TextUtils.isEmpty(message)) {
    			titleView.setVisibility(View.GONE);
    		} else {
    			titleView.setText(message);
    			titleView.setVisibility(View.VISIBLE);
    		}
    	}
    }

    @Override
    public void setLayoutRes(@LayoutRes int resLayout) {
        // Inflated without a parent, then inserted at index 0, so each later call places its view
        // above the views added before it.
        View child = LayoutInflater.from(context).inflate(resLayout, null, false);
        if (child == null || containerLayout == null) {
            return;
        }
        containerLayout.addView(child, 0);
    }

    @Override
    public void setContentView(View view) {
        if (view == null || containerLayout == null) {
            return;
        }
        // As in setLayoutRes, index 0 puts the newest view first in the container.
        containerLayout.addView(view, 0);
    }

    @Override
    public void setTitleRes(int resId) {
        try {
            if (containerLayout != null) {
                containerLayout.removeViewAt(resId);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setAnchorView(View view) {
        try {
            if (containerLayout != null && view != null) {
                containerLayout.removeView(view);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void showAtView(View v) {
        // A second show while visible is refused, so the dim is applied once per display.
        if (popupWindow == null || popupWindow.isShowing() || v == null) {
            return;
        }
        // Gravity.BOTTOM with zero offsets pins the popup to the bottom edge of the window that
        // holds the anchor, not next to the anchor itself.
        popupWindow.showAtLocation(v, Gravity.BOTTOM, 0, 0);
        // 需要设置对popupView的背景变暗
        try {
            dimBackground();
        } catch (Exception e) {
            // A failure while dimming is only printed; the popup stays shown without the dim.
            e.printStackTrace();
        }
    }

    @Override
    public void dismiss() {
        // Skipping a closed window makes repeated calls harmless, such as the one from SharePopup
        // followed by the one from its share listener.
        if (popupWindow == null || !popupWindow.isShowing()) {
            return;
        }
        popupWindow.dismiss();
    }

    /**
     * Reads the layout params of the popup window's root view and re-applies them with
     * FLAG_DIM_BEHIND at half strength; it returns silently when the subclass supplies no
     * WindowManager. It is called only after showAtLocation, when the content view is attached to
     * the popup's window.
     */
    public void dimBackground() throws Exception {
        WindowManager windowManager = getWindowManager();
        if(windowManager == null){
        	return;
        }
        View container;
        // On API 23 and above the code takes the window root to be the content view's grandparent;
        // below that, its direct parent.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            container = (View) popupWindow.getContentView().getParent().getParent();
        } else {
            container = (View) popupWindow.getContentView().getParent();
        }
        LayoutParams p = (LayoutParams) container.getLayoutParams();
        // The flags field is assigned rather than combined, so after this call it holds
        // FLAG_DIM_BEHIND alone.
        p.flags = LayoutParams.FLAG_DIM_BEHIND;
        p.dimAmount = 0.5f;
        windowManager.updateViewLayout(container, p);
    }

    /**
     * Finds the same window root as dimBackground and returns its params, or null when there is no
     * WindowManager; it expects the popup to be showing.
     */
    private LayoutParams createLayoutParams() {
    	WindowManager windowManager = getWindowManager();
        View container;
        if (windowManager != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                container = (View) popupWindow.getContentView().getParent().getParent();
            } else {
                container = (View) popupWindow.getContentView().getParent();
            }
            return (LayoutParams) container.getLayoutParams();
        }
        return null;
    }

    public void updatePosition(float x, int width, boolean isAddMode) {
        LayoutParams p = createLayoutParams();
        if (p != null) {
            int orignWidth = p.height;
            if (width + orignWidth >= orignWidth) {
                popupWindow.update(p.x, (int) x, LayoutParams.MATCH_PARENT, width + orignWidth, false);
            }
        }
    }

    /**
     * Empty hook for subclasses that return themselves from getDismissListener, as CommentPopup
     * does.
     */
    @Override
    public void onDismiss() {
    }
    
    /**
     * The hooks are package-private, so subclasses must live in this package, and all of them are
     * called from the base constructor.
     */
    abstract OnDismissListener getDismissListener();

	abstract boolean isTitleVisible();

	abstract String getTitle();

	abstract int getWidth();
    
	abstract int getHeight();

	abstract View createContentView();
	
	/**
	 * A null result turns off dimming in showAtView.
	 */
	abstract WindowManager getWindowManager();


}
