/*
 * Keeps a JTable from ending a cell edit while a popup opened from a text field inside that table
 * is shown. On opening, the listener saves the table's "terminateEditOnFocusLost" client property
 * and turns it off if it was TRUE. On closing, it restores the saved value.
 */
package star.coremodule.ui.outlineeditor;

import java.awt.Container;

import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

public class OutlineFixPopupListenerImpl implements PopupMenuListener
{
    protected JTextField tfOwner;

    private Boolean terminateEdit;

    public OutlineFixPopupListenerImpl(JTextField tfOwner)
    {
        this.tfOwner = tfOwner;
    }

    private JTable getTableParent()
    {
        // Walks up the owner's containers to the nearest JTable; the result is null when the field
        // is not inside a table.
        Container parent = tfOwner.getParent();
        while (parent != null && !(parent instanceof JTable))
        {
            parent = parent.getParent();
        }

        return (JTable) parent;
    }

    @Override
    public void popupMenuWillBecomeVisible(PopupMenuEvent e)
    {
        JTable table = getTableParent();

        if (table != null)
        {
            // The value is stored across calls because the closing callback needs it; it can be
            // null if the table never set it.
            terminateEdit = (Boolean) table.getClientProperty("terminateEditOnFocusLost");

            if (terminateEdit != null && terminateEdit == Boolean.TRUE && table != null)
            {
                table.putClientProperty("terminateEditOnFocusLost", Boolean.FALSE);
            }
        }
    }

    @Override
    public void popupMenuWillBecomeInvisible(PopupMenuEvent e)
    {
        JTable table = getTableParent();

        if (table != null)
        {
            // The saved value is put back even when it is null or was already FALSE.
            table.putClientProperty("terminateEditOnFocusLost", terminateEdit);
        }
    }

    @Override
    public void popupMenuCanceled(PopupMenuEvent e)
    {
    }

}
