/*
 * Keeps the simulation's imported CAE models and turns each mapping, import, export, deformation
 * and removal request into one named server command. Each command method packs its inputs into a
 * NeoProperty, usually with a nested "options" property, loads the server module the command
 * needs, executes it, and records the call in the journal with the same arguments in the same
 * order. The many deprecated overloads fill in default values or convert old arguments, then pass
 * control down a chain to the newest full-argument method. The manager also holds the importer,
 * exporter and mapper plug-ins. Their getters first load the solver manager's objects so that
 * registration can take place before the plug-ins are returned.
 */
package star.common;

import java.io.File;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Vector;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.DoubleVector;
import star.base.neo.DoubleVectorArg;
import star.base.neo.DoubleWithUnitsArg;
import star.base.neo.NeoBoolArg;
import star.base.neo.NeoCommandHelper;
import star.base.neo.NeoDoubleArg;
import star.base.neo.NeoFileChooser;
import star.base.neo.NeoIntArg;
import star.base.neo.NeoJournableArgument;
import star.base.neo.NeoJournalObjectArg;
import star.base.neo.NeoJournalObjectVectorArg;
import star.base.neo.NeoProperty;
import star.base.neo.NeoStringArg;
import star.base.neo.StringVector;
import star.base.neo.StringVectorArg;
import star.coremodule.SimulationProcessObject;
import star.coremodule.ui.BasicDialog;
import star.locale.Localizer;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarField;
import star.vis.PlaneProbePart;

/**
 * The container is shown as a child of the simulation only while it holds at least one model.
 * Every child is journaled as a call to getImportedModel by name, so a replayed script finds each
 * model through that lookup.
 */
@StarBean(display="Imported Models",hint="Imported Models from external files")
public class ImportedModelManager extends SimulationObjectManager<ImportedModel> implements SimulationChild
{
	
	/**
     * @TagName CELL_BASED_TEMP_TAG
     * @TagGroupName Surface Mapper
     * @TagDescription Name of Cell Based temperature field function created 
     * */
    @StarField("Cell Based Temperature")
    private static final String CELL_BASED_TEMP_TAG = Localizer.getField("CELL_BASED_TEMP_TAG");
    
    // Data types that are mapped onto boundary vertices rather than boundary faces
    private static final String IMPORTED_SURFACE_DISPLACEMENT = "ImportedSurfaceDisplacement";
    /**
     * If dataType is exactly this string or the one above,
     * mapImportedSurfaceVertexDataToBoundaryFaces sends the request to the vertex-to-vertex
     * command. The match uses equals, so it is case-sensitive and exact.
     */
    private static final String INCREMENTAL_IMPORTED_SURFACE_DISPLACEMENT = "IncrementalImportedSurfaceDisplacement";
    
    /**
     * @TagName SURFACE_MAPPER_LABEL
     * @TagGroupName Surface Mapper
     * @TagDescription Mapper name for Mapping Imported Surfaces to Boundaries
     * */
    @StarField("Surface Data Mapper")
    private static final String SURFACE_MAPPER_LABEL = Localizer.getField("SURFACE_MAPPER_LABEL");

    /**
     * @TagName VOLUME_MAPPER_LABEL
     * @TagGroupName Volume Mapper
     * @TagDescription Mapper name for Mapping to Imported Volumes
     * */
    @StarField("Volume Data Mapper")
    private static final String VOLUME_MAPPER_LABEL = Localizer.getField("VOLUME_MAPPER_LABEL");

    /**
     * @TagName SURFACEBEAM_MAPPER_LABEL
     * @TagGroupName Surface Beam Mapper
     * @TagDescription Mapper name for Mapping Boundaries to Imported Beams
     * */
    @StarField("Surface-Beam Data Mapper")
    private static final String SURFACEBEAM_MAPPER_LABEL = Localizer.getField("SURFACEBEAM_MAPPER_LABEL");

    /**
     * @TagName BEAMSURFACE_MAPPER_LABEL
     * @TagGroupName Beam Surface Mapper
     * @TagDescription Mapper name for Mapping Imported Beams to Boundaries
     * */
    @StarField("Beam-Surface Data Mapper")
    private static final String BEAMSURFACE_MAPPER_LABEL = Localizer.getField("BEAMSURFACE_MAPPER_LABEL");

    // Object group keys used in the command arguments
    private static final String IMPORTEDSURFACES = "ImportedSurfaces";
    /**
     * Argument group key for whole models. The import methods fill it with the distinct owners
     * found by getModelsForSurfaces or getModelsForVolumes, and
     * deformImportedModelsUsingDisplacements fills it with the caller's models.
     */
    private static final String IMPORTEDMODELS = "ImportedModels";
    /**
     * Argument group key used by the volume mapping and volume export commands.
     */
    private static final String IMPORTEDVOLUMES = "ImportedVolumes";
    /**
     * Argument group key used by the two beam mapping commands and the beam export command.
     */
    private static final String IMPORTEDBEAMS = "ImportedBeams";

    /**
     * Plug-in that builds the dialog for one mapper kind. The manager keeps at most one in
     * _caeDataMapper and never calls it itself.
     */
    public interface Mapper
    {
        /**
         * The three mapper kinds a dialog can be asked for; the value is passed straight to
         * createDialog.
         */
        public enum MapperType
	{ SURFACE, VOLUME, BEAM}
	/**
	 * The options collection is untyped and passed through as given; nothing in this class checks
	 * what it contains.
	 */
	BasicDialog createDialog(MapperType type, Collection options);
	
    }
    
    /**
     * Plug-in that lists the file extensions and descriptions it accepts for a given options
     * collection, and performs the import. Any number can be registered in _caeDataImporters.
     */
    public interface Importer
    {
	String[] getExtensions(Collection options);
	String[] getDescriptions(Collection options);
	/**
	 * A single call receives every selected file together with the simulation-and-solver object it
	 * imports into.
	 */
	void doImport(SimulationProcessObject simAndSolver, File[] files, Collection options);
    }
   /**
    * Plug-in that supplies a file chooser and writes the export. Only one is kept, in
    * _caeDataExporter, and this class only stores and returns it.
    */
   public interface Exporter
    {
	
	void doExport(SimulationProcessObject simAndSolver, File file);
	NeoFileChooser createFileChooser(SimulationProcessObject simAndSolver, Collection options);
    }
    /**
     * The registry of importers. Vector methods are synchronized, and the same importer can be
     * added twice; unregistering removes only its first occurrence.
     */
    private Vector<Importer> _caeDataImporters = new Vector<Importer>();
    /**
     * Null until registerCaeDataExporter is called. Each later registration replaces the earlier
     * exporter.
     */
    private Exporter _caeDataExporter;
    /**
     * Null until registerCaeDataMapper is called. Each later registration replaces the earlier
     * mapper.
     */
    private Mapper _caeDataMapper;

    /**
     * The key passes straight to the managed-object superclass. No plug-ins are registered here;
     * they arrive later through the register methods.
     */
    public ImportedModelManager(ClientServerObjectKey key)
    {
        super(key);
    }

