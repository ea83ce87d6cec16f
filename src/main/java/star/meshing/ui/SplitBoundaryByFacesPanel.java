package star.meshing.ui;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

import star.base.neo.NamedObject;
import star.base.neo.NeoGui;
import star.common.Boundary;
import star.coremodule.SimulationProcessObject;
import star.coremodule.actions.SimulationLockOperation;
import star.locale.Localizer;
import star.locale.annotation.StarField;
import star.locale.annotation.StarOperation;
import star.meshing.SurfaceMeshWidget;
import star.meshing.SurfaceMeshWidgetSelectOptions;
import star.meshing.SurfaceRep;
import star.vis.Displayer;
import star.vis.Scene;

/**
 * In this widget panel, the user can select faces in the scene that will be
 * made into a new boundary.
 */
public class SplitBoundaryByFacesPanel extends SurfaceMeshWidgetPanel
{
  @StarField("Split Boundary Manually")
  public static final String SPLIT_BOUNDARY_MANUALLY = Localizer.getField("SPLIT_BOUNDARY_MANUALLY");

  @StarField("Selection Control")
  private static final String SELECTION_CONTROL       = Localizer.getField("SELECTION_CONTROL");

  @StarField("Boundary Name")
  private static final String BOUNDARY_NAME           = Localizer.getField("BOUNDARY_NAME");

  // The boundary being split
  private Boundary _boundary;

  // New part name field 
  private JTextField _newBoundaryName = null;

  // Options to be restored after this panel is done
  private boolean _couldSelectFaces;
  private boolean _couldSelectEdges;
  private boolean _couldSelectVertices;

  // Parts to restore after this panel is done
  private HashMap<Displayer, Collection<NamedObject>> _partsToRestore;

  // Transparent state to restore after this panel is done
  private boolean _sceneWasTransparent;

  private SurfaceRep _rep = null;

  /**
   * Constructor
   *
   * @param rep the surface representation holding the boundary
   *
   * @param widget the SurfaceMeshWidget
   *
   * @param boundary The boundary that will be split in order to create a new boundary.
   */
  public SplitBoundaryByFacesPanel(SurfaceRep rep, SurfaceMeshWidget widget, Boundary boundary)
  {
    super(widget);
    _rep = rep;
    setRightClickSelectionMenuActive(false);
    // _boundary must be set before makePanel, which reads its presentation name for the name
    // field.
    _boundary = boundary;
    makePanel();
  }

  /**
   * Sets the Widget Panel's Scene
   *
   @param s the Scene to set the Widget Panel's Scene to
   */
  @Override
  public void setScene(Scene s)
  {
    super.setScene(s);

    // With no scene, nothing is changed or saved; onClose returns early in the same case.
    if(_scene == null)
      return;

    // Transparency is saved before it is forced on, so onClose can put it back.
    _boundary.setBeingEdited(true);

    // Make the scene transparent
      _sceneWasTransparent = _scene.isTransparent();
      _scene.makeTransparent(true);

     // Hide parts
     Vector parts = new Vector();
     parts.add(_boundary);
     // This keeps what the call hid, which onClose passes back to restoreHiddenParts.
     _partsToRestore = _scene.hidePartsIfNotHidden(parts);

     // Show faces
     getWidget().getDisplayController().hideAllFaces();
     // Only the faces of the boundary being split are left visible.
     getWidget().getDisplayController().showBoundaryFaces(_boundary);

     // Switch the widget panel to create mode and disable the accept button
     _scene.setWidgetPanelToCreateMode();
     // Accept stays off until updateAfterSelectionChange sees at least one selected face.
     _scene.setWidgetPanelAcceptEnabled(false);

     // Change widget options
     SurfaceMeshWidgetSelectOptions selectOptions = getWidget().getSelectController().getOptions();

     // Save options to restore at finish
     _couldSelectFaces = selectOptions.getCanSelectFaces();
     // The select flags are saved before being overridden below, and onClose restores them.
     _couldSelectEdges = selectOptions.getCanSelectEdges();
     _couldSelectVertices = selectOptions.getCanSelectVertices();

     // Restrict selection to faces
     selectOptions.setCanSelectFaces(true);
     selectOptions.setCanSelectEdges(false);
     selectOptions.setCanSelectVertices(false);

     // Turn off highlighting
     _scene.removeHighlightParts(parts);
  }

