/*
 * Builds a save-file dialog that exports data mapped onto one or more imported volumes. The
 * constructor picks the file filters from the first volume's model name. It then builds an
 * accessory panel with an export-as combo, a data combo with a units combo beside it, and an
 * append checkbox. The export-as combo lists the export types all volumes share, and the data
 * combo lists the field functions mapped on every volume. Choosing a data field refills the units
 * combo with compatible units. The caller then invokes export with the chosen file, which sends
 * the selections to the simulation's imported model manager or shows an error dialog.
 */
package star.common.ui;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

import star.base.neo.NeoComboBox;
import star.base.neo.NeoGui;
import star.base.neo.StringVector;
import star.common.Dimensions;
import star.common.FieldFunction;
import star.common.ImportedVolume;
import star.common.Simulation;
import star.common.Units;
import star.coremodule.SimulationProcessObject;
import star.coremodule.ui.ErrorDialog;
import star.coremodule.ui.StarFileSaveChooser;
import star.locale.Localizer;
import star.locale.annotation.StarField;

public class ExportImportedVolumeMappedDataToFileChooser extends StarFileSaveChooser {
	private Simulation simulation;
	/**
	 * Holds the volumes passed to the constructor; the element at index 0 seeds both intersection
	 * helpers and, through the constructor, the file filters.
	 */
	private Vector _volumes;

	@StarField("Abaqus input files (*.inp)")
	private static final String ABAQUS_INPUT_FILES = Localizer.getField("ABAQUS_INPUT_FILES");
	@StarField("Ansys macro script (*.mac)")
	private static final String ANSYS_INPUT_FILES = Localizer.getField("ANSYS_INPUT_FILES");
	@StarField("Nastran input files (*.nas,*.bdf,*.dat)")
	private static final String NASTRAN_INPUT_FILES = Localizer.getField("NASTRAN_INPUT_FILES");

	/**
	 * Fallback filter extensions, used when the model name starts with none of the known prefixes.
	 */
	private static final String[] EXTENSIONS = { "inp", "nas, bdf, dat" };

	private static final String[] DESCRIPTIONS = { ABAQUS_INPUT_FILES,
			NASTRAN_INPUT_FILES,
			ANSYS_INPUT_FILES };

	@StarField("Export Mapped Region Data To File")
	private static final String SAVE_TO_FILE = Localizer.getField("SAVE_TO_FILE");

	/**
	 * update adds each scalar field function whose name equals this string.
	 */
	private static final String MAPPED_VERTEX_TEMPERATURE = "MappedVertexTemperature";

	@StarField("Data to export")
	private static final String DATA_TO_EXPORT = Localizer.getField("DATA_TO_EXPORT");

	private NeoComboBox _mappedDataType = new NeoComboBox();
	private NeoComboBox _dataUnitsComboBox = new NeoComboBox();

	@StarField("Append to existing file")
	private static final String APPEND_TO_FILE = Localizer.getField("APPEND_TO_FILE");
	private JCheckBox _appendToFile = new JCheckBox(APPEND_TO_FILE);

	@StarField("No mapped data available for export")
	private static final String ERROR_NO_MAPPED_DATA = Localizer.getField("ERROR_NO_MAPPED_DATA");
	@StarField("Units for exported data")
	private static final String UNITS_FOR_EXPORTED_DATA = Localizer.getField("UNITS_FOR_EXPORTED_DATA");

	@StarField("Export data as")
	private static final String PHYSICAL_QUANTITY = Localizer.getField("PHYSICAL_QUANTITY");

	private NeoComboBox _exportAsComboBox = new NeoComboBox();

	@StarField("Select export physical quantity")
	private static final String ERROR_NO_PHYSICAL_QUANTITY = Localizer.getField("ERROR_NO_PHYSICAL_QUANTITY");

	/**
	 * Placeholder placed first in the export-as combo; export compares the selected item against
	 * it with equals and refuses to run while it is still chosen.
	 */
	private static final String EXPORT_SELECT_TAG = "Select a physical quantity";

