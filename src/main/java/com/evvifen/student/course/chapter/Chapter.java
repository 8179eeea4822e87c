/*
 * Describes one lesson in two forms: as a row of the chapter_t table through the xUtils
 * annotations, and as a Parcelable that Android can pass between components. Most values are held
 * as strings, including duration, isLook, finishRate and chapterTotalCount, while size, totalsize,
 * state, fileLength, indexInCoursedetail, moduleIndex and insertDate are numbers. Writing to a
 * Parcel and reading back through ChapterCreator must follow one shared field order. Identity for
 * equals and hashCode rests on lessonId together with the transient type field, and sorting uses
 * insertDate.
 */
package com.evvifen.student.course.chapter;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;
import com.lidroid.xutils.db.annotation.Transient;

@Table(name = "chapter_t")
@Keep
public class Chapter implements Parcelable ,Comparable<Chapter>{
    /**
     * Android looks up the Parcelable factory under this exact static name; ChapterCreator builds
     * each instance through the protected Chapter(Parcel) constructor.
     */
    public static final Creator<Chapter> CREATOR = new ChapterCreator();
    @Id//视频的id
    private String lessonId;
    @Column(column = "courseName")
    private String courseName;
    @Column(column = "courseAuthor")
    private String courseAuthor;
    @Column(column = "img_url")
    private String img_url;
    @Column(column = "lessonTitle")
    private String lessonTitle;
    @Column(column = "duration")
    private String duration;
    @Column(column = "courseId")
    private String courseId;
    @Column(column = "isLook")
    private String isLook;
    @Column(column = "download_url")
    private String download_url;
    @Column(column = "finishRate")
    private String finishRate;
    @Column(column = "lastTime")
    private String lastTime;
    @Column(column = "size")
    private int size = 0;
    @Column(column = "totalsize")
    private int totalsize = 0;
    /**
     * Starts at -1 rather than 0 until setState or a parcel supplies a value.
     */
    @Column(column = "state")
    private int state = -1;
    @Column(column = "fileLength")
    private long fileLength = 0;
    @Column(column = "userId")
    private String userId;
    @Column(column = "mChapterGroupId")
    private String mChapterGroupId;
    @Column(column = "fileSavePath")
    private String fileSavePath;
    @Column(column = "chapterTotalCount")
    private String chapterTotalCount;
    @Column(column = "download_url_high_quality")
    private String download_url_high_quality;
    @Column(column = "indexInCoursedetail")
    private int indexInCoursedetail;

    public String getIsStudyCode() {
        return isStudyCode;
    }

    public void setIsStudyCode(String isStudyCode) {
        this.isStudyCode = isStudyCode;
    }

    @Column(column = "isStudyCode")
    private String isStudyCode;

    public int getIndexInCoursedetail() {
        return indexInCoursedetail;
    }

    public void setIndexInCoursedetail(int indexInCoursedetail) {
        this.indexInCoursedetail = indexInCoursedetail;
    }

    public String getChapterTotalCount() {
        return chapterTotalCount;
    }

    public void setChapterTotalCount(String chapterTotalCount) {
        this.chapterTotalCount = chapterTotalCount;
    }

    public Chapter() {
    }

    public String getFileSavePath() {
        return fileSavePath;
    }

    public void setFileSavePath(String path) {
        this.fileSavePath = path;
    }

    /**
     * Reads 25 values in exactly the order writeToParcel writes them, so adding, removing or
     * moving a field on only one side shifts every later value. insertDate and moduleIndex are not
     * in the parcel, so a chapter read back here keeps 0 for both. The origType default of "3" is
     * overwritten by the parcel value.
     */
    protected Chapter(Parcel in) {
        lessonId = in.readString();
        courseName = in.readString();
        courseAuthor = in.readString();
        img_url = in.readString();
        lessonTitle = in.readString();
        duration = in.readString();
        courseId = in.readString();
        isLook = in.readString();
        download_url = in.readString();
        finishRate = in.readString();
        lastTime = in.readString();
        size = in.readInt();
        totalsize = in.readInt();
        state = in.readInt();
        fileLength = in.readLong();
        userId = in.readString();
        mChapterGroupId = in.readString();
        fileSavePath = in.readString();
        chapterTotalCount = in.readString();
        download_url_high_quality = in.readString();
        indexInCoursedetail = in.readInt();
        origType = in.readString();
        isStudyCode = in.readString();
        type = in.readString();
        moduleId = in.readString();
    }



    public String getHighUrl() {
        return download_url_high_quality;
    }

    public void setHighUrl(String download_url_high_quality) {
        this.download_url_high_quality = download_url_high_quality;
    }

    /**
     * Exposes lessonId under a shorter name; equals and hashCode build on this same value.
     */
    public String getId() {
        return lessonId;
    }

    public void setId(String id) {
        this.lessonId = id;
    }

    public String getLastTime() {
        return lastTime;
    }

    public void setLastTime(String lastTime) {
        this.lastTime = lastTime;
    }

    public String getTitle() {
        return lessonTitle;
    }

