/*
 * Shows a dialog where the user chooses which parts of a simulation's solution to clear, then
 * clears them. createPanel runs first: it checks the simulation for certain field functions,
 * solvers and a solution history manager, and records each result in a has-flag. The inner panel
 * then adds only the checkboxes whose flag is set, and wires listeners that keep the locked
 * History box consistent with Fields and with the adjoint and modal options. onApply reads the
 * visible boxes into a list of Solution.Clear values. It makes a full clearSolution call when
 * every shown option is checked and a selective one otherwise.
 */
package star.coremodule.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.UIManager;

import star.base.neo.NeoGui;
import star.common.AutoExport;
import star.common.Solution;
import star.common.SolutionExportFormat;
import star.common.SolutionHistoryManagerBase;
import star.coremodule.SimulationProcessObject;
import star.locale.Localizer;
import star.locale.annotation.StarDialog;
import star.locale.annotation.StarField;

/**
 * The has-flags below are filled in by createPanel before it builds ClearSolutionPanel, which
 * reads them both in its constructor and in onApply.
 */
@StarDialog(title = "Clear Solution")
public class ClearSolutionDialog extends OkCancelSimulationDialog
{
  /**
   * Every probe and every clear goes through the simulation this object returns.
   */
  private SimulationProcessObject _simDataObj = null;
  private boolean _hasMeshReset = false;
  private boolean _hasTrnReset = false;
  /**
   * These two start true but are overwritten in createPanel before anything reads them.
   */
  private boolean _hasLagrangianDem = true;
  private boolean _hasAdjointFlow = true;
  private boolean _hasRecordedSolutionHistory = false;
  private boolean _hasSavedCoord = false;
  private boolean _hasWallDistanceSolver = false;
  private boolean _hasBufferZoneDist = false;
  private boolean _hasAmrSolver = false;
  private boolean _hasRepeatingMeshes = false;
  private boolean _hasNormalModes = false;
  private boolean _hasAcousticModes = false;
  /**
   * Stays null when the simulation has no solution history manager; then
   * _hasRecordedSolutionHistory stays false and the manager is never used.
   */
  private SolutionHistoryManagerBase _solutionHistoryManager = null;

  public ClearSolutionDialog(SimulationProcessObject simDataObj)
  {
    _simDataObj = simDataObj;
  }

  @Override
  protected SimulationPanel createPanel()
  {
    // Field functions are looked up by name; a flag is true only when the function exists in this
    // simulation.
    _hasSavedCoord = _simDataObj.getSimulation().getFieldFunctionManager().hasFunction("SavedCoord");
    _hasBufferZoneDist = _simDataObj.getSimulation().getFieldFunctionManager().hasFunction("BufferZoneBoundaryDistance");
    // hasObjectOfClass is compared with null, so a non-null result counts as the solver being
    // present. Either of the two wall distance solver classes sets the flag.
    _hasWallDistanceSolver = (null != _simDataObj.getSimulation().getSolverManager().hasObjectOfClass("star.walldistance.WallDistanceSolver")) || (null != _simDataObj.getSimulation().getSolverManager().hasObjectOfClass("star.walldistance.PdeWallDistanceSolver"));
    _hasAmrSolver = (null != _simDataObj.getSimulation().getSolverManager().hasObjectOfClass("star.amr.AmrSolver"));
    _hasRepeatingMeshes = _simDataObj.getSimulation().getFieldFunctionManager().hasFunction("LastCompletedCycleId");
    // Any one of the four mesh-related conditions makes the Reset Mesh box appear. For example, an
    // AMR solver alone, with no SavedCoord, shows the box but leaves it unchecked (see the panel
    // constructor).
    if ((_hasSavedCoord) || (_hasWallDistanceSolver) || (_hasBufferZoneDist) || (_hasAmrSolver))
      _hasMeshReset = true;
    // The TRN decision lives in its own method, which reads the auto-export settings.
    sethasTrnReset();
    _hasLagrangianDem = (null != _simDataObj.getSimulation().getSolverManager().hasObjectOfClass("star.lagrangian.dem.DemMultiphaseSolver"));
    _hasAdjointFlow = (null != _simDataObj.getSimulation().getSolverManager().hasObjectOfClass("star.common.AdjointSolver"));
    _hasNormalModes = (null != _simDataObj.getSimulation().getSolverManager().hasObjectOfClass("star.solidstress.FeSolidStressNormalModesSolver"));
    _hasAcousticModes = (null != _simDataObj.getSimulation().getSolverManager().hasObjectOfClass("star.acoustics.modalanalysis.AcousticModalSolver"));
    // The cast assumes the found manager is a SolutionHistoryManagerBase; a null result passes
    // through the cast as null.
    _solutionHistoryManager = ((SolutionHistoryManagerBase)_simDataObj.getSimulation().getManagerManager().hasObjectOfClass("star.post.SolutionHistoryManager"));
    if (_solutionHistoryManager != null) {
      // The recorded history row appears only if the manager reports that it can be cleared.
      _hasRecordedSolutionHistory = _solutionHistoryManager.isClearable();
    }
    return new ClearSolutionPanel();
  }

