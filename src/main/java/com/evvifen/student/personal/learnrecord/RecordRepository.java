/*
 * Builds the query for the study-record endpoint and sends asynchronous GET requests. loadPage
 * asks for one page and hands the reply to PageLoadCallback. deleteRecords sends the ids and hands
 * the reply to DeleteCallback. Both callbacks write their results back through this repository's
 * view and records fields.
 */
package com.evvifen.student.personal.learnrecord;

import com.evvifen.student.utils.Constant;
import com.evvifen.student.utils.net.ApiClient;
import com.evvifen.student.utils.net.JsonCallback;

import java.util.ArrayList;
import java.util.TreeMap;

class RecordRepository implements LearnRecordContract.RecordDataSource{

    /**
     * Shared with PageLoadCallback, which appends to it or replaces it. It can become null after a
     * non-loading reload that parses no items.
     */
    ArrayList<LearnRecord> records = new ArrayList<>();
    final LearnRecordContract.RecordListView<ArrayList<LearnRecord>> view;

    RecordRepository(LearnRecordContract.RecordListView<ArrayList<LearnRecord>> view) {
        this.view = view;
    }

    @Override
    public void loadPage(int page) {
        // A TreeMap keeps the parameters in key order. ApiClient adds the common parameters before
        // the request is sent.
        TreeMap<String, String> params = new TreeMap<>();
        params.put("do", "user");
        params.put("m", "study");
        params.put("userId", Constant.getUserId());
        params.put("page", String.valueOf(page));
        JsonCallback jsonCallback = new JsonCallback(new PageLoadCallback(this));
        ApiClient.addCommonParams(params);
        ApiClient.getAsync("https://courses.example/app.php", params, jsonCallback);
    }

    @Override
    public void deleteRecords(String ids) {
        TreeMap<String, String> params = new TreeMap<>();
        params.put("do", "user");
        params.put("m", "delstudylog-v2");
        params.put("userId", Constant.getUserId());
        params.put("ids", ids);
        JsonCallback jsonCallback = new JsonCallback(new DeleteCallback(this));
        ApiClient.getAsync("https://courses.example/app.php", ApiClient.addCommonParams(params), jsonCallback);
    }
}
