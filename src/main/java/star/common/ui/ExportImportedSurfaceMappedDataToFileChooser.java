/*
 * Builds a save-file dialog that exports mapped data from one or more imported surfaces. The
 * constructor picks the file filters from the first surface's model name, copies the surfaces and
 * then builds an accessory panel of options. That panel offers three things: the export types
 * shared by every surface with identical tag vectors, the mapped field functions common to all
 * surfaces, and units compatible with each chosen field's preferred units. A second
 * reference-field row appears only for the heat-transfer-coefficient export type. export(File)
 * gathers the selections into parallel field and unit vectors and hands them to the simulation's
 * imported model manager.
 */
package star.common.ui;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.io.File;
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
import star.common.ImportedSurface;
import star.common.Simulation;
import star.common.Units;
import star.coremodule.SimulationProcessObject;
import star.coremodule.ui.ErrorDialog;
import star.coremodule.ui.StarFileSaveChooser;
import star.locale.Localizer;
import star.locale.annotation.StarField;

/**
 * Callers read appendToFile and pass the chosen file to export; neither method is called from
 * inside this class.
 */
public class ExportImportedSurfaceMappedDataToFileChooser extends StarFileSaveChooser
{
  private Simulation _simulation;
  /**
   * Holds ImportedSurface elements, cast on every read; element 0 is the starting set for both the
   * field-name and export-type intersections, so the vector must not be empty.
   */
  private Vector _surfaces;

  @StarField("Abaqus input files (*.inp)")
  private static final String ABAQUS_INPUT_FILES = Localizer.getField("ABAQUS_INPUT_FILES");
  @StarField("Nastran input files (*.nas,*.bdf,*.dat)")
  private static final String NASTRAN_BULKDATA_FILES = Localizer.getField("NASTRAN_BULKDATA_FILES");
  @StarField("RadTherm neutral files (*.neu,*.ntl)")
  private static final String RADTHERM_NEUTRAL_FILES = Localizer.getField("RADTHERM_NEUTRAL_FILES");
  @StarField("Ansys macro script (*.mac)")
  private static final String ANSYS_INPUT_FILES = Localizer.getField("ANSYS_INPUT_FILES");
  /**
   * EXTENSIONS and DESCRIPTIONS are parallel arrays: entry i of one describes entry i of the
   * other, and both are used only when the model name matches none of the known prefixes.
   */
  private static final String[] EXTENSIONS = { "inp", "nas, bdf, dat", "neu, ntl", "mac"};
  private static final String[] DESCRIPTIONS = { ABAQUS_INPUT_FILES, NASTRAN_BULKDATA_FILES, RADTHERM_NEUTRAL_FILES, ANSYS_INPUT_FILES };

  @StarField("Export Mapped Boundary Data To File")
  private static final String SAVE_TO_FILE = Localizer.getField("SAVE_TO_FILE");

  @StarField("Data to export")
  private static final String DATA_TO_EXPORT = Localizer.getField("DATA_TO_EXPORT");
  /**
   * Items are FieldFunction objects rather than names; export and the listener cast the selection
   * back to FieldFunction.
   */
  private NeoComboBox _mappedDataType = new NeoComboBox();

  private NeoComboBox _dataUnitsComboBox = new NeoComboBox();

  @StarField("Tref to export")
  private static final String TREF_TO_EXPORT = Localizer.getField("TREF_TO_EXPORT");
  private NeoComboBox _tRefComboxBox = new NeoComboBox();
  @StarField("Export units   ")
  private static final String UNITS_FOR_TREF = Localizer.getField("UNITS_FOR_TREF");
  private NeoComboBox _tRefUnitsComboBox = new NeoComboBox();

  @StarField("Append to existing file")
  private static final String APPEND_TO_FILE = Localizer.getField("APPEND_TO_FILE");
  private JCheckBox _appendToFile = new JCheckBox(APPEND_TO_FILE);

  @StarField("No mapped data available for export")
  private static final String ERROR_NO_MAPPED_DATA = Localizer.getField("ERROR_NO_MAPPED_DATA");

