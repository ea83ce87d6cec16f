/*
 * Builds the display-control section of a surface mesh widget panel. It creates face
 * show/hide/grow/shrink buttons and reference-element toggles, picked by the panel's mode, and a
 * combo box that chooses how faces are coloured. The constructor fills the combo with the colour
 * options that fit region mode (1), part mode (2) and the presence of a debug controller, keeps a
 * tooltip list in step with the items, and preselects the option stored in the widget's display
 * options. ColorModeListener maps a user's choice back to an enum through the _dispString table
 * and writes it into the display options for the current mode. Shift+Space opens the combo from
 * anywhere in the window.
 */
package star.meshing.ui;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.KeyStroke;

import star.base.neo.NeoComboBox;
import star.base.neo.NeoGui;
import star.locale.Localizer;
import star.locale.annotation.StarField;
import star.meshing.SurfaceMeshWidgetBase;
import star.meshing.SurfaceMeshWidgetColorPartOption;
import star.meshing.SurfaceMeshWidgetDebugController;
import star.meshing.SurfaceMeshWidgetDisplayOptions;
import star.vis.Scene;

public class SurfaceMeshWidgetDisplayPanel extends SurfaceMeshWidgetPane
{

  /**
   * Fixed key returned by getPersistenceKey, so every instance of this panel reports the same key.
   */
  private static final String DND_KEY = "SurfaceMeshWidgetDisplayPanel";

  /**
   * Each label and tooltip below is fetched from Localizer by its own field name; the annotation
   * carries the English text for that key.
   */
  @StarField ("Display Control")
  public static final String DISPLAY_CONTROL = Localizer.getField("DISPLAY_CONTROL");

