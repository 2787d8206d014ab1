/*
 * Holds a paper with an integer id, a status flag and a list of questions. Each question has a
 * numeric id and number, a topic text and a list of options that pair a display letter with a
 * value. Three levels of static nested classes mirror the nesting in the sample response, and all
 * accessors pass values through unchanged.
 */
package com.zendalor.entity;

import java.util.List;

public class NewPaperListEntity {
    /**
     * questionList : [{"questionId":1,"questionNum":1,"topicText":"535353","selectOptionPic":[{"optionText":"A","optionVal":"546468"}]}]
     * paperId : 16675355
     * status : true
     */

    private int paperId;
    private boolean status;
    private List<QuestionListEntity> questionList;

    public void setPaperId(int paperId) {
        this.paperId = paperId;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }

    public void setQuestionList(List<QuestionListEntity> questionList) {
        this.questionList = questionList;
    }

    public int getPaperId() {
        return paperId;
    }

    public boolean isStatus() {
        return status;
    }

    public List<QuestionListEntity> getQuestionList() {
        return questionList;
    }

    public static class QuestionListEntity {
        /**
         * questionId : 1
         * questionNum : 1
         * topicText : 535353
         * selectOptionPic : [{"optionText":"A","optionVal":"546468"}]
         */

        private int questionId;
        private int questionNum;
        private String topicText;
        private List<SelectOptionPicEntity> selectOptionPic;

        public void setQuestionId(int questionId) {
            this.questionId = questionId;
        }

        public void setQuestionNum(int questionNum) {
            this.questionNum = questionNum;
        }

        public void setTopicText(String topicText) {
            this.topicText = topicText;
        }

        public void setSelectOptionPic(List<SelectOptionPicEntity> selectOptionPic) {
            this.selectOptionPic = selectOptionPic;
        }

        public int getQuestionId() {
            return questionId;
        }

        public int getQuestionNum() {
            return questionNum;
        }

        public String getTopicText() {
            return topicText;
        }

        public List<SelectOptionPicEntity> getSelectOptionPic() {
            return selectOptionPic;
        }

        /**
         * Each option pairs optionText, the label shown (for example "A"), with optionVal, a value
         * kept as a string.
         */
        public static class SelectOptionPicEntity {
            /**
             * optionText : A
             * optionVal : 546468
             */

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
