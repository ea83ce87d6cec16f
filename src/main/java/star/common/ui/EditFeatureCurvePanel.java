/*
 * Provides a side panel for editing a feature curve's edges in a 3D scene: the user picks edges,
 * then deletes them from the curve or splits them off into a new curve. The constructor marks the
 * curve as being edited and builds the controls. setScene makes the scene transparent, hides the
 * curve, starts a FeatureCurveEditor on the simulation's single surface rep and installs a click
 * handler. Clicks select one edge or a run of connected edges, depending on SelectModePanel. The
 * zone buttons instead run one selection loop through SelectionLoopHandler. onClose undoes what
 * setScene did, so setScene must have run with a non-null scene before onClose or any action
 * button.
 */
package star.common.ui;

import java.awt.Component;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.util.Collection;
import java.util.HashSet;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

import org.openide.util.Utilities;

import star.base.neo.DoubleVector;
import star.base.neo.NeoGui;
import star.common.DoubleWithUnits;
import star.common.FeatureCurve;
import star.common.Units;
import star.common.Vector3;
import star.coremodule.ui.SourceEditorPanel;
import star.locale.Localizer;
import star.locale.annotation.StarField;
import star.meshing.FeatureCurveEditor;
import star.meshing.SurfaceRep;
import star.meshing.ui.AddEdgesToFeatureCurvePanel;
import star.vis.AuxiliarySelectHandler;
import star.vis.Scene;
import star.vis.SelectionLoopInteractor;
import star.vis.SelectionLoopNotifier;
import star.vis.scenegraph.DrawableScene;
import star.vis.scenegraph.SelectTool;

public class EditFeatureCurvePanel extends SourceEditorPanel
{
  /** "Edit Feature Curve" */
  @StarField("Edit Feature Curve")
  public static final String EDIT_FEATURE_CURVE = Localizer.getField("EDIT_FEATURE_CURVE");

  /** "Delete Selected" */
  @StarField("Delete Selected")
  public static final String DEL_SELECTED = Localizer.getField("DEL_SELECTED");

  /** "New Curve From Selected" */
  @StarField("New Curve From Selected")
  public static final String NEW_CURVE_FROM_SELECTED = Localizer.getField("NEW_CURVE_FROM_SELECTED");

  /** "Editing Curve" */
  @StarField("Editing Curve")
  public static final String EDITING_CURVE = Localizer.getField("EDITING_CURVE");

  /** "Select Single Edge" */
  @StarField("Select Single Edge")
  public static final String SELECT_SINGLE_EDGE = Localizer.getField("SELECT_SINGLE_EDGE");

  /** "Select Connected Edges" */
  @StarField("Select Connected Edges")
  public static final String SEL_CON_EDGES = Localizer.getField("SEL_CON_EDGES");

  /** "Break at Edge Junctions" */
  @StarField("Break at Edge Junctions")
  private static final String BREAK_AT_E_J = Localizer.getField("BREAK_AT_E_J");

  /** "Break at Sharp Angles" */
  @StarField("Break at Sharp Angles")
  private static final String BREAK_AT_S_A = Localizer.getField("BREAK_AT_S_A");

  /** "Clear Selection" */
  @StarField("Clear Selection")
  private static final String CLEAR_SEL = Localizer.getField("CLEAR_SEL");

  /** "Select Zone" */
  @StarField("Select Zone")
  private static final String SELECT_ZONE = Localizer.getField("SELECT_ZONE");

  /** "Deselect Zone" */
  @StarField("Deselect Zone")
  private static final String DESELECT_ZONE = Localizer.getField("DESELECT_ZONE");

  /**
   * Curve under edit, flagged as being edited from construction until onClose.
   */
  private FeatureCurve _featureCurve = null;

  /**
   * Resolved in setScene and stays null until then; the same rep is used to stop the editor in
   * onClose.
   */
  private SurfaceRep _rep = null;

  /**
   * Holds the current edge selection that every button and pick handler reads or changes.
   */
  private FeatureCurveEditor _featureCurveEditor = null;
  
