/*
 * Requests the course category list asynchronously; the free parameter selects the listing, and
 * CategoryJsonCallback parses the reply for the listener.
 */
package com.evvifen.student.course.category;

import com.evvifen.student.foundation.ResultCallbacks;
import com.evvifen.student.utils.net.ApiClient;
import com.evvifen.student.utils.net.JsonCallback;

import java.util.ArrayList;
import java.util.TreeMap;

public class CategoryListRequest {

	public void requestCategories(boolean isVip, boolean isFree, boolean all,
								  ResultCallbacks.Callback<ArrayList<Category>> listener) {
		String url = "https://api.learning.example/app.php";
		TreeMap<String, String> params = new TreeMap<>();
		params.put("do", "course");
		params.put("m", "cates");
		// isFree wins over isVip: free sends "2", vip "1", neither "0". all then overrides this to
		// "3", so (true, true, true) sends "3".
		if (isFree) {
			params.put("free", "2");
		} else if(isVip) {
			params.put("free", "1");
		} else {
			params.put("free", "0");
		}
		if (all) {
			params.put("free", "3");
		}
		ApiClient.addCommonParams(params);
		ApiClient.getAsync(url, params, new JsonCallback(
				new CategoryJsonCallback(this, listener)));
	}
}
