/*
 * Re-imports STL or VTK surface data into the one selected object that implements StlIo. The
 * action enables only when exactly one such object is selected. The file chooser carries an
 * accessory panel with a length-units combo box and, for ArbitrarySection targets, a decimate
 * checkbox, both read when the import runs. fileSelected settles a missing extension, then starts
 * a SimulationLockOperation asynchronously. That operation looks up the selected object again and
 * calls the matching importSTL overload.
 */
package star.coremodule.actions;

import java.io.File;
import java.util.Collection;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JPanel;

import star.base.neo.NeoComboBox;
import star.base.neo.NeoFileChooser;
import star.base.neo.NeoFileUtils;
import star.base.neo.NeoGui;
import star.common.Dimensions;
import star.common.Units;
import star.common.UnitsManager;
import star.coremodule.SimulationProcessObject;
import star.coremodule.SimulationProcessObjectProvider;
import star.coremodule.ui.StarFileOpenChooser;
import star.locale.Localizer;
import star.locale.annotation.StarAction;
import star.locale.annotation.StarField;
import star.locale.annotation.StarOperation;
import star.vis.ArbitrarySection;
import star.vis.EdtUtils;
import star.vis.StlIo;

//===========================================================================
/**
 Action to import a STL file for an BoundedSection
*/
//===========================================================================

@StarAction(display = "&Re-Import Data...")
public class ImportBoundedSectionAction extends FileChooserAction implements
        SimulationProcessObjectProvider
{
    /**
     * Created by makeAccessoryPanel, so getUnits works only after the file chooser has been built.
     */
    private NeoComboBox _units = null;

    @StarField("Decimate Input")
    public static final String DECIMATE = Localizer.getField("DECIMATE");
    /**
     * Starts checked and lives as long as this action instance, so the last choice carries over to
     * the next re-import.
     */
    private JCheckBox _decimate = new JCheckBox(DECIMATE, true);

    //===========================================================================
    public void setEnabled(boolean v)
    {
        // Disabling always goes through, but enabling needs exactly one StlIo in the lookup, so
        // selecting zero or two objects keeps the action disabled.
        if (v == false)
        {
            super.setEnabled(v);
        }
        else
        {
            Collection c = lookupObjects(StlIo.class);

            // Must select one object
            super.setEnabled(c.size() == 1);
        }
    }

    //===========================================================================
    @Override
    protected NeoFileChooser createFileChooser() {
        // Single selection is set so that fileSelected receives exactly one file.
        NeoFileChooser fileChooser = new StarFileOpenChooser(new String[] { "stl", "vtk" }, null, null,  getSimulationProcessObject().getSimulation());
        fileChooser.setAccessory(makeAccessoryPanel());
        fileChooser.setMultiSelectionEnabled(false);
        return fileChooser;
    }

    @StarField("Import Units:") private static final String UNITS = Localizer.getField("UNITS");
    @StarField("Set the import units") private static final String TIP = Localizer.getField("TIP");

    //===========================================================================
    public JPanel makeAccessoryPanel()
    {
        _units = new NeoComboBox();
        UnitsManager um = getSimulationProcessObject().getSimulation()
                .getUnitsManager();

        // Determine if this object holds decimate
        ArbitrarySection section = lookupObject(ArbitrarySection.class);
        // Only ArbitrarySection's importSTL takes a decimate flag, so the checkbox is added only
        // for that target type.
        boolean useDecimate = (section != null);

        // A dimension with length exponent 1 picks the preferred length unit, which is then
        // preselected among all the units compatible with it.
        Dimensions dims = new Dimensions();
        dims.setLength(1);
        Units units = um.getPreferredUnits(dims.getDimensions());
        _units.setItems(um.getCompatibleUnits(units));
        _units.setSelectedItem(units);
        _units.setToolTipText(TIP);

        JPanel dp = NeoGui.createNamedVerticalPair(UNITS, 85, _units);

        JPanel top = NeoGui.createVerticalPanel();
        // Six pixels of left inset; the other sides get none.
        top.setBorder(BorderFactory.createEmptyBorder(0, 6, 0, 0));

        top.add(dp);
        top.add(NeoGui.unrelatedVerticalStrut());

        if (useDecimate)
        {
            top.add(_decimate);

        }
        return top;
    }

    //=========================================================================
    protected String iconResource()
    {
        return "star/coremodule/actions/icons/ImportSurfaceActionIcon.png";
    }

    //=========================================================================
    private Units getUnits()
    {
        return (Units) _units.getSelectedItem();
    }

    //=========================================================================
    protected void fileSelected(File selected)
    {
        // With no extension, the .stl name is used if that file exists and the .vtk name
        // otherwise, without checking that the .vtk file exists. For example, "part" becomes
        // part.stl when that file is present and part.vtk otherwise.
        String ext = NeoFileUtils.getExtension(selected);
        if (ext == null)
        {
            File f = new File(selected.getAbsolutePath());
            File f2 = NeoFileUtils.addExtension(f, "stl");
            if (f2.exists())
            {
                selected = NeoFileUtils.addExtension(selected, "stl");
            }
            else
            {
                selected = NeoFileUtils.addExtension(selected, "vtk");
            }
        }

        ImportBoundedSectionOperation importer = new 
          ImportBoundedSectionOperation(getSimulationProcessObject(), selected);

        // The import runs asynchronously, so fileSelected returns before the data is loaded.
        EdtUtils.runAsync(importer::execute);
    }

    //=========================================================================
    @StarOperation(title = "Importing Bounded Section")
    private class ImportBoundedSectionOperation extends SimulationLockOperation
    {
        private File _selectedFile;

        //=========================================================================
        public ImportBoundedSectionOperation(SimulationProcessObject simObj,
                File selectedFile)
        {
            super(simObj);
            _selectedFile = selectedFile;
        }

        //=========================================================================
        protected void performAction()
        {
            // The target is looked up again when the operation runs; if no StlIo is found then,
            // nothing is imported and no error is raised.
            StlIo stlIo = ImportBoundedSectionAction.this.lookupObject(StlIo.class);

            if (stlIo != null)
            {
                // The decimate checkbox is read only for ArbitrarySection targets; other StlIo
                // objects get just the file and units.
                if (stlIo instanceof ArbitrarySection)
                {
                    ((ArbitrarySection) stlIo).importSTL(_selectedFile,
                            getUnits(), _decimate.isSelected());

                }
                else
                {
                    stlIo.importSTL(_selectedFile, getUnits());
                }
            }
        }
    }
}
