/*
 * Builds the settings tab, which shows the chosen platform and an update status and opens the
 * about page, user info, platform selection and the update dialog. The update row reads the
 * inherited updateUrl: a non-empty value shows a new-version label with an arrow and lets a click
 * call dialogShow. Logout blanks ten stored preference strings, deletes all ServerEntity rows,
 * starts LoginActivity and asks the application's activity manager to finish all activities. A
 * platform chosen in SelectPlatformActivity comes back through onActivityResult and replaces the
 * label.
 */
package com.zendalor.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telrolin.util.log.LogUtil;
import com.zendalor.R;
import com.zendalor.entity.ServerEntity;

import net.tsz.afinal.FinalDb;

public class MainSettingActivity extends AbsSubActivity {


    private RelativeLayout versionLayout;
    private RelativeLayout aboutLayout;
    private ImageView background;
    private RelativeLayout backgroundLayout;
    private RelativeLayout userinfoLayout;
    private Button logout;
    private TextView versionNum;
    private RelativeLayout selectPlatform;
    private TextView platformName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate, so any use of the field during the base setup already sees
        // null.
        mScreenHotReceiver = null;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_detail);
        findView();
        fillView();
        addListener();
    }

    private void findView() {
        findTitle();
        versionLayout = (RelativeLayout) findViewById(R.id.version_layout);
        aboutLayout = (RelativeLayout) findViewById(R.id.about_layout);
        backgroundLayout = (RelativeLayout) findViewById(R.id.background_layout);
        userinfoLayout = (RelativeLayout) findViewById(R.id.userinfo_layout);
        selectPlatform = (RelativeLayout) findViewById(R.id.select_platform);
        background = (ImageView) findViewById(R.id.background_img);
        versionNum = (TextView) findViewById(R.id.setting_version_num);
        logout = (Button) findViewById(R.id.logout);
        platformName = (TextView) findViewById(R.id.platform_name);

    }

    private void fillView() {

        // Falls back to an empty label when no platform has been stored.
        platformName.setText(getCoreApplication().getPreferenceConfig().getString("select_platform", ""));
        title.setText(R.string.setting);
        // The background row is hidden, so its click listener below cannot be reached from this
        // screen.
        backgroundLayout.setVisibility(View.GONE);
        try {
            String version = getPackageManager().getPackageInfo(this.getPackageName(), 0).versionName;

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        LogUtil.getLogger().d(updateUrl);
        // Example: an empty updateUrl gives the up-to-date label with no drawable, and clicks on
        // the version row then do nothing.
        if (updateUrl.length() > 0) {
            versionNum.setText("发现新版本");
            versionNum.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.com_arrow, 0);
        } else {
            versionNum.setText("已是最新版本");
            versionNum.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }

    }

    private void addListener() {
        versionLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (updateUrl.length() > 0) {
                    dialogShow();
                }
            }
        });

        aboutLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainSettingActivity.this, WebActivity.class);
                // The login flag and token extras are sent as empty strings for this page.
                intent.putExtra("serverUrl", "http://user.app.example/appPassword/about");
                intent.putExtra("serverIsLogin", "");
                intent.putExtra("serverToken", "");
                intent.putExtra("titleName", getString(R.string.about));
                startActivity(intent);
            }
        });

        userinfoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainSettingActivity.this, UserinfoActivity.class);
                startActivity(intent);
            }
        });

        backgroundLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainSettingActivity.this, SettingBackgroundActivity.class);
                startActivity(intent);
            }
        });
        logout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each key is overwritten with an empty string rather than removed. Reads that use
                // an empty default, as fillView does for select_platform, then give the same
                // result as an absent key.
                getCoreApplication().getPreferenceConfig().setString("user_name", "");
                getCoreApplication().getPreferenceConfig().setString("user_password", "");
                getCoreApplication().getPreferenceConfig().setString("userId", "");
                getCoreApplication().getPreferenceConfig().setString("unitCode", "");
                getCoreApplication().getPreferenceConfig().setString("identity", "");
                getCoreApplication().getPreferenceConfig().setString("name", "");
                getCoreApplication().getPreferenceConfig().setString("lessonid", "");
                getCoreApplication().getPreferenceConfig().setString("subjectid", "");
                getCoreApplication().getPreferenceConfig().setString("select_platform", "");
                getCoreApplication().getPreferenceConfig().setString("select_subject", "");
                // Runs after the preferences are cleared and before LoginActivity starts.
                FinalDb.create(MainSettingActivity.this).deleteAll(ServerEntity.class); // clear stored server table
                Intent intent = new Intent(MainSettingActivity.this, LoginActivity.class);
                // FLAG_ACTIVITY_CLEAR_TOP clears activities above an existing LoginActivity in the
                // task. finishAllActivity is called only after this new activity has been started.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                getCoreApplication().getAppManager().finishAllActivity();
            }
        });

        selectPlatform.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent it = new Intent(MainSettingActivity.this, SelectPlatformActivity.class);
                it.putExtra("Setting", "setting");
                // Request code 1 is not checked in onActivityResult; any returned data updates the
                // label.
                startActivityForResult(it, 1);
            }
        });

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (data != null) {
            // Reads platform from whatever intent comes back. A missing key yields null, which
            // TextView shows as empty text.
            String result = data.getExtras().getString("platform");
            platformName.setText(result);
        }
    }
}
