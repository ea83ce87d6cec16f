/*
 * Runs a solver benchmark from the command line over one or more worker-process counts and records
 * the results as XML. preRun takes the benchmark flags out of the arguments, checks them against
 * each other, builds a sorted list of process counts and picks a runner: one that plays a macro or
 * one that steps iterations. run first starts a throwaway simulation at the largest count to fill
 * the shared XmlProperty tree in _props with build, host, mesh and, if asked, MPI stress-test
 * data. It then starts a fresh simulation for each count, and runSample adds that sample's timing
 * and speedup to the tree. After the loop the tree is written to an XML file and, for non-macro
 * runs, turned into an HTML report; with -hostinfo, run only prints host data for each count.
 */
package star.common;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Vector;

import star.base.neo.NeoBatch;
import star.base.neo.NeoErrorManager;
import star.base.neo.NeoException;
import star.base.neo.NeoMessageOutFile;
import star.base.neo.NeoMessageOutScreen;
import star.base.neo.NeoProperty;
import star.base.neo.NeoSystemOut;
import star.base.neo.ServerConnection;
import star.coremodule.ApplicationManager;
import star.locale.Localizer;
import star.locale.annotation.StarField;

/**
 * StarBenchmark creates and runs benchmark tests.
 */
public class StarBenchmark extends NeoBatch {
    /**
     * Autosave frequency from -autosavefreq. Like the iteration and convergence settings below, it
     * is passed only to the flow runner and never to the macro runner.
     */
    private int _autoSaveFreq = 0;
    private boolean _converge = false;
    /**
     * Pre-iteration count from -preits, 20 unless given; passed to the flow runner as
     * Number_of_pre_iterations.
     */
    private int _flushSteps = 20;
    /**
     * Set by -nits or -preits even when their value fails to parse; after super.preRun this flag
     * is rejected together with -simple or -hostinfo.
     */
    private boolean _iterSpecified = false;
    /**
     * Start of the doubling series that preRun builds when -nps is absent. Any value other than 1
     * is rejected when -nps is also given.
     */
    private int _minNp = 1;
    /**
     * Set by -runmpitests; asks initData to run the MPI stress test on the information-gathering
     * simulation.
     */
    private boolean _mpitest = false;
    private int _nSampledSteps = 20;
    /**
     * Macro file from -prebatch, played on each sample simulation before the sample runs.
     */
    private String _prebatch = null;
    private boolean _preclear = false;
    /**
     * Extra iterations stepped under a time logger after each sample; 0 turns this off, and
     * -profile or -profileits without a number sets 10.
     */
    private int _profileIterationCount = 0;
    private int _memprofileIterationCount = 0;
    /**
     * Worker-process counts to sample, taken from -nps or from the doubling series, then sorted
     * ascending. run starts one simulation per entry, so a count listed twice is sampled twice.
     */
    private Vector<Integer> _sampleNps = null;
    private boolean _save = false;
    private boolean _saveAll = false;
    private boolean _hostInfo = false;
    /**
     * Static, so the tag from -tag is shared by every instance in the process and read through
     * getTag.
     */
    private static String _tag = null;
    /**
     * True when the command line is not parallel and no -nps list was given; setNp then removes
     * -np for a count of 1 instead of setting it.
     */
    private boolean _serialSingleProcess = false;
    /**
     * Macro file from -simple; when set, preRun picks the macro runner and run skips the HTML
     * report.
     */
    private String _simpleMacro = null;
    private boolean _runIterAfterMacro = false;
    /**
     * Time and worker count of the first stored sample of the run; runSample measures every later
     * speedup against these two values.
     */
    private double _baselineTime = 0.0;
    private int _baselineCpuCount = 0;
    /**
     * Fixed when the object is built, so RunDate and the timestamp in the default output file
     * names all show the same instant.
     */
    private Date currentTime = new Date();
    /**
     * Root of the XML tree. initData replaces it, runSample adds samples to it, and writeToXmlFile
     * writes it out.
     */
    private XmlProperty _props = null;
    /**
     * Raw MPI stress-test result, null unless the test ran; it is printed by print and converted
     * by getMpiProps at write time.
     */
    private NeoProperty _mpiStressTestResult = null;
    /**
     * File name from -output; when null, the XML and HTML names are built from the simulation
     * name, chip model and timestamp.
     */
    private String _output = null;
    /**
     * Each message below is read from Localizer by key, with the annotation value as its text;
     * placeholders such as %1$s are filled by String.format where the message is used.
     */
    @StarField(value = "Need %1$s with %2$s option.")
    private static final String ARG_ERR = Localizer.getField("ARG_ERR");
    @StarField(value = "number of iterations")
    private static final String NEED_NUMBER_ITERATION = Localizer
            .getField("NEED_NUMBER_ITERATION");
    @StarField(value = "number of pre-iterations")
    private static final String NEED_NUMBER_PRE_ITERATION = Localizer
            .getField("NEED_NUMBER_PRE_ITERATION");
    @StarField(value = "frequency of autosave")
    private static final String AUTOSAVE_FREQUENCY = Localizer
            .getField("AUTOSAVE_FREQUENCY");
    @StarField(value = "tag string")
    private static final String TAG_STRING = Localizer.getField("TAG_STRING");
    @StarField(value = "output file name")
    private static final String OUTPUT_FILE_ERR = Localizer
            .getField("OUTPUT_FILE_ERR");
    @StarField(value = "prebatch file name")
    private static final String PRE_BATCH_ERR = Localizer
            .getField("PRE_BATCH_ERR");
    @StarField(value = "profiled iterations")
    private static final String NEED_NUMBER_PROF_ITERATION = Localizer
            .getField("NEED_NUMBER_PROF_ITERATION");
    @StarField(value = "minimum number of worker processes")
    private static final String MINIMUM_WORKER_PROCESSES = Localizer
            .getField("MINIMUM_WORKER_PROCESSES");
    @StarField(value = "list of worker process sample points")
    private static final String WORKER_PROCESS_SAMPLES = Localizer
            .getField("WORKER_PROCESS_SAMPLES");
    @StarField(value = "Have incompatible flags with %1$s and %2$s options")
    private static final String INCOMP_OPTIONS = Localizer
            .getField("INCOMP_OPTIONS");
    @StarField(value = "The ${Branding.STAR_CCM_PRODUCT_NAME} argument \"-np\" is required for parallel benchmark runs in absence of the -benchmark argument \"-nps\".")
    private static final String CCM_NP_REQUIRED = Localizer
            .getField("CCM_NP_REQUIRED");
    /**
     * Created on first use by getStartupAndFinish in run and finished in postRun.
     */
    private StartupAndFinish _startAndFinish;
    /**
     * Server of the most recently started simulation; it is reassigned each time run or
     * getHostInfo starts one.
     */
    private ServerConnection _server;
    @StarField(value = "Name")
    private static final String NAME = Localizer.getField("NAME");
    @StarField(value = "Date")
    private static final String DATE = Localizer.getField("DATE");
    @StarField(value = "Version")
    private static final String VERSION = Localizer.getField("VERSION");
    @StarField(value = "Release Date")
    private static final String RELEASE_DATE = Localizer.getField("RELEASE_DATE");
    @StarField(value = "Build ENV")
    private static final String ENV = Localizer.getField("ENV");
    @StarField(value = "ARCH")
    private static final String ARCH = Localizer.getField("ARCH");
    @StarField(value = "MPI")
    private static final String MPI = Localizer.getField("MPI");
    @StarField(value = "Interconnect")
    private static final String INTERCONNECT = Localizer.getField("INTERCONNECT");
    @StarField(value = "Number of Processes")
    private static final String NUMBER_NODES = Localizer.getField("NUMBER_NODES");
    @StarField(value = "Number of Hosts")
    private static final String NUMBER_HOSTS = Localizer.getField("NUMBER_HOSTS");
    @StarField(value = "Unknown")
    private static final String UNKNOWN = Localizer.getField("UNKNOWN");
    @StarField(value = "Output file name : %1$s")
    private static final String OUTPUT_FILE = Localizer.getField("OUTPUT_FILE");
    @StarField(value = "HTML Report : %1$s")
    private static final String HTML_FILE = Localizer.getField("HTML_FILE");
    @StarField(value = "Collecting host information")
    private static final String COLLECTING_HOST_INFORMATION = Localizer
            .getField("COLLECTING_HOST_INFORMATION");
    @StarField(value = "Collecting system information")
    private static final String COLLECTING_SYSTEM_INFORMATION = Localizer
            .getField("COLLECTING_SYSTEM_INFORMATION");
    @StarField(value = "Compiling results")
    private static final String COMPILING_RESULTS = Localizer
            .getField("COMPILING_RESULTS");
    @StarField(value = "Closing server")
    private static final String CLOSING_SERVER = Localizer
            .getField("CLOSING_SERVER");
    @StarField(value = "Host name")
    private static final String HOST_NAME = Localizer.getField("HOST_NAME");
    @StarField(value = "Operating System")
    private static final String OS = Localizer.getField("OS");
    @StarField(value = "Glibc Version")
    private static final String GLIBC = Localizer.getField("GLIBC");
    @StarField(value = "Chip Model")
    private static final String CHIP_MODEL = Localizer.getField("CHIP_MODEL");
    @StarField(value = "Chip Architecture")
    private static final String CHIP_ARCH = Localizer.getField("CHIP_ARCH");
    @StarField(value = "Clock Speed")
    private static final String CLOCK_SPEED = Localizer.getField("CLOCK_SPEED");
    @StarField(value = "RAM")
    private static final String RAM = Localizer.getField("RAM");
    @StarField(value = "Cache")
    private static final String CACHE = Localizer.getField("CACHE");
    @StarField(value = "Number of CPU Sockets")
    private static final String NUMBER_SOCKETS = Localizer.getField("NUMBER_SOCKETS");
    @StarField(value = "Number of cores per socket")
    private static final String NUMBER_CORES_PER_SOCKET = Localizer
            .getField("NUMBER_CORES_PER_SOCKET");
    @StarField(value = "Number of threads per core")
    private static final String NUMBER_THREADS_PER_CORE = Localizer
            .getField("NUMBER_THREADS_PER_CORE");
    @StarField(value = "Number of GPGPUs")
    private static final String NUMBER_GPGPUS = Localizer.getField("NUMBER_GPGPUS");
    @StarField(value = "Hyperthreading Enabled")
    private static final String HYPER_THREADING_ENABLED = Localizer
            .getField("HYPER_THREADING_ENABLED");
    @StarField(value = "MPI Ranks")
    private static final String MPI_RANKS = Localizer.getField("MPI_RANKS");
    @StarField(value = "PIDS")
    private static final String PIDS = Localizer.getField("PIDS");
    @StarField(value = "true")
    private static final String TRUE = Localizer.getField("TRUE");
    @StarField(value = "false")
    private static final String FALSE = Localizer.getField("FALSE");
    @StarField(value = "Invalid region name")
    private static final String INVALID_REGION_NAME = Localizer
            .getField("INVALID_REGION_NAME");
    @StarField(value = "Number of samples per test : ")
    private static final String NUMBER_OF_SAMPLES_PER_TEST = Localizer
            .getField("NUMBER_OF_SAMPLES_PER_TEST");
    @StarField(value = "Message Lengths (bytes)    : ")
    private static final String MESSAGE_LENGTHS = Localizer
            .getField("MESSAGE_LENGTHS");
    @StarField(value = "Ranks : ")
    private static final String RANKS = Localizer.getField("RANKS");
    @StarField(value = "|message length (bytes)|  avg time (s)| bandwidth (kbytes/s)|")
    private static final String HEADER_TAG = Localizer.getField("HEADER_TAG");
    @StarField(value = "|Title                                                      |")
    private static final String TITLE_TAG = Localizer.getField("TITLE_TAG");
    @StarField(value = "Server exit value: %1$d")
    private static final String SERVER_EXIT_VALUE = Localizer
            .getField("SERVER_EXIT_VALUE");
    @StarField(value = "Sleep(%1$d) = %2$d ms")
    private static final String SLEEP = Localizer.getField("SLEEP");
    @StarField(value = "Sleep interrupted!")
    private static final String SLEEP_INTERRUPTED = Localizer
            .getField("SLEEP_INTERRUPTED");
    @StarField(value = "Benchmark::%1$s")
    private static final String BENCHMARK_MSSG = Localizer
            .getField("BENCHMARK_MSSG");
    @StarField(value = "Could not launch benchmark html report command: exit code %1$d\n Command: %2$s")
    private static final String LAUNCH_REPORT_ERR = Localizer
            .getField("LAUNCH_REPORT_ERR");
    @StarField(value = "Starting parallel benchmark")
    private static final String STARTING_PARALLEL = Localizer
            .getField("STARTING_PARALLEL");
    @StarField(value = "Running benchmark. Number of workers : %1$d")
    private static final String RUNNING_PARALLEL_BENCHMARK = Localizer
            .getField("RUNNING_PARALLEL_BENCHMARK");
    @StarField(value = "An Error was encountered whilst running with %1$d worker processes. This sample will be ignored.")
    private static final String SAMPLE_IGNORED_ON_ERROR = Localizer
            .getField("SAMPLE_IGNORED_ON_ERROR");
    @StarField(value = "Merging XML file : %1$s into benchmark data.")
    private static final String MERGE_FILE = Localizer.getField("MERGE_FILE");
    @StarField(value = "Clear solution")
    private static final String CLEAR_SOLUTION = Localizer
            .getField("CLEAR_SOLUTION");
    @StarField(value = "Initialize solution")
    private static final String INIT_SOLUTION = Localizer
            .getField("INIT_SOLUTION");
    @StarField(value = "Pre-iterations")
    private static final String PRE_ITERATIONS = Localizer
            .getField("PRE_ITERATIONS");
    @StarField(value = "Sample iterations")
    private static final String SAMPLE_ITERATIONS = Localizer
            .getField("SAMPLE_ITERATIONS");
    /**
     * Element, attribute and unit names for the XmlProperty tree. Some share a value, such as both
     * Version and both Sample names, because they appear at different levels of the tree.
     */
    private static final String _hostNameXmlTag = "HostName";
    private static final String _osXmlTag = "OS";
    private static final String _glibcXmlTag = "Glibc";
    private static final String _chipModelXmlTag = "ChipModel";
    private static final String _chipArchXmlTag = "ChipArch";
    private static final String _clockSpeedXmlTag = "ClockSpeed";
    private static final String _ramXmlTag = "Ram";
    private static final String _cacheXmlTag = "Cache";
    private static final String _numberOfSocketsXmlTag = "NumberOfSockets";
    private static final String _numberOfCoresPerSocketXmlTag = "NumberOfCoresPerSocket";
    private static final String _numberOfThreadsPerCoreXmlTag = "NumberThreadsPerCore";
    private static final String _numbeGpgpusXmlTag = "NumberGpgpus";
    private static final String _gpgpuMemoryXmlTag = "GpgpuMemory";
    private static final String _htXmlTag = "HT";
    private static final String _ranksXmlTag = "Ranks";
    private static final String _pidsXmlTag = "PIDs";
    private static final String _unitsXmlTag = "Units";
    private static final String _totalNumberOfCellsXmlTag = "TotalNumberOfCells";
    private static final String _totalNumberOfFacesXmlTag = "TotalNumberOfFaces";
    private static final String _totalNumberOfVerticesXmlTag = "TotalNumberOfVertices";
    private static final String _regionNameXmlTag = "RegionName";
    private static final String _numberOfCellsXmlTag = "NumberOfCells";
    private static final String _numberOfFacesXmlTag = "NumberOfFaces";
    private static final String _numberOfVerticesXmlTag = "NumberOfVertices";
    private static final String _numberOfWorkersXmlTag = "NumberOfWorkers";
    private static final String _speedupXmlTag = "SpeedUp";
    private static final String _nameXmlTag = "Name";
    private static final String _messageLengthXmlTag = "MessageLength";
    private static final String _elapsedTimeXmlTag = "ElapsedTime";
    private static final String _bandwidthXmlTag = "Bandwidth";
    private static final String _fromRankXmlTag = "FromRank";
    private static final String _toRankXmlTag = "ToRank";
    private static final String _bytesUnitsXmlTag = "bytes";
    private static final String _kiloBytesUnitsXmlTag = "KBytes";
    private static final String _secsUnitsXmlTag = "seconds";
    private static final String _bandwidthUnitsXmlTag = "KBytes/sec";
    private static final String _freqXmlTag = "MHz";
    /**
     * Written as the Version attribute of the Benchmark element by initProps, separate from the
     * Version element that holds the release number.
     */
    private static final String _version = "6.0";
    private static final String _benchmarkXmlTag = "Benchmark";
    private static final String _benchmarkVersionXmlTag = "Version";
    private static final String _serverCmdXmlTag = "ServerCommand";
    private static final String _versionXmlTag = "Version";
    private static final String _envXmlTag = "BuildEnv";
    private static final String _archXmlTag = "StarArch";
    private static final String _releaseDateXmlTag = "ReleaseDate";
    private static final String _runDateXmlTag = "RunDate";
    private static final String _mpiXmlTag = "MpiType";
    private static final String _tagXmlTag = "Tag";
    private static final String _hostsXmlTag = "Hosts";
    private static final String _numberHostsXmlTag = "NumberOfHosts";
    private static final String _numberGpgpusXmlTag = "NumberOfGpgpus";
    private static final String _hostNodeXmlTag = "HostNode";
    private static final String _meshXmlTag = "Mesh";
    private static final String _regionMeshXmlTag = "RegionMesh";
    private static final String _samplesXmlTag = "BenchmarkSamples";
    private static final String _numberOfSamplesXmlTag = "NumberOfSamples";
    private static final String _sampleXmlTag = "Sample";
    private static final String _isParallelXmlTag = "IsParallel";
    private static final String _mpiStressTestsXmlTag = "MPIStressTests";
    private static final String _mpiTestXmlTag = "StressTest";
    private static final String _mpiTestSampleXmlTag = "Sample";
    private static final String _anyHostIsOverSubscribedByThisServerXmlTag = "AnyHostIsOverSubscribedByThisServer";
    private static final String _anyHostHasOtherServerRunningXmlTag = "AnyHostHasOtherServersRunning";
    /**
     * Runner picked in preRun: StarSimpleBenchmark for -simple, otherwise StarFlowBenchmark.
     * runSample hands it each new simulation.
     */
    private StarBenchmarkRunner _sampleRunner = null;
    private static final String _htmlOutputName = "benchmark.html";

