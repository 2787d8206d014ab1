/*
 * A Serializable result for one question: status, message, homework title, the user's answer and
 * score, an image flag, a test paper flag and an entityTableId, with the question data in
 * EntityEntity. In AnalyticalEntity each list entry holds the user's answer and score. Here they
 * sit on the outer object, and the question is a single nested record. CommonApplication keeps the
 * newest one in a static field. Every class here implements Serializable, so the object can be
 * written with Java serialization.
 */
package com.zendalor.entity;

import java.io.Serializable;
import java.util.List;

/**
 * No serialVersionUID is declared, so Java computes one from the class's shape. Adding, removing
 * or retyping a field changes it, and copies written before the change then fail to read back.
 */
public class NewAnalyticalEntity implements Serializable {

    private boolean status;
    private String msg;
    /**
     * The homework title, read through getPenSendTitle.
     */
    private String penSendTitle; //作业名称
    private EntityEntity entity;
    /**
     * A String flag, as in AnalyticalEntity's per-entry field of the same name.
     */
    private String myAnswerIsImg;
    private String myAnswer;
    private String myScore;
    private boolean isTestPaper;
    /**
     * The id of the record, kept on the outer object rather than in EntityEntity.
     */
    private String entityTableId;

    /**
     * Both isTestPaper() and isIsTestPaper() return this same field.
     */
    public boolean isTestPaper() {
        return isTestPaper;
    }

    public String getEntityTableId() {
        return entityTableId;
    }

    public void setEntityTableId(String entityTableId) {
        this.entityTableId = entityTableId;
    }

    public void setMyAnswer(String myAnswer) {
        this.myAnswer = myAnswer;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }

    public void setEntity(EntityEntity entity) {
        this.entity = entity;
    }

    public void setMyScore(String myScore) {
        this.myScore = myScore;
    }

    public void setIsTestPaper(boolean isTestPaper) {
        this.isTestPaper = isTestPaper;
    }

    public void setMyAnswerIsImg(String myAnswerIsImg) {
        this.myAnswerIsImg = myAnswerIsImg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setPenSendTitle(String penSendTitle) {
        this.penSendTitle = penSendTitle;
    }

    public String getMyAnswer() {
        return myAnswer;
    }

    public boolean isStatus() {
        return status;
    }

    public EntityEntity getEntity() {
        return entity;
    }

    public String getMyScore() {
        return myScore;
    }

    /**
     * Returns the same value as isTestPaper(); either can be used.
     */
    public boolean isIsTestPaper() {
        return isTestPaper;
    }

    public String getMyAnswerIsImg() {
        return myAnswerIsImg;
    }

    public String getMsg() {
        return msg;
    }

    public String getPenSendTitle() {
        return penSendTitle;
    }

    /**
     * The nested classes are Serializable too, so the whole graph can be written. The list behind
     * selections must also be a Serializable implementation at run time, or writing throws
     * NotSerializableException.
     */
    public static class EntityEntity implements Serializable {

        private String topicNum;
        private TopicTypeNameEntity topicTypeName;
        private String topicText;
        private String levelName;
        /**
         * The question's score as a String, while the user's score is myScore on the outer object.
         */
        private String score;
        private String testTarget;
        /**
         * Defaults to false when never set, so an unset result reads as not correct.
         */
        private boolean correctStatus;
        private String rightAnswer;
        private String analyzeText;
        private String testContent;
        private String topicTypeId;  /*题目类型*/
        /**
         * Stored by reference; null until set, and every element must be serializable for the
         * outer object to serialize.
         */
        private List<SelectionsEntity> selections;

        public void setTestTarget(String testTarget) {
            this.testTarget = testTarget;
        }

        public void setTopicTypeId(String topicTypeId) {
            this.topicTypeId = topicTypeId;
        }

        public void setTestContent(String testContent) {
            this.testContent = testContent;
        }

        public void setLevelName(String levelName) {
            this.levelName = levelName;
        }

        public void setScore(String score) {
            this.score = score;
        }

        public void setRightAnswer(String rightAnswer) {
            this.rightAnswer = rightAnswer;
        }

        public void setTopicNum(String topicNum) {
            this.topicNum = topicNum;
        }

        public void setCorrectStatus(boolean correctStatus) {
            this.correctStatus = correctStatus;
        }

        public void setTopicTypeName(TopicTypeNameEntity topicTypeName) {
            this.topicTypeName = topicTypeName;
        }

        public void setAnalyzeText(String analyzeText) {
            this.analyzeText = analyzeText;
        }

        public void setTopicText(String topicText) {
            this.topicText = topicText;
        }

        public void setSelections(List<SelectionsEntity> selections) {
            this.selections = selections;
        }

        public String getTestTarget() {
            return testTarget;
        }

        public String getTopicTypeId() {
            return topicTypeId;
        }

        public String getTestContent() {
            return testContent;
        }

        public String getLevelName() {
            return levelName;
        }

        public String getScore() {
            return score;
        }


        public String getRightAnswer() {
            return rightAnswer;
        }


        public String getTopicNum() {
            return topicNum;
        }


        public boolean isCorrectStatus() {
            return correctStatus;
        }


        public TopicTypeNameEntity getTopicTypeName() {
            return topicTypeName;
        }

        public String getAnalyzeText() {
            return analyzeText;
        }


        public String getTopicText() {
            return topicText;
        }

        public List<SelectionsEntity> getSelections() {
            return selections;
        }


        /**
         * The type record with a test type and display text, matching AnalyticalEntity's record of
         * the same name but Serializable.
         */
        public static class TopicTypeNameEntity implements Serializable {
            private String testType;
            private String typeText;

            public void setTypeText(String typeText) {
                this.typeText = typeText;
            }

            public void setTestType(String testType) {
                this.testType = testType;
            }

            public String getTypeText() {
                return typeText;
            }

            public String getTestType() {
                return testType;
            }
        }

        /**
         * One answer choice with display text and a Base64 field, both Strings that stay null
         * until set.
         */
        public static class SelectionsEntity implements Serializable {

            private String selectionText;
            private String selectionBase64;

            public void setSelectionBase64(String selectionBase64) {
                this.selectionBase64 = selectionBase64;
            }

            public void setSelectionText(String selectionText) {
                this.selectionText = selectionText;
            }

            public String getSelectionBase64() {
                return selectionBase64;
            }

            public String getSelectionText() {
                return selectionText;
            }
        }
    }
}