	/**
	 * Maps export type names to the data tag vectors sent with an export; after getExportAsMap it
	 * holds only the types whose tags match on every volume.
	 */
	HashMap<String, StringVector> _exportAsMap;


	public ExportImportedVolumeMappedDataToFileChooser(SimulationProcessObject simDataObj, Collection volumes) {
		// The first volume's model presentation name selects both the extension list and the
		// descriptions. An empty collection makes toArray()[0] throw
		// ArrayIndexOutOfBoundsException, so at least one volume is required.
		super(extensions(((ImportedVolume) volumes.toArray()[0]).getModel().getPresentationName()), descriptions(((ImportedVolume) volumes.toArray()[0]).getModel().getPresentationName()), null, simDataObj.getSimulation());

		this._volumes = new Vector(volumes);
		this.simulation = simDataObj.getSimulation();
		setDialogTitle(SAVE_TO_FILE);
		// makeAccessoryPanel reads _volumes and simulation, so both fields must be set before this
		// call.
		setAccessory(makeAccessoryPanel());
	}

	/**
	 * Matches by prefix: a name beginning with "Abaqus" gives {"inp"}, and any name starting with
	 * none of Abaqus, Ansys or Nastran returns EXTENSIONS.
	 */
	private static String[] extensions(String name) {
		if (name.startsWith("Abaqus")) {
			String[] output = { "inp" };
			return output;
		}
		if (name.startsWith("Ansys")) {
			String[] output = { "mac" };
			return output;
		}
		if (name.startsWith("Nastran")) {
			String[] output = { "nas,bdf,dat" };
			return output;
		} else {
			return EXTENSIONS;
		}
	}

	/**
	 * Uses the same prefix tests as extensions, so each filter description goes with its extension
	 * list.
	 */
	private static String[] descriptions(String name) {
		if (name.startsWith("Abaqus")) {
			String[] output = { ABAQUS_INPUT_FILES };
			return output;
		}
		if (name.startsWith("Ansys")) {
			String[] output = { ANSYS_INPUT_FILES };
			return output;
		}
		if (name.startsWith("Nastran")) {
			String[] output = { NASTRAN_INPUT_FILES };
			return output;
		} else {
			return DESCRIPTIONS;
		}
	}

	private JPanel makeAccessoryPanel() {
		JPanel panel = NeoGui.createVerticalBoxPanel();
		JPanel optionsHolder = NeoGui.createBorderPanel();

		JPanel options = NeoGui.createVerticalBoxPanel();

		FlowLayout flt = new FlowLayout(FlowLayout.LEFT);

		JPanel exportAsPanel = makeExportAsPanel();
		exportAsPanel.setLayout(flt);
		options.add(exportAsPanel);

		JPanel mappedDataTypePanel = makeMappedDataTypePanel();
		options.add(NeoGui.minimumVerticalStrut());
		options.add(mappedDataTypePanel);

		JPanel appendBox = NeoGui.createHorizontalBoxPanel();
		appendBox.add(_appendToFile);
		appendBox.add(Box.createHorizontalGlue());

		options.add(appendBox);

		// Places the options column on the east side of the border panel.
		optionsHolder.add(options, "East");

		panel.add(optionsHolder);
		panel.setBorder(NeoGui.createSpacedBorder(4));

		return panel;
	}

