package com.zendalor.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.telrolin.application.BaseApplication;
import com.telrolin.util.bitmap.CoreImageLoader;
import com.telrolin.util.log.LogUtil;
import com.zendalor.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Base of the app's screens: the shared title bar (layout common_title), the progress dialog,
 * and taking a picture with the camera or from the gallery.
 */
public class CommonActivity extends FragmentActivity {

    /**
     * Request codes of the camera and the gallery. Subclasses use 1, 100-103, 110, 300 and 400,
     * so these stay clear of them (and below 0xffff, as FragmentActivity requires).
     */
    private static final int REQUEST_CAMERA = 2001;
    private static final int REQUEST_GALLERY = 2002;

    /**
     * Title bar views. They are null until findTitle runs, and a layout missing one of these ids
     * leaves that field null.
     */
    protected TextView title;
    protected View back;
    protected ImageView go;
    protected TextView go2;
    protected TextView go3;
    protected TextView title2;
    /**
     * Every screen shares the one CoreImageLoader instance.
     */
    protected CoreImageLoader mImageLoader = CoreImageLoader.get();

    /**
     * Created on the first showProgress call and reused after that.
     */
    private Dialog progressDialog;

    /**
     * Where the camera was told to write. It is checked for existence before use when the result
     * comes back.
     */
    private String cameraPath;
    /**
     * Crop request of the latest doCamera or doGallery call, read back in onActivityResult.
     */
    private boolean crop;
    private int cropWidth;
    private int cropHeight;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getCoreApplication().getAppManager().addActivity(this);
    }

    @Override
    protected void onDestroy() {
        // Dismissed before destroy, so the dialog does not outlive the window it belongs to.
        hideProgress();
        getCoreApplication().getAppManager().removeActivity(this);
        super.onDestroy();
    }

    public BaseApplication getCoreApplication() {
        return (BaseApplication) getApplication();
    }

    /**
     * Binds the title bar views of common_title. Back closes the screen unless a subclass sets
     * its own listener.
     */
    protected void findTitle() {
        title = (TextView) findViewById(R.id.title);
        back = findViewById(R.id.back);
        go = (ImageView) findViewById(R.id.go);
        go2 = (TextView) findViewById(R.id.go2);
        go3 = (TextView) findViewById(R.id.go3);
        title2 = (TextView) findViewById(R.id.title2);
        // A subclass that wants other behaviour must set its listener after calling findTitle,
        // because setOnClickListener replaces this one.
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    protected void findTitle(String text) {
        findTitle();
        title.setText(text);
    }

    /**
     * Shows the progress dialog. Calling it again while it shows does nothing.
     */
    public void showProgress() {
        // No dialog is shown for an activity that is already on its way out.
        if (isFinishing()) {
            return;
        }
        if (progressDialog == null) {
            // A tab activity has no window of its own, so its dialog goes on the group's window.
            Context context = getParent() != null ? getParent() : this;
            // The style and layout come from the library's R class, not from this app's.
            progressDialog = new Dialog(context, com.telrolin.R.style.dialog);
            progressDialog.setContentView(com.telrolin.R.layout.progressdialog);
            progressDialog.setCanceledOnTouchOutside(false);
        }
        // The isShowing guard keeps repeated calls from showing the dialog twice.
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    /**
     * Hides the progress dialog; does nothing when none shows.
     */
    public void hideProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    public void doCamera() {
        // No crop, so the width and height are not used.
        doCamera(false, 0, 0);
    }

    public void doGallery() {
        doGallery(false, 0, 0);
    }

    /**
     * Opens the system camera, which writes the picture to a file of this app. With crop the
     * picture is cut to width x height before onReturnImageUri gets it.
     */
    public void doCamera(boolean crop, int width, int height) {
        this.crop = crop;
        this.cropWidth = width;
        this.cropHeight = height;
        // Named from System.currentTimeMillis so that each shot gets its own file in the image
        // directory.
        File file = new File(getImageDir(), "IMG_" + System.currentTimeMillis() + ".jpg");
        cameraPath = file.getAbsolutePath();
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // EXTRA_OUTPUT makes the camera write the full picture to this file. The path is kept in
        // cameraPath because the reply itself is not used to find the picture.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
        startActivityForResult(intent, REQUEST_CAMERA);
    }

    /**
     * Opens the system picture picker. The chosen picture is copied to a file of this app (and
     * cut to width x height with crop) before onReturnImageUri gets it.
     */
    public void doGallery(boolean crop, int width, int height) {
        this.crop = crop;
        this.cropWidth = width;
        this.cropHeight = height;
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        // Accepts any image type. The reply carries a Uri, which copyPicture reads through the
        // ContentResolver.
        intent.setType("image/*");
        startActivityForResult(intent, REQUEST_GALLERY);
    }

    /**
     * Receives the picture as "file://" + absolute path. Not called when the user cancels.
     */
    public void onReturnImageUri(String uri) {
        LogUtil.getLogger().d(uri);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes belong to subclasses, which handle them in their own override after
        // calling super.
        if (requestCode != REQUEST_CAMERA && requestCode != REQUEST_GALLERY) {
            return;
        }
        // On cancel or failure nothing is reported and onReturnImageUri is not called.
        if (resultCode != RESULT_OK) {
            return;
        }
        String path = null;
        if (requestCode == REQUEST_CAMERA) {
            // An existing file confirms the camera actually produced a picture.
            if (cameraPath != null && new File(cameraPath).exists()) {
                path = cameraPath;
            }
        } else if (data != null && data.getData() != null) {
            // The picked picture is copied so that cropping and onReturnImageUri always work with
            // a plain file path.
            path = copyPicture(data.getData());
        }
        if (path == null) {
            LogUtil.getLogger().d("no picture returned");
            return;
        }
        if (crop) {
            // Cropping writes a new CROP_ file, and the uncropped file stays in the image
            // directory.
            path = cropPicture(path, cropWidth, cropHeight);
            if (path == null) {
                return;
            }
        }
        onReturnImageUri("file://" + path);
    }

    private File getImageDir() {
        // The app-specific external directory is null when external storage is unavailable, hence
        // the fallback to internal storage.
        File dir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (dir == null) {
            dir = new File(getFilesDir(), "pictures");
        }
        if (!dir.exists()) {
            // mkdirs also creates any missing parent directories.
            dir.mkdirs();
        }
        return dir;
    }

    /**
     * Copies the picked picture into the image directory and returns the copy's path.
     */
    private String copyPicture(Uri uri) {
        File file = new File(getImageDir(), "IMG_" + System.currentTimeMillis() + ".jpg");
        InputStream in = null;
        OutputStream out = null;
        try {
            in = getContentResolver().openInputStream(uri);
            out = new FileOutputStream(file);
            // Copies in 8 KB pieces, so a large picture is never held whole in memory.
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return file.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
            // On any read or write error the caller gets null, which onActivityResult logs as no
            // picture.
            return null;
        } finally {
            // Both streams are closed whether or not the copy succeeded.
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Cuts the middle of the picture to the width:height ratio, scales it to width x height and
     * saves it as a JPEG file. Returns the new file's path.
     */
    private String cropPicture(String path, int width, int height) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        // The first pass reads only the picture's size, without allocating pixels.
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, opts);
        // A size of zero or less means the file could not be decoded as an image.
        if (opts.outWidth <= 0 || opts.outHeight <= 0) {
            return null;
        }
        int sample = 1;
        // Doubles the sample while the halved picture still covers the target on both sides. For a
        // 4000x3000 picture and a 500x500 target: sample 2 gives 2000x1500, which fits; sample 4
        // gives 1000x750, which fits; sample 8 would give 500x375, too short. So sample is 4 and
        // the decode yields 1000x750.
        while (opts.outWidth / (sample * 2) >= width && opts.outHeight / (sample * 2) >= height) {
            sample *= 2;
        }
        // Fresh options, so inJustDecodeBounds is off for the real decode.
        opts = new BitmapFactory.Options();
        opts.inSampleSize = sample;
        Bitmap source = BitmapFactory.decodeFile(path, opts);
        if (source == null) {
            return null;
        }
        int srcW = source.getWidth();
        int srcH = source.getHeight();
        // First tries the full width, with the height that keeps the width:height ratio, srcW *
        // height / width. If that height is taller than the picture, the full height is used
        // instead. In the example, cutH = 1000 * 500 / 500 = 1000, which is more than 750, so cutH
        // = 750 and cutW = 750.
        int cutW = srcW;
        int cutH = srcW * height / width;
        if (cutH > srcH) {
            cutH = srcH;
            cutW = srcH * width / height;
        }
        // Centres the cut. For the 1000x750 example, left = 125 and top = 0.
        int left = (srcW - cutW) / 2;
        int top = (srcH - cutH) / 2;
        // The target is exactly width x height, and drawBitmap scales the cut rectangle into it.
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        new Canvas(result).drawBitmap(source, new Rect(left, top, left + cutW, top + cutH),
                new Rect(0, 0, width, height), null);
        // The source is no longer needed once drawn, so recycling frees its pixels early.
        source.recycle();
        File file = new File(getImageDir(), "CROP_" + System.currentTimeMillis() + ".jpg");
        OutputStream out = null;
        try {
            out = new FileOutputStream(file);
            // Saved as JPEG at quality 90.
            result.compress(Bitmap.CompressFormat.JPEG, 90, out);
            return file.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            // Recycled in finally, so the pixels are freed whether or not saving succeeded.
            result.recycle();
            try {
                if (out != null) {
                    out.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
