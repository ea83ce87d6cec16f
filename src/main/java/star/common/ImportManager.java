package star.common;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Vector;

import star.base.neo.BooleanArrayVectorArg;
import star.base.neo.BooleanVectorArg;
import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.DoubleArrayVectorArg;
import star.base.neo.DoubleVectorArg;
import star.base.neo.IntVectorArg;
import star.base.neo.IntegerArrayVectorArg;
import star.base.neo.NeoBoolArg;
import star.base.neo.NeoDoubleArg;
import star.base.neo.NeoEnumArg;
import star.base.neo.NeoFileUtils;
import star.base.neo.NeoIntArg;
import star.base.neo.NeoJournableArgument;
import star.base.neo.NeoJournalObjectArg;
import star.base.neo.NeoJournalObjectVectorArg;
import star.base.neo.NeoObservable;
import star.base.neo.NeoOperationNotifier;
import star.base.neo.NeoPathArg;
import star.base.neo.NeoPathArrayVectorArg;
import star.base.neo.NeoPathVectorArg;
import star.base.neo.NeoProperty;
import star.base.neo.NeoPropertyArg;
import star.base.neo.NeoStringArg;
import star.base.neo.ServerConnection;
import star.base.neo.ServerObserver;
import star.base.neo.StringVector;
import star.base.neo.StringVectorArg;
import star.base.neo.UserException;
import star.coremodule.SimulationProcessObject;
import star.coremodule.ui.AbstractImportPanel;
import star.locale.Localizer;
import star.locale.annotation.StarField;
import star.meshing.JtFileContents;
import star.meshing.TessellationParameters;
import star.vis.CadExchangeMode;

/**
 * <p>
 * The ImportManager is responsible for importing files to create geometry,
 * mesh, or to load results. It accepts both native file formats as well as
 * existing, common file formats. Also contains many methods and classes to
 * support the "Importers" extension point
 * <p>
 * Java module name: {@code star.common}
 */
public class ImportManager extends SimulationObject
{
  /**
   * Server message names for mesh import progress and completion. The constructor registers
   * observers under them and disconnect removes them.
   */
  private static final String MESH_IMPORT_PROGRESS_MESSAGE = "MeshImportProgress";
  private static final String MESH_IMPORT_COMPLETE_MESSAGE = "MeshImportComplete";
  
  /**
   * Server command names for mapping imports (single and multi-file) and CAE imports (single and
   * multi-file).
   */
  private static final String IMPORT_FILE = "ImportFile";
  private static final String IMPORT_FILES = "ImportFiles";
  private static final String IMPORT_CAE_FILE = "ImportCaeFile";
  private static final String IMPORT_CAE_FILES = "ImportCaeFiles";
  
  /**
   * The two importer lists are registries consulted by the import UI. The flags below record which
   * optional surface importers have already been added.
   */
  private List<Importer> _surfaceImporters;
  private boolean _addedCadImporter = false;
  private boolean _addedJtImporter = false;
  private boolean _addedMedinaImporter = false;
  private List <Importer> _meshImporters;
  
  /**
   * One observable for all mesh imports. Progress, completion and error notices from the two
   * observers below all arrive here.
   */
  private NeoObservable _importObservable = new NeoObservable();
  private ServerObserver _meshImportProgressObserver;
  private ServerObserver _meshImportCompleteObserver;

  /**
   * null means the server has not yet been asked. After the first query the value is fixed.
   */
  private Boolean _canImportJt = null;
  private Boolean _canImportMedina = null;
  private Boolean _canImportPLMXML = null;
    
  /**
   * Message used when Medina support is missing. BIF and Medina XML imports throw it as a
   * UserException.
   */
  @StarField("${Branding.CADX_MEDINA} import not supported on this platform")
  private static final String CANNOT_IMPORT_MEDINA =
    Localizer.getField("CANNOT_IMPORT_MEDINA");
  
  @StarField("PLMXML import not supported on this platform")
  private static final String CANNOT_IMPORT_PLMXML =
    Localizer.getField("CANNOT_IMPORT_PLMXML");

  @StarField("${Branding.CADX_JTOPEN} import not supported on this platform")
  private static final String CANNOT_IMPORT_JT =
    Localizer.getField("CANNOT_IMPORT_JT");
  
  /**
   * Starts at 2, the value of CGNS_HDF5. It is held only in this client object, not written with
   * set() like the other export options.
   */
  private int _fileFormat = 2;
  
  /**
   * Option for using ADF format when writing CGNS files
   */
  public static final int CGNS_ADF = 1;

  /**
   * Option for using HDF5 format when writing CGNS files
   */
  public static final int CGNS_HDF5 = 2;

  /**
   * Construct the ImportManager
   * @param key
   * @stardoc 
   */
  public ImportManager(ClientServerObjectKey key) {
    super(key);
    _surfaceImporters = new ArrayList<Importer>();
    _meshImporters = new ArrayList<Importer>();
    // The default importers are registered first, so they stay at the front of both lists. CAD, Jt
    // and Medina importers are appended later by getSurfaceImporters.
    registerSurfaceImporter(new SurfaceImporter());
    registerMeshImporter(new MeshImporter());
    // Each observer is registered under its message name. disconnect must remove them under the
    // same names, which is why the names are shared constants.
    _meshImportProgressObserver  = new MeshImportProgressObserver(getServer());
    _meshImportCompleteObserver  = new MeshImportCompleteObserver(getServer());
    getServer().addServerObserver(MESH_IMPORT_PROGRESS_MESSAGE, _meshImportProgressObserver);
    getServer().addServerObserver(MESH_IMPORT_COMPLETE_MESSAGE, _meshImportCompleteObserver);
  }

  /**
   * Perform any clean up required by this class.
   * <p>
   * This is a java-based method.
   * 
   */
  @Override
  public void disconnect() {
    // Observers are removed before super.disconnect, while the server connection is still
    // reachable.
    getServer().removeServerObserver(MESH_IMPORT_PROGRESS_MESSAGE, _meshImportProgressObserver);
    getServer().removeServerObserver(MESH_IMPORT_COMPLETE_MESSAGE, _meshImportCompleteObserver);
    super.disconnect();
  }

  /**
   * Returns an observable that reports the status of importing a mesh file.
   * @return
   */
  public NeoObservable getImportObservable() {
    return _importObservable;
  }
  
  /**
   * Imports the mesh file at the specified path.
   * @param filename
   * @stardoc 
   */
  public void importFile(String filename) {
    importFile(filename, false);
  }
  
  /**
   * Imports the mesh file at the specified path with an option to import 
   * vertex ids.
   * @param filename
   * @param importVertexIds
   * @stardoc 
   */
  public void importFile(String filename, boolean importVertexIds) {
    NeoJournableArgument[] argsArray = new NeoJournableArgument[] {
      new NeoPathArg(filename), new NeoBoolArg(importVertexIds)
    };
    // Journaled before the command runs, so the entry is written even if execute throws.
    methodToJournal("importFile", argsArray);

    NeoProperty options = new NeoProperty();
    if (importVertexIds) {
      options.put("importVertexIds", true);
    }
    
    NeoProperty args = new NeoProperty();
    args.put("filename", filename);
    args.put("options", options);
    
    String fileExt = NeoFileUtils.getExtension(new File(filename));
    // Files with these extensions go through the CAE import path. Every other extension goes
    // through the mapping import. The match uses String.equals and is case-sensitive, so "NAS"
    // does not match "nas" and falls to the mapping path. The same list appears in importFiles and
    // must be kept in step with this one.
    if (fileExt.equals("inp") || 
        fileExt.equals("vtk") || 
        fileExt.equals("case") || 
        fileExt.equals("nas") || 
        fileExt.equals("bdf") || 
        fileExt.equals("dat") || 
        fileExt.equals("cdb") || 
        fileExt.equals("sbd") || 
        fileExt.equals("dbs") || 
        fileExt.equals("trn") || 
        fileExt.equals("neu")|| 
        fileExt.equals("ntl")) {
      // Files routed here from importFile always create an imported model and never create a
      // region. This differs from importCaeFile(String, Units, boolean), whose defaults are the
      // same two values but which also sends units and dbsid.
      options.put("CreateImportedModel", true);
      options.put("CreateRegion", false);
      // The CAE import module is loaded ahead of the ImportCaeFile command. The mapping branch
      // loads its own module instead.
      getSimulation().loadCaeImport();
      execute(IMPORT_CAE_FILE, args);
    } else {
      getSimulation().loadMapping();
      execute(IMPORT_FILE, args);
    }    
  }

  /**
   * Imports a Cae mesh file before linking it to a physics model using a
   * property object.
   * @param filename
   * @param units
   * @param importVertexIds
   * @stardoc
   */
  public void importCaeFile(String filename, Units units, boolean importVertexIds) 
  {
    // Defaults to createImportedModel = true, createRegion = false and dbsId = 0.
    importCaeFile(filename, units, importVertexIds, true, false);
  }

  /**
   * Imports a Cae mesh file before linking it to a physics model using a
   * property object.
   * 
   * @param filename
   * @param units
   * @param importVertexIds
   * @param createImportedModel if true, an imported model will be created for this specific file's import
   * @param createRegion if true, a region will be created for this specific file's import.  If createImportedModel is true, the region will be created in the imported model.  Otherwise, it will be created in the default imported model that does not directly correspond to a mesh file.
   * @stardoc
   */
  public void importCaeFile(String filename, Units units, boolean importVertexIds, boolean createImportedModel, boolean createRegion) 
  {
    // Same as the full overload with dbsId = 0.
    importCaeFile(filename, units, importVertexIds, createImportedModel, createRegion, 0);
  }

  /**
   * Imports a Cae mesh file before linking it to a physics model using a
   * property object.
   * 
   * @param filename
   * @param units
   * @param importVertexIds
   * @param createImportedModel if true, an imported model will be created for this specific file's import
   * @param createRegion if true, a region will be created for this specific file's import.  If createImportedModel is true, the region will be created in the imported model.  Otherwise, it will be created in the default imported model that does not directly correspond to a mesh file.
   * @param dbsId the Nastran DBS import id to use for ambiguous Nastran geometry elements
   * @stardoc
   */
  public void importCaeFile(String filename, Units units, boolean importVertexIds, boolean createImportedModel, boolean createRegion, int dbsId) 
  {
    NeoJournableArgument[] argsArray = new NeoJournableArgument[] {
      new NeoPathArg(filename), new NeoJournalObjectArg(units), new NeoBoolArg(importVertexIds), new NeoBoolArg(createImportedModel), new NeoBoolArg(createRegion), new NeoIntArg(dbsId)
    };
    methodToJournal("importCaeFile", argsArray);
    
    NeoProperty options = new NeoProperty();
    if (importVertexIds) {
      options.put("importVertexIds", true);
    }
    // Units and dbsid are always sent. importVertexIds is added only when it is true, so a false
    // value is signalled by the key being absent.
    options.put("units", units);
    options.put("dbsid", dbsId);
    
    NeoProperty args = new NeoProperty();
    args.put("filename", filename);
    args.put("options", options);

    // These two options are placed after options has been added to args, unlike the keys above.
    options.put("CreateImportedModel", createImportedModel);
    options.put("CreateRegion", createRegion);
    
    getSimulation().loadCaeImport();
    execute(IMPORT_CAE_FILE, args);
  }
  
  /**
   * Imports the mesh files at the specified paths.
   * @param filenames
   * @stardoc
   */
  public void importFiles(List<?> filenames) {
    // Uses the preferred unit for plain length, built as a Dimensions with length exponent 1.
    // importFiles(List, boolean) repeats this lookup.
    UnitsManager um = getSimulation().getUnitsManager();
    Dimensions dims = new Dimensions();
    dims.setLength(1);    
    Units units = um.getPreferredUnits(dims.getDimensions());
    importFiles(filenames, units, false);
  }  
  
  /**
   * Import a Cae mesh file, using standardized units, as a list of strings into a physics model.
   * @param filenames
   * @param importVertexIds
   */
  public void importFiles(List<?> filenames, boolean importVertexIds) 
  {
    UnitsManager um = getSimulation().getUnitsManager();
    Dimensions dims = new Dimensions();
    dims.setLength(1);    
    Units units = um.getPreferredUnits(dims.getDimensions());
    importFiles(filenames, units, importVertexIds);
  }  
    
  /**
   * Imports a Cae mesh file before linking it to a physics model using a
   * property object.
   * @param filenames
   * @param units
   * @param importVertexIds
   * @stardoc
   */
  public void importFiles(List<?> filenames, Units units, boolean importVertexIds) 
  {
    // Defaults to createImportedModel = true, createRegion = false and dbsId = 0, the same
    // defaults as the single-file importCaeFile.
    importFiles(filenames, units, importVertexIds, true, false, 0);
  }

  /**
   * Imports a Cae mesh file before linking it to a physics model using a
   * property object.
   * @param filenames
   * @param units
   * @param importVertexIds
   * @param createImportedModel if true, an imported model will be created for this specific file's import
   * @param createRegion if true, a region will be created for this specific file's import.  If createImportedModel is true, the region will be created in the imported model.  Otherwise, it will be created in the default imported model that does not directly correspond to a mesh file.
   * @stardoc
   */
  public void importFiles(List<?> filenames, Units units, boolean importVertexIds, boolean createImportedModel, boolean createRegion) 
  {
    // Same as the full overload with dbsId = 0.
    importFiles(filenames, units, importVertexIds, createImportedModel, createRegion, 0);
  }

  /**
   * Imports a Cae mesh file before linking it to a physics model using a
   * property object.
   * 
   * @param filenames
   * @param units
   * @param importVertexIds
   * @param createImportedModel if true, an imported model will be created for this specific file's import
   * @param createRegion if true, a region will be created for this specific file's import.  If createImportedModel is true, the region will be created in the imported model.  Otherwise, it will be created in the default imported model that does not directly correspond to a mesh file.
   * @param dbsId the Nastran DBS import id to use for ambiguous Nastran geometry elements
   * @stardoc
   */
  // When importing a single CAE file from the list, use importCaeFile(String filename...)
  public void importFiles(List<?> filenames, Units units, boolean importVertexIds, boolean createImportedModel, boolean createRegion, int dbsId) 
  {
    List <String> caeFiles = new ArrayList <String> ();
    List <String> regularFiles = new ArrayList <String> ();

    for (int i=0; i<filenames.size(); i++) {
      // toString() lets the list hold String or File elements. A null element throws
      // NullPointerException here.
      String filename = filenames.get(i).toString();
      String fileExt = NeoFileUtils.getExtension(new File(filename));
      // Must match the extension list in importFile(String, boolean). A file whose extension is
      // listed in one place but not the other is routed differently depending on which entry point
      // is used.
      if (fileExt.equals("inp") || 
          fileExt.equals("vtk") || 
          fileExt.equals("case") || 
          fileExt.equals("nas") || 
          fileExt.equals("bdf") || 
          fileExt.equals("dat") || 
          fileExt.equals("cdb") || 
          fileExt.equals("sbd") || 
          fileExt.equals("dbs") || 
          fileExt.equals("trn") ||
          fileExt.equals("neu") ||
          fileExt.equals("ntl")) {
        caeFiles.add(filename);
      } else {
        regularFiles.add(filename);
      }
    }
    
    // Mapping-path files are imported before CAE files. A mixed list produces two separate server
    // commands and two journal entries, not one.
    if (regularFiles.size() > 0) {
      importMeshFiles(regularFiles);
    }
    
    if (caeFiles.size() > 0) {
      getSimulation().loadCaeImport();
      // A single CAE file goes through importCaeFile, so its journal entry is "importCaeFile". Two
      // or more go through multiImportCaeBase and are journaled as "importCaeFiles". On the
      // single-file path loadCaeImport runs twice, here and again inside importCaeFile.
      if (caeFiles.size() == 1) {
        importCaeFile(caeFiles.get(0).toString(), units, importVertexIds, 
                      createImportedModel, createRegion, dbsId);
      } else {
        multiImportCaeBase(IMPORT_CAE_FILES, caeFiles, units, importVertexIds, 
                           createImportedModel, createRegion, dbsId);
      }
    }
  }
  
  /**
   *  Import a mesh file, using standardized units, as a list of strings into a physics model.
   *
   * @param filenames
   */
  public void importMeshFiles(List <String> filenames) 
  {
    NeoJournableArgument[] argsArray = new NeoJournableArgument[] {
      new NeoPathVectorArg(filenames)
    };
    methodToJournal("importMeshFiles", argsArray);

    // Loads the mapping module before the IMPORT_FILES command is sent. The overload that takes
    // options does the same after building the filename keys.
    getSimulation().loadMapping();
    NeoProperty args = new NeoProperty();
    addFilenameProperty(args, filenames);
    execute(IMPORT_FILES, args);
  }
  
  /**
   *  Import a mesh file(s), using specified units, as a list of strings into a physics model.
   * 
   * @param filenames
   * @param options
   */
  public void importMeshFiles(List <String> filenames, NeoProperty options)
  {
    NeoJournableArgument[] argsArray = new NeoJournableArgument[] {
      new NeoPathVectorArg(filenames), new NeoPropertyArg(options)
    };
    methodToJournal("importMeshFiles", argsArray);

    NeoProperty args = new NeoProperty();
    addFilenameProperty(args, filenames);
    getSimulation().loadMapping();
    // The caller's options are passed through unchanged under "options". Nothing here adds or
    // checks keys.
    args.put("options", options);
    execute(IMPORT_FILES, args);
  }
  
  /**
   * Records information about the specified file to allow pre-Grid GUI selection.
   * @param filename
   */
  public NeoProperty preImportQuery(String filename) {    
    NeoProperty args = new NeoProperty();
    args.put("filename", filename.toString());
    // Sends a single filename and returns the server's reply property as it comes back. Nothing is
    // journaled.
    return execute("PreImportQuery", args);
  }
  
  /**
   *  Import file pathnames from a list of mesh files into a list of partsurfaces.
   * @param filenames
   */
  public void importMeshFiles(String... filenames) {       
    // Wraps the varargs in a StringVector and delegates. With no arguments the server receives
    // filecount = 0.
    importMeshFiles(new StringVector(filenames));
  }
    
  /**
   * Encodes a list as a count plus zero-based indexed keys. ["a.stl", "b.stl"] becomes filecount =
   * 2, filename0 = "a.stl", filename1 = "b.stl". An empty list sends only filecount = 0. Each
   * element is sent through toString(), so a null element throws NullPointerException.
   */
  private void addFilenameProperty(NeoProperty args, List<?> filenames) {
    args.put("filecount", filenames.size());
    for(int i = 0; filenames.size() > i; i++)
    {
      String argName = "filename" + i;
      args.put(argName, filenames.get(i).toString());
    }
  }  

