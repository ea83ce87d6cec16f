package star.common.ui;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

import star.base.neo.NeoComboBox;
import star.base.neo.NeoDoubleField;
import star.base.neo.NeoErrorManager;
import star.base.neo.NeoGui;
import star.common.Boundary;
import star.common.FilterModel;
import star.common.InterfaceBoundary;
import star.common.MeshManager;
import star.common.Representation;
import star.common.RepresentationManager;
import star.common.Simulation;
import star.coremodule.SimulationProcessObject;
import star.coremodule.actions.SimulationLockOperation;
import star.coremodule.objectselector.ObjectSelector;
import star.coremodule.objectselector.SelectionEvent;
import star.coremodule.objectselector.SelectionListener;
import star.coremodule.objectselector.SelectorDescriptor;
import star.coremodule.objectselector.SelectorUtils;
import star.coremodule.ui.OkCancelSimulationDialog;
import star.coremodule.ui.SimpleSimulationPanel;
import star.coremodule.ui.SimulationPanel;
import star.locale.Localizer;
import star.locale.annotation.StarDialog;
import star.locale.annotation.StarField;
import star.locale.annotation.StarOperation;
import star.meshing.SurfaceMeshProxy;
import star.meshing.SurfaceRep;
import star.vis.EdtUtils;

@StarDialog(title = "Split Boundaries by Angle")
/**
 * A dialog that allows a user to split a boundary into a number of smaller boundaries by the interior angle
 * between adjacent faces. The actual split operation is called within this class's SplitBoundariesPanel
 */
public class SplitBoundariesByAngleDialog extends OkCancelSimulationDialog {

	private Vector<Boundary> _boundaries = null;
	private Simulation _sim;
	private SimulationProcessObject _simDataObj;

	public SplitBoundariesByAngleDialog(SimulationProcessObject simDataObj, Collection<Boundary> bnds) {
		_boundaries = new Vector<Boundary>(bnds);
		_simDataObj = simDataObj;
		_sim = simDataObj.getSimulation();
	}

	public SplitBoundariesByAngleDialog() {
		super();
	}

	@Override
	protected SimulationPanel createPanel() {
		return new SplitBoundariesPanel();
	}

	@StarField("Boundaries")
	/** Defines the "Boundaries" field in this class. */
	private static final String BOUNDARIES_FIELD = Localizer.getField("BOUNDARIES_FIELD");
	@StarField("Angle (degrees)")
	/** Defines the "Angle" field in this class. */
	private static final String ANGLE_FIELD = Localizer.getField("ANGLE_FIELD");
	@StarField("Representation")
	/** Defines the "Representation" field in this class. */
	private static final String REPRESENTATION = Localizer.getField("REPRESENTATION");
	// Used to choose the representation the split is performed on
	private NeoComboBox _repComboBox;
	@StarField("Preview")
	/** Defines the "Preview" field in this class. */
	private static final String PREVIEW = Localizer.getField("PREVIEW");
	// button that allows the user to preview the # of boundaries the proposed split will create
	private JButton _previewButton = new JButton(PREVIEW);
	// field that will contain the preview results as well as any other messages
	private JTextField _statusField = new JTextField(40);
	@StarField("Ok to Delete Representations")
	/** Defines the "Ok to Delete Representations" title in this class. */
	private static final String OK_TO_DELETE_REPS_TITLE = Localizer.getField("OK_TO_DELETE_REPS_TITLE");
	@StarField("This operation can only be performed on a single mesh representation.\nOK to delete other representations (%1$s)?")
	/** Defines the message asking to delete the other representations. */
	private static final String OK_TO_DELETE_REPS_FMT = Localizer.getField("OK_TO_DELETE_REPS_FMT");

	private class SplitBoundariesPanel extends SimpleSimulationPanel {
		private ObjectSelector selector; // used to display the boundaries that can be split
		private NeoDoubleField _angleField = new NeoDoubleField(0.0, 180.0, 2, 89.0); // field used to hold the value
																						// of the angle used to split
																						// the boundaries

		public SplitBoundariesPanel() {
			super();
			createContent();
			// createContent must run first, because updateOptions reads the selector and the combo
			// box that it builds.
			updateOptions();

		}

