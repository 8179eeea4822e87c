package com.evvifen.student.foundation.analytics;

/**
 * 播放记录上报，供播放器调用
 */
public interface PlayRecorder {

    /**
     * 上报播放位置
     */
    interface PlaybackListener {

        /**
         * StudyReporter resumes uploading offline records here.
         */
        void onStart();

        /**
         * 上报播放位置
         * @param courseId 课程id
         * @param moduleId 模块id
         * @param videoId 视频id
         */
        void onPosition(String courseId, String moduleId, String videoId, String origType, String dt, String htime, String pt,
                        String uuid, boolean isReplay);

        /**
         * StudyReporter uploads the current month's error log here.
         */
        void onStop();
    }

}
