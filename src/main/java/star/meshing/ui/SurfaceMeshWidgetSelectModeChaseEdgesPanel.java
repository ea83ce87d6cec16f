/*
 * Implements the chase-edges selection mode: the user picks mesh vertices in a scene, and each
 * pick after the first asks the select controller to chase edges from the stored start vertex to
 * the new one, either adding to or removing from the selection. setScene installs a vertex-picking
 * widget whose observer feeds handleVertexPicked, and leave or onMainClose tear that widget down
 * again. A red sphere marks the current start vertex, and _startVertex holds INVALID when none is
 * set. Two local stacks of OptionData mirror the controller's chase undo/redo history so that the
 * undo/redo buttons can restore both the selection and the start vertex.
 */
package star.meshing.ui;

import java.awt.Color;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.util.Observable;
import java.util.Observer;
import java.util.Stack;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

import star.base.neo.NeoComboBox;
import star.base.neo.NeoGui;
import star.common.DoubleWithUnits;
import star.common.Units;
import star.common.ui.DoubleWithUnitsField;
import star.locale.Localizer;
import star.locale.annotation.StarField;
import star.meshing.vis.ChaseEdgesPickWidget;
import star.vis.Scene;

public class SurfaceMeshWidgetSelectModeChaseEdgesPanel extends RepairOptionsPanelBase
{
  //Members
  protected SurfaceMeshWidgetPanel _panel = null;
  /**
   * Inner options panel holding the follow-angle, continue-from-last and add/remove controls plus
   * the undo/redo buttons.
   */
  private PathPanel _pathPanel = null;
  private JPanel _auxPanel = null;
  /**
   * Picking widget that exists only between setScene and leave or onMainClose; it is null outside
   * that span.
   */
  private ChaseEdgesPickWidget _selectHandlerWidget = null;
  public ChaseEdgesPickedObserver _pickedObserver = null;
  /**
   * Vertex id that the next chase starts from, or INVALID (-1) when the next pick should become a
   * new start point.
   */
  private int _startVertex = INVALID;
  /**
   * Handle returned by the display controller for the start-marker sphere; it is created once and
   * then only shown, hidden or moved.
   */
  private String _startPointSphere = null;
  /**
   * Undo entries are pushed on every accepted pick, and any new pick clears the redo stack, as a
   * linear history requires.
   */
  private Stack<OptionData> undoSelectionStack;
  private Stack<OptionData> redoSelectionStack;
  private Scene _scene = null;
  //STRINGS
  @StarField("Chase Edge Selection")
  public static final String PANEL_NAME = Localizer.getField("PANEL_NAME");
  @StarField("Close")
  public static final String CLOSE_BUTTON = Localizer.getField("CLOSE_BUTTON");
  @StarField("Follow Sharp Angle")
  public static final String FOLLOW_SHARP_ANGLE = Localizer.getField("FOLLOW_SHARP_ANGLE");
  @StarField("Selection Mode")
  public static final String SELECTION_MODE_LABEL = Localizer.getField("SELECTION_MODE_LABEL");
  @StarField("Add")
  public static final String ADD = Localizer.getField("ADD");
  @StarField("Remove")
  public static final String REMOVE = Localizer.getField("REMOVE");
  @StarField("Angle ")
  public static final String ANGLE = Localizer.getField("ANGLE");
  @StarField("Continue from Last")
  public static final String CONT_FROM_LAST = Localizer.getField("CONT_FROM_LAST");
  @StarField("... instead of shortest path")
  public static final String FOLLOW_SHARP_ANGLE_TOOL_TIP = Localizer.getField("FOLLOW_SHARP_ANGLE_TOOL_TIP");
  @StarField("Add to or remove from selection?")
  public static final String SELECTION_MODE_TOOL_TIP = Localizer.getField("SELECTION_MODE_TOOL_TIP");
  @StarField("Start new or continue from last")
  public static final String CONT_FROM_LAST_TOOL_TIP = Localizer.getField("CONT_FROM_LAST_TOOL_TIP");
  @StarField("Undo last selection")
  public static final String UNDO_TOOL_TIP = Localizer.getField("UNDO_TOOL_TIP");
  @StarField("Redo selection")
  public static final String REDO_TOOL_TIP = Localizer.getField("REDO_TOOL_TIP");
  @StarField("Reset Parts...")
  protected static final String RESET_PARTS = Localizer.getField("RESET_PARTS");
  @StarField("Reset Regions...")
  protected static final String RESET_REGIONS = Localizer.getField("RESET_REGIONS");
  //Constants
  public static final double DEFAULT_ANGLE = 15.0;
  public static final double MIN_ANGLE = 0.0;
  public static final double MAX_ANGLE = 180.0;
  /**
   * Marks "no start vertex"; handleVertexPicked tests the literal -1, so the two must stay equal.
   */
  public static final int INVALID = -1;
  /**
   * Pick-type value that the observer compares against getPickType to accept only vertex picks.
   */
  public static final int VERTEX = 0;

