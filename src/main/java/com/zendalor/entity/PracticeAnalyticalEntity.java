/*
 * Holds an answer-analysis response: a status flag and a list of per-question entries. Each entry
 * has the question's id, number and text, the user's answer, the right answer, an analysis text
 * and its options. All ids, numbers and answers are kept as strings, and accessors pass values
 * through without checks.
 */
package com.zendalor.entity;

import java.util.List;

public class PracticeAnalyticalEntity {
    private boolean status;
    private List<AnalyzeListEntity> analyzeList;

    public void setStatus(boolean status) {
        this.status = status;
    }

    public void setAnalyzeList(List<AnalyzeListEntity> analyzeList) {
        this.analyzeList = analyzeList;
    }

    public boolean isStatus() {
        return status;
    }

    public List<AnalyzeListEntity> getAnalyzeList() {
        return analyzeList;
    }

    /**
     * One entry per analyzed question. yourAnswer and rightAnswer are separate strings and nothing
     * here compares them, so deciding whether an answer was right is left to the caller.
     */
    public static class AnalyzeListEntity {
        
        private String questionId;
        private String questionNum;
        private String topicText;
        private String yourAnswer;
        private String rightAnswer;
        private String analyzeText;
        /**
         * Options use this file's own SelectOptionPicEntity, a separate type from the same-named
         * nested classes in other entities, even though the fields match.
         */
        private List<SelectOptionPicEntity> selectOptionPic;

        public void setQuestionId(String questionId) {
            this.questionId = questionId;
        }

        public void setQuestionNum(String questionNum) {
            this.questionNum = questionNum;
        }

        public void setTopicText(String topicText) {
            this.topicText = topicText;
        }

        public void setYourAnswer(String yourAnswer) {
            this.yourAnswer = yourAnswer;
        }

        public void setRightAnswer(String rightAnswer) {
            this.rightAnswer = rightAnswer;
        }

        public void setAnalyzeText(String analyzeText) {
            this.analyzeText = analyzeText;
        }

        public void setSelectOptionPic(List<SelectOptionPicEntity> selectOptionPic) {
            this.selectOptionPic = selectOptionPic;
        }

        public String getQuestionId() {
            return questionId;
        }

        public String getQuestionNum() {
            return questionNum;
        }

        public String getTopicText() {
            return topicText;
        }

        public String getYourAnswer() {
            return yourAnswer;
        }

        public String getRightAnswer() {
            return rightAnswer;
        }

        public String getAnalyzeText() {
            return analyzeText;
        }

        public List<SelectOptionPicEntity> getSelectOptionPic() {
            return selectOptionPic;
        }

        /**
         * Holds one option as a display text and a value, both strings; unlike the practice-list
         * option it has no selected flag.
         */
        public static class SelectOptionPicEntity {
            private String optionText;
            private String optionVal;

            public void setOptionText(String optionText) {
                this.optionText = optionText;
            }

            public void setOptionVal(String optionVal) {
                this.optionVal = optionVal;
            }

            public String getOptionText() {
                return optionText;
            }

            public String getOptionVal() {
                return optionVal;
            }
        }
    }
}