  private void multiImportCaeBase(String method, List<?> filenames, Units units, boolean importVertexIds, boolean createImportedModel, boolean createRegion, int dbsId) 
  {
    NeoJournableArgument[] argsArray = new NeoJournableArgument[] {
      new NeoPathVectorArg(filenames), new NeoJournalObjectArg(units), new NeoBoolArg(importVertexIds), new NeoBoolArg(createImportedModel), new NeoBoolArg(createRegion), new NeoIntArg(dbsId)
    };
    // Always journaled under "importCaeFiles", whatever command name is passed in method. This
    // method does not call loadCaeImport, so the caller must have loaded the CAE import module
    // first, as importFiles does.
    methodToJournal("importCaeFiles", argsArray);
    
    NeoProperty options = new NeoProperty();
    if (importVertexIds) {
      options.put("importVertexIds", true);
    }
    options.put("units", units);
    options.put("dbsid", dbsId);
    
    NeoProperty args = new NeoProperty();
    // Files go out as filecount plus filename0, filename1 and so on, not under the single
    // "filename" key the one-file command uses.
    addFilenameProperty(args, filenames);
    args.put("options", options);

    options.put("CreateImportedModel", createImportedModel);
    options.put("CreateRegion", createRegion);
    
    execute(method, args);
  }
  
  /**
   *  Read a mesh file into the currently loaded physics model.
   *  Same as importFile.
   * @param filename
   */
  public void readFluentFile(String filename) {
    // Behaves exactly like importFile(filename). The journal entry is importFile, not this
    // method's name.
    importFile(filename);
  }
  
  /**
   *  Read a mesh file into the currently loaded physics model.
   *  Same as importFile.
   * @param filename
   */
  public void readFluentFileAndWait(String filename) {
    // Adds no waiting of its own beyond what importFile does.
    importFile(filename);
  }
  
  /**
   *  Read a mesh file into the currently loaded physics model.
   *  Same as importFile.
   * @param filename
   */
  public void read(String filename) {
    // Behaves exactly like importFile(filename).
    importFile(filename);
  }
  
  /**
   *  Read a mesh file into the currently loaded physics model.
   *  Same as importFile.
   * @param filename
   */
  public void readAndWait(String filename) {
    // Adds no waiting of its own beyond what importFile does.
    importFile(filename);
  }
  
  /**
   *  Stop reading the current mesh file. Has no effect.
   */
  public void stopReadingFile() {
    // Does nothing
  }

  /**
   * An interface for handling imports of files
   */
  public interface Importer {
    /**
     * Get file extensions supported by this importer
     * @return all accepted extensions
     */
    String[] getExtensions();

    /**
     * Get descriptions matching the supported file extensions
     * @return all descriptions
     */
    String[] getDescriptions();

    /**
     * Get any extensions handled, but not to be indicated in the UI
     * @return extensions not for describing but import-able
     */
    default String[] getHiddenExtensions() {
      // Extensions listed here can be imported but are left out of the described file types. The
      // default is none.
      return new String[0];
    }

    /**
     * Import the provided files
     * @param importSolver Solver created to import the provided files
     * @param files {@link File}s to import
     */
    void doImport(SimulationProcessObject importSolver, File[] files);
  }

  /**
   * An interface for importers that provide their own UI panel
   */
  public interface ImporterWithPanel extends Importer {
    /**
     * Get any specialized UI panel to display when importing
     * @param importSolver Solver created to import the provided files
     * @param files {@link File}s to import
     * @return the panel to display
     */
    AbstractImportPanel getImporterPanel(SimulationProcessObject importSolver, File[] files);
  }

  /**
   * Register an importer for surface files
   * @param i the importer to use when importing surface files
   */
  public final void registerSurfaceImporter(Importer i) {
    // Final because the constructor calls it. A subclass cannot override behaviour that would run
    // before its own fields are set. The same importer can be added more than once.
    _surfaceImporters.add(i);
  }

  /**
   * Remove an importer for surface files that was previously registered
   * @param i the importer to use when importing surface files
   */
  public void unregisterSurfaceImporter(Importer i) {
    // Removes only the first entry equal to i. An importer that was never registered leaves the
    // list unchanged.
    _surfaceImporters.remove(i);
  }

  /**
   * Register an importer for the mesh files
   * @param i the importer to use when importing volume mesh files
   */
  public final void registerMeshImporter(Importer i) {
    // Final for the same constructor reason as registerSurfaceImporter.
    _meshImporters.add(i);
  }

  /**
   * Remove an importer for mesh files that was previously registered
   * @param i the importer to use when importing volume mesh files
   */
  public void unregisterMeshImporter(Importer i) {
    _meshImporters.remove(i);
  }

  /**
   * Get the current list of registered importers for surface files
   * @return the registered importers for surfaces
   */
  public List<Importer> getSurfaceImporters() {
    // Add CAD import if it is supported
    if (!_addedCadImporter && canImportCad()) {
      // Each optional importer is added at most once, tracked by its flag. Jt and Medina support
      // is cached after the first query, but CAD support is asked again on every call until it
      // reports true.
      registerSurfaceImporter(new CadImporter(getSimulation()));
      _addedCadImporter = true;
    }

    if (!_addedJtImporter && canImportJt()){
      registerSurfaceImporter(new JtImporter());
      _addedJtImporter = true;
    }

    // Add Medina import if it is supported
    if (!_addedMedinaImporter && canImportMedina()) {
      registerSurfaceImporter(new MedinaImporter());
      _addedMedinaImporter = true;
    }

    getSimulation().getSolverManager().getObjects();

    // Returns the internal list itself, so changes made by the caller change the registry.
    return _surfaceImporters;
  }

  /**
   * Get the current list of registered importers for the volume mesh files
   * @return the registered importers for volume mesh
   */
  public List<Importer> getMeshImporters() {
    getSimulation().getSolverManager().getObjects();

    // Returns the internal list itself, so changes made by the caller change the registry.
    return _meshImporters;
  }

  private class MeshImportCompleteObserver extends ServerObserver {
    public MeshImportCompleteObserver(ServerConnection serverProxy) {
      super(serverProxy);
    }

    @Override
    protected void updateSpecific(NeoProperty messages) {
      // Notifies listeners that the import finished, then prints an empty line to the simulation
      // output.
      _importObservable.notifyObservers(new NeoOperationNotifier.CompleteNotifier());
      getSimulation().println("");
    }
  }

  private class MeshImportProgressObserver extends ServerObserver {
    public MeshImportProgressObserver(ServerConnection serverProxy) {
      super(serverProxy);
    }

    @Override
    protected void updateSpecific(NeoProperty messages) {
      // Runs toText on the message before listeners see it.
      toText(messages);
      _importObservable.notifyObservers(new NeoOperationNotifier.ProgressNotifier(messages));
    }

    @Override
    protected void onError(NeoProperty messages) {
      // Forwards server errors to the same observable that carries progress and completion
      // notices.
      _importObservable.notifyObservers(new NeoOperationNotifier.OnErrorNotifier(messages));
    }
  }

// Solution Export Domain Attributes
  /**
   * Returns the path for the export directory.
   * @return The export directory path.
   * @stardoc
   */
  public File getExportPath() {
    return new File(getString("ExportPath"));
  }

  public void setExportPath(File file) {
    set("ExportPath", file.toString());
  }

  public void setExportPath(String file) {
    set("ExportPath", file);
  }

  public SolutionExportFormat.Type getFormatType() {
    return SolutionExportFormat.getTypeFromIndex(getInt("FormatType"));
  }

  public void setFormatType(SolutionExportFormat.Type type) {
    // Stores the raw index without notification, then fires one change event carrying the enum.
    // getFormatType maps the stored index back through getTypeFromIndex.
    setSilently("FormatType", type.getValue());
    firePropertyChange("FormatType", new NeoEnumArg(type));
  }

  public boolean getExportOptionAppendToFile() {
    return getBoolean("ExportOptionAppendToFile");
  }
  public void setExportOptionAppendToFile(boolean b) {
    set("ExportOptionAppendToFile", b);
  }

  public boolean getExportOptionSolutionOnly() {
    return getBoolean("ExportOptionSolutionOnly");
  }
  public void setExportOptionSolutionOnly(boolean b) {
    set("ExportOptionSolutionOnly", b);
  }

  public boolean getExportOptionDataAtVerts() {
    return getBoolean("ExportOptionDataAtVerts");
  }
  public void setExportOptionDataAtVerts(boolean b) {
    set("ExportOptionDataAtVerts", b);
  }

  public int getExportOptionFileFormat() {
    return _fileFormat;
  }
  public void setExportOptionFileFormat(int f) {
    NeoJournableArgument[] argsArray = new NeoJournableArgument[]{
      new NeoIntArg(f)
    };
    methodToJournal("setExportOptionFileFormat", argsArray);

    // Any int is accepted and stored. Nothing here restricts it to CGNS_ADF or CGNS_HDF5.
    _fileFormat = f;
  }
  @Deprecated
  public void setExportOptionDataFormat(int f) {
    // Deprecated alias. Journals as setExportOptionFileFormat, not under its own name.
    setExportOptionFileFormat(f);
  }

  public List<Part> getExportParts() {
    // Unchecked cast. The element type is not verified, so a wrong element type shows up only when
    // an element is read.
    return (List<Part>)getObjectVector("ExportParts");
  }

  public void setExportParts(List<? extends ClientServerObject> value) {
    // Copies the caller's list into a new Vector before storing it. The cast to List<Part> is
    // unchecked, so elements of another type are not rejected here.
    setObjectVector("ExportParts", new Vector<Part>((List<Part>)value));
  }

  public List<PartSurface> getExportPartSurfaces() {
    return (List<PartSurface>)getObjectVector("ExportPartSurfaces");
  }

  public void setExportPartSurfaces(List<? extends ClientServerObject> value) {
    setObjectVector("ExportPartSurfaces", new Vector<PartSurface>((List<PartSurface>)value));
  }

  public List<Boundary> getExportBoundaries() {
    return (List<Boundary>)getObjectVector("ExportBoundaries");
  }

  public void setExportBoundaries(List<? extends ClientServerObject> value) {
    setObjectVector("ExportBoundaries", new Vector<Boundary>((List<Boundary>)value));
  }

  public List<Region> getExportRegions() {
    return (List<Region>)getObjectVector("ExportRegions");
  }

  public void setExportRegions(List<? extends ClientServerObject> value) {
    setObjectVector("ExportRegions", new Vector<Region>((List<Region>)value));
  }

  public List<FieldFunction> getExportScalars() {
    return (List<FieldFunction>)getObjectVector("ExportScalars");
  }

  public void setExportScalars(List<? extends ClientServerObject> value) {
    setObjectVector("ExportScalars", new Vector<FieldFunction>((List<FieldFunction>)value));
  }

  public List<FieldFunction> getExportVectors() {
    return (List<FieldFunction>)getObjectVector("ExportVectors");
  }
  public void setExportVectors(List<? extends ClientServerObject> value) {
    setObjectVector("ExportVectors", new Vector<FieldFunction>((List<FieldFunction>)value));
  }
  
// Solution Exporters
  /**
   * Exports model data to 3rd party visualisation files
   * @param filename Full path to exported data
   * @param scalarFunctions User-defined or field functions to export
   * @param vectorFunctions Vector field functions to export
   */ 
   public void export(String filename, Collection<FieldFunction> scalarFunctions,
                      Collection<FieldFunction> vectorFunctions) {
     // Copies every region the simulation holds into a new list, so the list passed on does not
     // change if regions are added while the export runs.
     List<Region> regions = new ArrayList<Region>(getSimulation().getRegionManager().getObjects());
     export(filename, regions, scalarFunctions, vectorFunctions);
  }
  
  /**
   * Exports model data to 3rd party visualisation files
   * @param filename Full path to exported data
   * @param regions A list of regions to export
   * @param scalarFunctions User-defined or field functions to export
   * @param vectorFunctions Vector field functions to export
   */ 
   public void export(String filename, Collection<Region> regions, Collection<FieldFunction> scalarFunctions,
                      Collection<FieldFunction> vectorFunctions) {
     export(filename, regions, scalarFunctions, vectorFunctions, false);
  }

  /**
   * Exports model data to 3rd party visualisation files
   * @param filename Full path to exported data
   * @param regions A list of regions to export
   * @param scalarFunctions User-defined or field functions to export
   * @param vectorFunctions Vector field functions to export
   * @param appendToFile If true, data will be appended to existing file(s)
   */ 
  public void export(String filename, Collection<Region> regions, Collection<FieldFunction> scalarFunctions,
                    Collection<FieldFunction> vectorFunctions, boolean appendToFile) {
    // Scalar functions come first in the merged list, then vector functions. Order within each
    // collection is kept, and a function in both collections appears twice.
    List<FieldFunction> v = new ArrayList<FieldFunction>(scalarFunctions);
    v.addAll(vectorFunctions);
    export(filename, regions, v, appendToFile, Collections.emptyList());
 }

 /**
  * Exports model data to 3rd party visualisation files
  * @param filename Full path to exported data
  * @param regions A list of regions to export
  * @param functions User defined or field Functions to export
  * @param appendToFile If true, data will be appended to existing file(s)
  * @param parts A list of derived parts to export
  */
  public void export(String filename, Collection<Region> regions,
                      Collection<FieldFunction> functions,
                      boolean appendToFile,
                      Collection<Part> parts) {
    // Defaults boundaries and part surfaces to empty lists and dataAtVerts to false.
    export(filename, regions, Collections.emptyList(), parts, Collections.emptyList(), functions, appendToFile, false);
  }
  
  /**
  * Exports model data to 3rd party visualisation files
  * @param filename Full path to exported data
  * @param regions A list of regions to export
  * @param boundaries A list of boundaries to export
  * @param parts A list of derived parts to export
  * @param functions User defined or field Functions to export
  * @param appendToFile If true, data will be appended to existing file(s)
  */
  public void export(String filename, Collection<Region> regions,
                      Collection<Boundary> boundaries,
                      Collection<Part> parts,
                      Collection<FieldFunction> functions,
                      boolean appendToFile) {
    // Defaults part surfaces to an empty list and dataAtVerts to false.
    export(filename, regions, boundaries, parts, Collections.emptyList(), functions, appendToFile, false);
  }
    
  /**
   * Exports model data to 3rd party visualisation files
   * @param filename Full path to exported data
   * @param regions A list of regions to export
   * @param boundaries A list of boundaries to export
   * @param parts A list of derived parts to export
   * @param functions User defined or field Functions to export
   * @param appendToFile If true, data will be appended to existing file(s)
   * @param dataAtVerts If true, data at cell centres will be interpolated to mesh vertices
   */
  public void export(String filename, Collection<Region> regions,
                      Collection<Boundary> boundaries,
                      Collection<Part> parts,
                      Collection<FieldFunction> functions,
                      boolean appendToFile,
                      boolean dataAtVerts) {
    // Defaults part surfaces to an empty list.
    export(filename, regions, boundaries, parts, Collections.emptyList(), functions, appendToFile, dataAtVerts);
  }

  /**
   * Exports model data to 3rd party visualisation files
   * @param filename Full path to exported data
   * @param regions A list of regions to export
   * @param boundaries A list of boundaries to export
   * @param parts A list of derived parts to export
   * @param partsurfaces A list of part surfaces to export
   * @param functions User defined or field Functions to export
   * @param appendToFile If true, data will be appended to existing file(s)
   * @param dataAtVerts If true, data at cell centres will be interpolated to mesh vertices
   */
  public void export(String filename, Collection<Region> regions,
                      Collection<Boundary> boundaries,
                      Collection<Part> parts,
                      Collection<PartSurface> partsurfaces,
                      Collection<FieldFunction> functions,
                      boolean appendToFile,
                      boolean dataAtVerts) {
    // Record the current file format in the journal when exporting CGNS
    if (filename.endsWith("cgns")) {
      // Setting the format to its current value writes a setExportOptionFileFormat entry to the
      // journal, so a replayed CGNS export uses the same encoding. The suffix test is
      // case-sensitive, so "out.CGNS" skips it.
      setExportOptionFileFormat(_fileFormat);
    }
    NeoProperty options = new NeoProperty();
    options.put("appendToFile", appendToFile);
    options.put("dataAtVerts", dataAtVerts);
    // fileFormat is read from the client-side field. exportSolution never sends this key.
    options.put("fileFormat", getExportOptionFileFormat());
    export(filename, regions, boundaries, parts, partsurfaces, functions, options);
  }

  /**
   * Exports mesh and data to 3rd party file formats
   * 
   * @param filename Full path to exported data
   * @param scalarFunctions User-defined or field functions to export
   * @param vectorFunctions Vector field functions to export
   * @stardoc
   */ 
   public void exportSolution(String filename, Collection<FieldFunction> scalarFunctions,
                      Collection<FieldFunction> vectorFunctions) {
     // Exports all regions with appendToFile = false.
     List<Region> regions = new ArrayList<Region>(getSimulation().getRegionManager().getObjects());
     exportSolution(filename, regions, scalarFunctions, vectorFunctions, false);
  }
  
  /**
   * Export model data to 3rd party file formats 
   * @param filename Full path to exported data
   * @param regions A list of regions to export
   * @param scalarFunctions User-defined or field functions to export
   * @param vectorFunctions Vector field functions to export
   * @param appendToFile If true, data will be appended to existing file(s)
   * @stardoc
   */ 
   public void exportSolution(String filename, Collection<Region> regions, Collection<FieldFunction> scalarFunctions,
                      Collection<FieldFunction> vectorFunctions, boolean appendToFile) {
    // Same merge as in export: scalars first, then vectors, and duplicates are kept.
    List<FieldFunction> v = new ArrayList<FieldFunction>(scalarFunctions);
    v.addAll(vectorFunctions);
    exportSolution(filename, regions, v, appendToFile, Collections.emptyList());
 }

 /**
  * Exports solver data only to 3rd party file formats
  * @param filename Full path to exported data
  * @param regions A list of regions to export
  * @param functions User defined or field Functions to export
  * @param appendToFile If true, data will be appended to existing file(s)
  * @param parts A list of derived parts to export.
  * @stardoc
  */
  public void exportSolution(String filename, Collection<Region> regions,
                      Collection<FieldFunction> functions,
                      boolean appendToFile,
                      Collection<Part> parts) {
    // Defaults boundaries and part surfaces to empty lists and dataAtVerts to false.
    exportSolution(filename, regions, Collections.emptyList(), parts, Collections.emptyList(), functions, appendToFile, false);
  }
  
  /**
  * Exports solver data only to 3rd party file formats
  * @param filename Full path to exported data
  * @param regions A list of regions to export
  * @param boundaries A list of boundaries to export
  * @param derivedParts A list of derived parts to export
  * @param functions User defined or field Functions to export
  * @param appendToFile If true, data will be appended to existing file(s)
  * @stardoc
  */
  public void exportSolution(String filename, Collection<Region> regions,
                      Collection<Boundary> boundaries,
                      Collection<Part> derivedParts,
                      Collection<FieldFunction> functions,
                      boolean appendToFile) {
    // Defaults part surfaces to an empty list and dataAtVerts to false.
    exportSolution(filename, regions, boundaries, derivedParts, Collections.emptyList(), functions, appendToFile, false);
  }
    
  /**
   * Exports solver data only to 3rd party file formats
   * @param filename Full path to exported data
   * @param regions A list of regions to export
   * @param boundaries A list of boundaries to export
   * @param derivedParts A list of derived parts to export
   * @param functions User defined or field Functions to export
   * @param appendToFile If true, data will be appended to existing file(s)
   * @param dataAtVerts If true, data at cell centres will be interpolated to mesh vertices
   * @stardoc
   */
  public void exportSolution(String filename, Collection<Region> regions,
                      Collection<Boundary> boundaries,
                      Collection<Part> derivedParts,
                      Collection<FieldFunction> functions,
                      boolean appendToFile,
                      boolean dataAtVerts) {
    // Defaults part surfaces to an empty list.
    exportSolution(filename, regions, boundaries, derivedParts, Collections.emptyList(), functions, appendToFile, dataAtVerts);
  }

