/*
 * Each constant creates a fresh Animation, which NiftyDialogBuilder.show starts on its panel.
 */
package com.telrolin.widget.dialog;

import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

/**
 * How a {@link NiftyDialogBuilder} appears.
 */
public enum Effectstype {

    /** The dialog slides up from below its place. */
    SlideBottom;

    Animation newAnimation(long duration) {
        // Y goes from 1 to 0 of the view's own height, so the panel starts one full height below
        // its place and ends in it. X does not move.
        TranslateAnimation animation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF, 0f);
        animation.setDuration(duration);
        return animation;
    }
}