  /**
   *
   * Create the UI
   */
  public void makePanel()
  {
    setTitle(SPLIT_BOUNDARY_MANUALLY);

    JPanel p = NeoGui.createVerticalBoxPanel();
    p.add(new SelectionControlPanel());

    _newBoundaryName = new JTextField(_boundary.getPresentationName());
    p.add(NeoGui.createNamedHorizontalPair(BOUNDARY_NAME, SwingConstants.CENTER, _newBoundaryName));

    this.add(p);
  }

  /**
   * Called by the panel management framework when this panel is closed
   */
  @Override
  public void onClose()
  {
    if (_scene == null)
      return;

    // This undoes what setScene changed, using the values it saved; super.onClose runs last.
    _scene.makeTransparent(_sceneWasTransparent);

    _boundary.setBeingEdited(false);

    // Reset options to incoming state
    SurfaceMeshWidgetSelectOptions selectOptions = getWidget().getSelectController().getOptions();
    selectOptions.setCanSelectFaces(_couldSelectFaces);
    selectOptions.setCanSelectEdges(_couldSelectEdges);
    selectOptions.setCanSelectVertices(_couldSelectVertices);

    // Restore the saved hidden parts
    _scene.restoreHiddenParts(_partsToRestore);

    super.onClose();
  }

  @Override
  public void preApply() {}

  /**
   * Called when the Apply button is clicked
   */
  @Override
  public void onApply()
  {
    // The split runs as a simulation lock operation.
    new SplitBoundaryByFacesOperation(getSimulationProcessObject(), this).execute();
  }

  /**
   * Apply operation
   */
  @StarOperation(title = "Split Boundary by Faces")
  private class SplitBoundaryByFacesOperation extends SimulationLockOperation
  {
    public SplitBoundaryByFacesOperation(SimulationProcessObject simDataObj, SurfaceMeshWidgetPanel panel)
    {
      super(simDataObj);
    }

    @Override
    protected void performAction()
    {
        // The name field is read when the operation executes, not when the panel was built.
        SplitBoundaryByFacesPanel.this._rep.newBoundaryFromSelectedFaces(_boundary, getRegionWidget(), _newBoundaryName.getText());
    }
  }

  @Override
  public void updateAfterSelectionChange(int numSelectedFaces, int numSelectedEdges,
                                         int numSelectedVertices)
  {
    // Only allow accept if at least one face is selected
    _scene.setWidgetPanelAcceptEnabled(numSelectedFaces > 0);
  }

  /**
   * A panel that contains the selection control buttons
   */
  private class SelectionControlPanel extends JPanel
  {
    public SelectionControlPanel()
    {
      JPanel p = NeoGui.createHorizontalBoxPanel();
      add(p);
      setBorder(NeoGui.createTitledNoSpacedBorder(SELECTION_CONTROL));

      List<SurfaceMeshWidgetButton> selectButtons = new ArrayList<SurfaceMeshWidgetButton>();

      selectButtons.add(new SurfaceMeshWidgetSelectButtons.GrowSelectionButton(SplitBoundaryByFacesPanel.this));
      selectButtons.add(new SurfaceMeshWidgetSelectButtons.ShrinkSelectionButton(SplitBoundaryByFacesPanel.this));
      selectButtons.add(new SurfaceMeshWidgetSelectButtons.MultiGrowSelectionButton(SplitBoundaryByFacesPanel.this));
      selectButtons.add(new SurfaceMeshWidgetSelectButtons.SelectZoneMultiButton(SplitBoundaryByFacesPanel.this));
      selectButtons.add(new SurfaceMeshWidgetSelectButtons.SelectRangeMultiButton(SplitBoundaryByFacesPanel.this));

      for (SurfaceMeshWidgetButton button : selectButtons)
      {
        button.setHorizontal();
        p.add(button);
      }
    }
  }
}
