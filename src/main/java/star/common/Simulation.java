package star.common;

import java.util.Vector;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import star.annotation.Internal;
import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.NeoErrorManager;
import star.base.neo.NeoJournableArgument;
import star.base.neo.NeoMessageProcessor;
import star.base.neo.NeoProperty;
import star.base.neo.NeoServerPathArg;
import star.base.neo.NeoStringArg;
import star.base.neo.ServerConnection;
import star.base.neo.ServerProcess;
import star.base.neo.StringHelper;
import star.base.neo.UserException;
import star.base.query.QueryFilterManager;
import star.base.report.DataSetFunctionManager;
import star.base.report.DerivedDataManager;
import star.base.report.MonitorManager;
import star.base.report.ReportManager;
import star.coremodule.Application;
import star.coremodule.ApplicationManager;
import star.coremodule.RootProcessObject;
import star.coremodule.SimulationApplication;
import star.coremodule.SimulationProcessObject;
import star.coremodule.ui.layout.LayoutManager;
import star.locale.Localizer;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarField;
import star.meshing.MeshPipelineController;
import star.meshing.SurfaceMeshProxy;
import star.summary.SimulationSummaryManager;
import star.vis.AnnotationManager;
import star.vis.DataSetManager;
import star.vis.LookupTableManager;
import star.vis.SceneManager;
import star.vis.ViewManager;
import star.vis.datafocus.DataFocusManager;

/**
 * A StarScript simulation object.
 */
@StarBean(visualId = "SimulationDefaultIcon")
public class Simulation extends RootObject {
	/**
	 * Creates a new simulation from the specified simulation file.
	 *
	 * @param simfilepath the path of the simulation file
	 */
	public Simulation(String simfilepath) {
		super("Simulation", simfilepath);
	}

	/**
	 * Creates a new simulation on the specified server.
	 *
	 * @param host the host to run the simulation on
	 * @param port the port of the server
	 */
	public Simulation(String host, int port) {
		super("Simulation", host, port);
	}

	/**
	 * Creates a new Java Simulation object whose C++ side is the simulation object
	 * referenced by key.
	 * 
	 * @param key the key of the desired simulation.
	 */
	public Simulation(ClientServerObjectKey key) {
		super("Simulation", key);
	}

	/**
	 * @return the Simulation instance designated by the supplied cso.
	 */
	public static Simulation getInstance(ClientServerObject cso) {
		// Looks up the application registered under the name "Simulation" and asks it for the root
		// typed for this cso.
		return ApplicationManager.getSingleton().getApplicationAs(SimulationApplication.class, "Simulation")
				.getTypedRootObject(cso);
	}

	/**
	 * Finishes the drawable session before closing.
	 */
	@Override
	public void close(ServerConnection.CloseOption closeOption) {
		try {
			// The drawable session is finished before the root itself is closed.
			if (_drawableSession != null) {
				_drawableSession.finish();
				_drawableSession = null;
			}
		} catch (Exception e) {
			println("Exception caught in DrawableSession.finish()");
			e.printStackTrace(System.out);
			NeoErrorManager.getSingleton().notifyQuietly(e, NeoErrorManager.SEVERE);
		}
		super.close(closeOption);
	}

	/**
	 * Save as a simulation template
	 * 
	 * @param fullPath the full path name to save as a template
	 */
	@Override
	public void saveToTemplate(String fullPath) {
		NeoJournableArgument[] jargs = { new NeoServerPathArg(fullPath) };
		// The call is journaled before the template is written.
		methodToJournal("saveToTemplate", jargs);
		super.saveToTemplate(fullPath);
	}

	@Deprecated
	public boolean isCollaborationEnabled() {
		return (getConnectionMode() == RootObject.ConnectionMode.Collaboration);
	}

	@Deprecated
	public void setCollaborationEnabled(boolean collabEnabled) {
		if (collabEnabled) {
			setConnectionMode(RootObject.ConnectionMode.Collaboration);
		} else {
			// Turning collaboration off resets the mode only when it is currently Collaboration;
			// any other mode is left as it is.
			if (getConnectionMode() == RootObject.ConnectionMode.Collaboration) {
				// back to default mode
				setConnectionMode(RootObject.ConnectionMode.Default);
			}
		}
	}

	////////////////////////////////////////////////////////////
	/////////////////// convenience methods ////////////////////
	////////////////////////////////////////////////////////////

	@Override
	protected boolean isValidChild(OrderedChild c) {
		// Only SimulationChild instances are accepted as children.
		return c instanceof SimulationChild;
	}

	/** @returns SimulationGeometry */
	public SimulationGeometry getGeometry() {
		// Geometry and the Dfbi manager are looked up through the manager manager, unlike the
		// getters below, which use get().
		return getManagerManager().get(SimulationGeometry.class);
	}

	/** @returns DfbiManager */

	public DfbiManager getDfbiManager() {
		return getManagerManager().get(DfbiManager.class);
	}

	/** @returns InterfaceManager */

	public InterfaceManager getInterfaceManager() {
		return get(InterfaceManager.class);
	}

	/** @returns RegionManager */

	public RegionManager getRegionManager() {
		return get(RegionManager.class);
	}

	/** @returns ImportedModelManager */

	public ImportedModelManager getImportedModelManager() {
		return get(ImportedModelManager.class);
	}

	/** @returns SolverManager */

	public SolverManager getSolverManager() {
		return get(SolverManager.class);
	}

	/** @returns ContinuumManager */

	public ContinuumManager getContinuumManager() {
		return get(ContinuumManager.class);
	}

	/** @returns PartManager */

	public PartManager getPartManager() {
		return get(PartManager.class);
	}

	/** @returns GeometryPartManager */

