/*
 * Builds a Swing panel that creates a new arbitrary section or edits an existing one, taking input
 * parts plus geometry given either by an STL file or by selected part surfaces. setSceneSpecific
 * prepares the shared state first: it picks the displayer, fills the creator group, initialises
 * the part list and the surface selector, and then calls rebuildPanel to lay out the widgets.
 * createGeometryPanel pairs two radio buttons with a CardLayout that swaps between the file card
 * and the surface card. createSpecific goes through createArbitrarySection, which validates the
 * input and then either asks the PartManager for a new ImplicitPart or updates the section being
 * edited. The units combo is built lazily and set back to null by rebuildPanel and
 * update(Simulation), so it is rebuilt from the current simulation.
 */
package star.vis.ui;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.TitledBorder;

import star.base.neo.NamedObject;
import star.base.neo.NeoComboBox;
import star.base.neo.NeoFileChooser;
import star.base.neo.NeoGui;
import star.common.Dimensions;
import star.common.FilterModel;
import star.common.GeometryPartManager;
import star.common.Part;
import star.common.PartManager;
import star.common.PartSurface;
import star.common.PartsProviderUtilities;
import star.common.Region;
import star.common.Simulation;
import star.common.Units;
import star.common.UnitsManager;
import star.common.ui.PartSelectorPanel;
import star.coremodule.SimulationProcessObject;
import star.coremodule.objectselector.ObjectSelectorField;
import star.coremodule.objectselector.SelectorDescriptor;
import star.coremodule.ui.ErrorDialog;
import star.coremodule.ui.StarFileOpenChooser;
import star.locale.Localizer;
import star.locale.annotation.StarField;
import star.vis.ArbitrarySection;
import star.vis.Displayer;
import star.vis.EdtUtils;
import star.vis.ImplicitPart;
import star.vis.Scene;

public class ArbitrarySectionCreatePanel extends DisplayerSourceEditorPanel implements ActionListener, ItemListener {
   @StarField("Create Arbitrary Section")
   private static final String CREATE_ARBITRARY_SECTION =
      Localizer.getField("CREATE_ARBITRARY_SECTION");
   @StarField("Arbitrary Section")
   private static final String ARBITRARY_SECTION =
      Localizer.getField("ARBITRARY_SECTION");
   @StarField("Surface Input Options")
   public static final String SURFACE_INPUT_OPTIONS =
      Localizer.getField("SURFACE_INPUT_OPTIONS");
   @StarField("Specify input geometry with a VTK or STL file")
   private static final String FILE_TIP = Localizer.getField("FILE_TIP");
   @StarField("Specify input geometry with part surfaces")
   private static final String PART_SURFACES_TIP =
      Localizer.getField("PART_SURFACES_TIP");
   @StarField("Browse...")
   private static final String BROWSE = Localizer.getField("BROWSE");
   @StarField("File")
   private static final String FILE = Localizer.getField("FILE");
   @StarField("Part Surfaces")
   private static final String PART_SURFACES =
      Localizer.getField("PART_SURFACES");
   @StarField("Decimate Input")
   public static final String DECIMATE = Localizer.getField("DECIMATE");
   /**
    * Card keys for _geometryCardPanel; createGeometryPanel and updateGeometryPanel use the same
    * strings written out as literals.
    */
   private static final String FILE_CARD = "file";
   private static final String PART_SURFACES_CARD = "partSurfaces";
   /**
    * Surfaces to preselect in the surface selector, taken from the edited section in setSource and
    * replaced by the selector's current instances in createArbitrarySection.
    */
   private ArrayList<PartSurface> _partSurfaces = new ArrayList();