  public SurfaceMeshWidgetSelectModeChaseEdgesPanel(SurfaceMeshWidgetPanel widgetPanel)
  {
    super(widgetPanel);
    // _panel must be assigned before makePanel, because the PathPanel constructor reads the degree
    // units through _panel.
    _panel = widgetPanel;
    makePanel();
    undoSelectionStack = new Stack<OptionData>();
    redoSelectionStack = new Stack<OptionData>();
  }

  public final void makePanel()
  {
    _pathPanel = new PathPanel();
    add(_pathPanel);
  }

  public String getName()
  {
    return PANEL_NAME;
  }

  public void enter()
  {
    // Entering the mode re-installs the picking widget for the panel's current scene.
    Scene scene = _panel.getScene();
    setScene(scene);
  }

  public void leave()
  {
    // Detaches the observer and removes the widget before finish so that no further pick events
    // reach handleVertexPicked once the mode is left.
    _selectHandlerWidget.getSelectionChangedObservable().deleteObserver(_pickedObserver);
    _scene.getDrawableInteractor().removeWidget(_selectHandlerWidget);
    _selectHandlerWidget.finish();
    _selectHandlerWidget = null;

    // Gives the normal selection widget back, since setScene disabled it while chasing.
    _panel.enableSelectWidget();
    if (_startPointSphere != null)
      _panel.getWidget().getDisplayController().setSphereDrawableVisible(false, _startPointSphere);
    _scene.updatePipeline();

    if ((_panel != null) && (_scene != null))
    {
      // Clears the controller's chase history together with the local stacks below, so the two
      // histories stay in step for the next session.
      _panel.getWidget().getSelectController().clearChaseUndoStack();
      _panel.getWidget().getSelectController().clearChaseRedoStack();
    }
    undoSelectionStack.clear();
    redoSelectionStack.clear();
    _pathPanel.setUndoEnabled(false);
    _pathPanel.setRedoEnabled(false);
    clearStartVertex();
  }

  public void onApply()
  {
  }

  /**
   * A null scene only stores null and returns, leaving no picking widget installed.
   */
  public void setScene(Scene scene)
  {
    this._scene = scene;
    if (this._scene == null)
    {
      return;
    }
    this._panel.disableSelectWidget();

    this._pickedObserver = new ChaseEdgesPickedObserver();

    this._selectHandlerWidget = new ChaseEdgesPickWidget(_scene.getDrawableScene());
    // Restricts picking to the displayed-faces surface, with vertices selectable and edges not, so
    // the observer sees vertex picks.
    _selectHandlerWidget.setSurfaceName("DisplayedFaces"); //NON-NLS
    _selectHandlerWidget.setCanSelectVertices(true);
    _selectHandlerWidget.setCanSelectEdges(false);

    _selectHandlerWidget.getSelectionChangedObservable().addObserver(this._pickedObserver);

    // Added first in the interactor's widget list, ahead of any widgets already there.
    _scene.getDrawableInteractor().addFirst(_selectHandlerWidget);

    // create the start point sphere
    if (_startPointSphere == null)
    {
      _startPointSphere = this._panel.getWidget().getDisplayController().createSphereDrawable(Color.red);
    }
    // The marker starts hidden; it is only shown once a start vertex is set.
    this._panel.getWidget().getDisplayController().setSphereDrawableVisible(false, _startPointSphere);
  }

