/*
 * Tree node for the imported model manager. It opens expanded and offers customize and, after a
 * separator, creating a CAE model from a plane probe.
 */
package star.common.ui;

import java.beans.IntrospectionException;

import org.openide.util.actions.SystemAction;

import star.base.neo.ui.ClientServerObjectManagerNode;
import star.common.ImportedModelManager;
import star.coremodule.actions.CreateCaeModelFromPlaneProbeAction;
import star.coremodule.actions.SimulationCustomizeAction;

public class ImportedModelManagerNode extends ClientServerObjectManagerNode
{

    public ImportedModelManagerNode(ImportedModelManager aManager)
        throws IntrospectionException
    {
        super(aManager);
    }

    public ImportedModelManager getImportedModelManager()
    {
        // Casts the wrapped bean back to the manager type.
        return (ImportedModelManager)getBean();
    }

    @Override
    protected SystemAction[] createActions()
    {
        // The null entry is a menu separator.
        SystemAction actions[] =
            new SystemAction[] {
                SystemAction.get(SimulationCustomizeAction.class),
                null,
                SystemAction.get(CreateCaeModelFromPlaneProbeAction.class)
            };

        return actions;
    }

    @Override
    public boolean autoExpand()
    {
        return true;
    }
}