   /**
    * Holds the ImplicitPart made by the last createArbitrarySection call; it is cleared at the
    * start of each call, so it stays empty when editing or when validation fails.
    */
   private Vector<Object> created = new Vector();
   private JPanel _geometryPanel;
   private JRadioButton _useFile;
   private JRadioButton _usePartSurfaces;
   private JPanel _geometryCardPanel;
   /**
    * Guards addListeners and removeListeners so the panel is never registered twice on the same
    * buttons.
    */
   private boolean _listenersActive = false;
   private ObjectSelectorField _surfSelector;
   private JButton _browseButton = new JButton(BROWSE);
   private JTextField _fileNameField = new JTextField(15);
   /**
    * Built on demand by createUnits; null means the next use rebuilds it from the current
    * simulation's units.
    */
   private NeoComboBox _units = null;
   /**
    * Decimation starts checked and keeps its last state unless an edited section with a file path
    * overrides it in makeFileChooserPanel.
    */
   private JCheckBox _decimate = new JCheckBox(DECIMATE, true);

   public ArbitrarySectionCreatePanel() {
      this._browseButton.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent evt) {
            ArbitrarySectionCreatePanel.this.showFileDialog();
         }
      });
      this.makeInputPartSelectorPanel();
      this.makeInputSurfacesSelectorPanel();
   }

   public Vector<?> getCreated() {
      return this.created;
   }

   /**
    * The source is cast to ArbitrarySection; a null source keeps whatever surfaces were held
    * before.
    */
   public void setSource(Part source) {
      super.setSource(source);
      ArbitrarySection section = (ArbitrarySection)this.getSource();
      if (section != null) {
         this._partSurfaces = section.getPartSurfaces();
      }

   }

   private void makeInputPartSelectorPanel() {
      this._sourceList = new PartSelectorPanel();
   }

   private void makeInputSurfacesSelectorPanel() {
      this._surfSelector = new ObjectSelectorField();
   }

   /**
    * Discards every child and the units combo, then re-adds the part list, the geometry options,
    * the optional displayer panel and trailing glue in that order.
    */
   private void rebuildPanel() {
      this.removeAll();
      this._units = null;
      this.add(this._sourceList);
      this.add(NeoGui.unrelatedVerticalStrut());
      this.add(this.createGeometryPanel(), "Center");
      if (this._needDisplayerPanel) {
         if (this._displayerPanel == null) {
            this._displayerPanel = new SelectDisplayerPanel(ARBITRARY_SECTION);
         }

         this.add(this._displayerPanel);
      }

      this.add(Box.createVerticalGlue());
      this.revalidate();
   }

   /**
    * Detaching listeners first matters because it unhooks the previous radio buttons and clears
    * _listenersActive; without it, addListeners at the end would skip the newly created buttons.
    */
   private JPanel createGeometryPanel() {
      JPanel optionsPanel = new JPanel();
      this.removeListeners();
      ArbitrarySection section = (ArbitrarySection)this.getSource();
      // True only when editing a section that already has part surfaces; a new section, or one
      // with an empty surface list, starts on the file card.
      boolean useSurfaces = section != null && !section.getPartSurfaces().isEmpty();
      this._useFile = new JRadioButton(FILE);
      this._useFile.setToolTipText(FILE_TIP);
      this._useFile.setHorizontalAlignment(SwingConstants.LEFT);
      // File is the default unless the section being edited uses part surfaces.
      this._useFile.setSelected(!useSurfaces);
      this._usePartSurfaces = new JRadioButton(PART_SURFACES);
      this._usePartSurfaces.setToolTipText(PART_SURFACES_TIP);
      this._usePartSurfaces.setHorizontalAlignment(SwingConstants.LEFT);
      this._usePartSurfaces.setSelected(useSurfaces);
      this._geometryPanel = new JPanel();
      this._geometryPanel.setLayout(new BorderLayout());
      optionsPanel.setLayout(new BorderLayout());
      optionsPanel.setBorder(new TitledBorder(SURFACE_INPUT_OPTIONS));
      JPanel radioPanel = new JPanel();
      radioPanel.setLayout(new BoxLayout(radioPanel, BoxLayout.Y_AXIS));
      radioPanel.add(NeoGui.alignHorizontalLeft(this._useFile));
      radioPanel.add(NeoGui.alignHorizontalLeft(this._usePartSurfaces));
      // The group makes the two choices exclusive, so the code can treat "file not selected" as
      // "part surfaces selected".
      ButtonGroup buttonGroup1 = new ButtonGroup();
      buttonGroup1.add(this._useFile);
      buttonGroup1.add(this._usePartSurfaces);
      optionsPanel.add(radioPanel, "North");
      this._geometryCardPanel = new JPanel();
      this._geometryCardPanel.setLayout(new CardLayout(6, 6));
      this._geometryCardPanel.add(this.createFilePanel(), "file");
      this._geometryCardPanel.add(this._surfSelector, "partSurfaces");
      JPanel vertBoxPanel = NeoGui.createVerticalBoxPanel();
      vertBoxPanel.add(this._geometryCardPanel);
      optionsPanel.add(vertBoxPanel, "Center");
      this._geometryPanel.add(optionsPanel, "Center");
      // Shows the card that matches the initial selection before listeners are attached, so this
      // first switch fires no events.
      this.updateGeometryPanel();
      this.addListeners();
      return this._geometryPanel;
   }

   private JPanel createFilePanel() {
      JPanel filePanel = NeoGui.createHorizontalBoxPanel();
      ArbitrarySection section = (ArbitrarySection)this.getSource();
      if (section != null) {
         // An edited section pre-fills its stored file path; a new section keeps whatever text the
         // shared field already has.
         this._fileNameField.setText(section.getFileSettings().getFilePath());
      }

      filePanel.add(this._fileNameField, "Center");
      filePanel.add(NeoGui.relatedHorizontalStrut());
      filePanel.add(this._browseButton, "East");
      return filePanel;
   }

   /**
    * The file button reports item events and the surfaces button reports action events; both paths
    * end in updateGeometryPanel.
    */
   private void addListeners() {
      if (!this._listenersActive) {
         this._useFile.addItemListener(this);
         this._usePartSurfaces.addActionListener(this);
         this._listenersActive = true;
      }
   }

   private void removeListeners() {
      if (this._listenersActive) {
         this._listenersActive = false;
         this._useFile.removeItemListener(this);
         this._usePartSurfaces.removeActionListener(this);
      }
   }

   /**
    * Only the part-surfaces button sends action events here; listeners are detached around the
    * card switch and reattached afterwards.
    */
   public void actionPerformed(ActionEvent e) {
      this.removeListeners();
      this.updateGeometryPanel();
      this.addListeners();
   }

   public void itemStateChanged(ItemEvent evt) {
      this.updateGeometryPanel();
   }

   /**
    * Any state in which the file button is not selected shows the part-surfaces card.
    */
   private void updateGeometryPanel() {
      CardLayout cl = (CardLayout)this._geometryCardPanel.getLayout();
      if (this._useFile.isSelected()) {
         cl.show(this._geometryCardPanel, "file");
      } else {
         cl.show(this._geometryCardPanel, "partSurfaces");
      }

   }

   @StarField("STL files (*.stl)")
   private static final String STL_DESC = Localizer.getField("STL_DESC");

   private void showFileDialog() {
      // The chooser filters on the stl extension, and its accessory panel adds the import-units
      // combo and the decimate checkbox next to the file list.
      NeoFileChooser fc = new StarFileOpenChooser(new String[]{"stl"}, new String[]{STL_DESC}, (File)null, this._sm.getSimulation());
      fc.setAccessory(this.makeFileChooserPanel());
      int state = fc.showOpenDialog(this);
      // Only a return of 0 copies the chosen path into the text field; any other result leaves the
      // field as it was.
      if (state == 0) {
         this._fileNameField.setText(fc.getSelectedFile().getPath());
      }

   }

   @StarField("Import Units:")
   private static final String UNITS = Localizer.getField("UNITS");
   @StarField("Set the import units")
   private static final String TIP = Localizer.getField("TIP");

   /**
    * A Dimensions with length power 1 asks for length units. For example, if the preferred length
    * unit is m, the combo lists every unit compatible with m and starts on m.
    */
   private void createUnits() {
      if (this._units == null) {
         this._units = new NeoComboBox();
         UnitsManager um = this._sm.getSimulation().getUnitsManager();
         Dimensions dims = new Dimensions();
         dims.setLength(1);
         Units units = um.getPreferredUnits(dims.getDimensions());
         this._units.setItems(um.getCompatibleUnits(units));
         this._units.setSelectedItem(units);
         this._units.setToolTipText(TIP);
      }

   }

   /**
    * For an edited section, the stored import units replace the preferred selection. The decimate
    * flag is restored only when that section has a non-empty file path; otherwise the checkbox
    * keeps its current state.
    */
   public JPanel makeFileChooserPanel() {
      this.createUnits();
      ArbitrarySection section = (ArbitrarySection)this.getSource();
      if (section != null) {
         this._units.setSelectedItem(section.getFileSettings().getUnits());
      }

      JPanel dp = NeoGui.createNamedVerticalPair(UNITS, 85, this._units);
      JPanel top = NeoGui.createVerticalPanel();
      top.setBorder(BorderFactory.createEmptyBorder(0, 6, 0, 0));
      top.add(dp);
      top.add(NeoGui.unrelatedVerticalStrut());
      if (section != null) {
         String filePath = section.getFileSettings().getFilePath();
         if (filePath != null && !filePath.isEmpty()) {
            this._decimate.setSelected(section.getFileSettings().getDecimate());
         }
      }

      top.add(this._decimate);
      return top;
   }

   public void createSpecific() {
      this.createArbitrarySection();
   }

   /**
    * Geometry is required only when creating: with file input chosen the text must be non-empty,
    * otherwise at least one surface must be selected. Edits pass once the superclass check passes.
    */
   public boolean validateInput() {
      if (!super.validateInput()) {
         return false;
      } else {
         ArbitrarySection section = (ArbitrarySection)this.getSource();
         if (section == null) {
            String t = this._fileNameField.getText();
            if (this._useFile.isSelected()) {
               if (t.equals("")) {
                  this.reportErrorNoInputGeometry();
                  return false;
               }
            } else if (this._surfSelector.getSelected().isEmpty()) {
               this.reportErrorNoInputGeometry();
               return false;
            }
         }

         return true;
      }
   }

   /**
    * createUnits runs here because the file dialog, which is the other place that builds _units,
    * may never have been opened. Creating from a file passes an empty surface list together with
    * the path, the units and the decimate flag. Editing sets the input parts, then either imports
    * the STL file or replaces the surfaces.
    */
   public void createArbitrarySection() {
      this.created.clear();
      if (this.validateInput()) {
         this.createUnits();
         Vector<NamedObject> sources = new Vector(this._creatorGroup.getObjects());
         // Refreshed from the selector even when file input is chosen, so a later
         // initSurfaceSelector preselects these surfaces.
         this._partSurfaces = new ArrayList(this._surfSelector.getSelectedInstances());
         ArbitrarySection section = (ArbitrarySection)this.getSource();
         if (section == null) {
            Vector<PartSurface> surfs = new Vector(this._partSurfaces);
            // File input takes precedence: no part surfaces are passed along
            if (this._useFile.isSelected()) {
               surfs.clear();
            }

            PartManager pm = this._sm.getSimulation().getPartManager();
            ImplicitPart cds = pm.createArbitraryImplicitPart(sources, surfs, this._fileNameField.getText(), (Units)this._units.getSelectedItem(), this._decimate.isSelected());
            this.created.add(cds);
         } else {
            section.getInputParts().setObjects(sources);
            if (this._useFile.isSelected()) {
               section.importSTL(this._fileNameField.getText(), (Units)this._units.getSelectedItem(), this._decimate.isSelected());
            } else {
               section.setPartSurfaces(this._partSurfaces);
            }
         }

      }
   }

   @StarField("No file or part surfaces selected.  Select input geometry and try again")
   private static final String ERR_NO_INPUT_GEOMETRY = Localizer.getField("ERR_NO_INPUT_GEOMETRY");

   /**
    * Widget controls are turned back on after the error dialog so the user can correct the input
    * and try again.
    */
   private void reportErrorNoInputGeometry() {
      (new ErrorDialog(ERR_NO_INPUT_GEOMETRY)).show();
      this.setWidgetControlsEnabled(true);
   }

   /**
    * Nothing to release for this panel.
    */
   public void closeWidgets() {
   }

   /**
    * No extra closing work is needed here.
    */
   public void closeSpecific() {
   }

   @StarField("Arbitrary Section Displayer")
   private static final String ASD = Localizer.getField("ASD");

   /**
    * When editing, the first displayer that already contains the section is reused. Otherwise the
    * user picks one in a dialog, and the section is added to its parts if it is missing.
    * Cancelling that dialog sets nullDisplayerSelected, which makes a newly created displayer
    * panel show no displayer.
    */
   public void setSceneSpecific(Scene s) {
      boolean nullDisplayerSelected = false;
      ArbitrarySection section = (ArbitrarySection)this.getSource();
      if (section == null) {
         this._needDisplayerPanel = true;
         this.setTitle(CREATE_ARBITRARY_SECTION);
      } else {
         Collection<Displayer> displayers = s.getDisplayerManager().getDisplayersContaining(section);
         if (displayers.size() > 0) {
            this._pd = displayers.iterator().next();
            this._pd.makeTransparent(false);
            this._needDisplayerPanel = false;
            this._pd.initialize();
         } else {
            this._pd = (new SelectDisplayerDialog()).selectDisplayer(this._scene.getDisplayerManager(), ARBITRARY_SECTION);
            this._needDisplayerPanel = true;
            if (this._pd != null) {
               this._needDisplayerPanel = false;
               this._pd.initialize();
               if (!this._pd.getParts().has(section)) {
                  Vector<NamedObject> v = new Vector();
                  v.add(section);
                  this._pd.makeTransparent(false);
                  this._pd.getParts().addObjects(v);
               }
            } else {
               nullDisplayerSelected = true;
            }
         }

         this.setTitle(String.format(EDIT_TITLE_FORMAT, section.toString()));
      }

      // A new section starts with only the first region found as input, or with no input when the
      // simulation has no regions.
      this._creatorGroup = this._scene.getCreatorGroup();
      if (section == null) {
         Collection<Region> regs = PartsProviderUtilities.getRegionParts(this._sm.getSimulation());
         if (regs.size() > 0) {
            Vector<Region> v = new Vector();
            v.add(regs.iterator().next());
            this._creatorGroup.setObjects(v);
         } else {
            this._creatorGroup.setObjects(new Vector());
         }
      }

      this.initSourceList(FilterModel.ArbitrarySectionFilterModel);
      this.initSurfaceSelector();
      // The displayer panel is created once and then refreshed; setNoDisplayer applies only when
      // the panel is first created.
      if (this._needDisplayerPanel) {
         if (this._displayerPanel == null) {
            this._displayerPanel = new SelectDisplayerPanel(ASD);
            if (nullDisplayerSelected) {
               this._displayerPanel.setNoDisplayer();
            }
         }

         this._displayerPanel.update(this._scene.getDisplayerManager());
      }

      // Runs last because the layout depends on _needDisplayerPanel and _displayerPanel, which are
      // set above.
      this.rebuildPanel();
   }

   /**
    * The descriptor is built inside the queued Runnable, so it preselects _partSurfaces as they
    * stand when the Runnable runs. Network part surfaces are filtered out, and the geometry part
    * manager is the context.
    */
   protected void initSurfaceSelector() {
      EdtUtils.invokeLater(new Runnable() {
         public void run() {
            Simulation sim = ArbitrarySectionCreatePanel.this._creatorGroup.getSimulation();
            GeometryPartManager mgr = sim.getGeometryPartManager();
            SelectorDescriptor desc = (new SelectorDescriptor.Builder(sim, FilterModel.ExcludeNetworkPartSurfacesFilterModel)).selected(ArbitrarySectionCreatePanel.this._partSurfaces).context(mgr).build();
            ArbitrarySectionCreatePanel.this._surfSelector.setModelDescriptor(desc);
         }
      });
   }

   public void update(SimulationProcessObject simDataObj) {
      this.update(simDataObj.getSimulation());
   }

   /**
    * Switching simulation drops the units combo so its units come from the new simulation's
    * UnitsManager.
    */
   public void update(Simulation sim) {
      this._sm = sim.getSceneManager();
      this._units = null;
   }
}
