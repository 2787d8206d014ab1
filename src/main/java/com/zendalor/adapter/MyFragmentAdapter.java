/*
 * Splits the FragmentEntity list once, in the constructor, into two parallel lists indexed by page
 * position, so later changes to the passed list are not seen.
 */
package com.zendalor.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import com.zendalor.entity.FragmentEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages of fragments with their labels as titles. Fragments are kept in a list, pages are
 * rebuilt on every notify, and destroyItem does nothing (the same adapter as the inner ones of
 * MainMessageActivity and MainContactActivity).
 */
public class MyFragmentAdapter extends FragmentStatePagerAdapter {

    private List<Fragment> listFragment = new ArrayList<Fragment>();
    private List<String> labels = new ArrayList<String>();

    public MyFragmentAdapter(FragmentActivity fm, List<FragmentEntity> mlistFragmentEntity) {
        super(fm.getSupportFragmentManager());
        // A null list gives an adapter with zero pages.
        if (mlistFragmentEntity != null) {
            for (int i = 0; i < mlistFragmentEntity.size(); i++) {
                listFragment.add(mlistFragmentEntity.get(i).getmFragment());
                labels.add(mlistFragmentEntity.get(i).getFragmentLabel());
            }
        }
    }

    @Override
    public Fragment getItem(int arg0) {
        // Returns the stored instance rather than a new one, so each page is always the same
        // fragment object.
        return listFragment.get(arg0);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return labels.get(position);
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes notifyDataSetChanged treat every page as changed, even when the same
        // fragment comes back at the same position.
        return POSITION_NONE;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
    }

    @Override
    public int getCount() {
        return listFragment.size();
    }
}
