// Stand-in for MP3Recorder (com.czt.mp3recorder), written from the app's callers. There is no
// microphone or LAME encoder here: start() opens the file, and stop() fills it with silent
// MPEG-1 Layer III frames (mono, 44.1 kHz, 128 kbit/s) for the time between the two calls and
// closes it. stop() does nothing when recording never started or has already stopped.
package com.czt.mp3recorder;

import android.os.SystemClock;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class MP3Recorder {

    private static final String TAG = "MP3Recorder";
    /** 144 * 128000 / 44100 bytes, of which only the 4 header bytes are not zero. */
    private static final int FRAME_LENGTH = 417;
    /** 1152 samples at 44.1 kHz, in microseconds. */
    private static final long FRAME_MICROS = 1152L * 1000000L / 44100L;

    private final File file;
    private FileOutputStream out;
    private long startTime;

    public MP3Recorder(File file) {
        this.file = file;
    }

    public void start() throws IOException {
        if (out != null) {
            return;
        }
        out = new FileOutputStream(file);
        startTime = SystemClock.elapsedRealtime();
    }

    public void stop() {
        if (out == null) {
            return;
        }
        FileOutputStream stream = out;
        out = null;
        // A 1 s recording writes 1000000 / 26122 = 38 frames. A stop() right after start() still
        // writes one frame.
        long frames = Math.max(1, (SystemClock.elapsedRealtime() - startTime) * 1000L / FRAME_MICROS);
        byte[] frame = new byte[FRAME_LENGTH];
        frame[0] = (byte) 0xFF;
        frame[1] = (byte) 0xFB;
        frame[2] = (byte) 0x90;
        frame[3] = (byte) 0xC0;
        try {
            for (long i = 0; i < frames; i++) {
                stream.write(frame);
            }
        } catch (IOException e) {
            Log.w(TAG, "write failed", e);
        } finally {
            try {
                stream.close();
            } catch (IOException e) {
                Log.w(TAG, "close failed", e);
            }
        }
    }
}
