/*
 * Plain data holders for a graded result: a status flag, a message, a test paper flag and a list
 * of per-question entries. Each EntityTableListEntity carries the question text and type, the
 * right answer, the user's answer and score, a correctness flag, analysis text and the answer
 * choices. CommonApplication keeps one EntityTableListEntity in a static field so it can be shared
 * between screens. Nothing here checks or converts a value; unset fields stay null or false.
 */
package com.zendalor.entity;

import java.util.List;

public class AnalyticalEntity {

    /**
     * Defaults to false until setStatus is called.
     */
    private boolean status;
    private String msg;
    /**
     * The getter is named getIsTestPaper, not isTestPaper, so code that looks up accessors by name
     * must use that form.
     */
    private boolean isTestPaper;
    /**
     * Stored and returned by reference, so changes to the list show through every holder of it;
     * null until set.
     */
    private List<EntityTableListEntity> entityTableList;

    public void setStatus(boolean status) {
        this.status = status;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setIsTestPaper(boolean isTestPaper) {
        this.isTestPaper = isTestPaper;
    }

    public void setEntityTableList(List<EntityTableListEntity> entityTableList) {
        this.entityTableList = entityTableList;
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

    public List<EntityTableListEntity> getEntityTableList() {
        return entityTableList;
    }

    /**
     * One question in the result. Numbers, scores and ids are all kept as Strings, so any
     * arithmetic or numeric comparison needs the caller to parse them first.
     */
    public static class EntityTableListEntity {
        private String topicNum;
        private String topicText;
        private String testContent;
        private String testTarget;
        private String topicTypeId;
        private TopicTypeNameEntity topicTypeName;
        private String rightAnswer;
        private String myAnswer;
        /**
         * A String flag rather than a boolean; the value that marks an image answer is set by
         * whoever fills this object.
         */
        private String myAnswerIsImg;
        /**
         * The user's score, beside score for the question's full score, both as Strings.
         */
        private String myScore;
        private String score;
        private boolean correctStatus;  // 是否正确
        private String levelName;
        private String analyzeText;
        private String entityTableId;
        /**
         * The answer choices, kept as the given list reference; may be null if never set.
         */
        private List<SelectionsEntity> selections;

        /**
         * This boolean uses the is prefix, while the outer class's boolean getters use get.
         */
        public boolean isCorrectStatus() {
            return correctStatus;
        }

        public void setCorrectStatus(boolean correctStatus) {
            this.correctStatus = correctStatus;
        }

        public String getTopicNum() {
            return topicNum;
        }

        public void setTopicNum(String topicNum) {
            this.topicNum = topicNum;
        }


        public void setMyAnswer(String myAnswer) {
            this.myAnswer = myAnswer;
        }

        public void setMyAnswerIsImg(String myAnswerIsImg) {
            this.myAnswerIsImg = myAnswerIsImg;
        }

        public void setMyScore(String myScore) {
            this.myScore = myScore;
        }


        public void setTopicText(String topicText) {
            this.topicText = topicText;
        }

        public void setTestContent(String testContent) {
            this.testContent = testContent;
        }

        public void setTestTarget(String testTarget) {
            this.testTarget = testTarget;
        }

        public void setTopicTypeId(String topicTypeId) {
            this.topicTypeId = topicTypeId;
        }

        public void setTopicTypeName(TopicTypeNameEntity topicTypeName) {
            this.topicTypeName = topicTypeName;
        }

        public void setRightAnswer(String rightAnswer) {
            this.rightAnswer = rightAnswer;
        }


        public void setScore(String score) {
            this.score = score;
        }


        public void setLevelName(String levelName) {
            this.levelName = levelName;
        }

        public void setAnalyzeText(String analyzeText) {
            this.analyzeText = analyzeText;
        }

        public void setEntityTableId(String entityTableId) {
            this.entityTableId = entityTableId;
        }

        public void setSelections(List<SelectionsEntity> selections) {
            this.selections = selections;
        }


        public String getMyAnswer() {
            return myAnswer;
        }


        public String getMyAnswerIsImg() {
            return myAnswerIsImg;
        }

        public String getMyScore() {
            return myScore;
        }

        public String getTopicText() {
            return topicText;
        }

        public String getTestContent() {
            return testContent;
        }

        public String getTestTarget() {
            return testTarget;
        }

        public String getTopicTypeId() {
            return topicTypeId;
        }

        public TopicTypeNameEntity getTopicTypeName() {
            return topicTypeName;
        }

        public String getRightAnswer() {
            return rightAnswer;
        }


        public String getScore() {
            return score;
        }


        public String getLevelName() {
            return levelName;
        }


        public String getAnalyzeText() {
            return analyzeText;
        }


        public String getEntityTableId() {
            return entityTableId;
        }

        public List<SelectionsEntity> getSelections() {
            return selections;
        }

        /**
         * One answer choice with a text form and a Base64 form; either may be null when unset.
         */
        public static class SelectionsEntity {

            private String selectionBase64;
            private String selectionText;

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

        /**
         * The question's type record with a test type and display text, kept apart from the
         * parent's topicTypeId string.
         */
        public static class TopicTypeNameEntity {

            private String testType;
            private String typeText;

            public void setTestType(String testType) {
                this.testType = testType;
            }

            public void setTypeText(String typeText) {
                this.typeText = typeText;
            }

            public String getTestType() {
                return testType;
            }

            public String getTypeText() {
                return typeText;
            }
        }
    }
}