  @StarField("Export units   ")
  private static final String UNITS_FOR_EXPORTED_DATA = Localizer.getField("UNITS_FOR_EXPORTED_DATA");

  @StarField("Export data as")
  private static final String PHYSICAL_QUANTITY = Localizer.getField("PHYSICAL_QUANTITY");
  private NeoComboBox _exportAsComboBox = new NeoComboBox();

  @StarField("Select export physical quantity")
  private static final String ERROR_NO_PHYSICAL_QUANTITY = Localizer.getField("ERROR_NO_PHYSICAL_QUANTITY");

  /**
   * Placeholder kept at index 0 of the export-as combo; export refuses to run while it is
   * selected.
   */
  private static final String EXPORT_SELECT_TAG = "Select a physical quantity";
  /**
   * An export-type key equal to this string reveals the reference-field row.
   */
  private static final String EXPORT_HTC_TAG = "Heat Transfer Coefficient";

  /**
   * Its visibility doubles as the flag export reads to decide whether a second field and unit are
   * sent.
   */
  private JPanel tRefPanel;

  /**
   * Maps each export-type name to its data tag vector; getExportAsMap fills it, and export looks
   * up the tags by the selected name.
   */
  HashMap<String,StringVector> _exportAsMap;
   
  public ExportImportedSurfaceMappedDataToFileChooser(SimulationProcessObject simDataObj,
                                                      Collection surfaces) 
  {
    // The filters depend only on the first surface's model presentation name; an empty collection
    // fails here on toArray()[0]. For example, a name starting "Nastran" yields the single filter
    // "nas,bdf,dat" with the Nastran description.
    super(extensions(((ImportedSurface) surfaces.toArray()[0]).getModel().getPresentationName()),
          descriptions(((ImportedSurface) surfaces.toArray()[0]).getModel().getPresentationName()),
          null,
          simDataObj.getSimulation());
    
    // Both fields must be set before makeAccessoryPanel runs, because building the panel reads the
    // surfaces and the field function and units managers.
    _surfaces = new Vector(surfaces);
    _simulation = simDataObj.getSimulation();

    setDialogTitle(SAVE_TO_FILE);

    setAccessory(makeAccessoryPanel());
  }
  
  /**
   * Prefixes are tested in order with case-sensitive startsWith; a match returns a one-element
   * array.
   */
  private static String[] extensions(String name) 
  {
    if (name.startsWith("Abaqus"))
    {
      return new String[] { "inp" };
    }
    else if (name.startsWith("RadTherm"))
    {
      return new String[] { "neu, ntl" };
    }
    else if (name.startsWith("Nastran"))
    {
      return new String[] { "nas,bdf,dat"};
    }
    else if (name.startsWith("Ansys"))
    {
      return new String[] { "mac"};
    }
    else
    {
      // Unknown model: offer every supported format
      return EXTENSIONS;
    }
  }


  /**
   * Mirrors extensions branch for branch, so the description array stays aligned with the
   * extension array passed to the same constructor.
   */
  private static String[] descriptions(String name) 
  {
    if (name.startsWith("Abaqus"))
    {
      return new String[] { ABAQUS_INPUT_FILES };
    }
    else if (name.startsWith("RadTherm"))
    {
      return new String[] { RADTHERM_NEUTRAL_FILES };
    }
    else if (name.startsWith("Nastran"))
    {
      return new String[] { NASTRAN_BULKDATA_FILES};
    }
    else if (name.startsWith("Ansys"))
    {
      return new String[] { ANSYS_INPUT_FILES};
    }
    else
    {
      // Unknown model: offer every supported format
      return DESCRIPTIONS;
    }
  }
  
