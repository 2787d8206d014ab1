/*
 * Maps a chapter tree whose depth is fixed by its types: a top list of ChapterTreeEntity, each
 * holding ChildListEntity1 nodes, each holding ChildListEntity2 leaves. Every level repeats id,
 * pId and name. In the sample a child's pId equals its parent's id, as 11 under 1 and 111 under
 * 11. status is a primitive, so an answer without it reads as false.
 */
package com.zendalor.entity;

import java.util.List;

/**
 * Chapter tree of one lesson, at most three levels. id and pId are numbers; a top chapter's pId
 * matches no id (0). A null chapterTree means the lesson has no chapters.
 */
public class ChapterEntity {

    /**
     * status : true
     * chapterTree : [{"id":1,"pId":0,"name":"第一章","childList":[{"id":11,"pId":1,"name":"第一节","childList":[{"id":111,"pId":11,"name":"一"}]}]}]
     */

    private boolean status;
    private List<ChapterTreeEntity> chapterTree;

    public boolean isStatus() {
        return status;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }

    public List<ChapterTreeEntity> getChapterTree() {
        return chapterTree;
    }

    public void setChapterTree(List<ChapterTreeEntity> chapterTree) {
        this.chapterTree = chapterTree;
    }

    /**
     * Top level of the tree. Its childList stays null when the JSON gives a chapter no sections.
     */
    public static class ChapterTreeEntity {
        /**
         * Ids are int, so a missing id reads as 0, the same value the sample uses for a top
         * chapter's pId.
         */
        private int id;
        private int pId;
        private String name;
        private List<ChildListEntity1> childList;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public int getPId() {
            return pId;
        }

        public void setPId(int pId) {
            this.pId = pId;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public List<ChildListEntity1> getChildList() {
            return childList;
        }

        public void setChildList(List<ChildListEntity1> childList) {
            this.childList = childList;
        }

        /**
         * Second level, with the same three fields as the top plus its own childList.
         */
        public static class ChildListEntity1 {
            private int id;
            private int pId;
            private String name;
            private List<ChildListEntity2> childList;

            public int getId() {
                return id;
            }

            public void setId(int id) {
                this.id = id;
            }

            public int getPId() {
                return pId;
            }

            public void setPId(int pId) {
                this.pId = pId;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public List<ChildListEntity2> getChildList() {
                return childList;
            }

            public void setChildList(List<ChildListEntity2> childList) {
                this.childList = childList;
            }

            /**
             * Third and last level. It has no childList field, so a deeper level in the JSON has
             * nowhere to go.
             */
            public static class ChildListEntity2 {
                private int id;
                private int pId;
                private String name;

                public int getId() {
                    return id;
                }

                public void setId(int id) {
                    this.id = id;
                }

                public int getPId() {
                    return pId;
                }

                public void setPId(int pId) {
                    this.pId = pId;
                }

                public String getName() {
                    return name;
                }

                public void setName(String name) {
                    this.name = name;
                }
            }
        }
    }
}
