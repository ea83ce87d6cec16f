/*
 * Shows an OK/Cancel dialog that picks input geometry either as one surface file or as a set of
 * part surfaces, and leaves the choice in public fields for the caller to read after the dialog
 * closes. The first panel update stores the simulation and builds the surface selector once. It
 * then builds two radio buttons whose card panel switches between a file row and that selector.
 * Browse opens a file chooser whose accessory offers import units and, for non-probe use,
 * decimation. onApply copies the active mode's value into _partSurfaces or _fileName, and onCancel
 * empties both.
 */
package star.vis.ui;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.Collection;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

import star.base.neo.NeoComboBox;
import star.base.neo.NeoFileChooser;
import star.base.neo.NeoGui;
import star.common.Dimensions;
import star.common.FilterModel;
import star.common.GeometryPartManager;
import star.common.PartSurface;
import star.common.Simulation;
import star.common.Units;
import star.common.UnitsManager;
import star.coremodule.SimulationProcessObject;
import star.coremodule.objectselector.ObjectSelectorField;
import star.coremodule.objectselector.SelectionEvent;
import star.coremodule.objectselector.SelectionListener;
import star.coremodule.objectselector.SelectorDescriptor;
import star.coremodule.ui.OkCancelSimulationDialog;
import star.coremodule.ui.SimpleSimulationPanel;
import star.coremodule.ui.SimulationPanel;
import star.coremodule.ui.StarFileOpenChooser;
import star.locale.Localizer;
import star.locale.annotation.StarDialog;
import star.locale.annotation.StarField;

@StarDialog(title="Select Input Surfaces")
public class SelectInputSurfacesDialog extends OkCancelSimulationDialog
{
  /**
   * Set on every panel update; showFileDialog and createFileChooserPanel read it, so Browse works
   * only after update has run.
   */
  Simulation _sim = null;

  @StarField("Specify input geometry with a file")
  private static final String FILE_TIP = Localizer.getField("FILE_TIP");

  @StarField("Specify input geometry with part surfaces")
  private static final String PART_SURFACES_TIP = Localizer.getField("PART_SURFACES_TIP");
 
  @StarField("Browse...")
  private static final String BROWSE = Localizer.getField("BROWSE");

  @StarField("File")
  private static final String FILE = Localizer.getField("FILE");
  
  @StarField("Part Surfaces")
  private static final String PART_SURFACES = Localizer.getField("PART_SURFACES");
  
  @StarField("Import Surface File")
  private static final String IMPORT_SURFACE_FILE = Localizer.getField("IMPORT_SURFACE_FILE");

  @StarField("Decimate Input")
  private static final String DECIMATE = Localizer.getField("DECIMATE");
  
  @StarField("STL files (*.stl)")
  private static final String STL_DESC = Localizer.getField("STL_DESC");

  @StarField("VTK files (*.vtk)")
  private static final String VTK_DESC = Localizer.getField("VTK_DESC");

  @StarField("Import Units:")
  private static final String UNITS = Localizer.getField("UNITS");

  @StarField("Set the import units")
  private static final String UNITS_TIP = Localizer.getField("UNITS_TIP");

  /**
   * Card names must match those used when adding the cards and in updateGeometryPanel, or the
   * wrong card would show.
   */
  private final static String FILE_CARD = "file";
  private final static String PART_SURFACES_CARD = "partSurfaces";

  private JPanel _geometryPanel;
  private JRadioButton _useFile;
  private JRadioButton _usePartSurfaces;
  private JPanel _geometryCardPanel;
  /**
   * Keeps addListeners and removeListeners balanced so neither listener is registered twice or
   * removed when absent.
   */
  private boolean _listenersActive = false;
  public ObjectSelectorField _surfSelector = null;
  public JButton _browseButton = new JButton(BROWSE);
  public JTextField _fileNameField = new JTextField(15);
  public NeoComboBox _unitsCombo = null;
  public JCheckBox _decimateChk = new JCheckBox(DECIMATE, true);

  /**
   * Results for the caller: replaced on selection change and on apply with the part-surfaces mode,
   * and cleared on cancel.
   */
  public ArrayList<PartSurface> _partSurfaces = new ArrayList<PartSurface>();
  public String _fileName = "";
  public boolean _isProbe = false;

