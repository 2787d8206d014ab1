// Stand-in for the tree list view library (treelistview.*) used by the practice trees; written
// from the app's callers. Turns annotated beans into linked nodes in tree order and picks the
// visible ones.
package treelistview.utils;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import treelistview.bean.Node;
import treelistview.bean.TreeNodeId;
import treelistview.bean.TreeNodeLabel;
import treelistview.bean.TreeNodePid;

public class TreeHelper {

    /**
     * Nodes of the beans in tree order: each root (a node whose parent id matches no node), then
     * its children depth-first, siblings in the order of the beans. Nodes above
     * defaultExpandLevel start expanded.
     */
    public static <T> List<Node> getSortedNodes(List<T> datas, int defaultExpandLevel)
            throws IllegalArgumentException, IllegalAccessException {
        List<Node> nodes = convertDatas2Nodes(datas);
        List<Node> result = new ArrayList<Node>();
        for (Node node : nodes) {
            if (node.isRoot()) {
                addNode(result, node, defaultExpandLevel);
            }
        }
        return result;
    }

    /** The nodes whose ancestors are all expanded, in the given order. */
    public static List<Node> filterVisibleNode(List<Node> nodes) {
        List<Node> result = new ArrayList<Node>();
        for (Node node : nodes) {
            if (isVisible(node)) {
                result.add(node);
            }
        }
        return result;
    }

    private static boolean isVisible(Node node) {
        Node parent = node.getParent();
        while (parent != null) {
            if (!parent.isExpand()) {
                return false;
            }
            parent = parent.getParent();
        }
        return true;
    }

    private static void addNode(List<Node> result, Node node, int defaultExpandLevel) {
        node.setExpand(node.getLevel() < defaultExpandLevel);
        result.add(node);
        for (Node child : node.getChildren()) {
            addNode(result, child, defaultExpandLevel);
        }
    }

    private static <T> List<Node> convertDatas2Nodes(List<T> datas)
            throws IllegalArgumentException, IllegalAccessException {
        List<Node> nodes = new ArrayList<Node>();
        for (T t : datas) {
            int id = 0;
            int pId = 0;
            String label = null;
            for (Field f : t.getClass().getDeclaredFields()) {
                if (f.getAnnotation(TreeNodeId.class) != null) {
                    f.setAccessible(true);
                    id = f.getInt(t);
                } else if (f.getAnnotation(TreeNodePid.class) != null) {
                    f.setAccessible(true);
                    pId = f.getInt(t);
                } else if (f.getAnnotation(TreeNodeLabel.class) != null) {
                    f.setAccessible(true);
                    label = (String) f.get(t);
                }
            }
            nodes.add(new Node(id, pId, label));
        }
        for (Node child : nodes) {
            for (Node parent : nodes) {
                if (parent != child && child.getpId() == parent.getId()) {
                    child.setParent(parent);
                    parent.getChildren().add(child);
                    break;
                }
            }
        }
        return nodes;
    }
}
