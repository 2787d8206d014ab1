// Stand-in for ShareSDK's cn.sharesdk.framework.PlatformDb (the account a platform signed in with).
package cn.sharesdk.framework;

public class PlatformDb {

    String userId;
    String userName;

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }
}
