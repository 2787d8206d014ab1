// Stand-in for ShareSDK's cn.sharesdk.framework.CustomPlatform (base of app-defined platforms).
package cn.sharesdk.framework;

public abstract class CustomPlatform extends Platform {

    protected CustomPlatform(String name) {
        super(name);
    }
}
