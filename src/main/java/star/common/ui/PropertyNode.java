/*
 * Leaf tree node that wraps one Node.Property of an owner node, copying its name, display name and
 * short description, and taking its help context from the owner and its expert flag from the
 * property. Its identity rests on the NodeTreePath built from this node and the given path
 * variants. Both equals and hashCode use only that path, so two nodes at the same path compare
 * equal and hash alike.
 */
package star.common.ui;

import java.beans.IntrospectionException;

import org.openide.nodes.Children;
import org.openide.nodes.Node;
import org.openide.util.HelpCtx;
import org.openide.util.lookup.InstanceContent;

import star.common.Table;
import star.common.TableProvider;
import star.coremodule.BaseBeanNode;

public class PropertyNode extends BaseBeanNode implements TableProvider {

    /**
     * Whether Property Nodes are displayed as a column as part of the prop table.
     * If false they will be stand alone properties.
     */
    public static boolean NODE_PROP_COLS = true;

    private Node.Property myProperty;

    private NodeTreePath myTreePath;

    public PropertyNode(Node owner, Node[] pathVariants,
                        Node.Property np) throws IntrospectionException {
        // Children.LEAF gives this node no child nodes.
        super(owner, Children.LEAF, new InstanceContent());

        setSynchronizeName(false);
        addToLookup(owner);

        myProperty = np;

        setName(myProperty.getName());
        setDisplayName(myProperty.getDisplayName());
        setShortDescription(myProperty.getShortDescription());
        myTreePath = NodeTreePath.create(this, pathVariants);

        setIconBaseWithExtension("star/coremodule/icons/blank.png");
    }

    public NodeTreePath getTreePath() {
        return myTreePath;
    }

    public int getVariantCount() {
        return myTreePath.getVariantCount();
    }

    public Node.Property getProperty() {
        return myProperty;
    }

    public boolean canRename() {
        return false;
    }

    public Table getTable() {
        return null;
    }

    public boolean equals(Object o) {
        if (this == o) return true;

        if (o == null || !(o instanceof PropertyNode)) return false;

        PropertyNode pon = (PropertyNode) o;
        // Only the tree paths are compared, not the wrapped property, which keeps equals
        // consistent with hashCode.
        boolean ret = myTreePath.equals(pon.myTreePath);

        return ret;
    }

    public int hashCode() {
        return myTreePath.hashCode();
    }

    public HelpCtx getHelpCtx() {
        return getOwner().getHelpCtx();
    }

    public Node getOwner() {
        return (Node) getBean();
    }

    public boolean isExpert() {
        return myProperty.isExpert();
    }
}