  /**
   * Stacks the export-as row, the data and reference rows, and the append checkbox vertically,
   * anchored on the east side of a border panel.
   */
  private JPanel makeAccessoryPanel() 
  {
    JPanel panel = NeoGui.createVerticalBoxPanel();

    JPanel optionsHolder = NeoGui.createBorderPanel();
    
    JPanel options = NeoGui.createVerticalBoxPanel();
    options.add(NeoGui.minimumVerticalStrut());

    FlowLayout flt = new FlowLayout(FlowLayout.LEFT);

    JPanel exportAsPanel = makeExportAsPanel();
    // Replacing the box layout with a left-aligned FlowLayout after the children are added lays
    // the row out left to right.
    exportAsPanel.setLayout(flt);
    options.add(exportAsPanel);

    JPanel mappedDataTypePanel = makeMappedDataTypePanel();

    options.add(NeoGui.minimumVerticalStrut());
    options.add(mappedDataTypePanel);
    options.add(NeoGui.minimumVerticalStrut());

    JPanel appendBox = NeoGui.createHorizontalBoxPanel();
    appendBox.add(_appendToFile);
    appendBox.add(Box.createHorizontalGlue());

    options.add(appendBox);

    optionsHolder.add(options, BorderLayout.EAST);

    panel.add(optionsHolder);
    panel.setBorder(NeoGui.createSpacedBorder(4));

    return panel;
  }

  private JPanel makeExportAsPanel()
  {
    JPanel exportAsPanel = NeoGui.createHorizontalBoxPanel();

    exportAsPanel.add(NeoGui.relatedHorizontalStrut());
    exportAsPanel.add(makeGenericComboBoxPanel(new JLabel(PHYSICAL_QUANTITY),
                                               new Dimension(200,22),
                                               _exportAsComboBox));

    // The placeholder goes in first, so it is the initial selection until the user picks a real
    // export type.
    _exportAsComboBox.addItem(EXPORT_SELECT_TAG);
    
    // Update the exportAs combo box with the available export types
    getExportAsMap();
    // HashMap key order is unspecified, so the order of export types in the combo is not fixed.
    for ( Iterator iter = _exportAsMap.keySet().iterator(); iter.hasNext(); )
    {
      String s = (String)iter.next();
      _exportAsComboBox.addItem(s);
    }
    
    // The listener is attached only after the items, and tRefPanel does not exist until
    // makeMappedDataTypePanel runs later; a listener firing during population would find no panel
    // to toggle.
    _exportAsComboBox.addActionListener(new java.awt.event.ActionListener() { 
      @Override
      public void actionPerformed(ActionEvent evt) { exportAsQuantityActionPerformed(evt); }});      

    return exportAsPanel;
  }

