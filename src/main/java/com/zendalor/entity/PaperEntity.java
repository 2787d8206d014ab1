/*
 * Models a paper question with number, content, image and url labels, a type code, a selected flag
 * and a list of answer options, and builds sample data for it. getMockData fills nineteen
 * questions and calls getPaperItem to make each option list, whose size depends on the question's
 * type. PaperItemEntity is an inner class, so every option carries a hidden link to a PaperEntity.
 * Both classes are Serializable, so serializing an option also writes that outer object.
 */
package com.zendalor.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PaperEntity implements  Serializable{

    private String numLabel;
    private String contentLabel;
    private String imageLabel;
    private String paperUrl;
    private boolean isSelected;//是否选择
    /**
     * Set and read only through its accessors; getMockData leaves it at 0.
     */
    private int itemNum;
    public boolean isSelected() {
        return isSelected;
    }

    public void setIsSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }
    public int getItemNum() {
        return itemNum;
    }

    public void setItemNum(int itemNum) {
        this.itemNum = itemNum;
    }

    /**
     * getPaperItem also copies this code onto each option, so an option knows its question's kind
     * without a reference back to the parent.
     */
    private int type;

    private List<PaperItemEntity> itemList;

    public String getContentLabel() {
        return contentLabel;
    }

    public void setContentLabel(String contentLabel) {
        this.contentLabel = contentLabel;
    }

    public String getImageLabel() {
        return imageLabel;
    }

    public void setImageLabel(String imageLabel) {
        this.imageLabel = imageLabel;
    }

    public List<PaperItemEntity> getItemList() {
        return itemList;
    }

    public void setItemList(List<PaperItemEntity> itemList) {
        this.itemList = itemList;
    }

    public String getNumLabel() {
        return numLabel;
    }

    public void setNumLabel(String numLabel) {
        this.numLabel = numLabel;
    }

    public String getPaperUrl() {
        return paperUrl;
    }

    public void setPaperUrl(String paperUrl) {
        this.paperUrl = paperUrl;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Builds 19 sample questions numbered 1 to 19. type is i % 4, so it stays within 0..3 and
     * indexes typeNames: 0 is multiple choice, 1 single choice, 2 true/false and 3 subjective. For
     * example, i = 4 gives type 0, a multiple-choice question with nine options A to I.
     */
    public static List<PaperEntity> getMockData(){
        List<PaperEntity> paperEntities=new ArrayList<>();
        String[] typeNames={"多选","单选","判断","主观"};
        for (int i=1;i<20;i++) {
            PaperEntity pe = new PaperEntity();
            pe.setType(i%4);
            pe.setNumLabel(String.valueOf(i));
            pe.setContentLabel("第"+i+"题，这是一个"+typeNames[pe.getType()]+"题");
            // Image and paper url are set to empty strings rather than left null.
            pe.setImageLabel("");
            pe.setPaperUrl("");

            // The switch covers every value i % 4 can produce, so every question gets an option
            // list. Types 2 and 3 both get two options, A and B.
            switch (pe.getType()){
                case 0:
                    pe.setItemList(getPaperItem(pe.getType(),9));
                    break;
                case 1:
                    pe.setItemList(getPaperItem(pe.getType(),4));
                    break;
                case 2:
                    pe.setItemList(getPaperItem(pe.getType(),2));
                    break;
                case 3:
                    pe.setItemList(getPaperItem(pe.getType(),2));
                    break;
            }

            paperEntities.add(pe);
        }
        return paperEntities;
    }

    /**
     * count must be between 0 and 9. A larger count runs past itemLabels and throws
     * ArrayIndexOutOfBoundsException, and zero returns an empty list.
     */
    public static List<PaperEntity.PaperItemEntity> getPaperItem(int type,int count){
        List<PaperEntity.PaperItemEntity> itemList=new ArrayList<>();
        String[] itemLabels={"A","B","C","D","E","F","G","H","I"};
        for(int i=0;i<count;i++){
            // A fresh PaperEntity is created only to serve as the enclosing instance that the
            // inner PaperItemEntity constructor needs; it is not used otherwise.
            PaperEntity.PaperItemEntity pie = (new PaperEntity()).new PaperItemEntity();
            pie.setType(type);
            pie.setItemLabel(itemLabels[i]);
            itemList.add(pie);
        }
        return itemList;
    }

    /**
     * Not static, so it can only be created through a PaperEntity instance, as getPaperItem does.
     */
    public class PaperItemEntity implements Serializable{
        private String itemLabel;
        private int type;
        /**
         * Accessed through isSeleted and setIsSeleted. It starts false, so a freshly built option
         * list has nothing chosen.
         */
        private boolean isSeleted;

        public boolean isSeleted() {
            return isSeleted;
        }

        public void setIsSeleted(boolean isSeleted) {
            this.isSeleted = isSeleted;
        }

        public String getItemLabel() {
            return itemLabel;
        }

        public void setItemLabel(String itemLabel) {
            this.itemLabel = itemLabel;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }
    }
}
