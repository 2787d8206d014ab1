/*
 * Holds a practice paper: its id, title, status flag and question list. Each question and each of
 * its options carries a selected flag, and options also keep a display text and a value. The
 * selected flags start false and can be changed through setters after the objects are built.
 */
package com.zendalor.entity;

import java.util.List;

public class PracticeListEntity {

    /**
     * questionList : [{"questionId":"345345","isSelected":false,"topicText":"454","questionNum":"5345","selectOptionPic":[{"optionText":"B","isSelected":false,"optionVal":"345"},{"optionVal":"345345","optionText":"A","isSelected":false}]}]
     * paperId : 34534534
     * status : true
     * title : 测试测试测试
     */

    private String paperId;
    private boolean status;
    private String title;
    private List<QuestionListEntity> questionList;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setPaperId(String paperId) {
        this.paperId = paperId;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }

    public void setQuestionList(List<QuestionListEntity> questionList) {
        this.questionList = questionList;
    }

    public String getPaperId() {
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
         * questionId : 345345
         * isSelected : false
         * topicText : 454
         * questionNum : 5345
         * selectOptionPic : [{"optionText":"B","isSelected":false,"optionVal":"345"},{"optionVal":"345345","optionText":"A","isSelected":false}]
         */
        private String questionId;
        /**
         * A question-level flag, separate from the flags on each option. Nothing here keeps the
         * two in step, so marking an option does not change this one.
         */
        private boolean isSelected;
        private String topicText;
        private String questionNum;
        /**
         * Options keep the order of the list as supplied; in the sample B comes before A, and
         * nothing here sorts them.
         */
        private List<SelectOptionPicEntity> selectOptionPic;

        public boolean isSelected() {
            return isSelected;
        }

        public void setIsSelected(boolean isSelected) {
            this.isSelected = isSelected;
        }

        public void setQuestionId(String questionId) {
            this.questionId = questionId;
        }

        public void setQuestionNum(String questionNum) {
            this.questionNum = questionNum;
        }

        public void setTopicText(String topicText) {
            this.topicText = topicText;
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

        public List<SelectOptionPicEntity> getSelectOptionPic() {
            return selectOptionPic;
        }

        /**
         * Separate from the same-named classes in other entities; unlike them it adds an
         * isSelected flag.
         */
        public static class SelectOptionPicEntity {
            /**
             * optionText : B
             * isSelected : false
             * optionVal : 345
             */
            private boolean isSelected;
            private String optionText;
            private String optionVal;

            public boolean isSelected() {
                return isSelected;
            }

            public void setIsSelected(boolean isSelected) {
                this.isSelected = isSelected;
            }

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