  /**
   * Sets _hasTrnReset true only when star update auto-export is enabled and the selected export
   * format is TRN; every other case sets it false.
   */
  protected void sethasTrnReset()
  {
    AutoExport autoExport = _simDataObj.getSimulation().getSimulationIterator().getAutoExport();
    if (autoExport.getStarUpdate().getEnabled())
    {
      if (autoExport.getSolutionExportFormat().getSelectedElement().equals(SolutionExportFormat.Type.TRN))
        _hasTrnReset = true;
      else
        _hasTrnReset = false;
    } else
      _hasTrnReset = false;
  }

  /**
   * The localized strings must stay declared above the checkbox fields, which use them as labels.
   * Instance initializers run in textual order, and a forward reference here would not compile.
   */
  @StarField("Clear Solution")
  private String CLEAR_SOLUTION = Localizer.getField("CLEAR_SOLUTION");

  @StarField("Fields")
  private String FIELDS = Localizer.getField("FIELDS");

  @StarField("History")
  private String HISTORY = Localizer.getField("HISTORY");

  @StarField("Reset Mesh")
  private String RESET_MESH = Localizer.getField("RESET_MESH");

  @StarField("Reset Trn")
  private String RESET_TRN = Localizer.getField("RESET_TRN");

  @StarField("Adaption")
  private String CLEAR_ADAPTION = Localizer.getField("CLEAR_ADAPTION");

  @StarField("Repeating Meshes")
  private String CLEAR_REPEATING_MESHES = Localizer.getField("CLEAR_REPEATING_MESHES");

  @StarField("Lagrangian DEM Solution Fields")
  private String CLEAR_LAGRANGIAN_DEM = Localizer.getField("CLEAR_LAGRANGIAN_DEM");

  @StarField("Adjoint")
  private String CLEAR_ADJOINT_FLOW = Localizer.getField("CLEAR_ADJOINT_FLOW");

  @StarField("Normal Modes")
  private String CLEAR_NORMAL_MODES = Localizer.getField("CLEAR_NORMAL_MODES");

  @StarField("Acoustic Modes")
  private String CLEAR_ACOUSTIC_MODES = Localizer.getField("CLEAR_ACOUSTIC_MODES");

  @StarField("Recorded Solution History")
  private String CLEAR_RECORDED_SOLUTION_HISTORY = Localizer.getField("CLEAR_RECORDED_SOLUTION_HISTORY");

  @StarField("Warning:  Clearing solution history will permanently remove data from .simh files.")
  private String CLEAR_RECORDED_SOLUTION_HISTORY_WARNING = Localizer.getField("CLEAR_RECORDED_SOLUTION_HISTORY_WARNING");

  /**
   * History is shown but disabled, so the user cannot toggle it directly. Only the listeners on
   * Fields and on the adjoint and modal boxes change its selection.
   */
  private final JCheckBox _clearHistory = NeoGui.createCheckBox(HISTORY, 72, true);
  private final JCheckBox _clearSolution = NeoGui.createCheckBox(FIELDS, 83, true);
  private final JCheckBox _resetMesh = NeoGui.createCheckBox(RESET_MESH, 77, true);
  private final JCheckBox _resetTrn = NeoGui.createCheckBox(RESET_TRN, 84, true);
  private final JCheckBox _clearAdaption = NeoGui.createCheckBox(CLEAR_ADAPTION, 65, true);
  private final JCheckBox _clearRepeatingMeshes = NeoGui.createCheckBox(CLEAR_REPEATING_MESHES, 67, true);
  private final JCheckBox _clearLagrangianDem = NeoGui.createCheckBox(CLEAR_LAGRANGIAN_DEM, 77, true);
  private final JCheckBox _clearAdjointFlow = NeoGui.createCheckBox(CLEAR_ADJOINT_FLOW, 65, true);
  private final JCheckBox _clearNormalModes = NeoGui.createCheckBox(CLEAR_NORMAL_MODES, 65, true);
  private final JCheckBox _clearAcousticModes = NeoGui.createCheckBox(CLEAR_ACOUSTIC_MODES, 65, true);
  private final JCheckBox _clearRecordedSolutionHistory = NeoGui.createCheckBox(CLEAR_RECORDED_SOLUTION_HISTORY, 82, true);
  /**
   * The last constructor argument, 0, is SwingConstants.CENTER for horizontal alignment. The icon
   * is the look-and-feel's standard warning icon.
   */
  private final JLabel _clearRecordedSolutionHistoryWarning = new JLabel(CLEAR_RECORDED_SOLUTION_HISTORY_WARNING, UIManager.getIcon("OptionPane.warningIcon"), 0);

