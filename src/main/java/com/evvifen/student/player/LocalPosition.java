/*
 * Plain record that xUtils maps to the local_play_info table. It holds play-position log values as
 * strings plus a numeric id. @Keep stops shrinking from removing or renaming it, which matters
 * because the database mapping finds fields by reflection.
 */
package com.evvifen.student.player;

import android.support.annotation.Keep;

import com.lidroid.xutils.db.annotation.Table;

@Table(name = "local_play_info")
@Keep
public class LocalPosition {
    private String uuid;
    /**
     * 视频id
     */
    private String videoId;
    /**
     * 日期
     */
    private String dt;
    /**
     * 小时
     */
    private String htime;
    /**
     * 播放时间
     */
    private String pt;
    /**
     * Unlike every other field, id has no getter or setter, so only reflection can read or set it.
     */
    private long id;
    /**
     * Every field except id is a String, so dates, hours and play times are stored as text and no
     * format is checked here.
     */
    private String logTime;
    private String userId;
    private String sessionId;
    private String moduleId;
    private String origType;

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getVideoId() {
        return videoId;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    public String getDt() {
        return dt;
    }

    public void setDt(String dt) {
        this.dt = dt;
    }

    public String getHtime() {
        return htime;
    }

    public void setHtime(String htime) {
        this.htime = htime;
    }

    public String getPt() {
        return pt;
    }

    public void setPt(String pt) {
        this.pt = pt;
    }

    public String getLogTime() {
        return logTime;
    }

    public void setLogTime(String log_time) {
        this.logTime = log_time;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getModuleId() {
        return moduleId;
    }

    public void setModuleId(String moduleId) {
        this.moduleId = moduleId;
    }

    public String getOrigType() {
        return origType;
    }

    public void setOrigType(String origType) {
        this.origType = origType;
    }
}
