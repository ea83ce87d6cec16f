/*
 * Builds the Swing panel that either creates a new arbitrary probe or edits the input parts of an
 * existing one. getSource() decides the mode: null means create. setSceneSpecific is the entry
 * point: it finds or asks for a displayer, seeds the creator group and source list, schedules the
 * surface selector setup and calls rebuildPanel to lay out the components. In create mode the
 * geometry comes from a STL or VTK file path, with import units picked in the file dialog, or from
 * selected part surfaces; two radio buttons switch between them over a card layout. createSpecific
 * validates the input, then either asks the part manager for a new probe, recorded in created, or
 * replaces the existing probe's input parts.
 */
package star.vis.ui;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JFileChooser;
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
import star.vis.ArbitraryProbe;
import star.vis.Displayer;
import star.vis.EdtUtils;
import star.vis.Scene;

/**
 * Creation panel for Arbitrary Probe.
 */
public class ArbitraryProbeCreatePanel extends DisplayerSourceEditorPanel implements ActionListener, ItemListener
{
    @StarField("Create Arbitrary Probe")
    private static final String CREATE_ARBITRARY_PROBE = Localizer.getField("CREATE_ARBITRARY_PROBE");
    @StarField("Arbitrary Probe")
    private static final String ARBITRARY_PROBE = Localizer.getField("ARBITRARY_PROBE");
    @StarField("Surface Input Options")
    public final static String SURFACE_INPUT_OPTIONS = Localizer.getField("SURFACE_INPUT_OPTIONS");
    @StarField("Specify input geometry with a VTK or STL file")
    private static final String FILE_TIP = Localizer.getField("FILE_TIP");
    @StarField("Specify input geometry with part surfaces")
    private static final String PART_SURFACES_TIP = Localizer.getField("PART_SURFACES_TIP");
    @StarField("Browse...")
    private static final String BROWSE = Localizer.getField("BROWSE");
    @StarField("File")
    private static final String FILE = Localizer.getField("FILE");
    @StarField("Part Surfaces")
    private static final String PART_SURFACES = Localizer.getField("PART_SURFACES");
    
    
    /**
     * Card keys; the same strings must be used when adding cards to _geometryCardPanel and when
     * showing them.
     */
    private static final String FILE_CARD = "file";
    private static final String PART_SURFACES_CARD = "partSurfaces";

    /**
     * Surfaces preselected in _surfSelector; loaded from an edited probe in setSource and replaced
     * by the current selection on each createArbitraryProbe call that passes validation, so a
     * later rebuild starts from them.
     */
    private ArrayList<PartSurface> _partSurfaces = new ArrayList<PartSurface>();
    /**
     * Objects made by the latest createArbitraryProbe call; cleared at its start, so it stays
     * empty when validation fails or when an existing probe is edited.
     */
    private Vector<NamedObject> created = new Vector<NamedObject>();
    private JPanel _geometryPanel;
    private JRadioButton _useFile;
    private JRadioButton _usePartSurfaces;
    private JPanel _geometryCardPanel;
    /**
     * Guards addListeners and removeListeners so that each listener is registered at most once,
     * however often they are called.
     */
    private boolean _listenersActive = false;
    private ObjectSelectorField _surfSelector;
    private JButton _browseButton = new JButton(BROWSE);
    private JTextField _fileNameField = new JTextField(15);
    /**
     * Import-units combo box, built lazily by createUnits; rebuildPanel and update(Simulation) set
     * it to null so it is rebuilt from the current simulation's units manager.
     */
    private NeoComboBox _units = null;
    
    /**
     * Creates arbitrary probe creation panel
     */
    public ArbitraryProbeCreatePanel()
    {
        // The browse button and file name field are made once and outlive rebuildPanel, so a typed
        // or chosen path survives a rebuild.
        _browseButton.addActionListener
        (
            new ActionListener()
            {
                public void actionPerformed(ActionEvent evt)
                {
                    showFileDialog();
                }
            }
        );

        // Both selectors are created once here; rebuildPanel and createGeometryPanel reuse them
        // rather than making new ones.
        makeInputPartSelectorPanel();
        makeInputSurfacesSelectorPanel();
    }

    /**
     * Returns created objects
     * @return created objects
     */
    public Vector<NamedObject> getCreated()
    {
        return created;
    }
    
    @Override
    public void setSource(Part source)
    {
        super.setSource(source);
        // The cast expects the source to be an ArbitraryProbe or null.
        ArbitraryProbe probe = (ArbitraryProbe) getSource();
        if (probe != null) 
        {
            _partSurfaces = probe.getPartSurfaces();
        }
    }

    public void makeInputPartSelectorPanel()
    {
        _sourceList = new PartSelectorPanel();
    }