	public GeometryPartManager getGeometryPartManager() {
		return get(GeometryPartManager.class);
	}

	/** @returns QueryFilterManager */

	public QueryFilterManager getQueryFilterManager() {
		return get(QueryFilterManager.class);
	}

	/** @returns DataSourceManager */

	public DataSourceManager getDataSourceManager() {
		return get(DataSourceManager.class);
	}

	/** @returns SimulationSummaryManager */

	public SimulationSummaryManager getSimulationSummaryManager() {
		return get(SimulationSummaryManager.class);
	}

	/** @returns RepresentationManager */

	public RepresentationManager getRepresentationManager() {
		return get(RepresentationManager.class);
	}

	/** @returns MonitorManager */

	public MonitorManager getMonitorManager() {
		return get(MonitorManager.class);
	}

	/** @returns UpdateEventManager */

	public UpdateEventManager getUpdateEventManager() {
		return get(UpdateEventManager.class);
	}

	/** @returns DataFocusManager */

	public DataFocusManager getDataFocusManager() {
		return get(DataFocusManager.class);
	}

	/** @returns LayoutManager */

	public LayoutManager getLayoutManager() {
		return get(LayoutManager.class);
	}

	/** @returns DataSetManager */
	@Deprecated
	public DataSetManager getDataSetManager() {
		return get(DataSetManager.class);
	}

	/** @returns DerivedDataManager */
	public DerivedDataManager getDerivedDataManager() {
		return get(DerivedDataManager.class);
	}

	/** @returns TableManager */

	public TableManager getTableManager() {
		return get(TableManager.class);
	}

	/** @returns FieldFunctionManager */

	public FieldFunctionManager getFieldFunctionManager() {
		return get(FieldFunctionManager.class);
	}

	/** @returns DataSetFunctionManager */
	public DataSetFunctionManager getDataSetFunctionManager() {
		return get(DataSetFunctionManager.class);
	}

	/** @returns TransformManager */

	public TransformManager getTransformManager() {
		return get(TransformManager.class);
	}

	/** @returns CoordinateSystemManager */
	@Override
	public CoordinateSystemManager getCoordinateSystemManager() {
		return get(CoordinateSystemManager.class);
	}

	/** @returns AbstractReferenceFrameManager */

	public AbstractReferenceFrameManager getReferenceFrameManager() {
		return get(AbstractReferenceFrameManager.class);
	}

	/** @returns UnitsManager */
	@Override
	public UnitsManager getUnitsManager() {
		return get(UnitsManager.class);
	}

	/** @returns UserFunctionManager */

	public UserFunctionManager getUserFunctionManager() {
		return get(UserFunctionManager.class);
	}

	/** @returns AnnotationManager */

	public AnnotationManager getAnnotationManager() {
		return get(AnnotationManager.class);
	}

	/** @returns LicenseReservationManager */

	public LicenseReservationManager getLicenseReservationManager() {
		return get(LicenseReservationManager.class);
	}

	/** @returns ViewManager */

	public ViewManager getViewManager() {
		return get(ViewManager.class);
	}

	/** @returns DataSourceCreatorManager */

	public DataSourceCreatorManager getDataSourceCreatorManager() {
		return get(DataSourceCreatorManager.class);
	}

	/** @returns ReportManager */
	public ReportManager getReportManager() {
		return get(ReportManager.class);
	}

	/** @returns AdjointCostFunctionManager */
	public AdjointCostFunctionManager getAdjointCostFunctionManager() {

		return get(AdjointCostFunctionManager.class);
	}

	/** @returns MeshManager */
	public MeshManager getMeshManager() {
		return get(MeshManager.class);
	}

	/** @returns ImportManager */
	public ImportManager getImportManager() {
		return get(ImportManager.class);
	}

	/** @returns ImportManager */
	public ImportManager getExportManager() {
		// This returns the import manager itself; import and export share one object.
		return getImportManager();
	}

	/** @returns SolverStoppingCriterionManager */
	public SolverStoppingCriterionManager getSolverStoppingCriterionManager() {
		return get(SolverStoppingCriterionManager.class);
	}

	/** @returns PartitionConfigManager */
	public PartitionConfigManager getPartitionConfigManager() {
		return get(PartitionConfigManager.class);
	}

	public VolumeShapeManager getVolumeShapeManager() {
		return get(VolumeShapeManager.class);
	}

	public LookupTableManager getLookupTableManager() {
		return get(LookupTableManager.class);
	}

	public PointSetManager getPointSetManager() {
		return get(PointSetManager.class);
	}

	public SceneManager getSceneManager() {
		return get(SceneManager.class);
	}

	public GlobalParameterManager getGlobalParameterManager() {
		return get(GlobalParameterManager.class);
	}

	//////////////////////////////////////////////////////////////
	/////////// convenience methods, for code clarity ///////////
	//////////////////////////////////////////////////////////////

	/**
	 * Convenience method for whether or not meshing is loaded.
	 * 
	 * @return true if meshing is loaded, false if not.
	 */
	public boolean isMeshing() {
		// True exactly when a MeshPipelineController child exists.
		return (has(MeshPipelineController.class) != null) ? true : false;
	}

	/** whether meshing has been initialized yet */
	private boolean _meshingInitialized = false;

	/** Loads (if necessary) and initializes meshing. */
	public void loadMeshing() {
		// The flag is set before the library calls. If LoadLibrary or InitializeMeshing throws,
		// later calls still skip both rather than retry.
		if (!_meshingInitialized) {
			_meshingInitialized = true;
			NeoProperty args = new NeoProperty();
			args.put("BaseName", "StarMeshing");
			execute("LoadLibrary", args);
			// InitializeMeshing is sent only after the StarMeshing library has been loaded.
			execute("InitializeMeshing");
		}
	}

