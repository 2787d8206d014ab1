/*
 * Holds a results list: a status flag, a count, and entries each with a title, showResult, send id
 * and test-paper flag. Accessors pass values through, and nothing checks that count matches the
 * list size.
 */
package com.zendalor.entity;

import java.util.List;

public class ResultsEntity {

    /**
     * status : false
     * count : 2
     * list : [{"title":"绿色课程宣传稿自由练习","showResult":false,"penSendId":"2642995","isTestPaper":true},{"title":"测试作业判断单选简答题填空题4e222224","showResult":false,"penSendId":"2665538","isTestPaper":false}]
     */

    private boolean status;
    /**
     * count is a String, so convert it before using it as a number. It is stored separately from
     * list and is not derived from it.
     */
    private String count;
    private List<ListEntity> list;

    public void setStatus(boolean status) {
        this.status = status;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public void setList(List<ListEntity> list) {
        this.list = list;
    }

    public boolean getStatus() {
        return status;
    }

    public String getCount() {
        return count;
    }

    public List<ListEntity> getList() {
        return list;
    }

    public static class ListEntity {
        /**
         * title : 绿色课程宣传稿自由练习
         * showResult : false
         * penSendId : 2642995
         * isTestPaper : true
         */

        private String title;
        /**
         * Kept as a String, so callers compare its text rather than test a boolean.
         */
        private String showResult;
        private String penSendId;
        /**
         * The only field in this entry with an is-getter; read it through isTestPaper().
         */
        private boolean isTestPaper;

        public boolean isTestPaper() {
            return isTestPaper;
        }

        public void setIsTestPaper(boolean isTestPaper) {
            this.isTestPaper = isTestPaper;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setShowResult(String showResult) {
            this.showResult = showResult;
        }

        public void setPenSendId(String penSendId) {
            this.penSendId = penSendId;
        }

        public String getTitle() {
            return title;
        }

        public String getShowResult() {
            return showResult;
        }

        public String getPenSendId() {
            return penSendId;
        }
    }
}
