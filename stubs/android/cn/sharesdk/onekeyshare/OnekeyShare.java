// Stand-in for ShareSDK's cn.sharesdk.onekeyshare.OnekeyShare (the one-key share dialog).
// Only the members the app calls. show() shares at once to the chosen platform: it applies the
// customize callback to the params, records the share in SHARES and reports success with a toast.
package cn.sharesdk.onekeyshare;

import android.content.Context;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;

public class OnekeyShare {

    /** The shares made so far, oldest first. */
    public static final List<Share> SHARES = new ArrayList<Share>();

    private Platform.ShareParams params = new Platform.ShareParams();
    private String platform;
    private ShareContentCustomizeCallback customizeCallback;

    public void setText(String text) {
        params.setText(text);
    }

    public void setTitle(String title) {
        params.setTitle(title);
    }

    public void setTitleUrl(String titleUrl) {
        params.setTitleUrl(titleUrl);
    }

    public void setImageUrl(String imageUrl) {
        params.setImageUrl(imageUrl);
    }

    public void setSiteUrl(String siteUrl) {
        params.setSiteUrl(siteUrl);
    }

    public void setUrl(String url) {
        params.setUrl(url);
    }

    public void setDialogMode() {
    }

    /**
     * Empty here. In OnekeyShare, it turns off client SSO for authorization.
     */
    public void disableSSOWhenAuthorize() {
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public void setShareContentCustomizeCallback(ShareContentCustomizeCallback callback) {
        this.customizeCallback = callback;
    }

    /**
     * Unlike OnekeyShare, this shows no platform grid or editor and sends nothing. With no
     * platform set, the share is recorded with a null name.
     */
    public void show(Context context) {
        Platform plat = ShareSDK.getPlatform(context, platform);
        if (customizeCallback != null) {
            customizeCallback.onShare(plat, params);
        }
        SHARES.add(new Share(platform, params));
        Toast.makeText(context, "分享成功", Toast.LENGTH_SHORT).show();
    }

    /** One share: the platform name and what it received. */
    public static class Share {
        public final String platform;
        public final Platform.ShareParams params;

        Share(String platform, Platform.ShareParams params) {
            this.platform = platform;
            this.params = params;
        }
    }
}