  public void onClose()
  {
    onMainClose();
  }

  /**
   * Unlike leave, this keeps both undo stacks and does not re-enable the panel's select widget;
   * the null check lets it run after leave has already dropped the widget.
   */
  public void onMainClose()
  {
    if (this._selectHandlerWidget != null)
    {
      _selectHandlerWidget.getSelectionChangedObservable().deleteObserver(_pickedObserver);
      _scene.getDrawableInteractor().removeWidget(_selectHandlerWidget);
      _selectHandlerWidget.finish();
      _selectHandlerWidget = null;
    }

    if (_startPointSphere != null)
    {
      _panel.getWidget().getDisplayController().setSphereDrawableVisible(false, _startPointSphere);
    }
    _scene.updatePipeline();
    
    clearStartVertex();
  }

  public void updateAfterSelectionChange(int numFaces, int numEdges, int numVertices)
  {
  }

  /**
   * Empties both histories and greys out the buttons; the start vertex is cleared only when a
   * marker sphere exists.
   */
  public void reset()
  {
    if (_pathPanel != null)
    {
      undoSelectionStack.clear();
      redoSelectionStack.clear();
      _pathPanel.setUndoEnabled(false);
      _pathPanel.setRedoEnabled(false);
      if (_startPointSphere != null)
        clearStartVertex();
    }
  }

  private class ChaseEdgesPickedObserver implements Observer
  {
    public void update(Observable o, Object arg)
    {
      // Only vertex picks are handled; any other pick type is ignored.
      if (_selectHandlerWidget.getPickType() == VERTEX)
        handleVertexPicked(_selectHandlerWidget.getPickedVertexId(), _selectHandlerWidget.getPickedPosition().toDoubleArray());
    }
  }

  /**
   * With no start vertex the pick becomes the start and is recorded as a start entry, and no chase
   * runs. Otherwise the controller chases from _startVertex to id using the current options. Only
   * if it returns true is the step recorded, and the picked vertex then becomes the next start
   * (continue-from-last) or the start is cleared. Example: pick A, then B, then C with continue
   * checked gives the undo stack [A start, B, C] and chases A-B and B-C.
   */
  private void handleVertexPicked(int id, double[] coords)
  {
    if (_startVertex == -1)
    {
      setStartVertex(id, coords);
      undoSelectionStack.push(new OptionData(id,
      coords,
      _pathPanel.getFollowFeatures(), 
      _pathPanel.getFeatureAngle(), 
      true, 
      _pathPanel.getRemoveSelection(), 
      _pathPanel.getContinueFromLast()));
      redoSelectionStack.clear();
      _pathPanel.setUndoEnabled(true);
      _pathPanel.setRedoEnabled(false);
    }
    else if (_panel != null)
    {
      boolean undoEntry = _panel.getWidget().getSelectController()
      .chaseSelectEdge(_startVertex, 
      id, 
      _pathPanel.getFollowFeatures(),
      _pathPanel.getFeatureAngle(), 
      _pathPanel.getRemoveSelection());
      // A false result records nothing and leaves the start vertex unchanged, so the user can pick
      // another end point.
      if (undoEntry == true)
      {
        if (_pathPanel.getContinueFromLast())
        {
          setStartVertex(id, coords);
        }
        else
        {
          clearStartVertex();
        }
        undoSelectionStack.push(new OptionData(id,
        coords,
        _pathPanel.getFollowFeatures(), 
        _pathPanel.getFeatureAngle(), 
        false, 
        _pathPanel.getRemoveSelection(), 
        _pathPanel.getContinueFromLast()));
        redoSelectionStack.clear();
        _pathPanel.setUndoEnabled(true);
        _pathPanel.setRedoEnabled(false);
      }
    }
  }

