package star.meshing.ui;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

import star.base.neo.NeoGui;
import star.common.FilterModel;
import star.common.GeometryPart;
import star.common.PartSurface;
import star.common.Simulation;
import star.coremodule.objectselector.ObjectSelectorField;
import star.coremodule.objectselector.SelectorDescriptor;
import star.coremodule.objectselector.SelectorUtils;
import star.locale.Localizer;
import star.locale.annotation.StarField;

/**
 * A panel for selecting a part surface when using the patch filler. This panel provides two options:
 *
 * - Default: the new patch surface is allocated to the first part surface that is clicked on.
 * - Specify: allows you to select either an existing surface or can create a new one.
 */
public class PatchFillerOptionsPanel extends RepairOptionsPanelBase
{
    @StarField ("Fill Polygonal Patch Options")
    public static final String PATCH_FILLER_OPTIONS = Localizer.getField("PATCH_FILLER_OPTIONS");

    @StarField ("Part Surface Option")
    public static final String PART_SURFACE_OPTION = Localizer.getField("PART_SURFACE_OPTION");

    @StarField ("Default")
    public static final String USE_DEFAULT_PART_SURFACE = Localizer.getField("USE_DEFAULT_PART_SURFACE");

    @StarField ("Allocate patch faces to the first part surface clicked on")
    public static final String USE_DEFAULT_PART_SURFACE_TIP = Localizer.getField("USE_DEFAULT_PART_SURFACE_TIP");

    @StarField ("Specify")
    public static final String SPECIFY_PART_SURFACE = Localizer.getField("SPECIFY_PART_SURFACE");

    @StarField ("Allocate patch faces to a specified part surface")
    public static final String SPECIFY_PART_SURFACE_TIP = Localizer.getField("SPECIFY_PART_SURFACE_TIP");

    @StarField ("New...")
    public static final String NEW = Localizer.getField("NEW");

    @StarField ("Create a new part surface for a specified part")
    public static final String NEW_TIP = Localizer.getField("NEW_TIP");


    // widgets
    private JRadioButton _defaultRadio = null;
    private JRadioButton _specifyRadio = null;
    private ButtonGroup _buttonGroup = null;
    private PartSurfaceModeItemListener _modeListener = null;
    private JButton _newPartSurface = null;

    // dialog to create new part surface
    public CreateNewPSDialog _newSurfaceDialog = null;

    // surface selector widget
    public ObjectSelectorField _surfaceSelector = null;


    /**
     * Constructor
     */
    public PatchFillerOptionsPanel(SurfaceMeshWidgetPanel panel)
    {
        super(panel);
        makePanel();
    }