  /**
   * Builds the content from the has-flags as they stand when the panel is created, so flags
   * changed later have no effect on which rows appear.
   */
  private class ClearSolutionPanel extends SimpleSimulationPanel
  {
    public ClearSolutionPanel()
    {
      JPanel content = (JPanel)getContent();
      NeoGui.setVerticalLayout(content);

      content.add(ClearSolutionDialog.this._clearHistory);
      ClearSolutionDialog.this._clearHistory.setEnabled(false);
      content.add(ClearSolutionDialog.this._clearSolution);

      if (ClearSolutionDialog.this._hasMeshReset)
      {
        content.add(ClearSolutionDialog.this._resetMesh);
        // Reset Mesh is preselected only when SavedCoord exists. Wall distance, buffer zone or AMR
        // alone leave it unchecked.
        ClearSolutionDialog.this._resetMesh.setSelected(ClearSolutionDialog.this._hasSavedCoord);
      }
      if (ClearSolutionDialog.this._hasAmrSolver)
      {
        content.add(ClearSolutionDialog.this._clearAdaption);
        // Adaption starts unchecked. Because _hasAmrSolver implies _hasMeshReset, the Reset Mesh
        // box the listener forces on is always on screen here.
        ClearSolutionDialog.this._clearAdaption.setSelected(false);
        ClearSolutionDialog.this._clearAdaption.addActionListener(new ActionListener()
        {
          @Override
          public void actionPerformed(ActionEvent e)
          {
            // Checking Adaption also checks Reset Mesh; unchecking Adaption leaves Reset Mesh as
            // it is.
            if (ClearSolutionDialog.this._clearAdaption.isSelected())
              ClearSolutionDialog.this._resetMesh.setSelected(true);
          }
        });
      }
      if (ClearSolutionDialog.this._hasRepeatingMeshes)
      {
        content.add(ClearSolutionDialog.this._clearRepeatingMeshes);
        // Inside this branch the flag is true, so the box is always checked.
        ClearSolutionDialog.this._clearRepeatingMeshes.setSelected(ClearSolutionDialog.this._hasRepeatingMeshes);
      }
      if (ClearSolutionDialog.this._hasTrnReset)
        content.add(ClearSolutionDialog.this._resetTrn);
      if (ClearSolutionDialog.this._hasLagrangianDem)
        content.add(ClearSolutionDialog.this._clearLagrangianDem);
      if (ClearSolutionDialog.this._hasAdjointFlow)
      {
        content.add(ClearSolutionDialog.this._clearAdjointFlow);
        // Adjoint starts disabled and is only enabled when Fields is unchecked, because checking
        // Fields forces it on.
        ClearSolutionDialog.this._clearAdjointFlow.setEnabled(false);
        // This listener, and the ones added for normal modes and acoustic modes, all sit on the
        // same Fields box and all write History. When more than one is present, History ends up
        // with whatever the last listener to run sets.
        ClearSolutionDialog.this._clearSolution.addActionListener(new ActionListener()
        {
          @Override
          public void actionPerformed(ActionEvent e)
          {
            // For example: if Fields is checked, History and Adjoint are checked and Adjoint is
            // locked. If Fields is unchecked while Adjoint is still checked, History is unchecked.
            // If both are unchecked, History is checked again.
            if (ClearSolutionDialog.this._clearSolution.isSelected())
            {
              ClearSolutionDialog.this._clearHistory.setSelected(true);
              ClearSolutionDialog.this._clearAdjointFlow.setSelected(true);
            }
            else if (ClearSolutionDialog.this._clearAdjointFlow.isSelected()) {
              ClearSolutionDialog.this._clearHistory.setSelected(false);
            }
            else {
              ClearSolutionDialog.this._clearHistory.setSelected(true);
            }

            ClearSolutionDialog.this._clearAdjointFlow.setEnabled(!ClearSolutionDialog.this._clearSolution.isSelected());
          }
        });
        ClearSolutionDialog.this._clearAdjointFlow.addActionListener(new ActionListener()
        {
          @Override
          public void actionPerformed(ActionEvent e)
          {
            // Checking Adjoint while Fields is off clears History. Unchecking Adjoint does nothing
            // here, unlike the acoustic listener, which restores History.
            if ((ClearSolutionDialog.this._clearAdjointFlow.isSelected()) && (!ClearSolutionDialog.this._clearSolution.isSelected()))
              ClearSolutionDialog.this._clearHistory.setSelected(false);
          }
        });
      }

      if (ClearSolutionDialog.this._hasNormalModes)
      {
        content.add(ClearSolutionDialog.this._clearNormalModes);
        // Normal Modes follows the same scheme as Adjoint: it is locked on while Fields is
        // checked, and when Fields is unchecked it decides History.
        ClearSolutionDialog.this._clearNormalModes.setEnabled(false);
        ClearSolutionDialog.this._clearSolution.addActionListener(new ActionListener()
        {
          @Override
          public void actionPerformed(ActionEvent e)
          {
            if (ClearSolutionDialog.this._clearSolution.isSelected())
            {
              ClearSolutionDialog.this._clearHistory.setSelected(true);
              ClearSolutionDialog.this._clearNormalModes.setSelected(true);
            }
            else if (ClearSolutionDialog.this._clearNormalModes.isSelected()) {
              ClearSolutionDialog.this._clearHistory.setSelected(false);
            }
            else {
              ClearSolutionDialog.this._clearHistory.setSelected(true);
            }

            ClearSolutionDialog.this._clearNormalModes.setEnabled(!ClearSolutionDialog.this._clearSolution.isSelected());
          }
        });
        ClearSolutionDialog.this._clearNormalModes.addActionListener(new ActionListener()
        {
          @Override
          public void actionPerformed(ActionEvent e)
          {
            if ((ClearSolutionDialog.this._clearNormalModes.isSelected()) && (!ClearSolutionDialog.this._clearSolution.isSelected()))
              ClearSolutionDialog.this._clearHistory.setSelected(false);
          }
        });
      }

      if (ClearSolutionDialog.this._hasAcousticModes)
      {
        content.add(ClearSolutionDialog.this._clearAcousticModes);
        // Acoustic Modes follows the same lock-and-History scheme as Adjoint.
        ClearSolutionDialog.this._clearAcousticModes.setEnabled(false);
        ClearSolutionDialog.this._clearSolution.addActionListener(new ActionListener()
        {
          @Override
          public void actionPerformed(ActionEvent e)
          {
            if (ClearSolutionDialog.this._clearSolution.isSelected())
            {
              ClearSolutionDialog.this._clearHistory.setSelected(true);
              ClearSolutionDialog.this._clearAcousticModes.setSelected(true);
            }
            else if (ClearSolutionDialog.this._clearAcousticModes.isSelected()) {
              ClearSolutionDialog.this._clearHistory.setSelected(false);
            }
            else {
              ClearSolutionDialog.this._clearHistory.setSelected(true);
            }

            ClearSolutionDialog.this._clearAcousticModes.setEnabled(!ClearSolutionDialog.this._clearSolution.isSelected());
          }
        });
        ClearSolutionDialog.this._clearAcousticModes.addActionListener(new ActionListener()
        {
          @Override
          public void actionPerformed(ActionEvent e)
          {
            // Unlike the adjoint and normal modes listeners, unchecking Acoustic Modes sets
            // History back to checked.
            if ((ClearSolutionDialog.this._clearAcousticModes.isSelected()) && (!ClearSolutionDialog.this._clearSolution.isSelected()))
              ClearSolutionDialog.this._clearHistory.setSelected(false);
            else if (!ClearSolutionDialog.this._clearAcousticModes.isSelected())
              ClearSolutionDialog.this._clearHistory.setSelected(true);
          }
        });
      }

      if (ClearSolutionDialog.this._hasRecordedSolutionHistory)
      {
        content.add(ClearSolutionDialog.this._clearRecordedSolutionHistory);
        content.add(NeoGui.unrelatedVerticalStrut());
        content.add(ClearSolutionDialog.this._clearRecordedSolutionHistoryWarning);
        ClearSolutionDialog.this._clearRecordedSolutionHistory.addActionListener(new ActionListener()
        {
          @Override
          public void actionPerformed(ActionEvent e)
          {
            // The warning label looks enabled only while the recorded history box is checked, so
            // the warning stands out only when it applies.
            ClearSolutionDialog.this._clearRecordedSolutionHistoryWarning.setEnabled(ClearSolutionDialog.this._clearRecordedSolutionHistory.isSelected());
          }
        });
      }
    }

