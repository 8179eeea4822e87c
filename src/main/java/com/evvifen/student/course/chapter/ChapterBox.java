/*
 * Carries one load result: the flat chapter list and the grouped chapters, which
 * ChapterFragment.onChaptersLoaded reads. The constructor and setters are package-private, so only
 * this package fills it.
 */
package com.evvifen.student.course.chapter;

import android.support.annotation.Keep;

import java.util.ArrayList;

@Keep
public class ChapterBox {
    private ArrayList<Chapter> mBaseChapter;
    private ArrayList<ChapterGroup> mGroupChapter;

    ChapterBox() {

    }

    public ArrayList<Chapter> getBaseChapter() {
        return mBaseChapter;
    }

    void setBaseChapter(ArrayList<Chapter> chapter) {
        mBaseChapter = chapter;
    }

    public ArrayList<ChapterGroup> getGroupChapter() {
        return mGroupChapter;
    }

    void setGroupChapter(ArrayList<ChapterGroup> chapter) {
        mGroupChapter = chapter;
    }
}
