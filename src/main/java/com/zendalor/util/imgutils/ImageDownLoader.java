/*
 * Turns a path into a Bitmap by one of three routes. Local paths are decoded on the calling thread
 * with down-sampling. A web address already saved by FileUtils is decoded from its cache file. Any
 * other web address is fetched on a new thread, saved, and passed to the listener through a
 * main-looper Handler. The cache name is Utils.getMD5 of the whole address, so one address always
 * maps to one file.
 */
package com.zendalor.util.imgutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import com.zendalor.util.Utils;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Loads images by path. A local picture ("file://..." or an absolute path) is decoded at once and
 * returned. A web image is returned from the FileUtils cache when it is there; otherwise it is
 * downloaded in the background, cached, and handed to the listener on the main thread.
 */
public class ImageDownLoader {

    /** Longest side of a decoded local picture; larger pictures are sampled down. */
    private static final int MAX_SIDE = 1280;

    private FileUtils fileUtils;
    /**
     * Bound to the main looper, so the listener runs on the UI thread whatever thread created this
     * loader.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    public ImageDownLoader(Context context, FileUtils fileUtils) {
        this.fileUtils = fileUtils;
    }

    public Bitmap downloadImageByPath(final String path, final onImageLoaderListener listener) {
        if (path == null || path.length() == 0) {
            return null;
        }
        if (path.startsWith("file://")) {
            return decodeFile(path.substring(7));
        }
        if (path.startsWith("/")) {
            return decodeFile(path);
        }
        final String fileName = Utils.getMD5(path);
        if (fileUtils.getFile(fileName).exists()) {
            return BitmapFactory.decodeFile(fileUtils.getFile(fileName).getAbsolutePath());
        }
        // Only a miss returns null here and delivers the bitmap later. A cache hit returns at once
        // and never calls the listener.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(path).openConnection();
                    InputStream in = conn.getInputStream();
                    try {
                        bitmap = BitmapFactory.decodeStream(in);
                    } finally {
                        in.close();
                        conn.disconnect();
                    }
                    if (bitmap != null) {
                        fileUtils.saveBitmap(fileName, bitmap);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The listener is posted even when the download or decode failed, with a null
                // bitmap, so callers can still end a loading state.
                final Bitmap result = bitmap;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onImageLoader(result, path);
                        }
                    }
                });
            }
        }).start();
        return null;
    }

    private Bitmap decodeFile(String filePath) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, opts);
        int sample = 1;
        // Doubles the sample until both sides fit. A 4000x3000 picture tries 1, 2 and 4, and is
        // decoded at 1000x750.
        while (opts.outWidth / sample > MAX_SIDE || opts.outHeight / sample > MAX_SIDE) {
            sample *= 2;
        }
        opts = new BitmapFactory.Options();
        opts.inSampleSize = sample;
        return BitmapFactory.decodeFile(filePath, opts);
    }

    public interface onImageLoaderListener {
        void onImageLoader(Bitmap bitmap, String url);
    }
}
