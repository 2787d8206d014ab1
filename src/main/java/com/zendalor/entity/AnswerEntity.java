/*
 * Wraps a list of per-question answers. Each answer holds the chosen options, an image, an image
 * flag and the question number, all as Strings.
 */
package com.zendalor.entity;

import java.util.List;

public class AnswerEntity {

    private List<AnswerJsonEntity> answerJson;

    public void setAnswerJson(List<AnswerJsonEntity> answerJson) {
        this.answerJson = answerJson;
    }

    public List<AnswerJsonEntity> getAnswerJson() {
        return answerJson;
    }

    /**
     * One answer for one question, matched to it by topicNumber.
     */
    public static class AnswerJsonEntity {

        private String answerChooses;
        private String answerImg;
        /**
         * A String flag, not a boolean, so callers compare it by text.
         */
        private String isImg;
        private String topicNumber;

        /**
         * The only constructor takes all four values in this order. There is no no-argument
         * constructor, so every creator must supply them all; nulls are accepted.
         */
        public AnswerJsonEntity(String answerChooses, String answerImg, String isImg, String topicNumber) {
            this.answerChooses = answerChooses;
            this.answerImg = answerImg;
            this.isImg = isImg;
            this.topicNumber = topicNumber;
        }

        public String getAnswerImg() {
            return answerImg;
        }

        public void setAnswerImg(String answerImg) {
            this.answerImg = answerImg;
        }

        public void setAnswerChooses(String answerChooses) {
            this.answerChooses = answerChooses;
        }

        public void setIsImg(String isImg) {
            this.isImg = isImg;
        }

        public void setTopicNumber(String topicNumber) {
            this.topicNumber = topicNumber;
        }

        public String getAnswerChooses() {
            return answerChooses;
        }

        public String getIsImg() {
            return isImg;
        }

        public String getTopicNumber() {
            return topicNumber;
        }
    }
}