    /**
     * Hides the node while the manager holds no models, and shows it as soon as one exists.
     */
    @Override
    public boolean childVisible()
	{
        return !isEmpty();
    }

	/**
	 * Fixed sort key among the simulation's children. Its place depends only on how 20 compares
	 * with the other children's values.
	 */
	@Override
	public int childOrder()
	{
		return 20;
	}

    /**
     * Unlike most methods here, this one journals before executing. It also sends the command
     * through the manager's own execute, not the simulation's, and passes the probe parts in the
     * derived-parts group.
     */
    public void createCaeModelFromPlaneProbe(List<? extends PlaneProbePart> planeProbeParts) 
    {
        NeoJournableArgument[] argsArray = new NeoJournableArgument[]
        {new NeoJournalObjectVectorArg(planeProbeParts)};
        methodToJournal("createCaeModelFromPlaneProbe", argsArray);

        NeoProperty args = new NeoProperty();
        
        StarCommandHelper.addDerivedPartsTo(args, planeProbeParts);
        execute("CreateCaeModelFromPlaneProbe", args);
    }
 
    /**
     * Projects the given imported surfaces onto the boundaries' mesh to build a new model. The
     * tolerance carries its units, so it is written into the arguments by projTol itself, not put
     * as a plain number.
     */
    public void createCaeModelByProjectingOntoTargetMesh(Vector boundaries, 
    		Vector surfaces, DoubleWithUnits projTol)
    {
        NeoProperty args = new NeoProperty();
        
        StarCommandHelper.addBoundariesTo(args, boundaries);
        NeoCommandHelper.addClientServerObjectsTo(args, IMPORTEDSURFACES, surfaces);
        
        // The mapper name is a localized label, so the stored name depends on the locale in use
        // when the command runs.
        args.put("Name", SURFACE_MAPPER_LABEL);
        // The tolerance writes its own value and units into args under the "proximityCriteria"
        // key.
        projTol.get("proximityCriteria", args);
        // The mapping module is loaded before the command is sent. The journal entry is written
        // only after execute returns, so a call that throws leaves no journal line.
        getSimulation().loadMapping();
        getSimulation().execute("CreateCaeModelByProjectingOntoTargetMesh", args);
        NeoJournableArgument[] argsArray = new NeoJournableArgument[] {
	            new NeoJournalObjectVectorArg(boundaries), new NeoJournalObjectVectorArg(surfaces),
	            new DoubleWithUnitsArg(projTol)};
        methodToJournal("createCaeModelByProjectingOntoTargetMesh", argsArray);
        
    }

	/**
	 * @param name The name of the Imported Model, the method looks for both the 
	 * name as given and the name prepended by 'Ensight: '
	 * @return the ImportedModel object associated with the name or null if it 
	 * cannot be found
	 */
    public ImportedModel getImportedModel(String name)
    {
        // Looks up three names in order. It tries the exact name first, then the name with
        // "Ensight: " in front, and finally calls getObject(name). For "Part1" it tries
        // hasObject("Part1"), then hasObject("Ensight: Part1"). What happens when neither exists
        // depends on the superclass's getObject.
        ImportedModel object = hasObject(name);
        if(object == null) {
           String ens = "Ensight: ";
           object = hasObject(ens+name);
        }
        return (object == null) ? getObject(name) : object; 
    }
    
    public Collection<ImportedModel> getModels()
    {
        return getObjects();
    }

    @Override
    public String journalChild(ClientServerObject child)
    {
        // Builds "<manager symbol>.getImportedModel(<quoted name>)" and lets the child wrap it in
        // its own type cast, so the script line evaluates to the right subtype.
        return child.getTypeCast(asJournalSymbol() + ".getImportedModel(" + child.getAsStringArg() + ")");
    }

    /**
     * The oldest overload. It fills in shellSide "none", turns proximity off with 1.0, turns
     * normal checks off with 0.0 and uses a zero 3-vector of alternate values. The 0.0 is a
     * cosine, because the next overload down converts it: acos(0) gives 90 degrees.
     */
    @Deprecated
    public void mapBoundaryFaceDataToImportedSurfaceFaces(Vector boundaries,
                                                          Vector surfaces,
                                                          String dataType,
                                                          boolean useBulkTemp,
                                                          double bulkTemp,
                                                          boolean solveRad)
    {
        String shellSide = "none";
    	boolean useProxTol = false;
        double proxTol      = 1.0;
        boolean useNormTol  = false;
        double normTol      = 0.0;
        double altVals[]    = new double[]{0.0, 0.0, 0.0};
        DoubleVector alternateVals = new DoubleVector(altVals);
        this.mapBoundaryFaceDataToImportedSurfaceFaces(boundaries,
                                             surfaces,
                                             dataType,
                                             useBulkTemp,
                                             bulkTemp,
                                             solveRad,
                                             shellSide,
                                             useProxTol,
                                             proxTol,
                                             useNormTol,
                                             normTol,
                                             alternateVals);
    }

    /**
     * Same defaults as the overload above, except that the caller chooses shellSide.
     */
    @Deprecated
    public void mapBoundaryFaceDataToImportedSurfaceFaces(Vector boundaries,
            Vector surfaces,
            String dataType,
            boolean useBulkTemp,
            double bulkTemp,
            boolean solveRad,
            String shellSide)
    {
    	boolean useProxTol = false;
    	double proxTol      = 1.0;
    	boolean useNormTol  = false;
    	double normTol      = 0.0;
    	double altVals[]    = new double[]{0.0, 0.0, 0.0};
    	DoubleVector alternateVals = new DoubleVector(altVals);
    	this.mapBoundaryFaceDataToImportedSurfaceFaces(boundaries,
    			surfaces,
    			dataType,
    			useBulkTemp,
    			bulkTemp,
    			solveRad,
    			shellSide,
    			useProxTol,
    			proxTol,
    			useNormTol,
    			normTol,
    			alternateVals);
    }

    /**
     * Here normTol arrives as a cosine and leaves as an angle in degrees. For example, 0.5 goes
     * through acos to about 1.047 radians, which is 60 degrees. The call then passes specifyAngle
     * as true. An input outside -1 to 1 makes Math.acos return NaN, which is passed on as it is.
     */
    @Deprecated
    public void mapBoundaryFaceDataToImportedSurfaceFaces(Vector boundaries,
                                                          Vector surfaces,
                                                          String dataType,
                                                          boolean useBulkTemp,
                                                          double bulkTemp,
                                                          boolean solveRad,
                                                          String shellSide,
                                                          boolean useProxTol,
                                                          double proxTol,
                                                          boolean useNormTol,
                                                          double normTol,
                                                          DoubleVector alternateVals)
    {
    	normTol = Math.toDegrees(Math.acos(normTol));
    	this.mapBoundaryFaceDataToImportedSurfaceFaces(boundaries,
    			surfaces,
    			dataType,
    			useBulkTemp,
    			bulkTemp,
    			solveRad,
    			shellSide,
    			useProxTol,
    			proxTol,
    			useNormTol,
    			true,
    			normTol,
    			alternateVals);
    }