  /**
   * Kept as a field so the click handler can read the selection mode and break options at click
   * time.
   */
  private SelectModePanel _modePanel = null;

  /**
   * Break angle defaults, in degrees; the angle field is limited to the range from MIN_ANGLE to
   * MAX_ANGLE.
   */
  public static final double DEFAULT_ANGLE = 45;

  public static final double MIN_ANGLE = 0.0;

  public static final double MAX_ANGLE = 180.0;

  public EditFeatureCurvePanel(FeatureCurve featureCurve)
  {
    _featureCurve = featureCurve;
    _featureCurve.setBeingEdited(true);

    makePanel();
  }

  /**
   * @see SourceEditorPanel#setScene
   */
  public void setScene(Scene scene)
  {
    _scene = scene;

    // A null scene returns here, leaving _rep and _featureCurveEditor unset.
    if (_scene == null)
    {
      return;
    }

    // show feature curve editor
    _scene.makeTransparent(true);

    // hide the curve being edited
    Vector parts = new Vector();
    parts.add(_featureCurve);
    _scene.hideParts(parts);

    // Edits go through the simulation's single surface rep, which also deletes and splits edges
    // later.
    _rep = _featureCurve.getSimulation().getRepresentationManager().getSingleSurfaceRep();

    // The editor is started before the click handler is installed, so every click has an editor to
    // select into.
    _featureCurveEditor = _rep.startFeatureCurveEditor(_featureCurve, _scene);

    _scene.setAuxiliarySelectHandler(new FeatureEdgeSelectHandler());

    // remove highlighting from the hidden curve
    _scene.removeHighlightParts(parts);
  }

  public void makePanel()
  {
    setTitle(EDIT_FEATURE_CURVE);

    JPanel p = NeoGui.createVerticalBoxPanel();

    _modePanel = new SelectModePanel();
    p.add(_modePanel);
    p.add(NeoGui.unrelatedVerticalStrut());
    p.add(new ActionsPanel());

    add(p);
  }

  /**
   * @see SourceEditorPanel#onClose
   */
  public void onClose()
  {
    // Reverses setScene: stops the editor, makes the scene opaque and removes the click handler,
    // then clears the edit flag and shows the curve again.
    _rep.stopFeatureCurveEditor(_featureCurveEditor);
    _scene.makeTransparent(false);
    _scene.setAuxiliarySelectHandler(null);

    _featureCurve.setBeingEdited(false);
    _scene.restoreHiddenPart(_featureCurve);
  }

  private static JPanel alignComponent(Component comp)
  {
    return alignComponent(comp, 0);
  }

  /**
   * Wraps comp in a horizontal box with glue after it so it sits flush left; a positive
   * horizontalSpace adds a leading strut as an indent, e.g. 10 puts comp 10 pixels in, and 0 or
   * less adds none.
   */
  private static JPanel alignComponent(Component comp, int horizontalSpace)
  {
    JPanel panel = NeoGui.createHorizontalBoxPanel();

    if (horizontalSpace > 0)
    {
      panel.add(Box.createHorizontalStrut(horizontalSpace));
    }

    panel.add(comp);

    panel.add(Box.createHorizontalGlue());

    return panel;
  }

  /**
   * Chooses between single-edge and connected-edge picking, plus the break options that only apply
   * to connected picking.
   */
  private class SelectModePanel extends JPanel
  {
    private JRadioButton _singleEdgeSelect;

    private JRadioButton _connectedEdgesSelect;

    private JCheckBox _breakAtEdgeJunctions;

    private JCheckBox _breakAtSharpAngles;

    private DoubleWithUnitsField _breakAngle;

    private JLabel _breakAngleLabel;

    /**
     * One listener serves both radio buttons and the sharp-angle box, because each of them changes
     * which controls are enabled; the edge-junction box needs none.
     */
    private SelectModeListener _selectModeListener = new SelectModeListener();