    /**
     * The main method.
     *
     * @param argv user provided arguments
     */
    public static void main(String[] argv) {
        // start hands argv to NeoBatch, which drives the preRun, run and postRun overrides below.
        StarBenchmark benchmark = new StarBenchmark();
        benchmark.start(argv);
    }

    @Override
    protected void preRun(String[] argv) {
        // specific to benchmark
        Vector<String> filteredArgv = new Vector<String>(argv.length);
        // Starts empty on every call, so the list holds either the -nps values or the doubling
        // series, never both.
        _sampleNps = new Vector<Integer>(1);
        // Set by -test; only affects how preRun recovers when the default StarCommandParser cannot
        // be built.
        boolean junitTesting = false;
        for (int i = 0; i < argv.length; i++) {
            // Flags that take a value advance i past it. In the error branches argv[i - 1] is the
            // flag itself, so a bad "-nits x" prints "Need number of iterations with -nits
            // option." and exits with a generic error.
            if (argv[i].equals("-nits")) {
                try {
                    _iterSpecified = true;
                    i++;
                    _nSampledSteps = Integer.parseInt(argv[i]);
                } catch (ArrayIndexOutOfBoundsException | NumberFormatException e) {
                    System.out.println(String.format(ARG_ERR,
                            NEED_NUMBER_ITERATION, argv[i - 1]));
                    exit(new ExitCode(ClientExitCode.GENERIC_ERROR));
                }
            } else if (argv[i].equals("-preits")) {
                try {
                    _iterSpecified = true;
                    i++;
                    _flushSteps = Integer.parseInt(argv[i]);
                } catch (ArrayIndexOutOfBoundsException | NumberFormatException e) {
                    System.out.println(String.format(ARG_ERR,
                            NEED_NUMBER_PRE_ITERATION, argv[i - 1]));
                    exit(new ExitCode(ClientExitCode.GENERIC_ERROR));
                }
            } else if (argv[i].equals("-autosavefreq")) {
                try {
                    i++;
                    _autoSaveFreq = Integer.parseInt(argv[i]);
                } catch (ArrayIndexOutOfBoundsException | NumberFormatException e) {
                    System.out.println(String.format(ARG_ERR, AUTOSAVE_FREQUENCY,
                            argv[i - 1]));
                    exit(new ExitCode(ClientExitCode.GENERIC_ERROR));
                }
            } else if (argv[i].equals("-tag")) {
                try {
                    i++;
                    // Only a missing value is caught here; any string, including one starting with
                    // a dash, is taken as the tag.
                    _tag = argv[i];
                } catch (ArrayIndexOutOfBoundsException e) {
                    System.out.println(String.format(ARG_ERR, TAG_STRING,
                            argv[i - 1]));
                    exit(new ExitCode(ClientExitCode.GENERIC_ERROR));
                }
            } else if (argv[i].equals("-hostinfo")) {
                _hostInfo = true;
            } else if (argv[i].equals("-converge")) {
                _converge = true;
            } else if (argv[i].equals("-preclear")) {
                _preclear = true;
            } else if (argv[i].equals("-prebatch")) {
                try {
                    i++;
                    _prebatch = argv[i];
                } catch (ArrayIndexOutOfBoundsException e) {
                    System.out.println(String.format(ARG_ERR, PRE_BATCH_ERR,
                            argv[i - 1]));
                    exit(new ExitCode(ClientExitCode.GENERIC_ERROR));
                }
            } else if (argv[i].equals("-profileits") || argv[i].equals("-profile")) {
                try {
                    i++;
                    // The token after the flag is consumed even when it is not a number. In
                    // "-profile -save", for example, the count falls back to 10 and -save is never
                    // processed as a flag.
                    _profileIterationCount = Integer.parseInt(argv[i]);
                } catch (ArrayIndexOutOfBoundsException | NumberFormatException e) {
                    _profileIterationCount = 10;
                }
            } else if (argv[i].equals("-memprofile")) {
                try {
                    i++;
                    _memprofileIterationCount = Integer.parseInt(argv[i]);
                } catch (ArrayIndexOutOfBoundsException | NumberFormatException e) {
                    _memprofileIterationCount = 10;
                }
            } else if (argv[i].equals("-minnp")) {
                try {
                    i++;
                    _minNp = Integer.parseInt(argv[i]);
                } catch (ArrayIndexOutOfBoundsException | NumberFormatException e) {
                    System.out.println(String.format(ARG_ERR,
                            MINIMUM_WORKER_PROCESSES, argv[i - 1]));
                    exit(new ExitCode(ClientExitCode.GENERIC_ERROR));
                }
            } else if (argv[i].equals("-nps")) {
                try {
                    i++;
                    // A comma list such as "8,2,4" adds 8, 2 and 4 in that order; the sort at the
                    // end of preRun orders them. One bad entry exits with the worker-samples
                    // error.
                    String[] nps = argv[i].split(",");
                    for (int j = 0; j < nps.length; j++) {
                        _sampleNps.add(new Integer(nps[j].toString()));
                    }
                } catch (ArrayIndexOutOfBoundsException | NumberFormatException e) {
                    System.out.println(String.format(ARG_ERR,
                            WORKER_PROCESS_SAMPLES, argv[i - 1]));
                    exit(new ExitCode(ClientExitCode.GENERIC_ERROR));
                }
            } else if (argv[i].equals("-runmpitests")) {
                _mpitest = true;
            } else if (argv[i].equals("-save")) {
                _save = true;
            } else if (argv[i].equals("-saveAll")) {
                _saveAll = true;
            } else if (argv[i].equals("-simple")) {
                // -simple and -output read the next token without a bounds or format check, unlike
                // the flags above.
                i++;
                _simpleMacro = argv[i];
            } else if (argv[i].equals("-output")) {
                i++;
                _output = argv[i];
            } else if (argv[i].equals("-test")) {
                junitTesting = true;
            } else if (argv[i].equals("-simpleMem")) {
                _runIterAfterMacro = true;
            } else {
                // Anything not recognised here is kept, in order, for NeoBatch's own parsing in
                // super.preRun.
                filteredArgv.add(argv[i]);
            }
        }
        // An explicit -nps list leaves no use for -minnp, so the two are rejected together.
        if (!_sampleNps.isEmpty() && _minNp != 1) {
            System.out.println(String.format(INCOMP_OPTIONS, "-minnp", "-nps"));
            exit(new ExitCode(ClientExitCode.GENERIC_ERROR));
        }
        StarCommandParser cmdParser = null;
        // Under -test, the parser is rebuilt with "application" when the default constructor
        // throws; without -test the exception is rethrown.
        try {
            cmdParser = new StarCommandParser();
        } catch (Exception e) {
            // Under -test, fall back to a parser for the application
            if (junitTesting == false) {
                throw e;
            }
            cmdParser = new StarCommandParser("application");
        }
        // Make sure -nps or -np is specified for multi-host or batch system runs
        if (_sampleNps.isEmpty() && cmdParser.isParallel()
                && cmdParser.getArg("-np").isEmpty()
                && ((cmdParser.hasOption("-on") && (cmdParser.getOnNp() > 1))
                || (cmdParser.hasOption("-machinefile") && (cmdParser.getMachineFileHosts().length > 1))
                || cmdParser.hasOption("-bs") || cmdParser.hasOption("-batchsystem"))) {
            // Reached only when neither -nps nor -np was given on a parallel command line that
            // uses -on with more than one process, a machine file listing more than one host, or
            // -bs/-batchsystem.
            System.out.println(CCM_NP_REQUIRED);
            exit(new ExitCode(ClientExitCode.GENERIC_ERROR));
        }
        // A serial command line with no -nps gives one sample at the parser's np, and setNp leaves
        // -np off for a count of 1.
        if (!cmdParser.isParallel() && _sampleNps.isEmpty()) {
            _serialSingleProcess = true;
        }
        if (_sampleNps.isEmpty()) {
            // Doubling series up to np. With np = 12 and _minNp = 1 it yields 1, 2, 4, 8, 12. With
            // _minNp = 16 and np = 12, npp starts at 12, the loop never runs and only 12 is added.
            // A _minNp of 0 or less starts the series at 1.
            int np = cmdParser.getNp();
            int npp = _minNp > np ? np : Math.max(_minNp, 1);
            while (npp < np) {
                _sampleNps.add(npp);
                npp *= 2;
            }
            _sampleNps.add(np);
        }
        // Only the filtered arguments reach NeoBatch, so benchmark flags are never seen as its own
        // options.
        String[] argvv = new String[filteredArgv.size()];
        super.preRun(filteredArgv.toArray(argvv));
        // These checks run after super.preRun, so NeoBatch's own handling of the remaining
        // arguments has already happened when the conflicts are reported.
        if (this._iterSpecified && this._simpleMacro != null) {
            System.out.println(String.format(INCOMP_OPTIONS, "-batch", "-nits/-preits"));
            exit(new ExitCode(ClientExitCode.GENERIC_ERROR));
        }

        if (this._iterSpecified && this._hostInfo) {
            System.out.println(String.format(INCOMP_OPTIONS, "-hostinfo", "-nits/-preits"));
            exit(new ExitCode(ClientExitCode.GENERIC_ERROR));
        }

        // Option keys are the strings each runner reads. The macro runner gets the macro file and
        // the -simpleMem flag; the flow runner gets iterations, pre-iterations, autosave frequency
        // and convergence.
        if (_simpleMacro != null) {
            HashMap<String, Object> options = new HashMap<String, Object>();
            options.put("macro_file", _simpleMacro);
            options.put("memory_iter", _runIterAfterMacro);
            _sampleRunner = new StarSimpleBenchmark(options);
        } else {
            HashMap<String, Object> options = new HashMap<String, Object>();
            options.put("Number_of_iterations", _nSampledSteps);
            options.put("Number_of_pre_iterations", _flushSteps);
            options.put("Autosave_frequency", _autoSaveFreq);
            options.put("Run_until_convergence", _converge);
            _sampleRunner = new StarFlowBenchmark(options);
        }
        // Sort on numprocessors so we get scaling numbers appropriately.
        for (int i = 0; i < _sampleNps.size(); i++) {
            // Selection sort, ascending: each pass finds the smallest value from i onward and
            // swaps it into place. For example, 8, 2, 4 becomes 2, 8, 4 and then 2, 4, 8; equal
            // values are kept.
            int minNp = _sampleNps.get(i);
            int minPos = i;
            for (int j = i + 1; j < _sampleNps.size(); j++) {
                if (_sampleNps.get(j) < minNp) {
                    minNp = _sampleNps.get(j);
                    minPos = j;
                }
            }
            _sampleNps.set(minPos, _sampleNps.get(i));
            _sampleNps.set(i, minNp);
        }
    }

