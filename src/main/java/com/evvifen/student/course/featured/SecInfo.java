/*
 * Data holder for the limited-time sale block. It keeps a description, an end time and a status as
 * strings, plus the list of courses on sale. @Keep protects the class from being removed or
 * renamed by code shrinking.
 */
package com.evvifen.student.course.featured;

import android.support.annotation.Keep;

import com.evvifen.student.course.course_list.Course;

import java.util.ArrayList;

/**
 * 限时秒杀信息
 */
@Keep
public class SecInfo {
    //秒杀信息
    private String seckillDesc;
    //秒杀截止时间
    private String secTimeTo;
    // 秒杀进行状态
    private String secStatus;
    /**
     * The courses in the sale; this stays null until it is set.
     */
    private ArrayList<Course> seckillList;

    public String getSeckillDesc() {
        return seckillDesc;
    }

    public void setSeckillDesc(String seckillDesc) {
        this.seckillDesc = seckillDesc;
    }

    public String getSecTimeTo() {
        return secTimeTo;
    }

    public void setSecTimeTo(String secTimeTo) {
        this.secTimeTo = secTimeTo;
    }

    public String getSecStatus() {
        return secStatus;
    }

    public void setSecStatus(String secStatus) {
        this.secStatus = secStatus;
    }

    public ArrayList<Course> getSeckillList() {
        return seckillList;
    }

    public void setSeckillList(ArrayList<Course> seckillList) {
        this.seckillList = seckillList;
    }
}
