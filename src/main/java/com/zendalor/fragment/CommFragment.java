/*
 * Gives each fragment the shared application, an image loader, and progress calls that go to the
 * host activity. The progress calls do nothing when the fragment is not attached, because
 * getActivity() is then null and fails the instanceof test. They also do nothing when the host is
 * not a CommonActivity.
 */
package com.zendalor.fragment;

import android.support.v4.app.Fragment;

import com.telrolin.application.BaseApplication;
import com.telrolin.util.bitmap.CoreImageLoader;
import com.zendalor.activity.CommonActivity;

/**
 * Base of the app's fragments. The progress dialog is the hosting CommonActivity's.
 */
public class CommFragment extends Fragment {

    protected CoreImageLoader mImageLoader = CoreImageLoader.get();

    public CommFragment() {
    }

    public BaseApplication getCoreApplication() {
        return BaseApplication.getApplication();
    }

    public void showProgress() {
        if (getActivity() instanceof CommonActivity) {
            ((CommonActivity) getActivity()).showProgress();
        }
    }

    public void hideProgress() {
        if (getActivity() instanceof CommonActivity) {
            ((CommonActivity) getActivity()).hideProgress();
        }
    }
}