    private void makeInputSurfacesSelectorPanel()
    {
        _surfSelector = new ObjectSelectorField();
    }

    private void rebuildPanel()
    {
        // Clears all children first, so repeated calls from setSceneSpecific don't stack duplicate
        // components.
        removeAll();

        _units = null;

        // Input part selector panel
        add(_sourceList);
        
        ArbitraryProbe probe = (ArbitraryProbe) getSource();
        // Geometry input appears only in create mode; for an existing probe only the input parts
        // can be changed here.
        if (probe == null)
        {
            add(NeoGui.unrelatedVerticalStrut());

            // Geometry panel
            add(createGeometryPanel(), BorderLayout.CENTER);
        }

        // Displayer selector panel
        if (_needDisplayerPanel)
        {
            // setSceneSpecific normally creates this panel first with the ASD title, so this title
            // is used only if it is still null here.
            if (_displayerPanel == null)
                _displayerPanel = new SelectDisplayerPanel(ARBITRARY_PROBE);
            add(_displayerPanel);
        }

        add(Box.createVerticalGlue());

        // Now that all of our components are added, ask Java to re-layout the
        // components
        revalidate();
    }

    private JPanel createGeometryPanel() {
        JPanel optionsPanel = new JPanel();

        // Detaches listeners from the previous radio buttons and resets _listenersActive; without
        // this, addListeners would return early after the first build and the new buttons would
        // get no listeners.
        removeListeners();

        _useFile = new JRadioButton(FILE);
        _useFile.setToolTipText(FILE_TIP);
        _useFile.setHorizontalAlignment(SwingConstants.LEFT);
        // File is the default choice, so updateGeometryPanel below first shows the file card.
        _useFile.setSelected(true);

        _usePartSurfaces = new JRadioButton(PART_SURFACES);
        _usePartSurfaces.setToolTipText(PART_SURFACES_TIP);
        _usePartSurfaces.setHorizontalAlignment(SwingConstants.LEFT);
        _usePartSurfaces.setSelected(false);

        _geometryPanel = new JPanel();
        _geometryPanel.setLayout(new BorderLayout());

        optionsPanel.setLayout(new BorderLayout());
        optionsPanel.setBorder(new TitledBorder(SURFACE_INPUT_OPTIONS));

        JPanel radioPanel = new JPanel();
        radioPanel.setLayout(new BoxLayout(radioPanel, BoxLayout.Y_AXIS));
        radioPanel.add(NeoGui.alignHorizontalLeft(_useFile));
        radioPanel.add(NeoGui.alignHorizontalLeft(_usePartSurfaces));

        // The group makes the two buttons exclusive: selecting one deselects the other.
        ButtonGroup buttonGroup = new ButtonGroup();
        buttonGroup.add(_useFile);
        buttonGroup.add(_usePartSurfaces);

        optionsPanel.add(radioPanel, BorderLayout.NORTH);

        _geometryCardPanel = new JPanel();
        // CardLayout with 6-pixel gaps shows only one card at a time, either the file panel or the
        // surface selector.
        _geometryCardPanel.setLayout(new CardLayout(6, 6));
        _geometryCardPanel.add(createFilePanel(), FILE_CARD);
        _geometryCardPanel.add(_surfSelector, PART_SURFACES_CARD);
        
        JPanel vertBoxPanel = NeoGui.createVerticalBoxPanel();
        vertBoxPanel.add(_geometryCardPanel);
        optionsPanel.add(vertBoxPanel, BorderLayout.CENTER);

        _geometryPanel.add(optionsPanel, BorderLayout.CENTER);

        // Syncs the visible card with the radio state before listeners are attached.
        updateGeometryPanel();
        addListeners();

        return _geometryPanel;
    }

    private JPanel createFilePanel() {
        JPanel filePanel = NeoGui.createHorizontalBoxPanel();
        filePanel.add (_fileNameField, BorderLayout.CENTER);
        filePanel.add (NeoGui.relatedHorizontalStrut());
        filePanel.add (_browseButton, BorderLayout.EAST);

        return filePanel;
    }

    private void addListeners() {
        if (_listenersActive) 
        {
            return;
        }
        // An item listener fires when _useFile is selected or deselected, so switching either way
        // reaches updateGeometryPanel; the action listener adds an update when part surfaces is
        // clicked.
        _useFile.addItemListener(this);
        _usePartSurfaces.addActionListener(this);
        _listenersActive = true;
    }

    private void removeListeners() {
        if (!_listenersActive) 
        {
            return;
        }
        _listenersActive = false;
        _useFile.removeItemListener(this);
        _usePartSurfaces.removeActionListener(this);
    }

