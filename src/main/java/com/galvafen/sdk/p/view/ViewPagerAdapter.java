/*
 * Pages over a fixed array of prepared views, adding each view to the pager when it is shown and
 * removing it when it is dropped.
 */
package com.galvafen.sdk.p.view;

import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

/**
 * Pager over ready-made page views, with the titles the tab strip shows.
 */
public class ViewPagerAdapter extends PagerAdapter {

    private final View[] views;
    private final String[] titles;

    public ViewPagerAdapter(View[] views, String[] titles) {
        this.views = views;
        this.titles = titles;
    }

    @Override
    public int getCount() {
        return views.length;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // Identity matches because instantiateItem returns the page view itself as the key.
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        View view = views[position];
        // A view can still have a parent when it is shown again, and adding it twice would throw.
        // So it is only added when it is free.
        if (view.getParent() == null) {
            container.addView(view);
        }
        return view;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // The titles array must have at least as many entries as views, because it is indexed by
        // page position.
        return titles[position];
    }
}
