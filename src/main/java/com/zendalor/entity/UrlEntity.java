/*
 * Holds a response carrying a status flag, a message, a test-paper flag, a url and an entity list.
 * The entity list is held as one String, not as parsed objects, so callers that need the entries
 * must parse it themselves.
 */
package com.zendalor.entity;

public class UrlEntity {

    /**
     * status : true
     * msg : 成功
     * isTestPaper : false
     * entityList : [{"entityTableId":-8345626,"topicNum":1,"isSelected":true},{"entityTableId":-8345627,"topicNum":2,"isSelected":true},{"entityTableId":-8345628,"topicNum":3,"isSelected":true}]
     */

    private boolean status;
    private String msg;
    private boolean isTestPaper;
    /**
     * url does not appear in the sample above, so it stays null until setUrl is called.
     */
    private String url;

    public void setIsTestPaper(boolean isTestPaper) {
        this.isTestPaper = isTestPaper;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setEntityList(String entityList) {
        this.entityList = entityList;
    }

    /**
     * Declared after the setter that assigns it; in Java, field order does not affect this.
     */
    private String entityList;


    public boolean isIsTestPaper() {
        return isTestPaper;
    }

    public String getMsg() {
        return msg;
    }

    public boolean isStatus() {
        return status;
    }

    public String getUrl() {
        return url;
    }

    public String getEntityList() {
        return entityList;
    }




}
