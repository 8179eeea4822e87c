/*
 * Requests one page of courses with the view's current filter values and keeps the parsed results
 * across pages. loadPage builds the query and hands the reply to a CourseResponseHandler, which
 * calls back into parseCourseList and parseCategories. Results reach the view through
 * onBusinessSuccess, and the view's isAppendMode decides whether a page extends or replaces the
 * kept list.
 */
package com.evvifen.student.course.course_list;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.evvifen.student.course.category.Category;
import com.evvifen.student.utils.net.ApiClient;
import com.evvifen.student.utils.net.JsonCallback;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.TreeMap;

import org.json.JSONObject;

class CourseListPresenter implements CourseListContract.PageLoader {

    final CourseListContract.CourseQueryView view;

    /**
     * The accumulated result: replaced by a non-append load, extended by an append load, and
     * handed to the view after each parse.
     */
    private ArrayList<Course> courses = new ArrayList<>();


    CourseListPresenter(CourseListContract.CourseQueryView view) {
        this.view = view;
    }

    @Override
    public void loadPage(int page) {
        // TreeMap keeps the keys in sorted order.
        TreeMap<String, String> params = new TreeMap<>();
        params.put("do", "course");
        params.put("m", "sortList");
        params.put("cateId", view.getCateId());
        params.put("hard", view.getHard());
        params.put("sort", view.getSort());
        params.put("choice", view.getChoice());
        params.put("page", String.valueOf(page));
        params.put("pageSize", "20");

        JsonCallback jsonCallback = new JsonCallback(new CourseResponseHandler(this));
        ApiClient.getAsync("https://edu.example/app.php", ApiClient.addCommonParams(params), jsonCallback);
    }

    void parseCourseList(JSONObject jsonObject) {
        if (jsonObject.has("courseList")){
            try {
                String courseListStr = jsonObject.getString("courseList");
                Gson gson = new Gson();
                ArrayList<Course> courseList = gson.fromJson(courseListStr, new CourseArrayListTypeToken(this).getType());
                // Gson gives null for a JSON null; that case clears the kept list even in append
                // mode.
                if (courseList!=null){
                    if (view.isAppendMode()){
                        this.courses.addAll(courseList);
                    }
                    else {
                        this.courses = courseList;
                    }
                }
                else {
                    this.courses.clear();
                }
                view.onBusinessSuccess(this.courses);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        else {
            // With no courseList key the view still gets a success call. A fresh query shows an
            // empty list, while an append keeps the earlier pages.
            if (!view.isAppendMode()){
                courses.clear();
            }
            view.onBusinessSuccess(courses);
        }
    }

    /**
     * Returns null for a null or empty string (TextUtils.isEmpty); otherwise returns Gson's parse
     * of a JSON array into categories.
     */
    final ArrayList<Category> parseCategories(@NonNull Gson gson, @NonNull String jsonStr){
        ArrayList<Category> ret = null;
        if (!TextUtils.isEmpty(jsonStr)){
            ret = gson.fromJson(jsonStr, new CategoryListTypeToken(this).getType());
        }
        return ret;
    }
}