    /**
     * Passes the caller's specifyAngle and an angle already in degrees on to the twelve-argument
     * overload.
     */
    @Deprecated
    public void mapBoundaryFaceDataToImportedSurfaceFaces(Vector boundaries,
            Vector surfaces,
            String dataType,
            boolean useBulkTemp,
            double bulkTemp,
            boolean solveRad,
            String shellSide,
            boolean useProxTol,
            double proxTol,
            boolean useNormTol,
            boolean specifyAngle,
            double normTol,
            DoubleVector alternateVals)
    {
		this.mapBoundaryFaceDataToImportedSurfaceFaces(boundaries,
				surfaces,
				dataType,
				useBulkTemp,
				bulkTemp,
				solveRad,
				useProxTol,
				proxTol,
				useNormTol,
				specifyAngle,
				normTol,
				alternateVals);
    }
	
    /**
     * Works out the reference-temperature flag from the two other thermal choices. useTRef is true
     * only when both useBulkTemp and solveRad are false; if either is true, it is false. The y+
     * option is added as disabled with the value 30.0.
     */
    @Deprecated
	public void mapBoundaryFaceDataToImportedSurfaceFaces(Vector boundaries,
			Vector surfaces,
			String dataType,
			boolean useBulkTemp,
			double bulkTemp,
			boolean solveRad,
			boolean useProxTol,
			double proxTol,
			boolean useNormTol,
			boolean specifyAngle,
			double normTol,
			DoubleVector alternateVals)
	{
		boolean useTRef = !useBulkTemp && !solveRad;
		this.mapBoundaryFaceDataToImportedSurfaceFaces(boundaries,
			surfaces,
			dataType,
			useTRef,
			useBulkTemp,
			bulkTemp,
			solveRad,
			false,
			30.0,
			useProxTol,
			proxTol,
			useNormTol,
			specifyAngle,
			normTol,
			alternateVals );
	}
	
    /**
     * Adds the last argument, computeNodalForceSelected, as false and calls the full method.
     */
    @Deprecated
	public void mapBoundaryFaceDataToImportedSurfaceFaces(Vector boundaries,
			Vector surfaces,
			String dataType,
			boolean useTRef,
			boolean useBulkTemp,
			double bulkTemp,
			boolean solveRad,
			boolean useYPlus,
			double yPlus,
			boolean useProxTol,
			double proxTol,
			boolean useNormTol,
			boolean specifyAngle,
			double normTol,
			DoubleVector alternateVals)
	{
		this.mapBoundaryFaceDataToImportedSurfaceFaces(boundaries,
				surfaces,
				dataType,
				useTRef,
				useBulkTemp,
				bulkTemp,
				solveRad,
				useYPlus,
				yPlus,
				useProxTol,
				proxTol,
				useNormTol,
				specifyAngle,
				normTol,
				alternateVals,
				false);
	}
    
    /**
     * The full surface-face mapping. It builds the boundary and surface groups, names the mapper,
     * and nests every option under "options". If radiation is requested, it makes sure the
     * cell-based temperature field function exists. It then loads the mapping module, executes the
     * command and journals all sixteen arguments.
     */
    public void mapBoundaryFaceDataToImportedSurfaceFaces(Vector boundaries,
			Vector surfaces,
			String dataType,
			boolean useTRef,
			boolean useBulkTemp,
			double bulkTemp,
			boolean solveRad,
			boolean useYPlus,
			double yPlus,
			boolean useProxTol,
			double proxTol,
			boolean useNormTol,
			boolean specifyAngle,
			double normTol,
			DoubleVector alternateVals,
			boolean computeNodalForceSelected)
    {	
        NeoProperty args = new NeoProperty();
        
        // Boundaries and imported surfaces go into separate argument groups, so the server can
        // tell the mapping source from its target.
        StarCommandHelper.addBoundariesTo(args, boundaries);
        NeoCommandHelper.addClientServerObjectsTo(args, IMPORTEDSURFACES, surfaces);
        
        args.put("Name", SURFACE_MAPPER_LABEL);
        
        // Each numeric value is sent together with its enable flag, even when the flag is false.
        // The keys match the parameters one to one.
        NeoProperty options = new NeoProperty();

        options.put("mappedDataType", dataType);
        options.put("useTRef", useTRef);
        options.put("setBulkTemperature", useBulkTemp);
        options.put("bulkTemperature", bulkTemp);
        options.put("solveRadiation", solveRad);
        options.put("setYPlus", useYPlus);
        options.put("yPlus", yPlus);
        options.put("setProximityCriteria", useProxTol);
        options.put("proximityCriteria", proxTol);
        options.put("setNormalcyCriteria", useNormTol);
        options.put("normalcyCriteria", normTol);
        options.put("alternateValues", alternateVals);
        options.put("setComputeNodalForces", computeNodalForceSelected);
        args.put("options", options);
        // Makes a user field function only when radiation is requested and none named
        // "CellBasedTemperature" is found yet. The check and the setFunctionName call below use
        // the same name, so a second call finds the function and adds no duplicate.
        if( solveRad && !  getSimulation().getFieldFunctionManager().hasFunction("CellBasedTemperature")) 
        {
        	UserFieldFunction userFieldFunction = getSimulation().getFieldFunctionManager().createFieldFunction();

        	// The definition refers to the Temperature field, and boundary values are set to be
        	// ignored. The display name is the localized tag, while the function name stays fixed
        	// so that the check above keeps matching.
        	userFieldFunction.setDefinition("$Temperature");
        	userFieldFunction.setIgnoreBoundaryValues(true);
        	userFieldFunction.setPresentationName(CELL_BASED_TEMP_TAG);
        	userFieldFunction.setFunctionName("CellBasedTemperature");
        }
        // The field function is made before the module is loaded and the command runs, so it
        // already exists when the mapping executes.
        getSimulation().loadMapping();
        getSimulation().execute("MapBoundaryFaceDataToImportedSurfaceFaces", args);
        // The journal arguments follow this method's parameter order, so a replayed script calls
        // this same sixteen-argument overload. Changing the order or the count breaks the match.
        NeoJournableArgument[] argsArray = new NeoJournableArgument[] {
        	    new NeoJournalObjectVectorArg(boundaries),
        	    new NeoJournalObjectVectorArg(surfaces),
        	    new NeoStringArg(dataType),
        	    new NeoBoolArg(useTRef), 
        	    new NeoBoolArg(useBulkTemp), 
        	    new NeoDoubleArg(bulkTemp),
        	    new NeoBoolArg(solveRad),
        	    new NeoBoolArg(useYPlus),
        	    new NeoDoubleArg(yPlus),
        	    new NeoBoolArg(useProxTol),
        	    new NeoDoubleArg(proxTol),
        	    new NeoBoolArg(useNormTol),
        	    new NeoBoolArg(specifyAngle),
        	    new NeoDoubleArg(normTol),
        	    new DoubleVectorArg(alternateVals),
        	    new NeoBoolArg(computeNodalForceSelected)
        	    };
        methodToJournal("mapBoundaryFaceDataToImportedSurfaceFaces", argsArray);
    }
    
