/*
 * Tree node for one 3D axis. It puts the axis itself on the clipboard under
 * CARTESIAN_3D_AXIS_FLAVOR, which Cartesian3DAxisManagerNode reads to offer its paste. Copy and
 * delete are allowed; rename is not.
 */
package star.common.ui;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.beans.IntrospectionException;
import java.io.IOException;

import org.openide.util.datatransfer.ExTransferable;

import star.common.Cartesian3DAxis;

public class Cartesian3DAxisNode extends
                                 AxisNode<Cartesian3DAxis>
{
    public Cartesian3DAxisNode(Cartesian3DAxis obj)
            throws IntrospectionException
    {
        super(obj);
    }

    public static final DataFlavor CARTESIAN_3D_AXIS_FLAVOR =
        new DataFlavor(
                star.common.Cartesian3DAxis.class,
                "Cartesian3DAxis");

    protected DataFlavor getDataFlavor()
    {
        return CARTESIAN_3D_AXIS_FLAVOR;
    }

    @Override
    public boolean canCopy()
    {
        return true;
    }

    @Override
    public boolean canRename()
    {
        return false;
    }

    @Override
    public boolean canDestroy()
    {
        return true;
    }

    @Override
    public Transferable clipboardCut() throws
                                       IOException
    {
        // Keeps the base cut flavors and adds the axis under this node's flavor, so a cut axis can
        // be pasted too.
        ExTransferable et = ExTransferable.create(super.clipboardCut());
        et.put(new ExTransferable.Single(getDataFlavor())
        {
            @Override
            protected Object getData()
            {
                return Cartesian3DAxisNode.this.getAxis();
            }
        });
        return et;
    }

    @Override
    public Transferable clipboardCopy() throws
                                        IOException
    {
        // As with cut, the axis joins the default flavors and is read only when a receiver calls
        // getData.
        Transferable deflt = super.clipboardCopy();
        ExTransferable et = ExTransferable.create(deflt);
        et.put(new ExTransferable.Single(getDataFlavor())
        {
            @Override
            protected Object getData()
            {
                return Cartesian3DAxisNode.this.getAxis();
            }
        });
        return et;
    }
}