	/** load ES-Turbo */
	public void loadESTurbo() {
		NeoProperty args = new NeoProperty();
		args.put("BaseName", "ESTurbo");
		execute("LoadLibrary", args);
	}

	/**
	 * Load CAE Import, its partition library and its data source library.
	 */
	public void loadCaeImport() {
		NeoProperty args = new NeoProperty();
		args.put("BaseName", "CaeImport");
		execute("LoadLibrary", args);
		// The same property is reused, and each put replaces BaseName, so the three libraries load
		// one after another in this order.
		args.put("BaseName", "CaePartition");
		execute("LoadLibrary", args);
		args.put("BaseName", "CaeDataSource");
		execute("LoadLibrary", args);
	}

	/** load Mapping */
	public void loadMapping() {
		NeoProperty args = new NeoProperty();
		args.put("BaseName", "Mapping");
		execute("LoadLibrary", args);
	}

	/** load CAE Export */
	public void loadCaeExport() {
		NeoProperty args = new NeoProperty();
		args.put("BaseName", "CaeExport");
		execute("LoadLibrary", args);
	}

	/** load CAE Meshing */
	public void loadCaeMeshing() {
		NeoProperty args = new NeoProperty();
		args.put("BaseName", "CaeMeshing");
		execute("LoadLibrary", args);
	}

	/** load StarCad */
	public void loadStarCad() {
		NeoProperty args = new NeoProperty();
		args.put("BaseName", "StarCad");
		execute("LoadLibrary", args);
		execute("InitializeStarCad");
	}

	/** load Parasolid brep */
	public void loadBrep() {
		NeoProperty args = new NeoProperty();
		args.put("BaseName", "StarBrepParasolid");
		execute("LoadLibrary", args);
	}

	/** load CAD Modeler */
	public void loadCadModeler() {
		NeoProperty args = new NeoProperty();
		args.put("BaseName", "CadModeler");
		execute("LoadLibrary", args);

		execute("InitializeCadModeler");

	}

	/** load CAD Geometry Repair */
	public void loadCadGeometryRepair() {
		NeoProperty args = new NeoProperty();
		args.put("BaseName", "CadGeometryRepair");
		execute("LoadLibrary", args);
	}

	/** load PLM XML IO */
	public void loadPLMXmlIo() {
		NeoProperty args = new NeoProperty();
		args.put("BaseName", "PLMXmlIo");
		execute("LoadLibrary", args);
	}

	/** load Cosimulation Abaqus */
	public void loadCoSimulationAbaqus() {
		NeoProperty args = new NeoProperty();
		args.put("BaseName", "CoSimulationAbaqus");
		execute("LoadLibrary", args);
	}

	/** load Cosimulation Star */
	public void loadCoSimulationStar() {
		NeoProperty args = new NeoProperty();
		args.put("BaseName", "CoSimulationStar");
		execute("LoadLibrary", args);
	}

	/** load Electronics IDF */
	public void loadElectronicsIDF() {
		NeoProperty args = new NeoProperty();
		args.put("BaseName", "ElectronicCoolingIDF");
		execute("LoadLibrary", args);

		// boot
		execute("InitializeElectronicCoolingIDF");
	}

	/** load Electronics */
	@Deprecated
	public void loadElectronics() {
		loadElectronics("");
	}

	/** load Electronics */
	public void loadElectronics(String sceneName) {

		NeoProperty args = new NeoProperty();
		args.put("BaseName", "ElectronicCooling");
		execute("LoadLibrary", args);

		// scene name to add the PCB mesh
		NeoProperty args2 = new NeoProperty();
		args2.put("SceneName", sceneName);
		execute("InitializeElectronicCooling", args2);
	}

	/** load StarIce */
	public void loadStarIce(String sceneName) {
		NeoProperty args = new NeoProperty();
		args.put("BaseName", "StarIce");
		execute("LoadLibrary", args);

		// boot ...name of the scene that we will be adding visuals to
		NeoProperty args2 = new NeoProperty();
		args2.put("SceneName", sceneName);
		execute("InitializeStarIce", args2);
	}


	/** load Solver Meshing */
	public void loadSolverMeshing() {
		NeoProperty args = new NeoProperty();
		args.put("BaseName", "SolverMeshing");
		execute("LoadLibrary", args);
	}

	/** dealing with the surfacemesh proxy */
	public SurfaceMeshProxy getSurfaceMeshProxy() {
		return get(SurfaceMeshProxy.class);
	}
	/**
	 * Uses has() instead of get(); isMeshing treats a null result from has() as absent.
	 */
	public SurfaceMeshProxy hasSurfaceMeshProxy() {
		return has(SurfaceMeshProxy.class);
	}

	/**
	 * report storage waste to the starlog
	 */
	public void reportStorageWaste() {
		NeoJournableArgument[] jargs = {};
		methodToJournal("reportStorageWaste", jargs);
		execute("reportStorageWaste");
	}

	/**
	 * Get the iteration manager.
	 *
	 * @return the Simulation's iteration manager.
	 */
	public SimulationIterator getSimulationIterator() {
		return get(SimulationIterator.class);
	}

	/**
	 * Get the mesh pipeline controller.
	 *
	 * @return the Simulation's mesh pipeline controller.
	 */
	public MeshPipelineController getMeshPipelineController() {
		return get(MeshPipelineController.class);
	}

	/**
	 * Fetches the Solution object.
	 * 
	 * @return the Solution object.
	 */
	public Solution getSolution() {
		return get(Solution.class);
	}

	// MPI versions
	public String getMpiVersion() {
		NeoProperty response = execute("GetMpiVersion");
		return response.getString("MpiVersion");
	}

