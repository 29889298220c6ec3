package com.galvafen.sdk.p.view;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;

import java.util.ArrayList;

/**
 * Pager over a page's tab fragments, with the titles the tab strip shows.
 */
public class TabFragmentPagerAdapter extends FragmentPagerAdapter {

    private final FragmentManager fragmentManager;
    private final String[] titles;
    private final ArrayList<Fragment> fragments;

    public TabFragmentPagerAdapter(FragmentManager fm, String[] titles, ArrayList<Fragment> fragments) {
        super(fm);
        this.fragmentManager = fm;
        this.titles = titles;
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        // The list keeps the instances. FragmentPagerAdapter asks only for pages its manager
        // doesn't already hold.
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // titles must be at least as long as the fragment list.
        return titles[position];
    }

    /**
     * Takes the tab fragments out of their manager, so they don't outlive the page that leaves.
     */
    public void removeAllFragments() {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        for (Fragment fragment : fragments) {
            // Only fragments still added are put in the transaction.
            if (fragment.isAdded()) {
                transaction.remove(fragment);
            }
        }
        // The state-loss variant lets this run after the state is saved, where commit() would
        // throw.
        transaction.commitAllowingStateLoss();
    }
}
