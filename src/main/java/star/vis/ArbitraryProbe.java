package star.vis;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Vector;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.NeoJournableArgument;
import star.base.neo.NeoPathArg;
import star.base.neo.NeoProperty;
import star.common.ArbitraryProbeFileSettings;
import star.common.ArbitrarySectionInputGeometry;
import star.common.ArbitrarySectionSurfaceOption;
import star.common.EnumeratedOptionInput;
import star.common.Part;
import star.common.PartSurface;
import star.common.Units;
import star.common.UnitsManager;
import star.coremodule.ui.SourceEditorPanel;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;
import star.vis.ui.ArbitraryProbeCreatePanel;

/**
 * An arbitrary probe part.
 */
@StarBean(display = "Arbitrary Probe", hint = "Arbitrary Probe Part", visualId = "PartPlaneProbeNodeIcon")
public class ArbitraryProbe extends Part implements StlIo {
    // Data members -------------------------------------------
    private static final String SURFACE_OPTION_TAG = "SurfaceOption";
    private static final String SURFACE_OPTION_INPUT_TAG = "SurfaceOptionInput";
    /**
     * Names of the child objects fetched through getClientServerObject and journaled in
     * journalChild.
     */
    private static final String FILE_SETTINGS_TAG = "FileSettings";
    private static final String INPUT_GEOMETRY_TAG = "InputGeometry";

    // Constructor  -------------------------------------------
    public ArbitraryProbe(ClientServerObjectKey key) {
        super(key);
    }

    /**
     * @return False.
     */
    @Override
    public boolean usesWidget() {
        // This part never uses an interactive widget.
        return false;
    }
    
    /**
     * @return The input options of the source.
     */
    public ArbitrarySectionSurfaceOption getSurfaceOption() {
        return (ArbitrarySectionSurfaceOption) getClientServerObject(SURFACE_OPTION_TAG);
    }
    
    /**
     * @return The input option.
     */
    @StarBeanProperty(display = "Surface Input Option", hint = "Specify whether the input geometry comes from a file or a part surface.", index = 1)
    public EnumeratedOptionInput getSurfaceOptionInput() {
        return getSurfaceOption().getSelectedInput();
    }
    
    /**
     * @param option The input option.
     */
    public void setSurfaceOptionInput(EnumeratedOptionInput option) {
        getSurfaceOption().setSelectedInput(option);
        // The overridden firePropertyChange already notifies observers, so the next line notifies
        // them a second time.
        firePropertyChange("SurfaceOptionInput");
        getChangedObservable().notifyObservers();
    }
    
    /**
     * @return The file settings for the source.
     */
    public ArbitraryProbeFileSettings getFileSettings() {
        return (ArbitraryProbeFileSettings)getClientServerObject(FILE_SETTINGS_TAG);
    }

    /**
     * Get the input geometry.
     * 
     * @return The input geometry.
     */
    public ArbitrarySectionInputGeometry getInputGeometry() {
        return (ArbitrarySectionInputGeometry) getClientServerObject(INPUT_GEOMETRY_TAG);
    }

    /**
     * Checks if is empty.
     *
     * @return true, if is empty
     */
    @Override
    public boolean isEmpty() {
        // The part never reports itself as empty, whatever input is selected.
        return false;
    }

    /**
     * Gets the children.
     * 
     * @return The children.
     */
    @Override
    public Collection<Object> getChildren() {
        // Only the child for the selected option is listed. A selection other than 0 or 1 gives an
        // empty collection.
        Vector<Object> children = new Vector<Object>();
        // 0: file input, 1: part surface input
        switch (getSurfaceOption().getSelected()) {
        case 0:
            children.add(getFileSettings());
            break;
        case 1:
            children.add(getInputGeometry());
            break;
        }
        return children;
    }

    /**
     * Journal the child path for the given object.
     * 
     * @param child The child.
     * @return The journal string.
     */
    @Override
    public String journalChild(ClientServerObject child) {
        // Known children are journaled as getter calls on this part.
        String j = asJournalSymbol() + ".";
        if (child == getSurfaceOption()) {
            j += "getSurfaceOption()";
        } else if (child == getFileSettings()) {
            j += "getFileSettings()";
        } else if (child == getInputGeometry()) {
            j += "getInputGeometry()";
        } else {
            // Other children use the superclass path in full, and the prefix built above is
            // discarded.
            return super.journalChild(child);
        }
        return j;
    }

