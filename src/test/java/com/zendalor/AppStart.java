/*
 * Runs the app's start path under Robolectric and shows what a user would see. The server is
 * started first, then the launcher screen is built and its visible text is printed. The sign-in in
 * LoginTest.signIn reaches the main screen, whose text is printed as well. The main screen's
 * window is then drawn into a bitmap and written as a PNG. Native graphics mode is used so that
 * the drawing produces real pixels.
 */
package com.zendalor;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zendalor.activity.LoginActivity;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The README start command: opens the app at its launcher under Robolectric with the replacement server up, signs in
 * as a user would (Weibo, then binding zhangsan / 123456), prints what each screen shows and saves a screenshot of the
 * main screen to target/screens/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        // The server must be up before any screen is built, because the screens load their content
        // from it during setup.
        TestHost.startServer();
        // setup() takes the launcher through create, start and resume, so its views exist and hold
        // their first text before print reads them.
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        print("启动页 (LoginActivity)", login);
        // signIn builds its own launcher and goes through binding, so the launcher built above is
        // only used for the printout.
        Activity main = LoginTest.signIn();
        print("主界面 (MainActivityGroup)", main);
        // The decor view is the window's root, so drawing it captures the title area and every
        // tab.
        View root = main.getWindow().getDecorView();
        // The size comes from the laid-out root; if the root had not been measured, a width or
        // height of 0 would make createBitmap throw.
        Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(shot));
        File file = new File("target/screens/start.png");
        // Creates target/screens when it is missing, so the stream below can open the file on a
        // fresh checkout.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument of 100 has no effect on the output.
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("截图: " + file.getAbsolutePath());
    }

    /**
     * Prints a heading line, then one indented line for each non-empty visible text on the screen,
     * in depth-first view order.
     */
    private static void print(String screen, Activity activity) {
        StringBuilder shown = new StringBuilder();
        collect(activity.getWindow().getDecorView(), shown);
        System.out.println("== " + screen + " ==" + shown);
    }

    /**
     * Walks the view tree depth-first and appends each visible TextView's text on its own indented
     * line.
     */
    private static void collect(View view, StringBuilder shown) {
        // Returning before the recursion skips the whole subtree of a hidden or gone view, so
        // pages that are not shown add nothing.
        if (view.getVisibility() != View.VISIBLE) return;
        // Buttons and EditTexts extend TextView, so their labels and contents are collected too;
        // an empty text adds no line.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            shown.append("\n  ").append(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), shown);
        }
    }
}
