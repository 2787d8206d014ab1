/*
 * Maps the conversation list: result, message and errorMsg text plus a data list whose rows come
 * in two shapes. A person row fills userId, name, content and sendTime. A group row fills
 * groupType, groupId and groupName. The fields of the other shape stay null.
 */
package com.zendalor.entity;

import java.util.List;

/**
 * Conversation list of the messages tab. type says what a row opens ("message", "group", "news",
 * "notices"); isNew is "1" for a row with unread messages.
 */
public class MessageEntity {

    /**
     * result : 1
     * message :
     * errorMsg :
     * data : [{"type":"message","userId":"u2","name":"李四","content":"你好","sendTime":"2016-05-01 10:00:00","isNew":"1"},{"type":"group","groupType":"group","groupId":"g1","groupName":"一班","isNew":"0"}]
     */

    private String result;
    private String message;
    private String errorMsg;
    /**
     * Null when the key is absent, and rows keep the JSON order.
     */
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

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public List<Data> getData() {
        return data;
    }

    public void setData(List<Data> data) {
        this.data = data;
    }

    /**
     * One class covers both row shapes, so a caller must read type before choosing which fields to
     * use.
     */
    public static class Data {
        private String type;
        private String userId;
        private String name;
        private String groupType;
        private String groupId;
        private String groupName;
        /**
         * content and sendTime are absent from the group row in the sample, so they read null
         * there.
         */
        private String content;
        private String sendTime;
        /**
         * Text compared as "1" or "0" rather than a boolean.
         */
        private String isNew;

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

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

        public String getGroupType() {
            return groupType;
        }

        public void setGroupType(String groupType) {
            this.groupType = groupType;
        }

        public String getGroupId() {
            return groupId;
        }

        public void setGroupId(String groupId) {
            this.groupId = groupId;
        }

        public String getGroupName() {
            return groupName;
        }

        public void setGroupName(String groupName) {
            this.groupName = groupName;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getSendTime() {
            return sendTime;
        }

        public void setSendTime(String sendTime) {
            this.sendTime = sendTime;
        }

        public String getIsNew() {
            return isNew;
        }

        public void setIsNew(String isNew) {
            this.isNew = isNew;
        }
    }
}
