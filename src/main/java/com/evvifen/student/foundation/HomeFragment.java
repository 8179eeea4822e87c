/*
 * Home screen that shows three child pages (featured courses, course packages and training
 * courses) in a ViewPager bound to a CustomTabLayout, plus search and learning-record buttons. The
 * child fragments are kept in fields. onSaveInstanceState writes them to the saved state under
 * fixed tags, and onViewCreated looks them up again, so a recreated screen reuses the restored
 * instances instead of creating new ones. refreshFeaturedTab lets the host scroll the featured
 * page back to the top when that page is showing.
 */
package com.evvifen.student.foundation;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evvifen.student.BaseFragment;
import com.evvifen.student.R;
import com.evvifen.student.course.featured.FeaturedFragment;
import com.evvifen.student.course.train_list.TrainHomeFragment;
import com.evvifen.student.course_package.PackageHomeFragment;
import com.evvifen.student.personal.account.SignInActivity;
import com.evvifen.student.utils.Constant;
import com.evvifen.student.utils.IntentNavigator;
import com.evvifen.student.views.tab.CustomTabLayout;

public class HomeFragment extends BaseFragment implements View.OnClickListener {

    public final static String TAG = "HomeFragment";

    private FeaturedFragment featuredFragment;

    private PackageHomeFragment packageHomeFragment;

    private TrainHomeFragment trainHomeFragment;

    private ViewPager viewPager;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable
        Bundle savedInstanceState) {
        return inflater.inflate(R.layout.home_fragment_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        CustomTabLayout tabLayout = (CustomTabLayout) view.findViewById(R.id.home_tab);
        viewPager = (ViewPager) view.findViewById(R.id.home_vp);
        view.findViewById(R.id.home_search).setOnClickListener(this);
        view.findViewById(R.id.home_learn_record).setOnClickListener(this);

        // These tags must match the ones used in onSaveInstanceState; a tag that was not saved
        // yields null, and that page is created fresh below.
        if (savedInstanceState != null) {
            featuredFragment = (FeaturedFragment) getChildFragmentManager().getFragment
                (savedInstanceState, FeaturedFragment.pageName);
            packageHomeFragment = (PackageHomeFragment) getChildFragmentManager().getFragment
                (savedInstanceState, "PackageHomeFragment");
            trainHomeFragment = (TrainHomeFragment) getChildFragmentManager().getFragment
                (savedInstanceState, "TrainHomeFragment");
        }
        FragmentVpAdapter vpAdapter = new FragmentVpAdapter(getChildFragmentManager());

        // The fields may still hold fragments from an earlier view of this same instance, so a new
        // page is made only where none exists.
        if (featuredFragment == null) {
            featuredFragment = FeaturedFragment.newInstance();
        }

        if (packageHomeFragment == null) {
            packageHomeFragment = new PackageHomeFragment();
        }
        if (trainHomeFragment == null) {
            trainHomeFragment = new TrainHomeFragment();
        }

        // Insertion order sets tab order; refreshFeaturedTab assumes the featured page sits at
        // index 0.
        vpAdapter.addFragment(featuredFragment, getString(R.string.featured_title));
        vpAdapter.addFragment(packageHomeFragment, getString(R.string.package_str));
        vpAdapter.addFragment(trainHomeFragment, getString(R.string.training_course));

        // With three pages, a limit of 3 keeps every page's view alive while switching between
        // tabs.
        viewPager.setOffscreenPageLimit(3);
        viewPager.setAdapter(vpAdapter);

        tabLayout.setupWithViewPager(viewPager);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.home_search:
                IntentNavigator.startSearch(getActivity(), 255, new
                    View[0]);
                break;

            case R.id.home_learn_record:
                // The learning record needs a signed-in user; otherwise sign-in is started with
                // request code 33, which identifies its result when it comes back.
                if (Constant.isLogin()) {
                    IntentNavigator.openRecordOrFavourite(this.getActivity(), 1, true);
                } else {
                    startActivityForResult(new Intent(getActivity(), SignInActivity.class),
                        33);
                }
                break;
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        FragmentManager fragmentManager = getChildFragmentManager();
        saveFragment(outState, fragmentManager, FeaturedFragment.pageName, featuredFragment);
        saveFragment(outState, fragmentManager, "PackageHomeFragment",
            packageHomeFragment);
        saveFragment(outState, fragmentManager, "TrainHomeFragment",
            trainHomeFragment);
    }

    private void saveFragment(Bundle outState, FragmentManager fragmentManager, String tag,
        Fragment fragment) {
        // putFragment fails for a fragment that is not attached to this manager, so a page that is
        // not currently added is skipped and simply created anew on restore.
        if (fragmentManager != null && tag != null && fragment != null && fragment.isAdded()) {
            fragmentManager.putFragment(outState, tag, fragment);
        }
    }

    public void refreshFeaturedTab() {
        if (viewPager != null && viewPager.getCurrentItem() == 0 && featuredFragment != null) {
            featuredFragment.scrollToTop();
        }
    }
}