	// info about license vendor
	public String getLicenseVendorInfo() {
		NeoProperty response = execute("GetLicenseVendorInfo");
		return response.getString("VendorInfo");
	}
	public String getLmProject() {
		NeoProperty response = execute("GetLicenseLmProject");
		return response.getString("LM_PROJECT");
	}
	// info about solver nodes
	public int getNumberOfWorkers() {
		NeoProperty response = execute("GetNumberOfWorkers");
		return response.getInt("NumberOfWorkers");
	}

	// info about gpgpus
	public int getNumberOfGpgpus() {
		NeoProperty response = execute("GetNumberOfGpgpus");
		return response.getInt("NumberOfGpgpus");
	}

	/** return a string description of the interconnect type */
	@Deprecated
	public String getInterconnectName() {
		NeoProperty response = execute("GetInterconnectName");
		return response.getString("Interconnect");
	}

	/** return the hosts the server is running on */
	public NeoProperty getHosts() {
		return execute("GetHosts");
	}

	/** get the machine architecture, etc. */
	public SystemInformation getSystemInformation() {
		NeoProperty response = execute("GetSystemInformation");

		SystemInformation sysinfo = new SystemInformation(response);

		return sysinfo;
	}

	/**
	 * get the transfer speeds between ranks if running parallel
	 */
	public NeoProperty getSendRecvSpeeds() {
		NeoProperty response = execute("PerformPerformanceTest");

		return response;
	}

	/**
	 * perform the MPI stress test over the set of given message sizes with the
	 * specified number of samples for each message size and the given tests.
	 * 
	 * @param nSamples        number of samples for each message size in each test
	 * @param messageLengths  message sizes for the test
	 * @param performanceTest vector of which tests to run
	 * @returns returns results of the stress test
	 */
	public NeoProperty getMpiStressTest(int nSamples, Vector<Integer> messageLengths,
			Vector<String> performanceTest) {
		NeoProperty data = new NeoProperty();

		data.put("nSamples", nSamples);
		data.put("messageLengths", messageLengths);
		data.put("testNames", performanceTest);

		NeoProperty response = execute("PerformPerformanceMpiStressTest", data);

		return response;
	}

	/**
	 * invoke an error to find the rank of the process at fault when
	 * running in parallel
	 */
	public NeoProperty invokeAsynchronousSegmentationError() {
		return execute("InvokeAsynchronousSegmentationError");
	}

	/**
	 * Like the asynchronous variant, each of these methods asks the server to raise the named
	 * fault on purpose.
	 */
	public NeoProperty invokeSynchronousSegmentationError() {
		return execute("InvokeSynchronousSegmentationError");
	}

	public NeoProperty invokeMasterSegmentationError() {
		return execute("InvokeMasterSegmentationError");
	}

	public NeoProperty invokeOverflow() {
		return execute("InvokeOverflow");
	}

	public NeoProperty invokeInvalidFloatingPointOperation() {
		return execute("InvokeInvalidFloatingPointOperation");
	}

	public NeoProperty invokeDivideByZero() {
		return execute("InvokeDivideByZero");
	}

	/**
	 * Each format takes the feature name; with the default texts, ENABLING_X and EVENT_LOG give
	 * "Enabling event log file.".
	 */
	@StarField("Disabling %s.")
	private static final String DISABLING_X = Localizer.getField("DISABLING_X");
	@StarField("Enabling %s.")
	private static final String ENABLING_X = Localizer.getField("ENABLING_X");
	@StarField("parallel blocking communications")
	private static final String PARALLEL_BLOCKING_COMMS = Localizer.getField("PARALLEL_BLOCKING_COMMS");
	@StarField("development error checking")
	private static final String DEV_ERROR_CHECKING = Localizer.getField("DEV_ERROR_CHECKING");
	@StarField("MPI communication timer")
	private static final String PARALLEL_COMMUNICATION_TIMER = Localizer.getField("PARALLEL_COMMUNICATION_TIMER");
	@StarField("event log file")
	private static final String EVENT_LOG = Localizer.getField("EVENT_LOG");
	@StarField("MPI driver event log file")
	private static final String MPI_DRIVER_EVENT_LOG = Localizer.getField("MPI_DRIVER_EVENT_LOG");
	@StarField("MPI statistics logging")
	private static final String MPI_STATISTICS_LOG = Localizer.getField("MPI_STATISTICS_LOG");

	/**
	 * No longer has any effect.
	 */
	public void enableBlockingCommunication(boolean enableFlag) {
	}

	/**
	 * some heavy checking that should only be enabled for debugging during
	 * development
	 */
	public void enableDevErrorChecking(boolean enableFlag) {
		// Unlike the communication timer, this prints and sends the request in serial runs too.
		println(String.format((enableFlag ? ENABLING_X : DISABLING_X), DEV_ERROR_CHECKING));
		NeoProperty data = new NeoProperty();

		data.put("enableFlag", enableFlag);

		execute("SetDevErrorChecking", data);
	}

	/**
	 * function to toggle the measurement of communication times between ranks
	 * (advanced parameter)
	 */
	public void enableCommunicationTimer(boolean enableFlag) {
		// In serial this does nothing and prints nothing.
		if (isParallel()) {
			String mode = ((enableFlag) ? ENABLING_X : DISABLING_X);

			println(String.format(mode, PARALLEL_COMMUNICATION_TIMER));

			NeoProperty data = new NeoProperty();

			data.put("enableFlag", enableFlag);

			execute("EnableCommunicationTimer", data);
		}
	}