  /**
   * Exports solver data only to 3rd party file formats
   * @param filename Full path to exported data
   * @param regions A list of regions to export
   * @param boundaries A list of boundaries to export
   * @param derivedParts A list of derived parts to export
   * @param partsurfaces A list of part surfaces to export
   * @param functions User defined or field Functions to export
   * @param appendToFile If true, data will be appended to existing file(s)
   * @param dataAtVerts If true, data at cell centres will be interpolated to mesh vertices
   * @stardoc
   */
  public void exportSolution(String filename, Collection<Region> regions,
                      Collection<Boundary> boundaries,
                      Collection<Part> derivedParts,
                      Collection<PartSurface> partsurfaces,
                      Collection<FieldFunction> functions,
                      boolean appendToFile,
                      boolean dataAtVerts) {
    NeoProperty options = new NeoProperty();
    options.put("appendToFile", appendToFile);
    options.put("dataAtVerts", dataAtVerts);
    // Solution exports always set solutionOnly to true and never send fileFormat.
    options.put("solutionOnly", true);
    export(filename, regions, boundaries, derivedParts, partsurfaces, functions, options);
  }

  /**
   * Export model data to 3rd party file formats
   * @param filename Full path to exported data, including file name and an
   *        appropriate file type extension
   * @param regions A list of regions to export
   * @param scalarFunctions User-defined or field functions to export
   * @param vectorFunctions Vector field functions to export
   * @param options Export options
   * @stardoc
   */ 
  public void export(String filename,
                     Collection<Region> regions,
                     Collection<FieldFunction> scalarFunctions,
                     Collection<FieldFunction> vectorFunctions,
                     NeoProperty options) {
    List<FieldFunction> v = new ArrayList<FieldFunction>(scalarFunctions);
    v.addAll(vectorFunctions);
    // Scalar functions come first in the merged list, then vector functions, with no entity
    // collections other than regions.
    export(filename, regions, Collections.emptyList(), Collections.emptyList(), Collections.emptyList(), v, options);
  }

  // common method used by all of the other export method variants;
  // other export methods call this method with empty lists defaulted for some of the 
  // entity collections
  public void export(String filename,
                      Collection<Region> regions,
                      Collection<Boundary> boundaries,
                      Collection<Part> parts,
                      Collection<PartSurface> partsurfaces,
                      Collection<FieldFunction> functions,
                      NeoProperty options) {
    NeoProperty args = new NeoProperty();
    args.put("filename", filename);
    // All entity collections go into one argument property. Callers pass empty lists, not null,
    // for the collections they do not use.
    StarCommandHelper.addPartSurfacesTo(args, partsurfaces);
    StarCommandHelper.addDerivedPartsTo( args, parts);
    StarCommandHelper.addBoundariesTo( args, boundaries );
    StarCommandHelper.addRegionsTo( args, regions );
    StarCommandHelper.addFieldFunctionsTo( args, functions );
    args.put("options", options);

    // The journal records the full seven-argument form, so every export overload replays as this
    // method. The options property appears as one argument.
    NeoJournableArgument[] argsArray = new NeoJournableArgument[] {
      new NeoPathArg(filename),
      new NeoJournalObjectVectorArg(regions),
      new NeoJournalObjectVectorArg(boundaries),
      new NeoJournalObjectVectorArg(parts),
      new NeoJournalObjectVectorArg(partsurfaces),
      new NeoJournalObjectVectorArg(functions),
      new NeoPropertyArg(options)
    };
    methodToJournal("export", argsArray);

    // The command is sent through the simulation, not through this object's execute.
    getSimulation().execute("ExportSolution", args);
  }
  
  /**
   * Single-file mesh-surface keys: filename, boundaryMode and units.
   */
  private void addImportSurfaceProperties(NeoProperty args, String filename, String boundaryMode, Units units) {
    args.put("filename", filename);
    args.put("boundaryMode", boundaryMode);
    args.put("units", units);
  }
  
  /**
   * Multi-file mesh-surface keys: the indexed filenames plus boundary mode, region mode, patch
   * merging and units.
   */
  private void addImportSurfacesProperties(NeoProperty args, List<?> filenames, String boundaryMode,
                                           String regionMode, boolean mergePatches, Units units) {
    addFilenameProperty(args, filenames);
    args.put("boundaryMode", boundaryMode);
    args.put("regionMode", regionMode);
    args.put("mergePatches", mergePatches);
    args.put("units", units);
  }
  
  /**
   * CAD imports send no units key, unlike the mesh-surface helpers above.
   */
  private void addImportCadProperties(NeoProperty args, String filename, String boundaryMode) {
    args.put("filename", filename);
    args.put("boundaryMode", boundaryMode);
  }
    
  /**
   * Multi-file CAD keys: the same as the surface version minus units.
   */
  private void addImportCadsProperties(NeoProperty args, List<?> filenames, String boundaryMode,
                                       String regionMode, boolean mergePatches) {
    addFilenameProperty(args, filenames);
    args.put("boundaryMode", boundaryMode);
    args.put("regionMode", regionMode);
    args.put("mergePatches", mergePatches);
  }
    
// DBS imports
  /**
   * Imports a single DBS file.
   * @param filename
   * @param boundaryMode must be "Single", "Region Name", or "id"
   * @param units must be a length unit
   * @param dbsId
   * @stardoc
   */
  public void importDbsSurface(String filename, String boundaryMode, Units units, int dbsId)
  {
    // Defaults mergeBoundariesByName to false.
    importDbsSurface(filename, boundaryMode, false, units, dbsId);
  }

  /**
   * Imports a single DBS file.
   * @param filename
   * @param boundaryMode must be "Single", "Region Name", or "id"
   * @param mergeBoundariesByName indicates whether to use region from bc properties
   * @param units must be a length unit
   * @param dbsId
   * @stardoc
   */
  public void importDbsSurface(String filename, String boundaryMode, boolean mergeBoundariesByName, Units units, int dbsId)
  {
    getSimulation().loadMeshing();
    NeoProperty args = new NeoProperty();
    addImportSurfaceProperties(args, filename, boundaryMode, units);
    args.put("mergeBoundariesByName", mergeBoundariesByName);
    args.put("dbsid", dbsId);

    // Runs the command first and journals afterwards. If execute throws, the call is not
    // journaled. All the single- and multi-file surface imports below follow this order.
    execute("ImportDbsSurface", args);

    // Units go straight into the journal array because they are already a journable argument, not
    // wrapped like the strings and numbers.
    NeoJournableArgument[] argsArray = new NeoJournableArgument[] {
      new NeoPathArg(filename), new NeoStringArg(boundaryMode), new NeoBoolArg(mergeBoundariesByName), units, new NeoIntArg(dbsId)
    };
    methodToJournal("importDbsSurface", argsArray);   
  }
 
  /**
   * Imports one or more DBS files into one or more surface parts and one or more regions.
   * @param filenames
   * @param boundaryMode must be "Single", "Region Name", or "id"
   * @param regionMode must be "Single", "Use File Name", or "Region Name"
   * @param mergePatches indicates whether to merge patches with the same name across different files
   * @param units must be a length unit
   * @param dbsId
   * @stardoc
   */
  public void importDbsSurfaces(List<?> filenames, String boundaryMode, String regionMode, boolean mergePatches, Units units, int dbsId)
  {
    // Defaults mergeBoundariesByName to false.
    importDbsSurfaces(filenames, boundaryMode, false, regionMode, mergePatches, units, dbsId);
  }

  /**
   * Imports one or more DBS files into one or more surface parts and one or more regions.
   * @param filenames
   * @param boundaryMode must be "Single", "Region Name", or "id"
   * @param mergeBoundariesByName indicates whether to import into boundaries specified in the cad custom properties
   * @param regionMode must be "Single", "Use File Name", or "Region Name"
   * @param mergePatches indicates whether to merge patches with the same name across different files
   * @param units must be a length unit
   * @param dbsId
   * @stardoc
   */
  public void importDbsSurfaces(List<?> filenames, String boundaryMode, boolean mergeBoundariesByName, String regionMode, boolean mergePatches, Units units, int dbsId)
  {
    getSimulation().loadMeshing();
    NeoProperty args = new NeoProperty();
    addImportSurfacesProperties(args, filenames, boundaryMode, regionMode, mergePatches, units);
    args.put("dbsid", dbsId);
    args.put("mergeBoundariesByName", mergeBoundariesByName);
    execute("ImportDbsSurfaces", args);

    NeoJournableArgument[] argsArray = new NeoJournableArgument[] {
      new NeoPathVectorArg(filenames), new NeoStringArg(boundaryMode), new NeoBoolArg(mergeBoundariesByName), new NeoStringArg(regionMode), new NeoBoolArg(mergePatches), units, new NeoIntArg(dbsId)
    };
    methodToJournal("importDbsSurfaces", argsArray);   
  }
  
// imports with merge tolerance
  /**
   * Imports an STL file into a surface part and optional boundary
   * @param filename
   * @param boundaryMode must be "Single", "Region Name", or "id"
   * @param units must be a length unit
   * @param doMergeVertices indicates whether to merge vertices
   * @param vertexMergeTolerance tolerance for vertex merge
   * @stardoc
   */
  public void importStlSurface(String filename, String boundaryMode, Units units, 
                               boolean doMergeVertices, double vertexMergeTolerance)
  {
    getSimulation().loadMeshing();
    NeoProperty args = new NeoProperty();
    addImportSurfaceProperties(args, filename, boundaryMode, units);
    args.put("doMergeVertices", doMergeVertices);
    args.put("vertexMergeTolerance", vertexMergeTolerance);

    execute("ImportStlSurface", args);

    NeoJournableArgument[] argsArray = new NeoJournableArgument[] {
      new NeoPathArg(filename), new NeoStringArg(boundaryMode), units, new NeoBoolArg(doMergeVertices),
      new NeoDoubleArg(vertexMergeTolerance)
    };
    methodToJournal("importStlSurface", argsArray);
   }
  
  /**
   * Imports one or more STL files into one or more surface parts and one or more regions
   * @param filenames
   * @param boundaryMode must be "Single", "Region Name", or "id"
   * @param regionMode must be "Single", "Use File Name", or "Region Name"
   * @param units must be a length unit
   * @param doMergeVertices whether to merge vertices or not
   * @param vertexMergeTolerance tolerance for vertex merge
   * @stardoc
   */
  public void importStlSurfaces(List<?> filenames, String boundaryMode, String regionMode,  Units units,
                                boolean doMergeVertices, double vertexMergeTolerance)
  {
    getSimulation().loadMeshing();
    NeoProperty args = new NeoProperty();
    // mergePatches is always false for STL multi-file import. No parameter lets the caller change
    // it.
    addImportSurfacesProperties(args, filenames, boundaryMode, regionMode, false, units);
    args.put("doMergeVertices", doMergeVertices);
    args.put("vertexMergeTolerance", vertexMergeTolerance);
    execute("ImportStlSurfaces", args);

    NeoJournableArgument[] argsArray = new NeoJournableArgument[] {
      new NeoPathVectorArg(filenames), new NeoStringArg(boundaryMode), new NeoStringArg(regionMode), units, new NeoBoolArg(doMergeVertices), new NeoDoubleArg(vertexMergeTolerance)
    };
    methodToJournal("importStlSurfaces", argsArray);
  }

// imports without merge tolerance
  /**
   * Imports a Prostar file into a surface part and one or more regions
   * @param filename
   * @param boundaryMode must be "Single", "Region Name", or "id"
   * @param units must be a length unit
   * @stardoc
   */
  public void importProstarSurface(String filename, String boundaryMode, Units units) {
    // Defaults mergeBoundariesByName to false.
    importProstarSurface(filename, boundaryMode, false, units);
  }
  
  /**
   * Imports a Prostar file into a surface part and one or more regions
   * @param filename
   * @param boundaryMode must be "Single", "Region Name", or "id"
   * @param mergeBoundariesByName indicates whether to use region from bc properties
   * @param units must be a length unit
   * @stardoc
   */
  public void importProstarSurface(String filename, String boundaryMode, boolean mergeBoundariesByName, Units units) {
    getSimulation().loadMeshing();
    NeoProperty args = new NeoProperty();
    addImportSurfaceProperties(args, filename, boundaryMode, units);
    args.put("mergeBoundariesByName", mergeBoundariesByName);

    execute("ImportProstarSurface", args);

    NeoJournableArgument[] argsArray = new NeoJournableArgument[] {
      new NeoPathArg(filename), new NeoStringArg(boundaryMode), new NeoBoolArg(mergeBoundariesByName), units
    };
    methodToJournal("importProstarSurface", argsArray);
  }

  /**
   * Imports one or more Prostar files into one or more surface parts and one or more regions
   * @param filenames
   * @param boundaryMode must be "Single", "Region Name", or "id"
   * @param regionMode must be "Single", "Use File Name", or "Region Name"
   * @param mergePatches indicates whether to merge patches with the same name across different files
   * @param units must be a length unit
   * @stardoc
   */
  public void importProstarSurfaces(List<?> filenames, String boundaryMode, String regionMode, boolean mergePatches, Units units)
  {
    // Defaults mergeBoundariesByName to false.
    importProstarSurfaces(filenames, boundaryMode, false, regionMode, mergePatches, units);
  }
  
  /**
   * Imports one or more Prostar files into one or more surface parts and one or more regions
   * @param filenames
   * @param boundaryMode must be "Single", "Region Name", or "id"
   * @param mergeBoundariesByName indicates whether to use region from bc properties
   * @param regionMode must be "Single", "Use File Name", or "Region Name"
   * @param mergePatches indicates whether to merge patches with the same name across different files
   * @param units must be a length unit
   * @stardoc
   */
  public void importProstarSurfaces(List<?> filenames, String boundaryMode, boolean mergeBoundariesByName, String regionMode, 
                                    boolean mergePatches, Units units)
  {
    getSimulation().loadMeshing();
    NeoProperty args = new NeoProperty();
    addImportSurfacesProperties(args, filenames, boundaryMode, regionMode, mergePatches, units);
    args.put("mergeBoundariesByName", mergeBoundariesByName);
    execute("ImportProstarSurfaces", args);

    NeoJournableArgument[] argsArray = new NeoJournableArgument[] {
      new NeoPathVectorArg(filenames), new NeoStringArg(boundaryMode), new NeoBoolArg(mergeBoundariesByName), new NeoStringArg(regionMode), new NeoBoolArg(mergePatches), units
    };
    methodToJournal("importProstarSurfaces", argsArray);
  }

// Nastran importers
  /**
   * Imports a Nastran file into a surface part and one or more regions
   * @param filename
   * @param boundaryMode must be "Single", "Region Name", or "id"
   * @param units must be a length unit
   * @deprecated Use importNastranSurface with mergeBoundariesByName, instead.
   * @stardoc
   */
  @Deprecated
  public void importNastranSurface(String filename, String boundaryMode, Units units) {
   // Defaults mergeBoundariesByName to false.
   importNastranSurface(filename, boundaryMode, false, units);
  }

  /**
   * Imports a Nastran file into a surface part and one or more regions
   * @param filename
   * @param boundaryMode must be "Single", "Region Name", or "id"
   * @param mergeBoundariesByName indicates whether to use region from bc properties
   * @param units must be a length unit
   * @stardoc
   */
  public void importNastranSurface(String filename, String boundaryMode, boolean mergeBoundariesByName, Units units) {
    getSimulation().loadMeshing();
    // Nastran surfaces need both the meshing and the CAE import modules and are sent as the
    // generic ImportCaeSurface command. The journal still names importNastranSurface.
    getSimulation().loadCaeImport();
    NeoProperty args = new NeoProperty();
    addImportSurfaceProperties(args, filename, boundaryMode, units);
    args.put("mergeBoundariesByName", mergeBoundariesByName);

    execute("ImportCaeSurface", args);

    NeoJournableArgument[] argsArray = new NeoJournableArgument[] {
      new NeoPathArg(filename), new NeoStringArg(boundaryMode), new NeoBoolArg(mergeBoundariesByName), units
    };
    methodToJournal("importNastranSurface", argsArray);
  }
  
   /**
   * Imports one or more Nastran files into one or more surface parts and one or more regions
   * This method is the equivalent of calling importNastranSurfaces with mergeBoundariesByName set to false.
   * @param filenames
   * @param boundaryMode must be "Single", "Region Name", or "id"
   * @param regionMode must be "Single", "Use File Name", or "Region Name"
   * @param mergePatches indicates whether to merge patches with the same name across different files
   * @param units must be a length unit
   * @deprecated Use importNastranSurfaces with mergeBoundariesByName, instead.
   * @stardoc
   */
  @Deprecated
  public void importNastranSurfaces(List<?> filenames, String boundaryMode, String regionMode, boolean mergePatches, Units units)
  {
    // The replacement overload takes mergePatchesAcrossFiles before mergeBoundariesByName, the
    // reverse of the other surface families. Here mergePatches goes into the fourth position and
    // false into the fifth.
    importNastranSurfaces(filenames, boundaryMode, regionMode, mergePatches, false, units);
  }

  /**
   * Imports one or more Nastran files into one or more surface parts and one or more regions
   * @param filenames
   * @param boundaryMode must be "Single", "Region Name", or "id"
   * @param regionMode must be "Single", "Use File Name", or "Region Name"
   * @param mergePatchesAcrossFiles indicates whether to merge surface patches with the same name across different files
   * @param mergeBoundariesByName indicates whether to use region from bc properties
   * @param units must be a length unit
   * @stardoc
   */
  public void importNastranSurfaces(List<?> filenames, String boundaryMode, String regionMode, 
                                    boolean mergePatchesAcrossFiles, boolean mergeBoundariesByName, Units units)
  {
    getSimulation().loadMeshing();
    // Same module pair and generic ImportCaeSurfaces command as the single-file Nastran import.
    getSimulation().loadCaeImport();
    NeoProperty args = new NeoProperty();
    addImportSurfacesProperties(args, filenames, boundaryMode, regionMode, mergePatchesAcrossFiles, units);
    args.put("mergeBoundariesByName", mergeBoundariesByName);
    execute("ImportCaeSurfaces", args);

    NeoJournableArgument[] argsArray = new NeoJournableArgument[] {
      new NeoPathVectorArg(filenames), new NeoStringArg(boundaryMode), new NeoStringArg(regionMode), new NeoBoolArg(mergePatchesAcrossFiles), new NeoBoolArg(mergeBoundariesByName), units
    };
    methodToJournal("importNastranSurfaces", argsArray);
  }
  
// Patran importers
  /**
   * Imports a Patran file into a surface part and one or more regions
   * @param filename
   * @param boundaryMode must be "Single", "Region Name", or "id"
   * @param units must be a length unit
   * @stardoc
   */
  public void importPatranSurface(String filename, String boundaryMode, Units units) {
    getSimulation().loadMeshing();
    NeoProperty args = new NeoProperty();
    addImportSurfaceProperties(args, filename, boundaryMode, units);
    execute("ImportPatranSurface", args);

    NeoJournableArgument[] argsArray = new NeoJournableArgument[] {
      new NeoPathArg(filename), new NeoStringArg(boundaryMode), units
    };
    methodToJournal("importPatranSurface", argsArray);
  }

