/*
 * Loads the navigation data: loadData puts do=course and m=cidList in a key-sorted map, adds the
 * common parameters and starts an asynchronous GET. The reply passes through JsonCallback into
 * NavigationDataCallback, which delivers categories or failures through this presenter's view
 * field.
 */
package com.evvifen.student.course.category;

import com.evvifen.student.utils.net.ApiClient;
import com.evvifen.student.utils.net.JsonCallback;

import java.util.List;
import java.util.TreeMap;

public class NavigationPresenter implements CategoryContract.DataLoader {
	final CategoryContract.NavigationView<List<Navigation.CategoryListEntity>, Navigation.CategoryListEntity.PackInfoEntity,
			List<Navigation.CategoryListEntity.PxbTrainInfoEntity>> view;

	public NavigationPresenter(CategoryContract.NavigationView<List<Navigation.CategoryListEntity>,
			Navigation.CategoryListEntity.PackInfoEntity,
			List<Navigation.CategoryListEntity.PxbTrainInfoEntity>> view) {
		this.view = view;
	}

	@Override
	public void loadData() {
		TreeMap<String, String> params = new TreeMap<String, String>();
		params.put("do", "course");
		params.put("m", "cidList");
		ApiClient.addCommonParams(params);
		ApiClient.getAsync("https://api.learning.example/app.php", params, new JsonCallback(
				new NavigationDataCallback(this)));
	}
}
