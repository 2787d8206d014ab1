/*
 * Maps the grouped contacts answer: result and message text plus a flat data list in which each
 * row is one member carrying its group's fields. A caller that needs groups must gather the rows
 * by groupId itself.
 */
package com.zendalor.entity;

import java.util.List;

/**
 * The user's grouped contacts, one row per member. Rows of one group follow each other and repeat
 * the group's fields; groupChat "1" means the group has a chat.
 */
public class GroupEntity {

    /**
     * result : 1
     * message :
     * data : [{"groupName":"一班","groupChat":"1","groupId":"g1","groupType":"group","userId":"u2","name":"李四"}]
     */

    private String result;
    private String message;
    /**
     * Null when the key is absent. The list is flat, with no members nested under groups.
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

    public List<Data> getData() {
        return data;
    }

    public void setData(List<Data> data) {
        this.data = data;
    }

    public static class Data {
        private String groupName;
        /**
         * Text compared as a string such as "1", not as a boolean.
         */
        private String groupChat;
        private String groupId;
        /**
         * groupType and groupId also appear on MessageEntity and NewFriendsEntity rows, with the
         * same sample values.
         */
        private String groupType;
        private String userId;
        private String name;

        public String getGroupName() {
            return groupName;
        }

        public void setGroupName(String groupName) {
            this.groupName = groupName;
        }

        public String getGroupChat() {
            return groupChat;
        }

        public void setGroupChat(String groupChat) {
            this.groupChat = groupChat;
        }

        public String getGroupId() {
            return groupId;
        }

        public void setGroupId(String groupId) {
            this.groupId = groupId;
        }

        public String getGroupType() {
            return groupType;
        }

        public void setGroupType(String groupType) {
            this.groupType = groupType;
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
    }
}
