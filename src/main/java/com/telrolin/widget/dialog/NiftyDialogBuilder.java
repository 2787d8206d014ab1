/*
 * A Dialog subclass whose views come from dialog_layout and are looked up once, in the
 * constructor. Each with, set or is method changes one of those views or a dialog flag, then
 * returns this so that calls chain. The effect and duration are only stored; show displays the
 * dialog first and then animates the parent panel with them.
 */
package com.telrolin.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.telrolin.R;

/**
 * A confirmation dialog with a title, a message and two buttons, set up by chained calls and
 * shown with an {@link Effectstype} animation.
 */
public class NiftyDialogBuilder extends Dialog {

    private View mParentPanel;

    private TextView mTitle;

    private TextView mMessage;

    private Button mButton1;

    private Button mButton2;

    private Effectstype mEffect;

    private int mDuration;

    public NiftyDialogBuilder(Context context) {
        // The dialog_untran style is applied here. The content view has to be set before
        // findViewById can find the child views.
        super(context, R.style.dialog_untran);
        setContentView(R.layout.dialog_layout);
        mParentPanel = findViewById(R.id.parentPanel);
        mTitle = (TextView) findViewById(R.id.alertTitle);
        mMessage = (TextView) findViewById(R.id.message);
        mButton1 = (Button) findViewById(R.id.button1);
        mButton2 = (Button) findViewById(R.id.button2);
    }

    /**
     * Returns a new dialog on every call, not a shared one.
     */
    public static NiftyDialogBuilder getInstance(Context context) {
        return new NiftyDialogBuilder(context);
    }

    @Override
    public void show() {
        super.show();
        // Without withEffect no animation runs. mDuration stays 0 unless withDuration was called.
        if (mEffect != null) {
            // Started after super.show, once the panel is part of the window that is showing.
            mParentPanel.startAnimation(mEffect.newAnimation(mDuration));
        }
    }

    public NiftyDialogBuilder withTitle(CharSequence title) {
        mTitle.setText(title);
        return this;
    }

    public NiftyDialogBuilder withTitleColor(String colorString) {
        // Color.parseColor accepts #RRGGBB, #AARRGGBB or a colour name and throws
        // IllegalArgumentException for anything else. For example, "#ffffff" gives white.
        mTitle.setTextColor(Color.parseColor(colorString));
        return this;
    }

    public NiftyDialogBuilder withMessage(CharSequence message) {
        mMessage.setText(message);
        return this;
    }

    public NiftyDialogBuilder isCancelableOnTouchOutside(boolean cancelable) {
        // Despite the is prefix, this and isCancelable set the flag and return the builder.
        setCanceledOnTouchOutside(cancelable);
        return this;
    }

    public NiftyDialogBuilder isCancelable(boolean cancelable) {
        setCancelable(cancelable);
        return this;
    }

    public NiftyDialogBuilder withDuration(int duration) {
        mDuration = duration;
        return this;
    }

    public NiftyDialogBuilder withEffect(Effectstype type) {
        mEffect = type;
        return this;
    }

    public NiftyDialogBuilder withButton1Text(CharSequence text) {
        mButton1.setText(text);
        return this;
    }

    public NiftyDialogBuilder withButton2Text(CharSequence text) {
        mButton2.setText(text);
        return this;
    }

    public NiftyDialogBuilder setButton1Click(View.OnClickListener click) {
        mButton1.setOnClickListener(click);
        return this;
    }

    public NiftyDialogBuilder setButton2Click(View.OnClickListener click) {
        mButton2.setOnClickListener(click);
        return this;
    }
}
