/*
 * Builds the surface mesh widget's edit panel, which moves the selected faces to another boundary
 * or the selected edges to another feature curve. Two exclusive radio buttons switch between a
 * boundary row and a feature curve row. Each row has a New button that opens a creation dialog, a
 * single-select object selector and a Modify button. Selection counts arrive through
 * updateAfterSelectionChange and decide whether each Modify button and its action are enabled.
 * Modify runs a SimulationLockOperation that resolves the selector's object and hands it to the
 * widget's repair controller.
 */
package star.meshing.ui;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.Document;

import star.base.neo.ClientServerObject;
import star.base.neo.NeoComboBox;
import star.base.neo.NeoErrorManager;
import star.base.neo.NeoGui;
import star.base.neo.UserException;
import star.common.Boundary;
import star.common.FeatureCurve;
import star.common.FilterModel;
import star.common.GeometryPart;
import star.common.InterfaceBoundary;
import star.common.Region;
import star.common.Simulation;
import star.coremodule.SimulationProcessObject;
import star.coremodule.actions.SimulationLockOperation;
import star.coremodule.objectselector.ModelDescriptor;
import star.coremodule.objectselector.ObjectSelectorField;
import star.coremodule.objectselector.SelectorDescriptor;
import star.coremodule.objectselector.SelectorUtils;
import star.coremodule.ui.OkCancelDialog;
import star.locale.Localizer;
import star.locale.annotation.StarDialog;
import star.locale.annotation.StarField;
import star.locale.annotation.StarOperation;
import star.meshing.SurfaceRep;

public class SurfaceMeshWidgetBoundaryFeatureEditPanel extends SurfaceMeshWidgetSurfaceCurveEditPanelBase
{
  /**
   * Key returned by getPersistenceKey for this panel.
   */
  public static final String DND_KEY = "BoundaryFeatureEditPanel";


  @StarField("Boundary/Feature Curve Edit")
  public static final String BOUNDARY_FEATURE_EDIT = Localizer.getField("BOUNDARY_FEATURE_EDIT");
  @StarField("Region")
  public static final String REGION_LABEL = Localizer.getField("REGION_LABEL");

  @StarField("Select a target region for new boundary")
  public static final String REGION_TIP = Localizer.getField("REGION_TIP");
  @StarField("Target Boundary")
  public static final String TARGET_BOUNDARY = Localizer.getField("TARGET_BOUNDARY");
  @StarField("Allow selected face(s) to be edited to belong to another boundary")
  public static final String TARGET_BOUNDARY_TIP = Localizer.getField("TARGET_BOUNDARY_TIP");
  @StarField("Select an existing boundary")
  public static final String EXISTING_BOUNDARY_TIP = Localizer.getField("EXISTING_BOUNDARY_TIP");
  @StarField("New...")
  public static final String NEW_BOUNDARY = Localizer.getField("NEW_BOUNDARY");
  @StarField("Create a new boundary")
  public static final String NEW_BOUNDARY_TIP = Localizer.getField("NEW_BOUNDARY_TIP");
  @StarField("New Boundary")
  public static final String NEW_BOUNDARY_NAME = Localizer.getField("NEW_BOUNDARY_NAME");
  @StarField("Enter name of new boundary")
  public static final String NEW_BOUNDARY_NAME_TIP = Localizer.getField("NEW_BOUNDARY_NAME_TIP");
  @StarField("Modify")
  public static final String MODIFY_BOUNDARY = Localizer.getField("MODIFY_BOUNDARY");
  @StarField("Modify boundary of selected faces to current")
  public static final String MODIFY_BOUNDARY_TIP = Localizer.getField("MODIFY_BOUNDARY_TIP");

