/*
 * Pager adapter backed by two lists filled in add order: fragments and titles. It returns a
 * fragment or title by position, and the page count is the number of fragments added.
 */
package com.evvifen.student.foundation;

import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class FragmentVpAdapter extends FragmentPagerAdapter {
    private final List<Fragment> fragments = new ArrayList<>();
    private final List<String> titles = new ArrayList<>();

    public FragmentVpAdapter(FragmentManager fragmentManager) {
        super(fragmentManager);
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
        super.restoreState(state, loader);
    }

    @Nullable
    @Override
    public Fragment getItem(int position) {
        // Out-of-range positions return null instead of throwing, for example position 3 when two
        // fragments have been added.
        return fragments.size() > position ? fragments.get(position) : null;
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Reads the titles list by position, which only lines up with the fragments when every add
        // passed a non-null title.
        return titles.get(position);
    }

    /**
     * A null title adds the fragment but no title.
     */
    public void addFragment(@NonNull Fragment fragment, String title) {
        fragments.add(fragment);
        if (title != null) titles.add(title);
    }
}
