/*
 * Holds one page of notices as read from JSON through its bean setters: a result code, a total
 * kept as text, and one flat list in which date dividers and items are mixed in display order.
 * Every row has all six fields, and its type decides which of them are filled.
 */
package com.zendalor.entity;

import java.util.List;

/**
 * One page of news or notices. Rows of type "data" are items; any other row is a date divider that
 * carries only date. totalCount is an int in text form and counts the divider rows too.
 */
public class NoticeEntity {

    /**
     * result : 1
     * totalCount : 45
     * data : [{"type":"date","date":"2016-05-01"},{"type":"data","title":"通知","content":"明天放假","url":"http://notice-server.example/n/1","sendTime":"10:00"}]
     */

    private String result;
    /**
     * Kept as text, so parse it with Integer.parseInt before comparing. Dividers are counted too,
     * so compare it with the number of rows received, not with the number of items.
     */
    private String totalCount;
    private List<Data> data;

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public String getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(String totalCount) {
        this.totalCount = totalCount;
    }

    public List<Data> getData() {
        return data;
    }

    public void setData(List<Data> data) {
        this.data = data;
    }

    /**
     * One row of the list. Read type first: "data" means title, content, url and sendTime are
     * filled, and any other value means only date is filled.
     */
    public static class Data {
        private String type;
        private String title;
        private String content;
        private String url;
        private String sendTime;
        private String date;

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getSendTime() {
            return sendTime;
        }

        public void setSendTime(String sendTime) {
            this.sendTime = sendTime;
        }

        public String getDate() {
            return date;
        }

        public void setDate(String date) {
            this.date = date;
        }
    }
}