  /**
   * Pops the newest entry. A start entry only hides the start marker, while a chase entry asks the
   * controller to undo one chase and moves the start back to the vertex of the entry now on top.
   * Example: with [A start, B, C], undo makes B the start, a second undo makes A the start, and a
   * third clears it. It expects a non-empty stack, which the button enabling tracks.
   */
  public void undoLastSelection()
  {
    OptionData lastSelection = undoSelectionStack.pop();
    if (lastSelection.isStartVertex == true)
    {
      clearStartVertex();
      redoSelectionStack.push(lastSelection);
      _pathPanel.setRedoEnabled(true);
    }
    else
    {
      // Peeks rather than pops, because the earlier entry stays undoable; this relies on an entry
      // lying beneath every chase entry.
      OptionData prevUndoData = undoSelectionStack.peek();
      _panel.getWidget().getSelectController().undoChaseSelection();
      setStartVertex(prevUndoData.vertexId, prevUndoData.vertexCoords);
      redoSelectionStack.push(lastSelection);
      _pathPanel.setRedoEnabled(true);
    }
    if (undoSelectionStack.empty() == true)
    {
      _pathPanel.setUndoEnabled(false);
    }
  }

  /**
   * Re-applies the newest undone entry and moves it back onto the undo stack. A chase entry
   * replays the controller's chase and then sets or clears the start according to the
   * continue-from-last value recorded at pick time, not the current checkbox.
   */
  public void redoSelection()
  {
    OptionData redoData = redoSelectionStack.pop();
    if (redoData.isStartVertex == true)
    {
      setStartVertex(redoData.vertexId, redoData.vertexCoords);
      undoSelectionStack.push(redoData);
      _pathPanel.setUndoEnabled(true);
    }
    else
    {
      _panel.getWidget().getSelectController().redoChaseSelection();
      if (redoData.contFromLast == false)
      {
        clearStartVertex();
      }
      else
      {
        setStartVertex(redoData.vertexId, redoData.vertexCoords);
      }
      undoSelectionStack.push(redoData);
      _pathPanel.setUndoEnabled(true);
    }
    if (redoSelectionStack.empty() == true)
    {
      _pathPanel.setRedoEnabled(false);
    }
  }

  /**
   * The marker is moved before it is made visible, so it never shows at a stale position; the id
   * is stored even when no sphere exists.
   */
  public void setStartVertex(int vertexId, double coords[])
  {
    if (_startPointSphere != null)
    {
      _panel.getWidget().getDisplayController().setSphereCenter(coords, _startPointSphere);
      _panel.getWidget().getDisplayController().setSphereDrawableVisible(true, _startPointSphere);
    }
    _startVertex = vertexId;
  }

  public void clearStartVertex()
  {
    if (_startPointSphere != null)
    {
      _panel.getWidget().getDisplayController().setSphereDrawableVisible(false, _startPointSphere);
    }
    _startVertex = INVALID;
  }

  private static JPanel alignComponent(Component comp)
  {
    return alignComponent(comp, 0);
  }

  /**
   * Wraps a component in a horizontal box with trailing glue, which pushes it to the left, and an
   * optional leading strut indents it by the given width.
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

  private class PathPanel extends JPanel
  {
    private JCheckBox _followFeatures;
    private DoubleWithUnitsField _featureAngleField;
    private JLabel _featureAngleLabel;
    private JCheckBox _continueFromLast;
    private NeoComboBox _addOrRemove;
    private JLabel _addOrRemoveLabel;
    private JPanel _undoRedoPanel;
    private JButton _undo = null;
    private JButton _redo = null;

    public boolean getFollowFeatures()
    {
      return _followFeatures.isSelected();
    }

    /**
     * Mode 2 selects Remove, and every other value, 1 included, selects Add.
     */
    public void setSelectionMode(int mode)
    {
      switch (mode)
      {
        case 1:
          _addOrRemove.setSelectedItem(ADD);
          break;
        case 2:
          _addOrRemove.setSelectedItem(REMOVE);
          break;
        default:
          _addOrRemove.setSelectedItem(ADD);
      }
    }

