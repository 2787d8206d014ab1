/*
 * Helpers for the external storage: whether it can be written, and where voice recordings go.
 */
package com.zendalor.util;

import android.os.Environment;

import java.io.File;

public class ToolUtil {

    /**
     * True when the external storage (SD card) is mounted and writable.
     */
    public static boolean haveSdCard() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * The directory on the external storage for voice recordings; created when missing.
     */
    public static File getAudioRecordDir() {
        // The path is zendalor/record under the storage root, and mkdirs also makes zendalor when
        // it is missing.
        File dir = new File(Environment.getExternalStorageDirectory(), "zendalor/record");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }
}
