/*
 * Popup listing course privileges, one row per entry with an optional remote icon, a title and a
 * description. It appears at the bottom of the anchor's window with the background dimmed. The
 * rows are built once, inside the BasePopupWindow constructor, so the list is read at construction
 * and later changes to it are not shown.
 */
package com.evvifen.student.views.popup;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.evvifen.student.R;
import com.evvifen.student.course.detail.CourseDesc;

import java.util.List;

public abstract class PrivilegePopup {
	private final BasePopupWindow popup;
	private final List<CourseDesc.PrivilegeIconEntity> privileges;
	
	public PrivilegePopup(final Context context,List<CourseDesc.PrivilegeIconEntity> privileges,final PopupWindow.OnDismissListener listener) {
		// Assigned before the popup is created, because createView runs inside the BasePopupWindow
		// constructor and reads it.
		this.privileges = privileges;
		this.popup = new BasePopupWindow(context) {

			@Override
			PopupWindow.OnDismissListener getDismissListener() {
				// May be null, in which case the base class leaves the window's dismiss listener
				// unset.
				return listener;
			}

			@Override
			boolean isTitleVisible() {
				return false;
			}

			@Override
			String getTitle() {
				return null;
			}

			@Override
			int getWidth() {
				// Zero selects the base defaults of MATCH_PARENT width and WRAP_CONTENT height.
				return 0;
			}

			@Override
			int getHeight() {
				return 0;
			}

			@Override
			View createContentView() {
				return createView(context);
			}

			@Override
			WindowManager getWindowManager() {
				return getActivity().getWindowManager();
			}
		};
	}
	
	private View createView(Context context){
		View root = LayoutInflater.from(context).inflate(R.layout.course_privilege_detail_layout, null);
		LinearLayout privilegeRoot = (LinearLayout) root.findViewById(R.id.privilege_detail_root);
		// A null or empty list yields the bare layout with no rows.
		if(privileges == null || privileges.size() == 0){
			return root;
		}
		for (CourseDesc.PrivilegeIconEntity privilege : privileges) {
			View privilegeItem = LayoutInflater.from(context).inflate(R.layout.privilege_detail_item, null);
			ImageView icon = (ImageView) privilegeItem.findViewById(R.id.privilege_iv);
			TextView title = (TextView) privilegeItem.findViewById(R.id.privilege_title);
			TextView content = (TextView) privilegeItem.findViewById(R.id.privilege_content);
			// Icons load asynchronously through Glide; an empty URL leaves the image view as
			// inflated.
			if(!TextUtils.isEmpty(privilege.getImgUrl())){
				Glide.with(context).load(privilege.getImgUrl()).into(icon);
			}
			title.setText(privilege.getPrivilege());
			content.setText(privilege.getPrivilegeContent());
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			privilegeRoot.addView(privilegeItem,lp);
		}
		return root;
	}
	
	public void show(View anchorView){
		popup.showAtView(anchorView);
	}
	
	public abstract Activity getActivity();
}
