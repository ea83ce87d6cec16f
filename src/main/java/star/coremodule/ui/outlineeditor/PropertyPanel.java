/*
 * Shows the properties of a single node in a NetBeans property sheet. The panel provides its own
 * ExplorerManager, with the node as root, explored context and selected node, and the
 * PropertySheetView it holds shows the selection of that manager. The constructor passes on any
 * PropertyVetoException from setting the selection.
 */
package star.coremodule.ui.outlineeditor;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.beans.PropertyVetoException;

import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;

import org.openide.explorer.ExplorerManager;
import org.openide.explorer.propertysheet.PropertySheetView;
import org.openide.nodes.Node;

public class PropertyPanel extends JPanel implements ExplorerManager.Provider
{

    private ExplorerManager em = new ExplorerManager();
    private PropertySheetView _propertySheetView;

    public PropertyPanel(Node aNode) throws PropertyVetoException
    {
        em.setRootContext(aNode);
        em.setExploredContext(aNode);
        em.setSelectedNodes(new Node[]
        { aNode });

        setLayout(new BorderLayout());
        setBorder(new EmptyBorder(2, 0, 0, 0));

        _propertySheetView = new PropertySheetView();
        _propertySheetView.setBorder(new EtchedBorder());

        // A subclass can return false here to leave the view out of the panel; the view is still
        // created and returned by getPropertySheetView.
        if (addPropertySheetView())
        {
            add(_propertySheetView, BorderLayout.CENTER);
        }

        // A preferred size of 280 by 320 pixels gives the panel a fixed starting size, whatever
        // the sheet contains.
        setPreferredSize(new Dimension(280, 320));
    }

    @Override
    public ExplorerManager getExplorerManager()
    {
        return em;
    }

    public PropertySheetView getPropertySheetView()
    {
        return _propertySheetView;
    }

    public boolean addPropertySheetView()
    {
        return true;
    }

}
