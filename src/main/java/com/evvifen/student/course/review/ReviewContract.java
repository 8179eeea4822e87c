package com.evvifen.student.course.review;

import com.evvifen.student.BusinessCallback;

import java.util.ArrayList;

import org.json.JSONObject;

// 契约
// MVP模式
// presenter与view的交互
interface ReviewContract {

    // 视图接口,负责展示数据
    // 与视图有关的操作,都定义在这里
    interface ReviewView<T> extends BusinessCallback<T> {

        void setPageTotal(int pageTotal);

        /**
         * True while a next page is being loaded, so the result is appended.
         */
        boolean isLoading();
        // 显示评价部分数据
        void showHeader(ReviewHeader header);

        /**
         * Reports a failed submission. ReviewFragment shows no toast when errCode is an auth
         * error.
         */
        void showError(String error, String errCode);
        // 展示订单中的课程
        void showCourses(ArrayList<ReviewCourse> courses);

        /**
         * Called after a review is accepted. The fragment then reloads from page 1.
         */
        void onSubmitSuccess();
    }

    // 定义具体的数据怎么处理
    // 与数据有关的操作,都定义在这里
    interface ReviewActions {
        // 根据课程id加载评价
        void loadReviews(String courseId, String page);
        // 根据后台返回的JSON解析出评价列表与评分数据,然后调用view方法显示
        void handleReviewData(JSONObject data);

        // 提交用户相关的评论信息
        void submitReview(String courseId, String courseScore, String describeScore,
                          String serviceScore, String assessment);

        // 加载订单及课程评价情况
        void loadAppraiseStatus(String sid);
    }
}
