// Stand-in for the tree list view library (treelistview.*) used by the practice trees; written
// from the app's callers. One node of the tree: built from a bean's annotated id, parent id and
// label, linked to its parent and children by TreeHelper.
package treelistview.bean;

import java.util.ArrayList;
import java.util.List;

public class Node {

    private int id;
    private int pId;
    private String name;
    private boolean isExpand;
    private Node parent;
    private List<Node> children = new ArrayList<Node>();

    public Node(int id, int pId, String name) {
        this.id = id;
        this.pId = pId;
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public int getpId() {
        return pId;
    }

    public String getName() {
        return name;
    }

    public boolean isExpand() {
        return isExpand;
    }

    public void setExpand(boolean isExpand) {
        this.isExpand = isExpand;
    }

    public Node getParent() {
        return parent;
    }

    public void setParent(Node parent) {
        this.parent = parent;
    }

    public List<Node> getChildren() {
        return children;
    }

    public boolean isRoot() {
        return parent == null;
    }

    public boolean isLeaf() {
        return children.isEmpty();
    }

    /** 0 for a root, one more for each parent above. */
    public int getLevel() {
        return parent == null ? 0 : parent.getLevel() + 1;
    }

    /** The expanded or collapsed icon of a node with children, -1 for a leaf. */
    public int getIcon() {
        if (isLeaf()) {
            return -1;
        }
        return isExpand ? com.telrolin.R.drawable.tree_ex : com.telrolin.R.drawable.tree_ec;
    }
}
