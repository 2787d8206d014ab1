/*
 * Builds a short toast and replaces its stock view with a padded, centred, white-text TextView on
 * the library's toast_frame drawable.
 */
package com.telrolin.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

import com.telrolin.R;
import com.telrolin.util.core.ScreenUtil;

/**
 * A short toast with the library's toast frame as background.
 */
public class CustomToast {

    public static void showToast(Context context, String text) {
        // The text may be null (a server answer without a message): the toast is then empty.
        String message = text == null ? "" : text;
        // makeText still supplies a toast with its duration set. Its own view is replaced by
        // setView below.
        Toast toast = Toast.makeText(context, message, Toast.LENGTH_SHORT);
        TextView view = new TextView(context);
        // 10 dp of padding on every side, for example 20 px at density 2.0.
        int padding = ScreenUtil.dip2px(10);
        view.setPadding(padding, padding, padding, padding);
        view.setBackgroundResource(R.drawable.toast_frame);
        view.setTextColor(Color.WHITE);
        view.setGravity(Gravity.CENTER);
        view.setText(message);
        toast.setView(view);
        toast.show();
    }
}
