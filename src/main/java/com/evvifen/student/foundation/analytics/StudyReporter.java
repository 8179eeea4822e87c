/*
 * Receives playback events. Each position report is uploaded at once when a network is available,
 * or else stored as a LocalPosition row for later upload. On start, stored rows of the current
 * user are drained in batches on a thread pool. On stop, the current month's error log is uploaded
 * and then deleted if the upload succeeds. Online results go to the optional business listener.
 */
package com.evvifen.student.foundation.analytics;

import android.support.annotation.WorkerThread;
import android.text.TextUtils;

import com.evvifen.student.BusinessCallback;
import com.evvifen.student.CtoApplication;
import com.evvifen.student.foundation.ThreadPoolHolder;
import com.evvifen.student.player.LocalPosition;
import com.evvifen.student.utils.CommonUtils;
import com.evvifen.student.utils.Constant;
import com.google.gson.Gson;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;

import java.util.List;
import java.util.TreeMap;

/**
 * Description 学习心跳上报
 *
 */
public class StudyReporter implements PlayRecorder.PlaybackListener{

    /**
     * Opened lazily by ensureDb; uploadPending relies on onStart having opened it first.
     */
    private DbUtils db;

    private final StudyApi api = new StudyApi();

    /**
     * May be null, in which case online upload results are dropped.
     */
    BusinessCallback<String> listener;

    public StudyReporter() {
    }

    public StudyReporter(BusinessCallback<String> listener) {
        this.listener = listener;
    }

    /**
     * 有网络时直接上报播放位置，否则保存到本地数据库，等待之后上报
     */
    @Override
    public void onPosition(String courseId, String moduleId, String videoId, String origType, String dt, String htime, String pt,
                           String uuid, boolean isReplay) {
        // 网络是否处于连接状态
        if (CommonUtils.isNetworkAvailable(CtoApplication.getInstance())) {
            // isReplay is passed as the async flag, so replay positions upload in the background
            // and other positions block the calling thread.
            api.saveStudyRecord(Constant.getUserId(), courseId, moduleId, videoId, origType, dt, htime, pt, uuid,
                    CtoApplication.getInstance().getClientToken(CtoApplication.getInstance().getDeviceToken()), isReplay, new ForwardingCallback(this));
        }
        else {
            ensureDb();
            LocalPosition position = new LocalPosition();
            position.setDt(dt);
            position.setHtime(htime);
            position.setPt(pt);
            position.setVideoId(videoId);
            position.setUuid(uuid);
            // Whole seconds since the epoch; for example 12345 ms becomes 12.
            position.setLogTime(String.valueOf(System.currentTimeMillis() / 1000));
            position.setUserId(Constant.getUserId());
            if (moduleId != null) {
                position.setModuleId(moduleId);
            }
            position.setOrigType(origType);
            position.setSessionId(CtoApplication.getInstance().getClientToken(CtoApplication.getInstance().getDeviceToken()));
            try {
                db.save(position);
            }
            catch (DbException e) {
                e.printStackTrace();
            }
        }
    }

    private void ensureDb() {
        if (db == null) {
            db = DbUtils.create(CtoApplication.getInstance(), "analytics.db", 1, null);
        }
    }


    /**
     * 继续离线记录的上报
     */
    @Override
    public void onStart() {
        ensureDb();
        try {
            // If the user has no stored rows, nothing is scheduled; if the count query itself
            // fails, the upload task still starts.
            if (db.count(Selector.from
                    (LocalPosition.class).where("userId", "=", Constant.getUserId())) == 0) {
                return;
            }
        }
        catch (DbException e) {
            e.printStackTrace();
        }
        ThreadPoolHolder.EXECUTOR.execute(new UploadTask(this));
    }


    @WorkerThread
    final void uploadPending() throws DbException, InterruptedException {
        // Rows are selected per user, so rows of another account wait for that account. The
        // recursion stops on an empty query or a failed upload; for example 130 rows take passes
        // of 60, 60 and 10, then one empty query.
        List<LocalPosition> records = db.findAll( Selector.from(LocalPosition
                .class).where("userId", "=", Constant.getUserId()).limit(60));
        // 每次最多上传60条，上传成功后删除本地记录并继续上传下一批
        if (records != null && records.size() > 0) {
            String json = new Gson().toJson(records);

            if (api.saveOfflineRecord(json)) {
                db.deleteAll(records);
                Thread.sleep(1000);

                uploadPending();
            }
        }
    }


    /**
     * 上报错误日志
     */
    @Override
    public void onStop() {
        String error = null;
        try {
            error = LogWriter.getInstance().readLogs();
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        // readLogs gives null for a missing file, a file without complete entries or a read error,
        // and throws before init; in all these cases nothing is uploaded.
        if (!TextUtils.isEmpty(error)) {
            TreeMap<String, String> map = buildErrorLogParams();
            map.put("log", error);
            api.uploadErrorLog(map, new LogCleanupCallback(this));
        }
    }


    private TreeMap<String, String> buildErrorLogParams() {
        TreeMap<String, String> params = new TreeMap<>();
        params.put("do", "download");
        params.put("m", "errorlog");
        params.put("devices", "android");
        return params;
    }

}
