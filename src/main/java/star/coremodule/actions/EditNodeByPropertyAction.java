/*
 * Edits the properties of several selected StarBeanNodes together in one Node x Property grid.
 * setEnabled allows this only when every selected node has the same concrete class and the
 * selection holds at least one visible property. performAction passes all selected nodes to an
 * EditNodeByPropertyPanel shown in a non-modal dialog.
 */
package star.coremodule.actions;

import java.awt.Component;
import java.util.Collection;
import java.util.Iterator;

import org.openide.DialogDescriptor;
import org.openide.DialogDisplayer;
import org.openide.nodes.Node;

import star.coremodule.EditNodeByPropertyPanel;
import star.coremodule.StarBeanNode;
import star.locale.Localizer;
import star.locale.annotation.StarAction;
import star.locale.annotation.StarField;

@StarAction(display="Edit Node x Property...",
		hint="Edit properties in Node x Property grid"
)
public class EditNodeByPropertyAction extends ActiveSimulationAction
{
	public void setEnabled(boolean v)
	{
		if (! v)
		{
			super.setEnabled(v);
		}
		else
		{
			Collection<StarBeanNode> nodes = lookupObjects(StarBeanNode.class);
			boolean doEditGrid = nodes.size() > 0;
			int totalVisibleProperties = 0;
			
			// Are these all the same type of node?
			if (nodes.size() > 0)
			{
				Iterator<StarBeanNode> sbns = nodes.iterator();
				Class<?> prevClass = null; 
				// The loop stops at the first class mismatch, and hidden properties are not
				// counted. For example, two nodes of one class with 3 visible properties each give
				// a count of 6 and enable the action.
				while (doEditGrid && (sbns.hasNext()))
				{
					StarBeanNode sbn = sbns.next();
					// Each node is compared only with the previous one, which is enough because
					// matching neighbours make the whole chain one class.
					doEditGrid &= prevClass == null || sbn.getClass().equals(prevClass);
					prevClass = sbn.getClass();
					
			     	Node.PropertySet[] pss = sbn.getPropertySets();
			     	for (Node.PropertySet ps : pss)
			     	{
			     		Node.Property[] props = ps.getProperties();
			     		if (props != null)
			     		{
			     			for (Node.Property p : props)
			     			{
			     				if (! p.isHidden())
			     					totalVisibleProperties++;
			     			}
			     		}
			     	}			
				}
			}
			
			super.setEnabled(doEditGrid && (totalVisibleProperties > 0));
		}
	}
	
	@StarField("Customizer Dialog - Edit Node x Property")
	private final static String EDIT_GRID = Localizer.getField("EDIT_GRID");
	
	public void performAction()
    {
		Collection<StarBeanNode> objs = lookupObjects(StarBeanNode.class);
		StarBeanNode[] selectedNodes = new StarBeanNode[objs.size()];

		Component c = new EditNodeByPropertyPanel(objs.toArray(selectedNodes));

        if (c != null)
        {
            // Non-modal; the customizer listener of the first selected node serves the dialog for
            // the whole group. The array was sized to the collection, so toArray fills it.
            DialogDescriptor dd = new DialogDescriptor(c, EDIT_GRID, false, selectedNodes[0].getCustomizerListener());
            DialogDisplayer.getDefault().notify(dd);
        }
 	}
}
