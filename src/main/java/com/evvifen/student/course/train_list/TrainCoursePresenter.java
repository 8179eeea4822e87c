/*
 * Builds the paged train-list request for a CourseListView and posts it as an asynchronous form.
 * The reply goes through JsonCallback to TrainListJsonCallback, which fills courses and calls back
 * into view.
 */
package com.evvifen.student.course.train_list;

import com.evvifen.student.course.course_list.ICourseItem;
import com.evvifen.student.utils.Constant;
import com.evvifen.student.utils.net.ApiClient;
import com.evvifen.student.utils.net.JsonCallback;

import java.util.ArrayList;
import java.util.TreeMap;

class TrainCoursePresenter implements CourseListContract.CourseListPresenter {
    /**
     * Courses gathered so far; TrainListJsonCallback appends to this list during a next-page load
     * and replaces it otherwise.
     */
    ArrayList<ICourseItem> courses;
    final CourseListContract.CourseListView<ArrayList<ICourseItem>> view;

    TrainCoursePresenter(CourseListContract.CourseListView<ArrayList<ICourseItem>> view) {
        super();
        this.courses = new ArrayList();
        this.view = view;
    }

    @Override
    public void requestPage(int pageNum) {
        // The TreeMap keeps the parameter keys in sorted order, and the page size is fixed at 20
        // items.
        TreeMap params = new TreeMap();
        params.put("do", "pxbtrain");
        params.put("m", "list");
        params.put("userId", Constant.getUserId());
        params.put("page", String.valueOf(pageNum));
        params.put("pageSize", "20");
        ApiClient.postFormAsync("https://edu.example/app.php", ApiClient.addCommonParams(params), new JsonCallback(new TrainListJsonCallback(this)));
    }
}