  @StarField("Target Feature Curve")
  public static final String TARGET_FEATURE_CURVE = Localizer.getField("TARGET_FEATURE_CURVE");
  @StarField("Allow selected curve(s) to be edited to belong to another feature curve")
  public static final String TARGET_FEATURE_CURVE_TIP = Localizer.getField("TARGET_FEATURE_CURVE_TIP");
  @StarField("Select an existing feature curve")
  public static final String EXISTING_FEATURE_TIP = Localizer.getField("EXISTING_FEATURE_TIP");
  @StarField("New...")
  public static final String NEW_FEATURE_CURVE = Localizer.getField("NEW_FEATURE_CURVE");
  @StarField("Create a new feature curve")
  public static final String NEW_FEATURE_CURVE_TIP = Localizer.getField("NEW_FEATURE_CURVE_TIP");
  @StarField("New Feature Curve")
  public static final String NEW_FEATURE_CURVE_NAME = Localizer.getField("NEW_FEATURE_CURVE_NAME");
  @StarField("Enter name of new feature curve")
  public static final String NEW_FEATURE_CURVE_NAME_TIP = Localizer.getField("NEW_FEATURE_CURVE_NAME_TIP");
  @StarField("Modify")
  public static final String MODIFY_FEATURE_CURVE = Localizer.getField("MODIFY_FEATURE_CURVE");
  @StarField("Modify feature curve of selected curves to current")
  public static final String MODIFY_FEATURE_CURVE_TIP = Localizer.getField("MODIFY_FEATURE_CURVE_TIP");

  @StarField("Please select a Boundary before pressing the Modify button")
  public static final String NO_BOUNDARY_SELECTED = Localizer.getField("NO_BOUNDARY_SELECTED");
  @StarField("Please select a Feature Curve before pressing the Modify button")
  public static final String NO_FEATURE_SELECTED = Localizer.getField("NO_FEATURE_SELECTED");

  @StarField("Modify Selection to New Boundary")
  public static final String MODIFY_NEW_BOUNDARY = Localizer.getField("MODIFY_NEW_BOUNDARY");
  @StarField("Modify Selection to New Feature Curve")
  public static final String MODIFY_NEW_FEATURE_CURVE = Localizer.getField("MODIFY_NEW_FEATURE_CURVE");

  /**
   * Kept so isBoundaryEmpty can ask the representation directly.
   */
  SurfaceRep _rep = null;
  JRadioButton _boundaryRadio = null;
  JRadioButton _featureRadio = null;
  /**
   * Fields ending in 1 belong to the boundary row and fields ending in 2 to the feature curve row.
   */
  JLabel _boundaryLabel, _featureLabel;
  JButton _newButton1, _newButton2;
  JButton _modifyButton1, _modifyButton2;
  CreateNewBoundaryDialog _newBoundaryDialog;
  CreateNewFeatureCurveDialog _newFeatureCurveDialog;
  ObjectSelectorField _boundarySelector = null;
  ObjectSelectorField _curveSelector = null;
  /**
   * Snapshot of the region widget's active regions, taken at construction and again in reset. It
   * feeds both list builders and both dialogs; the dialogs sort their own copy.
   */
  List<Region> _regionList;
  List<GeometryPart> _partList;
  /**
   * Cleared and refilled by updateBoundaryList and updateFeatureList from the regions in
   * _regionList.
   */
  List<Boundary> _boundariesList;
  List<FeatureCurve> _featuresList;
  /**
   * Last counts passed to updateAfterSelectionChange. The radio listeners read them so that
   * switching rows can enable Modify without waiting for a new selection event.
   */
  int _faceSelected;
  int _edgeSelected;

