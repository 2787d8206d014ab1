/*
 * Maps one conversation answer: result and two message texts, plus a data list in which each Data
 * row is one message. A row carries its sender, its text or picture URLs, and two times. Every
 * field is a String, so any number in it must be parsed by the caller.
 */
package com.zendalor.entity;

import java.util.List;

/**
 * Messages of one conversation, oldest first. time is a number in text form (the client compares it
 * with Long.parseLong) and marks the position for the next "new" or "old" fetch. A message has
 * either content or a picture (thumImgUrl, srcImgUrl).
 */
public class ChatEntity {

    /**
     * result : 1
     * errorMsg :
     * message :
     * data : [{"userId":"u2","name":"李四","content":"你好","srcImgUrl":"","thumImgUrl":"","sendTime":"2016-05-01 10:00:00","time":"1462068000000"}]
     */

    private String result;
    private String errorMsg;
    private String message;
    /**
     * Stays null when the key is absent, and rows keep the order of the JSON array.
     */
    private List<Data> data;

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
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

    public static class Data {
        private String userId;
        private String name;
        private String content;
        /**
         * In the sample, srcImgUrl and thumImgUrl are empty strings for a text message, not null.
         */
        private String srcImgUrl;
        private String thumImgUrl;
        /**
         * Holds the readable date text, as in the sample, apart from the numeric time below.
         */
        private String sendTime;
        private String time;

        public String getUserId() {
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getSrcImgUrl() {
            return srcImgUrl;
        }

        public void setSrcImgUrl(String srcImgUrl) {
            this.srcImgUrl = srcImgUrl;
        }

        public String getThumImgUrl() {
            return thumImgUrl;
        }

        public void setThumImgUrl(String thumImgUrl) {
            this.thumImgUrl = thumImgUrl;
        }

        public String getSendTime() {
            return sendTime;
        }

        public void setSendTime(String sendTime) {
            this.sendTime = sendTime;
        }

        public String getTime() {
            return time;
        }

        public void setTime(String time) {
            this.time = time;
        }
    }
}
