/*
 * Shows forums grouped under their categories in an expandable list and lets the user pick one
 * forum or several, then returns the choice to the calling screen. onCreate reads the multi_choice
 * flag and the preselected checked_forums, wires up the toolbar, loading view and adapter, and
 * calls loadForums, which asks the presenter for DEFAULT-level data. The presenter answers through
 * onBusinessSuccess or onBusinessFailed. The inner adapter holds the groups, the children map and
 * the live selection, which ForumItemClickListener edits. The back key, the toolbar back arrow and
 * a single-choice click all reach finishWithResult, which turns the selection into the result
 * intent.
 */
package com.evvifen.student.bbs.forum;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.ContentLoadingProgressBar;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Pair;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.evvifen.student.R;
import com.evvifen.student.foundation.activities.BaseCompatActivity;
import com.evvifen.student.views.CommonToolbar;
import com.evvifen.student.views.LoadingView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 板块选择界面
 */

public class ForumActivity extends BaseCompatActivity implements ForumContract.ForumCallback {
    public static final String TAG = "ForumActivity";
    /**
     * Passed to setResult as the result code in place of RESULT_OK, so the caller receives this
     * value as resultCode.
     */
    private static final int SELECT_FORUM = 0x112;

    /**
     * The presenter reports back to this activity through the ForumCallback methods below.
     */
    private final ForumPresenter presenter = new ForumPresenter(this);
    private ExpandableListView listView;
    private LoadingView loadingView;
    private ContentLoadingProgressBar progressBar;
    private ForumAdapter adapter;
    /**
     * The caller's preselection, null when the extra is absent. It seeds the adapter's selection
     * and is the baseline for the add/remove split in finishWithResult.
     */
    private ArrayList<Forum> checkedForums;
    /**
     * Package-private so that the adapter and ForumItemClickListener can read it. It picks the
     * checkbox drawable and the click behaviour.
     */
    boolean multiChoice;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.forum_activity_layout);
        Intent intent = getIntent();
        // A missing extra means single choice.
        multiChoice = intent.getBooleanExtra("multi_choice", false);
        checkedForums = intent.getParcelableArrayListExtra("checked_forums");

        Toolbar toolbar = findViewById(R.id.toolbar_common);
        toolbar.setBackgroundColor(Color.WHITE);
        // The back arrow goes through ToolbarBackListener to finishWithResult, just like the
        // hardware back key.
        CommonToolbar commonToolbar = new CommonToolbar(toolbar, new ToolbarBackListener(this));
        commonToolbar.setTitle(R.string.bbs_forum);
        commonToolbar.setTitleColor(ContextCompat.getColor(this, R.color.primary_text));
        commonToolbar.setBackImage(R.drawable.ic_back_black_30dp);

        listView = findViewById(R.id.bbs_forum_list);
        loadingView = findViewById(R.id.LoadingView);
        loadingView.setClickListener(new LoadingRetryListener(this));
        progressBar = findViewById(R.id.content_loading_view);
        adapter = new ForumAdapter(this);
        listView.setAdapter(adapter);
        // Group header clicks are consumed, so groups cannot be collapsed by tapping.
        listView.setOnGroupClickListener(new GroupClickBlocker(this));
        loadForums();
    }

    /**
     * Called at startup, by both retry listeners and after token expiry. When there is no network
     * it shows the network state view and makes no request.
     */
    final void loadForums() {
        if (isNetworkConnected()) {
            progressBar.setVisibility(View.VISIBLE);
            progressBar.show();
            // DEFAULT is the only level whose response handler builds both the groups and their
            // children.
            presenter.load(ForumPresenter.ForumLevel.DEFAULT);
        } else {
            showNetworkState(loadingView, listView);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back returns the current selection instead of plainly finishing, and consuming the event
        // stops the default finish.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finishWithResult();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * pair.first is the ordered list of (group id, title) pairs, and pair.second maps each group
     * id to its child forums.
     */
    public void showForums(Pair<ArrayList<Pair<String, String>>, HashMap<String, ArrayList<Forum>>> pair) {
        progressBar.hide();
        showContentView(loadingView, listView);
        adapter.setData(pair.first, pair.second, checkedForums);
        // 默认展开全部
        for (int i = 0; i < pair.first.size(); i++) {
            // Every group is expanded here because GroupClickBlocker prevents the user from
            // expanding one.
            listView.expandGroup(i);
        }
    }

    @Override
    public void onBusinessSuccess(Object data) {
        // The activity implements the raw ForumCallback, so data arrives as Object.
        // ForumResponseHandler passes onBusinessSuccess only this Pair shape.
        showForums((Pair<ArrayList<Pair<String, String>>, HashMap<String, ArrayList<Forum>>>) data);
    }

    @Override
    public void onBusinessFailed(String error, String code) {
        progressBar.hide();
        // On token expiry it calls logoutSobot and reloads at once. Any other failure shows the
        // network state view and a snackbar whose retry action reloads.
        if (isTokenExpired(code)) {
            logoutSobot();
            loadForums();
        } else {
            showNetworkState(loadingView, listView);
            if (TextUtils.isEmpty(error)) {
                // ForumResponseHandler reports parse failures and empty lists with a null error,
                // which lands here as the generic retry message.
                error = getString(R.string.faile_try_again_later);
            }
            makeSnackbar(listView, error, getString(R.string.retry_text), new RetryClickListener(this));
        }
    }

    /**
     * An empty selection finishes with no result set. Single choice returns the selection under
     * "forums". Multi choice returns what changed against checked_forums, under "add_forums" and
     * "remove_forums".
     */
    final void finishWithResult() {
        Intent data = new Intent();
        ArrayList<Forum> forums = adapter.getSelectedForums();
        if (forums == null || forums.isEmpty()) {
            finish();
            return;
        }

        if (multiChoice) {
            ArrayList<Forum> add = new ArrayList<>();
            ArrayList<Forum> remove = new ArrayList<>();
            if (checkedForums != null) {
                // Each previously checked forum that is still selected is dropped from forums, and
                // each one no longer selected goes to remove. Example: checked [A, B] and selected
                // [A, C] give add [C] and remove [B].
                for (Forum checked : checkedForums) {
                    if (forums.contains(checked)) {
                        forums.remove(checked);
                    } else {
                        remove.add(checked);
                    }
                }
            }
            // Without a preselected list every selected forum is added.
            add.addAll(forums);
            data.putParcelableArrayListExtra("add_forums", add);
            data.putParcelableArrayListExtra("remove_forums", remove);
        } else {
            // In single choice the click listener leaves exactly one forum in the selection.
            data.putParcelableArrayListExtra("forums", forums);
        }
        setResult(SELECT_FORUM, data);
        finish();
    }

    /**
     * Non-static, so it can read multiChoice. Before setData runs, groups and childrenMap are
     * null, and the count methods return 0.
     */
    class ForumAdapter extends BaseExpandableListAdapter {
        private ArrayList<Pair<String, String>> groups;
        private HashMap<String, ArrayList<Forum>> childrenMap;
        private Context context;
        /**
         * The live selection, matched by forum id. ForumItemClickListener changes it, and
         * finishWithResult reads it.
         */
        final ArrayList<Forum> selectedForums;
        // enclosing activity, used by the item click listener
        final ForumActivity activity = ForumActivity.this;
        /**
         * In multi choice a tap that would deselect is refused while the selection holds exactly
         * this many forums.
         */
        public static final int FORUM_LIMIT = 5;

        public ForumAdapter(Context context) {
            this.context = context;
            selectedForums = new ArrayList<>();
        }

        /**
         * Adds the caller's preselected forums to the selection and redraws the list with the new
         * data.
         */
        public void setData(ArrayList<Pair<String, String>> groups, HashMap<String, ArrayList<Forum>> childrenMap,
                            ArrayList<Forum> checked) {
            this.groups = groups;
            this.childrenMap = childrenMap;
            if (checked != null) {
                selectedForums.addAll(checked);
            }
            this.notifyDataSetChanged();
        }

        @Override
        public int getGroupCount() {
            return groups == null ? 0 : groups.size();
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            // A group whose item had no childList has no map entry and shows 0 children.
            if (groups == null || childrenMap == null) {
                return 0;
            }
            String key = groups.get(groupPosition).first;
            ArrayList<Forum> forums = childrenMap.get(key);
            return forums == null ? 0 : forums.size();
        }

        @Override
        public Object getGroup(int groupPosition) {
            // Views are bound straight from groups and childrenMap by position, so the object and
            // id lookups are not used for display.
            return null;
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return null;
        }

        @Override
        public long getGroupId(int groupPosition) {
            return 0;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return 0;
        }

        @Override
        public boolean hasStableIds() {
            // Stable ids cannot be claimed because every group and child id is 0.
            return false;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded,
                                 View convertView, ViewGroup parent) {

            GroupViewHolder viewHolder;
            if (convertView == null) {
                viewHolder = new GroupViewHolder();
                convertView = LayoutInflater.from(context).inflate
                        (R.layout.forum_group_item, parent, false);
                // The inflated layout's root is itself the TextView that shows the group title.
                viewHolder.titleView = (TextView) convertView;
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (GroupViewHolder) convertView.getTag();
            }

            // The title is the pair's second element; the first is the id used as the children map
            // key.
            viewHolder.titleView.setText(groups.get(groupPosition).second);
            return convertView;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition,
                                 boolean isLastChild, View convertView, ViewGroup parent) {

            ChildViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate
                        (R.layout.forum_child_item, parent, false);
                holder = new ChildViewHolder();
                holder.nameView = convertView.findViewById(R.id.forum_child_name);
                holder.checkBox = convertView.findViewById(R.id.forum_child_cb);
                convertView.setTag(holder);
            } else {
                holder = (ChildViewHolder) convertView.getTag();
            }
            int btnDraw;
            // The drawable is set on every bind because a recycled row may come from either mode.
            if (multiChoice) {
                btnDraw = R.drawable.checkbox_selector_0086ff;
            } else {
                btnDraw = R.drawable.single_forum_cb_selector_bg;
            }
            holder.checkBox.setButtonDrawable(btnDraw);
            String key = groups.get(groupPosition).first;
            // The list view asks only for children counted by getChildrenCount, so this group has
            // a map entry.
            ArrayList<Forum> list = childrenMap.get(key);
            Forum forum = list.get(childPosition);
            // The checkbox state comes from the selection on each bind, so a recycled row never
            // keeps the previous forum's state.
            holder.checkBox.setChecked(selectedForums.contains(forum));
            holder.nameView.setText(forum.getName());
            // A fresh listener replaces the one on a recycled row, so a tap acts on the forum this
            // row now shows.
            convertView.setOnClickListener(new ForumItemClickListener(this, forum, holder));
            return convertView;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }

        public ArrayList<Forum> getSelectedForums() {
            return selectedForums;
        }

        class GroupViewHolder {
            TextView titleView;
        }

        class ChildViewHolder {
            TextView nameView;
            AppCompatCheckBox checkBox;
        }
    }
}
