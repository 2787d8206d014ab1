// Stand-in for ShareSDK's cn.sharesdk.wechat.moments.WechatMoments (the platform's name only).
package cn.sharesdk.wechat.moments;

/**
 * Holds only the name here. In ShareSDK, this class is a Platform subclass.
 */
public class WechatMoments {

    public static final String NAME = "WechatMoments";
}
