/*
 * Wraps a service-list answer. result is text, and data holds ServerEntity rows in the order sent;
 * when the list is the full one, each row's install field tells which services the user has.
 */
package com.zendalor.entity;

import java.util.List;

/**
 * The user's services (or all services, with install telling which the user has).
 */
public class UserServerEntity {

    /**
     * result : 1
     * data : [{"name":"作业","type":"3","serverUrl":"http://...","serverIsLogin":"1","serverToken":"t1","icon":"http://...","desc":"...","install":"1"}]
     */

    private String result;
    private List<ServerEntity> data;

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public List<ServerEntity> getData() {
        return data;
    }

    public void setData(List<ServerEntity> data) {
        this.data = data;
    }
}
