/*
 * Adds to CommonActivity the optional screen on/off receiver and three server-facing helpers
 * shared by the tab screens. A version check stores a download address in the static updateUrl.
 * BindClient binds the push client id to the user's access token. A dialog offers the update. Both
 * requests read accessToken from PreferenceConfig and only log a failure, and dialogShow uses
 * whatever checkVersion last left in updateUrl.
 */
package com.zendalor.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.igexin.sdk.PushManager;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.telrolin.util.log.LogUtil;
import com.telrolin.widget.dialog.Effectstype;
import com.telrolin.widget.dialog.NiftyDialogBuilder;
import com.zendalor.http.MyHttpClient;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * Base of the four tab activities that MainActivityGroup hosts (MainContactActivity also runs on
 * its own in share mode, so nothing here needs a parent).
 */
public class AbsSubActivity extends CommonActivity {

    /**
     * Download address of a newer version, "" when this one is the newest. Static, because
     * MainServiceActivity checks the version and MainSettingActivity shows the result.
     */
    public static String updateUrl = "";

    /**
     * Screen on/off receiver. A subclass may set it before super.onCreate; it is registered only
     * when set.
     */
    protected BroadcastReceiver mScreenHotReceiver = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onDestroy repeats this same null test, so the field must keep the value it had here: a
        // receiver assigned later would be unregistered without ever having been registered.
        if (mScreenHotReceiver != null) {
            IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_SCREEN_ON);
            filter.addAction(Intent.ACTION_SCREEN_OFF);
            registerReceiver(mScreenHotReceiver, filter);
        }
    }

    @Override
    protected void onDestroy() {
        if (mScreenHotReceiver != null) {
            unregisterReceiver(mScreenHotReceiver);
        }
        super.onDestroy();
    }

    /**
     * Asks the server for the newest version and keeps its download address in updateUrl when it
     * is newer than this one.
     */
    public void checkVersion() {
        // Stays 0 if the package lookup fails, and then any server version above 0 counts as
        // newer.
        int versionCode = 0;
        try {
            versionCode = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // A final copy, so the response callback can compare against it.
        final int currentCode = versionCode;
        RequestParams params = new RequestParams();
        // An empty string is sent when no token is stored.
        params.put("accessToken", getCoreApplication().getPreferenceConfig().getString("accessToken", ""));
        params.put("versionCode", currentCode);
        MyHttpClient.get(getApplicationContext(), "https://user.campus-portal.example/appApi/checkVersion", params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                try {
                    LogUtil.getLogger().d(response.toString());
                    // "1" marks success. For any other result, updateUrl keeps whatever value it
                    // held before.
                    if ("1".equals(response.optString("result"))) {
                        JSONObject data = response.getJSONObject("data");
                        // trim, then parseInt: " 12 " gives 12. A non-number throws
                        // NumberFormatException, which is caught below and leaves updateUrl
                        // unchanged.
                        int newCode = Integer.parseInt(data.getString("versionCode").trim());
                        // Strictly newer: server 13 against installed 12 sets the address, while
                        // server 12 against installed 12 clears it.
                        if (newCode > currentCode) {
                            updateUrl = data.getString("updateUrl");
                        } else {
                            updateUrl = "";
                        }
                    }
                } catch (Exception e) {
                    // This catch also takes JSONException for a missing data object or field,
                    // which leaves the previous address in place.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                // errorResponse is null when the failure carried no JSON body, so the null check
                // avoids logging through a null reference.
                LogUtil.getLogger().d(errorResponse == null ? "" : errorResponse.toString());
            }
        });
    }

    /**
     * Sends the push client id to the server, so messages for this user reach this device.
     */
    public void BindClient() {
        // The response is only logged and nothing is retried, so the binding is attempted once per
        // call.
        RequestParams params = new RequestParams();
        params.put("accessToken", getCoreApplication().getPreferenceConfig().getString("accessToken", ""));
        params.put("clientId", PushManager.getInstance().getClientid(getApplicationContext()));
        MyHttpClient.get(getApplicationContext(), "https://user.campus-portal.example/appApi/bindClient", params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                LogUtil.getLogger().d(response.toString());
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                LogUtil.getLogger().d(errorResponse == null ? "" : errorResponse.toString());
            }
        });
    }

    /**
     * Offers the new version; 确定 opens updateUrl in the browser.
     */
    public void dialogShow() {
        // Inside the group the dialog needs the group's window.
        Context context = getParent() != null ? getParent() : this;
        final NiftyDialogBuilder dialogBuilder = NiftyDialogBuilder.getInstance(context);
        // The dialog slides up from below over 700 ms, and both a touch outside and the back key
        // dismiss it.
        dialogBuilder
                .withTitle("发现新版本")
                .withTitleColor("#ffffff")
                .withMessage("是否下载新版本？")
                .isCancelableOnTouchOutside(true)
                .isCancelable(true)
                .withDuration(700)
                .withEffect(Effectstype.SlideBottom)
                .withButton1Text("确定")
                .withButton2Text("取消")
                .setButton1Click(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialogBuilder.dismiss();
                        // updateUrl is read when the button is clicked, not when the dialog is
                        // built, so the click uses the latest value.
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(updateUrl));
                        startActivity(intent);
                    }
                })
                .setButton2Click(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialogBuilder.dismiss();
                    }
                })
                .show();
    }
}
