package star.common.ui;

import java.awt.Component;
import java.awt.Dimension;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Vector;

import javax.swing.JComponent;

import star.base.neo.NeoGui;
import star.common.Boundary;
import star.common.FeatureCurve;
import star.common.FilterModel;
import star.common.Region;
import star.common.Simulation;
import star.coremodule.SimulationProcessObject;
import star.coremodule.objectselector.SelectionEvent;
import star.coremodule.objectselector.SelectionListener;
import star.coremodule.objectselector.SelectorDescriptor;
import star.coremodule.ui.OkCancelSimulationDialog;
import star.coremodule.ui.SimpleSimulationPanel;
import star.coremodule.ui.SimulationPanel;
import star.locale.Localizer;
import star.locale.annotation.StarDialog;
import star.locale.annotation.StarField;

@StarDialog(title = "Split Boundaries by Feature Curves")
/**
 *
 * The Split Boundaries by feature curves dialog box lets the user split boundaries of a region along selected feature curves
 */
public class SplitBoundariesByFeatureCurvesDialog extends
		OkCancelSimulationDialog {
	/**
	 * Holds the initial selection only until the first update() builds the selectors; it is then
	 * set to null so later updates skip that setup.
	 */
	private ArrayList<Boundary> _boundaries = null;

	/** Defines the "Boundaries:" field in this class. */
	@StarField("Boundaries:")
	private static final String BOUNDARIES = Localizer
			.getField("BOUNDARIES");

	/** Defines the "Feature Curves:" field in this class. */
	@StarField("Feature Curves:")
	private static final String FEATURE_CURVES = Localizer
			.getField("FEATURE_CURVES");

	/**
	 * bnds must not be empty, because update() takes the region from its first element.
	 */
	public SplitBoundariesByFeatureCurvesDialog(
			Collection<Boundary> bnds) {
		super();
		_boundaries = new ArrayList<>(bnds);
	}

	public SplitBoundariesByFeatureCurvesDialog() {
		super();
	}

	@Override
	protected SimulationPanel createPanel() {
		return new SplitBoundariesByFeatureCurvesPanel();
	}

	private class SplitBoundariesByFeatureCurvesPanel extends SimpleSimulationPanel {

		private PartSelectorPanel _boundariesSelector = null;
		private PartSelectorPanel _curvesSelector = null;
		private Simulation _sim = null;

		/**
		 * Controls are built in update() rather than here, because the Simulation only becomes
		 * available through the process object passed to update().
		 */
		public SplitBoundariesByFeatureCurvesPanel() {
		}

		/**
		 * Update the panel controls with information from the simulation option
		 * object.
		 */
		@Override
		public void update(SimulationProcessObject simDataObj) {
			// Set the operation as the data object for the panel
			super.update(simDataObj);

			// Initialize dialog the first time
			if (_boundariesSelector == null && _boundaries != null) {
				// Both the boundary selector and the feature curve selector are limited to this
				// one region, which is taken from the first initial boundary.
				Region region = _boundaries.get(0).getRegion();

				// Create a boundaries selector
				_boundariesSelector = new PartSelectorPanel(null);
				_boundariesSelector.setPreferredSize(new Dimension(300,
						_boundariesSelector.getPreferredSize().height));

				// Initialize the boundaries selector
				_sim = simDataObj.getSimulation();
				SelectorDescriptor boundariesDescriptor = new SelectorDescriptor.Builder(
						_sim, FilterModel.BoundariesInRegionFilterModel)
						.selected(_boundaries).context(region).build();
				// The initial boundaries come in preselected; feature curves start with no
				// selection.
				_boundariesSelector.setModelDescriptor(boundariesDescriptor);
				_boundariesSelector.addSelectionListener(new SelectionListener() {
					@Override
					public void selectionChanged(SelectionEvent e) {
						enableApply(_boundariesSelector.hasSelection()
								&& _curvesSelector.hasSelection());
					}
				});

				// Create a feature curves selector
				_curvesSelector = new PartSelectorPanel(null);

				// Initialize the feature curves selector
				SelectorDescriptor curvesDescriptor = new SelectorDescriptor.Builder(
						_sim, FilterModel.FeatureCurvesInRegionFilterModel)
						.context(region).build();

				_curvesSelector.setModelDescriptor(curvesDescriptor);
				_curvesSelector.addSelectionListener(new SelectionListener() {
					@Override
					public void selectionChanged(SelectionEvent e) {
						enableApply(_boundariesSelector.hasSelection()
								&& _curvesSelector.hasSelection());
					}
				});

				// Enable apply if the selections are not empty (this may happen
				// if
				// there are no feature curves in the simulation)
				enableApply(_boundariesSelector.hasSelection()
						&& _curvesSelector.hasSelection());

				// Build the UI
				List<List<? extends Component>> components = new ArrayList<>();
				components.add(Arrays.asList(new JComponent[]{NeoGui.createLabeledComponent(
						BOUNDARIES, _boundariesSelector), _boundariesSelector}));
				components.add(Arrays.asList(new JComponent[]{NeoGui.createLabeledComponent(
						FEATURE_CURVES, _curvesSelector), _curvesSelector}));

				NeoGui.applyGroupLayoutTo(this, components);

				// Clear the boundaries
				_boundaries = null;
			}
		}

		/**
		 * Split the selected boundaries along the selected feature curves
		 */
		@Override
		public void onApply() {
			List<Boundary> boundaries = new ArrayList<>(
					_boundariesSelector.getSelectedInstances());
			List<FeatureCurve> curves = new ArrayList<>(
					_curvesSelector.getSelectedInstances());
			// Splitting needs at least one boundary and at least one curve; otherwise nothing is
			// done.
			if (boundaries.isEmpty() || curves.isEmpty())
				return;
			// Feature curve splits always go through the surface mesh proxy, whichever
			// representation is in use.
			_sim.getSurfaceMeshProxy()
					.splitBoundariesByFeatureCurves(
							new Vector<Boundary>(boundaries),
							new Vector<FeatureCurve>(curves));
		}
	}
}
