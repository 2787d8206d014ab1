/*
 * Shows the image addresses from the launching intent in a ViewPager, one page per address,
 * starting at the requested index. Each page is inflated when the pager asks for it. Its picture
 * loads through the shared CoreImageLoader while load callbacks switch the page's spinner on and
 * off, and the page is removed when the pager drops it.
 */
package com.telrolin.widget.gallery;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.telrolin.R;
import com.telrolin.util.bitmap.CoreImageLoader;
import com.telrolin.util.bitmap.Options;
import com.telrolin.widget.CustomToast;

/**
 * Full-screen picture viewer. Extras: "IMAGES" (String[] of image addresses) and
 * "image_position" (int, the picture to show first). The delete button broadcasts
 * "zqbk_del_order_photo" with the same "image_position" and closes the viewer.
 */
public class PhotoActivity extends Activity {

    /**
     * These extra keys and the broadcast action are an agreement with the launching screen and
     * with the receiver. Changing a string here breaks that link.
     */
    private static final String EXTRA_IMAGES = "IMAGES";

    private static final String EXTRA_IMAGE_POSITION = "image_position";

    private static final String ACTION_DELETE_PHOTO = "zqbk_del_order_photo";

    private String[] mImages;

    private int mPosition;

    private ViewPager mViewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.photo_viewpager);
        mImages = getIntent().getStringArrayExtra(EXTRA_IMAGES);
        // Defaults to 0, the first picture, when the extra is missing.
        mPosition = getIntent().getIntExtra(EXTRA_IMAGE_POSITION, 0);

        findViewById(R.id.photo_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.photo_go).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // sendBroadcast only queues the intent. The receiver runs later, while this
                // activity is already finishing.
                Intent intent = new Intent(ACTION_DELETE_PHOTO);
                intent.putExtra(EXTRA_IMAGE_POSITION, mPosition);
                sendBroadcast(intent);
                finish();
            }
        });

        mViewPager = (ViewPager) findViewById(R.id.viewPager);
        mViewPager.setAdapter(new ImagePagerAdapter());
        // ViewPager keeps the index within the pictures.
        mViewPager.setCurrentItem(mPosition);
    }

    private class ImagePagerAdapter extends PagerAdapter {

        /**
         * Cloned from the shared plain options but decoded as RGB_565, which uses 2 bytes per
         * pixel instead of 4. A 1000x1000 picture then needs about 2 MB rather than 4 MB, at the
         * cost of transparency.
         */
        private final DisplayImageOptions mOptions = new DisplayImageOptions.Builder()
                .cloneFrom(Options.options)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();

        @Override
        public int getCount() {
            return mImages.length;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself as the key, so an identity test is
            // enough here.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // attachToRoot is false because addView below attaches the page. Passing the container
            // still gives the inflated root its layout params.
            View item = LayoutInflater.from(PhotoActivity.this).inflate(R.layout.image_show_item,
                    container, false);
            ImageView imageView = (ImageView) item.findViewById(R.id.image);
            // final, so that the listener, which runs later, can reach this page's own spinner.
            final ProgressBar loading = (ProgressBar) item.findViewById(R.id.loading);
            CoreImageLoader.get().displayImage(mImages[position], imageView, mOptions,
                    new SimpleImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(String imageUri, View view) {
                            loading.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                            loading.setVisibility(View.GONE);
                            // Runs for each page whose load fails, so swiping across several
                            // broken pages shows several toasts.
                            CustomToast.showToast(PhotoActivity.this,
                                    getString(R.string.picture_loaded_failed));
                        }

                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                            loading.setVisibility(View.GONE);
                        }
                    });
            // The pager needs the view added to the container before instantiateItem returns it.
            container.addView(item);
            return item;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The key from instantiateItem is the page view, so it can be cast and removed
            // directly.
            container.removeView((View) object);
        }
    }
}
