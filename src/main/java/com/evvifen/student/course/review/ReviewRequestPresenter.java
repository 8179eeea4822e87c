/*
 * Builds the course review requests and turns the review-list response into calls on the view.
 * Each request is a sorted parameter map, plus ApiClient's common parameters, sent asynchronously.
 * Replies come back through JsonCallback to ReviewListCallback, AppraiseSubmitCallback or
 * CourseListCallback, which call this presenter or its view. handleReviewData first sets the page
 * total and the header, then merges the parsed page into the held review list. It appends while
 * the view reports a next-page load and replaces the list otherwise.
 */
package com.evvifen.student.course.review;

import com.evvifen.student.CtoApplication;
import com.evvifen.student.utils.CommonUtils;
import com.evvifen.student.utils.Constant;
import com.evvifen.student.utils.net.ApiClient;
import com.evvifen.student.utils.net.JsonCallback;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.TreeMap;

import org.json.JSONObject;

class ReviewRequestPresenter implements ReviewContract.ReviewActions {

    final  ReviewContract.ReviewView<ArrayList<Review>> view;
    // 已加载的评价
    private ArrayList<Review> reviewList = new ArrayList<>();

    ReviewRequestPresenter(ReviewContract.ReviewView<ArrayList<Review>> view) {
        this.view = view;
    }

    @Override
    public void loadReviews(String cid, String curPage) {
        TreeMap<String, String> treeMap = new TreeMap<>();
        treeMap.put("do", "course");
        treeMap.put("m", "appraiseList");
        treeMap.put("userId", Constant.getUserId());
        treeMap.put("courseId", cid);
        treeMap.put("deviceId", CtoApplication.getInstance().getDeviceToken());
        treeMap.put("page", curPage);

        JsonCallback callback = new JsonCallback(
                new ReviewListCallback(this)
        );
        ApiClient.getAsync("https://app.example/app.php", ApiClient.addCommonParams(treeMap), callback);
    }

    @Override
    public void handleReviewData(JSONObject data) {
        try {
            // pageTotal arrives as a string. A non-numeric value throws, and the failure is
            // reported as onBusinessFailed(null, null).
            view.setPageTotal(Integer.parseInt(data.getString("pageTotal")));
            final String listData = data.getString("comentList");
            // countList is optional: when it is missing, showHeader(null) clears the header
            // instead of throwing.
            JSONObject jsonObject = data.optJSONObject("countList");
            Gson gson = new Gson();
            if (jsonObject != null) {
                ReviewHeader header = gson.fromJson(jsonObject.toString(), ReviewHeader.class);
                view.showHeader(header);
            } else {
                view.showHeader(null);
            }

            if (CommonUtils.isValidString(listData)) {
                ArrayList<Review> theReviews = gson
                        .fromJson(listData, new ReviewListTypeToken(this).getType());
                // For example, with 10 reviews held and a next page of 10 arriving while loading,
                // the list grows to 20. On a fresh load it is replaced by the new 10.
                if (view.isLoading()) {
                    reviewList.addAll(theReviews);
                }  else {
                    if (null != theReviews) {
                        reviewList = theReviews;
                    }
                }
                // The same list object is passed each time, so the view gets all the accumulated
                // reviews and not only the new page.
                view.onBusinessSuccess(reviewList);
            } else {
                // An invalid list string sends null, which the fragment shows as an empty list.
                view.onBusinessSuccess(null);
            }
        } catch (Exception e) {
            e.printStackTrace();
            view.onBusinessFailed(null, null);
        }
    }

    @Override
    public void submitReview(String cid, String courseScore, String describeScore,
                             String serviceScore, String assessment) {
        TreeMap<String, String> treeMap = new TreeMap<>();
        treeMap.put("do", "course");
        treeMap.put("m", "addAppraise");
        treeMap.put("userId", Constant.getUserId());
        treeMap.put("courseId", cid);
        treeMap.put("realScore", courseScore);
        treeMap.put("showScore", describeScore);
        treeMap.put("serviceScore", serviceScore);
        treeMap.put("content", assessment);

        JsonCallback callback = new JsonCallback(
                new AppraiseSubmitCallback(this));
        ApiClient.getAsync("https://app.example/app.php", ApiClient.addCommonParams(treeMap), callback);
    }

    @Override
    public void loadAppraiseStatus(String orderId) {
        TreeMap<String, String> treeMap = new TreeMap<>();
        treeMap.put("do", "package");
        treeMap.put("m", "appraise");
        treeMap.put("userId", Constant.getUserId());
        treeMap.put("tradeNumber", orderId);

        // The reply goes to CourseListCallback, which parses itemList into courses for
        // showCourses.
        JsonCallback callback = new JsonCallback(
                new CourseListCallback(this)
        );
        ApiClient.getAsync("https://app.example/app.php", ApiClient.addCommonParams(treeMap), callback);
    }
}
