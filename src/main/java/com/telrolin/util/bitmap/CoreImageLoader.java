/*
 * Gives the app one shared ImageLoader subclass instance, created lazily. It must be passed to
 * init, which BaseApplication does, before any image is displayed. The extra overload copies the
 * caller's options and uses one placeholder for the loading, empty-address and failure states.
 */
package com.telrolin.util.bitmap;

import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * The app's image loader (Universal Image Loader), with one more displayImage overload that takes
 * a placeholder resource.
 */
public class CoreImageLoader extends ImageLoader {

    private static volatile CoreImageLoader mInstance;

    /**
     * Protected, so instances come only from get or from a subclass.
     */
    protected CoreImageLoader() {
    }

    public static CoreImageLoader get() {
        if (mInstance == null) {
            synchronized (CoreImageLoader.class) {
                // The second null check inside the lock, together with the volatile field, means
                // two threads racing on first use still create only one instance.
                if (mInstance == null) {
                    mInstance = new CoreImageLoader();
                }
            }
        }
        return mInstance;
    }

    /**
     * Like {@link #displayImage(String, ImageView, DisplayImageOptions)}, but shows
     * {@code placeholderRes} while loading, for an empty uri and on failure.
     */
    public void displayImage(String uri, ImageView view, int placeholderRes, DisplayImageOptions options) {
        // cloneFrom copies every setting of options, including caching and the displayer, so only
        // the three placeholders differ. The options passed in are left as they were.
        DisplayImageOptions withPlaceholder = new DisplayImageOptions.Builder()
                .cloneFrom(options)
                .showImageOnLoading(placeholderRes)
                .showImageForEmptyUri(placeholderRes)
                .showImageOnFail(placeholderRes)
                .build();
        displayImage(uri, view, withPlaceholder);
    }
}
