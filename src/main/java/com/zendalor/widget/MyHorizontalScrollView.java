/*
 * Adds nothing to HorizontalScrollView beyond its two constructors. It declares an empty abstract
 * BaseAdapter subtype, HorizontalScrollViewAdapter, that the view itself never uses.
 */
package com.zendalor.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.BaseAdapter;
import android.widget.HorizontalScrollView;

/**
 * A HorizontalScrollView. Only its adapter type is referred to (a field of PracticeActvity that
 * is never set).
 */
public class MyHorizontalScrollView extends HorizontalScrollView {

    public MyHorizontalScrollView(Context context) {
        super(context);
    }

    public MyHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Adapter type for the views of a MyHorizontalScrollView.
     */
    public static abstract class HorizontalScrollViewAdapter extends BaseAdapter {
    }
}