    public SelectModePanel()
    {
      // Single-edge mode is the default, so all break controls start disabled.
      _singleEdgeSelect = new JRadioButton(SELECT_SINGLE_EDGE, true);
      _singleEdgeSelect.addActionListener(_selectModeListener);

      _connectedEdgesSelect = new JRadioButton(SEL_CON_EDGES);
      _connectedEdgesSelect.addActionListener(_selectModeListener);

      ButtonGroup selectButtonGroup = new ButtonGroup();
      selectButtonGroup.add(_singleEdgeSelect);
      selectButtonGroup.add(_connectedEdgesSelect);

      _breakAtEdgeJunctions = new JCheckBox(BREAK_AT_E_J, false);
      _breakAtSharpAngles = new JCheckBox(BREAK_AT_S_A, false);
      _breakAtSharpAngles.addActionListener(_selectModeListener);

      // Starts at 45, in the simulation's "deg" units.
      _breakAngle = new DoubleWithUnitsField(DEFAULT_ANGLE, getDegreeAngleUnits(), MIN_ANGLE, MAX_ANGLE);

      _breakAngleLabel = new JLabel(AddEdgesToFeatureCurvePanel.ANGLE);

      JPanel breakPanel = NeoGui.createHorizontalBoxPanel();
      breakPanel.add(_breakAngleLabel);
      breakPanel.add(NeoGui.relatedHorizontalStrut());
      breakPanel.add(_breakAngle);

      JPanel p = NeoGui.createVerticalBoxPanel();
      p.add(alignComponent(_singleEdgeSelect));
      p.add(alignComponent(_connectedEdgesSelect));
      // Indents of 10 and 40 show the checkboxes under the connected-edges option and the angle
      // row under the sharp-angle box.
      p.add(alignComponent(_breakAtEdgeJunctions, 10));
      p.add(alignComponent(_breakAtSharpAngles, 10));
      p.add(alignComponent(breakPanel, 40));
      
      p.add(NeoGui.relatedVerticalStrut());

      add(p);

      updateEnabled();
    }

    private Units getDegreeAngleUnits()
    {
      return _featureCurve.getSimulation().getUnitsManager().getUnits("deg");
    }

    public boolean isSingleSelect()
    {
      return _singleEdgeSelect.isSelected();
    }

    public boolean getBreakAtEdgeJunctions()
    {
      return _breakAtEdgeJunctions.isSelected();
    }

    public boolean getBreakAtSharpAngles()
    {
      return _breakAtSharpAngles.isSelected();
    }

    /**
     * The SI value of the angle is converted to degrees, so a field showing 45 deg returns 45.0.
     */
    public double getSharpEdgeAngle()
    {
      DoubleWithUnits dwu = _breakAngle.getDoubleWithUnits();
      return Math.toDegrees(dwu.getSIValue());
    }

    /**
     * Break options are enabled only in connected mode, and the angle field and label only when
     * sharp-angle breaking is also checked; only enabled flags change, so checkbox states survive
     * a mode switch.
     */
    private void updateEnabled()
    {
      if (_connectedEdgesSelect.isSelected())
      {
        _breakAtEdgeJunctions.setEnabled(true);
        _breakAtSharpAngles.setEnabled(true);
        if (_breakAtSharpAngles.isSelected())
        {
          _breakAngle.setEnabled(true);
          _breakAngleLabel.setEnabled(true);
        }
        else
        {
          _breakAngle.setEnabled(false);
          _breakAngleLabel.setEnabled(false);
        }
      }
      else
      {
        _breakAtEdgeJunctions.setEnabled(false);
        _breakAtSharpAngles.setEnabled(false);
        _breakAngle.setEnabled(false);
        _breakAngleLabel.setEnabled(false);
      }
    }

    private class SelectModeListener implements ActionListener
    {
      public void actionPerformed(ActionEvent e)
      {
        updateEnabled();
      }
    }
  }

