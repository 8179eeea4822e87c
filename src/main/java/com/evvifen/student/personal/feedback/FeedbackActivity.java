/*
 * Hosts the feedback screen: a title bar with a back button, and a two-tab pager whose first tab
 * is for writing feedback and whose second lists what the user has sent. onCreate must set the
 * layout before the title bar and the pager look up their views. The activity is the commit
 * fragment's FeedbackCommittedListener, so a successful submission makes the list tab reload.
 */
package com.evvifen.student.personal.feedback;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.evvifen.student.R;
import com.evvifen.student.foundation.FragmentVpAdapter;
import com.evvifen.student.foundation.activities.BaseCompatActivity;
import com.evvifen.student.personal.feedback.feedcommit.FeedbackCommitFragment;
import com.evvifen.student.personal.feedback.feedlist.FeedbackListFragment;

public class FeedbackActivity extends BaseCompatActivity implements FeedbackCommitFragment.FeedbackCommittedListener {

    /**
     * Package-visible so that PageChangeListener can hide this fragment's keyboard when the pager
     * scrolls.
     */
    FeedbackCommitFragment commitFragment;
    private FeedbackListFragment listFragment;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        initTitleBar();
        final ViewPager viewPager = (ViewPager) findViewById(R.id.activity_feed_viewpager);
        final TabLayout tabLayout = (TabLayout) findViewById(R.id.activity_feed_tabs);
        setupViewPager(viewPager);
        // The tabs are built from the pager's adapter, which setupViewPager has just set, so this
        // call must come after it.
        tabLayout.setupWithViewPager(viewPager);
    }

    private void initTitleBar() {
        TextView tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTitle.setText(R.string.feedback_title);
        findViewById(R.id.btn_back).setOnClickListener(new BackClickListener(this));
    }

    private void setupViewPager(ViewPager viewPager) {
        FragmentVpAdapter adapter = new FragmentVpAdapter(getSupportFragmentManager());
        commitFragment = FeedbackCommitFragment.newInstance();
        adapter.addFragment(
                commitFragment,
                getString(R.string.commit_feedback)
        );

        listFragment = FeedbackListFragment.newInstance();
        adapter.addFragment(
                listFragment,
                getString(R.string.my_commit_feedback)
        );

        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(new PageChangeListener(this));
    }


    @Override
    public void onFeedbackCommitted() {
        if(listFragment != null) {
            // Errors during reload are printed and dropped, so a failed refresh does not crash the
            // screen after a submission that succeeded.
            try {
                listFragment.reload();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