    /**
     * Maps boundary face data onto imported beam nodes under the surface-beam mapper label. It
     * takes the same proximity, normalcy and alternate-value options as the surface mapping, but
     * no thermal or y+ settings.
     */
    public void mapBoundaryFaceDataToImportedBeamNodes(Vector boundaries,
            Vector beams,
            String dataType,
            boolean useProxTol,
            double proxTol,
            boolean useNormTol,
            boolean specifyAngle,
            double normTol,
            DoubleVector alternateVals)
    {
    	NeoProperty args = new NeoProperty();

    	StarCommandHelper.addBoundariesTo(args, boundaries);
    	// The beams go under the beam group key, not the surface key, which is how the command
    	// tells its targets apart.
    	NeoCommandHelper.addClientServerObjectsTo(args, IMPORTEDBEAMS, beams);

    	args.put("Name", SURFACEBEAM_MAPPER_LABEL);

    	NeoProperty options = new NeoProperty();
    	options.put("mappedDataType", dataType);
    	options.put("setProximityCriteria", useProxTol);
    	options.put("proximityCriteria", proxTol);
    	options.put("setNormalcyCriteria", useNormTol);
    	options.put("normalcyCriteria", normTol);
    	options.put("alternateValues", alternateVals);
    	args.put("options", options);
    	getSimulation().loadMapping();
    	getSimulation().execute("MapBoundaryFaceDataToImportedBeamNodes", args);
    	NeoJournableArgument[] argsArray = new NeoJournableArgument[] {
    			new NeoJournalObjectVectorArg(boundaries),
    			new NeoJournalObjectVectorArg(beams),
    			new NeoStringArg(dataType), 
    			new NeoBoolArg(useProxTol),
    			new NeoDoubleArg(proxTol),
    			new NeoBoolArg(useNormTol),
    			new NeoBoolArg(specifyAngle),
    			new NeoDoubleArg(normTol),
    			new DoubleVectorArg(alternateVals)
    	};
    	methodToJournal("mapBoundaryFaceDataToImportedBeamNodes", argsArray);
    }

    /**
     * Old three-argument form. Both tolerances are off, with the values 1.0 and 0.0, and the
     * alternate values are a zero 3-vector. The 0.0 becomes 90 degrees in the overload below.
     */
    @Deprecated
    public void mapBoundaryFaceDataToImportedSurfaceVertices(Vector boundaries,
    		Vector surfaces,
    		String dataType)
    {
        boolean useProxTol  = false;
        double proxTol      = 1.0;
        boolean useNormTol  = false;
        double normTol      = 0.0;
        double altVals[]    = new double[]{0.0, 0.0, 0.0};
        DoubleVector alternateVals = new DoubleVector(altVals);
        this.mapBoundaryFaceDataToImportedSurfaceVertices(boundaries,
                                                surfaces,
                                                dataType,
                                                useProxTol,
                                                proxTol,
                                                useNormTol,
                                                normTol,
                                                alternateVals);
    }

    /**
     * Turns the cosine tolerance into degrees with acos, as the face-mapping overloads do, and
     * marks specifyAngle as true before calling the current method.
     */
    @Deprecated
    public void mapBoundaryFaceDataToImportedSurfaceVertices(Vector boundaries,
                                                             Vector surfaces,
                                                             String dataType,
                                                             boolean useProxTol,
                                                             double proxTol,
                                                             boolean useNormTol,
                                                             double normTol,
                                                             DoubleVector alternateVals)
    {
    	normTol = Math.toDegrees(Math.acos(normTol));
    	this.mapBoundaryFaceDataToImportedSurfaceVertices(boundaries,
    			surfaces,
    			dataType,
    			useProxTol,
    			proxTol,
    			useNormTol,
    			true,
    			normTol,
    			alternateVals);
    }
    
    /**
     * Sends boundary face data to the vertices of the imported surfaces. The argument layout and
     * journal order match the face version, but the command name differs.
     */
    public void mapBoundaryFaceDataToImportedSurfaceVertices(Vector boundaries,
    		Vector surfaces,
    		String dataType,
    		boolean useProxTol,
    		double proxTol,
    		boolean useNormTol,
    		boolean specifyAngle,
    		double normTol,
    		DoubleVector alternateVals)
    	{	
            NeoProperty args = new NeoProperty();
            
            StarCommandHelper.addBoundariesTo(args, boundaries);
            NeoCommandHelper.addClientServerObjectsTo(args, IMPORTEDSURFACES, surfaces);
            
            args.put("Name", SURFACE_MAPPER_LABEL);
            
            NeoProperty options = new NeoProperty();

            options.put("mappedDataType", dataType);
            options.put("setProximityCriteria", useProxTol);
            options.put("proximityCriteria", proxTol);
            options.put("setNormalcyCriteria", useNormTol);
            options.put("normalcyCriteria", normTol);
            options.put("alternateValues", alternateVals);
            args.put("options", options);
            getSimulation().loadMapping();
            getSimulation().execute("MapBoundaryFaceDataToImportedSurfaceVertices", args);
            NeoJournableArgument[] argsArray = new NeoJournableArgument[] {
            	    new NeoJournalObjectVectorArg(boundaries),
            	    new NeoJournalObjectVectorArg(surfaces),
            	    new NeoStringArg(dataType),
            	    new NeoBoolArg(useProxTol),
            	    new NeoDoubleArg(proxTol),
            	    new NeoBoolArg(useNormTol),
            	    new NeoBoolArg(specifyAngle),
            	    new NeoDoubleArg(normTol),
            	    new DoubleVectorArg(alternateVals)
            	    };
            methodToJournal("mapBoundaryFaceDataToImportedSurfaceVertices", argsArray);
        }

    /**
     * Converts the cosine tolerance to degrees and sets specifyAngle to true before passing the
     * call on.
     */
    @Deprecated
    public void mapImportedSurfaceFaceDataToBoundaryFaces(Vector boundaries,
            Vector surfaces,
            String dataType,
            boolean useProxTol,
            double proxTol,
            boolean useNormTol,
            double normTol,
            DoubleVector alternateVals)
    {
    	normTol = Math.toDegrees(Math.acos(normTol));
    	this.mapImportedSurfaceFaceDataToBoundaryFaces(boundaries,
    			surfaces,
    			dataType,
    			useProxTol,
    			proxTol,
    			useNormTol,
    			true,
    			normTol,
    			alternateVals);
    }