  /**
   * Imports one or more Patran files into one or more surface parts and one or more regions
   * @param filenames
   * @param boundaryMode must be "Single", "Region Name", or "id"
   * @param regionMode must be "Single", "Use File Name", or "Region Name"
   * @param mergePatches indicates whether to merge patches with the same name across different files
   * @param units must be a length unit
   * @stardoc
   */
  public void importPatranSurfaces(List<?> filenames, String boundaryMode, String regionMode, boolean mergePatches, Units units)
  {
    getSimulation().loadMeshing();
    NeoProperty args = new NeoProperty();
    addImportSurfacesProperties(args, filenames, boundaryMode, regionMode, mergePatches, units);
    execute("ImportPatranSurfaces", args);

    NeoJournableArgument[] argsArray = new NeoJournableArgument[] {
      new NeoPathVectorArg(filenames), new NeoStringArg(boundaryMode), new NeoStringArg(regionMode), new NeoBoolArg(mergePatches), units
    };
    methodToJournal("importPatranSurfaces", argsArray);
  }
  
// Fro importers (surface)
  /**
   * Imports a Fro file into a surface part and one or more regions
   * @param filename
   * @param boundaryMode must be "Single", "Region Name", or "id"
   * @param units must be a length unit
   * @stardoc
   */
  public void importFroSurface(String filename, String boundaryMode, Units units) {
    getSimulation().loadMeshing();
    NeoProperty args = new NeoProperty();
    addImportSurfaceProperties(args, filename, boundaryMode, units);
    execute("ImportFroSurface", args);

    NeoJournableArgument[] argsArray = new NeoJournableArgument[] {
      new NeoPathArg(filename), new NeoStringArg(boundaryMode), units
    };
    methodToJournal("importFroSurface", argsArray);
  }

  /**
   * Imports one or more Fro files into one or more surface parts and one or more regions
   * @param filenames
   * @param boundaryMode must be "Single", "Region Name", or "id"
   * @param regionMode must be "Single", "Use File Name", or "Region Name"
   * @param mergePatches indicates whether to merge patches with the same name across different files
   * @param units must be a length unit
   * @stardoc
   */
  public void importFroSurfaces(List<?> filenames, String boundaryMode, String regionMode, boolean mergePatches, Units units)
  {
    getSimulation().loadMeshing();
    NeoProperty args = new NeoProperty();
    addImportSurfacesProperties(args, filenames, boundaryMode, regionMode, mergePatches, units);
    execute("ImportFroSurfaces", args);

    NeoJournableArgument[] argsArray = new NeoJournableArgument[] {
      new NeoPathVectorArg(filenames), new NeoStringArg(boundaryMode), new NeoStringArg(regionMode), new NeoBoolArg(mergePatches), units
    };
    methodToJournal("importFroSurfaces", argsArray);
  }
  
// imports (parasolid and iges)
  public boolean canImportCad() {
    // Unlike the Jt, Medina and PLMXML checks, this result is not cached. Every call loads meshing
    // and asks the server again, and getSurfaceImporters makes that call each time until CAD
    // import reports true.
    getSimulation().loadMeshing();
    NeoProperty response = execute("CanImportCad");
    return response.getBoolean("CanImportCad");
  }

  /**
   * Imports a Parasolid file into a surface part and boundary
   * @param filename
   * @param boundaryMode must be "Single", "Region Name", or "id"
   * @param regionMode must be "Single", "Use File Name", or "Region Name"
   * @param featureCurveMode must be "Auto Detection" or "Treat All Edges Sharp"
   * @param sharpEdgeAngle angle for sharp edge calculation
   * @param tessellationDensity value from 0-100
   */
  public void importParasolidTransmit(String filename, String boundaryMode, String regionMode, String featureCurveMode,
                                      double sharpEdgeAngle, int tessellationDensity)
  {
    // Parasolid defaults mergeBoundariesByName to true, while the DBS, Prostar and Nastran short
    // forms default it to false.
    importParasolidTransmit(filename, boundaryMode, true, regionMode, featureCurveMode, sharpEdgeAngle, tessellationDensity);
  }

  /**
   * Imports a Parasolid file into a surface part and boundary
   * @param filename
   * @param boundaryMode must be "Single", "Region Name", or "id"
   * @param mergeBoundariesByName indicates whether to use region from bc properties
   * @param regionMode must be "Single", "Use File Name", or "Region Name"
   * @param featureCurveMode must be "Auto Detection", "Treat All Edges Sharp", or  ("Manually Set Sharp Edges" or "Use Existing Feature Curves")
   * @param sharpEdgeAngle angle for sharp edge calculation
   * @param tessellationDensity value from 0-100
   * @stardoc
   */
  public void importParasolidTransmit(String filename, String boundaryMode, boolean mergeBoundariesByName, String regionMode, 
                                      String featureCurveMode, double sharpEdgeAngle, int tessellationDensity)
  {
    getSimulation().loadMeshing();
    NeoProperty args = new NeoProperty();
    addImportCadProperties(args, filename, boundaryMode);
    args.put("mergeBoundariesByName", mergeBoundariesByName);
    args.put("regionMode", regionMode);
    args.put("featureCurveMode", featureCurveMode);
    args.put("sharpEdgeAngle", sharpEdgeAngle);
    args.put("tessellationDensity", tessellationDensity);
    execute("ImportParasolidTransmit", args);

    NeoJournableArgument[] argsArray = new NeoJournableArgument[] {
      new NeoPathArg(filename), new NeoStringArg(boundaryMode), new NeoBoolArg(mergeBoundariesByName), new NeoStringArg(regionMode),
      new NeoStringArg(featureCurveMode), new NeoDoubleArg(sharpEdgeAngle), new NeoIntArg(tessellationDensity)
    };
    methodToJournal("importParasolidTransmit", argsArray);
  }
  
  /**
   * Imports one or more Parasolid files into one or more surface parts and one or more regions
   * @param filenames
   * @param boundaryMode must be "Single", "Region Name", or "id"
   * @param regionMode must be "Single", "Use File Name", or "Region Name"
   * @param featureCurveMode must be "Auto Detection", "Treat All Edges Sharp", or  ("Manually Set Sharp Edges" or "Use Existing Feature Curves")
   * @param sharpEdgeAngle angle for sharp edge calculation
   * @param tessellationDensity value from 0-100
   * @stardoc
   */
  public void importParasolidTransmits(List<?> filenames, String boundaryMode, String regionMode, 
                                       String featureCurveMode, double sharpEdgeAngle, 
                                       int tessellationDensity)
  {
    // Defaults mergeBoundariesByName to true.
    importParasolidTransmits(filenames, boundaryMode, true, regionMode, featureCurveMode, sharpEdgeAngle, tessellationDensity);
  }
  
  /**
   * Imports one or more Parasolid files into one or more surface parts and one or more regions
   * @param filenames
   * @param boundaryMode must be "Single", "Region Name", or "id"
   * @param mergeBoundariesByName indicates whether to use region from bc properties
   * @param regionMode must be "Single", "Use File Name", or "Region Name"
   * @param featureCurveMode must be "Auto Detection", "Treat All Edges Sharp", or  ("Manually Set Sharp Edges" or "Use Existing Feature Curves")
   * @param sharpEdgeAngle angle for sharp edge calculation
   * @param tessellationDensity value from 0-100
   * @stardoc
   */
  public void importParasolidTransmits(List<?> filenames, String boundaryMode, boolean mergeBoundariesByName, String regionMode, 
                                       String featureCurveMode, double sharpEdgeAngle, 
                                       int tessellationDensity)
  {
    getSimulation().loadMeshing();
    NeoProperty args = new NeoProperty();
    // mergePatches is always false for multi-file Parasolid import.
    addImportCadsProperties(args, filenames, boundaryMode, regionMode, false);
    args.put("featureCurveMode", featureCurveMode);
    args.put("sharpEdgeAngle", sharpEdgeAngle);
    args.put("tessellationDensity", tessellationDensity);
    args.put("mergeBoundariesByName", mergeBoundariesByName);
    execute("ImportParasolidTransmits", args);

    NeoJournableArgument[] argsArray = new NeoJournableArgument[] {
      new NeoPathVectorArg(filenames), new NeoStringArg(boundaryMode), new NeoBoolArg(mergeBoundariesByName), new NeoStringArg(regionMode),
      new NeoStringArg(featureCurveMode), new NeoDoubleArg(sharpEdgeAngle), new NeoIntArg(tessellationDensity)
    };
    methodToJournal("importParasolidTransmits", argsArray);
  }

  /**
   * Imports an Iges file into a surface part and boundary
   * @param filename
   * @param boundaryMode must be "Single", "Region Name", or "id"
   * @param regionMode must be "Single", "Use File Name", or "Region Name"
   * @param featureCurveMode must be "Auto Detection" or "Treat All Edges Sharp"
   * @param sharpEdgeAngle angle for sharp edge calculation
   * @param tessellationDensity value from 0-100
   * @param sewingTolerance
   * @stardoc
   */
  public void importIges(String filename, String boundaryMode, String regionMode, String featureCurveMode,
                         double sharpEdgeAngle, int tessellationDensity, double sewingTolerance)
  {
    getSimulation().loadMeshing();
    NeoProperty args = new NeoProperty();
    addImportCadProperties(args, filename, boundaryMode);
    args.put("regionMode", regionMode);
    args.put("featureCurveMode", featureCurveMode);
    args.put("sharpEdgeAngle", sharpEdgeAngle);
    args.put("tessellationDensity", tessellationDensity);
    args.put("sewingTolerance", sewingTolerance);
    // IGES sends the shared ImportInterop command and adds sewingTolerance. It has no
    // mergeBoundariesByName option.
    execute("ImportInterop", args);

    NeoJournableArgument[] argsArray = new NeoJournableArgument[] {
      new NeoPathArg(filename), new NeoStringArg(boundaryMode), new NeoStringArg(regionMode), new NeoStringArg(featureCurveMode),
      new NeoDoubleArg(sharpEdgeAngle), new NeoIntArg(tessellationDensity), new NeoDoubleArg(sewingTolerance)
    };
    methodToJournal("importIges", argsArray);
  }
  
  /**
   * Imports an Iges file into a surface part and boundary.
   * This method is an alternate form of importIges. The solidOption argument is not used.
   * @param filename
   * @param boundaryMode must be "Single", "Region Name", or "id"
   * @param regionMode must be "Single", "Use File Name", or "Region Name"
   * @param featureCurveMode must be "Auto Detection" or "Treat All Edges Sharp"
   * @param sharpEdgeAngle angle for sharp edge calculation
   * @param tessellationDensity value from 0-100
   * @param sewingTolerance
   * @param solidOption
   * @stardoc
   */
  public void importIges(String filename, String boundaryMode, String regionMode, String featureCurveMode,
                         double sharpEdgeAngle, int tessellationDensity, double sewingTolerance,
                         boolean solidOption)
  {
    // solidOption is dropped. The call and its journal entry are identical to the seven-argument
    // form.
    importIges(filename, boundaryMode, regionMode, featureCurveMode, sharpEdgeAngle, tessellationDensity, sewingTolerance);
  }
  
  /**
   * Imports one or more Iges files into one or more surface parts and one or more regions
   * @param filenames
   * @param boundaryMode must be "Single", "Region Name", or "id"
   * @param regionMode must be "Single", "Use File Name", or "Region Name"
   * @param featureCurveMode must be "Auto Detection" or "Treat All Edges Sharp"
   * @param sharpEdgeAngle angle for sharp edge calculation
   * @param tessellationDensity value from 0-100
   * @param sewingTolerance
   * @stardoc
   */
  public void importIgeses(List<?> filenames, String boundaryMode, String regionMode, String featureCurveMode,
                          double sharpEdgeAngle, int tessellationDensity, double sewingTolerance)
  {
    getSimulation().loadMeshing();
    NeoProperty args = new NeoProperty();
    // mergePatches is always false. The multi-file IGES import uses the shared ImportInterops
    // command.
    addImportCadsProperties(args, filenames, boundaryMode, regionMode, false);
    args.put("featureCurveMode", featureCurveMode);
    args.put("sharpEdgeAngle", sharpEdgeAngle);
    args.put("tessellationDensity", tessellationDensity);
    args.put("sewingTolerance", sewingTolerance);
    execute("ImportInterops", args);

    NeoJournableArgument[] argsArray = new NeoJournableArgument[] {
      new NeoPathVectorArg(filenames), new NeoStringArg(boundaryMode), new NeoStringArg(regionMode), new NeoStringArg(featureCurveMode),
      new NeoDoubleArg(sharpEdgeAngle), new NeoIntArg(tessellationDensity), new NeoDoubleArg(sewingTolerance)
    };
    methodToJournal("importIgeses", argsArray);
  }
  
  /**
   * Imports one or more Iges files into one or more surface parts and one or more regions.
   * This method is an alternate form of importIgeses. The solidOption argument is not used.
   * @param filenames
   * @param boundaryMode must be "Single", "Region Name", or "id"
   * @param regionMode must be "Single", "Use File Name", or "Region Name"
   * @param featureCurveMode must be "Auto Detection" or "Treat All Edges Sharp"
   * @param sharpEdgeAngle angle for sharp edge calculation
   * @param tessellationDensity value from 0-100
   * @param sewingTolerance
   * @param solidOption
   * @stardoc
   */
  public void importIgeses(List<?> filenames, String boundaryMode, String regionMode, String featureCurveMode,
                          double sharpEdgeAngle, int tessellationDensity, double sewingTolerance,
                          boolean solidOption)
  {
    // solidOption is dropped.
    importIgeses(filenames, boundaryMode, regionMode, featureCurveMode, sharpEdgeAngle, 
                tessellationDensity, sewingTolerance);
  }

  /**
   * Imports a step file into a surface part and boundary.
   * This method is an alternate form of importStep. The solidOption and sewingTolerance arguments are not used.
   * @param filename
   * @param boundaryMode must be "Single", "Region Name", or "id"
   * @param regionMode must be "Single", "Use File Name", or "Region Name"
   * @param featureCurveMode must be "Auto Detection" or "Treat All Edges Sharp"
   * @param sharpEdgeAngle angle for sharp edge calculation
   * @param tessellationDensity value from 0-100
   * @param sewingTolerance
   * @param solidOption
   * @stardoc
   */
  public void importStep(String filename, String boundaryMode, String regionMode, String featureCurveMode,
                         double sharpEdgeAngle, int tessellationDensity, double sewingTolerance,
                         boolean solidOption)
  {
    // solidOption and sewingTolerance are dropped, and mergeBoundariesByName is set to true. The
    // journal records the seven-argument importStep.
    importStep(filename, boundaryMode, true, regionMode, featureCurveMode, sharpEdgeAngle, tessellationDensity);
  }
  
  /**
   * Imports a step file into a surface part and boundary.
   * This method is an alternate form of importStep. The sewingTolerance argument is not used.
   * @param filename
   * @param boundaryMode must be "Single", "Region Name", or "id"
   * @param regionMode must be "Single", "Use File Name", or "Region Name"
   * @param featureCurveMode must be "Auto Detection" or "Treat All Edges Sharp"
   * @param sharpEdgeAngle angle for sharp edge calculation
   * @param tessellationDensity value from 0-100
   * @param sewingTolerance
   * @stardoc
   */
  public void importStep(String filename, String boundaryMode, String regionMode, String featureCurveMode,
                         double sharpEdgeAngle, int tessellationDensity, double sewingTolerance)
  {
    // sewingTolerance is dropped, and mergeBoundariesByName is set to true.
    importStep(filename, boundaryMode, true, regionMode, featureCurveMode, sharpEdgeAngle, tessellationDensity);
  }
  
  /**
   * Imports a step file into a surface part and boundary
   * @param filename
   * @param boundaryMode must be "Single", "Region Name", or "id"
   * @param mergeBoundariesByName indicates whether to use region from bc properties
   * @param regionMode must be "Single", "Use File Name", or "Region Name"
   * @param featureCurveMode must be "Auto Detection" or "Treat All Edges Sharp"
   * @param sharpEdgeAngle angle for sharp edge calculation
   * @param tessellationDensity value from 0-100
   * @stardoc
   */
  public void importStep(String filename, String boundaryMode, boolean mergeBoundariesByName, String regionMode, String featureCurveMode,
                         double sharpEdgeAngle, int tessellationDensity)
  {
    getSimulation().loadMeshing();
    NeoProperty args = new NeoProperty();
    addImportCadProperties(args, filename, boundaryMode);
    args.put("mergeBoundariesByName", mergeBoundariesByName);
    args.put("regionMode", regionMode);
    args.put("featureCurveMode", featureCurveMode);
    args.put("sharpEdgeAngle", sharpEdgeAngle);
    args.put("tessellationDensity", tessellationDensity);
    // STEP shares the ImportInterop command with IGES and native CAD. Only the journal method name
    // tells them apart.
    execute("ImportInterop", args);

    NeoJournableArgument[] argsArray = new NeoJournableArgument[] {
      new NeoPathArg(filename), new NeoStringArg(boundaryMode), new NeoBoolArg(mergeBoundariesByName), new NeoStringArg(regionMode), new NeoStringArg(featureCurveMode),
      new NeoDoubleArg(sharpEdgeAngle), new NeoIntArg(tessellationDensity)
    };
    methodToJournal("importStep", argsArray);
  }

  /**
   * Imports one or more step files into one or more surface parts and one or more regions.
   * This method is an alternate form of importSteps. The solidOption and sewingTolerance arguments are not used.
   * @param filenames
   * @param boundaryMode must be "Single", "Region Name", or "id"
   * @param regionMode must be "Single", "Use File Name", or "Region Name"
   * @param featureCurveMode must be "Auto Detection" or "Treat All Edges Sharp"
   * @param sharpEdgeAngle angle for sharp edge calculation
   * @param tessellationDensity value from 0-100
   * @param sewingTolerance
   * @param solidOption
   * @stardoc
   */
  public void importSteps(List<?> filenames, String boundaryMode, String regionMode, String featureCurveMode,
                          double sharpEdgeAngle, int tessellationDensity, double sewingTolerance,
                          boolean solidOption)
  {
    // solidOption and sewingTolerance are dropped, and mergeBoundariesByName is set to true.
    importSteps(filenames, boundaryMode, true, regionMode, featureCurveMode, sharpEdgeAngle, tessellationDensity);
  }

  /**
   * Imports one or more step files into one or more surface parts and one or more regions.
   * This method is an alternate form of importSteps. The sewingTolerance argument is not used.
   * @param filenames
   * @param boundaryMode must be "Single", "Region Name", or "id"
   * @param regionMode must be "Single", "Use File Name", or "Region Name"
   * @param featureCurveMode must be "Auto Detection" or "Treat All Edges Sharp"
   * @param sharpEdgeAngle angle for sharp edge calculation
   * @param tessellationDensity value from 0-100
   * @param sewingTolerance
   * @stardoc
   */
  public void importSteps(List<?> filenames, String boundaryMode, String regionMode, String featureCurveMode,
                         double sharpEdgeAngle, int tessellationDensity, double sewingTolerance)
  {
    // sewingTolerance is dropped, and mergeBoundariesByName is set to true.
    importSteps(filenames, boundaryMode, true, regionMode, featureCurveMode, sharpEdgeAngle, tessellationDensity);
  }

