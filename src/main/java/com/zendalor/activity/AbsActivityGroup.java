/*
 * Subclasses supply the layout and four parallel arrays: button ids, icons, labels and activity
 * classes, all indexed the same way. onCreate labels the buttons, maps a checked button to its
 * index, registers the badge receiver and then checks the first button, which shows tab 0. The
 * badge stays visible while either of two flags is set, and those flags persist across broadcasts.
 */
package com.zendalor.activity;

import android.app.Activity;
import android.app.ActivityGroup;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.zendalor.R;

/**
 * Bottom-tab host: each radio button starts its activity of getClasses() through the
 * LocalActivityManager and shows that activity's window in the content container. The 消息 tab
 * (index 1) carries a badge driven by the "show_badge_view" / "dismiss_badge_view" broadcasts.
 */
public abstract class AbsActivityGroup extends ActivityGroup {

    private FrameLayout container;
    private View badgeView;
    /**
     * Kept as a field because the checked-change listener searches it to turn a button id back
     * into a tab index.
     */
    private int[] radioButtonIds;

    /** Unread state of the two message lists: "left" (messages) and "right" (temporary messages). */
    private boolean leftBadge;
    private boolean rightBadge;

    /**
     * Registered in onCreate and unregistered in onDestroy. unregisterReceiver throws
     * IllegalArgumentException for a receiver that is not registered, so the two calls must stay
     * paired.
     */
    private BadgeReceiver badgeReceiver = new BadgeReceiver();

    protected abstract int getLayoutResourceId();

    protected abstract int[] getRadioButtonIds();

    protected abstract int[] getRadioButtonImageIds();

    protected abstract String[] getRadioButtonTexts();

    public abstract Class<? extends Activity>[] getClasses();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutResourceId());
        container = (FrameLayout) findViewById(R.id.activity_group_content);
        badgeView = findViewById(R.id.activity_group_badge);
        RadioGroup radioGroup = (RadioGroup) findViewById(R.id.activity_group_radioGroup);

        radioButtonIds = getRadioButtonIds();
        int[] imageIds = getRadioButtonImageIds();
        String[] texts = getRadioButtonTexts();
        // Index i of every array describes the same tab. A texts or imageIds array shorter than
        // the ids throws ArrayIndexOutOfBoundsException here.
        for (int i = 0; i < radioButtonIds.length; i++) {
            RadioButton radioButton = (RadioButton) findViewById(radioButtonIds[i]);
            radioButton.setText(texts[i]);
            // Puts the icon above the label. The 0 values mean no drawable on the other sides.
            radioButton.setCompoundDrawablesWithIntrinsicBounds(0, imageIds[i], 0, 0);
        }
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Linear search by position. For example, with ids {a, b, c, d}, checking c shows
                // tab 2.
                for (int i = 0; i < radioButtonIds.length; i++) {
                    if (radioButtonIds[i] == checkedId) {
                        showTab(i);
                        break;
                    }
                }
            }
        });

        IntentFilter filter = new IntentFilter();
        filter.addAction("show_badge_view");
        filter.addAction("dismiss_badge_view");
        registerReceiver(badgeReceiver, filter);

        // Checking the first button fires the listener set above, so tab 0 is shown during
        // onCreate. The call comes after setOnCheckedChangeListener so that this first change is
        // not missed.
        radioGroup.check(radioButtonIds[0]);
    }

    /**
     * Starts (or brings back) the activity of tab index and shows its window. The activity's id
     * in the LocalActivityManager is "tab" + index.
     */
    private void showTab(int index) {
        Intent intent = new Intent(this, getClasses()[index]);
        // The id "tab" + index lets LocalActivityManager find the tab's activity it already runs
        // and return its window again instead of creating a new one, so each tab keeps its state
        // between switches.
        Window window = getLocalActivityManager().startActivity("tab" + index, intent);
        View view = window.getDecorView();
        // Only one tab's window is in the container at a time. The other tabs' activities stay
        // alive in the manager.
        container.removeAllViews();
        container.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(badgeReceiver);
        super.onDestroy();
    }

    private class BadgeReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Any action other than show_badge_view, which here can only be dismiss_badge_view,
            // clears the flag.
            boolean show = "show_badge_view".equals(intent.getAction());
            // A type other than left or right changes no flag, but visibility below is still
            // recomputed.
            String type = intent.getStringExtra("type");
            if ("left".equals(type)) {
                leftBadge = show;
            } else if ("right".equals(type)) {
                rightBadge = show;
            }
            badgeView.setVisibility(leftBadge || rightBadge ? View.VISIBLE : View.GONE);
        }
    }
}