  private JPanel makeMappedDataTypePanel() 
  {

     JPanel returnPanel = NeoGui.createVerticalBoxPanel();
     
     FlowLayout flt = new FlowLayout(FlowLayout.LEFT);
     
     JPanel dataTypePanel = NeoGui.createHorizontalBoxPanel();
  
     dataTypePanel.add(NeoGui.relatedHorizontalStrut());
     dataTypePanel.add(makeGenericComboBoxPanel(new JLabel(DATA_TO_EXPORT),
                                                new Dimension(200,22),
                                                _mappedDataType));

     dataTypePanel.setLayout(flt);

     // Add listener for mapped data
     _mappedDataType.addActionListener(new java.awt.event.ActionListener() {
       @Override
       public void actionPerformed(ActionEvent evt) {
          mappedDataTypeActionPerformed(evt);}});
     
     // Update the type combo box with the available fields
     StringVector mappedNames = getMappedFieldFunctions();
     for (int i = 0; i < mappedNames.size(); i++)
     { 
       String ffName = mappedNames.get(i);
       // Each name comes from the intersection across surfaces, so every listed field is mapped on
       // all of them.
       FieldFunction ff = _simulation.getFieldFunctionManager().getFunction(ffName);
       _mappedDataType.addItem(ff);     
     }
     // With no common mapped fields the combo stays empty; export then shows ERROR_NO_MAPPED_DATA
     // instead of exporting.
     if (_mappedDataType.getItemCount() > 0)
       _mappedDataType.setSelectedIndex(0);

     dataTypePanel.add(NeoGui.minimumHorizontalStrut());
     dataTypePanel.add(Box.createHorizontalGlue());
                       
     dataTypePanel.add(makeGenericComboBoxPanel(new JLabel(UNITS_FOR_EXPORTED_DATA),
                                                new Dimension(88,22),
                                                _dataUnitsComboBox));

                       
     returnPanel.add(dataTypePanel);
     returnPanel.add(NeoGui.minimumVerticalStrut());
     
     tRefPanel = NeoGui.createHorizontalBoxPanel();
     
     tRefPanel.add(NeoGui.relatedHorizontalStrut());
     tRefPanel.add(makeGenericComboBoxPanel(new JLabel(TREF_TO_EXPORT),
                                            new Dimension(200,22),
                                            _tRefComboxBox));

     tRefPanel.setLayout(flt);

     
     tRefPanel.add(NeoGui.minimumHorizontalStrut());
     tRefPanel.add(Box.createHorizontalGlue());
                       
     tRefPanel.add(makeGenericComboBoxPanel(new JLabel(UNITS_FOR_TREF),
                                            new Dimension(88,22),
                                            _tRefUnitsComboBox));

     returnPanel.add(tRefPanel);
     // Hidden at first, because the export-as combo starts on the placeholder rather than the
     // heat-transfer-coefficient type.
     tRefPanel.setVisible(false);

     _tRefComboxBox.addActionListener(new java.awt.event.ActionListener() {
       @Override
       public void actionPerformed(ActionEvent evt) {
          tRefChangedListener(evt);}});
                       
     // Populate _tRefComboxBox
     for (int i = 0; i < mappedNames.size(); i++)
     { 
       String ffName = mappedNames.get(i);
       FieldFunction ff = _simulation.getFieldFunctionManager().getFunction(ffName);
       _tRefComboxBox.addItem(ff);     
     }

     return returnPanel;                    
  }                           

  private JPanel makeGenericComboBoxPanel(JLabel label,
                                          Dimension dim,
                                          NeoComboBox comboBox)
    {
      // The new JPanel keeps its default FlowLayout, placing label, strut and combo in one row;
      // setLabelFor ties the label to its combo.
      JPanel panel = new javax.swing.JPanel();               
      
      label.setLabelFor(comboBox);
      comboBox.setPreferredSize(dim);
      
      panel.add(label);
      panel.add(NeoGui.minimumHorizontalStrut());
      panel.add(comboBox);
      return panel;
    }                                               
              

  private void mappedDataTypeActionPerformed(ActionEvent evt) 
  { 

     if (_mappedDataType.getItemCount() > 0)
     {   
       // Offer the units compatible with the preferred units of the
       // selected field function, preselecting the preferred units.
       FieldFunction ff = (FieldFunction) _mappedDataType.getSelectedItem();
       Dimensions dim = ff.getDimensions();
       
       // Units come from the preferred units for the field's dimension vector. The combo then
       // lists every unit compatible with them, so the user may choose any equivalent unit.
       Units pUnits = _simulation.getUnitsManager().getPreferredUnits(dim.getDimensions());
       Collection<Units> c = _simulation.getUnitsManager().getCompatibleUnits(pUnits);
       _dataUnitsComboBox.setItems(c);
       _dataUnitsComboBox.setSelectedItem(pUnits);
     }    
 
  }                         
  
  private void tRefChangedListener(ActionEvent evt)
  {
    
    if (_tRefComboxBox.getItemCount() > 0)
    {   
      // Offer the units compatible with the preferred units of the
      // selected field function, preselecting the preferred units.
      FieldFunction ff = (FieldFunction) _tRefComboxBox.getSelectedItem();
      Dimensions dim = ff.getDimensions();
      Units pUnits = null;
       
      pUnits = _simulation.getUnitsManager().getPreferredUnits(dim.getDimensions());
      Collection<Units> c = _simulation.getUnitsManager().getCompatibleUnits(pUnits);
      _tRefUnitsComboBox.setItems(c);
      _tRefUnitsComboBox.setSelectedItem(pUnits);
    }    
     
      
  }
  