  public SurfaceMeshWidgetBoundaryFeatureEditPanel(SurfaceMeshWidgetPanel panel, SurfaceRep rep)
  {
    super(panel, rep, BOUNDARY_FEATURE_EDIT);
    JPanel mainPanel = NeoGui.createVerticalBoxPanel();
    _rep = rep;

    // Get all the active regions
    _regionList = new ArrayList<Region>(getRegionWidget().getActiveRegions());
    // Both lists must exist before updateBoundaryList and updateFeatureList run, because those
    // methods start by clearing them.
    _boundariesList = new ArrayList<Boundary>();
    _featuresList = new ArrayList<FeatureCurve>();

    JPanel boundaryPanel = NeoGui.createHorizontalBoxPanel();
    JPanel featurePanel = NeoGui.createHorizontalBoxPanel();
    JPanel radioPanel = NeoGui.createHorizontalBoxPanel();

    _boundaryRadio = new JRadioButton();
    _boundaryRadio.setToolTipText(TARGET_BOUNDARY_TIP);
    _boundaryLabel = new JLabel(TARGET_BOUNDARY);
    _modifyButton1 = new JButton();
    // setText comes after setAction so the button shows the short Modify label rather than
    // whatever text the action configures on it.
    ModifyBoundaryAction modAction1 = new ModifyBoundaryAction(panel);
    _modifyButton1.setAction(modAction1);
    _modifyButton1.setText(MODIFY_BOUNDARY);
    _featureRadio = new JRadioButton();
    _featureRadio.setToolTipText(TARGET_FEATURE_CURVE_TIP);
    _featureLabel = new JLabel(TARGET_FEATURE_CURVE);
    _modifyButton2 = new JButton();
    ModifyCurveAction modAction2 = new ModifyCurveAction(panel);
    _modifyButton2.setAction(modAction2);
    _modifyButton2.setText(MODIFY_FEATURE_CURVE);

    // The boundary row is the default; featurePanel is hidden further down to match.
    _boundaryRadio.setSelected(true);
    _boundaryRadio.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        // The selector fields are assigned later in this constructor. This listener only runs on a
        // user click, by which time both fields are set.
        boundaryPanel.setVisible(_boundaryRadio.isSelected());
        featurePanel.setVisible(_featureRadio.isSelected());
        _boundarySelector.setVisible(_boundaryRadio.isSelected());
        _curveSelector.setVisible(_featureRadio.isSelected());

        // Only enables. For example, selecting 3 faces while the feature row was showing leaves
        // Modify disabled, and clicking this radio then turns it on from the stored count.
        if (_faceSelected > 0) {
          _modifyButton1.setEnabled(true);
          _modifyButton1.getAction().setEnabled(true);
        }
        
      }
    });
    _featureRadio.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        featurePanel.setVisible(_featureRadio.isSelected());
        boundaryPanel.setVisible(_boundaryRadio.isSelected());
        _boundarySelector.setVisible(_boundaryRadio.isSelected());
        _curveSelector.setVisible(_featureRadio.isSelected());

        // Mirrors the boundary listener. It also needs at least one selected edge that is not
        // non-special, checked through the select controller.
        if (_edgeSelected > 0 && !areAllEdgesNonSpecial()) {
          _modifyButton2.setEnabled(true);
          _modifyButton2.getAction().setEnabled(true);
        }
      }
    });
    radioPanel.add(_boundaryRadio);
    radioPanel.add(_boundaryLabel);
    radioPanel.add(NeoGui.unrelatedHorizontalStrut());
    radioPanel.add(_featureRadio);
    radioPanel.add(_featureLabel);
    // A 30-pixel vertical strut in a horizontal box gives the radio row a fixed minimum height.
    radioPanel.add(Box.createVerticalStrut(30));
    mainPanel.add(radioPanel);
    // Placeholder panel that carries only a vertical gap between the radio row and the edit rows.
    JPanel dummy = NeoGui.createHorizontalBoxPanel();
    dummy.add(NeoGui.unrelatedVerticalStrut());
    mainPanel.add(dummy);
    

    // Boundary Panel
    _newButton1 = new JButton(NEW_BOUNDARY);
    _newButton1.setToolTipText(NEW_BOUNDARY_TIP);
    _newButton1.setMargin(new Insets(2,2,2,2));
    _newButton1.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        // The false flag means the dialog only creates and selects the new boundary; it does not
        // reassign any faces.
        showNewSurfaceDialog(_newButton1, false);
      }
    });

    // Filtered list of non-empty boundaries per region
    updateBoundaryList();

    // Modify stays off until updateAfterSelectionChange or the radio listener reports selected
    // faces.
    _modifyButton1.setEnabled(false);
    _modifyButton1.getAction().setEnabled(false);

    Simulation sim = getRegionWidget().getSimulation();
    FilterModel filterModel = getRegionWidget().getActiveBoundariesFilterModel();
    // Single selection lets getSelectedBoundary take element 0 as the chosen boundary. The filter
    // model limits the choices to the region widget's active boundaries.
    SelectorDescriptor descriptor = new SelectorDescriptor.Builder(sim, filterModel).
        multiSelect(false).context(getRegionWidget()).build();
    _boundarySelector = new ObjectSelectorField(descriptor);
    _boundarySelector.setCompact(true);
    GroupLayout layout1 = new GroupLayout(boundaryPanel);
    boundaryPanel.setLayout(layout1);
    layout1.setAutoCreateGaps(true);
    // GroupLayout sizes are min, preferred, max, where -1 is DEFAULT_SIZE and -2 is
    // PREFERRED_SIZE. The buttons are at least 70 wide and never grow past their preferred width.
    // The selector is at least 50 wide and grows to Short.MAX_VALUE, so it takes up all extra row
    // width.
    layout1.setHorizontalGroup(layout1.createSequentialGroup().
        addComponent(_newButton1, 70, -1, -2).
        addComponent(_boundarySelector, 50, -1, Short.MAX_VALUE).
        addComponent(_modifyButton1, 70, -1, -2));
    // One baseline-aligned parallel group keeps the button texts and selector text on a common
    // line.
    layout1.setVerticalGroup(layout1.createSequentialGroup().
        addGroup(layout1.createParallelGroup(GroupLayout.Alignment.BASELINE).
        addComponent(_newButton1).
    addComponent(_boundarySelector).
    addComponent(_modifyButton1)));
    mainPanel.add(boundaryPanel);
    
    // Feature Curve Panel
    _newButton2 = new JButton(NEW_FEATURE_CURVE);
    _newButton2.setToolTipText(NEW_FEATURE_CURVE_TIP);
    _newButton2.setMargin(new Insets(2,2,2,2));
    _newButton2.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        showNewCurveDialog(_newButton2, false);
      }
    });

    // List of all feature curves per region
    updateFeatureList();


    _modifyButton2.setEnabled(false);
    _modifyButton2.getAction().setEnabled(false);

    // Same builder settings as the boundary selector, but filtered to the active feature curves.
    filterModel = getRegionWidget().getActiveCurvesFilterModel();
    descriptor = new SelectorDescriptor.Builder(sim, filterModel).
        multiSelect(false).context(getRegionWidget()).build();
    _curveSelector = new ObjectSelectorField(descriptor);
    _curveSelector.setCompact(true);
    GroupLayout layout2 = new GroupLayout(featurePanel);
    featurePanel.setLayout(layout2);
    layout2.setAutoCreateGaps(true);
    layout2.setHorizontalGroup(layout2.createSequentialGroup().
        addComponent(_newButton2, 70, -1, -2).
        addComponent(_curveSelector, 50, -1, Short.MAX_VALUE).
        addComponent(_modifyButton2, 70, -1, -2));
    layout2.setVerticalGroup(layout2.createSequentialGroup().
        addGroup(layout2.createParallelGroup(GroupLayout.Alignment.BASELINE).
        addComponent(_newButton2).
    addComponent(_curveSelector).
    addComponent(_modifyButton2)));
    // Hidden because the boundary radio starts selected.
    featurePanel.setVisible(false);
    mainPanel.add(featurePanel);
    // The ButtonGroup makes the radios exclusive, so each listener sees exactly one of them
    // selected.
    ButtonGroup buttonGroup = new ButtonGroup();
    buttonGroup.add(_boundaryRadio);
    buttonGroup.add(_featureRadio);
    add(mainPanel);
  }

  @Override
  public ClientServerObject getCurrentSelection(editType type) {
    switch (type) {
    case BND:
      return getSelectedBoundary();
    case FC:
      return getSelectedFeatureCurve();
    }
    return null;
  }

  @Override
  public boolean isCurrentSurfaceSet() {
    if (_boundarySelector.hasSelection())
      return true;
    else
      return false;
  }

  @Override
  public void modifyCurrentSurface() {
    new ModifyFacesOperation(getPanel().getSimulationProcessObject()).execute();
  }

  /**
   * Reads the selector when the operation performs, not when it is created, so the boundary
   * current at run time is applied. With no selection it reports NO_BOUNDARY_SELECTED as a
   * UserException and changes nothing.
   */
  @StarOperation(title="Modify Face Boundary")
  private class ModifyFacesOperation extends SimulationLockOperation {

    public ModifyFacesOperation(SimulationProcessObject spo) {
      super(spo);
    }

    @Override
    protected void performAction() {
      Boundary boundary = getSelectedBoundary();
      if (boundary == null) {
        NeoErrorManager.getSingleton().notify(new UserException(NO_BOUNDARY_SELECTED));
        return;
      }
      SurfaceMeshWidgetBoundaryFeatureEditPanel.this.getWidget().getRepairController().modifyFaceBoundary(boundary);
    }
  }

  @Override
  public void showNewSurfaceDialog(JComponent comp, boolean modify) {
    _newBoundaryDialog = new CreateNewBoundaryDialog(_regionList, modify);
    _newBoundaryDialog.show(getPanel().getSimulationProcessObject(), comp);
  }

  @StarDialog(title="Create New Boundary")
  private class CreateNewBoundaryDialog extends OkCancelDialog {
    List<Region> _regionList;
    NeoComboBox _regions;
    JTextField _newBoundaryName;
    JPanel _contentPanel;
    boolean _modify;

    public CreateNewBoundaryDialog(List<Region> regionList, boolean modify) {
      _modify = modify;
      if (_modify) {
       setTitle(MODIFY_NEW_BOUNDARY); 
      }
      _contentPanel = new JPanel();

      // Region Panel
      JPanel hPanel = NeoGui.createHorizontalBoxPanel();
      JLabel label = new JLabel(REGION_LABEL);
      // Copy and sort, so the panel's own list keeps its order. The comparison lowercases
      // presentation names, so "Inlet", "fluid" and "solid" sort as fluid, Inlet, solid.
      _regionList =  new ArrayList<Region>(regionList);
      Collections.sort(_regionList, new Comparator<Region>() {
        public int compare(Region first, Region second) {
          return first.getPresentationName().toLowerCase().compareTo(second.getPresentationName().toLowerCase());
        }
      });

      _regions =  new NeoComboBox<Region>(_regionList);
      _regions.setToolTipText(REGION_TIP);
      // Modify mode uses a wider combo box, 260 instead of 180 pixels.
      if (!_modify)
        _regions.setPreferredSize(new Dimension(180,22));
      else
        _regions.setPreferredSize(new Dimension(260,22));
      hPanel.add(label);
      hPanel.add(NeoGui.relatedHorizontalStrut());
      hPanel.add(_regions);

      JPanel vPanel = NeoGui.createVerticalBoxPanel();
      vPanel.add(NeoGui.relatedVerticalStrut());
      vPanel.add(hPanel);
      vPanel.add(NeoGui.unrelatedVerticalStrut());

      // New Boundary Panel
      hPanel = NeoGui.createHorizontalBoxPanel();
      label = new JLabel(NEW_BOUNDARY_NAME);
      _newBoundaryName = new JTextField();
      _newBoundaryName.setToolTipText(NEW_BOUNDARY_NAME_TIP);
      _newBoundaryName.setColumns(15);
      hPanel.add(label);
      hPanel.add(NeoGui.relatedHorizontalStrut());
      hPanel.add(_newBoundaryName);
      vPanel.add(hPanel);
      _contentPanel.add(vPanel);

      // Every insert, remove or attribute change recomputes Apply from the document length. Typing
      // "a" enables Apply, and deleting it brings the length back to 0 and disables Apply.
      _newBoundaryName.getDocument().addDocumentListener(new DocumentListener() {
        @Override
        public void changedUpdate(DocumentEvent e) {
          Document doc = e.getDocument();
          if (doc.getLength() > 0)
            CreateNewBoundaryDialog.this.enableApply(true);
          else
            CreateNewBoundaryDialog.this.enableApply(false);
        }

        @Override
        public void insertUpdate(DocumentEvent e) {
          changedUpdate(e);
        }

        @Override
        public void removeUpdate(DocumentEvent e) {
          changedUpdate(e);
        }
      });
      // The name field starts empty, so Apply starts disabled.
      enableApply(false);
    }

    @Override
    protected Component getContent(SimulationProcessObject simDataObj) {
      updateApplyButton();
      return _contentPanel;
    }


    private void updateApplyButton() {
      Document doc = _newBoundaryName.getDocument();
      if (doc.getLength() > 0)
        enableApply(true);
      else
        enableApply(false);
    }

    @Override
    public void show(SimulationProcessObject simDataObj) {
      super.show(simDataObj);

    }

    @Override
    public void onOk() {
      // The boundary is created in the chosen region. Selecting it through the panel means a later
      // Modify or getSelectedBoundary returns it. In modify mode the repair controller is called
      // directly here, not through ModifyFacesOperation.
      Region r = (Region)_regions.getSelectedItem();
      String newBoundaryName = _newBoundaryName.getText();
      Boundary b = r.getBoundaryManager().createEmptyBoundary(newBoundaryName);
      // Make sure to select the new boundary in the selection combo
      SurfaceMeshWidgetBoundaryFeatureEditPanel.this.selectBoundary(b);
      if (_modify) {
        SurfaceMeshWidgetBoundaryFeatureEditPanel.this.getWidget().getRepairController().modifyFaceBoundary(b);
      }
    }
  }

  @Override
  public boolean isCurrentCurveSet() {
    if (_curveSelector.hasSelection())
      return true;
    else
      return false;
  }

  @Override
  public void modifyCurrentCurve() {
    new ModifyEdgesOperation(getPanel().getSimulationProcessObject()).execute();

  }

  /**
   * Resolves the selected feature curve when it performs. With none selected it reports
   * NO_FEATURE_SELECTED and leaves the edges unchanged.
   */
  @StarOperation(title="Modify Edge Feature Curve")
  private class ModifyEdgesOperation extends SimulationLockOperation {
    public ModifyEdgesOperation(SimulationProcessObject spo) {
      super(spo);
    }
    @Override
    protected void performAction() {
      FeatureCurve featureCurve = getSelectedFeatureCurve();
      if (featureCurve == null) {
        NeoErrorManager.getSingleton().notify(new UserException(NO_FEATURE_SELECTED));
        return;
      }
      SurfaceMeshWidgetBoundaryFeatureEditPanel.this.getWidget().getRepairController().modifyEdgeFeatureCurve(featureCurve);
    }
  }

  @Override
  public void showNewCurveDialog(JComponent comp, boolean modify) {
    _newFeatureCurveDialog = new CreateNewFeatureCurveDialog(_regionList, modify);
    _newFeatureCurveDialog.show(getPanel().getSimulationProcessObject());
  }


  @StarDialog(title="Create New Feature Curve")
  private class CreateNewFeatureCurveDialog extends OkCancelDialog {
    List<Region> _regionList;
    NeoComboBox _regions;
    JTextField _newFeatureCurveName;
    JPanel _contentPanel;
    boolean _modify;

    public CreateNewFeatureCurveDialog(List<Region> regionList, boolean modify) {
      _modify = modify;
      if (_modify) {
        setTitle(MODIFY_NEW_FEATURE_CURVE); 
       }
      _contentPanel = new JPanel();

      // Region Panel
      JPanel hPanel = NeoGui.createHorizontalBoxPanel();
      JLabel label = new JLabel(REGION_LABEL);
      _regionList =  new ArrayList<Region>(regionList);
      Collections.sort(_regionList, new Comparator<Region>() {
        public int compare(Region first, Region second) {
          return first.getPresentationName().toLowerCase().compareTo(second.getPresentationName().toLowerCase());
        }
      });

      _regions =  new NeoComboBox<Region>(_regionList);
      _regions.setToolTipText(REGION_TIP);
      if (!_modify)
        _regions.setPreferredSize(new Dimension(180,22));
      else
        _regions.setPreferredSize(new Dimension(260,22));
      hPanel.add(label);
      hPanel.add(NeoGui.relatedHorizontalStrut());
      hPanel.add(_regions);

      JPanel vPanel = NeoGui.createVerticalBoxPanel();
      vPanel.add(NeoGui.relatedVerticalStrut());
      vPanel.add(hPanel);
      vPanel.add(NeoGui.unrelatedVerticalStrut());

      // New Feature Curve Panel
      hPanel = NeoGui.createHorizontalBoxPanel();
      label = new JLabel(NEW_FEATURE_CURVE_NAME);
      _newFeatureCurveName = new JTextField();
      _newFeatureCurveName.setToolTipText(NEW_FEATURE_CURVE_NAME_TIP);
      _newFeatureCurveName.setColumns(15);
      hPanel.add(label);
      hPanel.add(NeoGui.relatedHorizontalStrut());
      hPanel.add(_newFeatureCurveName);
      vPanel.add(hPanel);
      _contentPanel.add(vPanel);

      // Same rule as the boundary dialog: Apply is enabled only while the name is non-empty.
      _newFeatureCurveName.getDocument().addDocumentListener(new DocumentListener() {
        @Override
        public void changedUpdate(DocumentEvent e) {
          Document doc = e.getDocument();
          if (doc.getLength() > 0)
            CreateNewFeatureCurveDialog.this.enableApply(true);
          else
            CreateNewFeatureCurveDialog.this.enableApply(false);
        }

        @Override
        public void insertUpdate(DocumentEvent e) {
          changedUpdate(e);
        }

        @Override
        public void removeUpdate(DocumentEvent e) {
          changedUpdate(e);
        }
      });
      enableApply(false);
    }

    @Override
    protected Component getContent(SimulationProcessObject simDataObj) {
      updateApplyButton();
      return _contentPanel;
    }


    private void updateApplyButton() {
      Document doc = _newFeatureCurveName.getDocument();
      if (doc.getLength() > 0)
        enableApply(true);
      else
        enableApply(false);
    }

    @Override
    public void show(SimulationProcessObject simDataObj) {
      super.show(simDataObj);

    }

    @Override
    public void onOk() {
      Region r = (Region)_regions.getSelectedItem();
      String newFeatureCurveName = _newFeatureCurveName.getText();
      FeatureCurve f = r.getFeatureCurveManager().createEmptyFeatureCurveWithName(newFeatureCurveName);
      // Make sure to select the new feature curve in the selection combo
      SurfaceMeshWidgetBoundaryFeatureEditPanel.this.selectFeatureCurve(f);
      if (_modify) {
        SurfaceMeshWidgetBoundaryFeatureEditPanel.this.getWidget().getRepairController().modifyEdgeFeatureCurve(f);
      }
    }
  }

  /**
   * Refreshes the region snapshot and rebuilds both lists. It drops both dialogs, so the next New
   * builds fresh ones. Selector contents, stored counts and button states are left as they were.
   */
  public void reset() {
    _regionList = null;
    _newBoundaryDialog = null;
    _newFeatureCurveDialog = null;
    _regionList = new ArrayList<Region>(getRegionWidget().getActiveRegions());
    updateBoundaryList();
    updateFeatureList();
  }

  @Override
  public String getPersistenceKey() {
    return DND_KEY;
  }

  /**
   * The simulation against which the selectors' stored selections are resolved into objects.
   */
  public Simulation getSimulation() {
    return getPanel().getSimulationProcessObject().getSimulation();
  }

  @Override
  public void setSelectedItem(ClientServerObject obj) {
    if (obj instanceof Boundary)
      updateSelection(_boundarySelector, obj);
    else if (obj instanceof FeatureCurve)
      updateSelection(_curveSelector, obj);
  }

  /**
   * Passing null as the selected object empties the selector.
   */
  public void clearBoundarySelection() {
    updateSelection(_boundarySelector, null);
  }

  public void clearFeatureSelection() {
    updateSelection(_curveSelector, null);
  }

  /**
   * The field's selection is not changed in place. It gets a new descriptor built from its current
   * one with only the selected object replaced, so the filter, context and single-select settings
   * are carried over. Validation is switched on before the descriptor is installed.
   */
  private void updateSelection(ObjectSelectorField selector, ClientServerObject obj) {
    ModelDescriptor old = selector.getModelDescriptor();

    SelectorDescriptor descriptor = new SelectorDescriptor.
      Builder(old).selected(obj).build();
    descriptor.setSelectionValidationRequired(true);
    selector.setModelDescriptor(descriptor);
  }

  @Override
  public void updateAfterSelectionChange(int numSelectedFaces, int numSelectedEdges, int numSelectedVertices) {
    _faceSelected = numSelectedFaces;
    _edgeSelected = numSelectedEdges;
    if (numSelectedFaces > 0 && _boundaryRadio.isSelected()) {
      _modifyButton1.setEnabled(true);
      _modifyButton1.getAction().setEnabled(true);
    }
    else {
      _modifyButton1.setEnabled(false);
      _modifyButton1.getAction().setEnabled(false);
    }
    // Edges must exist and must not all be non-special; a selection of only non-special edges
    // keeps Modify 2 off.
    if (numSelectedEdges > 0 && _featureRadio.isSelected() && !areAllEdgesNonSpecial()) {
      _modifyButton2.setEnabled(true);
      _modifyButton2.getAction().setEnabled(true);
    }
    else {
      _modifyButton2.setEnabled(false);
      _modifyButton2.getAction().setEnabled(false);
    }
  }

  public boolean areAllEdgesNonSpecial() {
    return getWidget().getSelectController().areAllEdgesNonSpecial();
  }

  public boolean isBoundaryEmpty(Boundary b) {
    return _rep.isBoundaryEmpty(b);
  }

  /**
   * Ordinary boundaries are always listed, but interface boundaries only when the panel reports
   * them non-empty. For example, a region with wall, inlet and an empty interface adds 2 entries.
   */
  private void updateBoundaryList() {
    _boundariesList.clear();
    for (Region r: _regionList) {
      Collection<Boundary> c = r.getBoundaryManager().getBoundaries();
      for (Boundary b: c) {
        // Interface boundaries are only listed when they are not empty
        if (b instanceof InterfaceBoundary) {
          boolean isEmpty = getPanel().isBoundaryEmpty(b);
          if (!isEmpty)
            _boundariesList.add(b);
        }
        else
          _boundariesList.add(b);
      }
    }
  }

  /**
   * Every feature curve of every region, unfiltered, in region order.
   */
  private void updateFeatureList() {
    _featuresList.clear();
    for (Region r: _regionList) {
      Collection<FeatureCurve> c = r.getFeatureCurveManager().getFeatureCurves();
      for (FeatureCurve f: c) {
        _featuresList.add(f);
      }
    }
  }

  /**
   * Converts the selector's stored selection into simulation objects. Because the selector is
   * single-select, the first element is the chosen boundary. Returns null when nothing is
   * selected.
   */
  public Boundary getSelectedBoundary() {
    if (_boundarySelector.hasSelection()) {
      List<Boundary> boundaries = SelectorUtils.createObjects(getSimulation(), _boundarySelector.getSelected());
      return boundaries.get(0);
    }
    return null;
  }

  public void selectBoundary(Boundary b) {
    updateSelection(_boundarySelector, b);
  }

  /**
   * Same resolution as getSelectedBoundary, applied to the curve selector.
   */
  public FeatureCurve getSelectedFeatureCurve() {
    if (_curveSelector.hasSelection()) {
      List<FeatureCurve> curves = SelectorUtils.createObjects(getSimulation(), _curveSelector.getSelected());
      return curves.get(0);
    }
    return null;
  }

  public void selectFeatureCurve(FeatureCurve f) {
    updateSelection(_curveSelector, f);
  }

  /**
   * Action behind the boundary Modify button, bound to Ctrl+Q. It is enabled by the selection
   * whenever faces are selected, without looking at which radio is on.
   */
  private class ModifyBoundaryAction extends RepairSelectionAction
  {
    public ModifyBoundaryAction(SurfaceMeshWidgetPanel panel) {
      super(MODIFY_BOUNDARY_TIP, panel);
      addKeyBinding(KeyEvent.VK_Q, KeyEvent.CTRL_MASK, true);
    }
    @Override
    public void actionPerformedSpecific(ActionEvent e) {
      // set the current boundary to selected faces
      new ModifyFacesOperation(getPanel().getSimulationProcessObject()).execute();
    }

    @Override
    public boolean isEnabledBySelection(int numSelectedFaces, int numSelectedEdges, int numSelectedVertices)
    {
      return numSelectedFaces > 0;
    }
  }

  /**
   * Action behind the feature curve Modify button, bound to Ctrl+U. It keeps its own panel
   * reference to reach the widget's select controller. It is enabled when edges are selected and
   * at least one of them is special.
   */
  private class ModifyCurveAction extends RepairSelectionAction
  {
    SurfaceMeshWidgetPanel _panel = null;
    public ModifyCurveAction(SurfaceMeshWidgetPanel panel) {
      super(MODIFY_FEATURE_CURVE_TIP, panel);
      _panel = panel;
      addKeyBinding(KeyEvent.VK_U, KeyEvent.CTRL_MASK, true);
    }
    @Override
    public void actionPerformedSpecific(ActionEvent e) {
      // set the current curve to selected edges
      new ModifyEdgesOperation(getPanel().getSimulationProcessObject()).execute();
    }

    @Override
    public boolean isEnabledBySelection(int numSelectedFaces, int numSelectedEdges, int numSelectedVertices)
    {
      return numSelectedEdges > 0 && _panel.getWidget().getSelectController().areAnyEdgesSpecial();
    }
  }
}
