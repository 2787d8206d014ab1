// Stand-in for the tree list view library (treelistview.*) used by the practice trees; written
// from the app's callers. Marks the field of a tree bean that holds the node's id.
package treelistview.bean;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface TreeNodeId {
}
