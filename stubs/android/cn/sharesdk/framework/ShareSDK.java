// Stand-in for ShareSDK's cn.sharesdk.framework.ShareSDK (the share and third-party sign-in service).
// Only the members the app calls. There is no network: each platform answers as the user who is
// signed in to that platform's app on this device, kept here per platform name.
package cn.sharesdk.framework;

import android.content.Context;

import java.util.HashMap;

public class ShareSDK {

    /** platform name -> {userId, userName} of the user signed in to that platform on this device */
    private static final HashMap<String, String[]> signedInUsers = new HashMap<String, String[]>();

    static {
        setSignedInUser("SinaWeibo", "wb10001", "微博用户");
        setSignedInUser("Wechat", "wx10001", "微信用户");
        setSignedInUser("QQ", "qq10001", "QQ用户");
    }

    /**
     * Does nothing here. In ShareSDK, this call sets the SDK up before any platform is used.
     */
    public static void initSDK(Context context) {
    }

    public static Platform getPlatform(Context context, String name) {
        return new Platform(name);
    }

    /**
     * Sets the user signed in to a platform on this device; a null userId means nobody is, and
     * signing in through that platform then fails.
     */
    public static void setSignedInUser(String platformName, String userId, String userName) {
        if (userId == null) {
            signedInUsers.remove(platformName);
        } else {
            signedInUsers.put(platformName, new String[]{userId, userName});
        }
    }

    static String[] getSignedInUser(String platformName) {
        return signedInUsers.get(platformName);
    }
}
