/*
 * Handles the reply to a course page request on behalf of the presenter. On success it first
 * passes pageTotal to the view, and itemTotal as well for a filter view. For a filter view it then
 * parses the course list and, when filtering is enabled, the hard, choice, sort and category
 * condition lists. Failures go straight to the view's onBusinessFailed.
 */
package com.evvifen.student.course.course_list;

import com.evvifen.student.utils.EventUtils;
import com.evvifen.student.utils.net.ResponseParser;
import com.google.gson.Gson;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class CourseResponseHandler implements ResponseParser.ResponseCallback {
    final CourseListPresenter presenter;

    CourseResponseHandler(CourseListPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onSuccess(JSONObject jsonData) {
        try {
            // -1 stands for an absent pageTotal. A JSONException from getString skips setPageTotal
            // and showItemTotal, but not the list handling below.
            int pageTotal = -1;
            if (jsonData.has("pageTotal")) {
                pageTotal = EventUtils.toInt(jsonData.getString("pageTotal"));
            }
            presenter.view.setPageTotal(pageTotal);

            if (presenter.view instanceof CourseListContract.CourseFilterView) {
                int itemTotal = -1;
                if (jsonData.has("itemTotal")) {
                    // Integer.parseInt throws on a non-numeric value such as "12a"; the catch
                    // below logs it, and showItemTotal is not called.
                    itemTotal = Integer.parseInt(jsonData.getString("itemTotal"));
                }
                ((CourseListContract.CourseFilterView) (presenter.view)).showItemTotal(itemTotal);
            }
        } catch (JSONException | NumberFormatException e) {
            e.printStackTrace();
        }

        // This step sits outside the try, so a bad total does not stop the list and filters from
        // being shown.
        if (presenter.view instanceof CourseListContract.CourseFilterView){
            CourseListContract.CourseFilterView view = (CourseListContract.CourseFilterView)presenter.view;
            // The list is parsed before the filter options, so onBusinessSuccess reaches the view
            // ahead of the showXxx calls.
            presenter.parseCourseList(jsonData);
            if (view.isFilterEnabled()) {
                // optJSONObject and optJSONArray return null for a missing or wrong-typed key, so
                // each filter group is shown only when it is present.
                JSONObject conditionList = jsonData.optJSONObject("conditionList");

                if (conditionList != null){
                    Gson gson = new Gson();
                    JSONObject filterObj = conditionList.optJSONObject("filterList");
                    if (filterObj != null) {
                        JSONArray hard = filterObj.optJSONArray("hard");
                        JSONArray choice = filterObj.optJSONArray("choice");
                        if (hard != null) {
                            // An empty array's toString is "[]", not an empty string, so
                            // parseCategories turns it into an empty list rather than null.
                            view.showHardFilter(presenter.parseCategories(gson, hard.toString()));
                        }
                        if (choice != null) {
                            view.showChoiceFilter(presenter.parseCategories(gson, choice.toString()));
                        }
                    }
                    JSONObject sortListObj = conditionList.optJSONObject("sortList");
                    if (sortListObj != null) {
                        JSONArray sort = sortListObj.optJSONArray("sort");
                        if (sort != null) {
                            view.showSortList(presenter.parseCategories(gson, sort.toString()));
                        }
                    }

                    JSONArray categoryList = conditionList.optJSONArray("cateList");
                    if (categoryList!=null){
                        view.showCategories(presenter.parseCategories(gson, categoryList.toString()));
                    }
                }
            }
        }
    }

    @Override
    public void onFailure(String errorCode, String errorDesc) {
        // The error code and description are passed on unchanged.
        presenter.view.onBusinessFailed(errorCode, errorDesc);
    }
}
