/*
 * Provides an abstract editor panel for probe parts, built on the derived-part editor. The
 * constructor takes the simulation's part manager and a single-select snap-target descriptor.
 * createParametersPanel stacks the subclass's probe parameter panel above a coordinate-system
 * chooser and attaches one change handler to the chooser. That handler passes each new selection
 * to notifyCoordinateSystemChanged, except while the inherited _inControlUpdate flag is set.
 * createParametersPanel must run before getSelectedCoordinateSystem or
 * setSelectedCoordinateSystem, because both use _panCoordinateSystems, which stays null until
 * then.
 */
package star.vis.ui;

import java.util.Collection;

import javax.swing.JPanel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import star.base.neo.NeoGui;
import star.common.CoordinateSystem;
import star.common.FilterModel;
import star.common.PartManager;
import star.common.Simulation;
import star.common.ui.CoordinateSystemSelectionPanel;
import star.coremodule.objectselector.SelectorDescriptor;
import star.locale.Localizer;
import star.locale.annotation.StarField;

/**
 * A UI for editing probe definitions.
 */
public abstract class ProbeEditorPanel extends DerivedPartEditorPanel {

    @StarField("Probe")
    private static final String PROBE = Localizer.getField("PROBE");
    protected PartManager _mngrParts;
    protected Collection<CoordinateSystem> _clctnCoordinateSystems;
    protected CoordinateSystemSelectionPanel _panCoordinateSystems;
    /**
     * A single handler instance is created with the panel and registered on the coordinate-system
     * chooser once it exists.
     */
    private ChangeEventHandler _hndlrChange = new ChangeEventHandler();

    protected ProbeEditorPanel(Simulation sim) {
        super(sim);
        _mngrParts = _sim.getPartManager();
        // multiSelect(false) limits snapping to one target chosen from region, boundary,
        // derived-part or imported-surface objects.
        _dscptSnapTargets = new SelectorDescriptor.Builder(sim,
            FilterModel.DerivedPartRegionBoundaryImportedSurfaceFilterModel).multiSelect(false).build();
    }

    protected final String getDisplayerPrefix() {
        return PROBE;
    }

    protected FilterModel getInputPartsFilter() {
        return FilterModel.AbstractPointPartFilterModel;
    }

    /**
     * Must run before the coordinate-system getter and setter below, because this is where
     * _panCoordinateSystems is assigned.
     */
    protected final JPanel createParametersPanel() {
        _panCoordinateSystems = new CoordinateSystemSelectionPanel(_sim);
        _panCoordinateSystems.addChangeListener(_hndlrChange);
        JPanel panParams = NeoGui.createVerticalPanel(12);
        panParams.add(createProbeParametersPanel());
        panParams.add(_panCoordinateSystems);
        return panParams;
    }

    protected abstract JPanel createProbeParametersPanel();

    protected abstract void notifyCoordinateSystemChanged(CoordinateSystem csys);

    protected final CoordinateSystem getSelectedCoordinateSystem() {
        return _panCoordinateSystems.getSelectedCoordinateSystem();
    }

    protected final void setSelectedCoordinateSystem(CoordinateSystem csys) {
        _panCoordinateSystems.setSelectedCoordinateSystem(csys);
    }

    private class ChangeEventHandler implements ChangeListener {

        public void stateChanged(ChangeEvent evt) {
            // While the inherited update flag is set, selection changes are not forwarded, so
            // subclasses are not notified of changes made during a control update.
            if (_inControlUpdate) {
                return;
            }
            Object src = evt.getSource();
            // Only events whose source is the coordinate-system chooser reach subclasses; events
            // from any other source are ignored.
            if (src == _panCoordinateSystems) {
                notifyCoordinateSystemChanged(_panCoordinateSystems.getSelectedCoordinateSystem());
            }
        }

    }
}