    @Override
    protected void run() {
        // Chooses screen or journal file output before anything is printed, then starts the
        // startup-and-finish handler named after this class.
        setSystemOutput();
        getStartupAndFinish().start(getClass().getSimpleName());
        // With -hostinfo no samples are run and no XML or HTML is written; getHostInfo only
        // prints.
        if (_hostInfo) {
            getHostInfo();
            return;
        }
        printSection(STARTING_PARALLEL);
        // Use the largest np to be run for collecting the system information.
        int np = 1;
        // The largest count sets up the information-gathering simulation, so host and process data
        // covers the widest run; the sorted order is not relied on here.
        for (int i = 0; i < _sampleNps.size(); i++) {
            if (_sampleNps.get(i) > np) {
                np = _sampleNps.get(i);
            }
        }
        // setNp runs before each Simulation is built, so each simulation starts with the -np value
        // just applied.
        setNp(np);
        // Start a dummy simulation just to get the host data
        Simulation aSimulation = null;
        printSection(COLLECTING_SYSTEM_INFORMATION);
        // This first simulation only supplies host, mesh, version and optional MPI data; initData
        // also resets _props and sets NumberOfSamples to 0.
        aSimulation = new Simulation(fileName);
        this._server = aSimulation.getServer();
        // Parallel output is not needed for this dummy simulation.
        aSimulation.enableParallelOutput(false);
        // A null tag becomes "" so the XML Tag element is always present.
        initData(aSimulation, getTag() == null ? "" : getTag(), this._mpitest);
        printMessage(CLOSING_SERVER);
        aSimulation.kill();
        // Now, do the real runs.
        for (int n = 0; n < _sampleNps.size(); n++) {
            // Counts run in ascending order, so the first successful sample, usually the smallest
            // count, becomes the speedup baseline.
            int npp = _sampleNps.get(n);
            printSection(String.format(RUNNING_PARALLEL_BENCHMARK, npp));
            // Start a simulation with npp processes
            setNp(npp);
            aSimulation = null;
            // Sample count read before the attempt, so the catch block can undo the increment
            // runSample makes if this sample throws.
            int samplesBefore = Integer.parseInt(this._props.getProp(_benchmarkXmlTag)
                    .getProp(_samplesXmlTag).getValue(_numberOfSamplesXmlTag));
            try {
                aSimulation = new Simulation(fileName);
                this._server = aSimulation.getServer();
                // Disable parallel output since this thread will not be
                // needed.
                aSimulation.enableParallelOutput(false);
                // Dev error checking and parallel output are turned off for each sample simulation
                // before any clearing, macro or timing takes place.
                aSimulation.enableDevErrorChecking(false);
                // -preclear clears the loaded solution first, so each count starts from the same
                // cleared state.
                if (this._preclear) {
                    printMessage(CLEAR_SOLUTION);
                    aSimulation.getSolution().clearSolution();
                }
                if (_prebatch != null) {
                    // Play the pre-batch macro on the simulation
                    StarBatch batchplayer = new StarBatch();
                    batchplayer.setMacroNotify(false);
                    // The pre-batch macro plays on every sample simulation, after the optional
                    // clear and before timing starts.
                    batchplayer.playMacro(aSimulation, _prebatch);
                }
                // Any exception from building the simulation through runSample is caught below.
                // That count is then skipped, and the loop goes on with the next count.
                runSample(aSimulation);
            } catch (Exception exception) {
                // The count that failed is printed, then the exception wrapped in NeoException to
                // give its message.
                NeoSystemOut.println(String.format(SAMPLE_IGNORED_ON_ERROR, npp));
                NeoSystemOut.println(new NeoException(exception).getMessage());
                // Restore the number of samples now this sample failed.
                XmlProperty props = this._props;
                // If runSample raised NumberOfSamples before failing, it is restored here.
                // Without this the count would include a sample that has no stored result.
                XmlProperty benchmarkProp = props.getProp(_benchmarkXmlTag);
                XmlProperty sampleProp = benchmarkProp.getProp(_samplesXmlTag);
                // Resets NumberOfSamples to the value read before the attempt. Any Sample entry
                // already stored under the failed index is overwritten by the next successful
                // sample.
                int numSamples = samplesBefore;
                sampleProp.getProp(_numberOfSamplesXmlTag).putValue(
                        Integer.toString(numSamples));
            } finally {
                // Stop simulation
                if (aSimulation != null) {
                    // Runs on success and on failure, so each count's server is killed before the
                    // next one starts; it is skipped when the constructor itself threw.
                    aSimulation.kill();
                }
            }
        }
        printSection(COMPILING_RESULTS);
        // Written even when every sample failed; in that case NumberOfSamples stays 0 and only the
        // system data is present.
        writeToXmlFile(getOutputXmlFileName());
        // Macro-based runs stop at the XML file; only flow runs get an HTML report built from it.
        if (this._simpleMacro == null) {
            try {
                String htmlFileName = getOutputHtmlFileName();
                // The report is built from the XML file just written, so its name must match
                // getOutputXmlFileName.
                BenchmarkReport r = new BenchmarkReport(new File(
                        getOutputXmlFileName()), new File(htmlFileName));
                // A non-zero exit value is reported with the command used, but the HTML file name
                // is still printed afterward.
                if (r.getExitValue() != 0) {
                    NeoErrorManager.getSingleton().notify(
                            new Exception(String.format(LAUNCH_REPORT_ERR,
                                    r.getExitValue(), r.Command)));
                }
                printMessage(String.format(HTML_FILE, htmlFileName));
            } catch (Exception e) {
                NeoErrorManager.getSingleton().notify(e);
            }
        }
    }

