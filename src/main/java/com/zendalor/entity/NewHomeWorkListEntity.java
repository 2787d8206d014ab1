/*
 * Holds a response made of a status flag, a message, a test-paper flag, a source type and a list
 * of question entries. Each entry carries a table id, a topic number and a selected flag. Both
 * classes are plain data holders: setters store values as given and getters return them, with no
 * checks or copies. A list handed in is therefore the same list read back.
 */
package com.zendalor.entity;

import java.util.List;

public class NewHomeWorkListEntity {

    /**
     * entityList : [{"entityTableId":"767533","topicNum":"1","isSelected":false},{"entityTableId":"767532","topicNum":"2","isSelected":false}]
     * status : true
     * msg : 成功
     * isTestPaper : false
     */

    private boolean status;
    private String msg;
    private boolean isTestPaper;
    /**
     * sourceType is not in the sample response above, so it stays null unless set.
     */
    private String sourceType;
    private List<EntityListEntity> entityList;

    public void setStatus(boolean status) {
        this.status = status;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setIsTestPaper(boolean isTestPaper) {
        this.isTestPaper = isTestPaper;
    }
    public void setSourceType(String sourceType) {
        this.sourceType = sourceType;
    }
    public void setEntityList(List<EntityListEntity> entityList) {
        this.entityList = entityList;
    }

    public boolean isStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }

    public boolean isIsTestPaper() {
        return isTestPaper;
    }
    public String getSourceType() {
        return sourceType;
    }
    public List<EntityListEntity> getEntityList() {
        return entityList;
    }

    /**
     * Static nested, so entries can be built without an enclosing list object. entityTableId and
     * topicNum are kept as text even though they hold digits.
     */
    public static class EntityListEntity {
        /**
         * entityTableId : 767533
         * topicNum : 1
         * isSelected : false
         */

        private String entityTableId;
        private String topicNum;
        /**
         * Read through isSelected() and written through setIsSelected; it starts false.
         */
        private boolean isSelected;

        public boolean isSelected() {
            return isSelected;
        }

        public void setIsSelected(boolean isSelected) {
            this.isSelected = isSelected;
        }

        public void setTopicNum(String topicNum) {
            this.topicNum = topicNum;
        }

        public void setEntityTableId(String entityTableId) {
            this.entityTableId = entityTableId;
        }

        public String getTopicNum() {
            return topicNum;
        }

        public String getEntityTableId() {
            return entityTableId;
        }
    }
}
