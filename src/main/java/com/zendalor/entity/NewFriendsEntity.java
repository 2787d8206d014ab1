/*
 * Maps a list of people: result and message text plus data rows of two shapes. A row is either a
 * person (userId, name, unitName, interest) or, when type is "group", a group (groupName,
 * groupType, groupId). source appears on both shapes.
 */
package com.zendalor.entity;

import java.util.List;

/**
 * List of people (recommendations, search results, who follows whom). A row of a contact search may
 * be a group instead: type "group" with groupName, groupType and groupId. interest may be absent,
 * and each list decides what a null means.
 */
public class NewFriendsEntity {

    /**
     * result : 1
     * message :
     * data : [{"userId":"u2","name":"李四","unitName":"一中","interest":"0","source":"同学"},{"type":"group","groupName":"一班","groupType":"group","groupId":"g1","source":"群组"}]
     */

    private String result;
    private String message;
    /**
     * Null when the key is absent. A person row and a group row can sit in the same list.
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

    /**
     * One class covers both row shapes, so each row must be checked by type before its fields are
     * read.
     */
    public static class Data {
        private String userId;
        private String name;
        private String unitName;
        /**
         * Kept as a String, so a missing value (null) stays distinct from "0".
         */
        private String interest;
        /**
         * A text label that the sample fills on both row shapes.
         */
        private String source;
        /**
         * Absent on a person row in the sample, so it reads null there. Only "group" marks the
         * other shape.
         */
        private String type;
        private String groupName;
        private String groupType;
        private String groupId;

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

        public String getUnitName() {
            return unitName;
        }

        public void setUnitName(String unitName) {
            this.unitName = unitName;
        }

        public String getInterest() {
            return interest;
        }

        public void setInterest(String interest) {
            this.interest = interest;
        }

        public String getSource() {
            return source;
        }

        public void setSource(String source) {
            this.source = source;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getGroupName() {
            return groupName;
        }

        public void setGroupName(String groupName) {
            this.groupName = groupName;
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
    }
}