  private void exportAsQuantityActionPerformed(ActionEvent evt)
  {
   
   // Any selection other than the heat-transfer-coefficient type hides the row, including the
   // placeholder, so stale reference choices are not exported.
   tRefPanel.setVisible(_exportAsComboBox.getSelectedItem().equals(EXPORT_HTC_TAG));
    
  }
    
  private StringVector getMappedFieldFunctions()
  {
    // Intersects the mapped field names over all surfaces, starting from the first one's list. For
    // example, surfaces mapping {T, HTC} and {T} leave {T}.
    StringVector mappedNames = ((ImportedSurface)_surfaces.get(0)).getMappedFieldNames();
    
    for( int i = 1; i < _surfaces.size(); i++)
    {
      ImportedSurface is = (ImportedSurface)_surfaces.elementAt(i);
      StringVector newFields = is.getMappedFieldNames();
      mappedNames.retainAll(newFields);
    }
    return mappedNames;
  }
  
  private void getExportAsMap()
  {
   // The export types start from the first surface. A type is then removed when a later surface
   // lacks it or lists it with a different tag vector.
   _exportAsMap = ((ImportedSurface)_surfaces.get(0)).getExportAsTypesMap();
    
   for( int i = 1; i < _surfaces.size(); i++)
   {
      ImportedSurface is = (ImportedSurface)_surfaces.elementAt(i);
      HashMap<String, StringVector> newMap = is.getExportAsTypesMap();
      
      // Drop export types whose data tags differ between surfaces
      for ( Iterator iter = _exportAsMap.keySet().iterator(); iter.hasNext(); )
      {
        String s = (String)iter.next();
        
        boolean remove = false;
        // This is true for a type that this surface does not offer.
        remove = !newMap.containsKey(s);
        if (!remove)
        { 
          // Reached only when the key exists, so newMap.get(s) is not null here.
          remove = !newMap.get(s).equals(_exportAsMap.get(s));
        }
        if (remove)
          iter.remove();
      }
      
   }  
  }
  
  public boolean appendToFile()
  {
    // Reports the checkbox state, the same value export passes on.
    return _appendToFile.isSelected();
  }
   
  public void export(File file)
  {
    // Selection is never null because the placeholder is always in the combo.
    if (_exportAsComboBox.getSelectedItem().equals(EXPORT_SELECT_TAG))
    {
      new ErrorDialog(ERROR_NO_PHYSICAL_QUANTITY).show();
    } 
    else 
    {
      if (_mappedDataType.getItemCount() > 0)
      { 
        // units and dataType are built in step: entry 0 is the mapped field and its export unit,
        // and entry 1 is added only when the reference row is visible. For example, an HTC export
        // of field X in U1 with reference Y in U2 gives dataType [X, Y] and units [U1, U2].
        Vector<Units> units = new Vector<Units>();
        String exportType = (String)_exportAsComboBox.getSelectedItem();
        // Tags are looked up by the selected export-type name, which came from _exportAsMap's
        // keys, so a real selection always has an entry.
        StringVector dataTags = _exportAsMap.get(exportType);
        String mapType = ((FieldFunction) _mappedDataType.getSelectedItem()).getFunctionName();
        StringVector dataType = new StringVector(new String[] {mapType});
        Units exUnits = (Units) _dataUnitsComboBox.getSelectedItem();
        units.add(exUnits);
        if (tRefPanel.isVisible())
        {
          dataType.add(((FieldFunction) _tRefComboxBox.getSelectedItem()).getFunctionName());
          Units tUnits = (Units)_tRefUnitsComboBox.getSelectedItem();
          units.add(tUnits);
        }
        // The whole surface list goes along with the absolute path, so one call writes data for
        // every surface.
        _simulation.getImportedModelManager().exportImportedSurfaceMappedDataToFile(file.getAbsolutePath(),
                                                                                    _surfaces,
                                                                                    dataType,
                                                                                    dataTags,
                                                                                    exportType,
                                                                                    units,
                                                                                    _appendToFile.isSelected());
      }
      else
      {
        new ErrorDialog(ERROR_NO_MAPPED_DATA).show();
      }        
    }
  }
}
