/*
 * Holds one service tile. Every field readable here is text as sent, so compare type, install and
 * serverIsLogin as strings such as "1", never as numbers. Screens read the tile from its getters
 * after it is parsed, passed as an extra, or loaded back from FinalDb.
 */
package com.zendalor.entity;

import java.io.Serializable;

/**
 * One service tile. Parsed from the service lists, handed between screens as a Serializable extra
 * and stored by FinalDb, which keys each row on the int id (filled by the database, never sent by
 * the server). type "2" named "添加服务" is the add tile, "3" homework, "4" practice, anything else a
 * web service. install is "1" when the user has the service.
 */
public class ServerEntity implements Serializable {

    /**
     * name : 作业
     * type : 3
     * serverUrl : http://user.service.example
     * serverIsLogin : 1
     * serverToken : t1
     * platform : 1
     * icon : http://user.service.example/icon/1.png
     * desc : 布置和完成作业
     * install : 1
     */

    private int id;
    private String name;
    /**
     * Type alone does not mark the add tile. A type "2" tile counts as the add tile only when name
     * is also "添加服务".
     */
    private String type;
    private String serverUrl;
    private String serverIsLogin;
    private String serverToken;
    private String platform;
    /**
     * Icon picture address, as sent.
     */
    private String icon;
    private String desc;
    /**
     * Text flag: "1" when the user has the service. Any other value, null included, means the user
     * does not have it.
     */
    private String install;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getServerUrl() {
        return serverUrl;
    }

    public void setServerUrl(String serverUrl) {
        this.serverUrl = serverUrl;
    }

    public String getServerIsLogin() {
        return serverIsLogin;
    }

    public void setServerIsLogin(String serverIsLogin) {
        this.serverIsLogin = serverIsLogin;
    }

    public String getServerToken() {
        return serverToken;
    }

    public void setServerToken(String serverToken) {
        this.serverToken = serverToken;
    }

    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getInstall() {
        return install;
    }

    public void setInstall(String install) {
        this.install = install;
    }
}
