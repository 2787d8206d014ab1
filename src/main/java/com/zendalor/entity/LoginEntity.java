/*
 * Maps an account answer: result, message and errorMsg text plus one Data object with the user's
 * token, ids, unit and class. Every field is a String with a getter and setter, and nothing here
 * checks result before data is read.
 */
package com.zendalor.entity;

/**
 * Answer of the account calls (outside binding and registration, getUserDetail). result "1" means
 * success, and data then holds the user. Every data field is text, since each goes to a preference.
 */
public class LoginEntity {

    /**
     * result : 1
     * errorMsg :
     * data : {"accessToken":"T","userName":"zhangsan","userId":"u1","unitCode":"S1","identity":"1","unitName":"一中","name":"张三","classCode":"C1","className":"一班"}
     */

    private String result;
    /**
     * message and errorMsg are kept apart. The sample sends only errorMsg, so message stays null
     * then.
     */
    private String message;
    private String errorMsg;
    /**
     * A single object, which is null when the answer has no data key.
     */
    private Data data;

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

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public static class Data {
        private String accessToken;
        private String userName;
        /**
         * userId, unitCode and classCode are codes, as in the sample (u1, S1, C1). unitName and
         * className are the matching display names.
         */
        private String userId;
        private String unitCode;
        /**
         * Text such as "1" in the sample, so it is compared as a string.
         */
        private String identity;
        private String unitName;
        private String name;
        private String classCode;
        private String className;

        public String getAccessToken() {
            return accessToken;
        }

        public void setAccessToken(String accessToken) {
            this.accessToken = accessToken;
        }

        public String getUserName() {
            return userName;
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }

        public String getUserId() {
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public String getUnitCode() {
            return unitCode;
        }

        public void setUnitCode(String unitCode) {
            this.unitCode = unitCode;
        }

        public String getIdentity() {
            return identity;
        }

        public void setIdentity(String identity) {
            this.identity = identity;
        }

        public String getUnitName() {
            return unitName;
        }

        public void setUnitName(String unitName) {
            this.unitName = unitName;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getClassCode() {
            return classCode;
        }

        public void setClassCode(String classCode) {
            this.classCode = classCode;
        }

        public String getClassName() {
            return className;
        }

        public void setClassName(String className) {
            this.className = className;
        }
    }
}
