/*
 * Provides the options panel for a curve-editing selection mode of the surface mesh widget, where
 * the user picks either a single edge or a connected run of edges. setScene, called from enter,
 * makes the scene transparent, switches the select controller to EDITCURVES mode and installs an
 * EditCurvesPickWidget whose selection-changed observable notifies an EditCurvesPickedObserver. On
 * each edge pick, the observer reads the current mode, break options and break angle from the
 * nested SelectModePanel and passes them with the picked edge id to the controller's
 * editCurvesSelect. leave and onMainClose undo that setup, so setScene must have stored a scene
 * and widget before either runs.
 */
package star.meshing.ui;

import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Observable;
import java.util.Observer;

import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

import star.base.neo.NeoGui;
import star.common.DoubleWithUnits;
import star.common.Units;
import star.common.ui.DoubleWithUnitsField;
import star.locale.Localizer;
import star.locale.annotation.StarField;
import star.meshing.SurfaceMeshWidgetSelectModeOption;
import star.meshing.vis.EditCurvesPickWidget;
import star.vis.Scene;

public class SurfaceMeshWidgetSelectModeEditCurvesPanel extends RepairOptionsPanelBase {

  @StarField("Select Feature Curves")
  public static final String REGION_PANEL_NAME = Localizer.getField("REGION_PANEL_NAME");

  @StarField("Select Part Curves")
  public static final String PART_PANEL_NAME = Localizer.getField("PART_PANEL_NAME");

  @StarField("Close")
  public static final String CLOSE_BUTTON = Localizer.getField("CLOSE_BUTTON");

  @StarField("Close select curves tool and return to default selection tools (L)")
  public static final String CLOSE_TIP = Localizer.getField("CLOSE_TIP");

  @StarField("Select Single Edge")
  public static final String SELECT_SINGLE_CURVE = Localizer.getField("SELECT_SINGLE_CURVE");

  @StarField("Select Connected Curves")
  public static final String SEL_CON_CURVES = Localizer.getField("SEL_CON_CURVES");

  @StarField("Break at Edge Junctions")
  private static final String BREAK_AT_JUNC = Localizer.getField("BREAK_AT_JUNC");

  @StarField("Break at Sharp Angles")
  private static final String BREAK_AT_ANGLE = Localizer.getField("BREAK_AT_ANGLE");

  @StarField("Select none")
  private static final String CLEAR_SEL = Localizer.getField("CLEAR_SEL");

  @StarField("Select a single curve")
  public static final String SELECT_SINGLE_TIP = Localizer.getField("SELECT_SINGLE_TIP");

  @StarField("Select a connected set of curves")
  public static final String SELECT_CONNECT_TIP = Localizer.getField("SELECT_CONNECT_TIP");

  @StarField("Stop selection where two or more curves meet")
  public static final String BREAK_EDGE_TIP = Localizer.getField("BREAK_EDGE_TIP");

  @StarField("Stop selection where external curve angle is greater than specified")
  public static final String BREAK_ANGLE_TIP = Localizer.getField("BREAK_ANGLE_TIP");

  /**
   * The owning widget panel, kept so the pick observer and the angle-unit lookup can reach its
   * widget, select controller and simulation.
   */
  protected SurfaceMeshWidgetPanel _panel;
  private SelectModePanel _selectModePanel = null;
  /**
   * Transparency of the scene before this mode made it transparent, captured in setScene so leave
   * can put it back.
   */
  private boolean _wasSceneTransparent = false;
  private Scene _scene = null;
  /**
   * Live only between setScene and teardown; leave and onMainClose set it to null after finishing
   * it.
   */
  private EditCurvesPickWidget _selectHandlerWidget = null;
  public EditCurvesPickedObserver _pickedObserver = null;

  /**
   * The angle field in SelectModePanel is built with the literals 45, 0 and 180, which equal these
   * three values.
   */
  public static final double DEFAULT_ANGLE = 45.0D;
  public static final double MIN_ANGLE = 0.0D;
  public static final double MAX_ANGLE = 180.0D;

  public static final int EDGE = 1;

  public SurfaceMeshWidgetSelectModeEditCurvesPanel(SurfaceMeshWidgetPanel panel) {
    super(panel);
    this._panel = panel;

    // Builds the option controls once, at construction, so they exist before any pick can query
    // them.
    makePanel();
  }

  @Override
  public void enter() {
    Scene scene = this._panel.getScene();
    // All per-entry setup happens in setScene, so entering again rebuilds the pick widget and
    // observer against the panel's current scene.
    setScene(scene);
  }

  @Override
  public void onApply() {
  }