		private void createContent() {
			_repComboBox = new NeoComboBox();
			_repComboBox.addActionListener(selectRepListener);

			SelectorDescriptor descriptor = new SelectorDescriptor.Builder(_sim, FilterModel.ProjectBoundariesFilterModel)
					.selected(_boundaries).build();
			selector = new ObjectSelector(descriptor);
			selector.addSelectionListener(new SelectionListener() {
				@Override
				public void selectionChanged(SelectionEvent e) {
					updateOptions();
				}
			}); // enables apply when a boundary is selected

			JLabel selectLabel = NeoGui.createLabeledComponent(BOUNDARIES_FIELD, selector);
			selectLabel.setHorizontalAlignment(JLabel.RIGHT);

			JLabel angleLabel = NeoGui.createLabeledComponent(ANGLE_FIELD, 65, _angleField);
			angleLabel.setHorizontalAlignment(JLabel.RIGHT);

			JLabel repLabel = NeoGui.createLabeledComponent(REPRESENTATION, 82, _repComboBox);
			repLabel.setHorizontalAlignment(JLabel.RIGHT);

			_previewButton.addActionListener(previewButtonListener);

			// add components to panel
			List<List<? extends Component>> components = new ArrayList<>();
			components.add(Arrays.asList(new JComponent[]{angleLabel, _angleField}));
			components.add(Arrays.asList(new JComponent[]{repLabel, _repComboBox}));
			components.add(Arrays.asList(new JComponent[]{_previewButton, _statusField}));

			setLayout(new BorderLayout(0, 12));
			add(selector, BorderLayout.CENTER);
			add(NeoGui.createGroupLayoutPanel(components), BorderLayout.SOUTH);

			_statusField.setEditable(false);
		}

		/**
		 * selectRepListener calls updateOptions, and the item changes made inside updateOptions
		 * can fire that listener again. While this flag is set, nested calls return without doing
		 * anything.
		 */
		private boolean _updatingOptions = false;

		/**
		 * Rebuilds the rep menu with the representations that are valid for the selected boundaries
		 */
		private void updateOptions() {
			if (!_updatingOptions) {
				try {
					_updatingOptions = true;

					RepresentationManager repManager = _sim.getRepresentationManager();
					// The current choice is saved before the items are cleared, so it can be
					// restored below if it is still valid.
					Object selectedRep = _repComboBox.getSelectedItem();
					_repComboBox.removeAllItems();
					Vector<Object> validReps = new Vector<Object>();
					Collection<Boundary> boundaries = SelectorUtils.createObjects(_sim, selector.getSelected());

					if (repManager != null) {
						for (Representation rep : repManager.getObjects()) {
							boolean addRep = true;
							for (Object o : boundaries) {
								// A representation is dropped if any selected boundary is an
								// interface boundary, if the representation is not its own
								// resolve() result, or if it does not describe that boundary's
								// region. With no boundaries selected, every representation
								// passes.
								if (o instanceof InterfaceBoundary || rep != rep.resolve()
										|| !rep.describesRegion(((Boundary) o).getRegion())) {
									addRep = false;
									break;
								}
							}
							if (addRep) {
								validReps.add(rep);
								_repComboBox.addItem(rep);
							}
						}
					}

					// Keep the earlier choice if it is still offered. Otherwise pick the only
					// candidate. Otherwise select nothing, so Apply and Preview stay disabled
					// until the user chooses.
					if ((selectedRep != null) && validReps.contains(selectedRep))
						_repComboBox.setSelectedItem(selectedRep);
					else if (validReps.size() == 1)
						_repComboBox.setSelectedItem(validReps.get(0));
					else
						_repComboBox.setSelectedItem(null);

					// Apply and Preview use the same rule: they need at least one boundary and a
					// representation.
					enableApply(selector.hasSelection() && _repComboBox.getSelectedItem() != null);
					_previewButton.setEnabled(selector.hasSelection() && _repComboBox.getSelectedItem() != null);
				} finally {
					_updatingOptions = false;
				}
			}
		}

