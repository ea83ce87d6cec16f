package star.vis.ui;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

import star.base.neo.DoubleVector;
import star.base.neo.NeoApplyResetPanel;
import star.base.neo.NeoComboBox;
import star.base.neo.NeoGui;
import star.base.neo.NeoObservable;
import star.locale.Localizer;
import star.locale.annotation.StarField;
import star.vis.ColorMap;
import star.vis.LookupTable;
import star.vis.LookupTableManager;
import star.vis.PreviewColorMap;

/**
 * Control panel for editing color maps. Contains a color bar preview widget for
 * displaying and editing the lookup table, a list of numerical entries for
 * editing individual control points, two drop-down menus for selecting color
 * space interpolation settings and preview mode options and a preview button in
 * case the selected preview mode is manual.
 *
 */
public class ColorMapPanel extends NeoApplyResetPanel {

	@StarField("Color Space")
	private static final String COLOR_SPACE = Localizer
			.getField("COLOR_SPACE");
	@StarField("RGB")
	private static final String RGB_TEXT = Localizer.getField("RGB_TEXT");
	@StarField("HSV")
	private static final String HSV_TEXT = Localizer.getField("HSV_TEXT");
	@StarField("Lab")
	private static final String LAB_TEXT = Localizer.getField("LAB_TEXT");
	@StarField("Diverging")
	private static final String DIVERGING_TEXT = Localizer
			.getField("DIVERGING_TEXT");
	@StarField("HSV-Wrapped")
	private static final String HSV_WRAPPED_TEXT = Localizer
			.getField("HSV_WRAPPED_TEXT");
	@StarField("Preview Mode")
	private static final String PREVIEW_MODE = Localizer
			.getField("PREVIEW_MODE");
	@StarField("Preview")
	private static final String PREVIEW = Localizer.getField("PREVIEW");
	@StarField("Manual")
	private static final String PREVIEW_MANUAL_TEXT = Localizer
			.getField("PREVIEW_MANUAL_TEXT");
	@StarField("On Change")
	private static final String PREVIEW_ON_CHANGE_TEXT = Localizer
			.getField("PREVIEW_ON_CHANGE_TEXT");
	@StarField("Continuous")
	private static final String PREVIEW_CONTINUOUS_TEXT = Localizer
			.getField("PREVIEW_CONTINUOUS_TEXT");

	//choices for preview options
	public final static int PREVIEW_MANUAL = 0; //preview only when button press
	public final static int PREVIEW_ON_CHANGE = 1; //preview when control point changed
	public final static int PREVIEW_CONTINUOUS = 2; //continuous updates on mouse drag

	/**
	 * Reference to manager interface that created this panel for creating new
	 * lookup tables.
	 */
	private LookupTableManager _manager;

	/** Reference to the lookup table being edited. */
	private LookupTable _lutSource = null;

	/**
	 * Preview mode option as set in the UI drop-down. Default is
	 * PREVIEW_ON_CHANGE.
	 */
	private int _previewMode = PREVIEW_ON_CHANGE;

	/**
	 * The color map of the lookup table being edited. Kept for backup in case
	 * changes are rejected.
	 */
	private ColorMap _backupColorMap;

	/**
	 * Reference to the color bar and alpha widgets contained in the color map
	 * panel.
	 */
	private ColorBarWidget _colorBarWidget;
	private ControlPointEditorWidget _numericWidget;

	/**
	 * Labels and combo boxes for choosing color space for hue-like values
	 * interpolation and preview mode of the operations carried out on the color
	 * map.
	 */
	private JLabel _colorspaceLabel;
	private NeoComboBox<String> _colorspaceCombo;
	private JLabel _previewLabel;
	private NeoComboBox<String> _previewCombo;

	/**
	 * If preview mode is set to manual (see PREVIEW_MANUAL) this button
	 * triggers the preview action as set in the UI.
	 */
	private JButton _previewButton;
	/**
	 * Allows other panels (the ones that wrap ColorMapPanel) to be aware of
	 * changes to the color map.
	 */
	private NeoObservable _changedObservable;