  /**
   * Imports one or more step files into one or more surface parts and one or more regions
   * @param filenames
   * @param boundaryMode must be "Single", "Region Name", or "id"
   * @param mergeBoundariesByName indicates whether to use region from bc properties
   * @param regionMode must be "Single", "Use File Name", or "Region Name"
   * @param featureCurveMode must be "Auto Detection" or "Treat All Edges Sharp"
   * @param sharpEdgeAngle angle for sharp edge calculation
   * @param tessellationDensity value from 0-100
   * @stardoc
   */
  public void importSteps(List<?> filenames, String boundaryMode, boolean mergeBoundariesByName, String regionMode, String featureCurveMode,
                         double sharpEdgeAngle, int tessellationDensity)
  {
    getSimulation().loadMeshing();
    NeoProperty args = new NeoProperty();
    // mergePatches is always false for multi-file STEP import.
    addImportCadsProperties(args, filenames, boundaryMode, regionMode, false);
    args.put("mergeBoundariesByName", mergeBoundariesByName);
    args.put("featureCurveMode", featureCurveMode);
    args.put("sharpEdgeAngle", sharpEdgeAngle);
    args.put("tessellationDensity", tessellationDensity);
    execute("ImportInterops", args);

    NeoJournableArgument[] argsArray = new NeoJournableArgument[] {
      new NeoPathVectorArg(filenames), new NeoStringArg(boundaryMode), new NeoBoolArg(mergeBoundariesByName), new NeoStringArg(regionMode), new NeoStringArg(featureCurveMode),
      new NeoDoubleArg(sharpEdgeAngle), new NeoIntArg(tessellationDensity)
    };
    methodToJournal("importSteps", argsArray);
  }
  
  /**
   * Imports a Catia/IDEAS/Jt-brep file into a surface part and boundary
   * @param filename
   * @param boundaryMode must be "Single", "Region Name", or "id"
   * @param mergeBoundariesByName indicates whether to use region from bc properties
   * @param regionMode must be "Single", "Use File Name", or "Region Name"
   * @param featureCurveMode must be "Auto Detection" or "Treat All Edges Sharp"
   * @param sharpEdgeAngle angle for sharp edge calculation
   * @param tessellationDensity value from 0-100
   * @stardoc
   */
  public void importNativeCad(String filename, String boundaryMode, boolean mergeBoundariesByName,
                              String regionMode, String featureCurveMode, double sharpEdgeAngle, 
                              int tessellationDensity)
  {
    getSimulation().loadMeshing();
    NeoProperty args = new NeoProperty();
    addImportCadProperties(args, filename, boundaryMode);
    args.put("mergeBoundariesByName", mergeBoundariesByName);
    args.put("regionMode", regionMode);
    args.put("featureCurveMode", featureCurveMode);
    args.put("sharpEdgeAngle", sharpEdgeAngle);
    args.put("tessellationDensity", tessellationDensity);
    // Native CAD uses the same command and keys as importStep. Only the journal name differs.
    execute("ImportInterop", args);

    NeoJournableArgument[] argsArray = new NeoJournableArgument[] {
      new NeoPathArg(filename), new NeoStringArg(boundaryMode), new NeoBoolArg(mergeBoundariesByName), new NeoStringArg(regionMode),
      new NeoStringArg(featureCurveMode), new NeoDoubleArg(sharpEdgeAngle), new NeoIntArg(tessellationDensity)
    };
    methodToJournal("importNativeCad", argsArray);
  }

  /**
   * Imports one or more Catia/IDEAS/Jt-brep files into one or more surface parts and one or more regions
   * @param filenames
   * @param boundaryMode must be "Single", "Region Name", or "id"
   * @param mergeBoundariesByName indicates whether to use region from bc properties
   * @param regionMode must be "Single", "Use File Name", or "Region Name"
   * @param featureCurveMode must be "Auto Detection" or "Treat All Edges Sharp"
   * @param sharpEdgeAngle angle for sharp edge calculation
   * @param tessellationDensity value from 0-100
   * @stardoc
   */
  public void importNativeCad(List<?> filenames, String boundaryMode, boolean mergeBoundariesByName, 
                              String regionMode, String featureCurveMode, double sharpEdgeAngle, 
                              int tessellationDensity)
  {
    getSimulation().loadMeshing();
    NeoProperty args = new NeoProperty();
    // mergePatches is always false for multi-file native CAD import.
    addImportCadsProperties(args, filenames, boundaryMode, regionMode, false);
    args.put("mergeBoundariesByName", mergeBoundariesByName);
    args.put("featureCurveMode", featureCurveMode);
    args.put("sharpEdgeAngle", sharpEdgeAngle);
    args.put("tessellationDensity", tessellationDensity);
    execute("ImportInterops", args);

    NeoJournableArgument[] argsArray = new NeoJournableArgument[] {
      new NeoPathVectorArg(filenames), new NeoStringArg(boundaryMode), new NeoBoolArg(mergeBoundariesByName), new NeoStringArg(regionMode),
      new NeoStringArg(featureCurveMode), new NeoDoubleArg(sharpEdgeAngle), new NeoIntArg(tessellationDensity)
    };
    methodToJournal("importNativeCad", argsArray);
  }

  /**
   * A native java method that will parse the XML file and run the TurboBladeImporter. 
   * @param filename
   * @stardoc
   */
  public void runTurboBlade(String filename) {

    // Parses the XML file and forwards every parsed value to the shortest importTurboBlade
    // overload. The journal records the importTurboBlade call made at the end of that chain, not a
    // call to runTurboBlade.
    TRBWXmlParser parser = new TRBWXmlParser(filename, getSimulation());
    parser.loadFile();

    importTurboBlade(parser.getNumberOfStages(), parser.getUseFileOrRegions(), parser.getSurfaceRepRegions(), parser.getBladeGeometryFiles(),
                     parser.getUseHubOpen(), parser.getUseShroudOpen(), parser.getNumberOfBlades(), parser.getInletBoundaryFiles(), 
                     parser.getExitBoundaryFiles(), parser.getHubBoundaryFile(), parser.getShroudBoundaryFile(), parser.getNumberOfStreamlines(), 
                     parser.getHubSpacing(), parser.getShroudSpacing(), parser.getGenerateVolume(), parser.getIsStageRotating(), 
                     parser.getIsHubRotating(), parser.getIsShroudRotating(), parser.getRpmValue(), parser.getBladeGeometryUnits(), 
                     parser.getVolumeMeshModel(), parser.getOptionalMeshingModels(), parser.getInitStatPress(), parser.getInitStatTemp(), 
                     parser.getInitVelocity(), parser.getInletSuperStatPress(), parser.getInletTotPress(), parser.getInletTotTemp(), 
                     parser.getOutletStatPress(), parser.getOutletStatTemp(), parser.getInletTurbIntens(), parser.getInletTurbVisc(), 
                     parser.getOutletTurbIntens(), parser.getOutletTurbVisc(), parser.getInitTurbIntens(), parser.getInitTurbVisc(), 
                     parser.getSetupDefaultTurbulence(), parser.getDSValues(), parser.getDSDefaults(), parser.getIXValues(), 
                     parser.getIXDefaults(), parser.getJYValues(), parser.getJYDefaults(), parser.getZINOValues(), 
                     parser.getZINODefaults(), parser.getZEXOValues(), parser.getZEXODefaults(), parser.getDynamicMeshing(), 
                     parser.getGridTypes(), parser.getMakeClearanceGrids(), parser.getClearanceDefinitionTypes(), 
                     parser.getClearanceSpacingValues(), parser.getClearanceBndyFiles(), parser.getNumClearanceStreamlines(), 
                     parser.getFlowAxis(), parser.getSymmetryAxis(), parser.getMeshArrangement(), parser.getLinearSpacing(), 
                     parser.getDynamicMeshingIterations());
  }

  // variables for TurboBladeImporter
  /**
   * Imports blade rows, with control over mesh resolution and size.
   * <p>
   * @param numberOfStages total number of defined blade rows
   * @param useFileOrRegions boolean value for 'Use File Geometry': true = use file geometry, false = use NX region geometry
   * @param surfaceRepRegions value representing the NX region to use when importing
   * @param bladeGeometryFiles paths to the blade geometry files to use when importing
   * @param useHubOpen setting for the hub BC opening between blade rows
   * @param useShroudOpen setting for the shroud BC opening between blade rows
   * @param numberOfBlades number of unique blades inputted in the GUI
   * @param inletBoundaryFiles path to the boundary representative selected for the inlet plane
   * @param exitBoundaryFiles path to the boundary representative selected for the exit plane
   * @param hubBoundaryFile path to the boundary representative for the hub
   * @param shroudBoundaryFile path to the boundary representative for the shroud
   * @param numberOfStreamlines number of streamlines between the blades
   * @param hubSpacing hub distance to first streamline two levels above the region
   * @param shroudSpacing shroud distance to first streamline two levels above the region
   * @param generateVolume boolean value to decide to only import or import and mesh
   * @param isStageRotating boolean to decide if the entire stage rotates or just the blades
   * @param isHubRotating boolean to decide if the hub rotates
   * @param isShroudRotating boolean to decide if the shroud rotates
   * @param rpmValue rotation speed in RPM for the rotating elements of the section
   * @param bladeGeometryUnits value representing the length units for the blade dimensions
   * @param volumeMeshModel the selected meshing model
   * @param optionalMeshingModels a list of other required meshing models based on the selected meshing model
   * @param initStatPress initial static pressure given to the model for a pressure ratio
   * @param initStatTemp initial static temperature given to the model
   * @param initVelocity initial velocity given to the model
   * @param inletSuperStatPress value for the static pressure boundary
   * @param inletTotPress value for the total pressure boundary
   * @param inletTotTemp value for the the total temperature
   * @param outletStatPress value for the outlet static pressure
   * @param outletStatTemp value for the outlet static temperature
   * @param inletTurbIntens value for the turbulent intensity given at the inlet
   * @param inletTurbVisc value for the turbulent viscosity given at the inlet
   * @param outletTurbIntens value for the turbulent intensity given at the outlet
   * @param outletTurbVisc value for the turbulent viscosity given at the outlet
   * @param initTurbIntens value for the turbulent intensity of the model
   * @param initTurbVisc value for the turbulent viscosity of the model
   * @param setupDefaultTurbulence whether to store these custom values
   * @param dsValues matrix holding the distribution ratios for le, te, in, out
   * @param dsDefaults matrics holding the distribution ratio default settings
   * @param ixValues matrix holding ix1, ix2, ix3, ix4, ix5
   * @param ixDefaults matrix holding the ix1, ix2, ix3, ix4, ix5 default settings
   * @param jyValues matrix holding jy1, jy2, jy3, jy4, jy5
   * @param jyDefaults matrix holding the jy1, jy2, jy3, jy4, jy5 default settings
   * @param zinoValues matrix holding zino
   * @param zinoDefaults matrix holding the default setting for zino value
   * @param zexoValues matrix holding zexo
   * @param zexoDefaults matrix holding the default setting for zexo value
   * @param dynamicMeshing matrix holding the default settings for whether to use dynamic meshing
   * @param gridTypes matrix holding the default settings for the grid type used
   * @param makeClearanceGrids default settings for whether to create a clearance grid
   * @param clearanceDefinitionTypes the way the geometry was defined
   * @param clearanceSpacingValues the value used from the file
   * @param clearanceBndyFiles the region used to create the clearance grid
   * @param numClearanceStreamlines the number of streamlines used to create the clearance grid
   * @param flowAxis the flow axis set by the user
   * @param symmetryAxis the symmetry axis set by the user
   * @param meshArrangement the mesh arrangement set by the user for the clearance grids
   * @param linearSpacing the linear spacing set by the user
   * @param dynamicMeshingIterations the number of dynamic mesh layers rebuilt during solve
   * @stardoc
   */
  public void importTurboBlade(int numberOfStages, List<Boolean[]> useFileOrRegions, List<Integer[]> surfaceRepRegions, List<String[]> bladeGeometryFiles,
                               List<Boolean[]> useHubOpen, List<Boolean[]> useShroudOpen, List<Integer> numberOfBlades, List<String> inletBoundaryFiles, 
                               List<String> exitBoundaryFiles, String hubBoundaryFile, String shroudBoundaryFile, int numberOfStreamlines, 
                               List<Double> hubSpacing, List<Double> shroudSpacing, boolean generateVolume, List<Boolean> isStageRotating, 
                               List<Boolean> isHubRotating, List<Boolean> isShroudRotating, List<Double> rpmValue, List<String> bladeGeometryUnits, 
                               String volumeMeshModel, List<String> optionalMeshingModels, double initStatPress, double initStatTemp, List<Double> initVelocity, 
                               double inletSuperStatPress, double inletTotPress, double inletTotTemp, double outletStatPress, double outletStatTemp, double inletTurbIntens,
                               double inletTurbVisc, double outletTurbIntens, double outletTurbVisc, double initTurbIntens, double initTurbVisc, 
                               boolean setupDefaultTurbulence, List<Double[]> dsValues, List<Boolean[]> dsDefaults, List<Integer[]> ixValues, List<Boolean[]> ixDefaults, List<Integer[]> jyValues, 
                               List<Boolean[]> jyDefaults, List<Double> zinoValues, List<Boolean> zinoDefaults, List<Double> zexoValues, List<Boolean> zexoDefaults, 
                               List<Boolean> dynamicMeshing, List<String> gridTypes, List<Integer> makeClearanceGrids, List<Integer> clearanceDefinitionTypes, 
                               List<Double> clearanceSpacingValues, List<String> clearanceBndyFiles, List<Integer> numClearanceStreamlines, 
                               String flowAxis, String symmetryAxis, String meshArrangement, List<Double> linearSpacing, List<Integer> dynamicMeshingIterations)
  {
    // Shorter overload. Passes flowpathInActualLocation = false.
    importTurboBlade(numberOfStages, useFileOrRegions, surfaceRepRegions, bladeGeometryFiles, useHubOpen, useShroudOpen, 
                     numberOfBlades, inletBoundaryFiles, exitBoundaryFiles, hubBoundaryFile, shroudBoundaryFile, numberOfStreamlines, 
                     hubSpacing, shroudSpacing, generateVolume, isStageRotating, isHubRotating, isShroudRotating, rpmValue, bladeGeometryUnits, 
                     volumeMeshModel, optionalMeshingModels, initStatPress, initStatTemp, initVelocity, inletSuperStatPress, 
                     inletTotPress, inletTotTemp, outletStatPress, outletStatTemp, inletTurbIntens, inletTurbVisc, 
                     outletTurbIntens, outletTurbVisc, initTurbIntens, initTurbVisc, setupDefaultTurbulence, 
                     dsValues, dsDefaults, ixValues, ixDefaults, jyValues, jyDefaults, zinoValues,
                     zinoDefaults, zexoValues, zexoDefaults, dynamicMeshing, gridTypes, makeClearanceGrids, 
                     clearanceDefinitionTypes, clearanceSpacingValues, clearanceBndyFiles, numClearanceStreamlines, flowAxis, 
                     symmetryAxis, meshArrangement, linearSpacing, dynamicMeshingIterations, false);
  }

  /**
   * Imports blade rows, with control over mesh resolution and size.
   * <p>
   * @param numberOfStages total number of defined blade rows
   * @param useFileOrRegions boolean value for 'Use File Geometry': true = use file geometry, false = use NX region geometry
   * @param surfaceRepRegions value representing the NX region to use when importing
   * @param bladeGeometryFiles paths to the blade geometry files to use when importing
   * @param useHubOpen setting for the hub BC opening between blade rows
   * @param useShroudOpen setting for the shroud BC opening between blade rows
   * @param numberOfBlades number of unique blades inputted in the GUI
   * @param inletBoundaryFiles path to the boundary representative selected for the inlet plane
   * @param exitBoundaryFiles path to the boundary representative selected for the exit plane
   * @param hubBoundaryFile path to the boundary representative for the hub
   * @param shroudBoundaryFile path to the boundary representative for the shroud
   * @param numberOfStreamlines number of streamlines between the blades
   * @param hubSpacing hub distance to first streamline two levels above the region
   * @param shroudSpacing shroud distance to first streamline two levels above the region
   * @param generateVolume boolean value to decide to only import or import and mesh
   * @param isStageRotating boolean to decide if the entire stage rotates or just the blades
   * @param isHubRotating boolean to decide if the hub rotates
   * @param isShroudRotating boolean to decide if the shroud rotates
   * @param rpmValue rotation speed in RPM for the rotating elements of the section
   * @param bladeGeometryUnits value representing the length units for the blade dimensions
   * @param volumeMeshModel the selected meshing model
   * @param optionalMeshingModels a list of other required meshing models based on the selected meshing model
   * @param initStatPress initial static pressure given to the model for a pressure ratio
   * @param initStatTemp initial static temperature given to the model
   * @param initVelocity initial velocity given to the model
   * @param inletSuperStatPress value for the static pressure boundary
   * @param inletTotPress value for the total pressure boundary
   * @param inletTotTemp value for the the total temperature
   * @param outletStatPress value for the outlet static pressure
   * @param outletStatTemp value for the outlet static temperature
   * @param inletTurbIntens value for the turbulent intensity given at the inlet
   * @param inletTurbVisc value for the turbulent viscosity given at the inlet
   * @param outletTurbIntens value for the turbulent intensity given at the outlet
   * @param outletTurbVisc value for the turbulent viscosity given at the outlet
   * @param initTurbIntens value for the turbulent intensity of the model
   * @param initTurbVisc value for the turbulent viscosity of the model
   * @param setupDefaultTurbulence whether to store these custom values
   * @param dsValues matrix holding the distribution ratios for le, te, in, out
   * @param dsDefaults matrics holding the distribution ratio default settings
   * @param ixValues matrix holding ix1, ix2, ix3, ix4, ix5
   * @param ixDefaults matrix holding the ix1, ix2, ix3, ix4, ix5 default settings
   * @param jyValues matrix holding jy1, jy2, jy3, jy4, jy5
   * @param jyDefaults matrix holding the jy1, jy2, jy3, jy4, jy5 default settings
   * @param zinoValues matrix holding zino
   * @param zinoDefaults matrix holding the default setting for zino value
   * @param zexoValues matrix holding zexo
   * @param zexoDefaults matrix holding the default setting for zexo value
   * @param dynamicMeshing matrix holding the default settings for whether to use dynamic meshing
   * @param gridTypes matrix holding the default settings for the grid type used
   * @param makeClearanceGrids default settings for whether to create a clearance grid
   * @param clearanceDefinitionTypes the way the geometry was defined
   * @param clearanceSpacingValues the value used from the file
   * @param clearanceBndyFiles the region used to create the clearance grid
   * @param numClearanceStreamlines the number of streamlines used to create the clearance grid
   * @param flowAxis the flow axis set by the user
   * @param symmetryAxis the symmetry axis set by the user
   * @param meshArrangement the mesh arrangement set by the user for the clearance grids
   * @param linearSpacing the linear spacing set by the user
   * @param dynamicMeshingIterations the number of dynamic mesh layers rebuilt during solve
   * @param flowpathInActualLocation use importer positioned flow path
   * @stardoc
   */
  public void importTurboBlade(int numberOfStages, List<Boolean[]> useFileOrRegions, List<Integer[]> surfaceRepRegions, List<String[]> bladeGeometryFiles,
                               List<Boolean[]> useHubOpen, List<Boolean[]> useShroudOpen, List<Integer> numberOfBlades, List<String> inletBoundaryFiles, 
                               List<String> exitBoundaryFiles, String hubBoundaryFile, String shroudBoundaryFile, int numberOfStreamlines, 
                               List<Double> hubSpacing, List<Double> shroudSpacing, boolean generateVolume, List<Boolean> isStageRotating, 
                               List<Boolean> isHubRotating, List<Boolean> isShroudRotating, List<Double> rpmValue, List<String> bladeGeometryUnits, 
                               String volumeMeshModel, List<String> optionalMeshingModels, double initStatPress, double initStatTemp, List<Double> initVelocity, 
                               double inletSuperStatPress, double inletTotPress, double inletTotTemp, double outletStatPress, double outletStatTemp, double inletTurbIntens,
                               double inletTurbVisc, double outletTurbIntens, double outletTurbVisc, double initTurbIntens, double initTurbVisc, 
                               boolean setupDefaultTurbulence, List<Double[]> dsValues, List<Boolean[]> dsDefaults, List<Integer[]> ixValues, List<Boolean[]> ixDefaults, List<Integer[]> jyValues, 
                               List<Boolean[]> jyDefaults, List<Double> zinoValues, List<Boolean> zinoDefaults, List<Double> zexoValues, List<Boolean> zexoDefaults, 
                               List<Boolean> dynamicMeshing, List<String> gridTypes, List<Integer> makeClearanceGrids, List<Integer> clearanceDefinitionTypes, 
                               List<Double> clearanceSpacingValues, List<String> clearanceBndyFiles, List<Integer> numClearanceStreamlines, 
                               String flowAxis, String symmetryAxis, String meshArrangement, List<Double> linearSpacing, List<Integer> dynamicMeshingIterations, 
                               boolean flowpathInActualLocation)
  {
    // Shorter overload. Passes continuousStreamlines = false.
    importTurboBlade(numberOfStages, useFileOrRegions, surfaceRepRegions, bladeGeometryFiles, useHubOpen, useShroudOpen, 
                     numberOfBlades, inletBoundaryFiles, exitBoundaryFiles, hubBoundaryFile, shroudBoundaryFile, numberOfStreamlines, 
                     hubSpacing, shroudSpacing, generateVolume, isStageRotating, isHubRotating, isShroudRotating, rpmValue, bladeGeometryUnits, 
                     volumeMeshModel, optionalMeshingModels, initStatPress, initStatTemp, initVelocity, inletSuperStatPress, 
                     inletTotPress, inletTotTemp, outletStatPress, outletStatTemp, inletTurbIntens, inletTurbVisc, 
                     outletTurbIntens, outletTurbVisc, initTurbIntens, initTurbVisc, setupDefaultTurbulence, 
                     dsValues, dsDefaults, ixValues, ixDefaults, jyValues, jyDefaults, zinoValues,
                     zinoDefaults, zexoValues, zexoDefaults, dynamicMeshing, gridTypes, makeClearanceGrids, 
                     clearanceDefinitionTypes, clearanceSpacingValues, clearanceBndyFiles, numClearanceStreamlines, flowAxis, 
                     symmetryAxis, meshArrangement, linearSpacing, dynamicMeshingIterations, flowpathInActualLocation, false);
  }