  /**
   * The collection is copied, so later edits to the selection never touch the caller's collection;
   * a null collection throws from the ArrayList constructor.
   */
  public SelectInputSurfacesDialog(Collection<? extends PartSurface> partSurfaces, String path, boolean isProbe) {
    _partSurfaces = new ArrayList<PartSurface>(partSurfaces);
    _fileName = path;
    _fileNameField.setText(path);
    _isProbe = isProbe;
  }

  /**
   * Starts with an empty surface list and an empty file name.
   */
  public SelectInputSurfacesDialog(boolean isProbe) {
    _isProbe = isProbe;
  }

  /**
   * Valid only once createGeometryPanel has assigned _useFile.
   */
  public boolean useFile() {
    return _useFile.isSelected();
  }

  /**
   * Clearing after the base cancel lets a caller tell a cancelled dialog from one with a result:
   * empty list and empty name.
   */
  protected void onCancel() {
    super.onCancel();
    _partSurfaces.clear();
    _fileName = "";
  }

  @Override
  protected SimulationPanel createPanel()
  {
    return new DialogPanel();
  }

  private class DialogPanel extends SimpleSimulationPanel
    implements
      ActionListener,
      ItemListener
  {
    /**
     * _sim must be set before the selector is built, since its descriptor needs it. Apply stays
     * disabled until a selection or file changes. The selector is built only on the first update,
     * preselecting the surfaces passed to the constructor.
     */
    public void update(SimulationProcessObject simDataObj)
    {
      super.update(simDataObj);
      _sim = simDataObj.getSimulation();
      enableApply(false);
      if (_surfSelector == null) {
        GeometryPartManager mgr = _sim.getGeometryPartManager();
        FilterModel filter = FilterModel.PartSurfacesFilterModel;
        SelectorDescriptor desc = new SelectorDescriptor.Builder(_sim, filter).
          selected(_partSurfaces).
          context(mgr).
          build();
        _surfSelector = new ObjectSelectorField();
        _surfSelector.setModelDescriptor(desc);
        _surfSelector.addSelectionListener(new SelectionListener() {
          public void selectionChanged(SelectionEvent e) {
            // Each change copies the selector's instances into a new list and enables Apply.
            _partSurfaces = new ArrayList<PartSurface>(_surfSelector.getSelectedInstances()); 
            enableApply(true);
          }
        });
      }

      NeoGui.setVerticalLayout(this);
      add(createGeometryPanel());
      // Apply is enabled only when the chooser reports a chosen file; a dismissed chooser leaves
      // it unchanged.
      _browseButton.addActionListener(new ActionListener() {
          public void actionPerformed( ActionEvent evt ) {
            if (showFileDialog())
              enableApply(true);
          }
        });
    }

    private JPanel createGeometryPanel()
    {
      _useFile = new JRadioButton(FILE);
      _useFile.setToolTipText(FILE_TIP);
      _useFile.setHorizontalAlignment(JRadioButton.LEFT);
      _useFile.setSelected(true);

      _usePartSurfaces = new JRadioButton(PART_SURFACES);
      _usePartSurfaces.setToolTipText(PART_SURFACES_TIP);
      _usePartSurfaces.setHorizontalAlignment(JRadioButton.LEFT);
      _usePartSurfaces.setSelected(false);

      // Grouping makes the radios mutually exclusive, so exactly one mode is selected and the card
      // test in updateGeometryPanel covers both cases.
      ButtonGroup buttonGroup1 = new ButtonGroup();
      buttonGroup1.add(_useFile);
      buttonGroup1.add(_usePartSurfaces);

      _geometryCardPanel = new JPanel();
      _geometryCardPanel.setLayout(new java.awt.CardLayout(6, 6));
      _geometryCardPanel.add(createFilePanel(), FILE_CARD);
      _geometryCardPanel.add(_surfSelector, PART_SURFACES_CARD);

      _geometryPanel = NeoGui.createVerticalPanel(6);
      _geometryPanel.add(_useFile);
      _geometryPanel.add(_usePartSurfaces);
      _geometryPanel.add(_geometryCardPanel);

      // Shows the file card to match the default selection, before listeners are attached, so
      // setup raises no events.
      updateGeometryPanel();


      addListeners();

      // Fixes the width at 450 while keeping the computed preferred height.
      _geometryPanel.setPreferredSize(new Dimension(450, _geometryPanel.getPreferredSize().height));
      return _geometryPanel ;
    }

    private JPanel createFilePanel() {
      JPanel filePanel = new JPanel(new BorderLayout(6,0));
      filePanel.add(_fileNameField, BorderLayout.CENTER);
      filePanel.add(_browseButton, BorderLayout.EAST);
      return filePanel;
    }

    /**
     * The file radio uses an item listener, which fires on both select and deselect. The
     * part-surfaces radio uses an action listener.
     */
    private void addListeners()
    {
      if (_listenersActive) return;
      _useFile.addItemListener(this);
      _usePartSurfaces.addActionListener(this);
      _listenersActive = true;
    }

    private void removeListeners()
    {
      if (!_listenersActive) return;
      _listenersActive = false;
      _useFile.removeItemListener(this);
      _usePartSurfaces.removeActionListener(this);
    }

    /**
     * Detaches both listeners while the card switches, then reattaches them; _listenersActive
     * keeps the pair balanced.
     */
    public void actionPerformed(ActionEvent e)
    {
      removeListeners();
      updateGeometryPanel();
      addListeners();
    }

    /**
     * Choosing part surfaces deselects _useFile through the group, so this fires for either mode
     * change.
     */
    public void itemStateChanged(ItemEvent evt)
    {
      updateGeometryPanel();
    }

    private void updateGeometryPanel() {
      // The cast holds because createGeometryPanel installs a CardLayout.
      CardLayout cl = (CardLayout)(_geometryCardPanel.getLayout());
      if (_useFile.isSelected()) {
        cl.show(_geometryCardPanel, FILE_CARD);
      } else {
        cl.show(_geometryCardPanel, PART_SURFACES_CARD);
      }
    }

    /**
     * With _isProbe true the chooser offers stl and vtk; otherwise stl only. On a chosen file the
     * path goes to both _fileName and the text field and true is returned. Otherwise both stay
     * unchanged and false is returned.
     */
    private boolean showFileDialog() {
      String[] extFilt = null;
      String[] extDesc = null;
      if (_isProbe) {
        extFilt = new String[] { "stl", "vtk" };
        extDesc = new String[] { STL_DESC, VTK_DESC };
      }
      else {
        extFilt = new String[] { "stl" };
        extDesc = new String[] { STL_DESC };
      }
      NeoFileChooser fc = new StarFileOpenChooser(extFilt, extDesc, null, _sim);
      fc.setMultiSelectionEnabled(false);
      fc.setAccessory(createFileChooserPanel());
      if (fc.fileIsSelected()) {
        _fileName  = fc.getSelectedFile().getPath();
        _fileNameField.setText(_fileName);
        return true;
      }
      return false;
    }

    /**
     * Builds a new combo on each call, replacing _unitsCombo. Length dimension 1 gives the
     * preferred length unit, and the combo lists its compatible units with that unit preselected.
     * The decimate box is added only when not in probe mode.
     */
    public JPanel createFileChooserPanel() {
      _unitsCombo = new NeoComboBox<Units>();
      UnitsManager um = _sim.getUnitsManager();
      Dimensions dims = new Dimensions();
      dims.setLength(1);      
      Units units = um.getPreferredUnits(dims.getDimensions());
      _unitsCombo.setItems(um.getCompatibleUnits(units));
      _unitsCombo.setSelectedItem(units);
      _unitsCombo.setToolTipText(UNITS_TIP);      
      JPanel dp = NeoGui.createNamedVerticalPair(UNITS, 85, _unitsCombo);

      JPanel top = NeoGui.createVerticalPanel();
      top.setBorder(BorderFactory.createEmptyBorder(0,6,0,0));
      top.add(dp);
      top.add(NeoGui.unrelatedVerticalStrut());
      if (!_isProbe) 
        top.add(_decimateChk);
      return top;
    }

    /**
     * Only the active mode's field is updated, so the other keeps its earlier value. In file mode
     * the text field wins, so a path typed after browsing replaces the browsed one.
     */
    public void onApply() {
      if (_usePartSurfaces.isSelected()) {
        _partSurfaces = new ArrayList<PartSurface>(_surfSelector.getSelectedInstances()); 
      }
      else {
        _fileName = _fileNameField.getText();
      }
    }

  }
}
