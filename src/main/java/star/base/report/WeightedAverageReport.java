package star.base.report;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.common.FieldFunction;
import star.common.FieldFunctionManager;
import star.common.RootObject;
import star.coremodule.ApplicationManager;
import star.locale.annotation.StarBeanProperty;

/**
 * Scalar report computing a weighted average, using an optional scalar
 * weighting field function.
 */
public abstract class WeightedAverageReport extends ScalarReport 
{ 
  /**
   * Class constructor.  
   * 
   * @param key a unique key to identify this object to the server
   */
  protected WeightedAverageReport(ClientServerObjectKey key) 
  {
    super(key);
  }

  // Field Function getter/setter ---------------------------------------------

  private static final String WEIGHTING_FF_TAG = "WeightingFF"; //NON-NLS
  
  /**
   * Return the weighting field function.
   */
  @StarBeanProperty(
    display = "Weighting Function",
    hint = "Optional scalar field function for weighted average calculation",
    booleanValues = @StarBeanProperty.BooleanValue(key = "scalars", value = true),
    index = 20,
    expert = true
  )
  public FieldFunction getWeightingFF() 
  {
    // Returns whatever object is stored under the weighting tag, cast to a field function.
    return (FieldFunction) getClientServerObject(WEIGHTING_FF_TAG);
  } // getWeightingFF

  /**
   * Set the weighting field function.
   * 
   * @param weightingFF the weighting field function
   */
  public void setWeightingFF(FieldFunction weightingFF) 
  {
    set(WEIGHTING_FF_TAG, weightingFF);
  } // setWeightingFF

  // JournalObject ------------------------------------------------------------

  public String journalChild(ClientServerObject child)
  {
    // The prefix is built first but is thrown away when the child is not the weighting function;
    // the superclass then produces the whole journal expression.
    String j = asJournalSymbol() + ".";
    // Compared by reference with the object currently stored under the weighting tag, not by
    // equality.
    if (child == getWeightingFF())
      j += "getWeightingFF()"; //NON-NLS
    else
      j = super.journalChild(child);
    return j;
  } // journalChild

  // ReportPrinter ------------------------------------------------------------

  /**
   * Report to text printer
   */
  private class WeightedAverageReportPrinter extends ScalarReport.ScalarReportPrinter
  {
    private WeightedAverageReportPrinter()    
    {        
        super();    
    }   
    
    protected String getPrinterTitle()    
    {        
        String title = super.getPrinterTitle();       
        FieldFunction wtFF = getWeightingFF();        
        RootObject root = ApplicationManager.getSingleton().getRootObject(wtFF);        
        FieldFunctionManager ffMgr = root.get(FieldFunctionManager.class);        
        // The suffix is added only when the weighting function differs from the root's null
        // function, so an unweighted report keeps the plain scalar title.
        if (!wtFF.equals(ffMgr.getNullFunction()))   
        {            
            title += " weighted by " + wtFF.getPresentationName(); //NON-NLS       
        }        
        return title;    
    }    
  } // WeightedAverageReportPrinter

  /**
   * Generates an appropriate report message printer
   * 
   * @return the Report Printer instance
   */
  protected Report.ReportPrinter getReportPrinter()
  {
    // A new printer is made on each call; being an inner class, it reads this report's current
    // weighting function.
    return new WeightedAverageReportPrinter();
  } // getReportPrinter
} // WeightedAverageReport
