/*
 * Supplies forum sections to the home view. It first tries a JSON list cached in preferences, and
 * if that fails it falls back to a network load whose results arrive through ForumFetchCallback.
 * saveForums writes lists back into that cache on the shared thread pool via CacheForumsTask.
 * loadUserForums fetches notice counts that toggle the view's menu through AuthResultCallback.
 */
package com.evvifen.student.bbs.home;

import android.text.TextUtils;

import com.evvifen.student.CtoApplication;
import com.evvifen.student.bbs.forum.Forum;
import com.evvifen.student.bbs.ucenter.NoticeRepository;
import com.evvifen.student.foundation.ThreadPoolHolder;
import com.google.gson.Gson;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 论坛模块的列表部分的Presenter
 */
public class ForumPresenter implements BBSContract.ForumActions {
    /**
     * Package-visible so the callback classes can report into the view.
     */
    BBSContract.HomeView view;
    private final NoticeRepository userLoader;

    public ForumPresenter(BBSContract.HomeView view) {
        this.view = view;
        userLoader = new NoticeRepository();
    }

    /**
     * 优先读取缓存的板块信息，缓存为空或解析失败时从服务器加载
     */
    @Override
    public void loadForums() {
        // A null view skips loading entirely, including the network fallback.
        if (view != null) {
            try {
                final String cachedForums = CtoApplication.getInstance().getNormalPrefs()
                        .getString("forums", null);
                if (!TextUtils.isEmpty(cachedForums)) {
                    // Parsing into a JSONArray first makes malformed cache text throw, and the
                    // catch below turns that into a network fetch.
                    final JSONArray array = new JSONArray(cachedForums);
                    final Gson gson
                            = new Gson();
                    ArrayList<Forum> cachedList = gson.fromJson(array.toString(),
                            new ForumListTypeToken(this).getType());
                    // An empty cached list counts as no cache.
                    if (cachedList != null && cachedList.size() != 0) {
                        view.onForumsLoaded(cachedList);
                    } else {
                        fetchAllForums();
                    }
                } else {
                    fetchAllForums();
                }
            } catch (Exception e) {
                e.printStackTrace();
                fetchAllForums();
            }
        }
    }

    @Override
    public void loadUserForums() {
        userLoader.loadNotices(new AuthResultCallback(this));
    }

    private void fetchAllForums() {
        // Delegates to the forum package's presenter with level ALL_FORUM; the outcome returns
        // through ForumFetchCallback.
        final com.evvifen.student.bbs.forum.ForumPresenter presenter
                = new com.evvifen.student.bbs.forum.ForumPresenter(new ForumFetchCallback(this));
        presenter.load(com.evvifen.student.bbs.forum.ForumPresenter.ForumLevel.ALL_FORUM);
    }

    /**
     * 转为JSON并缓存板块信息
     */
    final void cacheForums(ArrayList<Forum> results) {
        // Each forum becomes an object with plateId and plateName. Any exception is logged before
        // putString runs, so the previous cache stays.
        final JSONArray array = new JSONArray();
        try {
            JSONObject jsonObject;
            for (Forum forum : results) {
                jsonObject = new JSONObject();
                jsonObject.put("plateId", forum.getId());
                jsonObject.put("plateName", forum.getName());
                array.put(jsonObject);
            }
            CtoApplication.getInstance().getNormalPrefs().putString("forums", array.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void saveForums(ArrayList<Forum> forums) {
        // Null or empty lists are not cached, so an older cache stays in place.
        if (forums != null && !forums.isEmpty()) {
            ThreadPoolHolder.EXECUTOR.execute(new CacheForumsTask(this, forums));
        }
    }
}