  private class ActionsPanel extends JPanel
  {
    public ActionsPanel()
    {
      JButton deleteSelected = new JButton(DEL_SELECTED);

      deleteSelected.addActionListener(new DeleteSelectedListener());

      JButton newCurveFromSelected = new JButton(NEW_CURVE_FROM_SELECTED);

      newCurveFromSelected.addActionListener(new NewCurveFromSelectedListener());

      JButton clearSelection = new JButton();
      clearSelection.setIcon(new ImageIcon(Utilities.loadImage("star/coremodule/icons/clearselection.gif")));
      clearSelection.setMargin(new Insets(0, 0, 0, 0));
      clearSelection.setToolTipText(CLEAR_SEL);
      clearSelection.addActionListener(new ActionListener()
      {
        public void actionPerformed(ActionEvent e)
        {
          // Only the editor's selection is cleared; the curve itself is not changed.
          _featureCurveEditor.clearSelectedEdges();
        }
      });

      JButton selectZone = new JButton();
      selectZone.setIcon(new ImageIcon(Utilities.loadImage("star/coremodule/icons/addzonenotriangle.gif")));
      selectZone.setMargin(new Insets(0, 0, 0, 0));
      selectZone.setToolTipText(SELECT_ZONE);
      selectZone.addActionListener(new ActionListener()
      {
        public void actionPerformed(ActionEvent e)
        {
          // Switches the scene to loop selection and registers a handler that adds the edges
          // inside the loop; the deselect button does the same but subtracts them.
          _scene.getGenericInteractor().toolbarAction(SelectionLoopInteractor.class, true);

          _scene.getGenericInteractor().getInteractorObservable(SelectionLoopInteractor.class).addObserver(
            new SelectionLoopHandler(true));
        }
      });

      JButton deselectZone = new JButton();
      deselectZone.setIcon(new ImageIcon(Utilities.loadImage("star/coremodule/icons/subtractzonenotriangle.gif")));
      deselectZone.setMargin(new Insets(0, 0, 0, 0));
      deselectZone.setToolTipText(DESELECT_ZONE);
      deselectZone.addActionListener(new ActionListener()
      {
        public void actionPerformed(ActionEvent e)
        {
          _scene.getGenericInteractor().toolbarAction(SelectionLoopInteractor.class, true);

          _scene.getGenericInteractor().getInteractorObservable(SelectionLoopInteractor.class).addObserver(
            new SelectionLoopHandler(false));
        }
      });

      JPanel p = NeoGui.createVerticalBoxPanel();

      JPanel selectButtons = NeoGui.createHorizontalBoxPanel();
      selectButtons.add(Box.createHorizontalGlue());
      selectButtons.add(clearSelection);
      selectButtons.add(selectZone);
      selectButtons.add(deselectZone);
      selectButtons.add(Box.createHorizontalGlue());

      p.add(selectButtons);
      p.add(NeoGui.unrelatedVerticalStrut());
      p.add(deleteSelected);
      p.add(NeoGui.relatedVerticalStrut());
      p.add(newCurveFromSelected);

      add(p);
    }

    private class DeleteSelectedListener implements ActionListener
    {
      /**
       * @see ActionListener#actionPerformed
       */
      public void actionPerformed(ActionEvent e)
      {
        // The selection is cleared after the delete so the next action starts with no edges
        // selected.
        _rep.deleteEdgesFromFeatureCurve(_featureCurve, _featureCurveEditor.getSelectedEdges());
        _featureCurveEditor.clearSelectedEdges();
      }
    }
    
    private class NewCurveFromSelectedListener implements ActionListener
    {
      /**
       * @see ActionListener#actionPerformed
       */
      public void actionPerformed(ActionEvent e)
      {
        // The selected edges are split off from this curve into a new one, then the selection is
        // cleared.
        _rep.splitFeatureCurveByEdges(_featureCurve, _featureCurveEditor.getSelectedEdges());       
        _featureCurveEditor.clearSelectedEdges();
      }
    }
  }

  /**
   * Observes one selection loop and then applies the edges inside it as a select or a deselect,
   * according to _selecting.
   */
  private class SelectionLoopHandler extends SelectionLoopNotifier.SelectionLoopNotifyReceiver
  {
    private boolean _selecting;

    public SelectionLoopHandler(boolean selecting)
    {
      _selecting = selecting;
    }