  /**
   * Imports blade rows, with control over mesh resolution and size.
   * <p>
   * @param numberOfStages total number of defined blade rows
   * @param useFileOrRegions boolean value for 'Use File Geometry': true = use file geometry, false = use NX region geometry
   * @param surfaceRepRegions value representing the NX region to use when importing
   * @param bladeGeometryFiles paths to the blade geometry files to use when importing
   * @param useHubOpen setting for the hub BC opening between blade rows
   * @param useShroudOpen setting for the shroud BC opening between blade rows
   * @param numberOfBlades number of unique blades inputted in the GUI
   * @param inletBoundaryFiles path to the boundary representative selected for the inlet plane
   * @param exitBoundaryFiles path to the boundary representative selected for the exit plane
   * @param hubBoundaryFile path to the boundary representative for the hub
   * @param shroudBoundaryFile path to the boundary representative for the shroud
   * @param numberOfStreamlines number of streamlines between the blades
   * @param hubSpacing hub distance to first streamline two levels above the region
   * @param shroudSpacing shroud distance to first streamline two levels above the region
   * @param generateVolume boolean value to decide to only import or import and mesh
   * @param isStageRotating boolean to decide if the entire stage rotates or just the blades
   * @param isHubRotating boolean to decide if the hub rotates
   * @param isShroudRotating boolean to decide if the shroud rotates
   * @param rpmValue rotation speed in RPM for the rotating elements of the section
   * @param bladeGeometryUnits value representing the length units for the blade dimensions
   * @param volumeMeshModel the selected meshing model
   * @param optionalMeshingModels a list of other required meshing models based on the selected meshing model
   * @param initStatPress initial static pressure given to the model for a pressure ratio
   * @param initStatTemp initial static temperature given to the model
   * @param initVelocity initial velocity given to the model
   * @param inletSuperStatPress value for the static pressure boundary
   * @param inletTotPress value for the total pressure boundary
   * @param inletTotTemp value for the the total temperature
   * @param outletStatPress value for the outlet static pressure
   * @param outletStatTemp value for the outlet static temperature
   * @param inletTurbIntens value for the turbulent intensity given at the inlet
   * @param inletTurbVisc value for the turbulent viscosity given at the inlet
   * @param outletTurbIntens value for the turbulent intensity given at the outlet
   * @param outletTurbVisc value for the turbulent viscosity given at the outlet
   * @param initTurbIntens value for the turbulent intensity of the model
   * @param initTurbVisc value for the turbulent viscosity of the model
   * @param setupDefaultTurbulence whether to store these custom values
   * @param dsValues matrix holding the distribution ratios for le, te, in, out
   * @param dsDefaults matrics holding the distribution ratio default settings
   * @param ixValues matrix holding ix1, ix2, ix3, ix4, ix5
   * @param ixDefaults matrix holding the ix1, ix2, ix3, ix4, ix5 default settings
   * @param jyValues matrix holding jy1, jy2, jy3, jy4, jy5
   * @param jyDefaults matrix holding the jy1, jy2, jy3, jy4, jy5 default settings
   * @param zinoValues matrix holding zino
   * @param zinoDefaults matrix holding the default setting for zino value
   * @param zexoValues matrix holding zexo
   * @param zexoDefaults matrix holding the default setting for zexo value
   * @param dynamicMeshing matrix holding the default settings for whether to use dynamic meshing
   * @param gridTypes matrix holding the default settings for the grid type used
   * @param makeClearanceGrids default settings for whether to create a clearance grid
   * @param clearanceDefinitionTypes the way the geometry was defined
   * @param clearanceSpacingValues the value used from the file
   * @param clearanceBndyFiles the region used to create the clearance grid
   * @param numClearanceStreamlines the number of streamlines used to create the clearance grid
   * @param flowAxis the flow axis set by the user
   * @param symmetryAxis the symmetry axis set by the user
   * @param meshArrangement the mesh arrangement set by the user for the clearance grids
   * @param linearSpacing the linear spacing set by the user
   * @param dynamicMeshingIterations the number of dynamic mesh layers rebuilt during solve
   * @param flowpathInActualLocation use importer positioned flow path
   * @param continuousStreamlines continuous blade-to-blade streamline faces
   * @stardoc
   */
  public void importTurboBlade(int numberOfStages, List<Boolean[]> useFileOrRegions, List<Integer[]> surfaceRepRegions, List<String[]> bladeGeometryFiles,
                               List<Boolean[]> useHubOpen, List<Boolean[]> useShroudOpen, List<Integer> numberOfBlades, List<String> inletBoundaryFiles, 
                               List<String> exitBoundaryFiles, String hubBoundaryFile, String shroudBoundaryFile, int numberOfStreamlines, 
                               List<Double> hubSpacing, List<Double> shroudSpacing, boolean generateVolume, List<Boolean> isStageRotating, 
                               List<Boolean> isHubRotating, List<Boolean> isShroudRotating, List<Double> rpmValue, List<String> bladeGeometryUnits, 
                               String volumeMeshModel, List<String> optionalMeshingModels, double initStatPress, double initStatTemp, List<Double> initVelocity, 
                               double inletSuperStatPress, double inletTotPress, double inletTotTemp, double outletStatPress, double outletStatTemp, double inletTurbIntens,
                               double inletTurbVisc, double outletTurbIntens, double outletTurbVisc, double initTurbIntens, double initTurbVisc, 
                               boolean setupDefaultTurbulence, List<Double[]> dsValues, List<Boolean[]> dsDefaults, List<Integer[]> ixValues, List<Boolean[]> ixDefaults, List<Integer[]> jyValues, 
                               List<Boolean[]> jyDefaults, List<Double> zinoValues, List<Boolean> zinoDefaults, List<Double> zexoValues, List<Boolean> zexoDefaults, 
                               List<Boolean> dynamicMeshing, List<String> gridTypes, List<Integer> makeClearanceGrids, List<Integer> clearanceDefinitionTypes, 
                               List<Double> clearanceSpacingValues, List<String> clearanceBndyFiles, List<Integer> numClearanceStreamlines, 
                               String flowAxis, String symmetryAxis, String meshArrangement, List<Double> linearSpacing, List<Integer> dynamicMeshingIterations, 
                               boolean flowpathInActualLocation, boolean continuousStreamlines)
  {
    // Builds the clearance spacing arguments this overload does not take. Each stage gets its own
    // clone of {0.002, 0.002} with flags {false, false}. Without the clone, every list entry would
    // be the same array, and a change to one stage would show in all. For numberOfStages = 3 the
    // result is three separate [0.002, 0.002] arrays and three separate [false, false] arrays.
    List<Double[]> dsclrValues  = new ArrayList<Double[]>(numberOfStages);
    List<Boolean[]> dsclrDefaults = new ArrayList<Boolean[]>(numberOfStages);
    Boolean[] dsclrDefaultsInit = {false, false};
    Double[] dsclrValuesInit  = {0.002,0.002};
    for (int i = 0; i < numberOfStages; i++){
      dsclrValues.add(i,dsclrValuesInit.clone());
      dsclrDefaults.add(i,dsclrDefaultsInit.clone());
    }

    importTurboBlade(numberOfStages, useFileOrRegions, surfaceRepRegions, bladeGeometryFiles, useHubOpen, useShroudOpen, 
                     numberOfBlades, inletBoundaryFiles, exitBoundaryFiles, hubBoundaryFile, shroudBoundaryFile, numberOfStreamlines, 
                     hubSpacing, shroudSpacing, generateVolume, isStageRotating, isHubRotating, isShroudRotating, rpmValue, bladeGeometryUnits, 
                     volumeMeshModel, optionalMeshingModels, initStatPress, initStatTemp, initVelocity, inletSuperStatPress, 
                     inletTotPress, inletTotTemp, outletStatPress, outletStatTemp, inletTurbIntens, inletTurbVisc, 
                     outletTurbIntens, outletTurbVisc, initTurbIntens, initTurbVisc, setupDefaultTurbulence, 
                     dsValues, dsDefaults, ixValues, ixDefaults, jyValues, jyDefaults, zinoValues,
                     zinoDefaults, zexoValues, zexoDefaults, dynamicMeshing, gridTypes, makeClearanceGrids, 
                     clearanceDefinitionTypes, clearanceSpacingValues, clearanceBndyFiles, numClearanceStreamlines, flowAxis, 
                     symmetryAxis, meshArrangement, linearSpacing, dynamicMeshingIterations, flowpathInActualLocation, continuousStreamlines,
                     dsclrDefaults, dsclrValues);
  }

  /**
   * Imports blade rows, with control over mesh resolution and size.
   * <p>
   * @param numberOfStages total number of defined blade rows
   * @param useFileOrRegions boolean value for 'Use File Geometry': true = use file geometry, false = use NX region geometry
   * @param surfaceRepRegions value representing the NX region to use when importing
   * @param bladeGeometryFiles paths to the blade geometry files to use when importing
   * @param useHubOpen setting for the hub BC opening between blade rows
   * @param useShroudOpen setting for the shroud BC opening between blade rows
   * @param numberOfBlades number of unique blades inputted in the GUI
   * @param inletBoundaryFiles path to the boundary representative selected for the inlet plane
   * @param exitBoundaryFiles path to the boundary representative selected for the exit plane
   * @param hubBoundaryFile path to the boundary representative for the hub
   * @param shroudBoundaryFile path to the boundary representative for the shroud
   * @param numberOfStreamlines number of streamlines between the blades
   * @param hubSpacing hub distance to first streamline two levels above the region
   * @param shroudSpacing shroud distance to first streamline two levels above the region
   * @param generateVolume boolean value to decide to only import or import and mesh
   * @param isStageRotating boolean to decide if the entire stage rotates or just the blades
   * @param isHubRotating boolean to decide if the hub rotates
   * @param isShroudRotating boolean to decide if the shroud rotates
   * @param rpmValue rotation speed in RPM for the rotating elements of the section
   * @param bladeGeometryUnits value representing the length units for the blade dimensions
   * @param volumeMeshModel the selected meshing model
   * @param optionalMeshingModels a list of other required meshing models based on the selected meshing model
   * @param initStatPress initial static pressure given to the model for a pressure ratio
   * @param initStatTemp initial static temperature given to the model
   * @param initVelocity initial velocity given to the model
   * @param inletSuperStatPress value for the static pressure boundary
   * @param inletTotPress value for the total pressure boundary
   * @param inletTotTemp value for the the total temperature
   * @param outletStatPress value for the outlet static pressure
   * @param outletStatTemp value for the outlet static temperature
   * @param inletTurbIntens value for the turbulent intensity given at the inlet
   * @param inletTurbVisc value for the turbulent viscosity given at the inlet
   * @param outletTurbIntens value for the turbulent intensity given at the outlet
   * @param outletTurbVisc value for the turbulent viscosity given at the outlet
   * @param initTurbIntens value for the turbulent intensity of the model
   * @param initTurbVisc value for the turbulent viscosity of the model
   * @param setupDefaultTurbulence whether to store these custom values
   * @param dsValues matrix holding the distribution ratios for le, te, in, out
   * @param dsDefaults matrics holding the distribution ratio default settings
   * @param ixValues matrix holding ix1, ix2, ix3, ix4, ix5
   * @param ixDefaults matrix holding the ix1, ix2, ix3, ix4, ix5 default settings
   * @param jyValues matrix holding jy1, jy2, jy3, jy4, jy5
   * @param jyDefaults matrix holding the jy1, jy2, jy3, jy4, jy5 default settings
   * @param zinoValues matrix holding zino
   * @param zinoDefaults matrix holding the default setting for zino value
   * @param zexoValues matrix holding zexo
   * @param zexoDefaults matrix holding the default setting for zexo value
   * @param dynamicMeshing matrix holding the default settings for whether to use dynamic meshing
   * @param gridTypes matrix holding the default settings for the grid type used
   * @param makeClearanceGrids default settings for whether to create a clearance grid
   * @param clearanceDefinitionTypes the way the geometry was defined
   * @param clearanceSpacingValues the value used from the file
   * @param clearanceBndyFiles the region used to create the clearance grid
   * @param numClearanceStreamlines the number of streamlines used to create the clearance grid
   * @param flowAxis the flow axis set by the user
   * @param symmetryAxis the symmetry axis set by the user
   * @param meshArrangement the mesh arrangement set by the user for the clearance grids
   * @param linearSpacing the linear spacing set by the user
   * @param dynamicMeshingIterations the number of dynamic mesh layers rebuilt during solve
   * @param flowpathInActualLocation use importer positioned flow path
   * @param continuousStreamlines continuous blade-to-blade streamline faces
   * @param dsclrValues TE et and LE et properties assuming et = 0.002 m default value
   * @param dsclrDefaults if these properties ( dsle and dste) have values different from defaults
   * @stardoc
   */

  public void importTurboBlade(int numberOfStages, List<Boolean[]> useFileOrRegions, List<Integer[]> surfaceRepRegions, List<String[]> bladeGeometryFiles,
                               List<Boolean[]> useHubOpen, List<Boolean[]> useShroudOpen, List<Integer> numberOfBlades, List<String> inletBoundaryFiles, 
                               List<String> exitBoundaryFiles, String hubBoundaryFile, String shroudBoundaryFile, int numberOfStreamlines, 
                               List<Double> hubSpacing, List<Double> shroudSpacing, boolean generateVolume, List<Boolean> isStageRotating, 
                               List<Boolean> isHubRotating, List<Boolean> isShroudRotating, List<Double> rpmValue, List<String> bladeGeometryUnits, 
                               String volumeMeshModel, List<String> optionalMeshingModels, double initStatPress, double initStatTemp, List<Double> initVelocity, 
                               double inletSuperStatPress, double inletTotPress, double inletTotTemp, double outletStatPress, double outletStatTemp, double inletTurbIntens,
                               double inletTurbVisc, double outletTurbIntens, double outletTurbVisc, double initTurbIntens, double initTurbVisc, 
                               boolean setupDefaultTurbulence, List<Double[]> dsValues, List<Boolean[]> dsDefaults, List<Integer[]> ixValues, List<Boolean[]> ixDefaults, List<Integer[]> jyValues, 
                               List<Boolean[]> jyDefaults, List<Double> zinoValues, List<Boolean> zinoDefaults, List<Double> zexoValues, List<Boolean> zexoDefaults, 
                               List<Boolean> dynamicMeshing, List<String> gridTypes, List<Integer> makeClearanceGrids, List<Integer> clearanceDefinitionTypes, 
                               List<Double> clearanceSpacingValues, List<String> clearanceBndyFiles, List<Integer> numClearanceStreamlines, 
                               String flowAxis, String symmetryAxis, String meshArrangement, List<Double> linearSpacing, List<Integer> dynamicMeshingIterations, 
                               boolean flowpathInActualLocation, boolean continuousStreamlines, List<Boolean[]> dsclrDefaults, List<Double[]> dsclrValues)
  {
    // Builds one all-false flag per blade for each stage, sized from numberOfBlades. For
    // numberOfBlades = [2, 3] the result is [[false, false], [false, false, false]].
    // numberOfBlades needs at least numberOfStages entries, or get(i) throws
    // IndexOutOfBoundsException.
    List<Boolean[]> fileGeometryInActualLocation = new ArrayList<Boolean[]>(numberOfStages);
    for (int i = 0; i < numberOfStages; i++){
      Boolean[] fileGeometry = new Boolean[numberOfBlades.get(i).intValue()];
      for (int j = 0; j < numberOfBlades.get(i).intValue(); j++){
        fileGeometry[j] = false;
      }
      fileGeometryInActualLocation.add(i,fileGeometry);
    }

    importTurboBlade(numberOfStages, useFileOrRegions, surfaceRepRegions, bladeGeometryFiles, useHubOpen, useShroudOpen, 
                     numberOfBlades, inletBoundaryFiles, exitBoundaryFiles, hubBoundaryFile, shroudBoundaryFile, numberOfStreamlines, 
                     hubSpacing, shroudSpacing, generateVolume, isStageRotating, isHubRotating, isShroudRotating, rpmValue, bladeGeometryUnits, 
                     volumeMeshModel, optionalMeshingModels, initStatPress, initStatTemp, initVelocity, inletSuperStatPress, 
                     inletTotPress, inletTotTemp, outletStatPress, outletStatTemp, inletTurbIntens, inletTurbVisc, 
                     outletTurbIntens, outletTurbVisc, initTurbIntens, initTurbVisc, setupDefaultTurbulence, 
                     dsValues, dsDefaults, ixValues, ixDefaults, jyValues, jyDefaults, zinoValues,
                     zinoDefaults, zexoValues, zexoDefaults, dynamicMeshing, gridTypes, makeClearanceGrids, 
                     clearanceDefinitionTypes, clearanceSpacingValues, clearanceBndyFiles, numClearanceStreamlines, flowAxis, 
                     symmetryAxis, meshArrangement, linearSpacing, dynamicMeshingIterations, flowpathInActualLocation, continuousStreamlines,
                     dsclrDefaults, dsclrValues, fileGeometryInActualLocation);
  }

