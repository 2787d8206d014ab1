/*
 * Holds a count and a list of entries for an error notebook. Each entry gives error, right and
 * total sums, a submit date, a title and an id. It also has an EntityTableEntity holding one more
 * id and a topic number.
 */
package com.zendalor.entity;

import java.util.List;

public class ErrorNoteBookDetailEntity {

    /**
     * A String here, while ErrorNotebookEntity keeps its errorSum as an int.
     */
    private String count;
    /**
     * Null until setList is called; callers iterating it must check.
     */
    private List<ListEntity> list;

    public void setCount(String count) {
        this.count = count;
    }

    public void setList(List<ListEntity> list) {
        this.list = list;
    }

    public String getCount() {
        return count;
    }

    public List<ListEntity> getList() {
        return list;
    }

    public static class ListEntity {

        /**
         * The sums and total are Strings, so adding or comparing them needs parsing, and as text
         * "10" sorts before "9".
         */
        private String errorSum;
        private String rightSum;
        /**
         * Kept as given text; no date parsing happens here.
         */
        private String submitDate;
        private EntityTableEntity entityTable;
        private String penSendTitle;
        private String penSendId;
        private String total;

        public String getPenSendId() {
            return penSendId;
        }

        public void setPenSendId(String penSendId) {
            this.penSendId = penSendId;
        }

        public void setPenSendTitle(String penSendTitle) {
            this.penSendTitle = penSendTitle;
        }

        public void setEntityTable(EntityTableEntity entityTable) {
            this.entityTable = entityTable;
        }

        public void setSubmitDate(String submitDate) {
            this.submitDate = submitDate;
        }

        public void setRightSum(String rightSum) {
            this.rightSum = rightSum;
        }

        public void setErrorSum(String errorSum) {
            this.errorSum = errorSum;
        }

        public void setTotal(String total) {
            this.total = total;
        }

        public String getPenSendTitle() {
            return penSendTitle;
        }

        public EntityTableEntity getEntityTable() {
            return entityTable;
        }

        public String getSubmitDate() {
            return submitDate;
        }

        public String getRightSum() {
            return rightSum;
        }

        public String getErrorSum() {
            return errorSum;
        }

        public String getTotal() {
            return total;
        }

        /**
         * Ties an entry to a single record by id and topic number, both Strings.
         */
        public static class EntityTableEntity {
            private String id;
            private String topicNum;

            public String getTopicNum() {
                return topicNum;
            }

            public void setTopicNum(String topicNum) {
                this.topicNum = topicNum;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getId() {
                return id;
            }
        }
    }
}