    /**
     * Prints host data for each sample count without running any sample. initData resets _props on
     * each pass, so each printout covers only that count's servers.
     */
    private void getHostInfo() {
        printSection(COLLECTING_HOST_INFORMATION);
        for (int i = 0; i < _sampleNps.size(); i++) {
            int np = _sampleNps.get(i);
            setNp(np);
            printSection(COLLECTING_SYSTEM_INFORMATION);
            Simulation aSimulation = new Simulation(fileName);
            _server = aSimulation.getServer();
            // Parallel output is not needed for this dummy simulation.
            aSimulation.enableParallelOutput(false);
            // The MPI stress test is never run here, even when -runmpitests was given.
            initData(aSimulation, getTag() == null ? "" : getTag(), false);
            print();
            aSimulation.kill();
        }
    }

    /**
     * Runs one sample on a simulation that is already started and stores its result as the next
     * Sample element. Order matters: the count is raised first so the index and the baseline check
     * agree; timing comes before profiling and saving so those don't enter the measured time.
     */
    private void runSample(Simulation aSimulation) {
        // Run sample
        _sampleRunner.setSimulation(aSimulation);
        XmlProperty props = this._props;
        XmlProperty benchmarkProp = props.getProp(_benchmarkXmlTag);
        XmlProperty sampleProp = benchmarkProp.getProp(_samplesXmlTag);
        // The new count is written back before the runner runs. For example, when the tree holds 2
        // samples this sample becomes number 3 and is stored at index 2.
        int numSamples = Integer.parseInt(sampleProp
                .getValue(_numberOfSamplesXmlTag)) + 1;
        sampleProp.getProp(_numberOfSamplesXmlTag).putValue(
                Integer.toString(numSamples));
        // The runner returns an XmlProperty holding its timings; the sample time key comes from
        // getSampleXmlString below.
        XmlProperty result = _sampleRunner.runSample();
        String tag = getTag();
        // Do profiling
        if (_profileIterationCount > 0) {
            // Profiling runs after timing, so the extra logged iterations never enter the sample
            // time. Event logging is turned off again before any save.
            aSimulation.installTimeLogger();
            aSimulation.enableEventLogging(true);
            aSimulation.getSimulationIterator().step(_profileIterationCount, true);
            // Turn off logging for final saves
            aSimulation.enableEventLogging(false);
            NeoProperty args = new NeoProperty();
            if (tag != null && !tag.equals("")) {
                args.put("tag", tag);
            }
            // The report is tagged only when a non-empty tag was given.
            aSimulation.execute("ReportLogging", args);
            aSimulation.uninstallTimeLogger();
        }
        // Do memory profiling
        if (_memprofileIterationCount > 0) {
            aSimulation.installMemoryLogger();
            aSimulation.enableEventLogging(true);
            aSimulation.getSimulationIterator().step(_memprofileIterationCount, true);
            // Turn off logging for final saves
            aSimulation.enableEventLogging(false);
            NeoProperty args = new NeoProperty();
            if (tag != null && !tag.equals("")) {
                args.put("tag", tag);
            }
            aSimulation.execute("ReportLogging", args);
            aSimulation.uninstallMemoryLogger();
        }
        // Runs even when profiling is off; its returned XmlProperty replaces result for everything
        // below.
        result = _sampleRunner.runMemoryCheck(result);
        if (this._save) {
            // For example, tag "run1" saves "benchmark-saved-run1.sim". Without a tag the name is
            // "benchmark-saved.sim", so every count overwrites the same file.
            String fileName = "benchmark-saved";
            if (tag != null && !tag.equals("")) {
                fileName += ("-" + tag);
            }
            fileName += ".sim";
            aSimulation.saveState(fileName);
        }
        if (this._saveAll) {
            StarCommandParser cmdParser = new StarCommandParser();
            // Includes the parser's current -np, so each count gets its own file, such as
            // "benchmark-saved-run1-8.sim" or "benchmark-saved-4.sim".
            String fileName = "benchmark-saved-";
            if (tag != null && !tag.equals("")) {
                fileName += (tag + "-");
            }
            fileName += Integer.toString(cmdParser.getNp());
            fileName += ".sim";
            aSimulation.saveState(fileName);
        }
        // Compute speedup
        String sampleTime = _sampleRunner.getSampleXmlString();
        // The time is read by the key the runner names, so the two runners can report under
        // different XML names.
        double currTime = Double.parseDouble(result.getValue(sampleTime));
        int currCpuCount = aSimulation.getNumberOfWorkers();
        int currGpgpuCount = aSimulation.getNumberOfGpgpus();
        // Only the first stored sample sets the baseline. Because the catch in run resets the
        // count, the first successful sample becomes the baseline even if earlier counts failed.
        if (numSamples == 1) {
            _baselineTime = currTime;
            _baselineCpuCount = currCpuCount;
        }
        result.createHash(_numberOfWorkersXmlTag, Integer.toString(currCpuCount));
        result.createHash(_numberGpgpusXmlTag, Integer.toString(currGpgpuCount));
        // Speedup is baseline time over current time, times baseline workers. A 100 s baseline on
        // 1 worker and 30 s on 4 gives about 3.33; a 100 s baseline on 2 workers and 40 s gives
        // 5.0. A zero time is stored as 0.0 instead of dividing.
        if (currTime != 0.0) {
            result.createHash(_speedupXmlTag, Double.toString(_baselineTime
                    / currTime * _baselineCpuCount));
        } else {
            result.createHash(_speedupXmlTag, Double.toString(0.0));
        }
        // Save results
        sampleProp.put(_sampleXmlTag, numSamples - 1, result);
        // The Samples node is put back under Benchmark after the new Sample is added at index
        // numSamples - 1.
        benchmarkProp.put(_samplesXmlTag, sampleProp);
    }

