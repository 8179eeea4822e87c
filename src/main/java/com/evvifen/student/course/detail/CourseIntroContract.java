/*
 * Declares the presenter requests for a course intro screen and the view callbacks that show its
 * results, errors, notices and empty state.
 */
package com.evvifen.student.course.detail;

import com.evvifen.student.BusinessCallback;

import org.json.JSONObject;

interface CourseIntroContract {

    interface CourseIntroPresenter {
        /** 课程课件信息 */
        void requestCourse(String cid);
        void requestCourseForType(String origType,String cid);
        /**讲师信息*/
        void requestLecturer(String lecId);

        void requestSeckill(String cid);
    }


    /**
     * The view also receives business results through BusinessCallback, using the same type
     * parameter.
     */
    interface CourseIntroView<T> extends BusinessCallback<T> {
        void showFavouriteAdded();

        void showError(String errCode, String msg);

        void showNotice(String title, String msg);

        void showEmpty();

        void showCourseInfo(JSONObject lessonList, JSONObject appraiseList);
    }

}