  @StarField ("Color Faces by:")
  public static final String COLOR_MODE= Localizer.getField("COLOR_MODE");
  @StarField ("ColorModeAction")
  public static final String COLOR_MODE_ACTION = Localizer.getField("COLOR_MODE_ACTION");
  @StarField ("Color displayed faces by...")
  public static final String COLOR_MODE_TIP = Localizer.getField("COLOR_MODE_TIP");
  @StarField ("Default Color")
  public static final String DEFAULT = Localizer.getField("DEFAULT");
  @StarField ("Patch")
  public static final String PATCH = Localizer.getField("PATCH");
  @StarField ("Face Normal")
  public static final String FACE_NORMAL = Localizer.getField("FACE_NORMAL");
  @StarField ("Part Surface")
  public static final String SURFACE = Localizer.getField("SURFACE");
  @StarField ("Part Surface (Custom)")
  public static final String SURFACE_USER = Localizer.getField("SURFACE_USER");
  @StarField ("Boundary")
  public static final String BOUNDARY = Localizer.getField("BOUNDARY");
  @StarField ("Part Boundary")
  public static final String PARTBOUNDARY = Localizer.getField("PARTBOUNDARY");
  @StarField ("Part")
  public static final String PART = Localizer.getField("PART");
  @StarField ("Part (Custom)")
  public static final String PART_USER = Localizer.getField("PART_USER");
  @StarField ("Part Curve")
  public static final String PART_CURVE = Localizer.getField("PART_CURVE");
  @StarField ("Part Point")
  public static final String PART_POINT = Localizer.getField("PART_POINT");
  @StarField ("Region")
  public static final String REGION = Localizer.getField("REGION");
  @StarField ("CAD Association")
  public static final String CAD_FACE = Localizer.getField("CAD_FACE");
  @StarField ("Contact")
  public static final String CONTACT = Localizer.getField("CONTACT");
  @StarField ("Model Topology")
  public static final String MODEL_TOPO = Localizer.getField("MODEL_TOPO");
  @StarField ("PolyData Node")
  public static final String POLYDATA_NODE = Localizer.getField("POLYDATA_NODE");
  @StarField ("Persistent Data")
  public static final String PERSISTENT_DATA = Localizer.getField("PERSISTENT_DATA");
  @StarField ("Interface")
  public static final String INTERFACE = Localizer.getField("INTERFACE");
  @StarField ("Default color mode for displaying diagnostics and filter results etc")
  public static final String DEFAULT_COLOR_TIP = Localizer.getField("DEFAULT_COLOR_TIP");
  @StarField ("Patch color mode for distinguishing different surface patches")
  public static final String PATCH_COLOR_TIP = Localizer.getField("PATCH_COLOR_TIP");
  @StarField ("CAD face color mode for showing CAD associated faces")
  public static final String CAD_FACE_COLOR_TIP = Localizer.getField("CAD_FACE_COLOR_TIP");
  @StarField ("Part surface color mode for distinguishing different part surfaces")
  public static final String SURFACE_COLOR_TIP = Localizer.getField("SURFACE_COLOR_TIP");
  @StarField ("Custom color mode for user specified part surface colors")
  public static final String SURFACE_USER_COLOR_TIP = Localizer.getField("SURFACE_USER_COLOR_TIP");
  @StarField ("Part boundary color mode for showing part surfaces assigned to region boundaries")
  public static final String PART_BOUNDARY_COLOR_TIP = Localizer.getField("PART_BOUNDARY_COLOR_TIP");
  @StarField ("Part color mode for distinguishing different parts")
  public static final String PART_COLOR_TIP = Localizer.getField("PART_COLOR_TIP");
  @StarField ("Custom color mode for user specified part colors")
  public static final String PART_USER_COLOR_TIP = Localizer.getField("PART_USER_COLOR_TIP");
  @StarField ("Part curve color mode for distinguishing different part curves")
  public static final String PART_CURVE_TIP = Localizer.getField("PART_CURVE_TIP");
  @StarField ("Part point color mode for distinguishing different part points")
  public static final String PART_POINT_TIP = Localizer.getField("PART_POINT_TIP");
  @StarField ("Face normal color mode (green for +ve normal, red for -ve normal)")
  public static final String FACE_NORMAL_COLOR_TIP = Localizer.getField("FACE_NORMAL_COLOR_TIP");
  @StarField ("Contact color mode for showing part contacts (both conformal and non-conformal)")
  public static final String CONTACT_COLOR_TIP = Localizer.getField("CONTACT_COLOR_TIP");
  @StarField ("Interface color mode for showing region interfaces")
  public static final String INTERFACE_COLOR_TIP = Localizer.getField("INTERFACE_COLOR_TIP");
  @StarField ("Boundary color mode for distinguishing different boundaries")
  public static final String BOUNDARY_COLOR_TIP = Localizer.getField("BOUNDARY_COLOR_TIP");
  @StarField ("Region color mode for distinguishing different regions")
  public static final String REGION_COLOR_TIP = Localizer.getField("REGION_COLOR_TIP");
  @StarField ("Model topology color mode for distinguishing directed meshing input topology")
  public static final String MODEL_TOPO_COLOR_TIP = Localizer.getField("MODEL_TOPO_COLOR_TIP");
  @StarField ("Polydata node color mode for distinguishing face drawable polydata nodes")
  public static final String POLYDATA_NODE_COLOR_TIP = Localizer.getField("POLYDATA_NODE_COLOR_TIP");
  @StarField ("Persistent data color mode for face based name storages")
  public static final String PERSISTENT_DATA_TIP = Localizer.getField("PERSISTENT_DATA_TIP");

  private JLabel _colorModeLabel = null;
  private NeoComboBox _colorCombo = null;
  private JPanel _colorPanel = null;
  private Scene _scene = null;

  // display buttons
  private Vector<SurfaceMeshWidgetIconButton> _displayButtons = null;
  /**
   * Filled once in the constructor with the three reference-element toggles, kept apart from the
   * face display buttons.
   */
  private Vector<SurfaceMeshWidgetIconButton> _displayReferenceButtons= null;

  /**
   * Returns the same Vector the constructor filled, not a copy, so a caller that edits it changes
   * this panel's list.
   */
  public Vector<SurfaceMeshWidgetIconButton> getDisplayButtons()
  {
    return _displayButtons;
  }

  public Vector<SurfaceMeshWidgetIconButton> getDisplayReferenceButtons()
  {
    return _displayReferenceButtons;
  }

   /**
   * Get the color combo box.
   * @return The color combo box.
   */
  public NeoComboBox getColorComboBox()
  {
    return _colorCombo;
  }