    @Override
    protected void postRun() {
        // Shuts down the application manager, finishes the startup handler, then exits with status
        // 0, so nothing runs after postRun.
        ApplicationManager.getSingleton().exit();
        _startAndFinish.finish();
        System.exit(0);
    }

    private StartupAndFinish getStartupAndFinish() {
        // Created on first call; later calls return the same BatchStartupAndFinish.
        if (this._startAndFinish == null) {
            this._startAndFinish = new BatchStartupAndFinish();
        }
        return this._startAndFinish;
    }

    private void setSystemOutput() {
        // journalOutput and journalOutputFileName come from NeoBatch's argument handling; the
        // output object is created but not kept in a field.
        if (journalOutput) {
            new NeoMessageOutFile(new File(journalOutputFileName));
        } else {
            new NeoMessageOutScreen();
        }
    }

    private String getOutputXmlFileName() {
        // -output is used as given for the XML file, extension and all.
        if (this._output == null) {
            return getOutputFileNameBase() + ".xml";
        }
        return this._output;
    }

    private String getOutputHtmlFileName() {
        // With -output, only the text after the last dot is swapped: "results.v2.xml" gives
        // "results.v2.html", and "out" gives "out.html".
        if (this._output == null) {
            return getOutputFileNameBase() + ".html";
        }
        if (_output.contains(".")) {
            return this._output.substring(0, this._output.lastIndexOf('.'))
                    + ".html";
        }
        return this._output + ".html";
    }

    /**
     * Builds the base of the default output names from getName, with spaces and '@' turned into
     * underscores, plus the chip model of host node 0.
     */
    private String getAppendName() {
        String append = new String(this.getName());
        append = append.replace(' ', '_');
        append = append.replace('@', '_');
        XmlProperty benchmarkProps = this._props.getProp(_benchmarkXmlTag);
        XmlProperty host = benchmarkProps.getProp(_hostsXmlTag);
        XmlProperty hostNode = host.getProp(_hostNodeXmlTag, 0);
        String modelName = hostNode.getValue(_chipModelXmlTag);
        // Every character outside letters, digits, dot, underscore, plus and minus becomes an
        // underscore. For example, "Xeon(R) CPU 2.60GHz" becomes "Xeon_R__CPU_2.60GHz", and
        // getFileNameString then makes it "Xeon_R_CPU_2-60GHz".
        modelName = modelName.replaceAll("[^A-Za-z0-9._+-]", "_");
        modelName = modelName.trim();
        append += ("-" + getFileNameString(modelName));
        return append;
    }

    /**
     * Makes text fit for a file name: spaces become underscores, dots become hyphens, and runs of
     * underscores shrink to one.
     */
    private String getFileNameString(String tag) {
        String name = new String(tag);
        // replace spaces with "_"
        name = name.replaceAll(" ", "_");
        // replace dots with "-"
        name = name.replaceAll("\\.", "-");
        // collapse runs of underscores into a single one
        String cache = new String(name).replaceAll("__", "_");
        // One replaceAll pass turns "____" into "__", so the loop repeats until a pass changes
        // nothing. "____" takes two passes to become "_".
        while (cache.compareTo(name) != 0) {
            name = cache;
            cache = name.replaceAll("__", "_");
        }
        return name;
    }

    /**
     * For example "MySim-Xeon_R_CPU_2-60GHz-20240101_120000": the name part, the chip model, then
     * the fixed run timestamp.
     */
    private String getOutputFileNameBase() {
        String output = this.getAppendName();
        output += "-" + this.getTimestamp("yyyyMMdd_HHmmss");
        return output;
    }

    /**
     * Static because _tag is static; returns null when -tag was not given.
     */
    private static String getTag() {
        return _tag;
    }

