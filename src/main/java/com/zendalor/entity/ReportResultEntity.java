/*
 * Holds one question's outcome in a report: its id, its number as display text (for example
 * "第一题"), and whether it was answered right.
 */
package com.zendalor.entity;

public class ReportResultEntity {
    /**
     * questionId : 533435
     * questionNum : 第一题
     * isRight : false
     */

    private String questionId;
    private String questionNum;
    /**
     * Read through isIsRight(); it starts false until set.
     */
    private boolean isRight;

    public void setQuestionId(String questionId) {
        this.questionId = questionId;
    }

    public void setQuestionNum(String questionNum) {
        this.questionNum = questionNum;
    }

    public void setIsRight(boolean isRight) {
        this.isRight = isRight;
    }

    public String getQuestionId() {
        return questionId;
    }

    public String getQuestionNum() {
        return questionNum;
    }

    public boolean isIsRight() {
        return isRight;
    }
}