	@StarField("Global Rank")
	private static final String GLOBAL_RANK = Localizer.getField("GLOBAL_RANK");
	@StarField("Server Elapsed Time (s)")
	private static final String PARALLEL_SERVER_ELAPSED_TIME = Localizer.getField("PARALLEL_SERVER_ELAPSED_TIME");
	@StarField("Server CPU Time (s)")
	private static final String PARALLEL_SERVER_CPU_TIME = Localizer.getField("PARALLEL_SERVER_CPU_TIME");
	@StarField("MPI Overhead (s)")
	private static final String MPI_OVERHEAD = Localizer.getField("MPI_OVERHEAD");
	@StarField("MPI Overhead %Elapsed Time")
	private static final String MPI_OVERHEAD_PERCENTAGE = Localizer.getField("MPI_OVERHEAD_PERCENTAGE");
	@StarField("Maximum worker communication time on rank")
	private static final String MAXIMUM_COMMUNICATION_TIME = Localizer.getField("MAXIMUM_COMMUNICATION_TIME");
	@StarField("Minimum worker communication time on rank")
	private static final String MINIMUM_COMMUNICATION_TIME = Localizer.getField("MINIMUM_COMMUNICATION_TIME");
	@StarField("Average worker communication time")
	private static final String AVERAGE_COMMUNICATION_TIME = Localizer.getField("AVERAGE_COMMUNICATION_TIME");
	@StarField("Standard deviation worker communication times")
	private static final String STDDEV_COMMUNICATION_TIME = Localizer.getField("STDDEV_COMMUNICATION_TIME");

	/** print out the communication times between ranks */
	public void printServerCommunicationTimes() {
		// Nothing is printed in serial runs.
		if (isParallel()) {
			NeoProperty data = new NeoProperty();
			NeoProperty response = execute("GetCommunicationTimes", data);
			@SuppressWarnings("unchecked")
			Vector<Double> times = (Vector<Double>) response.getVector("CommunicationTimes");
			String formatString = "|%1$-11s|%2$-16s|";

			println(String.format(formatString, GLOBAL_RANK, MPI_OVERHEAD));

			// start from the first worker so the master rank does not take part
			int firstWorker = times.size() > 1 ? 1 : 0;
			// Max and min are seeded from the first worker, not the master, so the master's time
			// never counts. With a single entry the seed falls back to index 0.
			double max = times.get(firstWorker).doubleValue(), min = max, sum = 0, sumsum = 0;
			int maxRank = firstWorker, minRank = firstWorker;

			// Every rank is printed, master included, but only ranks above 0 enter the statistics.
			for (int i = 0; i < times.size(); i++) {
				// print out communication times for each node
				println(String.format(formatString, i, times.get(i)));

				// skip the master rank
				if (i > 0) {
					if (times.get(i).doubleValue() > max) {
						max = times.get(i).doubleValue();
						maxRank = i;
					}

					if (times.get(i).doubleValue() < min) {
						min = times.get(i).doubleValue();
						minRank = i;
					}

					sum += times.get(i).doubleValue();
					sumsum += times.get(i).doubleValue() * times.get(i).doubleValue();
				}
			}

			// divide by number of workers (not including master)
			double avg = sum / (times.size() - 1);

			String formatString1 = "%1$-45s%2$-3s%3$-4d";
			String formatString2 = "%1$-45s%2$-3s%3$-10.3f";
			println(String.format(formatString1, MAXIMUM_COMMUNICATION_TIME, " : ", maxRank));
			println(String.format(formatString1, MINIMUM_COMMUNICATION_TIME, " : ", minRank));
			println(String.format(formatString2, AVERAGE_COMMUNICATION_TIME, " : ", avg));
			// This is the population standard deviation, sqrt(E[x^2] - avg^2), over workers only.
			// For example, times {5, 2, 4} give max rank 2, min rank 1, avg 6/2 = 3 and sqrt(20/2
			// - 9) = 1.
			println(String.format(formatString2, STDDEV_COMMUNICATION_TIME, " : ",
					Math.sqrt(sumsum / (times.size() - 1) - avg * avg)));
		}
	}

	@StarField("Server Elapsed Time :")
	private static final String SERIAL_SERVER_ELAPSED_TIME = Localizer.getField("SERIAL_SERVER_ELAPSED_TIME");
	@StarField("Server CPU Time     : ")
	private static final String SERIAL_SERVER_CPU_TIME = Localizer.getField("SERIAL_SERVER_CPU_TIME");
	@StarField(" (s)")
	private static final String TIME_UNITS = Localizer.getField("TIME_UNITS");