  /**
   * All buttons and the combo are built here, so the panel's mode and the widget's debug
   * controller are read once; a later mode change does not rebuild the options.
   */
  public SurfaceMeshWidgetDisplayPanel(
    SurfaceMeshWidgetPanel panel)
  {
    super(panel, DISPLAY_CONTROL);

    // Order of insertion is the order callers get back: show/hide all, show/hide selected, the
    // mode-specific pair, grow/shrink, then the selection-depth toggle.
    _displayButtons = new Vector<>();

    SurfaceMeshWidgetDisplayButtons.ShowAllFacesButton showAllFaces = new SurfaceMeshWidgetDisplayButtons.ShowAllFacesButton(panel);
    SurfaceMeshWidgetDisplayButtons.HideAllFacesButton hideAllFaces = new SurfaceMeshWidgetDisplayButtons.HideAllFacesButton(panel);
    SurfaceMeshWidgetDisplayButtons.ShowSelectedFacesButton showSelectedFaces = new SurfaceMeshWidgetDisplayButtons.ShowSelectedFacesButton(panel);
    SurfaceMeshWidgetDisplayButtons.HideSelectedFacesButton hideSelectedFaces = new SurfaceMeshWidgetDisplayButtons.HideSelectedFacesButton(panel);

    _displayButtons.add(showAllFaces);
    _displayButtons.add(hideAllFaces);
    _displayButtons.add(showSelectedFaces);
    _displayButtons.add(hideSelectedFaces);

     // mode 1 is region mode
     if(panel.getMode() == 1)
     {
      // Mode 1 gets boundary show/hide buttons; any other mode value falls to the part surface
      // pair.
      SurfaceMeshWidgetDisplayButtons.ShowBoundaryFacesButton showBoundaryFaces = new SurfaceMeshWidgetDisplayButtons.ShowBoundaryFacesButton(panel);
      SurfaceMeshWidgetDisplayButtons.HideBoundaryFacesButton hideBoundaryFaces = new SurfaceMeshWidgetDisplayButtons.HideBoundaryFacesButton(panel);

      _displayButtons.add(showBoundaryFaces);
      _displayButtons.add(hideBoundaryFaces);
     }
     else
     {
      SurfaceMeshWidgetDisplayButtons.ShowPartSurfaceFacesButton showPartSurfaceFaces = new SurfaceMeshWidgetDisplayButtons.ShowPartSurfaceFacesButton(panel);
      SurfaceMeshWidgetDisplayButtons.HidePartSurfaceFacesButton hidePartSurfaceFaces = new SurfaceMeshWidgetDisplayButtons.HidePartSurfaceFacesButton(panel);

      _displayButtons.add(showPartSurfaceFaces);
      _displayButtons.add(hidePartSurfaceFaces);
     }

    SurfaceMeshWidgetDisplayButtons.GrowDisplayedFacesButton growDisplayedFaces = new SurfaceMeshWidgetDisplayButtons.GrowDisplayedFacesButton(panel);
    SurfaceMeshWidgetDisplayButtons.ShrinkDisplayedFacesButton shrinkDisplayedFaces = new SurfaceMeshWidgetDisplayButtons.ShrinkDisplayedFacesButton(panel);

    _displayButtons.add(growDisplayedFaces);
    _displayButtons.add(shrinkDisplayedFaces);

    SurfaceMeshWidgetDisplayButtons.ToggleEntitySelectionDepthButton toggleSelectionDepth = new SurfaceMeshWidgetDisplayButtons.ToggleEntitySelectionDepthButton(panel);
    _displayButtons.add(toggleSelectionDepth);

    _displayReferenceButtons = new Vector<>();

    SurfaceMeshWidgetDisplayButtons.ToggleReferenceElementsDisplayButton toggleReferenceDisplay = new SurfaceMeshWidgetDisplayButtons.ToggleReferenceElementsDisplayButton(panel);
    SurfaceMeshWidgetDisplayButtons.ToggleReferenceElementsDepthButton toggleReferenceDepth = new SurfaceMeshWidgetDisplayButtons.ToggleReferenceElementsDepthButton(panel);
    SurfaceMeshWidgetDisplayButtons.ToggleReferenceElementsOpacityButton toggleReferenceOpacity = new SurfaceMeshWidgetDisplayButtons.ToggleReferenceElementsOpacityButton(panel);

    _displayReferenceButtons.add(toggleReferenceDisplay);
    _displayReferenceButtons.add(toggleReferenceDepth);
    _displayReferenceButtons.add(toggleReferenceOpacity);

    // Configure the mode combo

    SurfaceMeshWidgetDisplayOptions displayOptions = getPanel().getWidget().getDisplayController().getOptions();
    // These local values must agree with the literal 1 tested for the buttons above and with
    // REGION_MODE in ColorModeListener, or buttons, combo items and the option written would
    // disagree.
    int REGION_MODE = 1;
    int PART_MODE = 2;

    _colorPanel = NeoGui.createVerticalBoxPanel();

    _colorModeLabel = new JLabel(COLOR_MODE);
    _colorModeLabel.setAlignmentX(0.5f);

    _colorCombo = new NeoComboBox<>();
    // The renderer shows per-row tooltips from the list passed in setTooltips, matched to the rows
    // by index.
    ComboBoxToolTipRenderer renderer = new ComboBoxToolTipRenderer();
    _colorCombo.setRenderer(renderer);
    _colorCombo.setAlignmentX(0.5f);

    // Width 160 and height 22 are set as minimum, maximum and preferred size so the vertical box
    // layout neither stretches nor shrinks the combo.
    Dimension dims = _colorCombo.getPreferredSize();
    dims.width = 160;
    dims.height = 22;

    _colorCombo.setMaximumSize(dims);
    _colorCombo.setSize(dims);
    _colorCombo.setMinimumSize(dims);
    _colorCombo.setPreferredSize(dims);

    // Kept unfocusable so it does not take keyboard focus during normal use; the Shift+Space
    // action turns focus on and the listener turns it off again after a choice.
    _colorCombo.setFocusable(false);

    // Makes the combo focusable, opens its popup and requests focus so the arrow keys and Enter
    // act on the list.
    Action modeAction = new AbstractAction()
    {
      public void actionPerformed(ActionEvent actionEvent)
      {
        _colorCombo.setFocusable(true);
        _colorCombo.showPopup();
        _colorCombo.requestFocus();
      }
    };

    // Bound on the parent panel with WHEN_IN_FOCUSED_WINDOW, so Shift+Space fires while any
    // component in that window has focus, not only the combo.
    KeyStroke modeKeystroke = KeyStroke.getKeyStroke(KeyEvent.VK_SPACE, InputEvent.SHIFT_MASK);
    modeAction.putValue(Action.SHORT_DESCRIPTION, NeoGui.getAcceleratorHint(COLOR_MODE_ACTION, modeKeystroke));
    _colorCombo.setToolTipText(NeoGui.getAcceleratorHint(COLOR_MODE_TIP, modeKeystroke));
    getPanel().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(modeKeystroke, COLOR_MODE_ACTION);
    getPanel().getActionMap().put(COLOR_MODE_ACTION, modeAction);

    // Must stay index-aligned with the combo items: every addItem below is paired with exactly one
    // tooltips.add.
    List<String> tooltips = new ArrayList<>();

    String defaultEnum = enumToComboStr(SurfaceMeshWidgetColorPartOption.DEFAULT);
    _colorCombo.addItem(defaultEnum);
    tooltips.add(DEFAULT_COLOR_TIP);

    String patchEnum = enumToComboStr(SurfaceMeshWidgetColorPartOption.PATCH);
    _colorCombo.addItem(patchEnum);
    tooltips.add(PATCH_COLOR_TIP);

    String cadEnum = enumToComboStr(SurfaceMeshWidgetColorPartOption.CAD_FACE);
    _colorCombo.addItem(cadEnum);
    tooltips.add(CAD_FACE_COLOR_TIP);

    // Region-only options; in mode 2 this block is skipped and the part block below runs instead.
    if(getPanel().getMode() == REGION_MODE)
    {
      String boundaryEnum = enumToComboStr(SurfaceMeshWidgetColorPartOption.BOUNDARY);
      _colorCombo.addItem(boundaryEnum);
      tooltips.add(BOUNDARY_COLOR_TIP);

      String regionEnum = enumToComboStr(SurfaceMeshWidgetColorPartOption.REGION);
      _colorCombo.addItem(regionEnum);
      tooltips.add(REGION_COLOR_TIP);
    }

    // Example: part mode with part points shown and no debug controller gives 12 items: DEFAULT,
    // PATCH, CAD_FACE, PART_POINT, PART_CURVE, SURFACE, SURFACE_USER, PARTBOUNDARY, PART,
    // PART_USER, FACE_NORMAL, CONTACT.
    if(getPanel().getMode() == PART_MODE)
    {
      // The part-point option is offered only when the widget shows part points, so its position
      // shifts the later items by one.
      if (panel.getWidget().getShowPartPoints()) {
        String partPointEnum = enumToComboStr(SurfaceMeshWidgetColorPartOption.PART_POINT);
        _colorCombo.addItem(partPointEnum);
        tooltips.add(PART_POINT_TIP);
      }

      String partCurveEnum = enumToComboStr(SurfaceMeshWidgetColorPartOption.PART_CURVE);
      _colorCombo.addItem(partCurveEnum);
      tooltips.add(PART_CURVE_TIP);

      String surfaceEnum = enumToComboStr(SurfaceMeshWidgetColorPartOption.SURFACE);
      _colorCombo.addItem(surfaceEnum);
      tooltips.add(SURFACE_COLOR_TIP);

      String surfaceUserEnum = enumToComboStr(SurfaceMeshWidgetColorPartOption.SURFACE_USER);
      _colorCombo.addItem(surfaceUserEnum);
      tooltips.add(SURFACE_USER_COLOR_TIP);

      String pBoundaryEnum = enumToComboStr(SurfaceMeshWidgetColorPartOption.PARTBOUNDARY);
      _colorCombo.addItem(pBoundaryEnum);
      tooltips.add(PART_BOUNDARY_COLOR_TIP);

      String partEnum = enumToComboStr(SurfaceMeshWidgetColorPartOption.PART);
      _colorCombo.addItem(partEnum);
      tooltips.add(PART_COLOR_TIP);

      String partUserEnum = enumToComboStr(SurfaceMeshWidgetColorPartOption.PART_USER);
      _colorCombo.addItem(partUserEnum);
      tooltips.add(PART_USER_COLOR_TIP);
    }

    String faceNormEnum = enumToComboStr(SurfaceMeshWidgetColorPartOption.FACE_NORMAL);
    _colorCombo.addItem(faceNormEnum);
    tooltips.add(FACE_NORMAL_COLOR_TIP);

    // Part mode gets CONTACT and any other mode gets INTERFACE; the tooltip is added before the
    // item, which still keeps both lists at the same index.
    String contactColorEnum = null;

    if(getPanel().getMode() == PART_MODE)
    {
      contactColorEnum = enumToComboStr(SurfaceMeshWidgetColorPartOption.CONTACT);
      tooltips.add(CONTACT_COLOR_TIP);
    } else
    {
      contactColorEnum = enumToComboStr(SurfaceMeshWidgetColorPartOption.INTERFACE);
      tooltips.add(INTERFACE_COLOR_TIP);
    }

    _colorCombo.addItem(contactColorEnum);

    SurfaceMeshWidgetBase widget = panel.getWidget();
    boolean debugMode = false;

    // A non-null result means a debug controller is attached, which adds three extra options and
    // allows those options to stay selected.
    if (widget.hasController(SurfaceMeshWidgetDebugController.class) != null)
    {
      debugMode = true;

      String modelTopoEnum = enumToComboStr(SurfaceMeshWidgetColorPartOption.MODEL_TOPO);
      _colorCombo.addItem(modelTopoEnum);
      tooltips.add(MODEL_TOPO_COLOR_TIP);

      String polydataNodeEnum = enumToComboStr(SurfaceMeshWidgetColorPartOption.POLYDATA_NODE);
      _colorCombo.addItem(polydataNodeEnum);
      tooltips.add(POLYDATA_NODE_COLOR_TIP);

      String procRankIdEnum = enumToComboStr(SurfaceMeshWidgetColorPartOption.PERSISTENT_DATA);
      _colorCombo.addItem(procRankIdEnum);
      tooltips.add(PERSISTENT_DATA_TIP);
    }

    renderer.setTooltips(tooltips);

    // Sets the visible row count to the item count so the popup lists every option without
    // scrolling; for example region mode without debug has 7 rows.
    _colorCombo.setMaximumRowCount(_colorCombo.getModel().getSize());

    // debug-only color modes fall back to the default outside debug mode
    String mode = enumToComboStr(getPanel().getMode() == PART_MODE ? displayOptions.getPartColorMode() : displayOptions.getColorMode());
    // enumToComboStr returns the very String objects held in these constants, so the reference
    // comparisons match them.
    if((mode == POLYDATA_NODE || mode == MODEL_TOPO || mode == PERSISTENT_DATA) && !debugMode)
    {
      if(getPanel().getMode() == PART_MODE)
        getPanel().getWidget().getDisplayController().getOptions().setPartColorMode(comboStrToEnum(DEFAULT));
      else
        getPanel().getWidget().getDisplayController().getOptions().setColorMode(comboStrToEnum(DEFAULT));
    }

    // Runs after the fallback above, so a debug-only mode reset to DEFAULT is what this selection
    // is based on.
    if(getPanel().getMode() == PART_MODE)
    {
      _colorCombo.setSelectedItem(enumToComboStr(displayOptions.getPartColorMode()));
    }
    else
      _colorCombo.setSelectedItem(enumToComboStr(displayOptions.getColorMode()));

    // Added after the items and selection are set, so filling and preselecting the combo does not
    // fire the listener or write the options back.
    _colorCombo.addActionListener(new ColorModeListener());

    _colorPanel.add(_colorCombo);
  }