    /**
     * Creates the ui components for this panel.
     */
    public final void makePanel()
    {
        //
        // set up panel in vertical layout to hold options
        //
        JPanel mainModeSelectPanel = new JPanel();
        mainModeSelectPanel.setLayout(new BoxLayout(mainModeSelectPanel, BoxLayout.Y_AXIS));
        mainModeSelectPanel.setBorder(NeoGui.createTitledNoSpacedBorder(PART_SURFACE_OPTION));

        //
        // radio buttons to switch between the two modes of this panel
        //
        _defaultRadio = new JRadioButton();
        _defaultRadio.setText(USE_DEFAULT_PART_SURFACE);
        _defaultRadio.setToolTipText(USE_DEFAULT_PART_SURFACE_TIP);
        _specifyRadio = new JRadioButton();
        _specifyRadio.setText(SPECIFY_PART_SURFACE);
        _specifyRadio.setToolTipText(SPECIFY_PART_SURFACE_TIP);

        // add radio buttons to exclusive group
        _buttonGroup = new ButtonGroup();
        _buttonGroup.add(_defaultRadio);
        _buttonGroup.add(_specifyRadio);

        // set up the default mode to allocate patch to first picked part surface
        _defaultRadio.setSelected(true);

        // listener for changing between the modes
        _modeListener = new PartSurfaceModeItemListener();
        _defaultRadio.addItemListener(_modeListener);
        _specifyRadio.addItemListener(_modeListener);

        // mode radio button panel
        final JPanel modeRadioPanel = NeoGui.createVerticalBoxPanel();
        modeRadioPanel.add(_defaultRadio);    // use default part surface
        modeRadioPanel.add(_specifyRadio);    // use specified part surface

        // horizontal part surface mode panel
        final JPanel modeRow = NeoGui.createHorizontalBoxPanel();
        // The leading strut indents the radio column and the trailing glue keeps it left-aligned
        // when the panel is wider.
        modeRow.add(NeoGui.unrelatedHorizontalStrut());
        modeRow.add(modeRadioPanel);
        modeRow.add(Box.createHorizontalGlue());

        //
        // new button
        //
        _newPartSurface = new JButton(NEW);
        _newPartSurface.setToolTipText(NEW_TIP);
        _newPartSurface.addActionListener(
            new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                showNewSurfaceDialog();
            }
        });
        // The item listener fires only on later changes, so the starting enabled state is set
        // here. Since default mode is preselected, this starts disabled.
        _newPartSurface.setEnabled(_specifyRadio.isSelected());


        //
        // selection widget to choose which part to create a part surface on
        //

        // get default filters
        Simulation sim = getPartWidget().getSimulation();
        FilterModel filterModel = getPartWidget().getActivePartSurfacesFilterModel();

        // create selector descriptor, set it to single select mode
        SelectorDescriptor descriptor = new SelectorDescriptor.Builder(sim, filterModel).multiSelect(false).
        context(getPartWidget()).build();

        // selector widget based on filter
        _surfaceSelector = new ObjectSelectorField(descriptor);
        _surfaceSelector.setCompact(true);
        _surfaceSelector.setEnabled(_specifyRadio.isSelected());
        // Width is fixed at 220 and height taken from the preferred size. The maximum is set too
        // so the box layout cannot stretch the selector wider.
        _surfaceSelector.setPreferredSize(new Dimension(220, _surfaceSelector.getPreferredSize().height));
        _surfaceSelector.setMaximumSize(new Dimension(220, _surfaceSelector.getPreferredSize().height));

        //
        // horizontal new and selector panel, keeps them together for ease of visual separation
        //
        final JPanel specifyPanel = NeoGui.createHorizontalBoxPanel();
        specifyPanel.add(_newPartSurface);
        specifyPanel.add(NeoGui.relatedHorizontalStrut());
        specifyPanel.add(_surfaceSelector);

        //
        // horizontal layout for the specify controls
        //
        final JPanel specifyRow = NeoGui.createHorizontalBoxPanel();
        specifyRow.add(NeoGui.relatedHorizontalStrut());
        // Glue on both sides of specifyPanel centres the New button and selector in the row.
        specifyRow.add(Box.createHorizontalGlue());
        specifyRow.add(specifyPanel);
        specifyRow.add(Box.createHorizontalGlue());
        specifyRow.add(NeoGui.relatedHorizontalStrut());

        //
        // lay out the widgets within the parent panel
        //
        mainModeSelectPanel.add(NeoGui.unrelatedVerticalStrut());
        mainModeSelectPanel.add(modeRow);
        mainModeSelectPanel.add(NeoGui.unrelatedVerticalStrut());
        mainModeSelectPanel.add(specifyRow);
        mainModeSelectPanel.add(NeoGui.unrelatedVerticalStrut());

        //
        // add the main option panel. it already contains all the components in the correct layout
        //
        add(mainModeSelectPanel);
    }


    /**
     * The part surface mode class listener. Entry method to handle changes coming from the radio buttons.
     */
    private class PartSurfaceModeItemListener implements ItemListener
    {
        @Override
        public void itemStateChanged(ItemEvent evt)
        {
            // Both radios report a change on every switch (one deselected, one selected). This
            // reads the current selection instead of the event, so running it twice gives the same
            // result.
            _newPartSurface.setEnabled(_specifyRadio.isSelected());
            _surfaceSelector.setEnabled(_specifyRadio.isSelected());
        }
    }


    /**
     * Return true if the default mode is selected (or false if the specify mode is selected)
     *
     * @return true if default mode is active
     */
    public boolean useDefaultMode()
    {
        return _defaultRadio.isSelected();
    }


    /**
     * Get the source part surface for creating the patch cell zone.
     *
     * If a part surface has been selected then return that surface. If none is selected then return null.
     *
     * @return part surface to allocate the patch surface to
     */
    public PartSurface getSelectedPartSurface()
    {
        // The mode radios are not consulted here, so a selection made in specify mode is still
        // returned after switching back to default.
        if (_surfaceSelector.hasSelection())
        {
            List<PartSurface> parts = SelectorUtils.createObjects(getWidget().getSimulation(), _surfaceSelector.getSelected());

            // only one to return
            return parts.get(0);
        }
        else
        {
            return null;
        }
    }

    /**
     * Bring up the create new part surface dialog.
     */
    public void showNewSurfaceDialog()
    {
        // A new list is built from the active parts. A new dialog is created on every click,
        // replacing any earlier reference.
        List<GeometryPart> partList = new ArrayList<>(this.getPartWidget().getActiveParts());
        _newSurfaceDialog = new CreateNewPSDialog(partList, _surfaceSelector, getPanel());
        _newSurfaceDialog.show(this.getPanel().getSimulationProcessObject(), _newPartSurface);
    }

    @Override
    public String getName()
    {
        return PATCH_FILLER_OPTIONS;
    }

    @Override
    public void enter() {}

    @Override
    public void leave() {}

    @Override
    public void onApply() {}

    @Override
    public void onClose() {}

}
