/*
 * Parses a post-list response into thread entities and routes both results and failures by page.
 * Page 1 goes to onListLoaded or onLoadError, and later pages go to onMoreLoaded or onMoreError.
 */
package com.evvifen.student.bbs.home;

import com.evvifen.student.bbs.BBSThread;
import com.evvifen.student.utils.net.ResponseParser;
import com.google.gson.Gson;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

class PostListResponseCallback implements ResponseParser.ResponseCallback {
    final PostListLoader loader;
    final int page;

    PostListResponseCallback(PostListLoader postListLoader, int page) {
        this.loader = postListLoader;
        this.page = page;
    }

    @Override
    public void onSuccess(JSONObject jsonObject) {
        try {
            // optInt yields 0 when pageNum is absent.
            final int pageCount = jsonObject.optInt("pageNum");
            final JSONArray datasets = jsonObject.optJSONArray("list");
            // A missing list makes datasets null, so toString throws and the catch reports a
            // failure with no message or code.
            final ArrayList<BBSThread> entities = new Gson()
                    .fromJson(datasets.toString(),
                            new PostListTypeToken(this).getType());
            if (page == 1) {
                loader.callback.onListLoaded(entities, pageCount);
            } else {
                loader.callback.onMoreLoaded(entities);
            }
        } catch (Exception e) {
            e.printStackTrace();
            notifyFailure(null, null);
        }
    }

    @Override
    public void onFailure(String msg, String code) {
        notifyFailure(msg, code);
    }

    private void notifyFailure(String msg, String code) {
        if (page == 1) {
            loader.callback.onLoadError(msg, code);
        } else {
            loader.callback.onMoreError(msg, code);
        }
    }
}
