/*
 * Tree node for a manager of interpolating table columns that offers a single "new" action, and
 * only while the owning parameters allow new columns. The one creatable type carries a localized
 * label. Creating it asks the manager for a new column and then, later on the event thread,
 * selects the child node found for that column. The manager is passed as both arguments of the
 * base constructor and is kept for the actions and the creator.
 */
package star.base.profile.ui;

import java.beans.IntrospectionException;
import java.io.IOException;

import org.openide.util.HelpCtx;
import org.openide.util.actions.SystemAction;
import org.openide.util.datatransfer.NewType;

import star.base.neo.ui.ClientServerObjectNode;
import star.base.profile.InterpolatingTableColumn;
import star.base.profile.InterpolatingTableColumnManager;
import star.coremodule.actions.NewObjectAction;
import star.locale.Localizer;
import star.locale.annotation.StarField;
import star.vis.EdtUtils;

public class InterpolatingTableColumnManagerNode extends ClientServerObjectNode {

    protected InterpolatingTableColumnManager _manager;
    /**
     * Localized label shown as the name of the creatable type.
     */
    @StarField("Variable") private static final String VARIABLE = Localizer.getField("VARIABLE");

    public InterpolatingTableColumnManagerNode(InterpolatingTableColumnManager manager) throws IntrospectionException {
        super(manager, manager);
        _manager = manager;
    }

    public InterpolatingTableColumnManager getInterpolatingTableColumnManager() {
        return _manager;
    }

    @Override
    protected SystemAction[] createActions() {
        // When the parameters do not allow new columns, the empty array leaves the node with no
        // actions, so no create path is offered.
        if (_manager.getTableInterpolationParameters().canCreateNewInterpolatingColumns()) {
            return new SystemAction[]{SystemAction.get(NewObjectAction.class)};
        } else {
            return new SystemAction[0];
        }
    }

    /**
     * Return the types that can be created as new objects.
     * @return array of NewType objects. One for each type of object that can be created.
     */
    @Override
    public NewType[] getNewTypes() {
        return new NewType[]{new CreateInterpolatingTableColumn()};
    }

    private class CreateInterpolatingTableColumn extends NewType {

        @Override
        public String getName() {
            return VARIABLE;
        }

        @Override
        public HelpCtx getHelpCtx() {
            return new HelpCtx(CreateInterpolatingTableColumn.class);
        }

        @Override
        public void create() throws IOException {

            // The manager creates the column; this node only keeps the returned column so it can
            // find the matching child node afterwards.
            final InterpolatingTableColumn itc = _manager.createInterpolatingTableColumn();

            // Select the new node later on the event thread.
            EdtUtils.invokeLater(new Runnable() {

                @Override
                public void run() {
                    // The child node is looked up by the created column object itself, so this
                    // relies on the children being keyed by their columns.
                    getSimulationView().selectNode(getChildrenNodes().getNode(itc));
                }
            });
        }
    }
}
