/*
 * Data model for a navigation result: a list of top-level category entries, each with an image
 * URL, count, id and name, an optional pack image, a list of training course records and a list of
 * sub-categories. Every class is a plain getter and setter holder with String, nested entity or
 * List fields. No field is initialized, so any value or list stays null until its setter runs.
 * Each toString prints its fields and nests the toString of child entities and lists, so printing
 * a Navigation shows the whole tree.
 */
package com.evvifen.student.course.category;

import android.support.annotation.Keep;

import java.util.List;

@Keep
public class Navigation {

    /**
     * List.toString calls each entry's toString, so the output includes every nested record.
     */
    @Override
    public String toString() {
        return "Navigation{" +
                "categoryList=" + categoryList +
                '}';
    }

    /**
     * Null until setCategoryList runs.
     */
    private List<CategoryListEntity> categoryList;

    public List<CategoryListEntity> getCategoryList() {
        return categoryList;
    }

    public void setCategoryList(List<CategoryListEntity> categoryList) {
        this.categoryList = categoryList;
    }

    @Keep
    public static class CategoryListEntity {

        /**
         * Prints all seven fields of the entry, including the nested pack info and both lists.
         */
        @Override
        public String toString() {
            return "CategoryListEntity{" +
                    "cateUrl='" + cateUrl + '\'' +
                    ", count='" + count + '\'' +
                    ", firCateId='" + firCateId + '\'' +
                    ", firCateName='" + firCateName + '\'' +
                    ", packInfo=" + packInfo +
                    ", pxbTrainInfo=" + pxbTrainInfo +
                    ", subCategoryList=" + subCategoryList +
                    '}';
        }

        private String cateUrl;
        /**
         * Kept as a String; nothing in this class parses it as a number.
         */
        private String count;
        /**
         * Same names as Category's firCate fields, which Category's getId and getName prefer over
         * its id, title and name.
         */
        private String firCateId;
        private String firCateName;
        /**
         * A single object rather than a list, holding only an image URL; null when never set.
         */
        private PackInfoEntity packInfo;
        /**
         * Course records for this category; unlike packInfo this is a list, and it may be null
         * rather than empty.
         */
        private List<PxbTrainInfoEntity> pxbTrainInfo;
        private List<SubCategoryListEntity> subCategoryList;

        public String getCateUrl() {
            return cateUrl;
        }

        public void setCateUrl(String cateUrl) {
            this.cateUrl = cateUrl;
        }

        public String getCount() {
            return count;
        }

        public void setCount(String count) {
            this.count = count;
        }

        public String getFirCateId() {
            return firCateId;
        }

        public void setFirCateId(String firCateId) {
            this.firCateId = firCateId;
        }

        public String getFirCateName() {
            return firCateName;
        }

        public void setFirCateName(String firCateName) {
            this.firCateName = firCateName;
        }

        public PackInfoEntity getPackInfo() {
            return packInfo;
        }

        public void setPackInfo(PackInfoEntity packInfo) {
            this.packInfo = packInfo;
        }

        public List<PxbTrainInfoEntity> getPxbTrainInfo() {
            return pxbTrainInfo;
        }

        public void setPxbTrainInfo(List<PxbTrainInfoEntity> pxbTrainInfo) {
            this.pxbTrainInfo = pxbTrainInfo;
        }

        public List<SubCategoryListEntity> getSubCategoryList() {
            return subCategoryList;
        }

        public void setSubCategoryList(List<SubCategoryListEntity> subCategoryList) {
            this.subCategoryList = subCategoryList;
        }

        @Keep
        public static class PackInfoEntity {
            private String imgUrl;

            public String getImgUrl() {
                return imgUrl;
            }

            public void setImgUrl(String imgUrl) {
                this.imgUrl = imgUrl;
            }

            @Override
            public String toString() {
                return "PackInfoEntity{" +
                        "imgUrl='" + imgUrl + '\'' +
                        '}';
            }
        }

        @Keep
        public static class PxbTrainInfoEntity {
            private String courseId;
            private String courseTitle;
            private String goldCoin;
            private String imgUrl;
            private String trainModel;
            private String startTime;//开始时间
            private String endTime;//结束时间
            /**
             * startTime, endTime and duration each have a Str twin; this class stores both forms
             * as given and never converts between them.
             */
            private String startTimeStr;
            private String endTimeStr;
            private String duration;
            private String durationStr;
            private String lessonNum;//课节数量

