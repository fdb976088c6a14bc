/*
 * Keeps fragments and their tab titles in two parallel lists for a pager.
 * FragmentStatePagerAdapter reads pages through getItem and getCount and tab labels through
 * getPageTitle. Pages must be added before the adapter is shown, or notifyDataSetChanged must be
 * called after adding.
 */
package com.fennevan.schoolgoa.Adapters;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.ArrayList;

/**
 * Pages of fragments, each with its tab title.
 */
public class ViewPagerAdapterNotice extends FragmentStatePagerAdapter {
    /**
     * Index i in this list and in the title list always describe the same page, because
     * addFragment appends to both.
     */
    private final ArrayList<Fragment> mFragmentList = new ArrayList<>();
    private final ArrayList<String> mFragmentTitleList = new ArrayList<>();

    public ViewPagerAdapterNotice(FragmentManager manager) {
        super(manager);
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        return mFragmentList.get(position);
    }

    @Override
    public int getCount() {
        return mFragmentList.size();
    }

    public void addFragment(Fragment fragment, String title) {
        mFragmentList.add(fragment);
        mFragmentTitleList.add(title);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mFragmentTitleList.get(position);
    }

    /**
     * Rebuilds every page on notifyDataSetChanged, so the fragments read the current data again.
     */
    @Override
    public int getItemPosition(@NonNull Object object) {
        return POSITION_NONE;
    }
}
