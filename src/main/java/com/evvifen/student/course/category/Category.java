/*
 * Serializable category record whose getters fall back across fields, so it serves data carrying
 * either firCateId and firCateName or id, title and name. The id and name setters write only the
 * firCate fields, which the getters check first. Ordering and equality both go through getId:
 * compareTo parses ids as ints, while equals compares them as strings.
 */
package com.evvifen.student.course.category;

import android.support.annotation.Keep;

import java.io.Serializable;
import java.util.ArrayList;

@Keep
public class Category implements Serializable, Comparable<Category> {

    private static final long serialVersionUID = 1L;
    private String count;
    private String cateUrl;
    private String title;
    private String id;
    private String name;
    private String firCateName;
    private String firCateId;
    private ArrayList<Category> childList;// 子类

    public String getId() {
        return firCateId != null ? firCateId : id;
    }

    public void setId(String id) {
        this.firCateId = id;
    }

    public String getName() {
        // Name priority is firCateName, then title, then name; the result is null only when all
        // three are null.
        return firCateName != null ? firCateName : title != null ? title : name;
    }

    public void setName(String name) {
        this.firCateName = name;
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public String getCateUrl() {
        return cateUrl;
    }

    public void setCateUrl(String cateUrl) {
        this.cateUrl = cateUrl;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public ArrayList<Category> getChildList() {
        return childList;
    }

    public void setChildList(ArrayList<Category> childList) {
        this.childList = childList;
    }

    @Override
    public int compareTo(Category another) {
        if (another == null) {
            return -1;
        } else if (Integer.parseInt(getId()) > Integer.parseInt(another
                .getId())) {
            return 1;
        } else if (Integer.parseInt(getId()) == Integer.parseInt(another
                .getId())) {
            return 0;
        } else {
            return -1;
        }
    }

    @Override
    public boolean equals(Object object) {
        boolean isCategoryEquals = false;
        if (object instanceof Category) {
            Category comparedCategory = (Category) object;
            if (getId().equals(comparedCategory.getId())) {
                isCategoryEquals = true;
            }
        }
        return isCategoryEquals;
    }

}
