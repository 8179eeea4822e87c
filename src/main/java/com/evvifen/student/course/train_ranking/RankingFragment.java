/*
 * Shows one leaderboard page, for one course and one ranking type, using data requested through
 * RankingPresenter. onViewCreated sets up the swipe layout, the list, the loading view and the
 * detached self row. initData then resets to page 1 and calls the presenter, which reads the
 * course id, type and page back through the RankingView getters. Results arrive through
 * onBusinessSuccess, showSelfRanking and onBusinessFailed, which end the refresh or load-more
 * state and update the list, the empty view or the error state. The self-row fields and
 * selfItemHeight are package-private because RankingDecoration reads them to draw the user's own
 * row.
 */
package com.evvifen.student.course.train_ranking;

import android.os.Bundle;
import android.support.annotation.IntRange;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.evvifen.student.BaseFragment;
import com.evvifen.student.R;
import com.evvifen.student.foundation.activities.BaseCompatActivity;
import com.evvifen.student.views.LoadingView;

import java.util.ArrayList;

public class RankingFragment extends BaseFragment implements RankingContract.RankingView {


    private String courseId;
    private int rankingType;
    private SwipeRefreshLayout swipeRefreshLayout;
    private LoadingView loadingView;
    RecyclerView recyclerView;
    private RankingAdapter adapter;
    private View emptyView;
    LinearLayoutManager layoutManager;
    /**
     * Created with this fragment before any view exists; it reads the getters only inside load.
     */
    private final RankingContract.RankingLoader presenter = new RankingPresenter(this);

    public RankingFragment() {
    }

    @Override
    public void onBusinessSuccess(Object obj) {
        // Unchecked cast: the success payload must be an ArrayList of Ranking.
        ArrayList<Ranking> rankings = (ArrayList<Ranking>) obj;
        showRankings(rankings);
    }

    /**
     * Both values go into the fragment arguments, which the framework restores when it recreates
     * the fragment; onCreate reads them back.
     */
    public static RankingFragment newInstance(@NonNull String courseId, @IntRange(from = 1, to = 2) int rankingType) {

        Bundle args = new Bundle();
        RankingFragment fragment = new RankingFragment();
        args.putString("course_id_key", courseId);
        args.putInt("ranking_type", rankingType);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            courseId = args.getString("course_id_key");
            // A missing type defaults to 1.
            rankingType = args.getInt("ranking_type", 1);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.common_swiprefresh_recycler, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initSwipeView(view);
        initRecyclerView(view);
        initLoadingView(view);
        initData();
    }

    @Override
    protected void initData() {
        // Starts over from page 1 with the swipe spinner shown. Without a connection, the network
        // state is shown through loadingView instead.
        if (isNetCon()) {
            showSwipeRefresh(true);
            mPageCurrent = 1;
            loadData(mPageCurrent, false);
        } else {
            showNetWorkState(loadingView, recyclerView);
        }

    }

    @Override
    protected void loadData(int currentPage, boolean isLoadMore) {
        // Both arguments are ignored. The presenter reads the page through getPageCurrent, so
        // mPageCurrent must be set before this call.
        presenter.load();
    }

