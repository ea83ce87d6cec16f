package star.vis.ui;

import java.beans.IntrospectionException;

import org.openide.actions.CopyAction;
import org.openide.actions.DeleteAction;
import org.openide.actions.PasteAction;
import org.openide.util.actions.SystemAction;

import star.common.ui.PartNode;
import star.coremodule.actions.EditPartCurrentSceneAction;
import star.coremodule.actions.HighlightPartCurrentSceneAction;
import star.coremodule.actions.RenameObjectAction;
import star.coremodule.actions.SimulationCustomizeAction;
import star.vis.ResampledVolumePart;

/**
 * User Interface node representation for Star-ResampledVolumePart objects.
 *
 * Adds in some kind of basic operations for simulation parts.
 *
 */
public class ResampledVolumePartNode extends PartNode
{
    private ResampledVolumePart _part;

    /**
     * Constructor for the node of a resampled volume part.
     *
     * @param part The associated simulation part object.
     * @exception IntrospectionException
     */
    public ResampledVolumePartNode(final ResampledVolumePart part) throws IntrospectionException
    {
        super(part);
        _part = part;
    }

    /**
     * Method overrides of the super class to feed it the actions we want to show.
     *
     * @return Array of actions to show on right-clicking on object.
     */
    @Override
    protected SystemAction[] createActions()
    {
        // The fixed action list is used only when a part was given. A null part falls back to the
        // base class actions.
        if( _part != null )
        {
            // Array order is menu order. The null entry is a separator between the scene and
            // customize actions and the clipboard, delete and rename actions.
            SystemAction[] actions = new SystemAction[] {
                SystemAction.get(EditPartCurrentSceneAction.class),
                SystemAction.get(HighlightPartCurrentSceneAction.class),
                SystemAction.get( SimulationCustomizeAction.class ),
                null,
                SystemAction.get(CopyAction.class),
                SystemAction.get(PasteAction.class),
                SystemAction.get(DeleteAction.class),
                SystemAction.get( RenameObjectAction.class ) };
            return actions;

        }
        else
        {
            return super.createActions();
        }
    }
}
