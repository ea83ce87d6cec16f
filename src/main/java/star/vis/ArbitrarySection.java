package star.vis;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Vector;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.NeoBoolArg;
import star.base.neo.NeoJournableArgument;
import star.base.neo.NeoPathArg;
import star.base.neo.NeoProperty;
import star.common.ArbitrarySectionFileSettings;
import star.common.ArbitrarySectionInputGeometry;
import star.common.ArbitrarySectionSurfaceOption;
import star.common.EnumeratedOptionInput;
import star.common.PartSurface;
import star.common.Units;
import star.common.UnitsManager;
import star.common.Vector3;
import star.coremodule.ui.SourceEditorPanel;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;
import star.vis.ui.ArbitrarySectionCreatePanel;

/**
 * An arbitrary section part.
 */
@StarBean(display = "Arbitrary Section", hint = "Arbitrary Section Part", visualId = "PartImplicitNodeIcon")
public class ArbitrarySection extends ImplicitPart implements StlIo {
    // Data members -------------------------------------------
    private static final String SURFACE_OPTION_TAG = "SurfaceOption";
    private static final String SURFACE_OPTION_INPUT_TAG = "SurfaceOptionInput";
    private static final String FILE_SETTINGS_TAG = "FileSettings";
    private static final String INPUT_GEOMETRY_TAG = "InputGeometry";
    /**
     * The same array is returned by both getRange overloads and by getInputRange. It starts as {0,
     * 0}, and a caller that changes it changes what all three return.
     */
    private double[] _r = { 0, 0 };

    // Constructor  -------------------------------------------
    public ArbitrarySection(ClientServerObjectKey key) {
        super(key);
    }