    /**
     * The reverse direction: imported surface face data onto the boundary faces, under the surface
     * mapper label. The option keys are the same as for the other surface mappings.
     */
    public void mapImportedSurfaceFaceDataToBoundaryFaces(Vector boundaries,
    											Vector surfaces,
    											String dataType,
    											boolean useProxTol,
    											double proxTol,
    											boolean useNormTol,
    											boolean specifyAngle,
    											double normTol,
    											DoubleVector alternateVals)
    	{
            NeoProperty args = new NeoProperty();
            StarCommandHelper.addBoundariesTo(args, boundaries);
            NeoCommandHelper.addClientServerObjectsTo(args, IMPORTEDSURFACES, surfaces);

            args.put("Name", SURFACE_MAPPER_LABEL);

            NeoProperty options = new NeoProperty();

            options.put("setProximityCriteria", useProxTol);
            options.put("proximityCriteria", proxTol);
            options.put("setNormalcyCriteria", useNormTol);
            options.put("normalcyCriteria", normTol);
            options.put("mappedDataType", dataType);
            options.put("alternateValues", alternateVals);
            args.put("options", options);

            getSimulation().loadMapping();
            getSimulation().execute("MapImportedSurfaceFaceDataToBoundaryFaces", args);
            NeoJournableArgument[] argsArray = new NeoJournableArgument[] {
            	    new NeoJournalObjectVectorArg(boundaries),
            	    new NeoJournalObjectVectorArg(surfaces),
            	    new NeoStringArg(dataType),
            	    new NeoBoolArg(useProxTol),
            	    new NeoDoubleArg(proxTol),
            	    new NeoBoolArg(useNormTol),
            	    new NeoBoolArg(specifyAngle),
            	    new NeoDoubleArg(normTol),
            	    new DoubleVectorArg(alternateVals)
            	    };
            methodToJournal("mapImportedSurfaceFaceDataToBoundaryFaces", argsArray);
        }

    /**
     * Oldest form. Both tolerances are off and the alternate values are zero. It goes through the
     * cosine-to-degrees overload below.
     */
    @Deprecated
    public void mapImportedSurfaceVertexDataToBoundaryFaces(Vector boundaries,
            		Vector surfaces,
            		String dataType)
    {
    	boolean useProxTol  = false;
    	double proxTol      = 1.0;
    	boolean useNormTol  = false;
    	double normTol      = 0.0;
    	double altVals[]    = new double[]{0.0, 0.0, 0.0};
    	DoubleVector alternateVals = new DoubleVector(altVals);
    	this.mapImportedSurfaceVertexDataToBoundaryFaces(boundaries,
    			surfaces,
    			dataType,
    			useProxTol,
    			proxTol,
    			useNormTol,
    			normTol,
    			alternateVals);
	}
	
	/**
	 * acos turns the default 0.0 into 90 degrees; a caller's 1.0 would become 0 degrees.
	 */
	@Deprecated
	public void mapImportedSurfaceVertexDataToBoundaryFaces(Vector boundaries,
			Vector surfaces,
			String dataType,
			boolean useProxTol,
			double proxTol,
			boolean useNormTol,
			double normTol,
			DoubleVector alternateVals)
	{
		normTol = Math.toDegrees(Math.acos(normTol));
		this.mapImportedSurfaceVertexDataToBoundaryFaces(boundaries,
				surfaces,
				dataType,
				useProxTol,
				proxTol,
				useNormTol,
				true,
				normTol,
				alternateVals);
    }

    /**
     * Displacement types take the early branch. For example, "ImportedSurfaceDisplacement" goes to
     * the vertex-to-vertex command, and any other type goes to the face command below. A null
     * dataType throws NullPointerException at the equals call.
     */
    public void mapImportedSurfaceVertexDataToBoundaryFaces(Vector boundaries,
            														Vector surfaces,
            														String dataType,
            														boolean useProxTol,
            														double proxTol,
            														boolean useNormTol,
            														boolean specifyAngle,
            														double normTol,
            														DoubleVector alternateVals)
    {
    	// Displacement data types are mapped onto the boundary vertices instead
    	
    	if( dataType.equals(IMPORTED_SURFACE_DISPLACEMENT) || 
    		dataType.equals(INCREMENTAL_IMPORTED_SURFACE_DISPLACEMENT)	)
    	{
    		// The rerouted call runs and journals under its own method name, so the journal
    		// records the vertex-to-vertex call, not this one. The return stops the face command
    		// from also running.
    		this.mapImportedSurfaceVertexDataToBoundaryVertices(boundaries, surfaces, dataType, useProxTol,
    				proxTol, useNormTol, specifyAngle, normTol, alternateVals);
    		return;
    	}
        NeoProperty args = new NeoProperty();
        StarCommandHelper.addBoundariesTo(args, boundaries);
        NeoCommandHelper.addClientServerObjectsTo(args, IMPORTEDSURFACES, surfaces);

        args.put("Name", SURFACE_MAPPER_LABEL);

        NeoProperty options = new NeoProperty();

        options.put("setProximityCriteria", useProxTol);
        options.put("proximityCriteria", proxTol);
        options.put("setNormalcyCriteria", useNormTol);
        options.put("normalcyCriteria", normTol);
        options.put("mappedDataType", dataType);
        options.put("alternateValues", alternateVals);
        args.put("options", options);

        getSimulation().loadMapping();
        getSimulation().execute("MapImportedSurfaceVertexDataToBoundaryFaces", args);
        NeoJournableArgument[] argsArray = new NeoJournableArgument[] {
        	    new NeoJournalObjectVectorArg(boundaries),
        	    new NeoJournalObjectVectorArg(surfaces),
        	    new NeoStringArg(dataType),
        	    new NeoBoolArg(useProxTol),
        	    new NeoDoubleArg(proxTol),
        	    new NeoBoolArg(useNormTol),
        	    new NeoBoolArg(specifyAngle),
        	    new NeoDoubleArg(normTol),
        	    new DoubleVectorArg(alternateVals)
        	    };
        methodToJournal("mapImportedSurfaceVertexDataToBoundaryFaces", argsArray);
    }

    /**
     * Maps imported surface vertex data to boundary vertices. It is called directly or through the
     * displacement branch of the method above.
     */
    public void mapImportedSurfaceVertexDataToBoundaryVertices(Vector boundaries,
				Vector surfaces,
				String dataType,
				boolean useProxTol,
				double proxTol,
				boolean useNormTol,
				boolean specifyAngle,
				double normTol,
				DoubleVector alternateVals)
	{
		NeoProperty args = new NeoProperty();
		StarCommandHelper.addBoundariesTo(args, boundaries);
		NeoCommandHelper.addClientServerObjectsTo(args, IMPORTEDSURFACES, surfaces);

		args.put("Name", SURFACE_MAPPER_LABEL);

		NeoProperty options = new NeoProperty();
		options.put("setProximityCriteria", useProxTol);
		options.put("proximityCriteria", proxTol);
		options.put("setNormalcyCriteria", useNormTol);
		options.put("normalcyCriteria", normTol);
		options.put("mappedDataType", dataType);
		options.put("alternateValues", alternateVals);
		args.put("options", options);

		getSimulation().loadMapping();
		getSimulation().execute("MapImportedSurfaceVertexDataToBoundaryVertices", args);
		NeoJournableArgument[] argsArray = new NeoJournableArgument[] {
			    new NeoJournalObjectVectorArg(boundaries),
			    new NeoJournalObjectVectorArg(surfaces),
			    new NeoStringArg(dataType),
			    new NeoBoolArg(useProxTol),
			    new NeoDoubleArg(proxTol),
			    new NeoBoolArg(useNormTol),
			    new NeoBoolArg(specifyAngle),
			    new NeoDoubleArg(normTol),
			    new DoubleVectorArg(alternateVals)
				};
		methodToJournal("mapImportedSurfaceVertexDataToBoundaryVertices", argsArray);
	}
    
