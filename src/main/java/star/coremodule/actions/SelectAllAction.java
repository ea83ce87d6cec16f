/*
 * Opens a non-modal "Select All" dialog built around the selected node. The action is enabled only
 * when exactly one StarBeanNode is selected, its object is not a Node.Property, and it has at
 * least one visible property. setEnabled ignores the value passed in and recomputes this from the
 * lookup. performAction then takes the first node found and shows a SelectAllNodesPanel wired to
 * the node's customizer listener.
 */
package star.coremodule.actions;

import java.awt.Component;
import java.util.Collection;
import java.util.Iterator;

import org.openide.DialogDescriptor;
import org.openide.DialogDisplayer;
import org.openide.nodes.Node;

import star.coremodule.SelectAllNodesPanel;
import star.coremodule.StarBeanNode;
import star.locale.Localizer;
import star.locale.annotation.StarAction;
import star.locale.annotation.StarField;

@StarAction(display = "Select All...", hint = "Select all nodes like this node")
public class SelectAllAction extends ActiveSimulationAction
{

    @Override
    public void setEnabled(boolean v)
    {
        boolean doSelAll = true;

        Collection<StarBeanNode> objs = lookupObjects(StarBeanNode.class);
        Iterator<StarBeanNode> sbnIt = objs.iterator();

        StarBeanNode sbn = sbnIt.hasNext() ? sbnIt.next() : null;

        // Only the first node is inspected; for example, a node whose object is a Node.Property
        // disables the action before any property is counted.
        doSelAll &= sbn != null && !(sbn.getObject() instanceof Node.Property);
        
        int totalVisibleProperties = 0;
        if ( doSelAll )
        {
            Node.PropertySet[] pss = sbn.getPropertySets();
            
            // Counts non-hidden properties across all property sets, skipping sets whose
            // getProperties returns null.
            for( Node.PropertySet ps : pss )
            {
                Node.Property[] props = ps.getProperties();
                if ( props != null )
                {
                    for ( Node.Property p : props )
                    {
                        if ( !p.isHidden() )
                            totalVisibleProperties++;
                    }
                }
            }
        }
        
        // For example, two selected nodes give a size of 2 and disable the action even when the
        // first has visible properties.
        super.setEnabled(objs.size() == 1 && doSelAll && totalVisibleProperties > 0);
    }
    
    @StarField("Customizer Dialog - Select All")
    private static final String SELECT_ALL = Localizer.getField("SELECT_ALL");

    @Override
    public void performAction()
    {
        Collection objs = lookupObjects(StarBeanNode.class);

        // Assumes the lookup holds at least one node, as the enabled check requires exactly one.
        StarBeanNode activeNode = (StarBeanNode)objs.iterator().next();
        
        Component c = new SelectAllNodesPanel(activeNode);
        
        if ( c != null )
        {
            // The false argument makes the dialog non-modal.
            DialogDescriptor dd = new DialogDescriptor(
                    c, SELECT_ALL, false, activeNode.getCustomizerListener());
            
            DialogDisplayer.getDefault().notify(dd);
        }
    }
}
