/*
 * Leaf node that stands for a single property of another node, so that property can appear as a
 * row of its own. The wrapped node and the property both go into the lookup, and the name, display
 * name and tooltip are copied from the property. The sheet holds only that property, help comes
 * from the wrapped node, and the node offers no actions.
 */
package star.coremodule.ui.outlineeditor;

import javax.swing.Action;

import org.openide.nodes.AbstractNode;
import org.openide.nodes.Children;
import org.openide.nodes.Node;
import org.openide.nodes.Sheet;
import org.openide.util.HelpCtx;
import org.openide.util.lookup.Lookups;

public class StarOutlinePropertyNode extends AbstractNode {
    
    private static final Action[] EMPTY_ACTIONS = new Action[0];
    
    private Node original;
    private Node.Property property;

    public StarOutlinePropertyNode(Node originalNode, Node.Property aProperty) {
        super(Children.LEAF,Lookups.fixed(originalNode,aProperty));
        // Both arguments are required; a null for either is rejected with
        // IllegalArgumentException.
        if(originalNode == null) {
            throw new IllegalArgumentException("Property parent node cannot be null");
        } else if(aProperty == null) {
            throw new IllegalArgumentException("Property cannot be null");
        }
        this.original = originalNode;
        this.property = aProperty;
        setName(property.getName());
        setDisplayName(property.getDisplayName());
        setShortDescription(property.getShortDescription());
        setIconBaseWithExtension("star/coremodule/icons/blank.png");
    }
    
    public Node getOriginalNode() {
        return original;
    }
    
    public Node.Property getProperty() {
        return property;
    }
    
    @Override
    public Action[] getActions(boolean context) {
        return EMPTY_ACTIONS;    
    }
    
    @Override
    protected Sheet createSheet() {
        // Reuses the properties set from the superclass sheet if there is one and creates it
        // otherwise, so the property lands in the standard properties set.
        Sheet s = super.createSheet();
        Sheet.Set ss = s.get(Sheet.PROPERTIES);
        if (ss == null) {
            ss = Sheet.createPropertiesSet();
            s.put(ss);
        }
        // ok, only initialized on demand
        ss.put(property);
        return s;
    }

    @Override
    public HelpCtx getHelpCtx() {
        return original.getHelpCtx();
    }
}
