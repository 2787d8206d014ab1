/*
 * Holds a result-detail response: status, message, a test-paper flag and a list of entries. Each
 * entry wraps one entityTable record with the item id, topic number, correctness code, the user's
 * result and the class's right rate. Every class in the tree implements Serializable, so the whole
 * structure can go through Java serialization.
 */
package com.zendalor.entity;

import java.io.Serializable;
import java.util.List;

public class ResultsDetailEntity implements Serializable {

    /**
     * entityList : []
     * status : true
     * msg : 成功
     * isTestPaper : false
     */
    private boolean status;
    private String msg;
    private boolean isTestPaper;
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

    public void setEntityList(List<EntityListEntity> entityList) {
        this.entityList = entityList;
    }

    public boolean getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }

    public boolean getIsTestPaper() {
        return isTestPaper;
    }

    public List<EntityListEntity> getEntityList() {
        return entityList;
    }

    /**
     * Each entry is only a wrapper around one entityTable object, matching the nesting in the
     * sample. Readers call getEntityTable() before reading any field, and a missing table gives
     * null.
     */
    public static class EntityListEntity implements Serializable {
        /**
         * entityTable : {"id":"-111718","topicNum":1,"correctStatus":"1","myResult":"A","classRightRate":"100.00"}
         */
        private EntityTableEntity entityTable;

        public void setEntityTable(EntityTableEntity entityTable) {
            this.entityTable = entityTable;
        }

        public EntityTableEntity getEntityTable() {
            return entityTable;
        }

        public static class EntityTableEntity implements Serializable {
            /**
             * id : -111718
             * topicNum : 1
             * correctStatus : 1
             * myResult : A
             * classRightRate : 100.00
             */
            private String id;
            private String topicNum;
            /**
             * A code kept as text; the sample uses "1", and nothing here decodes it.
             */
            private String correctStatus;
            private String myResult;
            /**
             * Text with two decimals in the sample (for example "100.00"); parse it before doing
             * any arithmetic.
             */
            private String classRightRate;

            public void setId(String id) {
                this.id = id;
            }

            public void setTopicNum(String topicNum) {
                this.topicNum = topicNum;
            }

            public void setCorrectStatus(String correctStatus) {
                this.correctStatus = correctStatus;
            }

            public void setMyResult(String myResult) {
                this.myResult = myResult;
            }

            public void setClassRightRate(String classRightRate) {
                this.classRightRate = classRightRate;
            }

            public String getId() {
                return id;
            }

            public String getTopicNum() {
                return topicNum;
            }

            public String getCorrectStatus() {
                return correctStatus;
            }

            public String getMyResult() {
                return myResult;
            }

            public String getClassRightRate() {
                return classRightRate;
            }
        }
    }
}
