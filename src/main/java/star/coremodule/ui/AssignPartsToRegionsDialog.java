/*
 * Drives a Swing dialog that assigns geometry parts to simulation regions and, in the same step,
 * decides how boundaries, edge boundaries (for shell parts) or feature curves are made for them.
 * The outer dialog gathers leaf parts and the shell flag, builds the Panel lazily in createPanel,
 * and saves and restores selector view settings between onOpen and onClose. Panel.update builds
 * the widgets once. After that, combo, selector and text-field events all go through
 * updateObjectSelections, which reshapes the combo lists, switches cards and gates the Apply
 * button. onApply splits the chosen parts into 3D and 2D groups and hands each group, with the
 * chosen modes and any existing or new target objects, to RegionManager.newRegionsFromParts.
 */
package star.coremodule.ui;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import org.jdesktop.swingx.JXTable;
import org.jdesktop.swingx.JXTreeTable;

import star.base.neo.NeoComboBox;
import star.base.neo.NeoErrorManager;
import star.base.neo.NeoException;
import star.base.neo.NeoGui;
import star.base.neo.NeoProperty;
import star.common.Boundary;
import star.common.DynamicComponentSettings;
import star.common.FeatureCurve;
import star.common.FilterModel;
import star.common.GeometryPart;
import star.common.JToggleButtonSerializer;
import star.common.JXTableSerializer;
import star.common.PhysicsContinuum;
import star.common.Region;
import star.common.RegionManager;
import star.common.Simulation;
import star.common.ViewModeSerializer;
import star.common.ViewModeSetting;
import star.common.ui.PartSelectorPanel;
import star.coremodule.SimulationProcessObject;
import star.coremodule.objectselector.ModelDescriptor;
import star.coremodule.objectselector.ObjectSelector;
import star.coremodule.objectselector.SelectionEvent;
import star.coremodule.objectselector.SelectionListener;
import star.coremodule.objectselector.SelectorDescriptor;
import star.coremodule.objectselector.SelectorUtils;
import star.locale.Localizer;
import star.locale.annotation.StarDialog;
import star.locale.annotation.StarField;

@StarDialog(title = "Assign Parts to Regions")
public class AssignPartsToRegionsDialog extends ApplyCloseSimulationDialog {

  /**
   * Set from the first leaf part in the constructor. It picks whether the edge-boundary row or the
   * feature-curve row is shown, whether a new region is created as a shell region, and whether
   * Apply may create a new edge boundary or a new feature curve.
   */
  private boolean _shellMode = false;

	/**
	 * Region grouping sent to RegionManager.newRegionsFromParts as its str() key. undefined is
	 * returned only before the combo box exists, and both the existing-region and new-region combo
	 * choices collapse to OneRegion.
	 */
	public enum RegionMode {

		undefined("undefined"),
		OneRegionPerPart("OneRegionPerPart"),
		OneRegion("OneRegion");

		private String _key;

		RegionMode(String key) {
			_key = key;
		}

		public String str() {
			return _key;
		}
	}

	/**
	 * Boundary grouping sent as its str() key. The existing-boundary and new-boundary choices both
	 * map to OneBoundary, and the boundary object itself travels as a separate argument.
	 */
	public enum BoundaryMode {

		undefined("undefined"),
		OneBoundaryPerPartSurface("OneBoundaryPerPartSurface"),
		OneBoundaryPerPart("OneBoundaryPerPart"),
		OneBoundary("OneBoundary");

		private String _key;

		BoundaryMode(String key) {
			_key = key;
		}

		public String str() {
			return _key;
		}
	}

  /**
   * Edge-boundary grouping for shell parts. As with boundaries, picking an existing edge boundary
   * and creating one both map to OneEdgeBoundary.
   */
  public enum EdgeBoundaryMode {

    undefined("undefined"),
    OneEdgeBoundaryPerPerimPC("OneEdgeBoundaryPerPerimPC"),
    OneEdgeBoundaryPerPart("OneEdgeBoundaryPerPart"),
    OneEdgeBoundary("OneEdgeBoundary");

    private String _key;

    EdgeBoundaryMode(String key) {
      _key = key;
    }

    public String str() {
      return _key;
    }
  }

  /**
   * Feature-curve grouping with two real choices, one curve per part curve or a single curve;
   * undefined covers the combo that has not been built yet.
   */
  public enum FeatureCurveMode {

    undefined("undefined"),
    OneFeatureCurvePerPartCurve("OneFeatureCurvePerPartCurve"),
    OneFeatureCurve("OneFeatureCurve");

    private String _key;

    FeatureCurveMode(String key) {
      _key = key;
    }

    public String str() {
      return _key;
    }
  }


  /**
   * Leaves _parts null and _shellMode false; the part-taking constructor is the one that fills
   * them.
   */
  public AssignPartsToRegionsDialog() {		
	}