            public String getCourseId() {
                return courseId;
            }

            public void setCourseId(String courseId) {
                this.courseId = courseId;
            }

            public String getCourseTitle() {
                return courseTitle;
            }

            public void setCourseTitle(String courseTitle) {
                this.courseTitle = courseTitle;
            }

            public String getGoldCoin() {
                return goldCoin;
            }

            public void setGoldCoin(String goldCoin) {
                this.goldCoin = goldCoin;
            }

            public String getImgUrl() {
                return imgUrl;
            }

            public void setImgUrl(String imgUrl) {
                this.imgUrl = imgUrl;
            }

            public String getTrainModel() {
                return trainModel;
            }

            public void setTrainModel(String trainModel) {
                this.trainModel = trainModel;
            }

            public String getStartTime() {
                return startTime;
            }

            public void setStartTime(String startTime) {
                this.startTime = startTime;
            }

            public String getEndTime() {
                return endTime;
            }

            public void setEndTime(String endTime) {
                this.endTime = endTime;
            }

            public String getStartTimeStr() {
                return startTimeStr;
            }

            public void setStartTimeStr(String startTimeStr) {
                this.startTimeStr = startTimeStr;
            }

            public String getEndTimeStr() {
                return endTimeStr;
            }

            public void setEndTimeStr(String endTimeStr) {
                this.endTimeStr = endTimeStr;
            }

            public String getDuration() {
                return duration;
            }

            public void setDuration(String duration) {
                this.duration = duration;
            }

            public String getDurationStr() {
                return durationStr;
            }

            public void setDurationStr(String durationStr) {
                this.durationStr = durationStr;
            }

            public String getLessonNum() {
                return lessonNum;
            }

            public void setLessonNum(String lessonNum) {
                this.lessonNum = lessonNum;
            }

            public String getPxbUrl() {
                return pxbUrl;
            }

            public void setPxbUrl(String pxbUrl) {
                this.pxbUrl = pxbUrl;
            }

            /**
             * Declared after its accessors, as are trainTag, edge, origType and real_name below;
             * every field still appears in the same class and the order has no effect.
             */
            private String pxbUrl;

            /**
             * Prints only six of the seventeen fields: courseId, courseTitle, imgUrl, pxbUrl,
             * origType and trainModel. goldCoin, the time and duration fields, lessonNum,
             * trainTag, edge and real_name are left out.
             */
            @Override
            public String toString() {
                return "PxbTrainInfoEntity{" +
                        "courseId='" + courseId + '\'' +
                        ", courseTitle='" + courseTitle + '\'' +
                        ", imgUrl='" + imgUrl + '\'' +
                        ", pxbUrl='" + pxbUrl + '\'' +
                        ", origType='" + origType + '\'' +
                        ", trainModel='" + trainModel + '\'' +
                        '}';
            }

            public String getTrainTag() {
                return trainTag;
            }

            public void setTrainTag(String trainTag) {
                this.trainTag = trainTag;
            }

            public String getEdge() {
                return edge;
            }

            public void setEdge(String edge) {
                this.edge = edge;
            }

            private String trainTag;
            private String edge;
            private String origType;

            public String getOrigType() {
                return origType;
            }

            public void setOrigType(String origType) {
                this.origType = origType;
            }

            /**
             * The accessors repeat the field name real_name with its underscore; renaming them
             * changes the JavaBeans property name derived from them.
             */
            public String getReal_name() {
                return real_name;
            }

            public void setReal_name(String real_name) {
                this.real_name = real_name;
            }

            private String real_name;
        }

        @Keep
        public static class SubCategoryListEntity {
            /**
             * cid is a String id of its own; a sub-category is tied to its parent entry only by
             * sitting in that entry's subCategoryList.
             */
            private String cid;
            private String name;

            public String getCid() {
                return cid;
            }

            public void setCid(String cid) {
                this.cid = cid;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            /**
             * Prints both fields, cid and name.
             */
            @Override
            public String toString() {
                return "SubCategoryListEntity{" +
                        "cid='" + cid + '\'' +
                        ", name='" + name + '\'' +
                        '}';
            }
        }
    }
}
