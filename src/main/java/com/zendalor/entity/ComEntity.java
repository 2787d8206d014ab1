/*
 * Holds a status flag and three separate text keys of one answer, with a getter and setter each.
 * status is a primitive boolean, so an answer without it reads as false.
 */
package com.zendalor.entity;

/**
 * Status answer of the homework calls. The callers show message on success, errorMsg on failure
 * and msg for the picture upload, so each key is kept apart; a missing one stays null.
 */
public class ComEntity {

    /**
     * status : true
     * message : 提交成功
     * errorMsg : 提交失败
     * msg : 成功
     */

    private boolean status;
    private String message;
    private String errorMsg;
    private String msg;

    public boolean isStatus() {
        return status;
    }

    public void setStatus(boolean status) {
        this.status = status;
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

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
