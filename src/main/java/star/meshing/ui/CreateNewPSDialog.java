/*
 * Builds an OK/Cancel dialog that asks for a geometry part, a colour and a name, then creates an
 * empty part surface on that part through the panel's PartSurfaceMeshWidget. The constructor sorts
 * the supplied part list and seeds the part selector from the widget's current face selection. It
 * then lays out three label and component rows. The name field's document listener and the
 * selector's selection listener both allow Apply only when the name is non-empty and a part is
 * selected. On OK the new surface is created and pushed into the caller's external surface
 * selector, when one was given.
 */
package star.meshing.ui;

import java.awt.Component;
import java.awt.Dimension;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.Document;

import star.base.neo.ClientServerObject;
import star.base.neo.DoubleVector;
import star.base.neo.NeoGui;
import star.common.FilterModel;
import star.common.GeometryPart;
import star.common.PartSurface;
import star.common.Simulation;
import star.coremodule.SimulationProcessObject;
import star.coremodule.objectselector.ModelDescriptor;
import star.coremodule.objectselector.ObjectSelectorField;
import star.coremodule.objectselector.SelectionEvent;
import star.coremodule.objectselector.SelectionListener;
import star.coremodule.objectselector.SelectorDescriptor;
import star.coremodule.objectselector.SelectorUtils;
import star.coremodule.ui.OkCancelDialog;
import star.locale.Localizer;
import star.locale.annotation.StarDialog;
import star.locale.annotation.StarField;
import star.meshing.PartSurfaceMeshWidget;

/*
 * Dialog for creating a new part surface on a chosen geometry part.
 *
 */

 @StarDialog(title = "Create New Part Surface")
public class CreateNewPSDialog extends OkCancelDialog {
    /**
     * Label and tooltip text are looked up through Localizer under each field's own name.
     */
    @StarField("Geometry Part")
    public static final String PART_LABEL = Localizer.getField("PART_LABEL");

    @StarField("New Part Surface")
    public static final String NEW_PART_SURFACE_NAME = Localizer.getField("NEW_PART_SURFACE_NAME");

    @StarField("Enter the name of the new part surface")
    public static final String NEW_PS_NAME_TIP = Localizer.getField("NEW_PS_NAME_TIP");

    @StarField("Part Surface Color")
    private static final String PART_SURFACE_COLOR = Localizer.getField("PART_SURFACE_COLOR");

    @StarField("Choose the color to be specified for this new part surface")
    private static final String PART_SURFACE_COLOR_TIP = Localizer.getField("PART_SURFACE_COLOR_TIP");

    /**
     * Owning panel; its widget supplies the simulation, the filter model and the part surface
     * creation used on OK.
     */
    private SurfaceMeshWidgetPanel _panel = null;

    /**
     * Holds the caller's list wrapped by Collections.synchronizedList, a view over that list, so
     * sorting it also reorders the caller's list.
     */
    private List<GeometryPart> _partList = null;

    private JTextField _newSurfaceName = null;

    private JPanel _contentPanel = null;

    ObjectSelectorField _partSelector = null;
    /**
     * Selector owned by the caller that receives the created surface; it may be null, in which
     * case selectPartSurface does nothing.
     */
    ObjectSelectorField _externalSurfaceSelector = null;

    JLabel _partLabel = null;

    ColorChooserButton _partSurfaceColorButton = null;