    /**
     * Maps imported beam node data to boundary vertices under the beam-surface label. Its option
     * keys are the same as for the surface mappings.
     */
    public void mapImportedBeamNodeDataToBoundaryVertices(Vector boundaries,
    		Vector beams,
    		String dataType,
    		boolean useProxTol,
    		double proxTol,
    		boolean useNormTol,
    		boolean specifyAngle,
    		double normTol,
    		DoubleVector alternateVals)
    {
    	NeoProperty args = new NeoProperty();
    	StarCommandHelper.addBoundariesTo(args, boundaries);
    	NeoCommandHelper.addClientServerObjectsTo(args, IMPORTEDBEAMS, beams);

    	args.put("Name", BEAMSURFACE_MAPPER_LABEL);

    	NeoProperty options = new NeoProperty();
    	options.put("setProximityCriteria", useProxTol);
    	options.put("proximityCriteria", proxTol);
    	options.put("setNormalcyCriteria", useNormTol);
    	options.put("normalcyCriteria", normTol);
    	options.put("mappedDataType", dataType);
    	options.put("alternateValues", alternateVals);
    	args.put("options", options);

    	getSimulation().loadMapping();
    	getSimulation().execute("MapImportedBeamNodeDataToBoundaryVertices", args);
    	NeoJournableArgument[] argsArray = new NeoJournableArgument[] {
    			new NeoJournalObjectVectorArg(boundaries),
    			new NeoJournalObjectVectorArg(beams),
    			new NeoStringArg(dataType),
    			new NeoBoolArg(useProxTol),
    			new NeoDoubleArg(proxTol),
    			new NeoBoolArg(useNormTol),
    			new NeoBoolArg(specifyAngle),
    			new NeoDoubleArg(normTol),
    			new DoubleVectorArg(alternateVals)
    	};
    	methodToJournal("mapImportedBeamNodeDataToBoundaryVertices", argsArray);
    }

    /**
     * Maps region cell data onto imported volume vertices. The regions go in the region group and
     * the volumes in the volume group. There is no normalcy option, only proximity and alternate
     * values.
     */
    public void mapRegionCellDataToImportedVolumeVertices(Vector regions,
            												Vector volumes,
            												String dataType,
            												boolean useProxTol,
            												double proxTol,
            												DoubleVector alternateVals)
    {
    	NeoProperty args = new NeoProperty();

    	StarCommandHelper.addRegionsTo(args, regions);
    	NeoCommandHelper.addClientServerObjectsTo(args, IMPORTEDVOLUMES, volumes);

    	args.put("Name", VOLUME_MAPPER_LABEL);

    	NeoProperty options = new NeoProperty();
    	options.put("setProximityCriteria", useProxTol);
    	options.put("proximityCriteria", proxTol);
    	options.put("mappedDataType", dataType);
    	options.put("alternateValues", alternateVals);
    	args.put("options", options);

    	getSimulation().loadMapping();
    	getSimulation().execute("MapRegionCellDataToImportedVolumeVertices", args);
        NeoJournableArgument[] argsArray = new NeoJournableArgument[] {
        	    new NeoJournalObjectVectorArg(regions),
        	    new NeoJournalObjectVectorArg(volumes),
        	    new NeoStringArg(dataType),
        	    new NeoBoolArg(useProxTol),
        	    new NeoDoubleArg(proxTol),
        	    new DoubleVectorArg(alternateVals)
        	    };
        methodToJournal("mapRegionCellDataToImportedVolumeVertices", argsArray);
    }

    /**
     * Wraps the single data type in a one-element StringVector and passes an empty exportType, so
     * the overload below asks for no tags.
     */
    @Deprecated
    public void exportImportedSurfaceMappedDataToFile(String filename,
            Vector surfaces,
            String dataType,
            Units exUnits,
            boolean appendToFile)
    {
    	String exportType = "";
    	exportImportedSurfaceMappedDataToFile(filename, surfaces,new StringVector(new String[]{dataType}), exportType, exUnits, appendToFile);
    	

    }

    /**
     * "Temperature" is renamed "Temperature BC" before the lookup. When exportType is not empty,
     * the tags come from the first surface's export-type map, so the surfaces must not be empty:
     * Vector.get(0) would throw. An empty exportType leaves the tags as an empty vector.
     */
    @Deprecated
    public void exportImportedSurfaceMappedDataToFile(String filename,
            Vector surfaces,
            StringVector dataType,
            String exportType,
            Units exUnits,
            boolean appendToFile)
    {
    	StringVector dataTags = new StringVector();
    	if (exportType.equals("Temperature"))
    		exportType="Temperature BC";
    	if (!exportType.isEmpty())
    		dataTags= ((ImportedSurface)surfaces.get(0)).getExportAsTypesMap().get(exportType);
    	// The single unit is wrapped in a one-element vector to fit the newest overload's per-type
    	// units list.
    	Vector<Units> units = new Vector<Units>();
    	units.add(exUnits);
    	exportImportedSurfaceMappedDataToFile(filename, surfaces, dataType, dataTags, exportType, units, appendToFile);
    }

    /**
     * Writes mapped data of the imported surfaces to a file. It loads the CAE export module, not
     * the mapping module, before executing.
     */
    public void exportImportedSurfaceMappedDataToFile(String filename,
            Vector surfaces,
            StringVector dataType,
            StringVector dataTags,
            String exportType,
            Vector exUnits,
            boolean appendToFile)
    {
    	NeoProperty args = new NeoProperty();

    	args.put("filename", filename);
    	NeoCommandHelper.addClientServerObjectsTo(args, IMPORTEDSURFACES, surfaces);

    	NeoProperty options = new NeoProperty();
    	options.put("mappedDataType", dataType);
    	options.put("DataTags", dataTags);
    	options.put("exportType", exportType);
    	// The units are added as client-server objects under "exportUnits" inside options, not as
    	// plain values.
    	NeoCommandHelper.addClientServerObjectsTo(options, "exportUnits", exUnits);
    	options.put("appendToFile", appendToFile);
        
    	args.put("options", options);

    	getSimulation().loadCaeExport();
    	getSimulation().execute("ExportImportedSurfaceMappedFaceDataToFile", args);
    	NeoJournableArgument[] argsArray = new NeoJournableArgument[] {
    			
    			new NeoStringArg(filename),
    			new NeoJournalObjectVectorArg(surfaces),
    			new StringVectorArg(dataType),
    			new StringVectorArg(dataTags),
    			new NeoStringArg(exportType),
    			new NeoJournalObjectVectorArg(exUnits),
    			new NeoBoolArg(appendToFile)
    			};
    	methodToJournal("exportImportedSurfaceMappedDataToFile", argsArray);
    }

    
    /**
     * Passes an empty exportType, so no tag lookup happens below, and keeps the caller's data type
     * vector as it is.
     */
    @Deprecated
    public void exportImportedVolumeMappedDataToFile(String filename,
    										Vector volumes,
    										StringVector dataType,
    										Units exUnits,
    										boolean appendToFile)
   {
    	
    	String exportType = "";
    	exportImportedVolumeMappedDataToFile(filename, volumes, dataType, exportType, exUnits, appendToFile);
   
   }
   
    
    /**
     * The volume counterpart. "Temperature" becomes "Temperature Field", here and not "Temperature
     * BC". The first volume supplies the tag map, so a non-empty exportType needs at least one
     * volume.
     */
    @Deprecated
    public void exportImportedVolumeMappedDataToFile(String filename,
													Vector volumes,
													StringVector dataType,
													String exportType,
													Units exUnits,
													boolean appendToFile)
   {
   	
   	StringVector dataTags= new StringVector();
   	if (exportType.equals("Temperature"))
   		exportType="Temperature Field";
   	
   	if (!exportType.isEmpty())
   		dataTags= ((ImportedVolume)volumes.get(0)).getExportAsTypesMap().get(exportType);
   	Vector<Units> units = new Vector<Units>();
   	units.add(exUnits);
   	
   	exportImportedVolumeMappedDataToFile(filename, volumes,dataType, dataTags,exportType ,units,appendToFile);
 }
    
