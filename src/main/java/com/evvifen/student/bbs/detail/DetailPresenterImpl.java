/*
 * Presenter for the thread detail screen. It builds sorted form parameters, adds the common API
 * parameters and posts them asynchronously to the forum endpoint. Each request gets a dedicated
 * ResponseCallback wrapped in a JsonCallback, which turns the reply into calls on the shared view.
 * parseComments is shared by the detail and page handlers, so the first load and later pages fill
 * comments the same way.
 */
package com.evvifen.student.bbs.detail;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.evvifen.student.bbs.detail.comment.BBSComment;
import com.evvifen.student.bbs.editor.Attach;
import com.evvifen.student.foundation.encoding.Base64Utils;
import com.evvifen.student.utils.Constant;
import com.evvifen.student.utils.net.ApiClient;
import com.evvifen.student.utils.net.JsonCallback;
import com.evvifen.student.utils.net.ResponseParser;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DetailPresenterImpl implements DetailContract.DetailPresenter {
    /**
     * Package-visible so the response handler classes can report back through it.
     */
    final DetailContract.DetailView<BBSDetail> view;

    public DetailPresenterImpl(DetailContract.DetailView<BBSDetail> view) {
        this.view = view;
    }

    @Override
    public void loadDetail(String threadId) {
        // loadDetail sends no page or order parameter; the comments that come with the detail
        // response are parsed by DetailResponseHandler. Common parameters are added only after all
        // request fields are in the map.
        TreeMap<String, String> params = new TreeMap<>();
        params.put("do", "post");
        params.put("m", "detail");
        params.put("threadId", threadId);
        params.put("userId", Constant.getUserId());
        JsonCallback callback = new JsonCallback(new DetailResponseHandler(this));
        ApiClient.addCommonParams(params);
        ApiClient.postFormAsync("http://forum.example/api/app.php", params, callback);
    }

    /**
     * Either part of the comments object may be missing, and each is skipped on its own. An empty
     * pageNum leaves the page count unchanged. A non-numeric value throws NumberFormatException
     * from parseInt.
     */
    void parseComments(JSONObject body) {
        JSONObject comObj = body.optJSONObject("comments");
        if (comObj != null) {
            String pageCount = comObj.optString("pageNum");
            if (!TextUtils.isEmpty(pageCount))
                view.setPageCount(Integer.parseInt(pageCount));
            JSONArray jsonArray = comObj.optJSONArray("list");
            if (jsonArray != null) {
                // The JSON array is turned back into text so Gson can map it, through the type
                // token, onto BBSComment objects.
                ArrayList<BBSComment> comments = new Gson().fromJson(jsonArray
                        .toString(), new CommentListTypeToken(this).getType());
                view.showComments(comments);
            }
        }
    }

    @Override
    public void loadPage(String threadId, int pageIndex) {
        // Unlike loadDetail, the sort order comes from the view on every call, so a changed order
        // applies from the next page request.
        JsonCallback callback = new JsonCallback(new PageResponseHandler(this));
        TreeMap<String, String> params = buildPageParams(threadId, String.valueOf(pageIndex), view
                .isAscending());
        ApiClient.postFormAsync("http://forum.example/api/app.php", params, callback);
    }


    @Override
    public void postComment(String threadId, String content, String quoteId,
            Map<String, Attach> attachs) {
        TreeMap<String, String> params = new TreeMap<>();
        params.put("do", "post");
        params.put("m", "comment");// 回贴
        params.put("threadId", threadId); // 帖子id
        // The comment text is sent Base64-encoded; the quote id is sent only when replying to a
        // post.
        params.put("content", Base64Utils.encode(content));  // 回贴内容

        if (quoteId != null) {
            params.put("quoteId", quoteId);
        }

        // 当前用户UID
        params.put("userId", Constant.getUserId());

        // Only the map's values are sent; the keys are ignored. Each attachment is turned into
        // JSON through Gson. An entry that fails to parse is logged and left out, so the array can
        // be shorter than the map.
        if (attachs != null && attachs.size() > 0) {
            Collection<Attach> attachtours = attachs.values();
            JSONArray attachArray = new JSONArray();
            Gson gson = new Gson();
            for (Attach attachtour : attachtours) {
                try {
                    attachArray.put(new JSONObject(gson.toJson(attachtour)));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            params.put("attachs", attachArray.toString());
        }
        ApiClient.addCommonParams(params);
        ApiClient.postFormAsync("http://forum.example/api/app.php", params, new JsonCallback(new
                CommentResponseHandler(this)));
    }

    /**
     * Same parameters as deleteThread; only the handler differs, so the view gets onPostDeleted
     * instead of onThreadDeleted.
     */
    @Override
    public void deletePost(String threadId, String postId) {
        TreeMap<String, String> params = new TreeMap<>();
        params.put("postId", postId);
        params.put("threadId", threadId);
        sendDelete(params, new PostDeleteHandler(this));
    }

    @Override
    public void deleteThread(String threadId, String postId) {
        TreeMap<String, String> params = new TreeMap<>();
        params.put("threadId", threadId);
        params.put("postId", postId);
        sendDelete(params, new ThreadDeleteHandler(this));
    }

    /**
     * Adds the shared action fields and the user id, then the common parameters, to the map the
     * caller built, and posts it.
     */
    private void sendDelete(TreeMap<String, String> params, ResponseParser.ResponseCallback callback) {
        params.put("do", "post");
        params.put("m", "delete");
        params.put("userId", Constant.getUserId());
        ApiClient.addCommonParams(params);
        ApiClient.postFormAsync("http://forum.example/api/app.php", params, new JsonCallback(callback));
    }

    @NonNull
    private TreeMap<String, String> buildPageParams(String threadId, String pageIndex, boolean ascending) {
        TreeMap<String, String> params;
        params = new TreeMap<>();
        params.put("do", "post");
        params.put("m", "detail");
        params.put("threadId", threadId);
        params.put("userId", Constant.getUserId());
        params.put("page", pageIndex);
        params.put("order", ascending ? "asc" : "desc");
        ApiClient.addCommonParams(params);
        return params;
    }

}