    public void actionPerformed(ActionEvent e) {
        // Listeners are detached during the update and reattached afterwards.
        removeListeners();
        updateGeometryPanel();
        addListeners();
    }

    public void itemStateChanged(ItemEvent evt) {
        updateGeometryPanel();
    }

    private void updateGeometryPanel() {
        // Requires createGeometryPanel to have run, since it sets _geometryCardPanel, its
        // CardLayout and _useFile.
        CardLayout cardLayout = (CardLayout) _geometryCardPanel.getLayout();
        if (_useFile.isSelected())
        {
            cardLayout.show(_geometryCardPanel, FILE_CARD);
        }
        else
        {
            cardLayout.show(_geometryCardPanel, PART_SURFACES_CARD);
        }
    }

    @StarField("STL files (*.stl)")
    private static final String STL_DESC = Localizer.getField("STL_DESC");
    @StarField("VTK files (*.vtk)")
    private static final String VTK_DESC = Localizer.getField("VTK_DESC");
    private void showFileDialog()
    {
        // The chooser is limited to stl and vtk extensions with matching descriptions; the units
        // panel is attached as an accessory, so units are picked in the same dialog.
        NeoFileChooser fileChooser = 
            new StarFileOpenChooser(new String[] {"stl", "vtk"},
                                    new String[] {STL_DESC, VTK_DESC},
                                    null, _sm.getSimulation());

        fileChooser.setAccessory(makeFileChooserPanel());

        // On cancel the field keeps its previous text.
        if (fileChooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION)
        {
            _fileNameField.setText(fileChooser.getSelectedFile().getPath());
        }
    }

    @StarField("Import Units:")
    private static final String UNITS = Localizer.getField("UNITS");
    @StarField("Set the import units")
    private static final String TIP = Localizer.getField("TIP");
    private void createUnits()
    {
        // Built only when null, so the user's last unit choice persists across repeated dialogs
        // until rebuildPanel or update resets it.
        if (_units == null)
        {
            _units = new NeoComboBox();
            UnitsManager unitsManager = _sm.getSimulation().getUnitsManager();
            // A length dimension of exponent 1: its preferred unit is the initial selection, and
            // the list holds every unit compatible with it.
            Dimensions dims = new Dimensions();
            dims.setLength(1);
            Units units = unitsManager.getPreferredUnits(dims.getDimensions());
            _units.setItems(unitsManager.getCompatibleUnits(units));
            _units.setSelectedItem(units);
            _units.setToolTipText(TIP);
        }
    }

    public JPanel makeFileChooserPanel()
    {
        createUnits();
        JPanel dialogPanel = NeoGui.createNamedVerticalPair(UNITS,85, _units);
        dialogPanel.setBorder(BorderFactory.createEmptyBorder(0, 6, 0, 0));
        return dialogPanel;
    }


    @Override
    public void createSpecific() 
    {
        createArbitraryProbe();
    }

    @Override
    public boolean validateInput() 
    {
        // Base validation runs first; its failure stops before the geometry checks.
        if( !super.validateInput() )
        {
            return false;
        }

        ArbitraryProbe probe = (ArbitraryProbe) getSource();
        // Geometry is checked only in create mode: file mode needs a non-empty path text, surface
        // mode needs at least one selected surface.
        if (probe == null)
        {
            String text = _fileNameField.getText();
            if( _useFile.isSelected() )
            {
                if( text.equals("") )
                {
                    reportErrorNoInputGeometry();            
                    return false;
                }
            }
            else if( _surfSelector.getSelected().isEmpty() )
            {
                reportErrorNoInputGeometry();
                return false;
            }
        }

        return true;
    }

    public void createArbitraryProbe() 
    {
        created.clear();
        if (!validateInput())
        {
            return;
        }

        // Ensures _units is non-null for the cast below even if the file dialog was never opened;
        // the preferred length unit is then passed.
        createUnits(); // in case they were as yet not created
        // The creator group's objects are the chosen input parts.
        Vector<NamedObject> sources = new Vector<NamedObject>(_creatorGroup.getObjects());

        // save the surfaces for next time
        _partSurfaces = new ArrayList<PartSurface>(_surfSelector.getSelectedInstances());

        ArbitraryProbe probe = (ArbitraryProbe) getSource();
        if (probe == null)
        {
            // In file mode the surface list is emptied, so only the path is used for geometry; in
            // surface mode the file field text is still passed unchanged.
            Vector<PartSurface> surfs = new Vector<PartSurface>(_partSurfaces);
            if (_useFile.isSelected())
            {
                surfs.clear();
            }

            PartManager partManager = _sm.getSimulation().getPartManager();
            ArbitraryProbe newProbe = partManager.createArbitraryProbe(sources, surfs,
                                                                _fileNameField.getText(),
                                                                (Units)_units.getSelectedItem());
            created.add(newProbe);
        }
        else
        {
            // Edit mode replaces only the input parts; created stays empty.
            probe.getInputParts().setObjects(sources);
        }

    }

