/*
 * Parses the navigation reply into Navigation with Gson and hands its category list to the
 * presenter's view. Any exception becomes onBusinessFailed with null message and code, which
 * NavigationFragment shows as a network state without a snackbar.
 */
package com.evvifen.student.course.category;

import com.evvifen.student.utils.net.ResponseParser;
import com.google.gson.Gson;

import java.util.List;

import org.json.JSONObject;

class NavigationDataCallback implements ResponseParser.ResponseCallback {
	final NavigationPresenter presenter;

	NavigationDataCallback(NavigationPresenter presenter) {
		this.presenter = presenter;
	}

	@Override
	public void onSuccess(JSONObject response) {
		try {
			Navigation navigation = new Gson().fromJson(response.toString(), Navigation.class);
			final List<Navigation.CategoryListEntity> categories = navigation.getCategoryList();
			presenter.view.onCategoriesLoaded(categories);
		} catch (Exception e) {
			e.printStackTrace();
			presenter.view.onBusinessFailed(null, null);
		}
	}

	@Override
	public void onFailure(String msg, String code) {
		presenter.view.onBusinessFailed(msg, code);
	}
}