    /**
     * The field holds degrees, but its SI value is in radians, so it is converted back. For
     * example, the default 15 deg is about 0.2618 rad in SI and is returned as 15.0.
     */
    public double getFeatureAngle()
    {
      DoubleWithUnits dwu = _featureAngleField.getDoubleWithUnits();
      return Math.toDegrees(dwu.getSIValue());
    }

    public boolean getContinueFromLast()
    {
      return _continueFromLast.isSelected();
    }

    public void doClickContinueFromLast()
    {
      this._continueFromLast.doClick();
    }

    public void doClickFollowSharpAngle()
    {
      this._followFeatures.doClick();
    }

    /**
     * Add gives false and Remove gives true; any other item falls back to false, meaning add.
     */
    public boolean getRemoveSelection()
    {
      String item = (String) (_addOrRemove.getSelectedItem());
      if (item.equals(ADD))
      {
        return false;
      }
      else if (item.equals(REMOVE))
      {
        return true;
      }

      return false;
    }

    /**
     * The button's Action carries the enabled state, so that state is what gets toggled; the null
     * check covers calls made before the buttons exist.
     */
    public final void setUndoEnabled(boolean enabled)
    {
      if (_undo != null)
      {
        _undo.getAction().setEnabled(enabled);
      }
    }

    public final void setRedoEnabled(boolean enabled)
    {
      if (_redo != null)
      {
        _redo.getAction().setEnabled(enabled);
      }
    }

    private class FollowFeaturesChangedListener implements ActionListener
    {
      public void actionPerformed(ActionEvent e)
      {
        updateEnabled();
      }
    }

    private class ContinueFromLastPointChangedListener implements ActionListener
    {
      public void actionPerformed(ActionEvent e)
      {
        // Unchecking drops the start vertex at once, so the next pick begins a new chase instead
        // of continuing.
        if (_continueFromLast.isSelected() == false)
        {
          clearStartVertex();
        }
      }
    }

    /**
     * The buttons show only their action icons; clearing the text hides the name that the action
     * would otherwise supply.
     */
    private JPanel createUndoRedoPanel()
    {
      JPanel undoRedoPanel = NeoGui.createHorizontalBoxPanel();
      _undo = new JButton();
      _undo.setAction(new UndoButtonAction(_panel));
      _undo.setText("");
      _redo = new JButton();
      _redo.setAction(new RedoButtonAction(_panel));
      _redo.setText("");
      undoRedoPanel.add(NeoGui.unrelatedHorizontalStrut());
      undoRedoPanel.add(_undo);
      undoRedoPanel.add(NeoGui.relatedHorizontalStrut());
      undoRedoPanel.add(_redo);
      undoRedoPanel.add(Box.createHorizontalGlue());
      return undoRedoPanel;
    }

