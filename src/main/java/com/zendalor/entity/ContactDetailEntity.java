/*
 * Maps one profile answer: result and errorMsg text plus a single Data object with the person's
 * name, unit, contact details and follow flag. All fields are text, so the follow flag is compared
 * as a string rather than a boolean.
 */
package com.zendalor.entity;

/**
 * One person's profile (friendInfo). data is a single object. interest is "1" when the signed-in user
 * follows this person and "0" otherwise; the screen flips it locally after a follow change.
 */
public class ContactDetailEntity {

    /**
     * result : 1
     * errorMsg :
     * data : {"userId":"u2","name":"李四","introduce":"一班","identity":"学生","unitName":"一中","phone":"13800000000","mail":"lisi@example.com","interest":"0"}
     */

    private String result;
    /**
     * Empty in the sample when result is 1.
     */
    private String errorMsg;
    /**
     * A single object, not a list. It is null when the answer has no data key, so it must be
     * checked before any field is read.
     */
    private Data data;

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

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public static class Data {
        private String userId;
        private String name;
        private String introduce;
        private String identity;
        private String unitName;
        private String phone;
        private String mail;
        private String interest;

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

        public String getIntroduce() {
            return introduce;
        }

        public void setIntroduce(String introduce) {
            this.introduce = introduce;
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

        public String getPhone() {
            return phone;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }

        public String getMail() {
            return mail;
        }

        public void setMail(String mail) {
            this.mail = mail;
        }

        public String getInterest() {
            return interest;
        }

        public void setInterest(String interest) {
            this.interest = interest;
        }
    }
}