    @Override
    protected void initSwipeView(View view) {
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.common_swiperefresh);
        swipeRefreshLayout.setColorSchemeResources(COLOR_SCHEME);
        swipeRefreshLayout.setOnRefreshListener(mOnRefreshListener);
    }

    @Override
    public void onSwipeRefresh() {
        initData();
    }

    @Override
    protected void showSwipeRefresh(boolean refresh) {
        swipeRefreshLayout.setRefreshing(refresh);
    }

    @Override
    protected void initRecyclerView(View view) {
        recyclerView = (RecyclerView) view.findViewById(R.id.common_recyclerview);
        recyclerView.setVerticalScrollBarEnabled(false);
        layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addOnScrollListener(mRecyclerScrollListener);
        DividerItemDecoration divide = new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL);
        divide.setDrawable(getResources().getDrawable(R.drawable.horizontal_divider));
        recyclerView.addItemDecoration(divide);
        // Inflated with no parent and never added to the hierarchy; RankingDecoration lays it out
        // and draws it by hand.
        selfItemView = LayoutInflater.from(getContext()).inflate(R.layout.train_rank_self_item, null);
        selfIndexView = (TextView) selfItemView.findViewById(R.id.train_rank_index);
        selfAvatarView = (ImageView) selfItemView.findViewById(R.id.train_rank_item_iv);
        selfNameView = (TextView) selfItemView.findViewById(R.id.train_rank_item_name);
        selfValueView = (TextView) selfItemView.findViewById(R.id.train_rank_item_value);
        adapter = new RankingAdapter(getContext(),rankingType);
        recyclerView.setAdapter(adapter);
        // Added now at index 0; it draws nothing until selfRanking is set.
        recyclerView.addItemDecoration(decoration, 0);
    }

    @Override
    public LinearLayoutManager getLayoutManager() {
        return layoutManager;
    }

    @Override
    protected void showFooterView() {
        adapter.setFooterVisible(true);
    }

    @Override
    protected void removeFooterView() {
        adapter.setFooterVisible(false);
    }

    @Override
    protected void initLoadingView(View view) {
        loadingView = (LoadingView) view.findViewById(R.id.LoadingView);
        // Retry reruns initData.
        loadingView.setClickListener(new RetryClickListener(this));
    }

    @Override
    public void setPageTotal(int pageTotal) {
        mPageTotal = pageTotal;
    }

    @Override
    public boolean isLoading() {
        return mLoading;
    }

    public void showRankings(ArrayList<Ranking> rankings) {
        if (isDetached()) return;
        // A load-more result removes the footer and clears mLoading; a first-page result stops the
        // swipe spinner instead.
        if (isLoading()) {
            removeFooterView();
            mLoading = false;
        } else {
            showSwipeRefresh(false);
        }
        if (loadingView.getVisibility() == View.VISIBLE) {
            setWaitGone(loadingView, recyclerView);
        }
        // Only a non-empty list replaces the adapter items. An empty one shows the empty view and
        // leaves the adapter's current items in place.
        if (rankings.size() > 0) {
            if (emptyView != null && emptyView.isShown() && getActivity() != null) {
                ((BaseCompatActivity) getActivity()).removeEmptyView((ViewGroup) getView(), emptyView);
            }
            adapter.setItems(rankings);
        } else {
            if (getActivity() != null) {
                emptyView = ((BaseCompatActivity) getActivity()).addEmptyView(
                        (ViewGroup) getView(), emptyView, R.string.empty_data);
            }
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onBusinessFailed(String message, String code) {
        if (isDetached()) return;
        // An auth error ends the host activity with result code 272. With no activity, it falls
        // through to the normal failure handling.
        if (isAuthError(code)) {
            FragmentActivity parent = getActivity();
            if (parent != null) {
                parent.setResult(272);
                parent.finish();
                return;
            }
        }
        if (isLoading()) {
            removeFooterView();
            mLoading = false;
            // Steps the page back so the next load-more asks for the failed page again; page 1 is
            // never decremented.
            if (mPageCurrent > 1) {
                mPageCurrent--;
            }
        } else {
            showNetWorkState(loadingView, recyclerView);
        }
        if (TextUtils.isEmpty(message)) {
            message = getString(R.string.faile_try_again_later);
        }
        showSnackbar(swipeRefreshLayout, -1, message, null);
    }

    @Override
    public String getCourseId() {
        return courseId;
    }

    @Override
    public int getRankingType() {
        return rankingType;
    }

    Ranking selfRanking;
    View selfItemView;
    private TextView selfIndexView;
    private ImageView selfAvatarView;
    private TextView selfNameView;
    private TextView selfValueView;

    @Override
    public void showSelfRanking(Ranking ranking) {
        if (isDetached()) return;
        // Stored even when null, which makes the decoration do nothing.
        selfRanking = ranking;
        if (selfItemView != null && ranking != null) {
            // An index of -1 shows the no-data text instead of a number.
            if (ranking.getIndex() == -1) {
                selfIndexView.setText(R.string.no_data_now);
            } else {
                selfIndexView.setText(String.valueOf(ranking.getIndex()));
            }
            // Any exception from starting the image load is only logged, so the rest of the row
            // still binds.
            try {
                Glide.with(this)
                        .applyDefaultRequestOptions(new RequestOptions().placeholder(R.drawable.ic_personal_default_72dp))
                        .load(ranking.getUrl())
                        .into(selfAvatarView);
            } catch (Exception e) {
                e.printStackTrace();
            }
            selfNameView.setText(ranking.getName());
            if (rankingType == 1) {
                String times = "";
                // Study time rules: hours only when minutes are 0 (0h0m also shows as hours),
                // minutes only when hours are 0, otherwise both. So 2h0m, 0h45m and 1h30m use
                // those three formats.
                if (ranking.getStudyHourTime() == 0 || ranking.getStudyMinTime() == 0) {
                    if (ranking.getStudyMinTime() == 0) {
                        times = String.format(getString(R.string.ranking_time_hour), ranking.getStudyHourTime());
                    } else if (ranking.getStudyHourTime() == 0) {
                        times = String.format(getString(R.string.ranking_time_min), ranking.getStudyMinTime());
                    }
                } else {
                    times = String.format(getString(R.string.ranking_time_format), ranking.getStudyHourTime(), ranking.getStudyMinTime());
                }
                selfValueView.setText(String.format(getString(R.string.rank_period_format), times));
            } else {
                selfValueView.setText(String.format(getString(R.string.active_value_format), ranking.getRankValue()));
            }
            // The natural height is stored for the decoration. Removing and re-adding the
            // decoration at index 0 makes the list recompute its row offsets with that height.
            selfItemView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            selfItemHeight = selfItemView.getMeasuredHeight();
            recyclerView.removeItemDecoration(decoration);
            recyclerView.addItemDecoration(decoration, 0);
        } else {
            // Without a view or a ranking, the overlay and its offsets are removed entirely.
            recyclerView.removeItemDecoration(decoration);
        }
    }

    /**
     * Measured height of the self row; 0 until showSelfRanking measures it.
     */
    int selfItemHeight;
    final RecyclerView.ItemDecoration decoration = new RankingDecoration(this);

    @Override
    public int getPageCurrent() {
        return mPageCurrent;
    }
}