    protected void actionComplete(DoubleVector points, double[] matrix, int modifiers)
    {
      // points holds x, y, z triples, so more than 6 values is required before a zone pick is
      // tried.
      if (points.size() > 6) // need at least 3 points
      {
        // Integer division drops any leftover values; e.g. 12 values give 4 points and 8 pixel
        // coordinates.
        int numberOfPoints = points.size() / 3;

        //convert from screen normalized coordinates to screen pixel coordinates
        DoubleVector points2D = new DoubleVector();
        // Sized up front so that set by index works; each point fills two slots, x then y.
        points2D.setSize(numberOfPoints * 2);

        for (int i = 0; i < numberOfPoints; i++)
        {
          Vector3 pt = new Vector3(points.get(i * 3).doubleValue(), points.get(i * 3 + 1).doubleValue(), points.get(i * 3 + 2).doubleValue());

          // Normalized screen coordinates become pixel coordinates; only x and y of the result are
          // used for the zone.
          Vector3 displayPoint = _scene.getDrawableScene().projectNormalizedScreenCoordsToScreenPixel(pt);

          points2D.set(i * 2, displayPoint.x);
          points2D.set(i * 2 + 1, displayPoint.y);
        }

        SelectTool selectTool = _scene.getDrawableScene().getSelectTool();
        Collection<String> pickList = SelectTool.getPickList(_featureCurve, _rep);
        // Picks within the polygon on the "EdgeIds" channel, restricted to the pick list built
        // from this curve and rep.
        Collection<SelectTool.PickResult> picks = selectTool.pickZone(points2D, false, "EdgeIds", pickList);

        // add to set of edges to select
        // this should handle duplicates
        HashSet<Integer> edges = new HashSet<Integer>();
        for (SelectTool.PickResult pick : picks)
        {
          // Each pick may carry several edge ids, and a HashSet passes an id found by more than
          // one pick only once.
          edges.addAll(pick.getPatches());
        }

        // select them with the editor
        if (_selecting)
        {
          _featureCurveEditor.selectEdges(edges);
        }
        else
        {
          _featureCurveEditor.deselectEdges(edges);
        }
      }

      // The handler removes itself after every loop, even one too small to pick from, so each
      // button press handles exactly one loop.
      stopObserving();
    }

    protected void actionFinished()
    {
      // Also unregisters when the loop ends without a completed action.
      stopObserving();
    }

    private void stopObserving()
    {
      _scene.getGenericInteractor().getInteractorObservable(SelectionLoopInteractor.class).deleteObserver(this);
    }
  }

  class FeatureEdgeSelectHandler extends AuxiliarySelectHandler
  {
    public FeatureEdgeSelectHandler()
    {
    }

    public boolean handleClick(java.awt.event.MouseEvent e, DrawableScene ds)
    {
      // user has clicked in graphics area
      // select the closest edge to mouse click point

      SelectTool selectTool = _scene.getDrawableScene().getSelectTool();

      // get the list of patches from surface rep
      Collection<String> pickList = SelectTool.getPickList(_featureCurve, _rep);

      // Picks at the click pixel with a 0.001 tolerance; null means no edge of the pick list was
      // hit.
      SelectTool.PickResult pick = selectTool.pickPatch(e.getX(), e.getY(), 0.001, "EdgeIds", pickList);

      if (pick != null)
      {
        // The mode is read at each click, so switching the radio buttons affects the next click
        // without any refresh.
        if (_modePanel.isSingleSelect())
        {
          _featureCurveEditor.selectEdge(pick.getPatch());
        }
        else
        {
          // The angle is passed in degrees even when sharp-angle breaking is off; the two flags
          // decide whether it is used.
          _featureCurveEditor.selectConnectedEdges(pick.getPatch(), _modePanel.getBreakAtEdgeJunctions(), _modePanel.getBreakAtSharpAngles(),
                                                   _modePanel.getSharpEdgeAngle());
        }
      }

      // Returns true for every click, whether or not an edge was hit.
      return true;
    }

    public double[] getSelectedBounds()
    {
      // no selection bounds
      return null;
    }
  }

}
