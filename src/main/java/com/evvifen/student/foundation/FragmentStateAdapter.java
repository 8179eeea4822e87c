/*
 * Adapter for a fragment pager, backed by two lists filled in add order: fragments and page
 * titles. The page count comes from the fragments list only. FragmentStatePagerAdapter is used, so
 * pages that move out of range can have their fragment state saved and destroyed.
 */
package com.evvifen.student.foundation;

import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class FragmentStateAdapter extends FragmentStatePagerAdapter {
    private final List<Fragment> fragments = new ArrayList<>();
    private final List<String> titles = new ArrayList<>();

    public FragmentStateAdapter(FragmentManager fm) {
        super(fm);
    }


    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments == null ? 0 : fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Titles map to pages by position, so a title only matches its fragment while every
        // addFragment call passed a non-null title.
        return titles == null ? "" : titles.get(position);
    }

    /**
     * A null title adds the fragment but no title, which leaves the titles list shorter than the
     * fragments list.
     */
    public void addFragment(@NonNull Fragment fragment, String title) {
        fragments.add(fragment);
        if (title != null) titles.add(title);
    }

    /**
     * Clears both lists and then tells the pager, which then sees a count of 0.
     */
    public void clearAll() {
        clearFragments();
        clearTitles();
        notifyDataSetChanged();
    }

    protected void clearTitles() {
        titles.clear();
    }

    protected void clearFragments() {
        fragments.clear();
    }
}
