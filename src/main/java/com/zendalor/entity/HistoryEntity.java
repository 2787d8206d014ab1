/*
 * Maps a list of past papers: a status flag and paperList rows with id, name and date, all as
 * text. status is a primitive, so an answer without it reads as false.
 */
package com.zendalor.entity;

import java.util.List;

/**
 * Past practice papers of one kind. paperId is text, since it travels on as a String extra.
 */
public class HistoryEntity {

    /**
     * status : true
     * paperList : [{"paperId":"p1","paperName":"随堂练习","date":"2016-05-01 10:00"}]
     */

    private boolean status;
    /**
     * Null when the key is absent, which is distinct from an empty list.
     */
    private List<PaperListEntity> paperList;

    public boolean isStatus() {
        return status;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }

    public List<PaperListEntity> getPaperList() {
        return paperList;
    }

    public void setPaperList(List<PaperListEntity> paperList) {
        this.paperList = paperList;
    }

    public static class PaperListEntity {
        private String paperId;
        private String paperName;
        /**
         * Preformatted text, as in the sample, and it is not parsed here.
         */
        private String date;

        public String getPaperId() {
            return paperId;
        }

        public void setPaperId(String paperId) {
            this.paperId = paperId;
        }

        public String getPaperName() {
            return paperName;
        }

        public void setPaperName(String paperName) {
            this.paperName = paperName;
        }

        public String getDate() {
            return date;
        }

        public void setDate(String date) {
            this.date = date;
        }
    }
}