    public CreateNewPSDialog(List<GeometryPart> partList, ObjectSelectorField externalSurfaceSelector, SurfaceMeshWidgetPanel panel) {
        _panel=panel;
        _externalSurfaceSelector = externalSurfaceSelector;
        // JLabel
        List<JLabel> labels = new ArrayList<JLabel>();

        // JComponents
        List<Component> components = new ArrayList<Component>();

        _partList = Collections.synchronizedList(partList);

        // Case-insensitive order by presentation name, e.g. "inlet", "Outlet", "wall", where a
        // plain compareTo would put "Outlet" first.
        Collections.sort(_partList, new Comparator<GeometryPart>() {
            @Override
            public int compare(GeometryPart first, GeometryPart second) {
                return first.getPresentationName().toLowerCase().compareTo(second.getPresentationName().toLowerCase());
            }
        });

        PartSurfaceMeshWidget psmw = (PartSurfaceMeshWidget) panel.getWidget();

        Simulation sim = psmw.getSimulation();
        FilterModel filterModel = psmw.getActivePartsFilterModel();
        GeometryPart initialPart = null;

        // A part is preselected only when the face selection touches exactly one part; zero or
        // several parts leave the selector empty.
        List<GeometryPart> parts = psmw.getSelectController().queryFaceSelectionParts();

        if (parts.size() == 1) {
            initialPart = parts.get(0);
        }
        SelectorDescriptor descriptor;
        // Single-selection selector limited by the widget's active-parts filter, so onOk only ever
        // needs the first resolved entry.
        descriptor = new SelectorDescriptor.Builder(sim, filterModel).selected(initialPart).multiSelect(false).context(psmw).build();

        _partSelector = new ObjectSelectorField(descriptor);
        _partSelector.setCompact(true);
        _partSelector.setEnabled(true);
        _partSelector.addSelectionListener(new SelectionListener() {
            @Override
            public void selectionChanged(SelectionEvent e) {
                // Rechecks Apply when the part changes, because the name listener only fires on
                // text edits.
                updateApplyButton();
            }
        });
        // Fixed preferred width for the part selector
        _partSelector.setPreferredSize(new Dimension(200, _partSelector.getPreferredSize().height));

        _partLabel = new JLabel(PART_LABEL, JLabel.RIGHT);
        labels.add(_partLabel);
        components.add(_partSelector);

        // Add part surface color chooser
        JLabel colorLabel = new JLabel(PART_SURFACE_COLOR);
        _partSurfaceColorButton = new ColorChooserButton(_panel, PART_SURFACE_COLOR_TIP, ColorChooserButton.ColorChooserOption.PartSurfaceColorChooser);

        JPanel hPanel = NeoGui.createHorizontalBoxPanel();
        hPanel.add(_partSurfaceColorButton);
        hPanel.add(NeoGui.relatedHorizontalStrut());
        hPanel.add(Box.createHorizontalGlue());

        labels.add(colorLabel);
        components.add(hPanel);

        // _newSurfaceName
        JLabel nameLabel = new JLabel(NEW_PART_SURFACE_NAME, JLabel.RIGHT);

        _newSurfaceName = new JTextField();
        _newSurfaceName.setToolTipText(NEW_PS_NAME_TIP);

        _newSurfaceName.setColumns(15);

        labels.add(nameLabel);
        components.add(_newSurfaceName);

        // Labels and components were appended in matching order (part, colour, name), so each
        // label sits beside its own control.
        _contentPanel = NeoGui.createGroupLayoutPanel(labels, components);
        _contentPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 0, 10));

        _newSurfaceName.getDocument().addDocumentListener(new DocumentListener() {
           @Override
           public void changedUpdate(DocumentEvent e) {
               Document name = e.getDocument();
               // A name of only spaces still has a non-zero length and so counts as non-empty
               // here.
               enableApply(name.getLength() > 0 && _partSelector.hasSelection());
           }

           @Override
           public void insertUpdate(DocumentEvent e) {
               // Insert and remove both delegate here, so every text edit reruns the same check.
               changedUpdate(e);
           }

           @Override
           public void removeUpdate(DocumentEvent e) {
               changedUpdate(e);
           }
        });

       // Apply starts disabled; getContent runs the check again when the content is fetched.
       enableApply(false);
    }

    @Override
    protected Component getContent(SimulationProcessObject simDataObj) {
        // Rechecks because an initial part may already be selected while the name is still empty.
        updateApplyButton();
        return _contentPanel;
    }

    private void updateApplyButton() {
        Document name = (_newSurfaceName.getDocument());
        enableApply(name.getLength() > 0 && _partSelector.hasSelection());
    }

    @Override
    public void show(SimulationProcessObject simDataObj) {
        super.show(simDataObj);
    }

    public void selectPartSurface(ClientServerObject obj)
    {
        if (_externalSurfaceSelector == null) return;

        ModelDescriptor old = _externalSurfaceSelector.getModelDescriptor();
        // Copies the caller selector's descriptor and replaces only its selection with obj,
        // requiring the new selection to be validated.
        SelectorDescriptor descriptor = new SelectorDescriptor.Builder(old).selected(obj).build();
        boolean value = true;
        descriptor.setSelectionValidationRequired(value);
        _externalSurfaceSelector.setModelDescriptor(descriptor);
    }

    @Override
    public void onOk() {
        // Resolves the selector's stored selection into GeometryPart objects of the widget's
        // simulation; with nothing selected, OK creates nothing.
        ArrayList<GeometryPart> parts = new ArrayList<>(SelectorUtils.createObjects(_panel.getWidget().getSimulation(), (_partSelector.getSelected())));
        if (parts.isEmpty())
            return;

        // Selected geometry part
        GeometryPart gp = parts.get(0);

        String newPartSurfaceName = _newSurfaceName.getText();
        // The widget call takes the chosen colour as a DoubleVector read from the button.
        DoubleVector pscolor = _partSurfaceColorButton.getVectorColor();

        // Create new PartSurface
        PartSurfaceMeshWidget psmw = (PartSurfaceMeshWidget)_panel.getWidget();
        PartSurface p = psmw.createEmptyPartSurfaceWithDependency(newPartSurfaceName, gp, pscolor);
        // Passes the new surface to the caller's selector so it appears as the current choice
        // there.
        selectPartSurface(p);
    }

}
