/*
 * Shared DisplayImageOptions, built once when the class loads. The round and circle variants clone
 * the plain options, so they inherit its placeholders and caching and change only the displayer.
 */
package com.telrolin.util.bitmap;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.telrolin.R;
import com.telrolin.util.core.ScreenUtil;

/**
 * Display options for the image loader: plain, rounded corners and circle. All of them show
 * {@code image_holder} while loading, for an empty address and on failure, and cache in memory
 * and on disk.
 */
public class Options {

    /**
     * Also installed as the loader's default in BaseApplication. These fields are public and not
     * final, so assigning a new value to one changes what every later caller gets.
     */
    public static DisplayImageOptions options = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.image_holder)
            .showImageForEmptyUri(R.drawable.image_holder)
            .showImageOnFail(R.drawable.image_holder)
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .build();

    public static DisplayImageOptions roundOptions = new DisplayImageOptions.Builder()
            .cloneFrom(options)
            .displayer(new RoundedBitmapDisplayer(ScreenUtil.dip2px(5)))
            .build();

    public static DisplayImageOptions circularOptions = new DisplayImageOptions.Builder()
            .cloneFrom(options)
            .displayer(new CircleBitmapDisplayer())
            .build();
}