  /**
   * Each label comes from Localizer by key, with the StarField text as its default. The mode
   * strings serve directly as combo items, and Panel compares selections to them with ==, so the
   * combos must be given these same constant instances.
   */
  @StarField("Region")
  public static final String REGION = Localizer.getField("REGION");
  @StarField("Boundary")
  public static final String BOUNDARY = Localizer.getField("BOUNDARY");
  @StarField("Edge Boundary")
  public static final String EDGEBOUNDARY = Localizer.getField("EDGEBOUNDARY");
  @StarField("Feature Curve")
  public static final String FEATURECURVE = Localizer.getField("FEATURECURVE");
  @StarField("Create a Region for Each Part")
  private static final String ONE_REGION_PER_PART = Localizer.getField("ONE_REGION_PER_PART");
  @StarField("Assign All Parts to an Existing Region")
  private static final String ONE_REGION = Localizer.getField("ONE_REGION");
  @StarField("Create One Region for All Parts")
  private static final String NEW_REGION = Localizer.getField("NEW_REGION");
  @StarField("Create a Boundary for Each Part Surface")
  private static final String ONE_BOUNDARY_PER_PARTSURFACE = Localizer.getField("ONE_BOUNDARY_PER_PARTSURFACE");
  @StarField("Create a Boundary for Each Part")
  private static final String ONE_BOUNDARY_PER_PART = Localizer.getField("ONE_BOUNDARY_PER_PART");
  @StarField("Create One Boundary for All Part Surfaces")
  private static final String NEW_BOUNDARY = Localizer.getField("NEW_BOUNDARY");
  @StarField("Assign All Part Surfaces to an Existing Boundary")
  private static final String ONE_BOUNDARY = Localizer.getField("ONE_BOUNDARY");
  @StarField("Create an Edge Boundary for Each Perimeter Part Curve")
  private static final String ONE_EDGEBOUNDARY_PER_PERIMPC = Localizer.getField("ONE_EDGEBOUNDARY_PER_PERIMPC");
  @StarField("Create an Edge Boundary for Each Part")
  private static final String ONE_EDGEBOUNDARY_PER_PART = Localizer.getField("ONE_EDGEBOUNDARY_PER_PART");
  @StarField("Create One Edge Boundary for All Perimeter Part Curves")
  private static final String NEW_EDGEBOUNDARY = Localizer.getField("NEW_EDGEBOUNDARY");
  @StarField("Assign All Perimeter Part Curves to an Existing Boundary")
  private static final String ONE_EDGEBOUNDARY = Localizer.getField("ONE_EDGEBOUNDARY");
  @StarField("Create a Feature Curve for Each Part Curve")
  private static final String ONE_FEATURECURVE_PER_PARTCURVE = Localizer.getField("ONE_FEATURECURVE_PER_PARTCURVE");
  @StarField("Assign All Part Curves to an Existing Feature Curve")
  private static final String ONE_FEATURECURVE = Localizer.getField("ONE_FEATURECURVE");
  @StarField("Create One Feature Curve for All Part Curves")
  private static final String NEW_FEATURECURVE = Localizer.getField("NEW_FEATURECURVE");

	/**
	 * Leaf parts only, held in a set so a leaf reached through several input assemblies is kept
	 * once; they seed the parts selector's initial selection.
	 */
	private HashSet<GeometryPart> _parts;

	//The work panel.
  private Panel _panel;

  /**
   * CardLayout keys; each mode row swaps between an object-picker card and a name-field card using
   * these names.
   */
  private static final String NEW_REGION_CARD = "newRegion";
  private static final String SELECT_REGION_CARD = "selectRegion";
  private static final String NEW_BOUNDARY_CARD = "newBoundary";
  private static final String NEW_EDGEBOUNDARY_CARD = "newEdgeBoundary";
  private static final String SELECT_BOUNDARY_CARD = "selectBoundary";
  private static final String SELECT_EDGEBOUNDARY_CARD = "selectEdgeBoundary";
  private static final String NEW_FEATURECURVE_CARD = "newFeatureCurve";
  private static final String SELECT_FEATURECURVE_CARD = "selectFeatureCurve";

  /**
   * Each "all" list holds the reuse-an-existing-object option just before its last, create-one
   * entry, and the matching "new" list drops only that entry. updateComboBoxOptions relies on
   * this: when moving between the lists it shifts a selection on the last entry by one, so
   * NEW_REGION stays selected at index 2 in the full list or index 1 in the reduced list. The
   * feature-curve pair has the same shape with one entry fewer than the boundary pairs.
   */
  private String [] _allRegionModes = {ONE_REGION_PER_PART, ONE_REGION, NEW_REGION};
  private String [] _newRegionModes = {ONE_REGION_PER_PART, NEW_REGION};
  private String [] _allBoundaryModes = {ONE_BOUNDARY_PER_PARTSURFACE, ONE_BOUNDARY_PER_PART, ONE_BOUNDARY, NEW_BOUNDARY};
  private String [] _newBoundaryModes = {ONE_BOUNDARY_PER_PARTSURFACE, ONE_BOUNDARY_PER_PART, NEW_BOUNDARY};
  private String [] _allEdgeBoundaryModes = {ONE_EDGEBOUNDARY_PER_PERIMPC, ONE_EDGEBOUNDARY_PER_PART, ONE_EDGEBOUNDARY, NEW_EDGEBOUNDARY};
  private String [] _newEdgeBoundaryModes = {ONE_EDGEBOUNDARY_PER_PERIMPC, ONE_EDGEBOUNDARY_PER_PART, NEW_EDGEBOUNDARY};
  private String [] _allCurveModes = {ONE_FEATURECURVE_PER_PARTCURVE, ONE_FEATURECURVE, NEW_FEATURECURVE};
  private String [] _newCurveModes = {ONE_FEATURECURVE_PER_PARTCURVE, NEW_FEATURECURVE};


  /**
   * Created in onOpen and uninstalled in onClose, so onClose assumes onOpen ran first.
   */
  private DynamicComponentSettings dialogSettings;

	/**
	 * Each given part is expanded into its leaf parts. Shell mode is read from whichever part the
	 * set iterates first; with no parts it stays false.
	 */
	public AssignPartsToRegionsDialog(Collection<GeometryPart> parts) {
		//If you get a list of parts filter out the leaf parts and
		//store them.
		_parts = new HashSet<GeometryPart>();
		for (GeometryPart p : parts)
		  _parts.addAll(p.getLeafParts());

		if (!_parts.isEmpty())
		  _shellMode = _parts.iterator().next().isShell();
	}