  /**
   * Imports blade rows, with control over mesh resolution and size.
   * <p>
   * @param numberOfStages total number of defined blade rows
   * @param useFileOrRegions boolean value for 'Use File Geometry': true = use file geometry, false = use NX region geometry
   * @param surfaceRepRegions value representing the NX region to use when importing
   * @param bladeGeometryFiles paths to the blade geometry files to use when importing
   * @param useHubOpen setting for the hub BC opening between blade rows
   * @param useShroudOpen setting for the shroud BC opening between blade rows
   * @param numberOfBlades number of unique blades inputted in the GUI
   * @param inletBoundaryFiles path to the boundary representative selected for the inlet plane
   * @param exitBoundaryFiles path to the boundary representative selected for the exit plane
   * @param hubBoundaryFile path to the boundary representative for the hub
   * @param shroudBoundaryFile path to the boundary representative for the shroud
   * @param numberOfStreamlines number of streamlines between the blades
   * @param hubSpacing hub distance to first streamline two levels above the region
   * @param shroudSpacing shroud distance to first streamline two levels above the region
   * @param generateVolume boolean value to decide to only import or import and mesh
   * @param isStageRotating boolean to decide if the entire stage rotates or just the blades
   * @param isHubRotating boolean to decide if the hub rotates
   * @param isShroudRotating boolean to decide if the shroud rotates
   * @param rpmValue rotation speed in RPM for the rotating elements of the section
   * @param bladeGeometryUnits value representing the length units for the blade dimensions
   * @param volumeMeshModel the selected meshing model
   * @param optionalMeshingModels a list of other required meshing models based on the selected meshing model
   * @param initStatPress initial static pressure given to the model for a pressure ratio
   * @param initStatTemp initial static temperature given to the model
   * @param initVelocity initial velocity given to the model
   * @param inletSuperStatPress value for the static pressure boundary
   * @param inletTotPress value for the total pressure boundary
   * @param inletTotTemp value for the the total temperature
   * @param outletStatPress value for the outlet static pressure
   * @param outletStatTemp value for the outlet static temperature
   * @param inletTurbIntens value for the turbulent intensity given at the inlet
   * @param inletTurbVisc value for the turbulent viscosity given at the inlet
   * @param outletTurbIntens value for the turbulent intensity given at the outlet
   * @param outletTurbVisc value for the turbulent viscosity given at the outlet
   * @param initTurbIntens value for the turbulent intensity of the model
   * @param initTurbVisc value for the turbulent viscosity of the model
   * @param setupDefaultTurbulence whether to store these custom values
   * @param dsValues matrix holding the distribution ratios for le, te, in, out
   * @param dsDefaults matrics holding the distribution ratio default settings
   * @param ixValues matrix holding ix1, ix2, ix3, ix4, ix5
   * @param ixDefaults matrix holding the ix1, ix2, ix3, ix4, ix5 default settings
   * @param jyValues matrix holding jy1, jy2, jy3, jy4, jy5
   * @param jyDefaults matrix holding the jy1, jy2, jy3, jy4, jy5 default settings
   * @param zinoValues matrix holding zino
   * @param zinoDefaults matrix holding the default setting for zino value
   * @param zexoValues matrix holding zexo
   * @param zexoDefaults matrix holding the default setting for zexo value
   * @param dynamicMeshing matrix holding the default settings for whether to use dynamic meshing
   * @param gridTypes matrix holding the default settings for the grid type used
   * @param makeClearanceGrids default settings for whether to create a clearance grid
   * @param clearanceDefinitionTypes the way the geometry was defined
   * @param clearanceSpacingValues the value used from the file
   * @param clearanceBndyFiles the region used to create the clearance grid
   * @param numClearanceStreamlines the number of streamlines used to create the clearance grid
   * @param flowAxis the flow axis set by the user
   * @param symmetryAxis the symmetry axis set by the user
   * @param meshArrangement the mesh arrangement set by the user for the clearance grids
   * @param linearSpacing the linear spacing set by the user
   * @param dynamicMeshingIterations the number of dynamic mesh layers rebuilt during solve
   * @param flowpathInActualLocation use importer positioned flow path
   * @param continuousStreamlines continuous blade-to-blade streamline faces
   * @param dsclrValues TE et and LE et properties assuming et = 0.002 m default value
   * @param dsclrDefaults if these properties ( dsle and dste) have values different from defaults
   * @param fileGeometryInActualLocation blade geometry read-in preserving its original position
   * @stardoc
   */

  public void importTurboBlade(int numberOfStages, List<Boolean[]> useFileOrRegions, List<Integer[]> surfaceRepRegions, List<String[]> bladeGeometryFiles,
                               List<Boolean[]> useHubOpen, List<Boolean[]> useShroudOpen, List<Integer> numberOfBlades, List<String> inletBoundaryFiles, 
                               List<String> exitBoundaryFiles, String hubBoundaryFile, String shroudBoundaryFile, int numberOfStreamlines, 
                               List<Double> hubSpacing, List<Double> shroudSpacing, boolean generateVolume, List<Boolean> isStageRotating, 
                               List<Boolean> isHubRotating, List<Boolean> isShroudRotating, List<Double> rpmValue, List<String> bladeGeometryUnits, 
                               String volumeMeshModel, List<String> optionalMeshingModels, double initStatPress, double initStatTemp, List<Double> initVelocity, 
                               double inletSuperStatPress, double inletTotPress, double inletTotTemp, double outletStatPress, double outletStatTemp, double inletTurbIntens,
                               double inletTurbVisc, double outletTurbIntens, double outletTurbVisc, double initTurbIntens, double initTurbVisc, 
                               boolean setupDefaultTurbulence, List<Double[]> dsValues, List<Boolean[]> dsDefaults, List<Integer[]> ixValues, List<Boolean[]> ixDefaults, List<Integer[]> jyValues, 
                               List<Boolean[]> jyDefaults, List<Double> zinoValues, List<Boolean> zinoDefaults, List<Double> zexoValues, List<Boolean> zexoDefaults, 
                               List<Boolean> dynamicMeshing, List<String> gridTypes, List<Integer> makeClearanceGrids, List<Integer> clearanceDefinitionTypes, 
                               List<Double> clearanceSpacingValues, List<String> clearanceBndyFiles, List<Integer> numClearanceStreamlines, 
                               String flowAxis, String symmetryAxis, String meshArrangement, List<Double> linearSpacing, List<Integer> dynamicMeshingIterations, 
                               boolean flowpathInActualLocation, boolean continuousStreamlines, List<Boolean[]> dsclrDefaults, List<Double[]> dsclrValues, List<Boolean[]> fileGeometryInActualLocation)
  {
    // Loads the meshing and turbo modules before the argument property is built and the command is
    // sent.
    getSimulation().loadMeshing();
    getSimulation().loadESTurbo();
    NeoProperty args = new NeoProperty();
    args.put("numberOfStages", numberOfStages);
    args.put("flowAxis", flowAxis);
    args.put("symmetryAxis", symmetryAxis);
    args.put("meshArrangement", meshArrangement);
    args.put("flowpathInActualLocation", flowpathInActualLocation);
    args.put("continuousStreamlines",continuousStreamlines);

    // Every per-stage list read in this loop must hold at least numberOfStages entries, or get(i)
    // throws IndexOutOfBoundsException. Keys get the stage index as a suffix, so stage 1 produces
    // "inletBoundaryFile1", "rpmValue1" and so on. A null Boolean in the rotation lists throws
    // NullPointerException when booleanValue() unboxes it.
    for(int i = 0; i<numberOfStages; i++)
    {
      String argName = "inletBoundaryFile"+i;
      args.put(argName, inletBoundaryFiles.get(i));
      argName = "exitBoundaryFile"+i;
      args.put(argName, exitBoundaryFiles.get(i));
      argName = "numberOfBlades" + i;
      args.put(argName, numberOfBlades.get(i));

      argName = "isStageRotating" + i;
      args.put(argName, isStageRotating.get(i).booleanValue());
      argName = "isHubRotating" + i;
      args.put(argName, isHubRotating.get(i).booleanValue());
      argName = "isShroudRotating" + i;
      args.put(argName, isShroudRotating.get(i).booleanValue());

      argName = "rpmValue" + i;
      args.put(argName, rpmValue.get(i));

      argName = "bladeGeometryUnits" + i;
      args.put(argName, bladeGeometryUnits.get(i));

      argName = "gridType"+i;
      args.put(argName, gridTypes.get(i));

      argName = "makeClearanceGrid"+i;
      args.put(argName, makeClearanceGrids.get(i));

      argName = "clearanceDefinitionType"+i;
      args.put(argName, clearanceDefinitionTypes.get(i));

      argName = "clearanceSpacingValue"+i;
      args.put(argName, clearanceSpacingValues.get(i));

      argName = "clearanceBoundaryFile"+i;
      args.put(argName, clearanceBndyFiles.get(i));

      argName = "numClearanceStreamlines"+i;
      args.put(argName, numClearanceStreamlines.get(i));

      argName = "hubSpacing" + i;
      args.put(argName, hubSpacing.get(i));
      argName = "shroudSpacing" + i;
      args.put(argName, shroudSpacing.get(i));

      argName = "linearSpacing" + i;
      args.put(argName, linearSpacing.get(i));
    }
    for (int stage = 0; stage < numberOfStages; stage++) 
    {
      Boolean[] useHubOpenStage = useHubOpen.get(stage);
      for (int ih = 0; ih < useHubOpenStage.length; ih++) 
      {
        // Keys carry both indices, "useHubOpen_<stage>_<index>". For stage 1, entry 0 the key is
        // "useHubOpen_1_0". The array lengths may differ from stage to stage.
        String argName = "useHubOpen_"+stage+"_"+ih;
        args.put(argName, useHubOpenStage[ih].booleanValue());
      }
      Boolean[] useShroudOpenStage = useShroudOpen.get(stage);
      for (int ih = 0; ih < useShroudOpenStage.length; ih++) 
      {
        String argName = "useShroudOpen_"+stage+"_"+ih;
        args.put(argName, useShroudOpenStage[ih].booleanValue());
      }
    }
    for (int stage = 0; stage < numberOfStages; stage++) 
    {
      Boolean[] fileGeometryLocation = fileGeometryInActualLocation.get(stage);
      for (int i = 0; i < fileGeometryLocation.length; i++) 
      {
        String argName = "fileGeometryInActualLocation_"+stage+"_"+i;
        args.put(argName, fileGeometryLocation[i].booleanValue());
      }
    }
    for (int stage = 0; stage < numberOfStages; stage++) 
    {
      Boolean[] usage = useFileOrRegions.get(stage);
      for (int iu = 0; iu < usage.length; iu++) 
      {
        String argName = "useFileOrRegion_"+stage+"_"+iu;
        args.put(argName, usage[iu].booleanValue());
      }
      String[] files = bladeGeometryFiles.get(stage);
      String argName = "numberOfBladesForRow"+stage;
      // The per-row blade count sent to the server comes from the length of the file array, not
      // from numberOfBlades. The two can differ, and the server receives both.
      args.put(argName, files.length);
      for (int ib = 0; ib < files.length; ib++) 
      {
        argName = "bladeGeometryFile_"+stage+"_"+ib;
        // A missing blade file is sent as an empty path rather than null, so every index from 0 to
        // files.length - 1 has a key.
        if(files[ib] == null)
          args.put(argName, "");
        else
          args.put(argName, files[ib]);
      }
      Integer[] repRegions = surfaceRepRegions.get(stage);
      for (int ir = 0; ir < repRegions.length; ir++) 
      {
        argName = "bladeGeometryRegion_"+stage+"_"+ir;
        args.put(argName, repRegions[ir]);
      }
    }
    for (int stage = 0; stage < numberOfStages; stage++)
    {
      Double[] dsStageValues = dsValues.get(stage);
      for(int index = 0; index < dsStageValues.length; index++)
      {
        String argName = "";
        switch(index){
          // Array positions 0 to 3 map, in that order, to the dsle, dste, dsin and dsout keys. The
          // stage index follows the name, so "dsteValue2" is dste for stage 2.
          case 0: // distribution ratio for dsle
            argName = "dsleValue"+stage;
            break;
          case 1: // distribution ratio for dste
            argName = "dsteValue"+stage; 
            break;
          case 2: // distribution ratio for dsin
            argName = "dsinValue"+stage; 
            break;
          case 3: // distribution ratio for dsout
            argName = "dsoutValue"+stage; 
            break;
        }
        args.put(argName, dsStageValues[index]);
      }
      Boolean[] dsStageDefaults = dsDefaults.get(stage);
      for(int index = 0; index < dsStageDefaults.length; index++) 
      {
        String argName = "";
        switch(index){
          case 0: // default distribution ratio for dsle
            argName = "dsleDefault"+stage;
            break;
          case 1: // default distribution ratio for dste
            argName = "dsteDefault"+stage; 
            break;
          case 2: // default distribution ratio for dsin
            argName = "dsinDefault"+stage; 
            break;
          case 3: // default distribution ratio for dsout
            argName = "dsoutDefault"+stage; 
            break;
        }
        args.put(argName, dsStageDefaults[index].booleanValue());
      }
      Boolean[] dsclrStageDefaults = dsclrDefaults.get(stage);
      for(int index = 0; index < dsclrStageDefaults.length; index++) 
      {
        String argName = "";
        switch(index){
          // The clearance arrays carry two positions, 0 for the leading-edge key and 1 for the
          // trailing-edge key. This matches the two-element arrays built by the overload that
          // fills in defaults.
          case 0: // default distribution ratio for dsleclr
            argName = "dsleclrDefault"+stage;
            break;
          case 1: // default distribution ratio for dsteclr
            argName = "dsteclrDefault"+stage; 
            break;
        }
        args.put(argName, dsclrStageDefaults[index].booleanValue());
      }
      Double[] dsclrStageValues = dsclrValues.get(stage);
      for(int index = 0; index < dsclrStageValues.length; index++)
      {
        String argName = "";
        switch(index){
          case 0: // distribution ratio for dsleclr
            argName = "dsleclrValue"+stage;
            break;
          case 1: // distribution ratio for dsteclr
            argName = "dsteclrValue"+stage; 
            break;
        }
        args.put(argName, dsclrStageValues[index]);
      }

      Integer[] ixStageValues = ixValues.get(stage);
      // The ix count goes out alongside the values so the receiver knows how many ixNValue keys
      // exist for the stage. For a stage-0 array of length 3 it sends numIX0 = 3, then ix1Value0,
      // ix2Value0 and ix3Value0.
      String argNumIX = "numIX"+stage; 
      args.put(argNumIX, ixStageValues.length);
      for(int index = 0; index < ixStageValues.length; index++)
      {
        String argName = "";
        switch(index){
          case 0: // distribution ratio for ix1
            argName = "ix1Value"+stage;
            break;
          case 1: // distribution ratio for ix2
            argName = "ix2Value"+stage; 
            break;
          case 2: // distribution ratio for ix3
            argName = "ix3Value"+stage; 
            break;
          case 3: // distribution ratio for ix4
            argName = "ix4Value"+stage; 
            break;
          case 4: // distribution ratio for ix5
            argName = "ix5Value"+stage; 
            break;
        }
        args.put(argName, ixStageValues[index]);
      }
      Boolean[] ixStageDefaults = ixDefaults.get(stage);
      for(int index = 0; index < ixStageDefaults.length; index++) 
      {
        String argName = "";
        switch(index){
          case 0: // default distribution ratio for ix1
            argName = "ix1Default"+stage;
            break;
          case 1: // default distribution ratio for ix2
            argName = "ix2Default"+stage; 
            break;
          case 2: // default distribution ratio for ix3
            argName = "ix3Default"+stage; 
            break;
          case 3: // default distribution ratio for ix4
            argName = "ix4Default"+stage; 
            break;
          case 4: // default distribution ratio for ix5
            argName = "ix5Default"+stage; 
            break;
        }
        args.put(argName, ixStageDefaults[index].booleanValue());
      }

      Integer[] jyStageValues = jyValues.get(stage);
      // Same count-then-values layout as the ix block. numJY<stage> gives the count, and positions
      // 0 to 4 map to jy1 to jy5.
      String argNumJY = "numJY"+stage; 
      args.put(argNumJY, jyStageValues.length);
      for(int index = 0; index < jyStageValues.length; index++)
      {
        String argName = "";
        switch(index){
          case 0: // distribution ratio for jy1
            argName = "jy1Value"+stage;
            break;
          case 1: // distribution ratio for jy2
            argName = "jy2Value"+stage; 
            break;
          case 2: // distribution ratio for jy3
            argName = "jy3Value"+stage; 
            break;
          case 3: // distribution ratio for jy4
            argName = "jy4Value"+stage; 
            break;
          case 4: // distribution ratio for jy5
            argName = "jy5Value"+stage; 
            break;
        }
        args.put(argName, jyStageValues[index]);
      }
      Boolean[] jyStageDefaults = jyDefaults.get(stage);
      for(int index = 0; index < jyStageDefaults.length; index++) 
      {
        String argName = "";
        switch(index){
          case 0: // default distribution ratio for jy1
            argName = "jy1Default"+stage;
            break;
          case 1: // default distribution ratio for jy2
            argName = "jy2Default"+stage; 
            break;
          case 2: // default distribution ratio for jy3
            argName = "jy3Default"+stage; 
            break;
          case 3: // default distribution ratio for jy4
            argName = "jy4Default"+stage; 
            break;
          case 4: // default distribution ratio for jy5
            argName = "jy5Default"+stage; 
            break;
        }
        args.put(argName, jyStageDefaults[index].booleanValue());
      }

      String argName = "zinoValue"+stage; 
      args.put(argName, zinoValues.get(stage));
      argName = "zinoDefault"+stage; 
      args.put(argName, zinoDefaults.get(stage).booleanValue());
      argName = "zexoValue"+stage; 
      args.put(argName, zexoValues.get(stage));
      argName = "zexoDefault"+stage; 
      args.put(argName, zexoDefaults.get(stage).booleanValue());
      argName = "dynamicMeshing"+stage; 
      args.put(argName, dynamicMeshing.get(stage).booleanValue());
      argName = "dynamicMeshingIterations"+stage; 
      args.put(argName, dynamicMeshingIterations.get(stage));
    }
    args.put("hubBoundaryFile", hubBoundaryFile);
    args.put("shroudBoundaryFile", shroudBoundaryFile);
    args.put("numStreamlines", numberOfStreamlines);
    args.put("generateVolume", generateVolume);
    args.put("initStatPress", initStatPress);
    args.put("initStatTemp", initStatTemp);
    args.put("inletSuperStatPress", inletSuperStatPress);
    args.put("inletTotPress", inletTotPress);
    args.put("inletTotTemp", inletTotTemp);
    args.put("outletStatPress", outletStatPress);
    args.put("outletStatTemp", outletStatTemp);
    args.put("inletTurbIntens", inletTurbIntens);
    args.put("inletTurbVisc", inletTurbVisc);
    // Scalar settings are sent once for the whole import, not per stage.
    args.put("outletTurbIntens", outletTurbIntens);
    args.put("outletTurbVisc", outletTurbVisc);
    args.put("initTurbIntens", initTurbIntens);
    args.put("initTurbVisc", initTurbVisc);
    args.put("setupDefaultTurbulence", setupDefaultTurbulence);
    args.put("volumeMeshModel", volumeMeshModel);
    // Optional meshing models go out as a count plus indexed keys. Two models produce
    // numOptionalMeshingModels = 2, optionalMeshingModel0 and optionalMeshingModel1. An empty list
    // sends only the count, 0.
    args.put("numOptionalMeshingModels", optionalMeshingModels.size());
    for(int i = 0; i<optionalMeshingModels.size(); i++)
    {
      String argName = "optionalMeshingModel"+i;
      args.put(argName,optionalMeshingModels.get(i));
    }
    // initVelocity must have at least three entries. Indices 0, 1 and 2 are sent as the X, Y and Z
    // components, and a shorter list throws IndexOutOfBoundsException.
    args.put("initXVelocity", initVelocity.get(0));
    args.put("initYVelocity", initVelocity.get(1));
    args.put("initZVelocity", initVelocity.get(2));

    // The journal arguments follow the parameter order of this full overload, including the three
    // trailing arguments the shorter overloads fill in. A replayed journal therefore calls this
    // overload, whichever one the caller used.
    NeoJournableArgument[] argsArray = new NeoJournableArgument[] {
      new NeoIntArg(numberOfStages), new BooleanArrayVectorArg(useFileOrRegions), 
      new IntegerArrayVectorArg(surfaceRepRegions), new NeoPathArrayVectorArg(bladeGeometryFiles), 
      new BooleanArrayVectorArg(useHubOpen), new BooleanArrayVectorArg(useShroudOpen),
      new IntVectorArg(numberOfBlades), new NeoPathVectorArg(inletBoundaryFiles),
      new NeoPathVectorArg(exitBoundaryFiles), new NeoPathArg(hubBoundaryFile),
      new NeoPathArg(shroudBoundaryFile), new NeoIntArg(numberOfStreamlines),
      new DoubleVectorArg(hubSpacing), new DoubleVectorArg(shroudSpacing),
      new NeoBoolArg(generateVolume), new BooleanVectorArg(isStageRotating),
      new BooleanVectorArg(isHubRotating), new BooleanVectorArg(isShroudRotating),
      new DoubleVectorArg(rpmValue), new StringVectorArg(bladeGeometryUnits),
      new NeoStringArg(volumeMeshModel), new StringVectorArg(optionalMeshingModels),
      new NeoDoubleArg(initStatPress), new NeoDoubleArg(initStatTemp),
      new DoubleVectorArg(initVelocity), new NeoDoubleArg(inletSuperStatPress),
      new NeoDoubleArg(inletTotPress), new NeoDoubleArg(inletTotTemp),
      new NeoDoubleArg(outletStatPress), new NeoDoubleArg(outletStatTemp),
      new NeoDoubleArg(inletTurbIntens), new NeoDoubleArg(inletTurbVisc),
      new NeoDoubleArg(outletTurbIntens), new NeoDoubleArg(outletTurbVisc),
      new NeoDoubleArg(initTurbIntens), new NeoDoubleArg(initTurbVisc),
      new NeoBoolArg(setupDefaultTurbulence),
      new DoubleArrayVectorArg(dsValues), new BooleanArrayVectorArg(dsDefaults),
      new IntegerArrayVectorArg(ixValues), new BooleanArrayVectorArg(ixDefaults),
      new IntegerArrayVectorArg(jyValues), new BooleanArrayVectorArg(jyDefaults),
      new DoubleVectorArg(zinoValues), new BooleanVectorArg(zinoDefaults),
      new DoubleVectorArg(zexoValues), new BooleanVectorArg(zexoDefaults),
      new BooleanVectorArg(dynamicMeshing), new StringVectorArg(gridTypes),
      new IntVectorArg(makeClearanceGrids), new IntVectorArg(clearanceDefinitionTypes),
      new DoubleVectorArg(clearanceSpacingValues), new StringVectorArg(clearanceBndyFiles),
      new IntVectorArg(numClearanceStreamlines), new NeoStringArg(flowAxis),
      new NeoStringArg(symmetryAxis), new NeoStringArg(meshArrangement),
      new DoubleVectorArg(linearSpacing), new IntVectorArg(dynamicMeshingIterations),
      new NeoBoolArg(flowpathInActualLocation),new NeoBoolArg(continuousStreamlines),
      new BooleanArrayVectorArg(dsclrDefaults), new DoubleArrayVectorArg(dsclrValues),
      new BooleanArrayVectorArg(fileGeometryInActualLocation)
    };
    methodToJournal("importTurboBlade", argsArray);

    // Unlike the surface imports, the turbo import is journaled before the command runs. The entry
    // is written even if execute then throws.
    execute("ImportTurboBlade",args);
  }

