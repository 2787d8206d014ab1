/*
 * Holds a subject list: a status flag and entries with an id, a name and an image code. Accessors
 * pass values through unchanged.
 */
package com.zendalor.entity;

import java.util.List;

public class SubjectEntity {


    /**
     * status : true
     * dataList : [{"id":1,"name":"水电费"},{"id":2,"name":"分"},{"id":3,"name":"方式"}]
     */

    private boolean status;
    private List<DataListEntity> dataList;

    public void setStatus(boolean status) {
        this.status = status;
    }

    public void setDataList(List<DataListEntity> dataList) {
        this.dataList = dataList;
    }

    public boolean getStatus() {
        return status;
    }

    public List<DataListEntity> getDataList() {
        return dataList;
    }

    public static class DataListEntity {
        /**
         * id : 1
         * name : 水电费
         */

        private String id;
        private String name;
        /**
         * imgCode is not in the sample response above, so it stays null unless set.
         */
        private String imgCode;

        public void setId(String id) {
            this.id = id;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getImgCode() {
            return imgCode;
        }

        public void setImgCode(String imgCode) {
            this.imgCode = imgCode;
        }
    }
}