	/**
	 * Initialized becomes true first time color map is set. If someone sets
	 * empty (clean) color map after that, we don't reinitialize the widget, but
	 * instead we just keep the colors from last session.
	 */
	private boolean _initialized = false;

	public ColorMapPanel(LookupTableManager manager, boolean showPreviewButtons) {
		_manager = manager;

		setLayout(new BorderLayout(0, 6));

		/** Observer for announcing updates to color map. */
		_changedObservable = new NeoObservable();

		_colorBarWidget = new ColorBarWidget();
		_numericWidget = new ControlPointEditorWidget(_colorBarWidget);

		add(_colorBarWidget, BorderLayout.NORTH);
		add(_numericWidget, BorderLayout.CENTER);

		// Edits made in the numeric editor are fed into the color bar's observers, so both entry
		// paths reach the same handlers.
		_numericWidget.getChangedObservable().addObserver(
				_colorBarWidget.getChangedObserver());
		_numericWidget.getChangingObservable().addObserver(
				_colorBarWidget.getChangingObserver());
		_colorBarWidget.getChangedObservable().addObserver(new Observer() {
			@Override
			public void update(Observable obs, Object obj) {
				// Preview on change
				if (_previewMode != PREVIEW_MANUAL) {
					previewLookupTable();
				}
			}
		});

		// Preview on drag
		_colorBarWidget.getChangingObservable().addObserver(new Observer() {
			@Override
			public void update(Observable obs, Object obj) {
				// During a drag, only continuous mode previews. The editor card is refreshed
				// either way, so it follows the point being dragged.
				if (_previewMode == PREVIEW_CONTINUOUS) {
					previewLookupTable();
				}
				_numericWidget
						.showCardForControlPoint(_colorBarWidget
								.getCurrentControlPoint());
			}
		});

		_colorBarWidget.getControlPointChangedObservable().addObserver(
				new Observer() {
					@Override
					public void update(Observable obs, Object obj) {
						_numericWidget
								.showCardForControlPoint(_colorBarWidget
										.getCurrentControlPoint());
					}
				});

		// The order must match the color space indices used by the color bar, because the selected
		// index is passed on unchanged. Index 1 is HSV.
		_colorspaceCombo = new NeoComboBox<String>(new String[] { RGB_TEXT,
				HSV_TEXT, LAB_TEXT, DIVERGING_TEXT, HSV_WRAPPED_TEXT });
		// The index is set before the listener is added, so construction does not trigger a
		// preview.
		_colorspaceCombo.setSelectedIndex(_colorBarWidget.getColorspace());
		_colorspaceCombo.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent evt) {
				_colorBarWidget.setColorspace(_colorspaceCombo
						.getSelectedIndex());
				if (_previewMode != PREVIEW_MANUAL) {
					previewLookupTable();
				}
			}
		});

		// The order must match PREVIEW_MANUAL, PREVIEW_ON_CHANGE and PREVIEW_CONTINUOUS, because
		// the selected index is stored directly as the mode.
		_previewCombo = new NeoComboBox<String>(new String[] {
				PREVIEW_MANUAL_TEXT, PREVIEW_ON_CHANGE_TEXT,
				PREVIEW_CONTINUOUS_TEXT });
		_previewCombo.setSelectedIndex(_previewMode);
		_previewCombo.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent evt) {
				_previewMode = _previewCombo.getSelectedIndex();
				// Switching to an automatic mode previews at once, so the table reflects the
				// current edits without a button press.
				_previewButton.setEnabled(_previewMode == PREVIEW_MANUAL);
				if (_previewMode != PREVIEW_MANUAL) {
					previewLookupTable();
				}
			}
		});

		// The button is created after the preview combo's listener is registered. This is safe
		// only because the combo's index is set before that listener is attached, so the listener
		// never runs while the button is null.
		_previewButton = new JButton(PREVIEW);
		_previewButton.setEnabled(_previewMode == PREVIEW_MANUAL);
		_previewButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent evt) {
				previewLookupTable();
			}
		});

		_colorspaceLabel = NeoGui.createLabeledComponent(COLOR_SPACE, 67,
				_colorspaceCombo);

		JPanel previewWidget = new JPanel();
		previewWidget.setLayout(new BorderLayout(6, 0));
		previewWidget.add(_previewCombo, BorderLayout.CENTER);
		previewWidget.add(_previewButton, BorderLayout.EAST);
		_previewLabel = NeoGui.createLabeledComponent(PREVIEW_MODE, 85,
				previewWidget);

		List<List<? extends Component>> components = new ArrayList<List<? extends Component>>();
		components.add(Arrays
				.asList(new JComponent[] { _colorspaceLabel, _colorspaceCombo }));
		// Without this row the preview controls are still built, and setEnabled still updates
		// them.
		if (showPreviewButtons) {
			components.add(Arrays
					.asList(new JComponent[] { _previewLabel, previewWidget }));
		}
		add(NeoGui.createGroupLayoutPanel(components), BorderLayout.SOUTH);
	}

	/**
	 * Update color map panel with the color map of composed lookup table and
	 * color bar.
	 *
	 * @param lut new lookup table to be reflected in panel
	 */
	public void updatePanelWithSource(LookupTable lut) {
		_lutSource = lut;
		DoubleVector pos = new DoubleVector();
		// A null table leaves the widgets, the backup and the initialized flag unchanged.
		if (_lutSource != null) {
			_backupColorMap = _lutSource.getColorMap();

			DoubleVector colorValues = _backupColorMap.getColorValues();
			DoubleVector alphaValues = _backupColorMap.getAlphaValues();

			// The default is used only before the first initialization. After that, an empty map
			// keeps the colors from the last session.
			if (colorValues.isEmpty() && alphaValues.isEmpty()
					&& !_initialized) {
				// In the position, red, green, blue layout read by
				// ColorControlPointWidget.setValueArray, this is black at 0 and white at 1.
				_colorBarWidget
						.setColorControlPoints(new DoubleVector(new double[] {
								0, 0, 0, 1, 1, 1, 0, 0 }));
				_colorBarWidget.setAlphaControlPoints(new DoubleVector(
						new double[] { 0, 1, 1, 1 }));
				// Index 1 matches HSV in the color space combo.
				_colorBarWidget.setColorspace(1);
				_colorspaceCombo.setSelectedIndex(1);
			} else {
				_colorBarWidget.setColorControlPoints(_backupColorMap
						.getColorValues());
				_colorBarWidget.setAlphaControlPoints(_backupColorMap
						.getAlphaValues());
				_colorBarWidget.setColorspace(_backupColorMap.getColorSpace());
				_colorspaceCombo
						.setSelectedIndex(_backupColorMap.getColorSpace());
			}
			_initialized = true;
		}
	}

	/**
	 * Update lookup table color map and notify listeners. Once the colors and
	 * alphas have been read from the color bar, the color settings for the
	 * lookup table are updated and the listeners notified.
	 */
	public void updateLookupTable() {
		// Observers are notified before the null check, so wrapping panels hear about changes even
		// with no lookup table.
		_changedObservable.notifyObservers();
		if (_lutSource == null) {
			return;
		}
		_lutSource.setColorMap(new ColorMap(_colorBarWidget
				.getColorValueArray(), _colorBarWidget.getAlphaValueArray(),
				_colorBarWidget.getColorspace()));
	}

	/**
	 * Preview changes to color map by updating lookup table. Current colors and
	 * alpha are read from color bar and the lookup table updated silently.
	 */
	public void previewLookupTable() {
		_changedObservable.notifyObservers();
		if (_lutSource == null) {
			return;
		}
		// Previews go through setColorMapSilent with a PreviewColorMap. Only updateLookupTable
		// uses setColorMap with a ColorMap.
		_lutSource.setColorMapSilent(new PreviewColorMap(_colorBarWidget
				.getColorValueArray(), _colorBarWidget.getAlphaValueArray(),
				_colorBarWidget.getColorspace()));
	}

	/**
	 * Perform 'Apply' button action. Once the 'Apply' button is pressed, the
	 * current color map is backed up and the lookup table updated.
	 */
	@Override
	public void applyActionPerformed() {
		// Applying with no table asks the manager for a new one, so the apply is never dropped.
		if (_lutSource == null) {
			_lutSource = _manager.createLookupTable();
		}
		// The backup is replaced so that a later onClose restores the applied map, not the one
		// originally loaded.
		_backupColorMap = new ColorMap(_colorBarWidget.getColorValueArray(),
				_colorBarWidget.getAlphaValueArray(),
				_colorBarWidget.getColorspace());
		updateLookupTable();
	}

	/**
	 * Restore initial settings in case of no color map changes being applied.
	 * Sets color map of the currently composed lookup table to the backup copy
	 * held by the panel.
	 */
	public void onClose() {
		if (_lutSource == null) {
			return;
		}
		// This reverts any unapplied preview to the last loaded or applied map.
		_lutSource.setColorMapSilent(_backupColorMap);
	}

	/**
	 * @return the color map of the currently configured color bar.
	 */
	public ColorMap getColorMap() {
		return new ColorMap(_colorBarWidget.getColorValueArray(),
				_colorBarWidget.getAlphaValueArray(),
				_colorBarWidget.getColorspace());
	}

	public PreviewColorMap getPreviewColorMap() {
		return new PreviewColorMap(_colorBarWidget.getColorValueArray(),
				_colorBarWidget.getAlphaValueArray(),
				_colorBarWidget.getColorspace());
	}

	/**
	 * Set the edited color map from arguments.
	 *
	 * @param settings color map to be edited by color control panel
	 */
	public void setColorMap(ColorMap settings) {
		if (settings == null) {
			return;
		}
		DoubleVector colorValues = settings.getColorValues();
		DoubleVector alphaValues = settings.getAlphaValues();

		// This applies the same default rule as updatePanelWithSource, but leaves the lookup table
		// and the backup untouched.
		if (colorValues.isEmpty() && alphaValues.isEmpty() && !_initialized) {
			_colorBarWidget.setColorControlPoints(new DoubleVector(
					new double[] { 0, 0, 0, 1, 1, 1, 0, 0 }));
			_colorBarWidget.setAlphaControlPoints(new DoubleVector(new double[] {
					0, 1, 1, 1 }));
			_colorBarWidget.setColorspace(1);
			_colorspaceCombo.setSelectedIndex(1);
		} else {
			_colorBarWidget.setColorControlPoints(settings.getColorValues());
			_colorBarWidget.setAlphaControlPoints(settings.getAlphaValues());
			_colorBarWidget.setColorspace(settings.getColorSpace());
			_colorspaceCombo.setSelectedIndex(settings.getColorSpace());
		}
		_initialized = true;
	}

	/**
	 * Returns the changed observable for the color control panel.
	 *
	 * @return observable for letting other objects know about changes made on
	 *         the color control panel
	 */
	public NeoObservable getChangedObservable() {
		return _changedObservable;
	}

	/**
	 * @param previewMode preview option to be set for the object
	 */
	public void setPreviewMode(int previewMode) {
		// The combo and the preview button are not updated here.
		_previewMode = previewMode;
	}

	/**
	 * Enables/disables all widgets of color map preview panel.
	 *
	 * @param enabled flag for enabling elements of panel
	 */
	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);

		_colorBarWidget.setEnabled(enabled);
		if (!enabled) {
			// Deselect all control points, since we can't move them while
			// disabled
			_numericWidget.showCardForControlPoint(null);
		}
		_numericWidget.setEnabled(enabled);
		_colorspaceLabel.setEnabled(enabled);
		_colorspaceCombo.setEnabled(enabled);
		_previewLabel.setEnabled(enabled);
		_previewCombo.setEnabled(enabled);
		// The button is enabled only in manual mode, and only while the panel is enabled.
		_previewButton.setEnabled(_previewMode == PREVIEW_MANUAL && enabled);
	}
}