    /**
     * Builds the volume export command the same way as the surface export, except that the volumes
     * go under the volume group key.
     */
    public void exportImportedVolumeMappedDataToFile(String filename,
    										Vector volumes,
    										StringVector dataType,
    										StringVector dataTags,
    										String exportType,
    										Vector exUnits,
    										boolean appendToFile)
    {
	NeoProperty args = new NeoProperty();
	
	args.put("filename", filename);
	NeoCommandHelper.addClientServerObjectsTo(args, IMPORTEDVOLUMES, volumes);
	
	NeoProperty options = new NeoProperty();
	options.put("mappedDataType", dataType);
	options.put("DataTags", dataTags);
	options.put("exportType", exportType);
	options.put("appendToFile", appendToFile);
	
	NeoCommandHelper.addClientServerObjectsTo(options, "exportUnits", exUnits);
        
	args.put("options", options);
	
	getSimulation().loadCaeExport();
	getSimulation().execute("ExportImportedVolumeMappedFaceDataToFile", args);
	NeoJournableArgument[] argsArray = new NeoJournableArgument[] {
		new NeoStringArg(filename),
		new NeoJournalObjectVectorArg(volumes),
		new StringVectorArg(dataType),
		new StringVectorArg(dataTags), 
		new NeoStringArg(exportType),
		new NeoJournalObjectVectorArg(exUnits),
		new NeoBoolArg(appendToFile)
		};
	methodToJournal("exportImportedVolumeMappedDataToFile", argsArray);
    }

  /**
   * Copies the collection into a Vector because removeImportedModels takes one. It always reports
   * success, whatever the removal does.
   */
  @Override
  public boolean deleteChildren(Collection<? extends ImportedModel> r) {
    Vector<ImportedModel> v = new Vector<ImportedModel>(r);
    removeImportedModels(v);
    return true;
  }
    	
    /**
     * The beam export adds the current physical solution time to the options. That time is not
     * journaled, so a replay exports at whatever time the solution has then.
     */
    public void exportImportedBeamMappedDataToFile(String filename,
    		Vector beams,
    		StringVector dataType,
    		StringVector dataTags,
    		String exportType,
    		Vector exUnits,
    		boolean appendToFile)
    {
    	NeoProperty args = new NeoProperty();

    	args.put("filename", filename);
    	NeoCommandHelper.addClientServerObjectsTo(args, IMPORTEDBEAMS, beams);

    	NeoProperty options = new NeoProperty();
    	options.put("mappedDataType", dataType);
    	options.put("DataTags", dataTags);
    	options.put("exportType", exportType);
    	options.put("appendToFile", appendToFile);
    	// Read when the call is made, so running this before or after a solver step changes the
    	// time that is sent.
    	options.put("time", getSimulation().getSolution().getPhysicalTime());
    	NeoCommandHelper.addClientServerObjectsTo(options, "exportUnits", exUnits);

    	args.put("options", options);

    	getSimulation().loadCaeExport();
    	getSimulation().execute("ExportImportedBeamMappedFaceDataToFile", args);
    	NeoJournableArgument[] argsArray = new NeoJournableArgument[] {

    			new NeoStringArg(filename),
    			new NeoJournalObjectVectorArg(beams),
    			new StringVectorArg(dataType),
    			new StringVectorArg(dataTags),
    			new NeoStringArg(exportType),
    			new NeoJournalObjectVectorArg(exUnits),
    			new NeoBoolArg(appendToFile)
    	};
    	methodToJournal("exportImportedBeamMappedDataToFile", argsArray);
    }

    /**
     * Fills nModes with "ALLMODES" and passes on the single units object.
     */
    @Deprecated
    public void importVertexDataForImportedSurface(Vector surfaces,
                                                   String dataType,
                                                   String fileName,
                                                   String command,
                                                   String stepName,
                                                   Units imUnits)
    {
        importVertexDataForImportedSurface(surfaces, 
                dataType, 
                fileName, 
                command, 
                stepName, 
                "ALLMODES",
                imUnits);
    }

    /**
     * The command targets the distinct models that own the surfaces, not the surfaces. The
     * dataType argument is fixed at 1 here, while the face import sends 0.
     */
    @Deprecated
    public void importVertexDataForImportedSurface(Vector surfaces,
                                                   String importField,
                                                   String fileName,
                                                   String command,
                                                   String stepName,
                                                   String nModes,
                                                   Units imUnits)
    {
        NeoProperty args = new NeoProperty();

        NeoCommandHelper.addClientServerObjectsTo(args, IMPORTEDMODELS, getModelsForSurfaces(surfaces));
        args.put("importField", importField);
        args.put("dataType", 1);
        args.put("commandString", command);
        args.put("externalFileName",fileName);
        args.put("stepName", stepName);
        args.put("nModes", nModes);
        args.put("importUnits", imUnits);

        getSimulation().loadCaeImport();
        getSimulation().execute("ImportCaeData", args);
        NeoJournableArgument[] argsArray = new NeoJournableArgument[] {
        	    new NeoJournalObjectVectorArg(surfaces),
        	    new NeoStringArg(importField),
        	    new NeoStringArg(fileName),
        	    new NeoStringArg(command),
        	    new NeoStringArg(stepName),
        	    new NeoStringArg(nModes),
        	    new NeoJournalObjectArg(imUnits)
        	    };
        methodToJournal("importVertexDataForImportedSurface", argsArray);
    }

    /**
     * The volume counterpart. It finds the owning models through getModelsForVolumes and has no
     * nModes argument.
     */
    @Deprecated
    public void importVertexDataForImportedVolume(Vector volumes,
                                                  String importField,
                                                  String fileName,
                                                  String command,
                                                  String stepName,
                                                  Units imUnits)
    {
        NeoProperty args = new NeoProperty();

        NeoCommandHelper.addClientServerObjectsTo(args, IMPORTEDMODELS, getModelsForVolumes(volumes));
        args.put("importField", importField);
        args.put("dataType", 1);
        args.put("commandString", command);
        args.put("externalFileName",fileName);
        args.put("stepName", stepName);
        args.put("importUnits", imUnits);

        getSimulation().loadCaeImport();
        getSimulation().execute("ImportCaeData", args);
        NeoJournableArgument[] argsArray = new NeoJournableArgument[] {
        	    new NeoJournalObjectVectorArg(volumes),
        	    new NeoStringArg(importField),
        	    new NeoStringArg(fileName),
        	    new NeoStringArg(command),
        	    new NeoStringArg(stepName),
        	    new NeoJournalObjectArg(imUnits)
        	    };
        methodToJournal("importVertexDataForImportedVolume", argsArray);
    }

