/*
 * Lets subclasses supply pages through a getView(position, convertView, container) method, like a
 * list adapter. instantiateItem fills a page from getView, passing a previously removed view when
 * one is kept, and adds it to the container. destroyItem removes the page and stores it in
 * scrapViews. Page objects are the views themselves, which is what isViewFromObject checks.
 */
package com.zendalor.widget;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * A PagerAdapter of plain views that hands removed pages back to getView as convertView.
 * ViewPager removes pages through destroyItem(ViewGroup, int, Object), which always takes the
 * page out of the pager (a page the pager has forgotten must not stay drawn under the new one)
 * and keeps it for reuse; an override of the old destroyItem(View, int, Object) changes nothing.
 */
public abstract class RecyclingPagerAdapter extends PagerAdapter {

    private final List<View> scrapViews = new ArrayList<View>();

    public RecyclingPagerAdapter() {
    }

    public abstract View getView(int position, View convertView, ViewGroup container);

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View convertView = null;
        if (!scrapViews.isEmpty()) {
            // Takes the most recently removed view. Any page may come back for any position, so
            // getView must rebind every field.
            convertView = scrapViews.remove(scrapViews.size() - 1);
        }
        View view = getView(position, convertView, container);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        View view = (View) object;
        container.removeView(view);
        scrapViews.add(view);
    }

    @Override
    public void destroyItem(View container, int position, Object object) {
        destroyItem((ViewGroup) container, position, object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