    private void printHost(XmlProperty host) {
        // Each label is padded on the left and followed by filler, so the labels plus filler fill
        // 23 columns and the colons line up, unless a localized label is longer than its width.
        String ranks = host.getValue(_ranksXmlTag);
        String pids = host.getValue(_pidsXmlTag);
        NeoSystemOut.println(String.format("%1$9s%2$14s : %3$s", HOST_NAME, "",
                host.getValue(_hostNameXmlTag)));
        NeoSystemOut.println(String.format("%1$16s%2$7s : %3$s", OS, "",
                host.getValue(_osXmlTag)));
        NeoSystemOut.println(String.format("%1$13s%2$10s : %3$s", GLIBC, "",
                host.getValue(_glibcXmlTag)));
        NeoSystemOut.println(String.format("%1$9s%2$14s : %3$s", CHIP_MODEL, "",
                host.getValue(_chipModelXmlTag)));
        NeoSystemOut.println(String.format("%1$9s%2$14s : %3$s", CHIP_ARCH, "",
                host.getValue(_chipArchXmlTag)));
        NeoSystemOut.println(String.format("%1$11s%2$12s : %3$s %4$s", CLOCK_SPEED,
                "", host.getValue(_clockSpeedXmlTag), _freqXmlTag));
        NeoSystemOut.println(String.format("%1$3s%2$20s : %3$s %4$s", RAM, "",
                host.getValue(_ramXmlTag), _kiloBytesUnitsXmlTag));
        NeoSystemOut.println(String.format("%1$5s%2$18s : %3$s %4$s", CACHE, "",
                host.getValue(_cacheXmlTag), _kiloBytesUnitsXmlTag));
        NeoSystemOut.println(String.format("%1$14s%2$9s : %3$s", NUMBER_SOCKETS, "",
                host.getValue(_numberOfSocketsXmlTag)));
        NeoSystemOut.println(String.format("%1$23s : %2$s", NUMBER_CORES_PER_SOCKET,
                host.getValue(_numberOfCoresPerSocketXmlTag)));
        NeoSystemOut.println(String.format("%1$23s : %2$s", NUMBER_THREADS_PER_CORE,
                host.getValue(_numberOfThreadsPerCoreXmlTag)));
        NeoSystemOut.println(String.format("%1$22s%2$1s : %3$5s",
                HYPER_THREADING_ENABLED, "", host.getValue(_htXmlTag)));
        NeoSystemOut.println(String.format("%1$9s%2$14s : %3$s", MPI_RANKS, "", ranks));
        NeoSystemOut.println(String.format("%1$4s%2$19s : %3$s", PIDS, "", pids));
    }

    /**
     * Wraps a message in the "Benchmark::" form, with a blank line before and after.
     */
    private static void printMessage(String mssg) {
        NeoSystemOut.println("");
        NeoSystemOut.println(String.format(BENCHMARK_MSSG, mssg));
        NeoSystemOut.println("");
    }

    /**
     * Prints the stress-test result as a table: sample count, message lengths, then per test
     * either one block per rank pair or one block overall. Times and bandwidths are indexed by
     * message length, so each vector must have as many entries as there are message lengths.
     */
    private static void printStressTestResult(NeoProperty properties) {
        int nSamples = properties.getInt("Number Samples");
        Vector<Integer> msgLens = properties.getVector("Message Lengths");
        Vector<NeoProperty> testResults = properties.getPropertiesVector("Results");
        NeoSystemOut.println(NUMBER_OF_SAMPLES_PER_TEST + nSamples);
        String messageLengths = new String(MESSAGE_LENGTHS + "{");
        // Joins all but the last length with commas, then adds the last one with lastElement, so
        // lengths 0 and 8 print as "{0,8}"; an empty list would fail at lastElement.
        for (int i = 0; i < msgLens.size() - 1; i++) {
            messageLengths = messageLengths + msgLens.get(i).toString() + ",";
        }
        messageLengths = messageLengths + msgLens.lastElement().toString() + "}";
        NeoSystemOut.println(messageLengths);
        printSeparator();
        printTitle();
        printSeparator();
        for (int i = 0; i < testResults.size(); i++) {
            NeoProperty testResult = testResults.get(i);
            // A test with "Pt2Pt Results" gets one block per source/destination rank pair under
            // its name; other tests get a single block.
            if (testResult.containsKey("Pt2Pt Results")) {
                printHeader((String) testResult.get("Name"));
                Vector<NeoProperty> pt2ptResults = testResult
                        .getPropertiesVector("Pt2Pt Results");
                for (int j = 0; j < pt2ptResults.size(); j++) {
                    NeoProperty pt2ptResult = pt2ptResults.get(j);
                    Vector<Double> times = pt2ptResult
                            .getVector("Average Elapsed Times");
                    Vector<Double> bws = pt2ptResult.getVector("Average Bandwidths");
                    int sourceRank = pt2ptResult.getInt("From Rank");
                    int destRank = pt2ptResult.getInt("To Rank");
                    printTitleTag(RANKS + sourceRank + " -> " + destRank);
                    // Rows follow the shared message-length list, with each pair's times and
                    // bandwidths read at the same index.
                    for (int k = 0; k < msgLens.size(); k++) {
                        printSample(msgLens.get(k), times.get(k), bws.get(k));
                    }
                    printSpacer();
                }
            } else {
                Vector<Double> times = testResult.getVector("Average Elapsed Times");
                Vector<Double> bws = testResult.getVector("Average Bandwidths");
                printHeader((String) testResult.get("Name"));
                for (int j = 0; j < msgLens.size(); j++) {
                    printSample(msgLens.get(j), times.get(j), bws.get(j));
                }
                printSpacer();
            }
        }
    }

    /**
     * Right-aligns the text in 59 columns between two bars, the same total width as a HEADER_TAG
     * row.
     */
    private static void printTitleTag(String tag) {
        NeoSystemOut.println(String.format("|%59s|", tag));
        printSpacer();
    }

    private static void printHeader(String title) {
        printTitleTag(title);
        NeoSystemOut.println(String.format(HEADER_TAG));
        printSpacer();
    }

    /**
     * Column widths 22, 14 and 21 match the three columns of HEADER_TAG; times and bandwidths
     * print in scientific notation.
     */
    private static void printSample(int msglen, double avgTime, double bandwidth) {
        NeoSystemOut.println(String.format("|%22d|%14e|%21e|", msglen, avgTime,
                bandwidth));
    }

    private static void printTitle() {
        NeoSystemOut.println(TITLE_TAG);
    }

    private static void printSpacer() {
        NeoSystemOut
                .println("-------------------------------------------------------------");
    }

    private static void printSeparator() {
        NeoSystemOut
                .println("=====================================================================");
    }

    private void printSection(String header) {
        printSeparator();
        NeoSystemOut.println(String.format(BENCHMARK_MSSG, header));
        printSeparator();
    }

    /**
     * Sets the process count for the next simulation on the shared command line through a new
     * StarCommandParser, then applies it.
     */
    private void setNp(int npp) {
        // Now set up the command parser
        StarCommandParser cmdParser = new StarCommandParser();
        // In a serial single-process run a count of 1 means no -np at all, so an existing -np is
        // removed and applied; when there is none, nothing changes.
        if (npp == 1 && this._serialSingleProcess) {
            if (!cmdParser.getArg("-np").equals("")) {
                cmdParser.removeAll("-np");
                cmdParser.apply();
            }
            return;
        }
        // Every other count, including 1 on a parallel command line, replaces or sets -np.
        cmdParser.replaceOptionValue("-np", String.valueOf(npp));
        cmdParser.apply();
    }

    /**
     * Fills the Benchmark element with build and run data from the simulation's version property,
     * the command line and the fixed run time.
     */
    private void getCommonProps(Simulation aSimulation, String tag) {
        XmlProperty benchmarkProps = this._props.getProp(_benchmarkXmlTag);
        NeoProperty version = aSimulation.getStarVersion();
        benchmarkProps.createHash(_envXmlTag, version.getString("BuildEnv"));
        benchmarkProps.createHash(_isParallelXmlTag, Boolean
                .toString(new StarCommandParser().isParallel()));
        // MpiType is recorded only for parallel command lines, so print shows the MPI line only in
        // that case too.
        if (new StarCommandParser().isParallel()) {
            benchmarkProps.createHash(_mpiXmlTag, aSimulation.getMpiVersion());
        }
        benchmarkProps.createHash(_nameXmlTag, aSimulation.getPresentationName());
        benchmarkProps.createHash(_releaseDateXmlTag, version
                .getString("ReleaseDate"));
        benchmarkProps.createHash(_runDateXmlTag,
                getTimestamp("MM/dd/yyyy HH:mm:ss"));
        benchmarkProps.createHash(_serverCmdXmlTag, new StarCommandParser()
                .getServerCommand());
        benchmarkProps
                .createHash(_archXmlTag, version.getString("BuildArch"));
        // Reads the static tag directly; null is stored as "" so getName can compare with "".
        benchmarkProps.createHash(_tagXmlTag,
                (this._tag == null) ? "" : this._tag);
        benchmarkProps.createHash(_versionXmlTag, version
                .getString("ReleaseNumber"));
        this._props.put(_benchmarkXmlTag, benchmarkProps);
    }