    /**
     * Sends both the surfaces and their owning models, with dataType 0. It has no command string,
     * step or units.
     */
    @Deprecated
    public void importFaceDataForImportedSurface(Vector surfaces,
                                                 String importField,
                                                 String fileName)
    {
        NeoProperty args = new NeoProperty();

        NeoCommandHelper.addClientServerObjectsTo(args, IMPORTEDSURFACES, surfaces);
        NeoCommandHelper.addClientServerObjectsTo(args, IMPORTEDMODELS, getModelsForSurfaces(surfaces));
        args.put("importField", importField);
        args.put("dataType", 0);
        args.put("externalFileName",fileName);

        getSimulation().loadCaeImport();
        getSimulation().execute("ImportCaeData", args);
        NeoJournableArgument[] argsArray = new NeoJournableArgument[] {
        	    new NeoJournalObjectVectorArg(surfaces),
        	    new NeoStringArg(importField),
        	    new NeoStringArg(fileName)
        	    };
        methodToJournal("importFaceDataForImportedSurface", argsArray);
    }

    /**
     * The caller supplies the integer dataType, the format and the offset, which pass straight
     * through. As in the other imports, only the owning models are sent, not the surfaces.
     */
    @Deprecated
    public void importUsrDataForImportedSurface(Vector surfaces,
                                                int dataType,
                                                String importField,
                                                int format,
                                                int offset,
                                                String heading,
                                                String fileName)
    {
        NeoProperty args = new NeoProperty();

        NeoCommandHelper.addClientServerObjectsTo(args, IMPORTEDMODELS, getModelsForSurfaces(surfaces));
        args.put("dataType", dataType);
        args.put("importField", importField);
        args.put("dataFormat", format);
        args.put("offset", offset);
        args.put("heading", heading);
        args.put("externalFileName",fileName);

        getSimulation().loadCaeImport();
        getSimulation().execute("ImportCaeData", args);
        NeoJournableArgument[] argsArray = new NeoJournableArgument[] {
        	    new NeoJournalObjectVectorArg(surfaces),
        	    new NeoIntArg(dataType),
        	    new NeoStringArg(importField),
        	    new NeoIntArg(format),
        	    new NeoIntArg(offset),
        	    new NeoStringArg(heading),
        	    new NeoStringArg(fileName)
        	    };
        methodToJournal("importUsrDataForImportedSurface", argsArray);
    }

    
    /**
     * Journals first and then removes the models through the superclass's silent removal, so the
     * script line exists even if the removal fails.
     */
    public void removeImportedModels(Vector<ImportedModel> modelVec)
    {
        NeoJournableArgument[] argsArray = new NeoJournableArgument[] {
        	    new NeoJournalObjectVectorArg(modelVec)
        	    };
        methodToJournal("removeImportedModels", argsArray);
        removeObjectsSilently(modelVec);
    }

    /**
     * Journals before executing, like removeImportedModels. It loads the CAE meshing module and
     * sends the command through the manager's own execute.
     */
    public void deformImportedModelsUsingDisplacements(Vector models)
	{
		NeoJournableArgument[] argsArray = new NeoJournableArgument[] 
		{ new NeoJournalObjectVectorArg(models) };
		methodToJournal("deformImportedModelsUsingDisplacements", argsArray);
		NeoProperty args = new NeoProperty();
		NeoCommandHelper.addClientServerObjectsTo(args, IMPORTEDMODELS, models);
		getSimulation().loadCaeMeshing();
		execute("DeformImportedModelsUsingDisplacements", args);
	}
    /**
     * Returns each owning model once, in the order it is first met. The HashSet finds repeats and
     * the Vector keeps the order. Surfaces s1 of A, s2 of B and s3 of A give [A, B]. An element
     * that is not an ImportedSurface throws ClassCastException.
     */
    public Vector getModelsForSurfaces(Vector surfaces)
    {
        Vector models = new Vector();
        HashSet set = new HashSet();

        for(int i=0; i<surfaces.size(); i++)
        {
            ImportedModel model = ((ImportedSurface)surfaces.elementAt(i)).getModel();
            if(!set.contains(model))
            {
                set.add(model);
                models.add(model);
            }
        }
        return models;
    }

    /**
     * Same removal of repeats as getModelsForSurfaces, with each element cast to ImportedVolume.
     * An empty input gives an empty vector.
     */
    public Vector getModelsForVolumes(Vector volumes)
    {
        Vector models = new Vector();
        HashSet set = new HashSet();

        for(int i=0; i<volumes.size(); i++)
        {
            ImportedModel model = ((ImportedVolume)volumes.elementAt(i)).getModel();
            if(!set.contains(model))
            {
                set.add(model);
                models.add(model);
            }
        }
        return models;
    }
    
   	/**
   	 * Tells the superclass that its managed objects are ImportedModel instances.
   	 */
   	@Override
   	public Class< ? extends ClientServerObject > getManagedType()
	{
		return ImportedModel.class;
	}
   	
    	/**
    	 * Appends without checking for repeats, so one importer registered twice appears twice.
    	 */
    	public void registerCaeDataImporter(Importer i) {
	    	_caeDataImporters.add(i);
	    }
    	
	public void unregisterCaeDataImporter(Importer i) {
	    	_caeDataImporters.remove(i);
	 }
	
	/**
	 * The solver manager's object list is fetched only for its side effect and then discarded. The
	 * registry vector itself is returned, not a copy, so callers see later registrations, and
	 * changes they make alter the registry.
	 */
	public Vector  getCaeDataImporters() {
		// Force registration 
		this.getSimulation().getSolverManager().getObjects();
		return _caeDataImporters;
	}

	/**
	 * Can still return null if loading the solvers registered no exporter.
	 */
	public Exporter getCaeDataExporter() {
		// Force registration 
		this.getSimulation().getSolverManager().getObjects();
		return _caeDataExporter;
	}

	/**
	 * Overwrites any earlier exporter; passing null clears it.
	 */
	public void  registerCaeDataExporter(Exporter i) {
		_caeDataExporter= i;
	}
	
	/**
	 * Loads the solver objects first, as the other getters do, and may return null if no mapper
	 * was registered.
	 */
	public Mapper getCaeDataMapper() {
		// Force registration 
		this.getSimulation().getSolverManager().getObjects();
		return _caeDataMapper;
	}

	/**
	 * Replaces the single mapper, so only the last one registered is kept.
	 */
	public void  registerCaeDataMapper(Mapper i) {
		_caeDataMapper= i;
	}
	
}
