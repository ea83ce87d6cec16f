/*
 * Tree node for an Interface: the preferred action opens the simulation customizer, and the
 * context menu merges highlight and customize with clipboard, delete and rename. Presenting
 * properties opens the customizer of the child node for the interface's conditions. Destroying
 * deletes through the simulation's interface manager. A clipboard copy keeps the inherited
 * transfer data and adds the interface itself under its own flavor.
 */
package star.common.ui;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.beans.IntrospectionException;
import java.io.IOException;

import javax.swing.Action;

import org.openide.actions.CopyAction;
import org.openide.actions.DeleteAction;
import org.openide.actions.PasteAction;
import org.openide.util.actions.SystemAction;
import org.openide.util.datatransfer.ExTransferable;

import star.common.IndirectRegionInterface;
import star.common.Interface;
import star.coremodule.actions.HighlightPartCurrentSceneAction;
import star.coremodule.actions.RenameObjectAction;
import star.coremodule.actions.SimulationCustomizeAction;

public class InterfaceNode extends PartGroupableModelPartNode
{
    /**
     * Holds the same object given to the superclass, typed as Interface so callers need no cast.
     */
    protected Interface _interface;

    public InterfaceNode(final Interface anInterface)
            throws IntrospectionException
    {
        super(anInterface);
        _interface = anInterface;
    }

    public Interface getInterface()
    {
        return _interface;
    }

    @Override
    public Action getPreferredAction()
    {
        return SystemAction.get(SimulationCustomizeAction.class);
    }

    @Override
    protected SystemAction[] createActions()
    {
        boolean oversetInterface = _interface instanceof IndirectRegionInterface;
        SystemAction[] leading = {SystemAction.get(HighlightPartCurrentSceneAction.class),
                                  SystemAction.get(SimulationCustomizeAction.class), null};
        SystemAction[] trailing = {null,
                                   SystemAction.get(CopyAction.class),
                                   SystemAction.get(PasteAction.class),
                                   SystemAction.get(DeleteAction.class),
                                   SystemAction.get(RenameObjectAction.class)};

        int len = leading.length + trailing.length;
        SystemAction[] result = new SystemAction[len];
        // Insert the trailing actions at the first separator of the leading actions
        int iNull;
        // The empty loop leaves iNull at the first separator in leading, or at leading.length if
        // there is none; here leading[2] is null, so iNull is 2.
        for (iNull = 0; iNull < leading.length && leading[iNull] != null; iNull++)
        {
        }
        System.arraycopy(leading, 0, result, 0, iNull);
        System.arraycopy(trailing, 0, result, iNull, trailing.length);
        if (iNull < leading.length)
        {
            // With len 8 and iNull 2, leading's separator lands at index 8 - 3 + 2 = 7, giving
            // highlight, customize, separator, copy, paste, delete, rename, separator.
            System.arraycopy(leading, iNull, result, len - leading.length + iNull, leading.length - iNull);
        }
        return result;
    }

    @Override
    public void presentProperties()
    {
        // Relies on the child nodes containing a node for the conditions object of this interface.
        this.getChildrenNodes().getNode(_interface.getConditions()).displayCustomizer();
    }

    @Override
    public boolean canDestroy()
    {
        return true;
    }

    @Override
    public void destroy() throws IOException
    {
        getSimulation().getInterfaceManager().deleteInterface(_interface);
    }

    public static final DataFlavor INTERFACE_FLAVOR = new DataFlavor(Interface.class, "Interface");

    @Override
    public Transferable clipboardCopy() throws IOException
    {
        // Wrapping the inherited transferable keeps its flavors, and the put adds INTERFACE_FLAVOR
        // alongside them.
        ExTransferable t = ExTransferable.create(super.clipboardCopy());
        t.put(new ExTransferable.Single(INTERFACE_FLAVOR)
        {
            @Override
            protected Object getData()
            {
                // Returns the interface held by this node when the data is requested, not at copy
                // time.
                return _interface;
            }
        });
        return t;
    }
}