    /**
     * Starts a new tree holding only the Benchmark element and its Version attribute; any earlier
     * data is dropped.
     */
    private void initProps() {
        this._props = new XmlProperty();
        XmlProperty benchmarkProps = new XmlProperty();
        XmlProperty attributes = new XmlProperty();
        attributes.put(_benchmarkVersionXmlTag, _version);
        benchmarkProps.put(XmlProperty._attrXmlTag, attributes);
        this._props.put(_benchmarkXmlTag, benchmarkProps);
    }

    /**
     * Gives one RegionMesh entry per region of the default finite-volume representation, indexed
     * 0, 1, ..., plus totals. Without that representation an empty property is returned, with no
     * totals.
     */
    private XmlProperty getMeshProps(Simulation aSimulation) {
        XmlProperty meshProps = new XmlProperty();
        Representation rep = aSimulation.getRepresentationManager()
                .getDefaultFvRepresentation();
        long nTotalCells = 0;
        long nTotalFaces = 0;
        long nTotalVertices = 0;
        // The representation is cast to FvRepresentation without a type check.
        if (rep != null) {
            int id = 0;
            FvRepresentation fvrep = (FvRepresentation) rep;
            FvRegionManager fvRegionManager = fvrep.getFvRegionManager();
            for (FvRegion r : fvRegionManager.getObjects()) {
                XmlProperty indProps = new XmlProperty();
                long nCells = r.getCellCount();
                // Only interior faces are counted, both per region and in the total.
                long nFaces = r.getInteriorFaceCount();
                long nVertices = r.getVertexCount();
                nTotalCells += nCells;
                nTotalFaces += nFaces;
                nTotalVertices += nVertices;
                indProps.createHash(_regionNameXmlTag, r.getPresentationName());
                indProps.createHash(_numberOfCellsXmlTag, Long.toString(nCells));
                indProps.createHash(_numberOfFacesXmlTag, Long.toString(nFaces));
                indProps.createHash(_numberOfVerticesXmlTag,
                        Long.toString(nVertices));
                // Counts are summed as long, so totals past the int range are kept.
                meshProps.put(_regionMeshXmlTag, id, indProps);
                id++;
            }
            meshProps.createHash(_totalNumberOfCellsXmlTag,
                    Long.toString(nTotalCells));
            meshProps.createHash(_totalNumberOfFacesXmlTag,
                    Long.toString(nTotalFaces));
            meshProps.createHash(_totalNumberOfVerticesXmlTag,
                    Long.toString(nTotalVertices));
        }
        return meshProps;
    }

    /**
     * Builds the Hosts element: host count, GPGPU count, two oversubscription flags, then one
     * HostNode per host, indexed by host number.
     */
    private XmlProperty getHostProps(Simulation aSimulation) {
        XmlProperty hostProps = new XmlProperty();
        // Get system information
        SystemInformation sysInfo = aSimulation.getSystemInformation();
        hostProps.createHash(_numberHostsXmlTag,
                Integer.toString(sysInfo.getNumberHosts()));
        hostProps.createHash(_numberGpgpusXmlTag,
                Integer.toString(sysInfo.getNumberGpgpus()));
        hostProps.createHash(_anyHostIsOverSubscribedByThisServerXmlTag,
                Boolean.toString(aSimulation.isAnyHostOverSubscribedByThisServer()));
        hostProps.createHash(_anyHostHasOtherServerRunningXmlTag,
                Boolean.toString(aSimulation.hasAnyHostMultipleServersRunning()));
        // Host node properties
        for (int i = 0; i < sysInfo.getNumberHosts(); i++) {
            // The two units attribute objects are rebuilt for each host and shared by that host's
            // size values.
            XmlProperty hostNodeProps = new XmlProperty();
            SystemInformation.Host currNode = sysInfo.getHost(i);
            // Units for various host node properties
            XmlProperty attributesBytes = new XmlProperty();
            attributesBytes.put(_unitsXmlTag, _kiloBytesUnitsXmlTag);
            XmlProperty attributesFreq = new XmlProperty();
            attributesFreq.put(_unitsXmlTag, _freqXmlTag);
            hostNodeProps.createHashWithAttributes(_cacheXmlTag, Integer
                    .toString(currNode.getHardware().getChip().getCache()),
                    attributesBytes);
            hostNodeProps.createHash(_chipArchXmlTag, currNode.getHardware()
                    .getChip().getArchitecture());
            hostNodeProps.createHash(_chipModelXmlTag, currNode.getHardware()
                    .getChip().getModel());
            // The clock value carries the text " (Estimate)" and a note attached through
            // createHashWithAttributes.
            hostNodeProps.createHashWithAttributes(_clockSpeedXmlTag, Integer
                    .toString(currNode.getHardware().getChip().getClockSpeed())
                    + " (Estimate)", attributesFreq, "Note: The reported clock speed is a rough estimate. The actual clock speed may vary during or throughout the simulation.");
            hostNodeProps.createHash(_glibcXmlTag, currNode.getSoftware().getGlibc());
            // Hyperthreading is reported true whenever threads per core is not 1.
            hostNodeProps.createHash(_htXmlTag, Boolean.toString(currNode.getHardware()
                    .getCpuTopology().getNumberThreadsPerCore() != 1));
            hostNodeProps.createHash(_hostNameXmlTag, currNode.getHostName());
            hostNodeProps.createHash(_numberOfCoresPerSocketXmlTag, Integer
                    .toString(currNode.getHardware().getCpuTopology()
                            .getNumberCoresPerSocket()));
            hostNodeProps.createHash(_numberOfSocketsXmlTag, Integer
                    .toString(currNode.getHardware().getCpuTopology()
                            .getNumberSockets()));
            hostNodeProps.createHash(_numberOfThreadsPerCoreXmlTag, Integer
                    .toString(currNode.getHardware().getCpuTopology()
                            .getNumberThreadsPerCore()));
            hostNodeProps.createHash(_osXmlTag, currNode.getSoftware().getOs());
            // Add process ids to the list
            String pids = Integer.toString(currNode.getProcess(0).getPid());
            String rank = Integer.toString(currNode.getProcess(0).getMpiRank());
            for (int j = 1; j < currNode.getNumberProcesses(); j++) {
                pids = pids + "," + Integer.toString(currNode.getProcess(j).getPid());
                rank = rank + ","
                        + Integer.toString(currNode.getProcess(j).getMpiRank());
            }
            hostNodeProps.createHash(_pidsXmlTag, pids);
            // The host's RAM value is multiplied by 1024 as a long and labelled KBytes.
            hostNodeProps.createHashWithAttributes(_ramXmlTag, Long
                    .toString(currNode.getHardware().getRam() * 1024L),
                    attributesBytes);
            hostNodeProps.createHash(_ranksXmlTag, rank);
            hostNodeProps.createHash(_numbeGpgpusXmlTag, Integer.toString(currNode
                    .getHardware().getNumberGpgpus()));
            // GPGPU memory is divided by 1024 with long division and labelled KBytes.
            hostNodeProps.createHashWithAttributes(_gpgpuMemoryXmlTag, Long
                    .toString(currNode.getHardware().getGpgpuMemory() / 1024L),
                    attributesBytes);
            hostProps.put(_hostNodeXmlTag, i, hostNodeProps);
        }
        return hostProps;
    }

    /**
     * Formats the fixed currentTime; a null pattern uses the default "dd-MMMM-yyyy HH.mm.ss.SS
     * aa".
     */
    private String getTimestamp(String format) {
        String pattern;
        if (format == null) {
            pattern = new String("dd-MMMM-yyyy HH.mm.ss.SS aa");
        } else {
            pattern = format;
        }
        SimpleDateFormat formatter = new SimpleDateFormat(pattern);
        String dateString = formatter.format(this.currentTime);
        return dateString;
    }

    /**
     * Rebuilds _props from scratch: common data, hosts, mesh, and Samples with NumberOfSamples set
     * to "0". This is why run calls it once, before any sample is taken.
     */
    private void initData(Simulation aSimulation, String tag, boolean doMpiStressTest) {
        initProps();
        getCommonProps(aSimulation, tag);
        XmlProperty benchmarkProps = this._props.getProp(_benchmarkXmlTag);
        benchmarkProps.put(_hostsXmlTag, getHostProps(aSimulation));
        benchmarkProps.put(_meshXmlTag, getMeshProps(aSimulation));
        XmlProperty samples = new XmlProperty();
        samples.createHash(_numberOfSamplesXmlTag, Integer.toString(0));
        benchmarkProps.put(_samplesXmlTag, samples);
        this._props.put(_benchmarkXmlTag, benchmarkProps);
        // Do MPI Stress test if this was a parallel run
        if (aSimulation.isParallel() && doMpiStressTest) {
            // Twelve message lengths from 0 to 1000000 bytes; print, printStressTestResult and
            // getMpiProps index per-length results by this list.
            Vector<Integer> msgLens = new Vector<Integer>();
            Vector<String> tests = new Vector<String>();
            msgLens.add(0);
            msgLens.add(8);
            msgLens.add(32);
            msgLens.add(96);
            msgLens.add(320);
            msgLens.add(1000);
            msgLens.add(3200);
            msgLens.add(10000);
            msgLens.add(32000);
            msgLens.add(100000);
            msgLens.add(320000);
            msgLens.add(1000000);
            aSimulation.enableParallelOutput(false);
            // Runs only for a parallel simulation when asked. The result is kept raw and is only
            // turned into XML in writeToXmlFile.
            this._mpiStressTestResult = aSimulation.getMpiStressTest(10, msgLens, tests);
        }
    }