    /**
     * @param property The property name.
     */
    @Override
    protected void firePropertyChange(String property) {
        // Every property change on this part also notifies the changed observable.
        super.firePropertyChange(property);
        getChangedObservable().notifyObservers();
    }
    
    /**
     * Set the part surfaces of the input geometry.
     * 
     * @param surfs The part surfaces to set.
     */
    public void setPartSurfaces( ArrayList<PartSurface> surfs )
    {
        // Per the import notes, this must be called before the file import properties are set.
        getInputGeometry().getInputGeometryObjects().setObjects( surfs );
    }
    
    /**
     * Get the part surfaces of the input geometry
     * 
     * @return The part surfaces.
     */
    public ArrayList<PartSurface> getPartSurfaces()
    {
        // Returns a copy, so changing the list does not change the input geometry.
        // The group holds the part surfaces set through setPartSurfaces.
        return new ArrayList<PartSurface>( (Collection<PartSurface>) (Collection<?>) getInputGeometry().
                        getInputGeometryObjects().
                        getObjects() );
    }
    
    /**
     *  Import geometry from stl file.  Use only in conjunction 
     *  with the setPartSurfaces() method if multiple surfaces
     *  are to be contained within a single probe.  Be sure 
     *  to call setPartSurfaces() prior to setting the file
     *  import properties of this part.
     *  
     * @param f The file.
     */
    public void importSTL( File f )
    {
        UnitsManager um = getSimulation().getUnitsManager();
        // When no units are given, the "m" units are looked up by name.
        Units units = um.getObject("m");
        importSTL(f,units);
    }
    
    /**
     *  Import geometry from stl file.  Use only in conjunction 
     *  with the setPartSurfaces() method if multiple surfaces
     *  are to be contained within a single probe.  Be sure 
     *  to call setPartSurfaces() prior to setting the file
     *  import properties of this part.
     *  
     * @param f The file to import.
     * @param u The units of the file.
     */
    @Override
    public void importSTL( File f, Units u )
    {
        // A null file does nothing, and nothing is journaled.
        if (f != null) {
            String fileName = f.getAbsolutePath();
            NeoJournableArgument[] argsArray ={new NeoPathArg(fileName), u};            
            // The File form is journaled with its absolute path before the import runs.
            methodToJournal("importSTL", argsArray);
            importSTL( fileName, u );
        }

    }
    
    /**
     * Import geometry from stl file.  Use only in conjunction 
     * with the setPartSurfaces() method if multiple surfaces
     * are to be contained within a single probe.  Be sure 
     * to call setPartSurfaces() prior to setting the file
     * import properties of this part.
     *  
     * @param fname The name of the file to import.
     * @param u The units of the file
     */
    public void importSTL( String fname, Units u )
    {            
	    NeoProperty args = new NeoProperty();
	    args.put("Part", this);
	    args.put("File", fname);
	    args.put("Units", u);
	    // The String overload is not journaled by itself. Only the File overload journals.
	    execute("ImportArbitraryProbe", args);
    }
    
    /**
     * @param fname The name of the file to export.
     */
    public void exportSTL( String fname )
    {            
	    NeoProperty args = new NeoProperty();
	    args.put("Part", this);
	    args.put("File", fname);
	    // This is not journaled here. The File overload journals before calling it.
	    execute("ExportArbitraryProbe", args);
    }
    
    /**
     * @param f The file to export.
     */
    @Override
    public void exportSTL( File f )
    {
        if (f != null) {
            String fileName = f.getAbsolutePath();
            NeoJournableArgument[] argsArray ={new NeoPathArg(fileName)};            
            methodToJournal("exportSTL", argsArray);
            exportSTL( fileName );
        }
    }
    
    @Override
    protected SourceEditorPanel createEditor() {
        return new ArbitraryProbeCreatePanel();
    }
}