    @Override
    public void onApply()
    {
      // Entries are added in a fixed order. When Fields is checked and there is no DEM solver,
      // LagrangianDem is added right after Fields.
      Vector<Solution.Clear> clears = new Vector<>();
      // everything stays true only when History, Fields and every shown optional box are checked.
      // Options that were never shown do not count against it.
      boolean everything = true;
      if (ClearSolutionDialog.this._clearHistory.isSelected())
        clears.add(Solution.Clear.History);
      else
        everything = false;
      if (ClearSolutionDialog.this._clearSolution.isSelected())
      {
        clears.add(Solution.Clear.Fields);
        // Without a DEM solver, Lagrangian DEM data is cleared together with Fields. With a DEM
        // solver, its own checkbox decides at the block below instead.
        if (!ClearSolutionDialog.this._hasLagrangianDem)
          clears.add(Solution.Clear.LagrangianDem);
      }
      else
      {
        everything = false;
      }if (ClearSolutionDialog.this._hasMeshReset)
      {
        if (ClearSolutionDialog.this._resetMesh.isSelected())
          clears.add(Solution.Clear.Mesh);
        else
          everything = false;
      }
      if (ClearSolutionDialog.this._hasAmrSolver)
      {
        if (ClearSolutionDialog.this._clearAdaption.isSelected())
          clears.add(Solution.Clear.Adaption);
        else
          everything = false;
      }
      if (ClearSolutionDialog.this._hasRepeatingMeshes)
      {
        if (ClearSolutionDialog.this._clearRepeatingMeshes.isSelected())
          clears.add(Solution.Clear.RepeatingMeshes);
        else
          everything = false;
      }
      if (ClearSolutionDialog.this._hasTrnReset)
      {
        if (ClearSolutionDialog.this._resetTrn.isSelected())
          clears.add(Solution.Clear.Trn);
        else
          everything = false;
      }
      if (ClearSolutionDialog.this._hasLagrangianDem)
      {
        if (ClearSolutionDialog.this._clearLagrangianDem.isSelected())
          clears.add(Solution.Clear.LagrangianDem);
        else
          everything = false;
      }
      if (ClearSolutionDialog.this._hasAdjointFlow)
      {
        if (ClearSolutionDialog.this._clearAdjointFlow.isSelected())
          clears.add(Solution.Clear.AdjointFlow);
        else
          everything = false;
      }
      if (ClearSolutionDialog.this._hasNormalModes)
      {
        if (ClearSolutionDialog.this._clearNormalModes.isSelected())
          clears.add(Solution.Clear.NormalModes);
        else
          everything = false;
      }
      if (ClearSolutionDialog.this._hasAcousticModes)
      {
        if (ClearSolutionDialog.this._clearAcousticModes.isSelected())
          clears.add(Solution.Clear.AcousticModes);
        else
          everything = false;
      }
      // Recorded history is cleared through its manager, before the solution clear and apart from
      // the clears list. It does not affect the everything flag.
      if ((ClearSolutionDialog.this._hasRecordedSolutionHistory) && (ClearSolutionDialog.this._clearRecordedSolutionHistory.isSelected()))
      {
        ClearSolutionDialog.this._solutionHistoryManager.clear();
      }
      // For example, with Reset Mesh shown but unchecked and everything else checked without DEM,
      // everything is false and clearSolution gets [History, Fields, LagrangianDem]. With all
      // shown boxes checked, the no-argument clearSolution is used and the list is ignored.
      if (everything)
        ClearSolutionDialog.this._simDataObj.getSimulation().getSolution().clearSolution();
      else
        ClearSolutionDialog.this._simDataObj.getSimulation().getSolution().clearSolution(clears);
    }
  }
}
