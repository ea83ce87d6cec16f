/*
 * Holds the state the cell-set dialogs share: the manager, the target cell set and the boolean
 * mode. On OK it runs the subclass's applySpecific, then adds the resulting _cellSet to a
 * displayer if one was chosen. A displayer chooser exists only when the dialog is built from a
 * manager and the selected scene belongs to that manager's simulation.
 */
package star.common.ui;

import star.common.CellSet;
import star.common.CellSetManager;
import star.coremodule.ui.OkCancelDialog;
import star.locale.Localizer;
import star.locale.annotation.StarField;
import star.vis.Displayer;
import star.vis.Scene;
import star.vis.VisRegistry;
import star.vis.ui.SelectDisplayerPanel;

public abstract class CellSetDialogBase extends OkCancelDialog
{

    public CellSetDialogBase(CellSetManager csm)
    {
        // Must be set before getCurrentScene, which reads the manager to find the simulation.
        _cellSetManager = csm;
        _booleanMode = 4;
        Scene scene = getCurrentScene();
        if (scene != null) {
            _selectDisplayerPanel = new SelectDisplayerPanel(CELL_SET);
            _selectDisplayerPanel.update(scene.getDisplayerManager());
        }
    }

    /**
     * Works on an existing set and builds no displayer chooser, so onOk adds nothing to a
     * displayer.
     */
    public CellSetDialogBase(CellSet cellSet, int booleanMode)
    {
        _cellSet = cellSet;
        _cellSetManager = cellSet.getCellSetManager();
        _booleanMode = booleanMode;
    }

    protected abstract void applySpecific();

    protected SelectDisplayerPanel getSelectDisplayerPanel()
    {
        return _selectDisplayerPanel;
    }

    @Override
    protected void onOk()
    {
        applySpecific();
        // if a displayer is selected, add the new cell set to it
        if (_selectDisplayerPanel != null) {
            Displayer d = _selectDisplayerPanel.getSelectedDisplayer();
            if (d != null) d.addPart(_cellSet);
        }
    }

    private Scene getCurrentScene()
    {
        // Accepts the selected scene only if its simulation is the one that owns this manager;
        // otherwise returns null.
        Scene s = VisRegistry.getDefault().getSelectedScene();
        if (s != null && s.getSimulation() ==
                _cellSetManager.getFvRepresentation().getManager().getSimulation())
            return s;
        else
            return null;
    }

    protected CellSet _cellSet = null;
    protected CellSetManager _cellSetManager = null;
    protected int _booleanMode;

    private SelectDisplayerPanel _selectDisplayerPanel = null;

    @StarField("Cell Set")
    private static final String CELL_SET = Localizer.getField("CELL_SET");

}