		@Override
		public void onApply() {
			Collection<Boundary> boundaries = SelectorUtils.createObjects(_sim, selector.getSelected());
			Representation selectedRep = (Representation) _repComboBox.getSelectedItem();

			// When hasSingleRep() returns null, the user must agree to destroy every other region
			// representation before the split. Cancelling returns without splitting anything.
			if (_sim.getRepresentationManager().hasSingleRep() == null) {
				String otherReps = "";
				RepresentationManager repManager = _sim.getRepresentationManager();
				for (Representation rep : repManager.getObjects()) {
					if (rep.describesRegions() && rep != selectedRep) {
						// Names are joined with ", " and no leading separator, e.g. "A, B".
						if (!otherReps.equals(""))
							otherReps += ", ";
						otherReps += rep.getPresentationName();
					}
				}
				int answer = JOptionPane.showConfirmDialog(null,
						String.format(OK_TO_DELETE_REPS_FMT, otherReps), OK_TO_DELETE_REPS_TITLE,
						JOptionPane.OK_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE);
				if (answer != JOptionPane.OK_OPTION)
					return;
				// else delete the other reps.
				try {
					for (Representation rep : repManager.getObjects()) {
						if (rep.describesRegions() && rep != selectedRep) {
							rep.destroy();
						}
					}
				} catch (Throwable e) {
					// A failure while destroying is only reported; the split below still runs.
					NeoErrorManager.getSingleton().notify(e);
				}
			}

			double angle = _angleField.getDoubleValue();
			@SuppressWarnings("unchecked")
			Vector boundaryVector = new Vector<>(boundaries);
			// Surface representations are split through the surface mesh proxy, and all others
			// through the mesh manager.
			if (selectedRep instanceof SurfaceRep) {
				SurfaceMeshProxy surfaceMeshProxy = _sim.getSurfaceMeshProxy();
				surfaceMeshProxy.splitBoundariesByAngle(angle, boundaryVector);
			} else {
				_sim.getMeshManager().splitBoundariesByAngle(angle, boundaryVector);
			}
		}

		private ActionListener selectRepListener = new ActionListener() // used when a new rep is selected in the menu
		{
			@Override
			public void actionPerformed(ActionEvent e) {
				updateOptions();
			}
		};

		private ActionListener previewButtonListener = new ActionListener() // used when the preview operation is
																			// invoked
		{
			@Override

			public void actionPerformed(ActionEvent e) {
				// Each click runs a new PreviewOperation on the dialog's process object.
				new PreviewOperation(_simDataObj).execute();
			}
		};

		/**
		 * Clear the status field and show the wait cursor while the preview
		 * operation is being calculated.
		 */
		protected void disableUI() {
			// Both UI helpers post their changes through EdtUtils.invokeLater, because they are
			// called from PreviewOperation.performAction rather than directly from a Swing event.
			EdtUtils.invokeLater(new Runnable() {
				@Override

				public void run() {
					_statusField.setText("");
					getContent().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
				}
			});
		}

		/**
		 * Show the given message in the status field and restore the default
		 * cursor after the preview operation is complete.
		 */
		protected void enableUI(String msg) {
			// The message is copied into a final local so the anonymous Runnable can capture it.
			final String message = msg;
			EdtUtils.invokeLater(new Runnable() {
				@Override

				public void run() {
					_statusField.setText(message);
					getContent().setCursor(Cursor.getDefaultCursor());
				}
			});
		}

		/**
		 * This class models the user option of previewing the results of the split operation
		 */
		@StarOperation(title = "Count Boundaries")
		private class PreviewOperation extends SimulationLockOperation {
			@StarField("Splitting would result in %d boundaries.")
			private final String CREATE_FMT = Localizer.getField("CREATE_FMT");
			@StarField("No new boundaries would be created.")
			private final String NO_CREATED = Localizer.getField("NO_CREATED");

			public PreviewOperation(SimulationProcessObject simDataObj) {
				super(simDataObj);
			}

			@Override
			protected void performAction() {
				// Starting empty means the finally block clears the status field and restores the
				// cursor even if the preview throws.
				String msg = "";
				try {
					disableUI();

					MeshManager meshManager;
					SurfaceMeshProxy surfaceMeshProxy;
					int count;
					Collection<Boundary> boundaries = SelectorUtils.createObjects(_sim, selector.getSelected());
					Vector<? extends Object> boundaryList = new Vector<Object>(boundaries);
					Representation rep = (Representation) _repComboBox.getSelectedItem();
					double angle = _angleField.getDoubleValue();

					if (rep instanceof SurfaceRep) {
						surfaceMeshProxy = getSimulation().getSurfaceMeshProxy();
						// Only the surface proxy is given the chosen representation; the mesh
						// manager preview takes just the angle and the boundaries.
						count = surfaceMeshProxy.previewSplitBoundariesByAngle(angle, boundaryList, (SurfaceRep) rep);
					} else {
						meshManager = getSimulation().getMeshManager();
						count = meshManager.previewSplitBoundariesByAngle(angle, boundaryList);
					}
					// New boundaries appear only when the count exceeds the number selected. For
					// example, 3 selected with a count of 5 shows "Splitting would result in 5
					// boundaries."; a count of 3 shows the no-change text.
					msg = (count > boundaryList.size()) ? String.format(CREATE_FMT, count) : NO_CREATED;
				} finally {
					enableUI(msg);
				}
			}
		} // PreviewOperation
	}
} // SplitBoundariesByAngleDialog
