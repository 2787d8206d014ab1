/*
 * Holds homework listings split into three groups (today's, yesterday's and older items) plus a
 * status flag. Each item is a workEntity with a title, creation date, type name, send id,
 * test-paper flag and url. Setters and getters pass values straight through without checks or
 * copies, so the lists read back are the lists handed in.
 */
package com.zendalor.entity;

import java.util.List;

public class NewHomeworkEntity {

    /**
     * status : false
     * todayList : [{"title":"绿色课程宣传稿自由练习","createDate":"2017-10-12","homeWrokTypeName":"自由练习","penSendId":"2642995","isTestPaper":true},{"title":"绿色课程宣传稿阶段性练习","createDate":"2017-10-12","homeWrokTypeName":"阶段性练习","penSendId":"2642993","isTestPaper":false}]
     * yesterdayList : [{"title":"绿色课程宣传稿课后练习","createDate":"2017-10-11","homeWrokTypeName":"课后练习","penSendId":"2642458","isTestPaper":false},{"title":"绿色课程宣传稿课后练习","createDate":"2017-10-11","homeWrokTypeName":"课后练习","penSendId":"2642455","isTestPaper":true}]
     * otherList : [{"title":"绿色课程宣传稿阶段性练习","createDate":"2017-10-09","homeWrokTypeName":"阶段性练习","penSendId":"2641416","isTestPaper":false}]
     */

    private boolean status;
    /**
     * The three list fields end in "Lists", while their accessors are named todayList,
     * yesterdayList and otherList after the sample keys. Anything that reads the fields by name
     * rather than through the accessors sees the "Lists" names.
     */
    private List<workEntity> todayLists;
    private List<workEntity> yesterdayLists;
    private List<workEntity> otherLists;

    public void setTodayList(List<workEntity> todayList) {
        this.todayLists = todayList;
    }

    public  List<workEntity> getTodayList() {
        return todayLists;
    }

    public void setYesterdayList(List<workEntity> yesterdayList) {
        this.yesterdayLists = yesterdayList;
    }

    public  List<workEntity> getYesterdayList() {
        return yesterdayLists;
    }

    public void setOtherList(List<workEntity> otherList) {
        this.otherLists = otherList;
    }

    public  List<workEntity> getOtherList() {
        return otherLists;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }

    public boolean getStatus() {
        return status;
    }

   /**
    * An inner class, not static, so each instance keeps a reference to an enclosing
    * NewHomeworkEntity. Plain code must create it through one, as in outer.new workEntity().
    */
   public class workEntity {
        /**
         * title : 绿色课程宣传稿自由练习
         * createDate : 2017-10-12
         * homeWrokTypeName : 自由练习
         * penSendId : 2642995
         * isTestPaper : true
         */

        private String title;
        /**
         * Kept as text; nothing here parses or compares it as a date.
         */
        private String createDate;
        private String homeWrokTypeName;
        private String penSendId;
        private boolean isTestPaper;
       /**
        * url is not in the sample response above, so it stays null until setUrl is called.
        */
       private String url;

       public String getUrl() {
           return url;
       }

       public void setUrl(String url) {
           this.url = url;
       }

       /**
        * The getter is isTestPaper() while the setter is setIsTestPaper, so the two are paired by
        * convention rather than by matching names.
        */
       public boolean isTestPaper() {
            return isTestPaper;
        }

        public void setIsTestPaper(boolean isTestPaper) {
            this.isTestPaper = isTestPaper;
        }

        public void setPenSendId(String penSendId) {
            this.penSendId = penSendId;
        }

        public String getPenSendId() {
            return penSendId;
        }

        public void setHomeWrokTypeName(String homeWrokTypeName) {
            this.homeWrokTypeName = homeWrokTypeName;
        }

        public String getHomeWrokTypeName() {
            return homeWrokTypeName;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getTitle() {
            return title;
        }

        public void setCreateDate(String createDate) {
            this.createDate = createDate;
        }

        public String getCreateDate() {
            return createDate;
        }
    }
}