  @Override
  public void leave() {
    // Restores the prior state: if the scene was already transparent before entry, it is left that
    // way.
    if (!this._wasSceneTransparent) {
      this._scene.makeTransparent(false);
    }
    getPanel().getWidget().getSelectController().setSelectionMode(SurfaceMeshWidgetSelectModeOption.DEFAULT.ordinal());

    // The observer is detached before the widget is removed and finished, so no further selection
    // callbacks reach this panel.
    this._selectHandlerWidget.getSelectionChangedObservable().deleteObserver(this._pickedObserver);

    this._scene.getDrawableInteractor().removeWidget(this._selectHandlerWidget);
    this._selectHandlerWidget.finish();
    // Clearing the field lets onMainClose's null check skip a second teardown of the same widget.
    this._selectHandlerWidget = null;

    // Re-enables the select widget that setScene disabled.
    this._panel.enableSelectWidget();

    this._scene.updatePipeline();
  }

  
  public void setScene(Scene scene) {
    this._scene = scene;
    // A null scene only clears the stored scene; no mode switch or widget is set up.
    if (this._scene == null) {
      return;
    }

    // Must be read before the next line changes transparency, otherwise the original state would
    // be lost.
    this._wasSceneTransparent = this._scene.isTransparent();

    this._scene.makeTransparent(true);

    getPanel().getWidget().getSelectController().setSelectionMode(SurfaceMeshWidgetSelectModeOption.EDITCURVES.ordinal());

    this._panel.disableSelectWidget();

    this._pickedObserver = new EditCurvesPickedObserver();

    this._selectHandlerWidget = new EditCurvesPickWidget(this._scene.getDrawableScene());
    
    this._selectHandlerWidget.setSurfaceName("DisplayedEdges");
    this._selectHandlerWidget.setCanSelectVertices(false);
    // Configured for edges only, which matches the observer, since it acts only on edge picks.
    this._selectHandlerWidget.setCanSelectEdges(true);
    this._selectHandlerWidget.getSelectionChangedObservable().addObserver(this._pickedObserver);

    // The pick widget is added at the front of the scene interactor's widgets, and leave or
    // onMainClose remove it again.
    this._scene.getDrawableInteractor().addFirst(this._selectHandlerWidget);

    // Existing face and vertex selections are cleared so that only the edge selection made by
    // selectSpecialEdges remains.
    getPanel().getWidget().getSelectController().clearSelectedFaces();
    getPanel().getWidget().getSelectController().clearSelectedVertices();
    getPanel().getWidget().getSelectController().selectSpecialEdges();
  }

  private void handleEdgePicked(int edge) {
    // Sends the given edge id with the same four options the pick observer uses:
    // single-or-connected mode, break at junctions, break at angle, and the angle in degrees.
    this._panel.getWidget().getSelectController().editCurvesSelect(edge, this._selectModePanel.getSelectOption(), this._selectModePanel.getBreakEdgeOption(), 
      this._selectModePanel.getBreakAngleOption(), this._selectModePanel.getBreakAngleValue());
  }

  
  public void onClose() {
    onMainClose();
  }

  
  public void onMainClose() {
    // Unlike leave, this turns transparency off whatever the scene's state was before entry.
    this._scene.makeTransparent(false);

    getPanel().getWidget().getSelectController().setSelectionMode(SurfaceMeshWidgetSelectModeOption.DEFAULT.ordinal());
    if (this._selectHandlerWidget != null) {
      this._selectHandlerWidget.getSelectionChangedObservable().deleteObserver(this._pickedObserver);
      this._scene.getDrawableInteractor().removeWidget(this._selectHandlerWidget);
      this._selectHandlerWidget.finish();
      this._selectHandlerWidget = null;
    }

    this._scene.updatePipeline();
  }

  private void makePanel() {
    JPanel p = NeoGui.createVerticalBoxPanel();

    this._selectModePanel = new SelectModePanel();
    p.add(this._selectModePanel);
    p.add(NeoGui.unrelatedVerticalStrut());

    add(p);
  }

  /**
   * Places a component flush left in a horizontal box; trailing glue takes up any extra width.
   */
  private static JPanel alignComponent(Component comp) {
    return alignComponent(comp, 0);
  }

  /**
   * A positive horizontalSpace adds a fixed strut before the component; the break options use 10
   * to indent under the connected-curves choice.
   */
  private static JPanel alignComponent(Component comp, int horizontalSpace) {
    JPanel panel = NeoGui.createHorizontalBoxPanel();
    if (horizontalSpace > 0) {
      panel.add(Box.createHorizontalStrut(horizontalSpace));
    }
    panel.add(comp);
    panel.add(Box.createHorizontalGlue());
    return panel;
  }

