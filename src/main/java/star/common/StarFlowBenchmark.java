/*
 * Benchmarks a flow simulation by running it in three timed phases and returning the timings as an
 * XML property tree. runSample first takes one initializing step, then runs a configured number of
 * pre-iterations, then samples either a fixed count of steps or a run to convergence. It reads
 * cumulative CPU and elapsed time reports between phases and uses report monitor histories to get
 * per-step times. From these it derives averages, standard deviations, per-step elapsed times and
 * cell throughput. runMemoryCheck takes one more step with a temporary maximum-memory report and
 * adds five memory readings to a given result. Both methods take settings from _inputOptions,
 * which runSample expects to hold an Integer under each count key and a Boolean under _converge.
 */
package star.common;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import star.base.neo.NeoException;
import star.base.report.ReportMonitor;
import star.locale.Localizer;
import star.locale.annotation.StarField;

/**
 * A basic benchmark for CFD/flow simulations
 */
public class StarFlowBenchmark extends StarBenchmarkRunner {
    /**
     * Option keys read from _inputOptions in runSample; the values are unboxed directly, so a
     * missing key or a value of another type fails at the cast or the unboxing.
     */
    public static final String _nIts                  = "Number_of_iterations";
    public static final String _preIts                = "Number_of_pre_iterations";
    public static final String _autosaveFreq          = "Autosave_frequency";
    // The _converge option variable indicates that iterating should be continued until
    // the current convergence criteria have been reached.
    public static final String _converge              = "Run_until_convergence";

    /**
     * The StarFlowBenchmark constructor
     * @param options HashMap of input options
     */
    public StarFlowBenchmark(HashMap<String, Object> options) {
        super(options);
    }

    /**
     * Localized progress messages printed at the start of each runSample phase.
     */
    @StarField("Initialize solution")
    private static final String INIT_SOLUTION         = Localizer.getField("INIT_SOLUTION");
    @StarField("Pre-iterations")
    private static final String PRE_ITERATIONS        = Localizer.getField("PRE_ITERATIONS");
    @StarField("Sample iterations")
    private static final String SAMPLE_ITERATIONS     = Localizer.getField("SAMPLE_ITERATIONS");
    /**
     * Tag names for entries in the sample built by runSample; the time-valued entries get a Units
     * attribute of seconds.
     */
    public static final String _averageCpuTimeXmlTag = "AverageCpuTime";
    public static final String _averageElapsedTimeXmlTag = "AverageElapsedTime";
    public static final String _initialCpuTimeXmlTag = "InitialCpuTime";
    public static final String _initialElapsedTimeXmlTag = "InitialElapsedTime";
    public static final String _numberOfPreStepsXmlTag = "NumberOfPreSteps";
    public static final String _numberOfSampleItsXmlTag = "NumberOfSampleIterations";
    public static final String _numberOfSampleStepsXmlTag = "NumberOfSampleSteps";
    public static final String _preCpuTimeXmlTag = "PreIterationsCpuTime";
    public static final String _preElapsedTimeXmlTag = "PreIterationsElapsedTime";
    public static final String _sampleElapsedTimeXmlTag = "SampleElapsedTime";
    public static final String _startItXmlTag = "StartIteration";
    public static final String _startStepXmlTag = "StartStep";
    public static final String _stddevCpuTimeXmlTag = "StdDeviationCpuTime";
    public static final String _stddevElapsedTimeXmlTag = "StdDeviationElapsedTime";
    public static final String _elapsedTimesXmlTag = "ElapsedTimes";
    public static final String _elapsedTimeXmlTag = "ElapsedTime";
    public static final String _stepOffsetXmlTag = "StepOffset";
    public static final String _minElapsedTimeXmlTag = "MinStepElapsedTime";
    public static final String _maxElapsedTimeXmlTag = "MaxStepElapsedTime";
    public static final String _kiloBytesUnitsXmlTag = "KBytes";
    // Memory usage metrics
    public static final String _virtualHWMMemoryXmlTag = "VirtualHWMMemory";
    /**
     * Memory tags written by runMemoryCheck, each with a Units attribute of KBytes.
     */
    public static final String _virtualMemoryXmlTag = "VirtualMemory";
    public static final String _residentMemoryXmlTag = "ResidentMemory";
    public static final String _residentHWMMemoryXmlTag = "ResidentHWMMemory";
    public static final String _gpgpuResidentMemXmlTag = "GpgpuResidentMemory";
    // cellItersPerWorkerSecond reports total mesh cell iterations per second, on a per-worker basis
    public static final String _cellItersPerWorkerSecondXmlTag = "CellItersPerWorkerSecond";
    /**
     * Printed before the extra memory-measuring step, and used as the fallback message when the
     * memory report cannot be created.
     */
    @StarField("Memory monitor iteration")
    private static final String MEMORY_ITERATION      = Localizer.getField("MEMORY_ITERATION");
    @StarField("The Maximum Memory Report cannot be created. This report is only available on Linux at this time.")
    private static final String NO_MEMORY_REPORT      = Localizer.getField("NO_MEMORY_REPORT");

