/*
 * Collects a region, an id type and a list of cell ids, and applies them to a cell set when the
 * base dialog's OK handling calls applySpecific. The panel is built once, on the first getContent
 * call, and read back in applySpecific. applySpecific picks one of five cell-set operations from
 * the boolean mode kept by the base dialog.
 */
package star.common.ui;

import java.awt.Component;
import java.util.Collection;
import java.util.Vector;

import javax.swing.JPanel;

import star.base.neo.NeoGui;
import star.common.CellSet;
import star.common.CellSetManager;
import star.common.Region;
import star.common.Simulation;
import star.coremodule.SimulationProcessObject;
import star.locale.annotation.StarDialog;

/**
 * A dialog for creating a cell set from a list of cell ids.
 */
@StarDialog(title="Cell List")
public class CellSetCellListDialog extends CellSetDialogBase
{

    public CellSetCellListDialog(CellSetManager csm)
    {
        super(csm);
    }

    public CellSetCellListDialog(CellSet cellSet, int booleanMode)
    {
        super(cellSet, booleanMode);
    }

    @Override
    protected Component getContent(SimulationProcessObject simDataObj)
    {
        // The panel is built lazily and cached, so later calls return the same instance and keep
        // whatever the user typed.
        if (_panel == null)
            _panel = new Panel(simDataObj.getSimulation());
        return _panel;
    }

    @Override
    protected void applySpecific()
    {
        // Relies on getContent having run first, because _panel stays null until then.
        Region region = _panel.getCellListPanel().getRegion();
        Vector cells = _panel.getCellListPanel().getCells();
        String idType = _panel.getCellListPanel().getIdType();
        // Modes 0 to 3 change the existing cell set (subset, add, remove, replace), mode 4 (the
        // default from the manager constructor) makes a new set, and any other value changes
        // nothing.
        if (_booleanMode == 0)
            _cellSet.subsetCellList(region, cells, idType);
        else if (_booleanMode == 1)
            _cellSet.addCellList(region, cells, idType);
        else if (_booleanMode == 2)
            _cellSet.removeCellList(region, cells, idType);
        else if (_booleanMode == 3)
            _cellSet.replaceCellList(region, cells, idType);
        else if (_booleanMode == 4)
        {
            // Replaces _cellSet so that onOk in the base class attaches this new set to the chosen
            // displayer.
            _cellSet = _cellSetManager.createEmptyCellSet();
            _cellSet.addCellList(region, cells, idType);
        }
    }

    private Panel _panel = null;

    private class Panel extends JPanel
    {

        public Panel(Simulation sim)
        {
            // Stacks the cell list panel above the displayer chooser; the chooser is null, and so
            // left out, when the dialog was opened on an existing cell set or no matching scene
            // was selected.
            NeoGui.setVerticalLayout(this, 12);
            // cell list panel
            Collection regions = sim.getRegionManager().getObjects();
            _cellListPanel = new CellSetCellListPanel(regions);
            add(_cellListPanel);
            // displayer panel
            if (getSelectDisplayerPanel() != null)
                add(getSelectDisplayerPanel());
        }

        public CellSetCellListPanel getCellListPanel()
        {
            return _cellListPanel;
        }

        private CellSetCellListPanel _cellListPanel = null;
    }


}
