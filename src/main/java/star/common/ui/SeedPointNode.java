/*
 * Tree node for a seed point: NamedObjectNode supplies naming from the named object, while
 * deletion, editor state and in-scene editing all go to the SeedPoint. The one-argument
 * constructor uses the seed point both as the named object and as that target.
 */
package star.common.ui;

import java.beans.IntrospectionException;
import java.io.IOException;
import java.util.ArrayList;

import org.openide.actions.DeleteAction;
import org.openide.util.actions.SystemAction;

import star.base.neo.NamedObject;
import star.base.neo.ui.NamedObjectNode;
import star.common.SeedPoint;
import star.common.SeedPointEditAction;
import star.coremodule.actions.RenameObjectAction;
import star.coremodule.actions.SimulationCustomizeAction;
import star.vis.EdtUtils;
import star.vis.Scene;

/**
 * Node for a seed point.
 */
public class SeedPointNode extends NamedObjectNode {

    /**
     * Target of destroy, isShowingEditor and editSeedPoint; it may be a different object from the
     * named object passed to super.
     */
    private SeedPoint _seedPoint;

    public SeedPoint getSeedPoint() {
        return _seedPoint;
    }

    public SeedPointNode(NamedObject nobj, SeedPoint aSeedPoint) throws IntrospectionException {
        super(nobj);
        _seedPoint = aSeedPoint;
    }

    public SeedPointNode(SeedPoint aSeedPoint) throws IntrospectionException {
        this(aSeedPoint, aSeedPoint);
    }

    /**
     * Menu order is edit, customize, separator, the inherited actions, separator, then delete and
     * rename; the null entries become separators in the menu.
     */
    @Override
    protected SystemAction[] createActions() {
        ArrayList<SystemAction> acts = new ArrayList<SystemAction>();
        acts.add(SystemAction.get(SeedPointEditAction.class));
        acts.add(SystemAction.get(SimulationCustomizeAction.class));
        acts.add(null);
        SystemAction[] superActs = super.createActions();
        for (int i = 0; i < superActs.length; i++) {
            acts.add(superActs[i]);
        }
        acts.add(null);
        acts.add(SystemAction.get(DeleteAction.class));
        acts.add(SystemAction.get(RenameObjectAction.class));
        return acts.toArray(new SystemAction[acts.size()]);
    }

    @Override
    public boolean canDestroy() {
        return true;
    }

    @Override
    public void destroy() throws IOException {
        _seedPoint.destroy();
    }

    public boolean isShowingEditor() {
        return _seedPoint.isShowingEditor();
    }

    /**
     * The widget is shown through a Runnable passed to EdtUtils.invokeLater rather than by a
     * direct call to the seed point.
     */
    public void editSeedPoint(final Scene s) {
        showWidgetInScene(s);
    }

    private void showWidgetInScene(final Scene s) {
        EdtUtils.invokeLater(new Runnable() {

            @Override
            public void run() {
                _seedPoint.setShowWidgetInScene(true, s);

            }
        });
    }

}