    @StarField("No file or part surfaces selected.  Select input geometry and try again")
    private static final String ERR_NO_INPUT_GEOMETRY = Localizer.getField("ERR_NO_INPUT_GEOMETRY");
    private void reportErrorNoInputGeometry()
    {
        new ErrorDialog(ERR_NO_INPUT_GEOMETRY).show();
        // Turns the widget controls back on after the error dialog.
        setWidgetControlsEnabled(true);
    }

    public void closeWidgets() 
    {
    }
    
    public void closeSpecific()
    {
    }

    @StarField("Arbitrary Probe Displayer")
    private static final String ASD = Localizer.getField("ASD");
    
    @Override
    public void setSceneSpecific(Scene scene) 
    {
        // Set when the user was asked for a displayer and chose none, so a newly made displayer
        // panel starts with no displayer selected.
        boolean nullDisplayerSelected = false;
        ArbitraryProbe probe = (ArbitraryProbe) getSource();
        if (probe == null)
        {
            _needDisplayerPanel = true;
            setTitle(CREATE_ARBITRARY_PROBE);
        }
        else
        {
            // A displayer that already holds the probe is reused: the first one found is taken and
            // no selector panel is needed.
            Collection<Displayer> displayers = scene.getDisplayerManager().getDisplayersContaining(probe);
            if (displayers.size() > 0)
            {
                _pd = displayers.iterator().next();
                _pd.makeTransparent(false);
                _needDisplayerPanel = false;
                _pd.initialize();
            }
            else
            {
                // Otherwise the user is asked for one; if a displayer is chosen, the probe is
                // added to its parts unless already there, and a null choice keeps the selector
                // panel.
                _pd = new SelectDisplayerDialog().selectDisplayer(_scene.getDisplayerManager(), ARBITRARY_PROBE);
                _needDisplayerPanel = true;
                if (_pd != null)
                {
                    _needDisplayerPanel = false;
                    _pd.initialize();
                    
                    if (!_pd.getParts().has(probe))
                    {
                        Vector<ArbitraryProbe> probes = new Vector<ArbitraryProbe>();
                        probes.add(probe);
                        _pd.makeTransparent(false);
                        _pd.getParts().addObjects(probes);
                    }
                }
                else
                {
                    nullDisplayerSelected = true;
                }
            }
            setTitle(String.format(EDIT_TITLE_FORMAT, probe.toString()));
        }

        _creatorGroup = _scene.getCreatorGroup();

        if (probe == null) 
        {
            // In create mode the creator group starts with the simulation's region parts as
            // default input.
            _creatorGroup.setObjects(PartsProviderUtilities.getRegionParts(_sm.getSimulation()));
        }
        
        initSourceList(FilterModel.ArbitraryProbeFilterModel);
        
        // Deferred setup; it reads _partSurfaces when it runs, not now.
        initSurfaceSelector();

        if (_needDisplayerPanel)
        {
            // setNoDisplayer is applied only when the panel is first created, not to one kept from
            // an earlier call.
            if (_displayerPanel == null)
            {
                _displayerPanel = new SelectDisplayerPanel(ASD);
                if (nullDisplayerSelected)
                    _displayerPanel.setNoDisplayer();
            }
            _displayerPanel.update(_scene.getDisplayerManager());
        }

        rebuildPanel();
    }

    protected void initSurfaceSelector()
    {
        // Runs later on the event thread, so the descriptor uses _partSurfaces and _creatorGroup
        // as they are at that time.
        EdtUtils.invokeLater(new Runnable() {
            public void run() {
                Simulation sim = _creatorGroup.getSimulation();
                GeometryPartManager mgr = sim.getGeometryPartManager();
                // Network part surfaces are filtered out, the current selection is preselected and
                // the geometry part manager is the context.
                SelectorDescriptor desc = new SelectorDescriptor.Builder(sim, FilterModel.ExcludeNetworkPartSurfacesFilterModel).
                                                selected(_partSurfaces).
                                                context(mgr).
                                                build();
                _surfSelector.setModelDescriptor(desc);
            }
        });
    }
     
    @Override
    public void update(SimulationProcessObject simDataObj)
    {
        update(simDataObj.getSimulation());
    }
    
    @Override
    public void update(Simulation sim)
    {
        // The scene manager follows the new simulation; units are dropped because they came from
        // the previous simulation's units manager.
        _sm = sim.getSceneManager();
        _units = null; // rebuild units on display if necessary
    }
}