    public void setTitle(String title) {
        this.lessonTitle = title;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getCourseId() {
        return courseId;
    }

    public void setCourse_id(String course_id) {
        this.courseId = course_id;
    }

    public String getIsLook() {
        return isLook;
    }

    public void setIsLook(String isLook) {
        this.isLook = isLook;
    }

    public String getLowUrl() {
        return download_url;
    }

    public void setLowUrl(String download_url) {
        this.download_url = download_url;
    }

    public String getFinishRate() {
        return finishRate;
    }

    public void setFinishRate(String finishRate) {
        this.finishRate = finishRate;
    }

    /**
     * Returns only the lesson title, which is null when no title has been set.
     */
    @Override
    public String toString() {
        return lessonTitle;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public int getTotalsize() {
        return totalsize;
    }

    public void setTotalsize(int totalsize) {
        this.totalsize = totalsize;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public long getFileLength() {
        return fileLength;
    }

    public void setFileLength(long fileLength) {
        this.fileLength = fileLength;
    }

    public String getCourseName() {
        return courseName;
    }

    public void setCourseName(String courseName) {
        this.courseName = courseName;
    }

    public String getCourseAuthor() {
        return courseAuthor;
    }

    public void setCourseAuthor(String courseAuthor) {
        this.courseAuthor = courseAuthor;
    }

    public String getImg_url() {
        return img_url;
    }

    public void setImg_url(String img_url) {
        this.img_url = img_url;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getChapterGroupId() {
        return mChapterGroupId;
    }

    public void setChapterGroupId(String chapterGroupId) {
        this.mChapterGroupId = chapterGroupId;
    }

    /**
     * Two chapters are equal only when both lessonIds are non-null and equal, and their types are
     * either equal or both null. For example, lessonId "12" with type null against lessonId "12"
     * with type "a" gives false. A chapter whose lessonId is null equals no chapter, itself
     * included.
     */
    @Override
    public boolean equals(Object o) {
        if (o == null) {
            return false;
        }
        if (!(o instanceof Chapter)) {
            return false;
        }
        if (lessonId == null) {
            return false;
        }
        if (((Chapter) o).getId() == null) {
            return false;
        }
        if (type != null && type.equals(((Chapter) o).getType())) {
            return getId().equals(((Chapter) o).getId());
        }
        if (type == null && ((Chapter) o).getType() == null) {
            return getId().equals(((Chapter) o).getId());
        }
        return false;
    }

    /**
     * Combines lessonId and type, the same two fields equals compares, so equal chapters get the
     * same hash; when both fields are null the result is 0.
     */
    @Override
    public int hashCode() {
        int result = lessonId != null ? lessonId.hashCode() : 0;
        return 31 * result + (type != null ? type.hashCode() : 0);
    }

    /**
     * No file descriptors are written into the parcel, so no content flags are reported.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes fields in the order the parcel constructor reads them, and the two lists must stay in
     * step. The flags argument is not used.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(lessonId);
        parcel.writeString(courseName);
        parcel.writeString(courseAuthor);
        parcel.writeString(img_url);
        parcel.writeString(lessonTitle);
        parcel.writeString(duration);
        parcel.writeString(courseId);
        parcel.writeString(isLook);
        parcel.writeString(download_url);
        parcel.writeString(finishRate);
        parcel.writeString(lastTime);
        parcel.writeInt(size);
        parcel.writeInt(totalsize);
        parcel.writeInt(state);
        parcel.writeLong(fileLength);
        parcel.writeString(userId);
        parcel.writeString(mChapterGroupId);
        parcel.writeString(fileSavePath);
        parcel.writeString(chapterTotalCount);
        parcel.writeString(download_url_high_quality);
        parcel.writeInt(indexInCoursedetail);
        parcel.writeString(origType);
        parcel.writeString(isStudyCode);
        parcel.writeString(type);
        parcel.writeString(moduleId);
    }

    /**
     * Orders by insertDate ascending. For example, 1000 against 400 gives a positive value, so this
     * chapter sorts after the other.
     */
    @Override
    public int compareTo(Chapter chapter) {
        long other = chapter.getInsertDate();
        // Comparing the two values instead of subtracting them keeps the sign correct for any pair
        // of longs, whereas a difference cast to int could overflow.
        return insertDate < other ? -1 : (insertDate == other ? 0 : 1);
    }

    @Column(column = "insertDate")
    private long insertDate;
    /**
     * Defaults to "3", which is also the value ChapterFragment uses when its orig_type argument is
     * missing.
     */
    @Column(column = "origType")
    private String origType = "3";

    public void setOrigType(String origType) {
        this.origType = origType;
    }

    public String getOrigType() {
        return origType;
    }

    @Transient
    private String type;
    @Transient
    private String moduleId;

    public void setType(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }

    public void setModuleId(String moduleId) {
        this.moduleId = moduleId;
    }

    public String getModuleId() {
        return moduleId;
    }
    /**
     * Stored in the table but not written to the parcel.
     */
    @Column(column = "moduleIndex")
    private int moduleIndex = 0;

    public void setModuleIndex(int moduleIndex) {
        this.moduleIndex = moduleIndex;
    }

    public int getModuleIndex() {
        return moduleIndex;
    }

    public void setInsertDate(long insertDate) {
        this.insertDate = insertDate;
    }

    public long getInsertDate() {
        return insertDate;
    }
}
