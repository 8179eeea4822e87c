/*
 * Data holder that Gson fills from a training's basic-info reply. It holds a TrainInfo with end
 * times, tutor and master names, item counts and the training name, and a StudyInfoBean with a
 * status, progress values and a suspension end time. Gson matches JSON keys to field names, and
 * @Keep keeps those names intact when the build shrinks code.
 */
package com.evvifen.student.course.train_home;

import android.support.annotation.Keep;

@Keep
public class TrainState {
    @Keep
    public static class StudyInfoBean {
        /**
         * Zero when the reply has no status key, as with every numeric field that Gson leaves
         * unset.
         */
        private int status;
        /**
         * Progress values are floats taken as sent; no range is enforced here.
         */
        private float studyProgress;
        private float scheduleProgress;
        /**
         * Kept as the raw string from the reply; no parsing happens here.
         */
        private String suspendEndtime;

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public float getStudyProgress() {
            return studyProgress;
        }

        public void setStudyProgress(float studyProgress) {
            this.studyProgress = studyProgress;
        }

        public float getScheduleProgress() {
            return scheduleProgress;
        }

        public void setScheduleProgress(float scheduleProgress) {
            this.scheduleProgress = scheduleProgress;
        }

        public String getSuspendEndtime() {
            return suspendEndtime;
        }

        public void setSuspendEndtime(String suspendEndtime) {
            this.suspendEndtime = suspendEndtime;
        }
    }

    @Keep
    public static class TrainInfo {
        /**
         * Getter and setter names differ from the field names; for example, getServiceEnd returns
         * serverEndtime. Only field names matter to Gson, so a JSON key serviceEnd would be
         * ignored.
         */
        private String watchEndtime;
        private String serverEndtime;
        private String tutorName;
        private String masterName;
        private int moduleNum;
        private int videoNum;
        private int liveNum;
        private int examNum;
        private int fileNum;
        private String trainName;

        public String getServiceEnd() {
            return serverEndtime;
        }

        public void setServiceEnd(String serviceEnd) {
            this.serverEndtime = serviceEnd;
        }

        public String getVideoEnd() {
            return watchEndtime;
        }

        public void setVideoEnd(String videoEnd) {
            this.watchEndtime = videoEnd;
        }

        public String getCounsellor() {
            return tutorName;
        }

        public void setCounsellor(String counsellor) {
            this.tutorName = counsellor;
        }

        public String getClassTeacher() {
            return masterName;
        }

        public void setClassTeacher(String classTeacher) {
            this.masterName = classTeacher;
        }

        /**
         * Count fields default to 0 when absent, so 0 can mean either none or not sent.
         */
        public int getModuleCount() {
            return moduleNum;
        }

        public void setModuleCount(int moduleCount) {
            this.moduleNum = moduleCount;
        }

        public int getVideoCount() {
            return videoNum;
        }

        public void setVideoCount(int videoCount) {
            this.videoNum = videoCount;
        }

        public int getLiveCount() {
            return liveNum;
        }

        public void setLiveCount(int liveCount) {
            this.liveNum = liveCount;
        }

        public int getPapersCount() {
            return examNum;
        }

        public void setPapersCount(int papersCount) {
            this.examNum = papersCount;
        }

        /**
         * Unlike the other counts, the getter and the field share the name fileNum.
         */
        public int getFileNum() {
            return fileNum;
        }

        public void setFileNum(int fileNum) {
            this.fileNum = fileNum;
        }

        public String getCourseName() {
            return trainName;
        }

        public void setCourseName(String courseName) {
            this.trainName = courseName;
        }
    }
    /**
     * Null when the reply lacks a trainInfo object, so callers of getTrainInfo must handle that.
     */
    private TrainInfo trainInfo;
    /**
     * Likewise null when studyInfo is missing.
     */
    private StudyInfoBean studyInfo;

    public TrainInfo getTrainInfo() {
        return trainInfo;
    }

    public void setTrainInfo(TrainInfo trainInfo) {
        this.trainInfo = trainInfo;
    }

    public StudyInfoBean getStudyInfo() {
        return studyInfo;
    }

    public void setStudyInfo(StudyInfoBean studyInfo) {
        this.studyInfo = studyInfo;
    }
}