	public void printServerTimes() {
		NeoProperty data = new NeoProperty();

		NeoProperty response = execute("GetTimes", data);

		@SuppressWarnings("unchecked")
		Vector<Double> cpuTimes = (Vector<Double>) response.getVector("CpuTimes");

		@SuppressWarnings("unchecked")
		Vector<Double> wallTimes = (Vector<Double>) response.getVector("WallTimes");

		// GetCommunicationTimes is requested only in parallel. The same empty data property is
		// reused for both requests.
		if (isParallel()) {
			response = execute("GetCommunicationTimes", data);

			// communication time
			@SuppressWarnings("unchecked")
			Vector<Double> commTimes = (Vector<Double>) response.getVector("CommunicationTimes");

			// Unlike printServerCommunicationTimes, the statistics here start at rank 0 and
			// include the master.
			double sum = 0, sumsum = 0, max = commTimes.get(0).doubleValue();
			double min = max;
			int minRank = 0, maxRank = 0;

			// write out header for the table
			String formatString = "|%1$-11s|%2$-23s|%3$-19s|%4$-16s|%5$-30s|";
			println(String.format(formatString, GLOBAL_RANK, PARALLEL_SERVER_ELAPSED_TIME, PARALLEL_SERVER_CPU_TIME,
					MPI_OVERHEAD, MPI_OVERHEAD_PERCENTAGE));

			formatString = "|%1$11d|%2$23.3f|%3$19.3f|%4$16.3f|%5$30.3f|";

			// Rows are driven by the length of cpuTimes, and the same index reads wallTimes and
			// commTimes. All three vectors are therefore taken to hold one entry per rank, in the
			// same order. The last column is commTime * 100 / wallTime, so 2 s of communication in
			// 8 s elapsed prints 25.000.
			for (int i = 0; i < cpuTimes.size(); i++) {
				// print out communication times for each node
				println(String.format(formatString, i, wallTimes.get(i), cpuTimes.get(i), commTimes.get(i),
						commTimes.get(i).doubleValue() * 100 / wallTimes.get(i).doubleValue()));

				if (commTimes.get(i).doubleValue() > max) {
					max = commTimes.get(i).doubleValue();
					maxRank = i;
				}

				if (commTimes.get(i).doubleValue() < min) {
					min = commTimes.get(i).doubleValue();
					minRank = i;
				}

				sum += commTimes.get(i).doubleValue();
				sumsum += commTimes.get(i).doubleValue() * commTimes.get(i).doubleValue();
			}

			// get average time
			double avg = sum / commTimes.size();

			String formatString1 = "%1$-45s%2$-3s%3$-4d";
			String formatString2 = "%1$-45s%2$-3s%3$-10.3f";
			println(String.format(formatString1, MAXIMUM_COMMUNICATION_TIME, " : ", maxRank));
			println(String.format(formatString1, MINIMUM_COMMUNICATION_TIME, " : ", minRank));
			println(String.format(formatString2, AVERAGE_COMMUNICATION_TIME, " : ", avg));
			// This is the population standard deviation over all ranks. For example, commTimes {1,
			// 3} give avg 2 and sqrt(10/2 - 4) = 1.
			println(String.format(formatString2, STDDEV_COMMUNICATION_TIME, " : ",
					Math.sqrt(sumsum / commTimes.size() - avg * avg)));
		} else {
			// In serial only the first entry of each vector is printed.
			String formatString = "%1$-22s %2$13.3f %3$-4s";
			println(String.format(formatString, SERIAL_SERVER_ELAPSED_TIME, wallTimes.get(0), TIME_UNITS));
			println(String.format(formatString, SERIAL_SERVER_CPU_TIME, cpuTimes.get(0), TIME_UNITS));
		}
	}

	public Vector<Double> getServerElapsedTimes() {
		NeoProperty data = new NeoProperty();

		// The elapsed-time and CPU-time getters each send their own GetTimes request, so their two
		// vectors come from separate calls.
		NeoProperty response = execute("GetTimes", data);

		@SuppressWarnings("unchecked")
		Vector<Double> wallTimes = (Vector<Double>) response.getVector("WallTimes");
		return wallTimes;
	}

	public Vector<Double> getServerCpuTimes() {
		NeoProperty data = new NeoProperty();

		NeoProperty response = execute("GetTimes", data);

		@SuppressWarnings("unchecked")
		Vector<Double> cpuTimes = (Vector<Double>) response.getVector("CpuTimes");
		return cpuTimes;
	}

	/**
	 * function to toggle event logging (advanced parameter)
	 */
	public void enableEventLogging(boolean enableFlag) {
		String mode = ((enableFlag) ? ENABLING_X : DISABLING_X);

		println(String.format(mode, EVENT_LOG));
		NeoProperty data = new NeoProperty();

		data.put("enableFlag", enableFlag);

		execute("EnableEventLogging", data);
	}

	public void installTimeLogger() {
		NeoProperty data = new NeoProperty();

		data.put("type", "timer");

		execute("ChangeEventLoggerManager", data);
	}

	/**
	 * The time, memory and device uninstall methods all send type "null". Each one removes
	 * whatever logger is installed, whatever the method's name.
	 */
	public void uninstallTimeLogger() {
		NeoProperty data = new NeoProperty();

		data.put("type", "null");

		execute("ChangeEventLoggerManager", data);
	}

	public void installMemoryLogger() {
		NeoProperty data = new NeoProperty();

		data.put("type", "memory");

		execute("ChangeEventLoggerManager", data);
	}

	public void uninstallMemoryLogger() {
		NeoProperty data = new NeoProperty();

		data.put("type", "null");

		execute("ChangeEventLoggerManager", data);
	}

	public void installDeviceLogger() {
		NeoProperty data = new NeoProperty();

		data.put("type", "device");

		execute("ChangeEventLoggerManager", data);
	}

	public void uninstallDeviceLogger() {
		NeoProperty data = new NeoProperty();

		data.put("type", "null");

		execute("ChangeEventLoggerManager", data);
	}

	public void reportLogging() {
		NeoProperty data = new NeoProperty();

		execute("ReportLogging", data);
	}

	/**
	 * start the timer profiling, combines the install and enable functions
	 */
	public void startTimeProfiling() {

		installTimeLogger();

		enableEventLogging(true);
	}

	public void startMemoryProfiling() {
		installMemoryLogger();

		enableEventLogging(true);
	}

	/**
	 * stop the time profiling: reports the logging, then uninstalls the logger
	 */
	public void stopTimeProfiling() {
		// Stopping does not switch event logging off; it only reports and sets the logger type
		// back to null.
		reportLogging();

		uninstallTimeLogger();
	}

	public void stopMemoryProfiling() {
		reportLogging();

		uninstallMemoryLogger();
	}

