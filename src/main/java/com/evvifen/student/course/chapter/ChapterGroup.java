/*
 * Holds one named group of chapters with its own chapter list and, as strings, a lesson count and
 * a video duration. ChapterFragment passes the group list from a ChapterBox to
 * ChapterAdapter.fillGroupHeaders.
 */
package com.evvifen.student.course.chapter;

import android.support.annotation.Keep;

import java.util.ArrayList;

@Keep
public class ChapterGroup {
    private String chapterId;
    private String chapterName;
    private ArrayList<Chapter> classList;
    private String lessonNum;
    private String videoDuration;

    public String getChapterId() {
        return chapterId;
    }

    public void setChapterId(String chapterId) {
        this.chapterId = chapterId;
    }

    /**
     * getName and setName read and write the chapterName field.
     */
    public String getName() {
        return chapterName;
    }

    public void setName(String name) {
        this.chapterName = name;
    }

    public ArrayList<Chapter> getClassList() {
        return classList;
    }

    public void setClassList(ArrayList<Chapter> list) {
        this.classList = list;
    }

    public String getLessonNum() {
        return lessonNum;
    }

    public void setLessonNum(String lessonNum) {
        this.lessonNum = lessonNum;
    }

    public String getVideoDuration() {
        return videoDuration;
    }

    public void setVideoDuration(String videoDuration) {
        this.videoDuration = videoDuration;
    }

}
