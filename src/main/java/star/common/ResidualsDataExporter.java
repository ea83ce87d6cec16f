/*
 * Collects the samples of every residual monitor and writes them all as one chart data file. The
 * constructor fetches the simulation's residual monitor list once. Each export call refills
 * datasets and residualNames in matching order. write then passes an inner ResidualsDataSource,
 * which reads those two fields at call time, to the chart library's writer.
 */
package star.common;

import com.klg.jclass.chart.ChartDataModel;
import com.klg.jclass.chart.LabelledChartDataModel;
import com.klg.jclass.chart.data.ChartDataSourceUtil;

import java.io.File;
import java.io.IOException;
import java.util.Vector;

import star.base.report.MonitorData;
import star.base.report.PlotableMonitor;
import star.locale.Localizer;
import star.locale.annotation.StarField;

public class ResidualsDataExporter
{
    private Simulation sim = null;
    private Vector monitors = null;
    private String[] residualNames = null;
    private Vector datasets = new Vector ();
    
    public ResidualsDataExporter (Simulation source)
    {
        this.sim = source;            
        // Fetched once here; every export call reuses this list.
        this.monitors = sim.getMonitorManager ().getResidualMonitors ();
    }
    
    public void export (File file)
    {
      // Rebuilt on each export, so series index i always matches monitor i.
      residualNames = new String [monitors.size ()];
      datasets.clear ();
      PlotableMonitor iMonitor = null;
      PlotableMonitor tMonitor = null;
      
      for (int i=0; i<monitors.size (); i++)
      {
        PlotableMonitor monitor = (PlotableMonitor)(monitors.get (i));
        MonitorData dset;

        // Time-step monitors are sampled against the physical time monitor, and all others against
        // the iteration monitor.
        if (monitor.getStarUpdate ().getUpdateModeOption ().getSelected () == StarUpdateModeOption.TIMESTEP)
        {
          // Each reference monitor is looked up lazily, at most once per export call.
          if (tMonitor == null) // initialize the physical time monitor only when needed
            tMonitor = monitor.getSimulation ().getMonitorManager ().getPhysicalTimeMonitor ();
          
          dset = monitor.getAllSamples (tMonitor);
        }
        else
        {
          if (iMonitor == null) // initialize the iteration monitor only when needed
            iMonitor = monitor.getSimulation ().getMonitorManager ().getIterationMonitor ();
          
          dset = monitor.getAllSamples (iMonitor);
        }
          
        datasets.add (dset);
        residualNames[i] = monitor.toString ();
      }

      write (file);
    }

    
    private void write (File file)
    {
      try
      {
        String fileName = file.getAbsolutePath ();
        // The chart data is written to the absolute path before createNewFile, which does nothing
        // when the file already exists.
        ChartDataSourceUtil.writeDataSource (new ResidualsDataSource (), fileName, false);
        file.createNewFile ();
      }
      catch (IOException e)
      {
        // An IOException is only printed, so the caller gets no sign of failure.
        e.printStackTrace ();
      }
    }
    
    
    @StarField (value = "Residuals")
    static private final String RESIDUALS = Localizer.getField ("RESIDUALS");
    
    /**
     * Inner class that reads datasets and residualNames from the enclosing exporter, so its
     * contents depend on the last export call.
     */
    private class ResidualsDataSource implements ChartDataModel, com.klg.jclass.chart.LabelledChartDataModel
    {
      public int getNumSeries ()
      {
        return datasets.size ();
      }
		
      public double[] getXSeries (int index)
      {
        MonitorData ds = (MonitorData)(datasets.get (index));
        return (ds.getXValues ());
      }
		
      public double[] getYSeries (int index)
      {
        MonitorData ds = (MonitorData)(datasets.get (index));
        return (ds.getYValues ());
      }
		
      public String getDataSourceName ()
      {
        return (RESIDUALS);
      }
		
      public String[] getPointLabels ()
      {
        // Null means no per-point labels; series are labelled by residual name only.
        return (null);
      }
		
      public String[] getSeriesLabels ()
      {
        return (residualNames);
      }
		
		}
    
}
