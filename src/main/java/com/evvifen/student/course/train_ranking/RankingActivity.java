/*
 * Hosts the training leaderboard. It reads the course id from the launching intent, wires the
 * toolbar back button and title, and fills a ViewPager with two RankingFragment pages for the same
 * course, type 1 first and type 2 second. The CornerTabView is then bound to that pager so its
 * tabs follow the pages.
 */
package com.evvifen.student.course.train_ranking;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.widget.TextView;

import com.evvifen.student.R;
import com.evvifen.student.foundation.FragmentVpAdapter;
import com.evvifen.student.foundation.activities.BaseCompatActivity;
import com.evvifen.student.views.CornerTabView;

public class RankingActivity extends BaseCompatActivity {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_train_ranking);
        // Null when the extra is absent; it is passed unchanged to both fragments.
        String courseId = getIntent().getStringExtra("course_id_key");
        findViewById(R.id.toolbar_back_img_common).setOnClickListener(new BackClickListener(this));
        final TextView tvToolbarTitle = (TextView) findViewById(R.id.toolbar_title_text_common);
        tvToolbarTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        tvToolbarTitle.setText(R.string.train_ranking);
        final ViewPager vp = (ViewPager) findViewById(R.id.train_ranking_vp);
        FragmentVpAdapter fragmentVpAdapter = new FragmentVpAdapter(getSupportFragmentManager());
        fragmentVpAdapter.addFragment(RankingFragment.newInstance(courseId,1),null);
        fragmentVpAdapter.addFragment(RankingFragment.newInstance(courseId,2),null);
        vp.setAdapter(fragmentVpAdapter);
        CornerTabView cornerTabView = (CornerTabView) findViewById(R.id.train_ranking_tab);
        // Any exception from binding the tabs is only logged, so the pager still shows its pages
        // even if the tabs do not work.
        try {
            cornerTabView.setupWithViewPager(vp);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
