/*
 * Describes one homework question for display and answering: a status flag, plus an
 * EntityTableEntity holding the number, text, type, choices and an image path. Unlike the result
 * classes, it carries selection state: isSeleted flags on the question, on its type record and on
 * each choice, plus an isSend flag. All booleans start false and all Strings start null until set.
 */
package com.zendalor.entity;

import java.util.List;

public class HomeWorkDetailEntity {

    /**
     * Reads false until setStatus is called.
     */
    private boolean status;
    private EntityTableEntity entityTable;

    public void setStatus(boolean status) {
        this.status = status;
    }

    public void setEntityTable(EntityTableEntity entityTable) {
        this.entityTable = entityTable;
    }

    public boolean isStatus() {
        return status;
    }

    public EntityTableEntity getEntityTable() {
        return entityTable;
    }

    /**
     * The question itself, holding both its content and the user-side flags that change while it
     * is being answered.
     */
    public static class EntityTableEntity {

        private String topicNumber;
        /**
         * The getter isSend() matches the field name, while the setter is setIsSend.
         */
        private boolean isSend;
        /**
         * A path string kept as given; nothing here checks that the file exists.
         */
        private String imgPath;
        /**
         * Selection state sits in three places (question, type record, choice), and nothing here
         * keeps them consistent, so code that toggles one must update the others itself.
         */
        private boolean isSeleted;
        private String topicText;
        private String topicTypeId;
        private TopicTypeNameEntity topicTypeName;
        private List<SelectionsEntity> selections;

        public boolean isSend() {
            return isSend;
        }

        public void setIsSend(boolean isSend) {
            this.isSend = isSend;
        }

        public String getImgPath() {
            return imgPath;
        }

        public void setImgPath(String imgPath) {
            this.imgPath = imgPath;
        }

        public boolean isSeleted() {
            return isSeleted;
        }

        public void setIsSeleted(boolean isSeleted) {
            this.isSeleted = isSeleted;
        }

        public void setTopicNumber(String topicNumber) {
            this.topicNumber = topicNumber;
        }

        public void setTopicText(String topicText) {
            this.topicText = topicText;
        }

        public void setTopicTypeId(String topicTypeId) {
            this.topicTypeId = topicTypeId;
        }

        public void setTopicTypeName(TopicTypeNameEntity topicTypeName) {
            this.topicTypeName = topicTypeName;
        }

        public void setSelections(List<SelectionsEntity> selections) {
            this.selections = selections;
        }

        public String getTopicNumber() {
            return topicNumber;
        }

        public String getTopicText() {
            return topicText;
        }

        public String getTopicTypeId() {
            return topicTypeId;
        }

        public TopicTypeNameEntity getTopicTypeName() {
            return topicTypeName;
        }

        public List<SelectionsEntity> getSelections() {
            return selections;
        }

        public static class TopicTypeNameEntity {

            private String testType;
            private String typeText;
            /**
             * The type record's own selection flag, separate from the question's and each
             * choice's.
             */
            private boolean isSeleted;

            public boolean isSeleted() {
                return isSeleted;
            }

            public void setIsSeleted(boolean isSeleted) {
                this.isSeleted = isSeleted;
            }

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

        public static class SelectionsEntity {

            private String selectionText;
            private String selectionBase64;
            /**
             * Per-choice flag; several choices can be marked at once, since nothing here clears
             * the others.
             */
            private boolean isSeleted;

            public boolean isSeleted() {
                return isSeleted;
            }

            public void setIsSeleted(boolean isSeleted) {
                this.isSeleted = isSeleted;
            }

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
