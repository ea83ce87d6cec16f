/*
 * Abstract base for benchmark runners that subclasses complete with runSample, getSampleXmlString
 * and runMemoryCheck. It holds the caller's option map and the simulation being benchmarked.
 * setSimulation must be called before any report helper, since they all go through _aSim. The
 * helpers reuse or create cumulative CPU and elapsed-time reports, attach monitors that update per
 * time step or per iteration, and remove maximum-memory reports, printing a warning when they do.
 */
package star.common;

import java.util.HashMap;
import java.util.Vector;

import star.base.neo.NeoSystemOut;
import star.base.report.Report;
import star.base.report.ReportMonitor;
import star.locale.Localizer;
import star.locale.annotation.StarField;

public abstract class StarBenchmarkRunner
{
  //--------------------------------------------------------------------------------------------
  // PROTECTED FIELDS
  //--------------------------------------------------------------------------------------------
  
  /**
   * Pointer to the simulation 
   */
  protected Simulation _aSim;
  
  /** 
   * Message to be printed for each benchmark
   */
  @StarField("Benchmark::%1$s")
  private static final String BENCHMARK_MSSG = Localizer.getField("BENCHMARK_MSSG");
  
  /**
   * Printed once before existing maximum-memory reports are removed.
   */
  @StarField("*** Warning *** This simulation has an existing "+
             " Maximum Memory Report. This report consumes significant CPU.\n"+
      "                The report will be deleted to ensure optimal performance during the benchmark.\n"+
      "                The maximum memory will still be measured in a single iteration at the end of the benchmark.\n")
  private static final String MEMORY_REPORT_WARNING = Localizer.getField("MEMORY_REPORT_WARNING");
  
  /**
   * Printed when removing a maximum-memory report throws.
   */
  @StarField("*** Warning *** Could not remove the maximum memory report due to dependencies or other issues.\n"+
      "                As this report consumes significant resources, this may affect the results of your benchmark.\n")
   private static final String COULD_NOT_REMOVE_WARNING = Localizer.getField("COULD_NOT_REMOVE_WARNING");
  
  
  
  
  
  
  

  /**
   * XML tag names for subclasses that write timing results; times are tagged with seconds as
   * units.
   */
  protected static final String _unitsXmlTag = "Units";

  protected static final String _secsUnitsXmlTag = "seconds";
 
  protected static final String _totalCpuTimeXmlTag = "TotalCpuTime";
  protected static final String _totalElapsedTimeXmlTag = "TotalElapsedTime";

 
  
  //--------------------------------------------------------------------------------------------
  // PROTECTED FIELDS
  //--------------------------------------------------------------------------------------------
  
  protected HashMap<String, Object> _inputOptions = null;
  
  
  
  
  //--------------------------------------------------------------------------------------------
  // PUBLIC METHODS
  //--------------------------------------------------------------------------------------------
  /**
   * Runs a sample and returns the sample elapsed time XML props
   */
  public abstract XmlProperty runSample();
  
  /**
   * Returns the sample XML in string form
   */
  public abstract String getSampleXmlString();
  
  /**
   * Obtains the maximum memory metric
   */
  public abstract XmlProperty runMemoryCheck(XmlProperty sampleProps);
  
  /**
   * Constructor
   */
  public StarBenchmarkRunner(HashMap<String, Object> options)
  {
    // The map reference is stored as given, so later changes by the caller are seen here.
    _inputOptions = options;
  }
  
  /**
   * Adds the _aSim member variable as a pointer to the Simulation that is running
   * the benchmark.
   * @param aSimulation
   */
  public void setSimulation(Simulation aSimulation)
  {
    // This has to be set before calling any protected report helper, which would otherwise
    // dereference a null simulation.
    _aSim=aSimulation;
  }
  
  //--------------------------------------------------------------------------------------------
  // PROTECTED FUNCTIONS
  //--------------------------------------------------------------------------------------------
  protected CumulativeCpuTimeReport getCumulativeCpuTimeReport()
  {
    // The first existing report is reused, and a new one is created only when none exists, so
    // repeated calls do not pile up duplicates.
    Vector<CumulativeCpuTimeReport> v = _aSim.getReportManager().getObjectsOf(CumulativeCpuTimeReport.class);

    if (v.size()>0)
      return v.firstElement();
    
    return _aSim.getReportManager().createReport(CumulativeCpuTimeReport.class);
  }

  protected CumulativeElapsedTimeReport getCumulativeElapsedTimeReport()
  {
    Vector<CumulativeElapsedTimeReport> v = _aSim.getReportManager().getObjectsOf(CumulativeElapsedTimeReport.class);

    if (v.size()>0)
      return v.firstElement();
    
    return _aSim.getReportManager().createReport(CumulativeElapsedTimeReport.class);
  }
 
  protected ReportMonitor getCumulativeCpuTimeMonitor(boolean unsteady)
  {
    ReportMonitor rm = getCumulativeCpuTimeReport().createMonitor();
    // Example: unsteady true selects TIMESTEP updates, false selects ITERATION updates.
    rm.getStarUpdate().getUpdateModeOption().setSelected(unsteady ? StarUpdateModeOption.Type.TIMESTEP :
                                                                    StarUpdateModeOption.Type.ITERATION);
    return rm;
  }
  
  protected ReportMonitor getCumulativeElapsedTimeMonitor(boolean unsteady)
  {
    ReportMonitor rm = getCumulativeElapsedTimeReport().createMonitor();
    rm.getStarUpdate().getUpdateModeOption().setSelected(unsteady ? StarUpdateModeOption.Type.TIMESTEP :
                                                                    StarUpdateModeOption.Type.ITERATION);
    return rm;
  }
  
  /**
   * Utility for printing a message
   * @param mssg
   */
  protected static void printMessage(String mssg)  
  {
    NeoSystemOut.println("");
    // The message is substituted into the template's single placeholder and surrounded by blank
    // lines.
    NeoSystemOut.println(String.format(BENCHMARK_MSSG, mssg));
    NeoSystemOut.println("");
  }
  
  /**
   * Remove any existing maximum memory reports.
   */
  protected void removeMaximumMemoryReport()
  {
    Vector<IterationMaximumMemoryReport> v = _aSim.getReportManager().getObjectsOf(IterationMaximumMemoryReport.class);

    try
    {
      // The warning is printed once, no matter how many reports are found.
      if (v.size()>0)
      {
        // Print a warning that we are deleting the report
        printMessage(MEMORY_REPORT_WARNING);
        
        // Reports are removed one at a time; an exception stops the loop and leaves the remaining
        // reports in place.
        for (int i=0; i<v.size();i++)
          _aSim.getReportManager().removeObjects(new Report [] {v.elementAt(i)});
      }
    }
    catch (Exception e)
    {
      printMessage(COULD_NOT_REMOVE_WARNING);
    }
  }
 
  /**
   * Utility function for retrieving any options specific to the benchmark.
   * @param key - the benchmark for which the options are needed.
   */
  public HashMap<String, Object> getInputOptions(StarBenchmark.Key key) 
  {
    // Every key, whatever its hash, reaches the default branch, so the full option map is
    // returned.
    switch (key.hashCode())
    {
      default:
        break;
    }
    return _inputOptions;
  }
}
