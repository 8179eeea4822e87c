/*
 * Parses one page of the package list reply and merges it into the requester's shared list.
 * pageTotal updates the view, packList is decoded with Gson, page 1 replaces earlier items while
 * later pages append, and the whole list goes to the view. Any exception during parsing becomes
 * onFailure with a null message and code.
 */
package com.evvifen.student.course_package;

import android.text.TextUtils;

import java.util.ArrayList;

import org.json.JSONObject;

import com.evvifen.student.course.course_list.ICourseItem;
import com.evvifen.student.utils.net.ResponseParser;
import com.google.gson.Gson;

class PackageListCallback implements ResponseParser.ResponseCallback {

    final PackageListRequester requester;
    final int pageIndex;

    PackageListCallback(PackageListRequester requester, int pageIndex) {
        this.requester = requester;
        this.pageIndex = pageIndex;
    }

    @Override
    public void onSuccess(JSONObject json) {
        try {
            String packList = null;
			ArrayList<ICourseItem> courseItems;
            courseItems = new ArrayList<>();
			if (json.has("pageTotal")) {
				// pageTotal arrives as a string, so a non-numeric value throws and ends in
				// onFailure(null, null).
				requester.view.setPageTotal(Integer.parseInt(json.getString("pageTotal")));
			}
			if (json.has("packList")) {
				packList = json.getString("packList");
			}
			if (!TextUtils.isEmpty(packList)) {
				Gson gson = new Gson();
				final PackageListTypeToken typeToken = new PackageListTypeToken(this);
				// Package must implement ICourseItem for the addAll below, since the decoded list
				// joins a list of ICourseItem.
				ArrayList<Package> packages = gson.fromJson(packList, typeToken.getType());
				courseItems.addAll(packages);
			}


			// Page 1 means a fresh load, so earlier pages are dropped. For example, 20 items from
			// pages 1 and 2 followed by a new page 1 of 10 items leave 10.
			if (pageIndex == 1) {
				requester.courseItems.clear();
			}
			requester.courseItems.addAll(courseItems);
			requester.view.onBusinessSuccess(requester.courseItems);
		} catch (Exception e) {
			e.printStackTrace();
			onFailure(null, null);
		}
	}

	@Override
	public void onFailure(final String msg, final String errorCode) {
		requester.view.onBusinessFailed(msg, errorCode);
	}
}
