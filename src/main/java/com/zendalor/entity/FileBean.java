/*
 * Holds three values set once in the constructor. With no getters or setters, only reflection
 * through the three annotations reads them.
 */
package com.zendalor.entity;

import treelistview.bean.TreeNodeId;
import treelistview.bean.TreeNodeLabel;
import treelistview.bean.TreeNodePid;

/**
 * One row of a chapter or knowledge-point tree. The tree adapter reads the annotated fields by
 * reflection: a bean whose pId matches no other bean's id is a root.
 */
public class FileBean {

    @TreeNodeId
    private int id;
    @TreeNodePid
    private int pId;
    @TreeNodeLabel
    private String label;

    public FileBean(int id, int pId, String label) {
        this.id = id;
        this.pId = pId;
        this.label = label;
    }
}
