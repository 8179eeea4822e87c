/*
 * Serializable advertisement record holding an id, title, image URL, link and an AdvertiseURL.
 * AdvertiseURL keeps a link target type, two category ids, a category name, a course id, a link,
 * origType and packId. @Keep on both classes protects them and their members from removal or
 * renaming during code shrinking.
 */
package com.evvifen.student.course.featured;

import android.support.annotation.Keep;

import java.io.Serializable;

@Keep
public class Advertise implements Serializable {
    /**
     * A fixed serialVersionUID keeps stored instances readable after compatible changes to the
     * class.
     */
    private static final long serialVersionUID = 1L;

    private String adId;
    private String title;
    private String imgUrl;
    private AdvertiseURL url;
    private String link;


    public Advertise() {
    }

    /**
     * url and link stay null with this constructor.
     */
    public Advertise(String id, String title, String url) {
        this.adId = id;
        this.title = title;
        this.imgUrl = url;
    }


    /**
     * No method in this class assigns link.
     */
    public String getLink() {
        return link;
    }


    public String getId() {
        return adId;
    }

    public void setId(String id) {
        this.adId = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImageUrl() {
        return imgUrl;
    }


    /**
     * This setter writes imgUrl, which getImageUrl returns.
     */
    public void setImg_url(String img_url) {
        this.imgUrl = img_url;
    }


    public AdvertiseURL getUrl() {
        return url;
    }

    public void setUrl(AdvertiseURL url) {
        this.url = url;
    }


    @Keep
    public class AdvertiseURL implements Serializable {
        private int hrefType;
        private String firCateName;
        private String firCateId;
        private String secCateId;
        private String courseId;
        private String link;
        private String origType;

        public int getHref_type() {
            return hrefType;
        }

        public void setHref_type(int href_type) {
            this.hrefType = href_type;
        }

        /**
         * The accessor names differ from the fields they use: Class_one maps to firCateId,
         * Class_two to secCateId, Class_one_title to firCateName, and Href_type to hrefType.
         */
        public String getClass_one() {
            return firCateId;
        }

        public void setClass_one(String class_one) {
            this.firCateId = class_one;
        }

        public String getClass_two() {
            return secCateId;
        }

        public void setClass_two(String class_two) {
            this.secCateId = class_two;
        }

        public String getCourseId() {
            return courseId;
        }

        public void setCourseId(String courseId) {
            this.courseId = courseId;
        }

        public String getLink() {
            return link;
        }

        public void setLink(String link) {
            this.link = link;
        }

        public String getClass_one_title() {
            return firCateName;
        }

        public void setClass_one_title(String class_one_title) {
            this.firCateName = class_one_title;
        }

        public String getOrigType() {
            return origType;
        }

        public void setOrigType(String origType) {
            this.origType = origType;
        }

        private String packId;

        public String getPackId() {
            return packId;
        }

        public void setPackId(String packId) {
            this.packId = packId;
        }

        @Override
        public String toString() {
            // Lists six fields and leaves out origType and packId.
            return "AdvertiseURL [hrefType=" + hrefType + ", firCateName=" + firCateName + ", firCateId=" + firCateId
                    + ", secCateId=" + secCateId + ", courseId=" + courseId + ", link=" + link + "]";
        }
    }
}