    /**
     * Prints the run summary, one block per host and the stress-test table if present, all taken
     * from _props.
     */
    private void print() {
        XmlProperty benchProps = this._props.getProp(_benchmarkXmlTag);
        XmlProperty hostProps = benchProps.getProp(_hostsXmlTag);
        printSeparator();
        NeoSystemOut.println(String.format("%1$4s%2$19s : %3$s", NAME, "", getName()));
        NeoSystemOut.println(String.format("%1$4s%2$19s : %3$s", DATE, "", benchProps
                .getValue(_runDateXmlTag)));
        NeoSystemOut.println(String.format("%1$7s%2$16s : %3$s", VERSION, "",
                benchProps.getValue(_versionXmlTag)));
        NeoSystemOut.println(String.format("%1$12s%2$11s : %3$s", RELEASE_DATE, "",
                benchProps.getValue(_releaseDateXmlTag)));
        NeoSystemOut.println(String.format("%1$9s%2$14s : %3$s", ENV, "", benchProps
                .getValue(_envXmlTag)));
        NeoSystemOut.println(String.format("%1$4s%2$19s : %3$s", ARCH, "", benchProps
                .getValue(_archXmlTag)));
        // Matches getCommonProps, which only stores MpiType for parallel command lines.
        if (new StarCommandParser().isParallel()) {
            NeoSystemOut.println(String.format("%1$3s%2$20s : %3$s", MPI, "",
                    benchProps.getValue(_mpiXmlTag)));
        }
        NeoSystemOut.println(String.format("%1$15s%2$8s : %3$s", NUMBER_HOSTS, "",
                hostProps.getValue(_numberHostsXmlTag)));
        // The loop bound is the NumberOfHosts value stored by getHostProps, so it matches the
        // HostNode indices written there.
        for (int h = 0; h < Integer
                .parseInt(hostProps.getValue(_numberHostsXmlTag)); h++) {
            printSeparator();
            XmlProperty host = hostProps.getProp(_hostNodeXmlTag, h);
            printHost(host);
            printSeparator();
        }
        // Only set when the stress test ran during initData.
        if (null != this._mpiStressTestResult) {
            printStressTestResult(this._mpiStressTestResult);
        }
        printSeparator();
    }

    /**
     * Gives "name-tag", or just the name when the stored tag is "".
     */
    private String getName() {
        XmlProperty benchmarkProps = this._props.getProp(_benchmarkXmlTag);
        String name = benchmarkProps.getValue(_nameXmlTag);
        String tag = benchmarkProps.getValue(_tagXmlTag);
        if (tag.equals("")) {
            return name;
        }
        return name + "-" + tag;
    }

    /**
     * Converts the raw stress-test result into MessageLength elements and one StressTest element
     * per result. Both share the result's index i, and per-pair results are nested as Sample
     * elements with FromRank/ToRank attributes.
     */
    private XmlProperty getMpiProps(NeoProperty mpiProps) {
        XmlProperty result = new XmlProperty();
        Vector<NeoProperty> testResults = mpiProps.getPropertiesVector("Results");
        Vector<Integer> msgLens = mpiProps.getVector("Message Lengths");
        XmlProperty attrBytes = new XmlProperty();
        XmlProperty attrBandwidth = new XmlProperty();
        XmlProperty attrSecs = new XmlProperty();
        attrBytes.put(_unitsXmlTag, _bytesUnitsXmlTag);
        attrBandwidth.put(_unitsXmlTag, _bandwidthUnitsXmlTag);
        attrSecs.put(_unitsXmlTag, _secsUnitsXmlTag);
        // Message lengths are indexed 0..n-1, matching the index of each Bandwidth and ElapsedTime
        // value below.
        for (int i = 0; i < msgLens.size(); i++) {
            result.createHashWithAttributes(_messageLengthXmlTag, i, Integer
                    .toString(msgLens.get(i)), attrBytes);
        }
        for (int i = 0; i < testResults.size(); i++) {
            NeoProperty res = testResults.get(i);
            // The same branching as printStressTestResult: tests with per-pair results get nested
            // Samples, the rest hold their values directly.
            if (res.containsKey("Pt2Pt Results")) {
                Vector<NeoProperty> pt2ptResults = res
                        .getPropertiesVector("Pt2Pt Results");
                String name = res.getString("Name");
                XmlProperty test = new XmlProperty();
                XmlProperty attrName = new XmlProperty();
                attrName.put(_nameXmlTag, name);
                attrName.put("NumberOfSamples", Integer.toString(msgLens.size()));
                test.put(XmlProperty._attrXmlTag, attrName);
                // Pair results keep their position j as the Sample index.
                for (int j = 0; j < pt2ptResults.size(); j++) {
                    NeoProperty pt2ptResult = pt2ptResults.get(j);
                    Vector<Double> bandwidths = pt2ptResult
                            .getDoubleVector("Average Bandwidths");
                    Vector<Double> elapsedTimes = pt2ptResult
                            .getDoubleVector("Average Elapsed Times");
                    int toRank = pt2ptResult.getInt("To Rank");
                    int fromRank = pt2ptResult.getInt("From Rank");
                    XmlProperty indTest = new XmlProperty();
                    XmlProperty attrRank = new XmlProperty();
                    attrRank.put(_toRankXmlTag, Integer.toString(toRank));
                    attrRank.put(_fromRankXmlTag, Integer.toString(fromRank));
                    indTest.put(XmlProperty._attrXmlTag, attrRank);
                    for (int k = 0; k < bandwidths.size(); k++) {
                        indTest.createHashWithAttributes(_bandwidthXmlTag, k, Double
                                .toString(bandwidths.get(k)), attrBandwidth);
                    }
                    for (int k = 0; k < elapsedTimes.size(); k++) {
                        indTest.createHashWithAttributes(_elapsedTimeXmlTag, k, Double
                                .toString(elapsedTimes.get(k)), attrSecs);
                    }
                    test.put(_mpiTestSampleXmlTag, j, indTest);
                }
                result.put(_mpiTestXmlTag, i, test);
            } else {
                Vector<Double> bandwidths = res.getDoubleVector("Average Bandwidths");
                Vector<Double> elapsedTimes = res
                        .getDoubleVector("Average Elapsed Times");
                String name = res.getString("Name");
                XmlProperty indTest = new XmlProperty();
                XmlProperty attrName = new XmlProperty();
                attrName.put(_nameXmlTag, name);
                attrName.put("NumberOfSamples", Integer.toString(msgLens.size()));
                indTest.put(XmlProperty._attrXmlTag, attrName);
                for (int j = 0; j < bandwidths.size(); j++) {
                    indTest.createHashWithAttributes(_bandwidthXmlTag, j, Double
                            .toString(bandwidths.get(j)), attrBandwidth);
                }
                for (int j = 0; j < elapsedTimes.size(); j++) {
                    indTest.createHashWithAttributes(_elapsedTimeXmlTag, j, Double
                            .toString(elapsedTimes.get(j)), attrSecs);
                }
                result.put(_mpiTestXmlTag, i, indTest);
            }
        }
        return result;
    }

    /**
     * Adds the MPI data just before writing. Any exception is reported to the error manager rather
     * than thrown, so run still goes on to the HTML step.
     */
    private void writeToXmlFile(String filename) {
        printMessage(String.format(OUTPUT_FILE, filename));
        try {
            // Converted only at write time, so print, which reads the raw result, never depends on
            // this step.
            if (this._mpiStressTestResult != null) {
                XmlProperty mpiProps = getMpiProps(this._mpiStressTestResult);
                XmlProperty benchmarkProps = this._props.getProp(_benchmarkXmlTag);
                benchmarkProps.put(_mpiStressTestsXmlTag, mpiProps);
                this._props.put(_benchmarkXmlTag, benchmarkProps);
            }
            this._props.writeXmlFile(filename);
        } catch (Exception e) {
            NeoErrorManager.getSingleton().notify(e);
        }
    }

    /**
     * Returns the runner picked in preRun, or null before preRun has run.
     */
    protected StarBenchmarkRunner getRunner() {
        return this._sampleRunner;
    }

    /**
     * The private constructor means only this class can create a Key.
     */
    static protected final class Key {
        private Key() {
        }
    }

    /**
     * The only Key that can exist, visible to subclasses and to this package.
     */
    static protected final Key key = new Key();
}