  /**
   * Builds or reuses the panel and wraps its content in DynamicComponentSettings with the
   * "ObjectSelector" prefix. Serializers for view mode, toggle buttons, tables and tree tables are
   * registered before install so their saved state can be applied.
   */
  @Override
  protected void onOpen() {
    super.onOpen();

    dialogSettings = new DynamicComponentSettings(getDialog(), createPanel().getContent());
    dialogSettings.setPrefix("ObjectSelector");
    dialogSettings.registerSettingSerializerObjects(new ViewModeSerializer(ViewModeSetting.class));
    dialogSettings.registerSettingSerializerObjects(new JToggleButtonSerializer(JToggleButton.class));
    dialogSettings.registerSettingSerializerObjects(new JXTableSerializer(JXTable.class));
    dialogSettings.registerSettingSerializerObjects(new JXTableSerializer(JXTreeTable.class));
    dialogSettings.install();
  }


  /**
   * Uninstalls the settings before the parent closes, while the panel components still exist.
   */
  @Override
  protected void onClose() {
    dialogSettings.uninstall();
    super.onClose();
  }

  /**
   * Builds the Panel on the first call and returns the same instance afterwards, so onOpen and any
   * later caller share one set of widgets.
   */
  protected SimulationPanel createPanel() {
    if (_panel == null) {
      _panel = new Panel();
    }
    return _panel;
  }