  public final boolean canImportJt(){
    // Three states: null means not yet asked, and later calls reuse the first server answer. The
    // first call also loads meshing. Support is therefore fixed for the life of this object after
    // one query.
    if (_canImportJt == null) {
      getSimulation().loadMeshing();
      NeoProperty response = execute("CanImportJt");
      _canImportJt = response.getBoolean("CanImportJt");
    }
    return _canImportJt;
  }

  public final boolean canImportMedina() {
    // Cached in the same way as canImportJt. Meshing is loaded only on the first call.
    if (_canImportMedina == null) {
      getSimulation().loadMeshing();
      NeoProperty response = execute("CanImportMedina");
      _canImportMedina = response.getBoolean("CanImportMedina");
    }
    return _canImportMedina;
  }
  
  public final boolean canImportPLMXML() {
    // Cached in the same way as canImportJt. Meshing is loaded only on the first call.
    if (_canImportPLMXML == null) {
      getSimulation().loadMeshing();
      NeoProperty response = execute("CanImportPLMXML");
      _canImportPLMXML = response.getBoolean("CanImportPLMXML");
    }
    return _canImportPLMXML;
  }

  /**
   * Imports a Jt file into a surface part and boundary
   * @param filename
   * @param boundaryMode must be "Single", "Region Name", or "id"
   * @param units must be a length unit
   * @param doMergeVertices indicates whether to merger vertices
   * @param vertexMergeTolerance tolerance for vertex merge
   * @stardoc
   */
  public void importJtSurface(String filename, String boundaryMode, Units units, 
                              boolean doMergeVertices, double vertexMergeTolerance) 
  {
    getSimulation().loadMeshing();
    // Meshing is loaded before the support check. If Jt import is unsupported, a UserException
    // with the localized message is thrown before any command is sent or anything is journaled.
    if (!canImportJt()) {
      throw new UserException(CANNOT_IMPORT_JT);
    }
    NeoProperty args = new NeoProperty();
    addImportSurfaceProperties(args, filename, boundaryMode, units);
    args.put("doMergeVertices", doMergeVertices);
    args.put("vertexMergeTolerance", vertexMergeTolerance);
    execute("ImportJtSurface", args);

    NeoJournableArgument[] argsArray = new NeoJournableArgument[] {
      new NeoPathArg(filename), new NeoStringArg(boundaryMode), units, new NeoBoolArg(doMergeVertices),
      new NeoDoubleArg(vertexMergeTolerance)
    };
    methodToJournal("importJtSurface", argsArray);
  }
  
  /**
   * Imports one or more Jt files into one or more surface parts and one or more regions
   * @param filenames
   * @param boundaryMode must be "Single", "Region Name", or "id"
   * @param regionMode must be "Single", "Use File Name", or "Region Name"
   * @param mergePatches indicates whether to merge patches with the same name across different files
   * @param units must be a length unit
   * @param doMergeVertices indicates whether to merger vertices
   * @param vertexMergeTolerance tolerance for vertex merge
   * @stardoc
   */
  public void importJtSurfaces(List<?> filenames, String boundaryMode, String regionMode, 
                               boolean mergePatches, Units units, boolean doMergeVertices, 
                               double vertexMergeTolerance)
  {
    getSimulation().loadMeshing();
    // The same guard as the single-file Jt import. Nothing is sent when Jt import is unsupported.
    if (!canImportJt()) {
      throw new UserException(CANNOT_IMPORT_JT);
    }
    NeoProperty args = new NeoProperty();
    addImportSurfacesProperties(args, filenames, boundaryMode, regionMode, mergePatches, units);
    args.put("doMergeVertices", doMergeVertices);
    args.put("vertexMergeTolerance", vertexMergeTolerance);
    execute("ImportJtSurfaces", args);

    NeoJournableArgument[] argsArray = new NeoJournableArgument[] {
      new NeoPathVectorArg(filenames), new NeoStringArg(boundaryMode), new NeoStringArg(regionMode), new NeoBoolArg(mergePatches), units,
      new NeoBoolArg(doMergeVertices), new NeoDoubleArg(vertexMergeTolerance)
    };
    methodToJournal("importJtSurfaces", argsArray);
  }
  
  public Units getJtFileUnits(File jtFile) {
    NeoProperty args = new NeoProperty();
    args.put("filename", jtFile.toString());
    NeoProperty result = execute("QueryJtFile", args);
    // Returns null when the reply has no Units key, so callers must handle a file with no recorded
    // units.
    ClientServerObjectKey unitsKey = result.getObjectKey("Units", getObjectRegistry());
    if (unitsKey == null) {
      return null;
    }
    return (Units)unitsKey.getObject();
  }

  public void queryJtFileContents(String filename, JtFileContents jtFileContents) {
    NeoProperty args = new NeoProperty();
    args.put("filename", filename);
    // This manager is sent along with the filename in the query arguments.
    args.put("ImportManager", this);
    NeoProperty response = execute("QueryJtFileContents", args);
    // Only the two flags from the reply are copied into the caller's object. Its other state is
    // left untouched.
    boolean hasBrep = response.getBoolean("hasBrep");
    boolean hasTessellation = response.getBoolean("hasTessellation");
    jtFileContents.setHasBrep(hasBrep);
    jtFileContents.setHasTessellation(hasTessellation);
  }

  /**
   * Imports a BIF file into a surface part and boundary
   * @param filename
   * @param boundaryMode must be "Single", "Region Name", or "id"
   * @param units must be a length unit
   * @param mergeBoundariesByName indicates whether to use region from bc properties
   * @param importSurfaceElements indicates whether to import surface elements
   * @param importVolumeElements indicates whether to import volume elements
   * @stardoc
   */
  public void importBifSurface(String filename, String boundaryMode, boolean mergeBoundariesByName, Units units, boolean importSurfaceElements, boolean importVolumeElements)
  {
    // BIF import does not load meshing itself. It relies on canImportMedina, which loads meshing
    // only on its first call. An unsupported platform throws before anything is sent.
    if (!canImportMedina()) {
      throw new UserException(CANNOT_IMPORT_MEDINA);
    }
    NeoProperty args = new NeoProperty();
    addImportSurfaceProperties(args, filename, boundaryMode, units);
    args.put("mergeBoundariesByName", mergeBoundariesByName);
    args.put("importSurfaceElements", importSurfaceElements);
    args.put("importVolumeElements", importVolumeElements);
    execute("ImportBifSurface", args);

    NeoJournableArgument[] argsArray = new NeoJournableArgument[] {
      new NeoPathArg(filename), new NeoStringArg(boundaryMode), new NeoBoolArg(mergeBoundariesByName), units, new NeoBoolArg(importSurfaceElements), new NeoBoolArg(importVolumeElements)
    };
    methodToJournal("importBifSurface", argsArray);
  }

  /**
   * Imports one or more BIF files into one or more surface parts and one or more regions
   * @param filenames
   * @param boundaryMode must be "Single", "Region Name", or "id"
   * @param mergeBoundariesByName indicates whether to use region from bc properties
   * @param regionMode must be "Single", "Use File Name", or "Region Name"
   * @param mergePatches indicates whether to merge patches with the same name across different files
   * @param units must be a length unit
   * @param importSurfaceElements indicates whether to import surface elements
   * @param importVolumeElements indicates whether to import volume elements
   * @stardoc
   */
  public void importBifSurfaces(List<?> filenames, String boundaryMode, boolean mergeBoundariesByName, String regionMode, boolean mergePatches, Units units, boolean importSurfaceElements, boolean importVolumeElements)
  {
    // The same Medina guard as the single-file BIF import.
    if (!canImportMedina()) {
      throw new UserException(CANNOT_IMPORT_MEDINA);
    }
    NeoProperty args = new NeoProperty();
    addImportSurfacesProperties(args, filenames, boundaryMode, regionMode, mergePatches, units);
    args.put("mergeBoundariesByName", mergeBoundariesByName);
    args.put("importSurfaceElements", importSurfaceElements);
    args.put("importVolumeElements", importVolumeElements);
    execute("ImportBifSurfaces", args);

    NeoJournableArgument[] argsArray = new NeoJournableArgument[] {
      new NeoPathVectorArg(filenames), new NeoStringArg(boundaryMode), new NeoBoolArg(mergeBoundariesByName), new NeoStringArg(regionMode), new NeoBoolArg(mergePatches), units, new NeoBoolArg(importSurfaceElements), new NeoBoolArg(importVolumeElements)
    };
    methodToJournal("importBifSurfaces", argsArray);
  }
  
  /**
   * Imports a Medina XML file into a surface part and boundary
   * @param filename
   * @param units must be a length unit
   * @stardoc
   */
  public void importMedinaXML(String filename, Units units) 
  {
    // The same Medina guard. Only filename and units are sent.
    if (!canImportMedina()) {
      throw new UserException(CANNOT_IMPORT_MEDINA);
    }
    NeoProperty args = new NeoProperty();
    args.put("filename", filename);
    args.put("units", units);
    execute("ImportMedinaXML", args);

    NeoJournableArgument[] argsArray = new NeoJournableArgument[] {
      new NeoPathArg(filename), units
    };
    methodToJournal("importMedinaXML", argsArray);
  }
  
  /**
   * Imports a PLMXML file into a surface part and boundary
   * @param filename
   * @param units must be a length unit
   * @param doMergeVertices if true, vertices should be merged, otherwise not.
   * @param vertexMergeTolerance the vertex merge tolerance to use 
   */
  public void importPLMXML(String filename, Units units, boolean doMergeVertices, 
                           double vertexMergeTolerance) 
  {
    // Call the other implementation of importPLMXML for the default behavior 
    // when data import option, tessellation density option, and tessellation 
    // parameter objects are not specified
    importPLMXML(filename, units, doMergeVertices, vertexMergeTolerance, 1, 2, null);
  }
  
  // Variant of importPLMXML without ExchangeModes; redirects to the method taking exchangeModes
  public void importPLMXML(String filename, Units units, boolean doMergeVertices, 
                           double vertexMergeTolerance, int importDataTypeOption, 
                           int tessellationDensityOption, TessellationParameters tessellationParam) 
  {
    // Use the Tech Soft 3D exchange mode for every data type
    NeoProperty exchangeModes = new NeoProperty();
    // Every listed CAD data type is mapped to the same exchange-mode constant. Together with the
    // two-argument form's arguments 1, 2 and null, this gives the default behaviour.
    exchangeModes.put("CATIAV5", CadExchangeMode.TECH_SOFT_3D);
    exchangeModes.put("STEP",    CadExchangeMode.TECH_SOFT_3D);
    exchangeModes.put("NX",      CadExchangeMode.TECH_SOFT_3D);
    exchangeModes.put("JT",      CadExchangeMode.TECH_SOFT_3D);
    exchangeModes.put("SE",      CadExchangeMode.TECH_SOFT_3D);
    
    importPLMXML(filename, units, doMergeVertices, vertexMergeTolerance, importDataTypeOption, tessellationDensityOption, tessellationParam, exchangeModes);
  }
  
  /**
   * Imports a PLMXML file into the mesh model.
   * 
   * @param filename The name of the file to import as PLMXML
   * @param units An object defining the units to use
   * @param doMergeVertices If true, vertices are merged
   * @param vertexMergeTolerance The vertex merge distance
   * @param importDataTypeOption Import option (1=solid, 2 =surface, 3 =composite)
   * @param tessellationDensityOption Tessellation density option (0 to 100)
   * @param tessellationParam Tessellation parameters object
   * @param exchangeModes A mapping of CAD data types (ex. STEP, JT) to exchange modes
   */
  public void importPLMXML(String filename, Units units, boolean doMergeVertices, 
                           double vertexMergeTolerance, int importDataTypeOption, 
                           int tessellationDensityOption, TessellationParameters tessellationParam, 
                           NeoProperty exchangeModes) 
  {
    // Throws before anything is sent when PLMXML import is unsupported.
    if (!canImportPLMXML()) {
      throw new UserException(CANNOT_IMPORT_PLMXML);
    }
    NeoProperty args = new NeoProperty();
    args.put("filename", filename);
    // Units go into the arguments as the object itself.
    args.put("units", units);
    args.put("doMergeVertices", doMergeVertices);
    args.put("vertexMergeTolerance", vertexMergeTolerance);
    args.put("tessellationDensity", tessellationDensityOption);
    // The tessellation parameters are optional. When they are null the key is omitted and the
    // server receives only the tessellation density.
    if (null != tessellationParam) {
      args.put("tessellationParameters", tessellationParam.toNeoProperty());
    }
    // The import data type option is sent as passed in, with no range check here.
    args.put("importDataTypeOption",importDataTypeOption);
    args.put("ExchangeModes",exchangeModes);
    execute("ImportPLMXML", args);
    // The parameters are bound to this simulation only after execute returns. If the import
    // throws, they stay unbound.
    if (null != tessellationParam) {
      tessellationParam.setSimulation(getSimulation());
    }

    NeoJournableArgument[] argsArray = new NeoJournableArgument[] {
      new NeoPathArg(filename), units, new NeoBoolArg(doMergeVertices),
      new NeoDoubleArg(vertexMergeTolerance), new NeoIntArg(importDataTypeOption),
      new NeoIntArg(tessellationDensityOption), tessellationParam, new NeoPropertyArg(exchangeModes)
    };
    methodToJournal("importPLMXML", argsArray);
  }

  /**
   * Verifies that a file is a valid PLMXML file.
   * @param filename The name of the file to verify
   * @return true if the file is a valid PLMXML file; false if it is not or PLMXML import is unavailable
   */
  public boolean isValidPLMXMLFile(String filename) 
  {
    boolean validPLMXML = false;
    
    // When PLMXML import is unsupported, returns false without contacting the server. A false
    // result therefore does not tell an invalid file apart from a missing capability.
    if (canImportPLMXML()) {
      NeoProperty args = new NeoProperty();
      args.put("filename", filename);
      NeoProperty response = execute("IsValidPLMXMLFile", args);
      validPLMXML = response.getBoolean("isValidPLMXML");
    }
    
    return validPLMXML;
  }      

}