    @Override
    public XmlProperty runSample() {
        //-------------------------------------------------------------
        // Initialization steps for computing benchmark results
        // Measure CPU and elapsed time being used
        //-------------------------------------------------------------
        star.common.CumulativeCpuTimeReport    ctr   = getCumulativeCpuTimeReport();
        star.common.CumulativeElapsedTimeReport etr   = getCumulativeElapsedTimeReport();
        //remove the existing maximum memory report (if present)
        removeMaximumMemoryReport();
        // timestamps before running any steps (initial is actual initialization).
        double cpu0, wall0;
        // Cumulative baselines taken before any step, so the initial step's cost can be isolated
        // by subtraction.
        cpu0 = ctr.getValue();
        wall0 = etr.getValue();
        // Carry out initial iteration on the simulation.
        printMessage(INIT_SOLUTION);

        //-------------------------------------------------------------
        // Disable the autosave update during iterations and steps
        //-------------------------------------------------------------
        _aSim.getSimulationIterator().getAutoSave().getStarUpdate().setEnabled(false);

        //-------------------------------------------------------------
        // Advancing one step to initialize the solution.
        // Timestamps taken at this stage will capture initial costs.
        //-------------------------------------------------------------
        _aSim.getSimulationIterator().step(1, true);

        // The cost of the first step alone is the change in each cumulative report across that one
        // step.
        double cpu1, wall1, initWall, initCpu;
        cpu1 = ctr.getValue();
        wall1 = etr.getValue();
        initWall = wall1-wall0;
        initCpu = cpu1-cpu0;

        // The simulation counts as unsteady if its time level is non-zero after the first step;
        // this flag chooses the monitors and how converged runs are counted.
        boolean unsteady = (_aSim.getSimulationIterator().getCurrentTimeLevel() != 0);

        ReportMonitor ctm = getCumulativeCpuTimeMonitor(unsteady);
        ReportMonitor etm = getCumulativeElapsedTimeMonitor(unsteady);

        printMessage(PRE_ITERATIONS);
        // Pre-iterations run with autosave off and are timed separately as it2cpu and it2wall, so
        // they stay out of the per-step statistics.
        int preSteps = (Integer) _inputOptions.get(_preIts);
        _aSim.getSimulationIterator().step(preSteps, true);

        double it2cpu, it2wall;
        it2cpu = ctr.getValue();
        it2wall = etr.getValue();
        it2cpu -= cpu1;
        it2wall -= wall1;

        //-------------------------------------------------------------
        // Set up autosave updates during sampling
        //-------------------------------------------------------------
        _aSim.getSimulationIterator().getAutoSave().getTriggerOption().setSelected(AutoSaveTriggerOption.ITERATION);

        // A positive frequency turns on iteration-triggered autosave and keeps at most one file;
        // zero or a negative value leaves autosave off for sampling.
        int autoSaveFreq = (Integer) _inputOptions.get(_autosaveFreq);
        if (autoSaveFreq > 0) {
            _aSim.getSimulationIterator().getAutoSave().getStarUpdate().getIterationUpdateFrequency().setIterations(autoSaveFreq);
            _aSim.getSimulationIterator().getAutoSave().setMaxAutosavedFiles(1);
            _aSim.getSimulationIterator().getAutoSave().getStarUpdate().setEnabled(true);
        } else {
            _aSim.getSimulationIterator().getAutoSave().getStarUpdate().setEnabled(false);
        }

        //-------------------------------------------------------------
        // Running the solver for nIts (or until convergence),
        // and obtain timing intervals.
        //-------------------------------------------------------------
        printMessage(SAMPLE_ITERATIONS);
        // Timestamps from Java for total iteration cost
        long t1 = System.currentTimeMillis();

        // Get current iteration/step number before running steps
        int startIt = _aSim.getSimulationIterator().getCurrentIteration();
        // Both counters are recorded because a converged unsteady run is measured in time levels,
        // while a steady run is measured in iterations.
        int startStep = _aSim.getSimulationIterator().getCurrentTimeLevel();

        int numSampledSteps;

        // In convergence mode run() decides how far to go, so the sampled count is worked out
        // afterwards from the counters recorded just before.
        if ((Boolean) _inputOptions.get(_converge)) {
            // Run simulation until convergence is detected
            _aSim.getSimulationIterator().run();
            if (unsteady) {
                numSampledSteps = _aSim.getSimulationIterator().getCurrentTimeLevel() - startStep;
            } else {
                numSampledSteps = _aSim.getSimulationIterator().getCurrentIteration() - startIt;
            }
        } else {
            // In fixed mode the requested count is passed straight to step() and is also used as
            // the number of sampled steps.
            numSampledSteps = (Integer) _inputOptions.get(_nIts);
            _aSim.getSimulationIterator().step(numSampledSteps, true);
        }

        // Counts iterations whatever the mode, so for an unsteady run it can exceed
        // numSampledSteps when each time step takes several inner iterations.
        int numSampledIterations = _aSim.getSimulationIterator().getCurrentIteration() - startIt;

        // Stop the timer
        long t2 = System.currentTimeMillis();

        // Turn off autosave update to clean up.
        _aSim.getSimulationIterator().getAutoSave().getStarUpdate().setEnabled(false);

        //-------------------------------------------------------------
        // Obtain the report monitors storing accumulated step timings
        // and set up an array of the values.
        // Compute the averages and standard deviation.
        //-------------------------------------------------------------
        double[] cpuTimesWithoutInit = ctm.getAllYValues();
        // The monitors hold cumulative values, one per monitored step, so per-step costs come from
        // differences between neighbouring entries.
        double[] elapsedTimesWithoutInit = etm.getAllYValues();

        // Index 0 is reserved for the cumulative value after the initial step, so the oldest
        // sampled step still has a predecessor to subtract from.
        double[] cpuTimes = new double[cpuTimesWithoutInit.length + 1];
        double[] elapsedTimes = new double[elapsedTimesWithoutInit.length + 1];

        // Row 0 holds the cumulative times measured after the initial step
        cpuTimes[0] = cpu1;
        elapsedTimes[0] = wall1;
        for (int i = 0; i < cpuTimesWithoutInit.length; i++) {
            cpuTimes[i + 1] = cpuTimesWithoutInit[i];
            elapsedTimes[i + 1] = elapsedTimesWithoutInit[i];
        }

        double totalCpu = 0.0;
        double totalWall = 0.0;
        double totalCpuSqrd = 0.0;
        double totalWallSqrd = 0.0;
        double avgcpu = 0.0;
        double avgwall = 0.0;
        double stddevcpu = 0.0;
        double stddevwall = 0.0;
        double sampleElapsedTime = 0.0;
        double cellItersPerWorkerSecond = 0.0;

        // Cells are summed over all regions of the default finite-volume representation; with no
        // representation the total stays 0, and so does the throughput.
        long nTotalCells = 0; // Calculate the total number of cells in this sim
        Representation rep = _aSim.getRepresentationManager().getDefaultFvRepresentation();
        if (rep != null) {
            for (FvRegion r : ((FvRepresentation) rep).getFvRegionManager().getObjects()) {
                nTotalCells += r.getCellCount();
            }
        }

        // Keys are array indices, and the TreeMap keeps them in ascending order so the per-step
        // entries are written oldest first.
        Map<Integer, Double> stepOffsetToElapsedTime = new TreeMap<Integer, Double>();

        // With zero sampled steps, every statistic stays 0.0 and the per-step map stays empty,
        // which also prevents dividing by zero below.
        if (numSampledSteps != 0) {
            //Just to save ourselves some index math, traverse this array backwards from the point from which we'd like the data.
            int b = cpuTimes.length - 1;
            // Walks back from the last entry over numSampledSteps differences. Example: cpuTimes
            // [10, 12, 15, 19] with 2 steps gives 19-15=4 and 15-12=3, for a total of 7. The array
            // must hold at least numSampledSteps+1 values.
            for (int step = b; step > b - numSampledSteps; step--) {
                double cpu = cpuTimes[step] - cpuTimes[step - 1];
                totalCpu += cpu;
                totalCpuSqrd += cpu * cpu;
            }

            b = elapsedTimes.length - 1;
            // Same backward walk for elapsed times; each step's difference is also stored under
            // its array index for the per-step listing.
            for (int step = b; step > b - numSampledSteps; step--) {
                double elapsed = elapsedTimes[step] - elapsedTimes[step - 1];
                stepOffsetToElapsedTime.put(step, elapsed);
                totalWall = totalWall + elapsed;
                totalWallSqrd = totalWallSqrd + elapsed * elapsed;
            }

            // Compute "per step" numbers from sim run totals.
            avgcpu = totalCpu / numSampledSteps;
            avgwall = totalWall / numSampledSteps;

            // Population standard deviation as the square root of the mean of squares minus the
            // squared mean. In the example above: sqrt(25/2 - 3.5²) = sqrt(0.25) = 0.5.
            stddevcpu = Math.sqrt(totalCpuSqrd / numSampledSteps - avgcpu * avgcpu);

            stddevwall = Math.sqrt(totalWallSqrd / numSampledSteps - avgwall * avgwall);
            // Java wall-clock time across the whole sampling phase, including any autosave work,
            // converted from milliseconds: 2500 ms becomes 2.5.
            sampleElapsedTime = (double) (t2 - t1) / (double) 1000;

            // Total cell iterations per worker, divided by the summed per-step elapsed time.
            // Example: 1,000,000 cells × 100 iterations / 4 workers / 50 s = 500,000.
            cellItersPerWorkerSecond = ((double) nTotalCells * numSampledIterations / _aSim.getNumberOfWorkers()) /
                    totalWall;
        }

        //-------------------------------------------------------------
        // Collect benchmark data in an XML structure.
        //-------------------------------------------------------------
        XmlProperty newSample = new XmlProperty();
        // A single attributes object is shared by every seconds-valued entry added below.
        XmlProperty attributes = new XmlProperty();
        attributes.put("Units", "seconds");

        newSample.createHashWithAttributes(_averageCpuTimeXmlTag, Double.toString(avgcpu), attributes);
        newSample.createHashWithAttributes(_averageElapsedTimeXmlTag, Double.toString(avgwall), attributes);
        newSample.createHashWithAttributes(_initialCpuTimeXmlTag, Double.toString(initCpu), attributes);
        newSample.createHashWithAttributes(_initialElapsedTimeXmlTag, Double.toString(initWall), attributes);
        newSample.createHash(_numberOfPreStepsXmlTag, Integer.toString(preSteps));
        newSample.createHash(_numberOfSampleItsXmlTag, Integer.toString(numSampledIterations));
        newSample.createHash(_numberOfSampleStepsXmlTag, Integer.toString(numSampledSteps));
        newSample.createHashWithAttributes(_preCpuTimeXmlTag, Double.toString(it2cpu), attributes);
        newSample.createHashWithAttributes(_preElapsedTimeXmlTag, Double.toString(it2wall), attributes);
        newSample.createHashWithAttributes(_sampleElapsedTimeXmlTag, Double.toString(sampleElapsedTime), attributes);
        newSample.createHash(_startItXmlTag, Integer.toString(startIt));
        newSample.createHash(_startStepXmlTag, Integer.toString(startStep));
        newSample.createHashWithAttributes(_stddevCpuTimeXmlTag, Double.toString(stddevcpu), attributes);
        newSample.createHashWithAttributes(_stddevElapsedTimeXmlTag, Double.toString(stddevwall), attributes);
        // The totals add the initial and pre-iteration costs to the sampled totals, so they cover
        // all three phases.
        newSample.createHashWithAttributes("TotalCpuTime", Double.toString(totalCpu + initCpu + it2cpu), attributes);
        newSample.createHashWithAttributes("TotalElapsedTime", Double.toString(totalWall + initWall + it2wall),
                                           attributes);
        newSample.createHash(_cellItersPerWorkerSecondXmlTag, Double.toString(cellItersPerWorkerSecond));

        XmlProperty elapsedTimesNode = new XmlProperty();

        // If no steps were sampled, the loop below does not run and these starting values are
        // written unchanged as the min and max.
        Double minVal = Double.MAX_VALUE;
        Double maxVal = Double.MIN_VALUE;

        for (Map.Entry<Integer, Double> entry : stepOffsetToElapsedTime.entrySet()) {
            Integer stepOffsetVal = entry.getKey();
            Double elapsedTimeVal = entry.getValue();

            if (elapsedTimeVal < minVal) {
                minVal = elapsedTimeVal;
            }

            if (elapsedTimeVal > maxVal) {
                maxVal = elapsedTimeVal;
            }

            XmlProperty elapsedTimeAttr = new XmlProperty();
            elapsedTimeAttr.put(_stepOffsetXmlTag, stepOffsetVal.toString());
            elapsedTimeAttr.put("Units", "seconds");

            // Appending the index to the tag gives each step its own key, and the StepOffset
            // attribute repeats that index.
            elapsedTimesNode.createHashWithAttributes(_elapsedTimeXmlTag + "_" + stepOffsetVal.toString(),
                                                      elapsedTimeVal.toString(), elapsedTimeAttr);
        }
        elapsedTimesNode.createHash(_minElapsedTimeXmlTag, minVal.toString());
        elapsedTimesNode.createHash(_maxElapsedTimeXmlTag, maxVal.toString());

        // Per-step times, minimum and maximum are nested under a single ElapsedTimes child of the
        // sample.
        newSample.put(_elapsedTimesXmlTag, elapsedTimesNode);

        return newSample;
    }