    /**
     * Get the value mode for this source.
     * 
     * @return The value mode.
     */
    @Deprecated
    @Override
    public int getValueMode() {
        // These overrides only delegate to the superclass.
        return super.getValueMode();
    }

    
    /**
     * Get the value mode for this source.
     * 
     * @return The value mode.
     */
    @Override
    public ValueMode getValueModeEnum() {
        return super.getValueModeEnum();
    }

    
    /**
     * Get the value index for this source.
     * 
     * @return The value index.
     */
    @Override
    public int getValueIndex() {
        return super.getValueIndex();
    }

    
    /**
     * @return False.
     */
    @Override
    public boolean usesWidget() {
        return false;
    }

    
    /**
     * @return The input options of the source.
     */
    public ArbitrarySectionSurfaceOption getSurfaceOption() {
        return (ArbitrarySectionSurfaceOption)getClientServerObject(SURFACE_OPTION_TAG);
    }
    
    
    /**
     * @return The input option.
     */
    @StarBeanProperty(display = "Surface Input Option", hint = "Specify whether the input geometry comes from an file or a part surface.", index = 1)
    public EnumeratedOptionInput getSurfaceOptionInput() {
        return getSurfaceOption().getSelectedInput();
    }
    
    
    /**
     * @param option The input option.
     */
    public void setSurfaceOptionInput(EnumeratedOptionInput option) {
        getSurfaceOption().setSelectedInput(option);
        firePropertyChange("SurfaceOptionInput");
        getChangedObservable().notifyObservers();
    }
    
    
    /**
     * @return True if the extract faces option is checked.
     */
    @Override
    @StarBeanProperty(display = "Extract Approximate Faces", hint = "Extract Approximate Faces")
    public boolean getExtractFaces() {
        // Both flags are read from boolean properties on this part.
        return getBoolean("ExtractFaces");
    }
    
    
    /**
     * @return True if the flip orientation option is checked.
     */
    @Override
    @StarBeanProperty(display = "Flip Orientation", hint = "Flip orientation of input surface")
    public boolean getFlipOrientation() {
        return getBoolean("FlipOrientation");
    }
    
    
    /**
     * @return The file settings for the source.
     */
    public ArbitrarySectionFileSettings getFileSettings() {
        return (ArbitrarySectionFileSettings)getClientServerObject(FILE_SETTINGS_TAG);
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
        // Known children are journaled as getter calls. Other children use the superclass path,
        // and this prefix is discarded.
        String j = asJournalSymbol() + ".";
        if (child == getSurfaceOption()) {
            j += "getSurfaceOption()";
        } else if (child == getFileSettings()) {
            j += "getFileSettings()";
        } else if (child == getInputGeometry()) {
            j += "getInputGeometry()";
        } else {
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
     * Get the source range.
     * 
     * @return The source range.
     */
    @Override
    public double[] getRange() {
        return _r;
    }

    
    /**
     * Get the source range for the input geometry.
     * 
     * @return The input geometry range.
     */
    public double[] getRange(Vector3[] boundingBox) {
        // boundingBox is not read, so the result is always the shared _r array.
        return _r;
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
     * Import geometry from stl file.  Use only in conjunction 
     * with the setPartSurfaces() method if multiple surfaces
     * are to be contained within a single probe.  Be sure 
     * to call setPartSurfaces() prior to setting the file
     * import properties of this part.
     *  
     * @param f The file.
     */
    public void importSTL( File f )
    {
        UnitsManager um = getSimulation().getUnitsManager();
        Units units = um.getObject("m");
        // The defaults are "m" units and decimation on.
        importSTL(f,units,true);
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
     * @param decimate Whether to decimate the imported surface.
     */
    public void importSTL( File f, Units u, boolean decimate )
    {
        if (f != null) {
            String fileName = f.getAbsolutePath();
            // This overload adds no journal entry of its own. The String overload journals after
            // importing.
            importSTL( fileName, u, decimate );
        }
    }
    
    /**
     *  Import geometry from stl file.  Use only in conjunction 
     *  with the setPartSurfaces() method if multiple surfaces
     *  are to be contained within a single probe.  Be sure 
     *  to call setPartSurfaces() prior to setting the file
     *  import properties of this part.
     *  
     * @param fname The name of the file to import.
     * @param u The units of the file.
     * @param decimate Whether to decimate the imported surface.
     */
    public void importSTL( String fname, Units u, boolean decimate )
    {            
	    executeImportSTL(fname, u, decimate);
	    // Here the journal entry is written after the server call, and it includes the decimate
	    // flag.
	    NeoJournableArgument[] argsArray ={new NeoPathArg(fname), u, new NeoBoolArg(decimate)};            
	    methodToJournal("importSTL", argsArray);
    }

    private void executeImportSTL( String fname, Units u, boolean decimate )
    {
	    NeoProperty args = new NeoProperty();
	    args.put("Part", this);
	    args.put("File", fname);
	    args.put("Units", u);
	    args.put("Decimate", decimate);
	    execute("ImportArbitrarySection", args);
    }
    
    
    /**
     *  Import geometry from stl file.  Use only in conjunction 
     *  with the setPartSurfaces() method if multiple surfaces
     *  are to be contained within a single probe.  Be sure 
     *  to call setPartSurfaces() prior to setting the file
     *  import properties of this part.
     *  
     * @param fname The name of the file to import.
     * @param u The units of the file.
     */
    public void importSTL( String fname, Units u )
    {            
        // Decimation defaults to true.
        importSTL(fname,u,true);
    }
    
    
    /**
     * @param f The file to import.
     * @param u The units of the file.
     */
    @Override
    public void importSTL( File f, Units u)
    {
        if (f != null) {
            String fileName = f.getAbsolutePath();
            // This journals a two-argument call and then runs the import directly with decimate,
            // so one call leaves one journal entry.
            NeoJournableArgument[] argsArray ={new NeoPathArg(fileName), u};            
            methodToJournal("importSTL", argsArray);
            executeImportSTL(fileName, u, true);
        }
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
	    execute("ExportArbitrarySection", args);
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
   
    
    /**
     * @return The editor for the source.
     */
    @Override
    protected SourceEditorPanel createEditor() {
        return new ArbitrarySectionCreatePanel();
    }
    
    
    /**
     * Return the input range.
     * 
     * @return The input range.
     */
    @Override    
    public double[] getInputRange() {
        // Returns the same shared array as getRange.
        return _r;
    }
}
