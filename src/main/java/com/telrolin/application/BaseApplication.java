/*
 * Sets up process-wide state when the app starts: a static handle to the Application itself, the
 * shared PreferenceConfig, the AppManager of open screens, and the singleton CoreImageLoader with
 * Options.options as its default display options. Screens reach all of this through
 * getApplication(), and CommonActivity casts that result to this class. onCreate must finish
 * before any of the getters return non-null values.
 */
package com.telrolin.application;

import android.app.Application;

import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.telrolin.util.bitmap.CoreImageLoader;
import com.telrolin.util.bitmap.Options;

/**
 * Application base: holds the app-wide settings, the list of open activities and sets up the
 * image loader.
 */
public class BaseApplication extends Application {

    /**
     * Null until onCreate runs, and then the single Application instance for the life of the
     * process.
     */
    private static BaseApplication mApplication;

    private PreferenceConfig mPreferenceConfig;

    private AppManager mAppManager;

    public static BaseApplication getApplication() {
        return mApplication;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mApplication = this;
        mPreferenceConfig = new PreferenceConfig(this);
        mAppManager = new AppManager();
        initImageLoader();
    }

    private void initImageLoader() {
        CoreImageLoader imageLoader = CoreImageLoader.get();
        // CoreImageLoader.get always returns the same instance, so this check stops init from
        // being applied to a loader that is already configured.
        if (!imageLoader.isInited()) {
            // Default configuration (memory cache and disk cache in the app's cache directory);
            // images are cached in memory and on disk unless a caller passes other options.
            ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
                    .defaultDisplayImageOptions(Options.options)
                    .build();
            imageLoader.init(config);
        }
    }

    public PreferenceConfig getPreferenceConfig() {
        return mPreferenceConfig;
    }

    public AppManager getAppManager() {
        return mAppManager;
    }
}