  private class EditCurvesPickedObserver implements Observer {
    public EditCurvesPickedObserver() {
    }

    public void update(Observable o, Object arg) {
      // only edge picks drive the curve selection
      if (SurfaceMeshWidgetSelectModeEditCurvesPanel.this._selectHandlerWidget.getPickType() == 1)
        SurfaceMeshWidgetSelectModeEditCurvesPanel.this._panel.getWidget().getSelectController().editCurvesSelect(SurfaceMeshWidgetSelectModeEditCurvesPanel.this._selectHandlerWidget.getPickedEdgeId(), 
          SurfaceMeshWidgetSelectModeEditCurvesPanel.this._selectModePanel.getSelectOption(), 
          SurfaceMeshWidgetSelectModeEditCurvesPanel.this._selectModePanel.getBreakEdgeOption(), 
          SurfaceMeshWidgetSelectModeEditCurvesPanel.this._selectModePanel.getBreakAngleOption(), 
          SurfaceMeshWidgetSelectModeEditCurvesPanel.this._selectModePanel.getBreakAngleValue());
    }
  }

  /**
   * Holds the selection-mode controls and answers the option queries made on each pick.
   */
  private class SelectModePanel
    extends JPanel
  {
    private SelectModePanel.SelectModeListener _selectModeListener;

    private JRadioButton _singleEdgeSelect;

    private JRadioButton _connectedEdgesSelect;

    private SelectModePanel.ConnectedEdgesOptionsListener _connectedEdgesOptionsListener;

    private JCheckBox _breakAtEdgeJunctions;

    private JCheckBox _breakAtSharpAngles;

    private DoubleWithUnitsField _breakAngle;

    /**
     * True for single-edge mode and false for connected mode; the ButtonGroup makes the two radio
     * buttons mutually exclusive.
     */
    public boolean getSelectOption()
    {
      return this._singleEdgeSelect.isSelected();
    }

    public boolean getBreakEdgeOption() {
      return this._breakAtEdgeJunctions.isSelected();
    }

    public boolean getBreakAngleOption() {
      return this._breakAtSharpAngles.isSelected();
    }

    /**
     * The field's SI value is passed to Math.toDegrees, which treats it as radians; for example, a
     * field showing 45 deg gives an SI value of about 0.785, which converts back to 45.
     */
    public double getBreakAngleValue() {
      DoubleWithUnits dwu = this._breakAngle.getDoubleWithUnits();
      return Math.toDegrees(dwu.getSIValue());
    }

    public SelectModePanel() {
      // Centered, with no gaps.
      FlowLayout fl = new FlowLayout(FlowLayout.CENTER, 0, 0);
      setLayout(fl);

      this._selectModeListener = new SelectModePanel.SelectModeListener();
      this._singleEdgeSelect = new JRadioButton(SurfaceMeshWidgetSelectModeEditCurvesPanel.SELECT_SINGLE_CURVE, true);
      this._singleEdgeSelect.addActionListener(this._selectModeListener);
      this._singleEdgeSelect.setToolTipText(SurfaceMeshWidgetSelectModeEditCurvesPanel.SELECT_SINGLE_TIP);

      this._connectedEdgesSelect = new JRadioButton(SurfaceMeshWidgetSelectModeEditCurvesPanel.SEL_CON_CURVES);
      this._connectedEdgesSelect.addActionListener(this._selectModeListener);
      this._connectedEdgesSelect.setToolTipText(SurfaceMeshWidgetSelectModeEditCurvesPanel.SELECT_CONNECT_TIP);

      ButtonGroup selectButtonGroup = new ButtonGroup();
      selectButtonGroup.add(this._singleEdgeSelect);
      selectButtonGroup.add(this._connectedEdgesSelect);

      // Overrides the initial selection given to the single-edge button, so connected-curves mode
      // is the default.
      this._connectedEdgesSelect.setSelected(true);

      this._connectedEdgesOptionsListener = new SelectModePanel.ConnectedEdgesOptionsListener();
      this._breakAtEdgeJunctions = new JCheckBox(SurfaceMeshWidgetSelectModeEditCurvesPanel.BREAK_AT_JUNC, false);
      this._breakAtEdgeJunctions.addActionListener(this._connectedEdgesOptionsListener);
      this._breakAtEdgeJunctions.setToolTipText(SurfaceMeshWidgetSelectModeEditCurvesPanel.BREAK_EDGE_TIP);
      // The checkbox is created unchecked and then checked, so both break options start enabled.
      this._breakAtEdgeJunctions.setSelected(true);

      this._breakAtSharpAngles = new JCheckBox(SurfaceMeshWidgetSelectModeEditCurvesPanel.BREAK_AT_ANGLE, false);
      this._breakAtSharpAngles.addActionListener(this._connectedEdgesOptionsListener);
      this._breakAtSharpAngles.setToolTipText(SurfaceMeshWidgetSelectModeEditCurvesPanel.BREAK_ANGLE_TIP);
      this._breakAtSharpAngles.setSelected(true);

      // The value is limited to 0 through 180 in degree units that are looked up from the
      // simulation's units manager.
      this._breakAngle = new DoubleWithUnitsField(45.0D, getDegreeAngleUnits(), 0.0D, 180.0D);
      this._breakAngle.addActionListener(this._connectedEdgesOptionsListener);

      JPanel breakPanel = NeoGui.createHorizontalBoxPanel();
      breakPanel.add(this._breakAtSharpAngles);
      breakPanel.add(NeoGui.minimumHorizontalStrut());
      breakPanel.add(this._breakAngle);

      JPanel p = NeoGui.createVerticalBoxPanel();
      p.add(SurfaceMeshWidgetSelectModeEditCurvesPanel.alignComponent(this._singleEdgeSelect));
      p.add(SurfaceMeshWidgetSelectModeEditCurvesPanel.alignComponent(this._connectedEdgesSelect));
      p.add(SurfaceMeshWidgetSelectModeEditCurvesPanel.alignComponent(this._breakAtEdgeJunctions, 10));
      p.add(SurfaceMeshWidgetSelectModeEditCurvesPanel.alignComponent(breakPanel, 10));
      add(p);

      // Sets the initial enabled states to match the defaults: connected mode with both breaks
      // checked, so every control starts enabled.
      updateEnabled();
    }

    /**
     * Break checkboxes are usable only in connected mode, and the angle field only when the
     * sharp-angle checkbox is also checked; for example, single mode disables all three controls.
     */
    private void updateEnabled() {
      if (this._connectedEdgesSelect.isSelected()) {
        this._breakAtEdgeJunctions.setEnabled(true);
        this._breakAtSharpAngles.setEnabled(true);
        if (this._breakAtSharpAngles.isSelected())
          this._breakAngle.setEnabled(true);
        else
          this._breakAngle.setEnabled(false);
      }
      else
      {
        this._breakAtEdgeJunctions.setEnabled(false);
        this._breakAtSharpAngles.setEnabled(false);
        this._breakAngle.setEnabled(false);
      }
    }

    private Units getDegreeAngleUnits() {
      return SurfaceMeshWidgetSelectModeEditCurvesPanel.this._panel.getWidget().getSimulation().getUnitsManager().getUnits("deg");
    }

    private class SelectModeListener implements ActionListener {
      private SelectModeListener() {
      }

      /**
       * Each radio-button click re-applies the enabling rules for the break options.
       */
      public void actionPerformed(ActionEvent e) {
        SurfaceMeshWidgetSelectModeEditCurvesPanel.SelectModePanel.this.updateEnabled();
      }
    }

    private class ConnectedEdgesOptionsListener implements ActionListener {
      private ConnectedEdgesOptionsListener() {
      }

      public void actionPerformed(ActionEvent e) {
        SurfaceMeshWidgetSelectModeEditCurvesPanel.SelectModePanel.this.updateEnabled();
      }
    }

    /**
     * setSelected does not fire ActionListeners, so updateEnabled is called directly to keep the
     * enabled states in step.
     */
    public void toggleSelectionMode() {
      if (this._connectedEdgesSelect.isSelected()) {
        this._singleEdgeSelect.setSelected(true);
      } else {
        this._connectedEdgesSelect.setSelected(true);
      }

      updateEnabled();
    }

    /**
     * doClick fires the action listeners, so the checkbox toggles and updateEnabled runs just as
     * for a user click.
     */
    public void doClickBreakEdgeJunction() {
      this._breakAtEdgeJunctions.doClick();
    }

    public void doClickBreakSharpAngle() {
      this._breakAtSharpAngles.doClick();
    }
  }

  /**
   * Mode 1 from the owning panel gives the feature-curves title; any other mode gives the
   * part-curves title.
   */
  public String getName() {
    int mode = getPanel().getMode();
    if (mode == 1) {
      return REGION_PANEL_NAME;
    }
    return PART_PANEL_NAME;
  }

  public void updateAfterSelectionChange(int numSelectedFaces, int numSelectedEdges, int numSelectedVertices)
  {
  }
}
