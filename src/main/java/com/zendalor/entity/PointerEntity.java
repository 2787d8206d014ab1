/*
 * Holds a knowledge-point tree in three nested classes, one class per level, each with a numeric
 * id, the parent's id in pId, a name and, except at the last level, a list of children. To walk
 * the tree, start at pointTree and follow each childList downward. A childList that was never set
 * stays null, so test for null at each level before iterating.
 */
package com.zendalor.entity;

import java.util.List;

/**
 * Knowledge-point tree of one subject, at most three levels, shaped like ChapterEntity: numeric id
 * and pId, with a top point's pId matching no id (0).
 */
public class PointerEntity {

    /**
     * status : true
     * pointTree : [{"id":1,"pId":0,"name":"数与代数","childList":[{"id":11,"pId":1,"name":"整数","childList":[{"id":111,"pId":11,"name":"加法"}]}]}]
     */

    private boolean status;
    /**
     * Top points in the order they were set. This stays null unless setPointTree is called.
     */
    private List<PointTreeEntity1> pointTree;

    /**
     * Here status is a JSON boolean, unlike the text result field of the other answers.
     */
    public boolean isStatus() {
        return status;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }

    public List<PointTreeEntity1> getPointTree() {
        return pointTree;
    }

    public void setPointTree(List<PointTreeEntity1> pointTree) {
        this.pointTree = pointTree;
    }

    /**
     * First level. Its pId is 0 in the sample, and childList holds the second level or stays null.
     */
    public static class PointTreeEntity1 {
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
         * Second level. Its pId equals the id of the PointTreeEntity1 that holds it, as 11 sits
         * under 1 in the sample.
         */
        public static class ChildListEntity2 {
            private int id;
            private int pId;
            private String name;
            private List<ChildListEntity3> childList;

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

            public List<ChildListEntity3> getChildList() {
                return childList;
            }

            public void setChildList(List<ChildListEntity3> childList) {
                this.childList = childList;
            }

            /**
             * Third and last level. It has no childList field, so the tree these classes can hold
             * ends here.
             */
            public static class ChildListEntity3 {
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
