package star.common.ui;

import java.awt.event.ActionEvent;
import java.io.IOException;

import org.openide.util.HelpCtx;
import org.openide.util.actions.SystemAction;
import org.openide.util.datatransfer.NewType;

import star.base.neo.ui.ClientServerObjectManagerNode;
import star.common.SeedPointAction;
import star.common.SeedPointManager;
import star.locale.Localizer;
import star.locale.annotation.StarField;
import star.vis.EdtUtils;

/**
 * This class handles the "New Seed Point" action from a sub menu. When the
 * action is performed, it runs the {@link SeedPointAction} for the
 * seed point manager of the node.
 */
public class SeedPointType extends NewType {
    /** New Seed Point */
    @StarField("Seed Point")
    private static final String SEED_POINT = Localizer.getField("SEED_POINT");

    /** node of the seed point manager */
    ClientServerObjectManagerNode _csomgrNode;

    /**
     * Constructor: saves off the manager node.
     */
    public SeedPointType(ClientServerObjectManagerNode mgr) {
        _csomgrNode = mgr;
    }

    /**
     * Our description.
     */
    public String getName() {
        return SEED_POINT;
    }

    /**
     * Help for this node.
     */
    public HelpCtx getHelpCtx() {
        return new HelpCtx(getClass());
    }

    /**
     * Runs the seed point action for the manager on the event thread.
     */
    public void create() throws IOException {
        // create returns before the action runs, because the work is queued to the event thread.
        EdtUtils.invokeLater(new Runnable() {

            @Override
            public void run() {
                // SystemAction.get returns a shared instance, so its manager is set again on every
                // run.
                SeedPointAction seedAction = SystemAction.get(SeedPointAction.class);
                // This cast fails if the node's manager is not a SeedPointManager.
                seedAction.setManager((SeedPointManager) _csomgrNode.getClientServerObjectManager());
                // The event source is this Runnable.
                seedAction.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, ""));
            }
        });
    }
}
