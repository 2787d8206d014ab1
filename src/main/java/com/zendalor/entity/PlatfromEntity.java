/*
 * Holds the platform-list response: a result code and a message, both kept as text, and a list of
 * entries that each pair a platform name with its service url. Accessors store and return values
 * as given.
 */
package com.zendalor.entity;

import java.util.List;

/**
 * The homework platforms the user can choose from (SelectPlatformActivity).
 */
public class PlatfromEntity {

    /**
     * result : 1
     * data : [{"platformName":"实验中学作业平台","platformUrl":"http://homework.service.example"}]
     */

    private String result;
    private String message;
    private List<Data> data;

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public List<Data> getData() {
        return data;
    }

    public void setData(List<Data> data) {
        this.data = data;
    }

    /**
     * Static nested, so entries can be created without an enclosing PlatfromEntity.
     */
    public static class Data {
        private String platformName;
        private String platformUrl;

        public String getPlatformName() {
            return platformName;
        }

        public void setPlatformName(String platformName) {
            this.platformName = platformName;
        }

        public String getPlatformUrl() {
            return platformUrl;
        }

        public void setPlatformUrl(String platformUrl) {
            this.platformUrl = platformUrl;
        }
    }
}