	/**
	 * Holds all widgets and reacts to their events: combo boxes as ActionListener, name fields as
	 * DocumentListener, and the parts and target pickers as SelectionListener. Its fields stay
	 * null until the first update call builds them.
	 */
	private class Panel extends SimpleSimulationPanel implements ActionListener, DocumentListener,
		SelectionListener {
    //The objects selector.
    private ObjectSelector _partsSelector = null;
    //The region Selector.
    private PartSelectorPanel _regionSelector = null;
		//The boundary Selector.
		private PartSelectorPanel _boundarySelector = null;
    //The edge boundary Selector.
    private PartSelectorPanel _edgeBoundarySelector = null;
    //The feature curve Selector.
    private PartSelectorPanel _featureCurveSelector = null;
		//The edit field for a new region's name.
		private JTextField _newRegionName = null;
		//The edit field for a new boundary's name.
		private JTextField _newBoundaryName = null;
    //The edit field for a new edge boundary's name.
    private JTextField _newEdgeBoundaryName = null;
    //The edit field for a new feature curve's name.
    private JTextField _newFeatureCurveName = null;
		//The cards for the region specific options.
    private JPanel _regionCardPanel = null;
		//The cards for the boundary specific options.
		private JPanel _boundaryCardPanel = null;
    //The cards for the edge boundary specific options.
    private JPanel _edgeBoundaryCardPanel = null;
    //The cards for the feature curve specific options.
    private JPanel _featureCurveCardPanel = null;
    //The simulation supplied in update().
    private Simulation _sim = null;
    //Options of regions.
    private NeoComboBox<String> _regionMode = null;
    //Options of boundaries.
    private NeoComboBox<String> _boundaryMode = null;
    //Options of edge boundaries.
    private NeoComboBox<String> _edgeBoundaryMode = null;
    //Options of feature curves.
    private NeoComboBox<String> _featureCurveMode = null;
    //Options of interface.
    private NeoComboBox<RegionManager.CreateInterfaceMode> _interfaceMode = null;
		//Flag to record whether there are regions in this simulation.
    private boolean _hasRegions = false;

		/**
		 * A null parts selector marks the first call, which builds every widget. Each call then
		 * refreshes _hasRegions and the selection state, passing regionSelected as false so picker
		 * contexts are left unchanged. Combo action listeners are not attached here but by
		 * updateComboBoxOptions, reached through updateObjectSelections.
		 */
		@Override
    public void update(SimulationProcessObject simDataObj) {
      super.update(simDataObj);

      if (_partsSelector == null) {
				//First time through build the panel.

        //Get an arbitrary part.  This is used to provide a
        //context for the part and region object selectors.
        GeometryPart firstPart = null;
        // With no parts the context stays null.
        if (!_parts.isEmpty())
          firstPart = _parts.iterator().next();

        _sim = simDataObj.getSimulation();

        //Build a selector for the parts.
        SelectorDescriptor descriptor =
          new SelectorDescriptor.Builder(_sim,
                                         FilterModel.GeometryPartsNoDummyFilterModel)
          .context(firstPart).selected(_parts).build();

        _partsSelector = new ObjectSelector(descriptor);
				_partsSelector.addSelectionListener(this);

        setLayout(new BorderLayout(0, 12));
				add(_partsSelector, BorderLayout.CENTER);

				//Build the region parts selector.
        _regionMode = new NeoComboBox<String>(_allRegionModes);
				// Index 2 is NEW_REGION in the full list. If the simulation has no regions,
				// updateComboBoxOptions later moves it to index 1 in the shorter list, which is
				// again NEW_REGION.
				_regionMode.setSelectedIndex(2);

        // Single-select region picker limited to regions available for static assignment, using
        // the first part as its context.
        descriptor =
          new SelectorDescriptor.Builder(_sim,
                                         FilterModel.RegionPartsAvailableForStaticAssignementFilterModel)
          .context(firstPart).multiSelect(false).build();

				_regionSelector = new PartSelectorPanel(null);
				_regionSelector.setModelDescriptor(descriptor);
				_regionSelector.addSelectionListener(this);
				_newRegionName = new JTextField(REGION);
				_newRegionName.getDocument().addDocumentListener(this);

        _regionCardPanel = new JPanel();
        CardLayout rCardLayout = new CardLayout();
				_regionCardPanel.setLayout(rCardLayout);
				_regionCardPanel.add(_regionSelector, SELECT_REGION_CARD);
				_regionCardPanel.add(_newRegionName, NEW_REGION_CARD);

				//Build the boundary parts selector.
        _boundaryMode = new NeoComboBox<String>(_allBoundaryModes);
				// Index 1 is ONE_BOUNDARY_PER_PART in both boundary lists, so this default
				// survives the list swap.
				_boundaryMode.setSelectedIndex(1);

        // No context is set here; updateContext sets it to the chosen region once a region is
        // picked.
        descriptor =
          new SelectorDescriptor.Builder(_sim,
                                         FilterModel.BoundaryPartEntitiesAvailableForStaticAssignementFilterModel)
          .multiSelect(false).build();

				_boundarySelector = new PartSelectorPanel(null);
				_boundarySelector.setModelDescriptor(descriptor);
				_boundarySelector.addSelectionListener(this);
				_newBoundaryName = new JTextField(BOUNDARY);
				_newBoundaryName.getDocument().addDocumentListener(this);

        _boundaryCardPanel = new JPanel();
        CardLayout bCardLayout = new CardLayout();
				_boundaryCardPanel.setLayout(bCardLayout);
				_boundaryCardPanel.add(_boundarySelector, SELECT_BOUNDARY_CARD);
				_boundaryCardPanel.add(_newBoundaryName, NEW_BOUNDARY_CARD);

        //Build the edge boundary parts selector.
        _edgeBoundaryMode = new NeoComboBox<String>(_allEdgeBoundaryModes);
        // Edge boundaries use the same boundary-part filter; their topology is narrowed later by
        // the SHELL_EDGE_TOPOLOGY context.
        _edgeBoundaryMode.setSelectedIndex(1);

        descriptor =
          new SelectorDescriptor.Builder(_sim,
                                         FilterModel.BoundaryPartEntitiesAvailableForStaticAssignementFilterModel)
          .multiSelect(false).build();

        _edgeBoundarySelector = new PartSelectorPanel(null);
        _edgeBoundarySelector.setModelDescriptor(descriptor);
        _edgeBoundarySelector.addSelectionListener(this);
        _newEdgeBoundaryName = new JTextField(EDGEBOUNDARY);
        _newEdgeBoundaryName.getDocument().addDocumentListener(this);

        _edgeBoundaryCardPanel = new JPanel();
        CardLayout ebCardLayout = new CardLayout();
        _edgeBoundaryCardPanel.setLayout(ebCardLayout);
        _edgeBoundaryCardPanel.add(_edgeBoundarySelector, SELECT_EDGEBOUNDARY_CARD);
        _edgeBoundaryCardPanel.add(_newEdgeBoundaryName, NEW_EDGEBOUNDARY_CARD);

        //Build the feature curve parts selector.
        _featureCurveMode = new NeoComboBox<String>(_allCurveModes);
        // Index 2 is NEW_FEATURECURVE in the full list; it moves to index 1 in the shorter list.
        _featureCurveMode.setSelectedIndex(2);

        descriptor =
          new SelectorDescriptor.Builder(_sim,
                                         FilterModel.FeatureCurvePartCurvesAvailableForStaticAssignementFilterModel)
          .multiSelect(false).build();

        _featureCurveSelector = new PartSelectorPanel(null);
        _featureCurveSelector.setModelDescriptor(descriptor);
        _featureCurveSelector.addSelectionListener(this);
        _newFeatureCurveName = new JTextField(FEATURECURVE);
        _newFeatureCurveName.getDocument().addDocumentListener(this);

        _featureCurveCardPanel = new JPanel();
        CardLayout fcCardLayout = new CardLayout();
        _featureCurveCardPanel.setLayout(fcCardLayout);
        _featureCurveCardPanel.add(_featureCurveSelector, SELECT_FEATURECURVE_CARD);
        _featureCurveCardPanel.add(_newFeatureCurveName, NEW_FEATURECURVE_CARD);

        // The choices come straight from the RegionManager enum and the first value is the
        // default; the selected item is passed unchanged to newRegionsFromParts.
        _interfaceMode = new NeoComboBox<RegionManager.CreateInterfaceMode>(RegionManager.CreateInterfaceMode.values());
        _interfaceMode.setSelectedIndex(0);
        _interfaceMode.setBorder(null);

        JPanel checkBoxPanel = NeoGui.createCenteredHorizontalBoxPanel(_interfaceMode);

        List<List<? extends Component>> components = new ArrayList<List<? extends Component>>(3);
        components.add(Arrays.asList(_regionMode, _regionCardPanel));
        components.add(Arrays.asList(NeoGui.relatedVerticalStrut()));
        components.add(Arrays.asList(_boundaryMode, _boundaryCardPanel));
        components.add(Arrays.asList(NeoGui.relatedVerticalStrut()));
        // Both the edge-boundary and feature-curve widgets are always built and read on Apply, but
        // only one row is laid out: edge boundaries for shell parts, feature curves otherwise.
        if (_shellMode)
          components.add(Arrays.asList(_edgeBoundaryMode, _edgeBoundaryCardPanel));
        else
          components.add(Arrays.asList(_featureCurveMode, _featureCurveCardPanel));
        components.add(Arrays.asList(NeoGui.unrelatedVerticalStrut()));
        components.add(Arrays.asList(checkBoxPanel));

				JPanel bottomPanel = new JPanel();
        NeoGui.applyGroupLayoutTo(bottomPanel, components,
                                  6, 0);
        add(bottomPanel, BorderLayout.SOUTH);
			}

      // Re-read on every update so the combo lists can offer or hide the existing-region options.
      _hasRegions = hasRegions();

			updateObjectSelections(false);

    }

    /**
     * Appends to the caller's lists rather than replacing them. A part tagged for 2D meshing goes
     * to parts2D and every other part goes to parts3D.
     */
    private void separate3DAnd2DParts(List<GeometryPart> inputParts,
                                      List<GeometryPart> parts3D, List<GeometryPart> parts2D) {
      for (GeometryPart part : inputParts) {
        if (part.isTaggedFor2DMeshing()) {
          parts2D.add(part);
        } else {
          parts3D.add(part);
        }
      }
    }

    /**
     * Resolves or creates the target region, boundary, edge boundary and feature curve for one
     * group, then makes a single newRegionsFromParts call. Targets left null mean the region
     * manager groups by the mode keys alone. An empty list does nothing.
     */
    private void assignPartsToRegions(List<GeometryPart> parts, boolean is2D) {
      Region r = null;
      Boundary b = null;
      Boundary eb = null;
      FeatureCurve fc = null;
      String rItem = (String)_regionMode.getSelectedItem();
      String bItem = (String)_boundaryMode.getSelectedItem();
      String ebItem = (String)_edgeBoundaryMode.getSelectedItem();
      String fcItem = (String)_featureCurveMode.getSelectedItem();

      if (!parts.isEmpty()) {

        // Existing-region path: the region, and any existing boundary, edge boundary or feature
        // curve, come from their single-select pickers, taking the first object resolved from each
        // selection.
        if (rItem.equals(ONE_REGION)) {
          if (_regionSelector.hasSelection()) {
            List<Region> regions = SelectorUtils.createObjects(_sim, _regionSelector.getSelected());
            r = regions.get(0);
            // A 2D group can only go to a region whose continuum has the 2D model enabled; a
            // region with no continuum passes. The exception is thrown before anything is created.
            if (is2D) {
              PhysicsContinuum continuum = r.getPhysicsContinuum();
              if (continuum != null) {
                NeoProperty props = continuum.getEnabledModels();
                if (!props.containsKey("star.metrics.TwoDimensionalModel"))
                  throw new NeoException("Parts that are badged for 2D meshing cannot be assigned to a Region with 3D Physics Continuum.");
              }
            }
          }
          if (bItem.equals(ONE_BOUNDARY) && _boundarySelector.hasSelection()) {
            List<Boundary> boundaries = SelectorUtils.createObjects(_sim, _boundarySelector.getSelected());
            b = boundaries.get(0);
          }
          if (ebItem.equals(ONE_EDGEBOUNDARY) && _edgeBoundarySelector.hasSelection()) {
            List<Boundary> boundaries = SelectorUtils.createObjects(_sim, _edgeBoundarySelector.getSelected());
            eb = boundaries.get(0);
          }
          if (fcItem.equals(ONE_FEATURECURVE) && _featureCurveSelector.hasSelection()) {
            List<FeatureCurve> curves = SelectorUtils.createObjects(_sim, _featureCurveSelector.getSelected());
            fc = curves.get(0);
          }
        } else if (rItem.equals(NEW_REGION) && !_newRegionName.getText().trim().isEmpty()) {
          if (_shellMode)
            r =
            _sim.getRegionManager().createEmptyShellRegion();
          else
            r =
              _sim.getRegionManager().createEmptyRegion();
          r.setPresentationName(_newRegionName.getText().trim());

          // Clears the boundaries and feature curves the new region was created with, so it starts
          // with neither.
          r.getBoundaryManager().deleteChildren(r.getBoundaryManager().getBoundaries());
          r.getFeatureCurveManager().deleteChildren(r.getFeatureCurveManager().getFeatureCurves());

          // For a 2D group the new region takes the first physics continuum with the 2D model
          // enabled. If none has it, the region keeps whatever continuum it was created with.
          if (is2D) {
            Collection<PhysicsContinuum> continuums =
              r.getSimulation().getContinuumManager().getObjectsOf(PhysicsContinuum.class);
            for (PhysicsContinuum continuum : continuums) {
              if (continuum.getEnabledModels().containsKey("star.metrics.TwoDimensionalModel")) {
                r.setPhysicsContinuum(continuum);
                break;
              }
            }
          }
        }

        boolean renameBoundaries = false;
        boolean renameEdgeBoundaries = false;

        // A new boundary is created in the target region when a single boundary is wanted and none
        // was picked. Example: an existing region with NEW_BOUNDARY leaves b null from the branch
        // above, so a boundary named from the field is created in that region. With one region per
        // part there is no region yet, so the chosen name is applied afterwards by renaming
        // instead.
        if (b == null && r != null && (bItem.equals(ONE_BOUNDARY) || bItem.equals(NEW_BOUNDARY)) && !_newBoundaryName.getText().trim().isEmpty()) {
          b =
            r.getBoundaryManager().createEmptyBoundary(_newBoundaryName.getText().trim());
        } else if (rItem.equals(ONE_REGION_PER_PART) && r == null && bItem.equals(NEW_BOUNDARY) && !_newBoundaryName.getText().trim().isEmpty()) {
          renameBoundaries = true;
        }

        // Same rule for edge boundaries, limited to shell mode.
        if (_shellMode && eb == null && r != null && (ebItem.equals(ONE_EDGEBOUNDARY) || ebItem.equals(NEW_EDGEBOUNDARY))
          && !_newEdgeBoundaryName.getText().trim().isEmpty()) {
          eb =
            r.getBoundaryManager().createEmptyShellEdgeBoundary(_newEdgeBoundaryName.getText().trim());
        } else if (rItem.equals(ONE_REGION_PER_PART) && r == null && ebItem.equals(NEW_EDGEBOUNDARY) && !_newEdgeBoundaryName.getText().trim().isEmpty()) {
          renameEdgeBoundaries = true;
        }

        // Feature curves are created only outside shell mode and only when a region is already
        // known; there is no rename pass for them.
        if (!_shellMode && fc == null && r != null && (fcItem.equals(ONE_FEATURECURVE) || fcItem.equals(NEW_FEATURECURVE))
          && !_newFeatureCurveName.getText().trim().isEmpty()) {
          fc =
            r.getFeatureCurveManager().createEmptyFeatureCurveWithName(_newFeatureCurveName.getText().trim());
        }

        // The mode getters turn the combo strings into enum keys, so both the existing and new
        // choices send OneRegion, OneBoundary and so on, together with the object resolved above.
        _sim.getRegionManager().newRegionsFromParts(parts, getRegionMode().str(),
                                                    r, getBoundaryMode().str(), b,
                                                    getFeatureCurveMode().str(), fc,
                                                    (RegionManager.CreateInterfaceMode) _interfaceMode.getSelectedItem(),
                                                    getEdgeBoundaryMode().str(), eb);

        // The regions are found from each part's current region after assignment; the set keeps
        // each region once even when several parts share it.
        if (renameBoundaries || renameEdgeBoundaries) {

          Set<Region> regions = new HashSet<Region>();
          for (GeometryPart part: parts) {
            Region region = part.hasRegion();
            if (region != null)
              regions.add(region);
          }

          // Every non-edge boundary in those regions gets the same name, including boundaries the
          // region already had.
          if (renameBoundaries) {
            String newBoundaryName = _newBoundaryName.getText().trim();
            for (Region region : regions) {
              for (Boundary boundary : region.getBoundaryManager().getBoundaries()) {
                if (!boundary.isShellEdge())
                  boundary.setPresentationName(newBoundaryName);
              }
            }
          }

          // Only shell-edge boundaries are renamed here, complementing the pass above.
          if (renameEdgeBoundaries) {
            String newEdgeBoundaryName = _newEdgeBoundaryName.getText().trim();
            for (Region region : regions) {
              for (Boundary boundary : region.getBoundaryManager().getBoundaries()) {
                if (boundary.isShellEdge())
                  boundary.setPresentationName(newEdgeBoundaryName);
              }
            }
          }
        }
      }
    }

		/**
		 * Each non-empty group gets its own assignPartsToRegions call, so with NEW_REGION and a
		 * mix of 2D and 3D parts each call creates its own region with the name from the field.
		 * After any assignment, _hasRegions is re-read and the combo lists are refreshed, so the
		 * existing-region options appear once the first region exists.
		 */
		public void onApply() {

			List<GeometryPart> parts = SelectorUtils.createObjects(_sim, _partsSelector.getSelected());
      List<GeometryPart> parts3D = new ArrayList<GeometryPart>();
      List<GeometryPart> parts2D = new ArrayList<GeometryPart>();
      boolean assigned = false;

      separate3DAnd2DParts(parts, parts3D, parts2D);

      if (!parts3D.isEmpty()) {
        assignPartsToRegions(parts3D, false);
        assigned = true;
      }

      if (!parts2D.isEmpty()) {
        assignPartsToRegions(parts2D, true);
        assigned = true;
      }

      if (assigned) {
        _hasRegions = hasRegions();
        updateComboBoxOptions();
      }
		}

		//Updates the enabled state for the selectors.
		private void updateObjectSelections(boolean regionSelected) {

			//First update which cards will be shown based on the combo boxes.
			updateCardLayouts();

			//Get the context for the boundary selector.
			Region selectedRegion = null;
      // updateCardLayouts runs first and also refreshes the combo lists. The region picker is
      // enabled only in the existing-region mode. Each boundary-type picker is enabled only when a
      // region is also picked and its own combo asks for an existing object; every other case
      // disables all four pickers.
      if (_regionMode.getSelectedItem() == ONE_REGION) {
        _regionSelector.setEnabled(true);
        //If there is a selection it will determine the context of the boundary selectors.
				if (_regionSelector.hasSelection()) {
          List<Region> regions = SelectorUtils.createObjects(_sim, _regionSelector.getSelected());
          selectedRegion = regions.get(0);
          _boundarySelector.setEnabled(_boundaryMode.getSelectedItem() == ONE_BOUNDARY);
          _edgeBoundarySelector.setEnabled(_edgeBoundaryMode.getSelectedItem() == ONE_EDGEBOUNDARY);
          _featureCurveSelector.setEnabled(_featureCurveMode.getSelectedItem() == ONE_FEATURECURVE);
        } else {
          _boundarySelector.setEnabled(false);
          _edgeBoundarySelector.setEnabled(false);
          _featureCurveSelector.setEnabled(false);
        }

        // Contexts are rebuilt only when the event came from the region picker, so other events
        // leave the pickers' descriptors as they are.
        if (regionSelected && selectedRegion != null) {
          //update the context of the boundary, edge boundary and feature curve selector according to the currently selected region.
          updateContext(_boundarySelector, selectedRegion, "SURFACE_TOPOLOGY");
          updateContext(_edgeBoundarySelector, selectedRegion, "SHELL_EDGE_TOPOLOGY");
          updateContext(_featureCurveSelector, selectedRegion);
        }
      } else {
        _regionSelector.setEnabled(false);
        _boundarySelector.setEnabled(false);
        _edgeBoundarySelector.setEnabled(false);
        _featureCurveSelector.setEnabled(false);
      }

      // Apply needs a part selection, a selection in each enabled picker, and non-blank text in
      // all four name fields, whichever card is shown.
      boolean enableApply = _partsSelector.hasSelection();
			enableApply = enableApply &&
        (!_regionSelector.isEnabled() || _regionSelector.hasSelection());
			enableApply = enableApply &&
        (!_boundarySelector.isEnabled() || _boundarySelector.hasSelection());
      enableApply = enableApply &&
        (!_edgeBoundarySelector.isEnabled() || _edgeBoundarySelector.hasSelection());
      enableApply = enableApply &&
        (!_featureCurveSelector.isEnabled() || _featureCurveSelector.hasSelection());
			enableApply = enableApply &&
        !_newRegionName.getText().trim().isEmpty();
			enableApply = enableApply &&
        !_newBoundaryName.getText().trim().isEmpty();
      enableApply = enableApply &&
        !_newEdgeBoundaryName.getText().trim().isEmpty();
      enableApply = enableApply &&
        !_newFeatureCurveName.getText().trim().isEmpty();
			AssignPartsToRegionsDialog.this.enableApply(enableApply);
		}

		/**
		 * Copies the picker's descriptor with the region as its only context and turns on
		 * selection validation. It is used for the feature-curve picker.
		 */
		private void updateContext(PartSelectorPanel selectorPanel, Region newConext) {
      if (selectorPanel != null) {
        ModelDescriptor old = selectorPanel.getModelDescriptor();
        SelectorDescriptor descriptor = new SelectorDescriptor.Builder(old).context(newConext).build();
        descriptor.setSelectionValidationRequired(true);
        selectorPanel.setModelDescriptor(descriptor);
      }
    }

    // Topology is either SURFACE_TOPOLOGY or SHELL_EDGE_TOPOLOGY
    private void updateContext(PartSelectorPanel selectorPanel, Region newContext, String topology) {
      // The context is a two-entry list, the region's object key string followed by the topology
      // name, so the boundary and edge-boundary pickers share a filter but differ in topology.
      if (selectorPanel != null) {
        ModelDescriptor old = selectorPanel.getModelDescriptor();
        List<String> myContext = new ArrayList<String>();
        myContext.add(newContext.getObjectKeyAsString());
        myContext.add(topology);
        SelectorDescriptor descriptor = new SelectorDescriptor.Builder(old).context(myContext).build();
        descriptor.setSelectionValidationRequired(true);
        selectorPanel.setModelDescriptor(descriptor);
      }
    }

    /**
     * The combo lists are refreshed first so the selections read below are current. A name field
     * is shown for the create-one option, and also when a new region is combined with the
     * existing-object option, since a region not yet created has nothing to pick from.
     */
    private void updateCardLayouts() {
      updateComboBoxOptions();
      CardLayout cl;

      String rItem = (String)_regionMode.getSelectedItem();
      String bItem = (String)_boundaryMode.getSelectedItem();
      String ebItem = (String)_edgeBoundaryMode.getSelectedItem();
      String fcItem = (String)_featureCurveMode.getSelectedItem();

			cl = (CardLayout)_regionCardPanel.getLayout();
      if (rItem.equals(NEW_REGION)) {
				cl.show(_regionCardPanel, NEW_REGION_CARD);
			} else {
				cl.show(_regionCardPanel, SELECT_REGION_CARD);
			}

			cl = (CardLayout)_boundaryCardPanel.getLayout();
      if (bItem.equals(NEW_BOUNDARY) || (rItem.equals(NEW_REGION) && bItem.equals(ONE_BOUNDARY))) {
        cl.show(_boundaryCardPanel, NEW_BOUNDARY_CARD);
      } else {
        cl.show(_boundaryCardPanel, SELECT_BOUNDARY_CARD);
      }

      cl = (CardLayout)_edgeBoundaryCardPanel.getLayout();
      if (ebItem.equals(NEW_EDGEBOUNDARY) || (rItem.equals(NEW_REGION) && ebItem.equals(ONE_EDGEBOUNDARY))) {
        cl.show(_edgeBoundaryCardPanel, NEW_EDGEBOUNDARY_CARD);
      } else {
        cl.show(_edgeBoundaryCardPanel, SELECT_EDGEBOUNDARY_CARD);
      }

      cl = (CardLayout)_featureCurveCardPanel.getLayout();
      if (fcItem.equals(NEW_FEATURECURVE) || (rItem.equals(NEW_REGION) && fcItem.equals(ONE_FEATURECURVE))) {
        cl.show(_featureCurveCardPanel, NEW_FEATURECURVE_CARD);
      } else {
        cl.show(_featureCurveCardPanel, SELECT_FEATURECURVE_CARD);
      }
    }

		/**
		 * Fired by any of the five combo boxes; no region selection changed, so the pickers keep
		 * their context.
		 */
		public void actionPerformed(ActionEvent e) {
			updateObjectSelections(false);
		}

		public void selectionChanged(SelectionEvent e) {
			//If the event came from the region selector we need to update the context
			//for the boundary selectors.

			boolean regionSelected = false;
			// An event counts as coming from the region picker when its source is one of the
			// picker panel's direct child components.
			for (Component comp : _regionSelector.getComponents()) {
				if (e.getSource().equals(comp)) {
					regionSelected = true;
					break;
				}
			}
			updateObjectSelections(regionSelected);
		}

    /**
     * Exceptions from the refresh are passed to the error manager instead of escaping the document
     * event.
     */
    public void insertUpdate(final DocumentEvent e) {
      try {
				updateObjectSelections(false);
		  }
		  catch (Exception ex) {
	  	  NeoErrorManager.getSingleton().notify(ex);
		  }
    }

    public void removeUpdate(final DocumentEvent e) {
      try {
				updateObjectSelections(false);
			}
			catch (Exception ex) {
				NeoErrorManager.getSingleton().notify(ex);
			}
    }

    /**
     * Attribute changes do not alter the text, so nothing is recomputed.
     */
    public void changedUpdate(final DocumentEvent e) {
    }

    /**
     * Compares selections by identity with the string constants. Example: with NEW_REGION selected
     * the result is OneRegion, while ONE_REGION_PER_PART falls through to the last branch.
     */
    public RegionMode getRegionMode() {
  		if (_regionMode == null) {
        return RegionMode.undefined;
      } else if (_regionMode.getSelectedItem() == ONE_REGION || _regionMode.getSelectedItem() == NEW_REGION) {
        return RegionMode.OneRegion;
			} else {
        return RegionMode.OneRegionPerPart;
			}
    }

		/**
		 * Any item other than the single-boundary or per-part options ends in
		 * OneBoundaryPerPartSurface.
		 */
		public BoundaryMode getBoundaryMode() {
  		if (_boundaryMode == null) {
        return BoundaryMode.undefined;
      } else if (_boundaryMode.getSelectedItem() == ONE_BOUNDARY || _boundaryMode.getSelectedItem() == NEW_BOUNDARY) {
				return BoundaryMode.OneBoundary;
      } else if (_boundaryMode.getSelectedItem() == ONE_BOUNDARY_PER_PART) {
        return BoundaryMode.OneBoundaryPerPart;
			} else {
        return BoundaryMode.OneBoundaryPerPartSurface;
			}
    }

    /**
     * Any remaining item ends in OneEdgeBoundaryPerPerimPC.
     */
    public EdgeBoundaryMode getEdgeBoundaryMode() {
      if (_edgeBoundaryMode == null) {
        return EdgeBoundaryMode.undefined;
      } else if (_edgeBoundaryMode.getSelectedItem() == ONE_EDGEBOUNDARY || _edgeBoundaryMode.getSelectedItem() == NEW_EDGEBOUNDARY) {
        return EdgeBoundaryMode.OneEdgeBoundary;
      } else if (_edgeBoundaryMode.getSelectedItem() == ONE_EDGEBOUNDARY_PER_PART) {
        return EdgeBoundaryMode.OneEdgeBoundaryPerPart;
      } else {
        return EdgeBoundaryMode.OneEdgeBoundaryPerPerimPC;
      }
    }

    /**
     * Example: ONE_FEATURECURVE_PER_PARTCURVE, the only other item, yields
     * OneFeatureCurvePerPartCurve.
     */
    public FeatureCurveMode getFeatureCurveMode() {
      if (_featureCurveMode == null) {
        return FeatureCurveMode.undefined;
      } else if (_featureCurveMode.getSelectedItem() == ONE_FEATURECURVE || _featureCurveMode.getSelectedItem() == NEW_FEATURECURVE) {
        return FeatureCurveMode.OneFeatureCurve;
      } else {
        return FeatureCurveMode.OneFeatureCurvePerPartCurve;
      }
    }

		/**
		 * False before the simulation is known, so the combo lists start in their reduced form.
		 */
		private boolean hasRegions() {
			return _sim != null &&
             _sim.getRegionManager() != null &&
             !_sim.getRegionManager().isEmpty();
		}

    /**
     * Swaps each combo between its full and reduced lists while keeping the same choice. Listeners
     * are removed first so setItems and setSelectedIndex do not re-enter actionPerformed, and they
     * are re-added at the end. Removing before adding also keeps each combo to one registration.
     */
    private void updateComboBoxOptions() {

      int rModeCount = _regionMode.getItemCount();
      int rIdx = _regionMode.getSelectedIndex();
      int bModeCount = _boundaryMode.getItemCount();
      int bIdx = _boundaryMode.getSelectedIndex();
      int ebModeCount = _edgeBoundaryMode.getItemCount();
      int ebIdx = _edgeBoundaryMode.getSelectedIndex();
      int fcModeCount = _featureCurveMode.getItemCount();
      int fcIdx = _featureCurveMode.getSelectedIndex();

      _regionMode.removeActionListener(this);
      _boundaryMode.removeActionListener(this);
      _edgeBoundaryMode.removeActionListener(this);
      _featureCurveMode.removeActionListener(this);
      _interfaceMode.removeActionListener(this);

      // Example: with no regions, three items and index 2 (NEW_REGION), the list shrinks to two
      // and the index drops to 1, again NEW_REGION. Index 1 (ONE_REGION) stays 1, which now is
      // NEW_REGION. Index 0 never moves.
      if (_hasRegions) {
        if (rModeCount < _allRegionModes.length) {
          _regionMode.setItems(_allRegionModes);
          if (rIdx == rModeCount - 1)
            ++rIdx;
        }
      }
      else {
        if (rModeCount > _newRegionModes.length) {
          _regionMode.setItems(_newRegionModes);
          if (rIdx == rModeCount - 1)
            --rIdx;
        }
      }

      _regionMode.setSelectedIndex(rIdx);

      // The full boundary, edge-boundary and feature-curve lists are offered only when an existing
      // region is chosen. The feature-curve list is switched together with the boundary list,
      // under the boundary count test.
      if (_regionMode.getSelectedItem().equals(ONE_REGION)) {
        if (bModeCount < _allBoundaryModes.length) {
          _boundaryMode.setItems(_allBoundaryModes);
          if (bIdx == bModeCount - 1)
            ++bIdx;

          _featureCurveMode.setItems(_allCurveModes);
          if (fcIdx == fcModeCount - 1)
            ++fcIdx;
        }

        if (ebModeCount < _allEdgeBoundaryModes.length) {
          _edgeBoundaryMode.setItems(_allEdgeBoundaryModes);
          if (ebIdx == ebModeCount - 1)
            ++ebIdx;
        }
      }
      else {
        // Example: four boundary items at index 3 (NEW_BOUNDARY) become three items at index 2,
        // still NEW_BOUNDARY.
        if (bModeCount > _newBoundaryModes.length) {
          _boundaryMode.setItems(_newBoundaryModes);
          if (bIdx == bModeCount - 1)
            --bIdx;

          _featureCurveMode.setItems(_newCurveModes);
          if (fcIdx == fcModeCount - 1)
            --fcIdx;
          }

        if (ebModeCount > _newEdgeBoundaryModes.length) {
          _edgeBoundaryMode.setItems(_newEdgeBoundaryModes);
          if (ebIdx == ebModeCount - 1)
            --ebIdx;
        }
      }

      // Indices are applied after all lists are settled, since the region choice decides which
      // lists apply.
      _boundaryMode.setSelectedIndex(bIdx);
      _edgeBoundaryMode.setSelectedIndex(ebIdx);
      _featureCurveMode.setSelectedIndex(fcIdx);

      _regionMode.addActionListener(this);
      _boundaryMode.addActionListener(this);
      _edgeBoundaryMode.addActionListener(this);
      _featureCurveMode.addActionListener(this);
      _interfaceMode.addActionListener(this);
    }
  }
}
