/*
 * Keeps downloaded images as files in an "images" folder of the app cache, so ImageDownLoader can
 * look one up by name, write a new one as PNG and later clear them all.
 */
package com.zendalor.util.imgutils;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The cache directory of downloaded images (used by ImageDownLoader). deleteFile empties it.
 */
public class FileUtils {

    private File cacheDir;

    public FileUtils(Context context) {
        // getExternalCacheDir gives null when external storage is not available, and the internal
        // cache is used then.
        File base = context.getExternalCacheDir();
        if (base == null) {
            base = context.getCacheDir();
        }
        cacheDir = new File(base, "images");
    }

    /**
     * The cache file of an image name.
     */
    File getFile(String fileName) {
        return new File(cacheDir, fileName);
    }

    /**
     * Saves the bitmap as PNG under the name.
     */
    void saveBitmap(String fileName, Bitmap bitmap) throws Exception {
        if (!cacheDir.exists()) {
            cacheDir.mkdirs();
        }
        FileOutputStream out = new FileOutputStream(getFile(fileName));
        try {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } finally {
            out.close();
        }
    }

    /**
     * Deletes every cached image file.
     */
    public void deleteFile() {
        File[] files = cacheDir.listFiles();
        // listFiles gives null while the folder does not exist yet, so there is nothing to delete.
        if (files == null) {
            return;
        }
        for (File file : files) {
            file.delete();
        }
    }
}
