/*
 * Describes one downloaded course, both as a row of the course_t table and as a Parcelable that
 * can pass between Android components. It stores display data, chapter counts, the owning user and
 * the time the course was added. Two courses are equal when course id and origin type both match,
 * and they sort by added time, oldest first.
 */
package com.evvifen.student.download;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;
import android.support.annotation.NonNull;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.NotNull;
import com.lidroid.xutils.db.annotation.Table;

@Table(name = "course_t")
@Keep
public class DownloadCourse implements Parcelable, Comparable<DownloadCourse> {

    @Id(column = "id")
    @NotNull
    private long id;

    @Column(column = "imgUrl")
    private String imgUrl;

    @Column(column = "courseTitle")
    private String title;

    @Column(column = "lecName")
    private String author;

    /**
     * Read and written through getChapterTotalCount and setChapterTotalCount.
     */
    @Column(column = "totalCount")
    private long totalCount;

    @Column(column = "finishCount")
    private long finishCount;

    @Column(column = "courseId")
    private String courseId;

    @Column(column = "origType")
    private String origType;

    /**
     * Sort key for compareTo, stored in the insertDate column.
     */
    @Column(column = "insertDate")
    private long addDate;

    @Column(column = "userId")
    private String userId;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public long getChapterTotalCount() {
        return totalCount;
    }

    public void setChapterTotalCount(long totalCount) {
        this.totalCount = totalCount;
    }

    public long getFinishCount() {
        return finishCount;
    }

    public void setFinishCount(long finishCount) {
        this.finishCount = finishCount;
    }

    public String getCourseId() {
        return courseId;
    }

    public void setCourseId(String courseId) {
        this.courseId = courseId;
    }

    public String getOrigType() {
        return origType;
    }

    public void setOrigType(String origType) {
        this.origType = origType;
    }

    public long getAddDate() {
        return addDate;
    }

    public void setAddDate(long addDate) {
        this.addDate = addDate;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Fields are written in a fixed order that the Parcel constructor reads back in the same
     * order, so both must change together or values land in the wrong fields. id is not written,
     * so a copy rebuilt from a parcel has id 0.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.imgUrl);
        dest.writeString(this.title);
        dest.writeString(this.author);
        dest.writeLong(this.totalCount);
        dest.writeLong(this.finishCount);
        dest.writeString(this.courseId);
        dest.writeString(this.origType);
        dest.writeLong(this.addDate);
        dest.writeString(this.userId);
    }

    public DownloadCourse() {
    }

    protected DownloadCourse(Parcel in) {
        this.imgUrl = in.readString();
        this.title = in.readString();
        this.author = in.readString();
        this.totalCount = in.readLong();
        this.finishCount = in.readLong();
        this.courseId = in.readString();
        this.origType = in.readString();
        this.addDate = in.readLong();
        this.userId = in.readString();
    }

    /**
     * Android uses this public static field, which must be named CREATOR, to rebuild instances
     * from a Parcel.
     */
    public static final Parcelable.Creator<DownloadCourse> CREATOR = new DownloadCourseCreator();

    /**
     * A null course id or type on this object makes the comparison throw; the exception is caught
     * and equals returns false. An object of another class falls back to identity.
     */
    @Override
    public boolean equals(Object obj) {
        try {
            return obj instanceof DownloadCourse
                    ? this.getCourseId().equals(((DownloadCourse) obj).getCourseId())
                    && this.getOrigType().equals(((DownloadCourse) obj).getOrigType())
                    : super.equals(obj);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Ascending by addDate: 100 against 200 gives -1, and equal dates give 0.
     */
    @Override
    public int compareTo(@NonNull DownloadCourse another) {
        try {
            long thisDate = this.getAddDate();
            long anotherDate = another.getAddDate();
            return thisDate < anotherDate ? -1 : (thisDate == anotherDate ? 0 : 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }
}
