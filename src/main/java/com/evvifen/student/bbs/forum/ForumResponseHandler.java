/*
 * Turns the response's "list" array into the group list and children map that the activity shows,
 * in a shape chosen by the requested level, and reports success or failure to the presenter's
 * callback.
 */
package com.evvifen.student.bbs.forum;

import android.util.Pair;

import com.evvifen.student.utils.net.ResponseParser;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

class ForumResponseHandler implements ResponseParser.ResponseCallback {

    final ForumPresenter presenter;
    final ForumPresenter.ForumLevel level;

    ForumResponseHandler(ForumPresenter presenter, ForumPresenter.ForumLevel level) {
        this.presenter = presenter;
        this.level = level;
    }

    @Override
    public void onSuccess(JSONObject result) {
        JSONArray list = result.optJSONArray("list");
        // A missing or empty list is reported as a failure with a null error and code, which the
        // activity shows as its generic message.
        if (list == null || list.length() == 0) {
            this.presenter.callback.onBusinessFailed(null, null);
            return;
        }

        ArrayList<Pair<String, String>> groups = new ArrayList<>();
        HashMap<String, ArrayList<Forum>> childrenMap = new HashMap<>();
        Gson gson = new Gson();
        try {
            // Each list item becomes one group. Items without an id are skipped, and an item's
            // childList becomes the children stored under its id. A repeated id adds a second
            // group, while put replaces the earlier children.
            if (level == ForumPresenter.ForumLevel.DEFAULT) {
                int length = list.length();
                for (int i = 0; i < length; i++) {
                    JSONObject item = list.getJSONObject(i);
                    Forum forum = gson.fromJson(item.toString(), Forum.class);
                    if (forum.getId() == null) {
                        continue;
                    }
                    groups.add(Pair.create(forum.getId(), forum.getName()));

                    JSONArray childList = item.optJSONArray("childList");
                    if (childList != null) {
                        ArrayList<Forum> forums = gson.fromJson(childList.toString(), new ChildListTypeToken(this).getType());
                        childrenMap.put(forum.getId(), forums);
                    }
                }
            } else if (level == ForumPresenter.ForumLevel.MAIN_FORUM) {
                // At MAIN_FORUM only groups are built, and the children map stays empty.
                ArrayList<Forum> forums = gson.fromJson(list.toString(), new MainForumTypeToken(this).getType());
                for (Forum forum : forums) {
                    groups.add(Pair.create(forum.getId(), forum.getName()));
                }
            } else if (level == ForumPresenter.ForumLevel.SUB_FORUM
                    || level == ForumPresenter.ForumLevel.ALL_FORUM) {
                // SUB_FORUM and ALL_FORUM put the whole flat list under the single key "1", with
                // no groups.
                ArrayList<Forum> forums = gson.fromJson(list.toString(), new SubForumTypeToken(this).getType());
                childrenMap.put("1", forums);
            }
            this.presenter.callback.onBusinessSuccess(Pair.create(groups, childrenMap));
        } catch (Exception e) {
            e.printStackTrace();
            this.presenter.callback.onBusinessFailed(null, null);
        }

    }

    @Override
    public void onFailure(String error, String code) {
        // The error and code are passed through unchanged, so the activity can check the code for
        // token expiry.
        this.presenter.callback.onBusinessFailed(error, code);
    }
}
