/*
 * Tree node for a data set function. It holds the function and offers an edit, clipboard, delete
 * and rename menu. Deleting removes the function through the simulation's data set function
 * manager. Clipboard copies carry the function under DATASETFUNCTION_FLAVOR, and pastes onto the
 * node are limited to objects on the same server.
 */
package star.base.report.ui;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.beans.IntrospectionException;
import java.io.IOException;

import org.openide.actions.CopyAction;
import org.openide.actions.DeleteAction;
import org.openide.actions.PasteAction;
import org.openide.util.actions.SystemAction;
import org.openide.util.datatransfer.ExTransferable;

import star.base.neo.ClientServerObject;
import star.base.neo.ui.NamedObjectNode;
import star.base.report.DataSetFunction;
import star.coremodule.actions.RenameObjectAction;

/**
 * The classes which inherit from this class have a node in the object tree.
 */
public class DataSetFunctionNode extends NamedObjectNode
{
    /**
     * The function is passed as both arguments to NamedObjectNode and kept for getDataSetFunction,
     * which subclasses use instead of the field.
     */
    public DataSetFunctionNode(DataSetFunction dataSetFunction) throws IntrospectionException
    {
        super(dataSetFunction, dataSetFunction);

        _dataSetFunction = dataSetFunction;
    }

    public DataSetFunction getDataSetFunction()
    {
        return _dataSetFunction;
    }

    /**
     * The first entry comes from getEditAction in the superclass; the null is a separator.
     */
    protected SystemAction[] createActions()
    {
        SystemAction actions[] = new SystemAction[]
        {
            getEditAction(),
            null,
            SystemAction.get(CopyAction.class),
            SystemAction.get(PasteAction.class),
            SystemAction.get(DeleteAction.class),
            SystemAction.get(RenameObjectAction.class)
        };

        return actions;
    }

    /**
     * Deletion is always allowed here; destroy carries it out.
     */
    public boolean canDestroy()
    {
        return true;
    }

    /**
     * The function is removed through the simulation's manager rather than by the node itself.
     */
    public void destroy() throws IOException
    {
        getSimulation().getDataSetFunctionManager().remove(getDataSetFunction());
    }

    DataSetFunction _dataSetFunction;

    // --- Cut Copy Paste support
    public static final DataFlavor DATASETFUNCTION_FLAVOR =
        new DataFlavor(DataSetFunction.class, "DataSetFunction");

    /**
     * Paste is allowed only when the other object's server is the same instance as this node's,
     * and the superclass also allows it.
     */
    protected boolean canPaste(ClientServerObject other)
    {
        return (getClientServerObject().getServer() == other.getServer() &&
                super.canPaste(other));
    }

    /**
     * Wraps the superclass's transferable so its flavors remain, and adds the function, fetched
     * lazily through getDataSetFunction.
     */
    public Transferable clipboardCopy() throws IOException
    {
        final ExTransferable et = ExTransferable.create(super.clipboardCopy());
        et.put(new ExTransferable.Single(DATASETFUNCTION_FLAVOR)
        {
            protected Object getData()
            {
                return getDataSetFunction();
            }
        });
        return et;
    }
}