  @Override
  public String getPersistenceKey()
  {
    return DND_KEY;
  }

  /**
   * Writes the chosen colour mode into the widget's display options each time the combo fires an
   * action event.
   */
  private class ColorModeListener implements ActionListener
  {
    /**
     * Must match the region mode value used in the constructor; any other mode writes the part
     * colour mode.
     */
    private int REGION_MODE = 1;

    public ColorModeListener()
    {
    }

    public void actionPerformed(ActionEvent e)
    {
      // An item outside _dispString is mapped to DEFAULT by comboStrToEnum rather than failing.
      String optStr = (String)_colorCombo.getSelectedItem();

      if (getPanel().getMode() == REGION_MODE)
        getPanel().getWidget().getDisplayController().getOptions().setColorMode(comboStrToEnum(optStr));
      else
        getPanel().getWidget().getDisplayController().getOptions().setPartColorMode(comboStrToEnum(optStr));

      // Returns the combo to unfocusable after a choice, undoing the Shift+Space action.
      _colorCombo.setFocusable(false);
    }
  }

  /**
   * Index i must hold the label for the option with ordinal i: enumToComboStr reads by ordinal and
   * comboStrToEnum converts the found index back with toEnum, so reordering either side breaks the
   * round trip.
   */
  private static final String[] _dispString = {
    DEFAULT, PATCH, CAD_FACE,
    SURFACE, SURFACE_USER, BOUNDARY, PARTBOUNDARY, PART, PART_USER,
    REGION, FACE_NORMAL, CONTACT, PART_POINT, PART_CURVE,
    MODEL_TOPO, POLYDATA_NODE, PERSISTENT_DATA, INTERFACE};

  /**
   * Linear search for the first equal label; for example PATCH is found at index 1 and toEnum(1)
   * is returned, while an unknown or null string returns DEFAULT.
   */
  private SurfaceMeshWidgetColorPartOption comboStrToEnum(String comboStr)
  {
    for(int i = 0; i < _dispString.length; i++)
      if(_dispString[i].equals(comboStr))
        return (SurfaceMeshWidgetColorPartOption.toEnum(i));

    return SurfaceMeshWidgetColorPartOption.DEFAULT;
  }

  /**
   * Reads the table by ordinal, so an option whose ordinal is past the end of _dispString throws
   * ArrayIndexOutOfBoundsException.
   */
  private String enumToComboStr(SurfaceMeshWidgetColorPartOption opt)
  {
    return _dispString[opt.ordinal()];
  }
}