	/** print out MPI calls in parallel jobs */
	public void enableMpiDriverTracing(boolean enableFlag) {
		String mode = ((enableFlag) ? ENABLING_X : DISABLING_X);

		println(String.format(mode, MPI_DRIVER_EVENT_LOG));
		NeoProperty data = new NeoProperty();

		data.put("enableFlag", enableFlag);

		execute("EnableMpiDriverTracing", data);
	}

	public void enableMpiTracing(boolean enableFlag) {
		String mode = ((enableFlag) ? ENABLING_X : DISABLING_X);

		println(String.format(mode, MPI_STATISTICS_LOG));
		NeoProperty data = new NeoProperty();

		data.put("enableFlag", enableFlag);

		execute("EnableMpiStatistics", data);
	}

	/** requests a report of mpi statistics, if any are being generated */
	public void reportMpiTracing() {
		NeoProperty data = new NeoProperty();

		execute("ReportMpiStatistics", data);
	}

	/**
	 * print a report of the parallel node status at this moment
	 */
	public void reportParallelStatus() {
		NeoProperty data = new NeoProperty();

		NeoProperty response = execute("GetParallelNodeStatus", data);
		NeoMessageProcessor msgProcessor = new NeoMessageProcessor(response);

		println(msgProcessor.getInfoMessage());
	}

	/** perform the named parallel sandbox test and print its result */
	public void performParallelSandboxTest(String testName) {
		NeoProperty data = new NeoProperty();
		data.put("TestName", testName);
		NeoProperty response = execute("PerformParallelSandboxTest", data);
		NeoMessageProcessor msgProcessor = new NeoMessageProcessor(response);

		println(msgProcessor.getInfoMessage());
	}

	/**
	 * null means the server has not been asked yet; once set, the value is never refreshed for the
	 * life of this object.
	 */
	private Boolean _runningSolverAllowed = null;

	/**
	 * Returns true if the solver can be run, i.e. the server does not report
	 * PowerPre. The answer is cached after the first query.
	 * 
	 * @return true if the solver can be run, false otherwise.
	 */
	public boolean isRunningSolverAllowed() {
		// Return early below test if _runningSolverAllowed has been initialized.
		if (_runningSolverAllowed != null) {
			return _runningSolverAllowed.booleanValue();
		}
		NeoProperty data = new NeoProperty();
		NeoProperty response = execute("GetPowerPre", data);
		_runningSolverAllowed = !response.getBoolean("PowerPre");
		return _runningSolverAllowed.booleanValue();
	}

	public boolean isAnyHostOverSubscribedByThisServer() {
		NeoProperty response = execute("IsAnyHostOverSubscribedByThisServer");
		return response.getBoolean("isOverSubscribedByThisServer");
	}

	public boolean hasAnyHostMultipleServersRunning() {
		NeoProperty response = execute("HasAnyHostMultipleServersRunning");
		return response.getBoolean("hasMultipleServersRunning");
	}

	//////////////////////////////////////////////////
	/////////////// Journal support //////////////////
	//////////////////////////////////////////////////

	@Override
	public String asJournal() {
		// Journals refer to whichever simulation is active at replay, not to a particular file or
		// server.
		return "getActiveSimulation()";
	}

	@Override
	public String journalChild(ClientServerObject child) {

		String j = asJournalSymbol() + ".";

		// Children are matched by identity. Each listed child journals as "get" plus its class
		// name, so it needs a getter named exactly after its class. This check runs before the
		// manager-manager lookup, so a listed child never takes the get(X.class) form.
		if (child == getAnnotationManager() || child == getRegionManager() || child == getInterfaceManager()
				|| child == getContinuumManager() || child == getDataSetManager() || child == getSolverManager()
				|| child == getFieldFunctionManager() || child == getTableManager() || child == getMonitorManager()
				|| child == getUpdateEventManager() || child == getReportManager()
				|| child == getSolverStoppingCriterionManager() || child == getCoordinateSystemManager()
				|| child == getUnitsManager() || child == getSceneManager() || child == getUserFunctionManager()
				|| child == getTransformManager() || child == getPartManager() || child == getPartitionConfigManager()
				|| child == getDataSourceManager() || child == getRepresentationManager() || child == getImportManager()
				|| child == getMeshManager() || child == getPlotManager() || child == getViewManager()
				|| child == getLicenseReservationManager() || child == getSimulationIterator() || child == getSolution()
				|| child == getStarLog()) {
			j += "get" + StringHelper.getJustClassName(child) + "()";
		} else if (getManagerManager().has(child)) {
			// Children held by the manager manager but not listed above journal through the
			// generic get(X.class) form.
			j += "get(" + child.getJournalClassName() + ".class)";

		} else if (child == getManagerManager()) {
			j += "getManagerManager()";

		} else {
			// Anything else is journaled by RootObject.
			j = super.journalChild(child);
		}

		return j;
	}

	/**
	 * whether the simulation has been initialized
	 * 
	 * @return true if the simulation has been initialized
	 */
	public boolean isInitialized() {
		// Delegates to the Solution child, as the clear and initialize methods below also do.
		return getSolution().isInitialized();
	}

	/** Clear solution - data */
	public void clearSolution() {
		getSolution().clearSolution();
	}

	/** Initialize solution - data */
	public void initializeSolution() {
		getSolution().initializeSolution();
	}

	/** export advanced solver parameters to a file */
	public void exportOptimizationParameters(String fileName) {
		NeoProperty data = new NeoProperty();
		data.put("filename", fileName);
		execute("ExportOptimizationParameters", data);
		// This is journaled only after the server call returns, so a call that throws leaves no
		// journal entry.
		NeoJournableArgument[] jargs = { new NeoStringArg(fileName) };
		methodToJournal("exportOptimizationParameters", jargs);
	}