    public PathPanel()
    {
      setLayout(new FlowLayout(FlowLayout.CENTER, 0, 0));
      _followFeatures = new JCheckBox(FOLLOW_SHARP_ANGLE, false);
      _followFeatures.addActionListener(new FollowFeaturesChangedListener());

      // Defaults to 15 degrees, limited to the range 0 to 180 degrees.
      _featureAngleField = new DoubleWithUnitsField(DEFAULT_ANGLE, getDegreeAngleUnits(), MIN_ANGLE, MAX_ANGLE);
      _featureAngleLabel = new JLabel(ANGLE);
      // Continue-from-last starts checked, so successive picks chain by default.
      _continueFromLast = new JCheckBox(CONT_FROM_LAST, true);
      _continueFromLast.addActionListener(new ContinueFromLastPointChangedListener());


      _addOrRemoveLabel = new JLabel(SELECTION_MODE_LABEL);
      _addOrRemove = new NeoComboBox();
      this._addOrRemove.addItem(ADD);
      this._addOrRemove.addItem(REMOVE);

      _addOrRemove.setToolTipText(SELECTION_MODE_TOOL_TIP);
      _addOrRemoveLabel.setToolTipText(SELECTION_MODE_TOOL_TIP);
      _continueFromLast.setToolTipText(CONT_FROM_LAST_TOOL_TIP);
      _followFeatures.setToolTipText(FOLLOW_SHARP_ANGLE_TOOL_TIP);

      JPanel p = NeoGui.createVerticalBoxPanel();
      p.add(alignComponent(_followFeatures));
      JPanel anglePanel = NeoGui.createHorizontalBoxPanel();
      anglePanel.add(_featureAngleLabel);
      anglePanel.add(_featureAngleField);
      // The angle row is indented 40 pixels, placing it under the follow-angle checkbox it depends
      // on.
      p.add(alignComponent(anglePanel, 40));
      p.add(NeoGui.minimumVerticalStrut());
      p.add(alignComponent(_continueFromLast));
      p.add(NeoGui.minimumVerticalStrut());

      JPanel addRemovePanel = NeoGui.createHorizontalBoxPanel();
      addRemovePanel.add(_addOrRemoveLabel);
      addRemovePanel.add(NeoGui.relatedHorizontalStrut());
      addRemovePanel.add(_addOrRemove);

      p.add(NeoGui.relatedVerticalStrut());
      p.add(alignComponent(addRemovePanel));
      p.add(NeoGui.relatedVerticalStrut());
      _undoRedoPanel = createUndoRedoPanel();
      _undoRedoPanel.add(NeoGui.unrelatedHorizontalStrut());
      p.add(NeoGui.relatedVerticalStrut());
      p.add(alignComponent(_undoRedoPanel));
      add(p);
      setUndoEnabled(false);
      setRedoEnabled(false);
      // Syncs the angle field and label with the initial unchecked follow-angle box, so they start
      // disabled.
      updateEnabled();
    }

    /**
     * The angle only matters when following sharp angles, so the field and its label are enabled
     * together with that checkbox.
     */
    private void updateEnabled()
    {
      _featureAngleField.setEnabled(_followFeatures.isSelected());
      _featureAngleLabel.setEnabled(_followFeatures.isSelected());
    }

    private Units getDegreeAngleUnits()
    {
      return _panel.getWidget().getSimulation().getUnitsManager().getUnits("deg");
    }
  }

  private class UndoButtonAction extends BasicAction
  {

    public UndoButtonAction(SurfaceMeshWidgetPanel panel)
    {
      super(UNDO_TOOL_TIP, panel);
      // Bound to Backspace with no modifier; the redo action uses Shift+Backspace.
      addKeyBinding(KeyEvent.VK_BACK_SPACE, 0, true);
      addActionIcon("undo.png");
      setEnabled(false);
    }

    public void actionPerformedSpecific(ActionEvent e)
    {
      undoLastSelection();
    }
  }

  private class RedoButtonAction extends BasicAction
  {

    public RedoButtonAction(SurfaceMeshWidgetPanel panel)
    {
      super(REDO_TOOL_TIP, panel);
      addKeyBinding(KeyEvent.VK_BACK_SPACE, InputEvent.SHIFT_MASK, true);
      addActionIcon("redo.png");
      setEnabled(false);
    }

    public void actionPerformedSpecific(ActionEvent e)
    {
      redoSelection();
    }
  }

  /**
   * Snapshot of one accepted pick. Undo and redo read its vertex, coordinates, start flag and
   * continue-from-last flag; the coordinates array is held by reference.
   */
  private class OptionData
  {
    public int vertexId;
    public double vertexCoords[];
    public double featureAngle;
    public boolean followFeatures;
    public boolean isStartVertex;
    public boolean removeFlag;
    public boolean contFromLast;

    public OptionData(int vId, double coords[],
    boolean fF, double angle,
    boolean start, boolean remove, boolean cont)
    {
      vertexId = vId;
      vertexCoords = coords;
      followFeatures = fF;
      featureAngle = angle;
      isStartVertex = start;
      removeFlag = remove;
      contFromLast = cont;
    }
  }
}
