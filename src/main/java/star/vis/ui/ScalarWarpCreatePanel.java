/*
 * Panel that creates a new scalar warp surface or edits an existing one. The constructor builds
 * the widgets: the source part list, a single-select field function selector and a scale factor
 * field. update() records the scene manager and refreshes the selector from the simulation.
 * setSceneSpecific() decides whether a displayer selector is needed and lays the panel out, and
 * setSource() loads an existing surface's values. On confirm, validateInput() requires a selected
 * scalar, and createSpecific() either creates a surface from the creator group's objects or writes
 * the values back into the existing one.
 */
package star.vis.ui;

import java.awt.BorderLayout;
import java.util.Collection;
import java.util.Vector;

import javax.swing.JPanel;

import star.base.neo.NamedObject;
import star.base.neo.NeoGui;
import star.common.FieldFunction;
import star.common.FilterModel;
import star.common.Part;
import star.common.Simulation;
import star.common.ui.PartSelectorPanel;
import star.common.ui.StarDoubleField;
import star.coremodule.SimulationProcessObject;
import star.coremodule.objectselector.FieldFunctionSelectorDescriptor;
import star.coremodule.objectselector.FieldFunctionSelectorField;
import star.coremodule.objectselector.ModelDescriptor;
import star.coremodule.ui.ErrorDialog;
import star.locale.Localizer;
import star.locale.annotation.StarField;
import star.vis.Displayer;
import star.vis.ScalarWarpSurface;
import star.vis.Scene;