	/** import advanced solver parameters from a file */
	public void importOptimizationParameters(String fileName) {
		NeoProperty data = new NeoProperty();
		data.put("filename", fileName);
		execute("ImportOptimizationParameters", data);
		NeoJournableArgument[] jargs = { new NeoStringArg(fileName) };
		methodToJournal("importOptimizationParameters", jargs);
	}

	@Internal
	public NeoProperty getMdxParameters() {
		NeoProperty data = new NeoProperty();
		return execute("MdxProviderRegistry.GetMdxParameters", data);
	}

	@Internal
	public void setMdxParameters(NeoProperty data) {
		execute("MdxProviderRegistry.SetMdxParameters", data);
	}

	@Internal
	public String getMdxParametersAsString(NeoProperty data) {
		NeoProperty response = execute("MdxProviderRegistry.GetMdxParametersAsString", data);
		return response.getString("ParametersAsString");
	}

	@Internal
	public String getAppInstallDir(String appType, String appVersion) {
		NeoProperty data = new NeoProperty();
		data.put("AppType", appType);
		data.put("AppVersion", appVersion);
		NeoProperty response = execute("GetAppInstallDirectory", data);
		return response.getString("AppInstallDir");
	}

	public AddonLicenseReservation getAddonLicenseReservation() {
		// The reservation is looked up by name. If that entry has another LicenseReservation type,
		// the cast throws ClassCastException.
		LicenseReservation licenseReservation = getLicenseReservationManager().getObject("AddonLicenseReservation");
		return (AddonLicenseReservation) licenseReservation;
	}

	// Used to attach a simulation to a newly created MDX project.
	private static Vector<SimulationAttachProvider> simulationAttachProviders = new Vector<>();

	/** Register simulation attach provider */
	public static void registerSimulationAttachProvider(SimulationAttachProvider provider) {
		// The provider list is static, so a registration applies to every Simulation. A provider
		// added twice is called twice, and each remove drops one occurrence.
		simulationAttachProviders.add(provider);
	}

	/** Unregister simulation attach provider */
	public static void unregisterSimulationAttachProvider(SimulationAttachProvider provider) {
		simulationAttachProviders.remove(provider);
	}

	/**
	 * An interface to attach a simulation to an MDX root
	 */
	public static interface SimulationAttachProvider {

		/**
		 * @param mdxRoot  Root
		 * @param simRoot Simulation
		 */
		public void attachSimulation(RootObject mdxRoot, Simulation simRoot);
	}

	/**
	 * @return Process Object
	 */
	public SimulationProcessObject getSimulationProcessObject() {
		return getRootProcessObjectAs(SimulationProcessObject.class);
	}

	private RootObject waitForRootObject(RootProcessObject rpo) {
		RootObject root = rpo.getRootObject();
		int numTries = 0;
		// Polls at most 1000 times with a 10 ms sleep, so it gives up after roughly 10 seconds and
		// returns null if the root object never appears.
		while (root == null && numTries < 1000) {
			try {
				Thread.sleep(10);
			} catch (InterruptedException ex) {
				// The interrupt flag is restored, not cleared. While it stays set, each later
				// sleep throws at once, so the remaining tries run back to back without waiting.
				Thread.currentThread().interrupt();
			}
			numTries++;
			root = rpo.getRootObject();
		}
		return root;
	}

	@Override
	public boolean isBusy() {
		// The busy state comes only from the simulation iterator.
		return getSimulationIterator().isBusy();
	}

	@StarField("Creating a new ${Branding.MDX_DESIGN_MANAGER} Project from remote Simulation server is not supported.")
	private static final String REMOTE_SIM_ERR = Localizer.getField("REMOTE_SIM_ERR");

	/**
	 * @return Root Object
	 */
	public RootObject createNewMdxProject() {
		// Remote servers are refused up front: the user is notified and null is returned without
		// starting any thread.
		if (isRemote()) {
			// Creating a project from a remote simulation server is not supported.
			NeoErrorManager.getSingleton().notify(new UserException(REMOTE_SIM_ERR));
			return null;
		}

		class MdxProjectCreator implements Callable {
			@Override
			public RootObject call() {
				RootObject mdxRoot = null;
				StarCommandParser parser = ServerProcess.getCommandParser();
				try {
					Application app = ApplicationManager.getSingleton().getApplication("MDX");
					// The parser loses the arguments the MDX application type cannot take and
					// gains -dmproject. These changes are applied before createRoot runs.
					parser.removeIncompatibleArgs(app.getApplicationConfig().getApplicationType());
					parser.addOption("-dmproject");
					parser.apply();
					RootProcessObject mdxRpo = app.createRoot();
					mdxRoot = waitForRootObject(mdxRpo);
					// Every registered provider is called, even when waitForRootObject ran out of
					// tries and mdxRoot is null.
					for (SimulationAttachProvider simulationAttachProvider : simulationAttachProviders) {
						simulationAttachProvider.attachSimulation(mdxRoot, sim);
					}
				} catch (Exception e) {
					NeoErrorManager.getSingleton().notify(e);
				}
				return mdxRoot;
			}
			// The simulation to attach to the new project.
			final Simulation sim = Simulation.this;
		}
		MdxProjectCreator creator = new MdxProjectCreator();
		// The project is built on its own single thread while this call blocks in future.get().
		// The caller still gets the finished root back synchronously.
		ExecutorService exService = Executors.newSingleThreadExecutor();
		Future<RootObject> future = exService.submit(creator);
		// Shutting down right after submit lets the queued task run to completion, after which the
		// worker thread ends.
		exService.shutdown();
		try {
			RootObject mdxRoot = future.get();
			return mdxRoot;
		} catch (Exception e) {
			NeoErrorManager.getSingleton().notify(e);
			return null;
		}
	}

}
