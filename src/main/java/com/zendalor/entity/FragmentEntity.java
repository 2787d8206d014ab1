/*
 * Pairs one fragment with its label through setters. Both must be set before the entity reaches
 * MyFragmentAdapter, which copies them once in its constructor.
 */
package com.zendalor.entity;

import android.support.v4.app.Fragment;

/**
 * One page of a fragment pager: the fragment and its label (the page title).
 */
public class FragmentEntity {

    private String fragmentLabel;
    private Fragment mFragment;

    public String getFragmentLabel() {
        return fragmentLabel;
    }

    public void setFragmentLabel(String fragmentLabel) {
        this.fragmentLabel = fragmentLabel;
    }

    public Fragment getmFragment() {
        return mFragment;
    }

    public void setmFragment(Fragment mFragment) {
        this.mFragment = mFragment;
    }
}
