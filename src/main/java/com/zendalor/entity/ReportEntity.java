/*
 * Holds a score report: total, maximum and current scores kept as strings, a status flag, and a
 * per-question list of ReportResultEntity answers recording which were right. Accessors pass
 * values through unchanged.
 */
package com.zendalor.entity;

import java.util.List;

public class ReportEntity {


    /**
     * TotalScore : 52
     * MaxScore : 0
     * CurrentScore : 0
     * status : true
     * answer : [{"questionId":"533435","questionNum":"第一题","isRight":false},{"questionId":"454545","questionNum":"第一","isRight":true}]
     */

    private String TotalScore;
    private String MaxScore;
    private String CurrentScore;
    private boolean status;
    /**
     * Typed against the top-level ReportResultEntity rather than a nested class.
     */
    private List<ReportResultEntity> answer;

    public List<ReportResultEntity> getAnswer() {
        return answer;
    }

    public void setAnswer(List<ReportResultEntity> answer) {
        this.answer = answer;
    }

    public String getCurrentScore() {
        return CurrentScore;
    }

    public void setCurrentScore(String currentScore) {
        CurrentScore = currentScore;
    }

    public String getMaxScore() {
        return MaxScore;
    }

    public void setMaxScore(String maxScore) {
        MaxScore = maxScore;
    }

    public boolean isStatus() {
        return status;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }

    public String getTotalScore() {
        return TotalScore;
    }

    public void setTotalScore(String totalScore) {
        TotalScore = totalScore;
    }
}