	private JPanel makeExportAsPanel() {
		JPanel exportAsPanel = NeoGui.createHorizontalBoxPanel();
		exportAsPanel.add(NeoGui.relatedHorizontalStrut());

		exportAsPanel.add(makeGenericComboBoxPanel(new JLabel(PHYSICAL_QUANTITY), new Dimension(200, 22), _exportAsComboBox));

		// Adding the placeholder first makes it index 0, so it starts as the selection and the
		// user must pick a real type.
		_exportAsComboBox.addItem(EXPORT_SELECT_TAG);

		// Must run before the loop below, which reads _exportAsMap; the combo then lists the types
		// in HashMap iteration order, not in any sorted order.
		getExportAsMap();

		Iterator iterator = this._exportAsMap.keySet().iterator();
		while (iterator.hasNext()) {
			String s = (String) iterator.next();
			_exportAsComboBox.addItem(s);
		}

		_exportAsComboBox.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				ExportImportedVolumeMappedDataToFileChooser.this.exportAsQuantityActionPerformed(evt);
			}
		});
		return exportAsPanel;
	}

	private JPanel makeMappedDataTypePanel() {
		JPanel returnPanel = NeoGui.createVerticalBoxPanel();

		FlowLayout flt = new FlowLayout(FlowLayout.LEFT);

		JPanel dataTypePanel = NeoGui.createHorizontalBoxPanel();
		dataTypePanel.add(NeoGui.relatedHorizontalStrut());
		dataTypePanel.add(makeGenericComboBoxPanel(new JLabel(DATA_TO_EXPORT), new Dimension(200, 22), _mappedDataType));
		dataTypePanel.setLayout(flt);

		// The listener is attached before items are added, so the selection made below runs
		// mappedDataTypeActionPerformed and fills the units combo.
		_mappedDataType.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				ExportImportedVolumeMappedDataToFileChooser.this.mappedDataTypeActionPerformed(evt);
			}
		});

		StringVector mappedNames = getMappedFieldFunctions();

		for (int i = 0; i < mappedNames.size(); i++) {
			String ffName = mappedNames.get(i);
			// Names are resolved back to FieldFunction objects because
			// mappedDataTypeActionPerformed and export cast the selected item to FieldFunction.
			FieldFunction ff = simulation.getFieldFunctionManager().getFunction(ffName);
			_mappedDataType.addItem(ff);
		}
		// With no common mapped field the combo stays empty, and export then shows
		// ERROR_NO_MAPPED_DATA.
		if (_mappedDataType.getItemCount() > 0) {
			_mappedDataType.setSelectedIndex(0);
		}

		dataTypePanel.add(NeoGui.minimumHorizontalStrut());
		dataTypePanel.add(Box.createHorizontalGlue());
		dataTypePanel.add(makeGenericComboBoxPanel(new JLabel(UNITS_FOR_EXPORTED_DATA), new Dimension(88, 22), _dataUnitsComboBox));

		returnPanel.add(dataTypePanel);
		returnPanel.add(NeoGui.minimumVerticalStrut());

		return returnPanel;
	}

	private JPanel makeGenericComboBoxPanel(JLabel label, Dimension dim, NeoComboBox comboBox) {
		JPanel panel = new JPanel();
		label.setLabelFor(comboBox);
		comboBox.setPreferredSize(dim);
		panel.add(label);
		panel.add(NeoGui.minimumHorizontalStrut());
		panel.add(comboBox);
		return panel;
	}

	/**
	 * Intersects mapped field names across volumes with retainAll, starting from the first
	 * volume's list and keeping its order. For example, A,B,C on volume 0 and B,C,D on volume 1
	 * give B,C.
	 */
	private StringVector getMappedFieldFunctions() {
		StringVector mappedNames = ((ImportedVolume) this._volumes.get(0)).getMappedFieldNames();

		for (int i = 1; i < this._volumes.size(); i++) {
			ImportedVolume iv = (ImportedVolume) this._volumes.elementAt(i);
			StringVector newFields = iv.getMappedFieldNames();
			mappedNames.retainAll(newFields);
		}
		return mappedNames;
	}

	/**
	 * Starts from the first volume's map and, for each later volume, drops any key that the volume
	 * lacks or whose tag vector differs. For example, {X:[a], Y:[b]} checked against {X:[a],
	 * Y:[c]} leaves {X:[a]}.
	 */
	private void getExportAsMap() {
		this._exportAsMap = ((ImportedVolume) this._volumes.get(0)).getExportAsTypesMap();

		for (int i = 1; i < this._volumes.size(); i++) {
			ImportedVolume iv = (ImportedVolume) this._volumes.elementAt(i);
			HashMap<String, StringVector> newMap = iv.getExportAsTypesMap();

			// keep only the export types every volume offers with the same tags
			for (String s : new ArrayList<>(this._exportAsMap.keySet())) {
				boolean remove = !newMap.containsKey(s);

				if (!remove) {
					remove = !newMap.get(s).equals(this._exportAsMap.get(s));
				}

				if (remove) {
					// Removing here is allowed because the loop walks an ArrayList copy of the
					// keys rather than the live key set, which avoids
					// ConcurrentModificationException.
					this._exportAsMap.remove(s);
				}
			}
		}
	}

	/**
	 * Gets the simulation's preferred units for the selected field's dimensions, lists every unit
	 * compatible with them, and preselects the preferred one. Does nothing when the combo is
	 * empty, for example right after update clears it.
	 */
	private void mappedDataTypeActionPerformed(ActionEvent evt) {
		if (_mappedDataType.getItemCount() > 0) {
			FieldFunction ff = (FieldFunction) _mappedDataType.getSelectedItem();
			Dimensions dim = ff.getDimensions();
			Units pUnits = simulation.getUnitsManager().getPreferredUnits(dim.getDimensions());
			Collection c = simulation.getUnitsManager().getCompatibleUnits(pUnits);
			_dataUnitsComboBox.setItems(c);
			_dataUnitsComboBox.setSelectedItem(pUnits);
		}
	}

	private void exportAsQuantityActionPerformed(ActionEvent evt) {
	}

	/**
	 * Reports the checkbox state; export passes the same state to the manager.
	 */
	public boolean appendToFile() {
		return _appendToFile.isSelected();
	}

	/**
	 * Checks in order that the placeholder is not selected and that the data combo is not empty.
	 * Only when both pass does it build one-element data-name and units vectors and call the
	 * manager with the absolute path, all volumes, the tags for the chosen type and the append
	 * flag.
	 */
	public void export(File file) {

		if (_exportAsComboBox.getSelectedItem().equals(EXPORT_SELECT_TAG)) {
			new ErrorDialog(ERROR_NO_PHYSICAL_QUANTITY).show();
		} else if (_mappedDataType.getItemCount() > 0) {
			String mapType = ((FieldFunction) _mappedDataType.getSelectedItem()).getFunctionName();
			StringVector dataType = new StringVector(new String[] { mapType });
			String exportType = (String) _exportAsComboBox.getSelectedItem();
			// The selected type can only be the placeholder, which was rejected above, or a key
			// taken from _exportAsMap, so this lookup finds its tags.
			StringVector dataTags = _exportAsMap.get(exportType);

			Units exUnits = (Units) _dataUnitsComboBox.getSelectedItem();
			Vector<Units> units = new Vector();
			units.add(exUnits);

			this.simulation.getImportedModelManager().exportImportedVolumeMappedDataToFile(file.getAbsolutePath(), this._volumes, dataType, dataTags, exportType, units, this._appendToFile.isSelected());
		} else {
			new ErrorDialog(ERROR_NO_MAPPED_DATA).show();
		}
	}

	/**
	 * Clears the data combo and refills it from the stored simulation's scalar field functions,
	 * keeping only those named MAPPED_VERTEX_TEMPERATURE.
	 */
	public void update(Simulation aSimulation) {
		_mappedDataType.removeAllItems();
		Collection<FieldFunction> fieldFunctions = simulation.getFieldFunctionManager().getScalarFieldFunctions();

		for (FieldFunction ff : fieldFunctions) {
			String ffName = ff.getFunctionName();
			if (ffName.equals(MAPPED_VERTEX_TEMPERATURE)) {
				_mappedDataType.addItem(ff);
			}
		}
	}
}
