/*
 * Parcelable record for one lesson in a training module, holding its text fields, local download
 * flags and its module and chapter positions. Equality and hashing use lessonId alone, so a list's
 * contains finds a lesson by id, which the grid adapter relies on when testing selection.
 * writeToParcel and the Parcel constructor must keep the same field order. moduleIndex and
 * chapterIndex are not parcelled, so they come back as 0.
 */
package com.evvifen.student.download.download_choice;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

@Keep
public class TrainLesson implements Parcelable {

    /**
     * Set by TrainModuleGridFragment: moduleIndex from its arguments, and chapterIndex counted
     * from 1 in list order.
     */
    private int moduleIndex;
    private int chapterIndex;

    // inList 是否在下载队列中, finished 是否下载完成
    private boolean inList;
    private boolean finished;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * The grid treats only the string "1" as available; any other value, including null, makes the
     * lesson undownloadable.
     */
    private String status;

    public boolean isInList() {
        return inList;
    }

    public void setInList(boolean inList) {
        this.inList = inList;
    }

    public boolean isFinished() {
        return finished;
    }

    public void setFinished(boolean finished) {
        this.finished = finished;
    }

    /**
     * type is text holding an integer, and the grid offers download only for 1. origType, paired
     * with courseId, is what syncLessonState looks up in the host's lesson-course map.
     */
    private String type;
    private String origType;
    private String lessonTitle;
    private String courseId;
    private String moduleId;
    private String finishRate;
    private String isLook;
    private String lastTime;
    private String lessonId;
    /**
     * duration is text that the grid parses with Long.parseLong for display; "0" blocks download,
     * but null does not.
     */
    private String duration;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getOrigType() {
        return origType;
    }

    public void setOrigType(String origType) {
        this.origType = origType;
    }

    public String getLessonTitle() {
        return lessonTitle;
    }

    public void setLessonTitle(String lessonTitle) {
        this.lessonTitle = lessonTitle;
    }

    public String getCourseId() {
        return courseId;
    }

    public void setCourseId(String courseId) {
        this.courseId = courseId;
    }

    public String getModuleId() {
        return moduleId;
    }

    public void setModuleId(String moduleId) {
        this.moduleId = moduleId;
    }

    public String getFinishRate() {
        return finishRate;
    }

    public void setFinishRate(String finishRate) {
        this.finishRate = finishRate;
    }

    public String getIsLook() {
        return isLook;
    }

    public void setIsLook(String isLook) {
        this.isLook = isLook;
    }

    public String getLastTime() {
        return lastTime;
    }

    public void setLastTime(String lastTime) {
        this.lastTime = lastTime;
    }

    public String getLessonId() {
        return lessonId;
    }

    public void setLessonId(String lessonId) {
        this.lessonId = lessonId;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }


    @Override
    public String toString() {
        return "TrainLesson{" +
                "lessonTitle='" + lessonTitle + '\'' +
                ", courseId='" + courseId + '\'' +
                ", lessonId='" + lessonId + '\'' +
                '}';
    }

    @Override
    public boolean equals(Object obj) {
        // Matches on lessonId only and ignores every other field, so a freshly parcelled copy
        // equals the lesson held in the host's download list.
        if (obj == null || !(obj instanceof TrainLesson)) {
            return false;
        }
        return lessonId.equals(((TrainLesson) obj).lessonId);
    }

    /**
     * Consistent with equals; a null lessonId hashes to 0.
     */
    @Override
    public int hashCode() {
        return lessonId == null ? 0 : lessonId.hashCode();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Each boolean is written as one byte, 1 for true and 0 for false; the write order must match
     * the Parcel constructor exactly.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.status);
        dest.writeByte(this.inList ? (byte) 1 : (byte) 0);
        dest.writeByte(this.finished ? (byte) 1 : (byte) 0);
        dest.writeString(this.type);
        dest.writeString(this.origType);
        dest.writeString(this.lessonTitle);
        dest.writeString(this.courseId);
        dest.writeString(this.moduleId);
        dest.writeString(this.finishRate);
        dest.writeString(this.isLook);
        dest.writeString(this.lastTime);
        dest.writeString(this.lessonId);
        dest.writeString(this.duration);
    }

    public TrainLesson() {
    }

    /**
     * Reads in the order writeToParcel wrote; any nonzero byte counts as true.
     */
    protected TrainLesson(Parcel in) {
        this.status = in.readString();
        this.inList = in.readByte() != 0;
        this.finished = in.readByte() != 0;
        this.type = in.readString();
        this.origType = in.readString();
        this.lessonTitle = in.readString();
        this.courseId = in.readString();
        this.moduleId = in.readString();
        this.finishRate = in.readString();
        this.isLook = in.readString();
        this.lastTime = in.readString();
        this.lessonId = in.readString();
        this.duration = in.readString();
    }

    /**
     * Lets Bundle.getParcelableArrayList rebuild lessons, as the fragment does with its lessons
     * argument.
     */
    public static final Creator<TrainLesson> CREATOR = new Creator<TrainLesson>() {
        @Override
        public TrainLesson createFromParcel(Parcel source) {
            return new TrainLesson(source);
        }

        @Override
        public TrainLesson[] newArray(int size) {
            return new TrainLesson[size];
        }
    };

    public void setModuleIndex(int moduleIndex) {
        this.moduleIndex = moduleIndex;
    }

    public void setChapterIndex(int chapterIndex) {
        this.chapterIndex = chapterIndex;
    }

    public int getModuleIndex() {
        return moduleIndex;
    }

    public int getChapterIndex() {
        return chapterIndex;
    }
}
