/*
 * Times one playback of a macro file against the simulation and returns the elapsed seconds. It
 * can also run one solver iteration with a maximum-memory report to record virtual and resident
 * memory and their high-water marks. runSample plays the macro named by the "macro_file" option on
 * _aSim through a new StarBatch that has GUI macro notification switched off. When the
 * "memory_iter" option is true, runMemoryCheck adds four memory entries to the result it is given.
 * Both methods read the options map passed to the constructor.
 */
package star.common;

import java.util.HashMap;

import star.base.neo.NeoException;
import star.locale.Localizer;
import star.locale.annotation.StarField;

public class StarSimpleBenchmark extends StarBenchmarkRunner 
{
	
	public StarSimpleBenchmark(HashMap<String, Object> options)
	{
		super(options);
	}
	public static final String _macroFile = "macro_file";
	public static final String _memCheck  = "memory_iter";

	@Override
	public XmlProperty runSample() 
	{
		// Called before the first clock reading, so it falls outside the timed interval.
		removeMaximumMemoryReport();
		long wall0 = System.currentTimeMillis();
		StarBatch batchPlayer = new StarBatch();
		batchPlayer.setMacroNotify(false);
		batchPlayer.playMacro(_aSim, (String)_inputOptions.get(StarSimpleBenchmark._macroFile));
		long wall1 = System.currentTimeMillis();
		// Elapsed milliseconds become seconds as a double; for example, 2500 ms gives 2.5.
		double totWall = ((double)(wall1-wall0))/1000.0;
		XmlProperty prop = new XmlProperty();
        XmlProperty attr = new XmlProperty();
        attr.put("Units", "seconds");
		prop.createHashWithAttributes("TotalElapsedTime", Double.toString(totWall), attr);
		return prop;
	}

	@Override
	public String getSampleXmlString() 
	{
		return "TotalElapsedTime";
	}
	public static final String _kiloBytesUnitsXmlTag    = "KBytes";
	public static final String _virtualHWMMemoryXmlTag  = "VirtualHWMMemory";
	public static final String _virtualMemoryXmlTag     = "VirtualMemory";
	public static final String _residentMemoryXmlTag    = "ResidentMemory";
	public static final String _residentHWMMemoryXmlTag = "ResidentHWMMemory";
	
	@Override
	public XmlProperty runMemoryCheck(XmlProperty result) 
	{
		if ((Boolean) _inputOptions.get(StarSimpleBenchmark._memCheck)) 
		{
			IterationMaximumMemoryReport memoryReport = null;
			// Each value starts at 0.0, so if the report cannot be created and a NeoException is
			// caught, all four entries are still written as "0".
			double virtual = 0.0;
			double resident = 0.0;
			double virtualhwm = 0.0;
			double residenthwm = 0.0;
			try 
			{
				memoryReport = _aSim.getReportManager().createReport(IterationMaximumMemoryReport.class);
				printMessage(MEMORY_ITERATION);
				// Runs one iteration before any value is read from the report.
				_aSim.getSimulationIterator().step(1, true);
				
				memoryReport.getMemoryReportMetricOption().setSelected(MemoryReportMetricOption.Type.VIRTUAL);
				// One report is reused by switching its metric option before each read. Each
				// reading is divided by 1024.0, and the entries below are labelled KBytes.
				virtual = (memoryReport.getValue()/1024.0);
				memoryReport.getMemoryReportMetricOption().setSelected(MemoryReportMetricOption.Type.RESIDENT);
				resident = (memoryReport.getValue()/1024.0);
				memoryReport.getMemoryReportMetricOption().setSelected(MemoryReportMetricOption.Type.VIRTUALHWM);
				virtualhwm = (memoryReport.getValue()/1024.0);
				memoryReport.getMemoryReportMetricOption().setSelected(MemoryReportMetricOption.Type.RESIDENTHWM);
				residenthwm = (memoryReport.getValue()/1024.0);
				_aSim.getReportManager().remove(memoryReport);
				
			}
			catch (NeoException exception) 
			{
				printMessage(NO_MEMORY_REPORT);
			}
			XmlProperty attributes = new XmlProperty();
			attributes.put("Units", StarSimpleBenchmark._kiloBytesUnitsXmlTag);
			// Each double is truncated toward zero to a long; for example, 2048.9 is written as
			// "2048".
			result.createHashWithAttributes(StarSimpleBenchmark._virtualHWMMemoryXmlTag,  Long.toString((new Double(virtualhwm)).longValue()),    attributes);
			result.createHashWithAttributes(StarSimpleBenchmark._virtualMemoryXmlTag,     Long.toString((new Double(virtual)).longValue()),       attributes);
			result.createHashWithAttributes(StarSimpleBenchmark._residentHWMMemoryXmlTag, Long.toString((new Double(residenthwm)).longValue()), attributes);
			result.createHashWithAttributes(StarSimpleBenchmark._residentMemoryXmlTag,    Long.toString((new Double(resident)).longValue()),      attributes);
		}
		return result;
	}
	@StarField("Memory monitor iteration")
	private final static String MEMORY_ITERATION = Localizer.getField("MEMORY_ITERATION");
	@StarField("The Maximum Memory Report cannot be created. " +
	           "This report is only available on Linux at this time.")
	private final static String NO_MEMORY_REPORT = Localizer.getField("NO_MEMORY_REPORT");
}