    @Override
    public String getSampleXmlString() {
        // Names the per-step average elapsed time tag that runSample writes.
        return _averageElapsedTimeXmlTag;
    }

    @Override
    public XmlProperty runMemoryCheck(XmlProperty result) {
        // Every reading stays 0 if the report cannot be created, so zeros are still written to the
        // result in that case.
        double virtual = 0, resident = 0, virtualhwm = 0, residenthwm = 0, gpgpures = 0;

        try {
            IterationMaximumMemoryReport memoryReport = null;
            // A new report is created on each call and removed after reading, so repeated checks
            // don't pile up reports in the simulation.
            memoryReport = _aSim.getReportManager().createReport(IterationMaximumMemoryReport.class);
            printMessage(MEMORY_ITERATION);
            memoryReport.getMemoryReportMetricOption().setSelected(MemoryReportMetricOption.Type.GPGPU_RESIDENT);
            // The step fills the report; afterwards, switching the selected metric and calling
            // getValue reads each of the five measures from that one step.
            _aSim.getSimulationIterator().step(1, true);
            memoryReport.getMemoryReportMetricOption().setSelected(MemoryReportMetricOption.Type.VIRTUAL);
            // Each reading is divided by 1024 before it is stored, and later written with KBytes
            // units.
            virtual = memoryReport.getValue() / 1024.0;
            memoryReport.getMemoryReportMetricOption().setSelected(MemoryReportMetricOption.Type.RESIDENT);
            resident = memoryReport.getValue() / 1024.0;
            memoryReport.getMemoryReportMetricOption().setSelected(MemoryReportMetricOption.Type.VIRTUALHWM);
            virtualhwm = memoryReport.getValue() / 1024.0;
            memoryReport.getMemoryReportMetricOption().setSelected(MemoryReportMetricOption.Type.RESIDENTHWM);
            residenthwm = memoryReport.getValue() / 1024.0;
            memoryReport.getMemoryReportMetricOption().setSelected(MemoryReportMetricOption.Type.GPGPU_RESIDENT);
            gpgpures = memoryReport.getValue() / 1024.0;

            //remove the report we created
            _aSim.getReportManager().remove(memoryReport);
        } catch (NeoException exception) {
            // The NeoException from creating or reading the report is caught here, so the method
            // carries on and returns the result with the default readings.
            printMessage(NO_MEMORY_REPORT);
        }

        XmlProperty attributes = new XmlProperty();
        attributes.put("Units", _kiloBytesUnitsXmlTag);

        // longValue drops the fractional part, so 1536.9 is written as 1536.
        result.createHashWithAttributes(_virtualHWMMemoryXmlTag, Long.toString(new Double(virtualhwm).longValue()),
                                        attributes);
        result.createHashWithAttributes(_virtualMemoryXmlTag, Long.toString(new Double(virtual).longValue()),
                                        attributes);
        result.createHashWithAttributes(_residentHWMMemoryXmlTag, Long.toString(new Double(residenthwm).longValue()),
                                        attributes);
        result.createHashWithAttributes(_residentMemoryXmlTag, Long.toString(new Double(resident).longValue()),
                                        attributes);
        result.createHashWithAttributes(_gpgpuResidentMemXmlTag, Long.toString(new Double(gpgpures).longValue()),
                                        attributes);
        return result;
    }
}