public class ScalarWarpCreatePanel
extends DisplayerSourceEditorPanel
{
	/**
	 * Constructor for the ScalarWarpCreatePanel(Simulation)
	 * 
	 * @param sim The simulation object containing all of data elements.
	 */
	public ScalarWarpCreatePanel(Simulation sim)
	{
		super();
		makeWarpPanel(sim);
	}

	@StarField("Create Warp Surface")
	public static final String CREATE_WARP = Localizer.getField("CREATE_WARP");
	@StarField("Warp")
	private static final String WARP = Localizer.getField("WARP");
	@StarField("Scale Factor")
	private static final String SCALE_FACTOR = Localizer.getField("SCALE_FACTOR");

	@Override
	public void setSceneSpecific(Scene s)
	{

		ScalarWarpSurface surface = (ScalarWarpSurface) (getSource());
		boolean nullDisplayerSelected = false;

		// A null source means create mode: the displayer panel is always shown and the create
		// title is used.
		if (surface == null)
		{
			_needDisplayerPanel = true;

			setTitle(CREATE_WARP);

		}
		else
		{
			Collection displayers = s.getDisplayerManager().getDisplayersContaining(surface);

			// When a displayer already shows the surface, the first one found is reused and no
			// displayer panel is offered.
			if (displayers.size() > 0)
			{
				_pd = (Displayer) (displayers.iterator().next());
				_pd.makeTransparent(false);
				_needDisplayerPanel = false;
				_pd.initialize();
			}
			else
			{
				// Otherwise the user picks a displayer in a dialog. A chosen displayer gets the
				// surface added if it lacks it. Cancelling keeps the displayer panel and marks it
				// to start with no displayer.
				_pd = new SelectDisplayerDialog().selectDisplayer(_scene.getDisplayerManager(), WARP);
				_needDisplayerPanel = true;

				if (_pd != null)
				{
					_needDisplayerPanel = false;
					_pd.initialize();

					if (!_pd.getParts().has(surface))
					{
						Vector v = new Vector();

						v.add(surface);
						_pd.makeTransparent(false);
						_pd.getParts().addObjects(v);
					}
				}
				else
				{
					nullDisplayerSelected = true;
				}
			}

			setTitle(String.format(EDIT_TITLE_FORMAT, surface.toString()));
		}

		ModelDescriptor descriptor = 
				new FieldFunctionSelectorDescriptor.Builder(_scalarManager.getModelDescriptor()).build();

		_scalarManager.setModelDescriptor(descriptor);

		_creatorGroup = _scene.getCreatorGroup();


		if (surface == null)
		{
			// In create mode the scene's creator group is emptied, so a new warp starts with no
			// source parts.
			_creatorGroup.setObjects(new Vector());
		}


		initSourceList(FilterModel.WarpSurfaceFilterModel);

		if (_needDisplayerPanel)
		{
			if (_displayerPanel == null)
			{
				_displayerPanel = new SelectDisplayerPanel(WARP);

				// setNoDisplayer applies only when the panel is first built here, right after the
				// user cancelled the dialog above.
				if (nullDisplayerSelected)
				{
					_displayerPanel.setNoDisplayer();
				}
			}

			_displayerPanel.update(_scene.getDisplayerManager());
		}

		rebuildPanel();
	}

	@Override
	public void setSource(Part source)
	{
		super.setSource(source);

		// The cast assumes the source is a ScalarWarpSurface; its field function and scale factor
		// prefill the widgets.
		ScalarWarpSurface surface = (ScalarWarpSurface) (getSource());

		_scalarManager.setSelected(surface.getFieldFunction());
		_scaleFactorField.setValue(surface.getScaleFactor());
	}

	private FieldFunctionSelectorField _scalarManager = null;
	private StarDoubleField _scaleFactorField;
	private Vector _created = new Vector();

	/**
	 * @return the created items
	 */
	@Override
	public Vector getCreated()
	{
		return _created;
	}

	/**
	 * Create the ScalarWarpCreatePanel.
	 * 
	 * @param sim The simulation data.
	 */
	public void makeWarpPanel(Simulation sim)
	{
		NeoGui.setVerticalLayout(this, 6);

		_sourceList = new PartSelectorPanel();

		_scalarManager = new FieldFunctionSelectorField(createScalarSelectorDescriptor(sim));

		final double delta = Math.pow(10, -8);

		_scaleFactorField = new StarDoubleField(delta, 1.0, null);
	}

	private FieldFunctionSelectorDescriptor createScalarSelectorDescriptor(Simulation sim)
	{
		return new FieldFunctionSelectorDescriptor.Builder(sim).multiSelect(false).build();
	}

	/**
	 * SCALAR Localizer.getField() localized message field.
	 */
	@StarField("Scalar")
	private static final String SCALAR = Localizer.getField("SCALAR");

	/**
	 * Add the pieces of the panel.
	 */
	private void rebuildPanel()
	{
		// Every call clears and re-adds all children in a fixed order: sources, scalar, scale
		// factor, then the displayer panel only when one is needed.
		removeAll();

		JPanel scalarPanel = new JPanel(new BorderLayout());

		scalarPanel.add(_scalarManager, "Center");
		scalarPanel.setBorder(NeoGui.createTitledBorder(SCALAR));

		JPanel p2 = NeoGui.createNamedHorizontalPair(SCALE_FACTOR, 83, _scaleFactorField);

		add(_sourceList);
		add(scalarPanel);
		add(p2);


		if (_needDisplayerPanel)
		{
			if (_displayerPanel == null)
			{
				_displayerPanel = new SelectDisplayerPanel(WARP);
			}

			add(_displayerPanel);
		}

		revalidate();
	}

	/**
	 * A private field for localized error message.
	 */
	@StarField("No scalar selected. Please select a scalar function.")
	public static final String ERR_MSG = Localizer.getField("ERR_MSG");

	/**
	 * Reports that no scalar function is selected.
	 *
	 */
	private void reportErrorNoScalar()
	{
		(new ErrorDialog(ERR_MSG)).show();
	}

	/**
	 * Used to create the warp surface.
	 *
	 */
	public void createWarp()
	{
		// Returns without any action if no scalar is selected or the creator group is empty;
		// validateInput reports a missing scalar before this runs.
		if (!(_scalarManager.hasSelection()))
		{
			return;
		}

		FieldFunction fun = _scalarManager.getSelectedFieldFunction();
		// _created is cleared on each run that gets this far, so getCreated reports only this
		// call's surface and stays empty in edit mode.
		_created.clear();

		Vector<NamedObject> sources = new Vector<NamedObject>(_creatorGroup.getObjects());

		if (sources.size() == 0)
		{
			return;
		}

		double sf = _scaleFactorField.getDoubleValue();


		ScalarWarpSurface surface = (ScalarWarpSurface) (getSource());

		if (surface == null)
		{
			// In create mode the simulation's part manager builds a new surface from the sources,
			// scale factor and function, and the surface is recorded in _created.
			ScalarWarpSurface ds = _sm.getSimulation().getPartManager().createScalarWarpSurface(sources, sf, fun);

			_created.add(ds);
		}
		else
		{
			// In edit mode the three updates are batched, and the finally block ends batching even
			// if a setter throws.
			surface.setBatched(true);
			try
			{
			surface.setFieldFunction(fun);
			surface.setScaleFactor(sf);
			surface.getInputParts().setObjects(sources);
			}
			finally
			{
			surface.setBatched(false);
			}
		}
	}

	/**
	 * @return true if the validation process succeeded.
	 */
	@Override
	public boolean validateInput()
	{
		// The base checks run first; a missing scalar then shows an error dialog and rejects the
		// input.
		if (!(super.validateInput()))
		{
			return false;
		}

		if (!(_scalarManager.hasSelection()))
		{
			reportErrorNoScalar();

			return false;
		}

		return true;
	}

	/**
	 * Used to create the warp.
	 */
	@Override
	public void createSpecific()
	{
		createWarp();
	}

	/**
	 * Overrides and stubs method from base class.
	 */
	@Override
	public void closeWidgets()
	{
	}

	/**
	 * Overrides and stubs method from base class.
	 */
	@Override
	public void closeSpecific()
	{

	}

	/**
	 * Updates the field parameter.
	 * 
	 * @param simDataObj The field parameter.
	 */
	@Override
	public void update(SimulationProcessObject simDataObj)
	{
		update(simDataObj.getSimulation());
	}

	/**
	 * Update the panel.
	 *
	 * @param sim The simulation object containing all of the modules and data.
	 */
	@Override
	public void update(Simulation sim)
	{
		// _sm must be set here before createWarp runs in create mode, because it supplies the
		// simulation's part manager.
		_sm = sim.getSceneManager();
		_scalarManager.setModelDescriptor(createScalarSelectorDescriptor(sim));
	}
}
