package star.base.report;

import star.annotation.StarBeanBounded;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.SerializableEnum;
import star.common.ScalarPhysicalQuantityInput;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;
import star.vis.DerivedPlotLineOrdinateType;
import star.vis.WindowFunctionType;

/**
 * An intermediate class extending SignalDataSetFunction to add properties related
 * to the FT analysis.
 */
@StarBean(display = "Line-spectrum data function",
          hint = "Line-spectrum data function",
          visualId= "UserFieldFunctionNodeIcon"
)

abstract public class MultiFtDataSetFunction extends MultiSignalDataSetFunction
{

    /**
     * Property keys shared by the enum getters and setters. The deprecated int accessors go
     * through the same keys.
     */
    private static final String ORDINATE_TYPE_TAG    = "OrdinateType";
    private static final String WINDOW_FUNCTION_TAG  = "WindowFunction";

    public MultiFtDataSetFunction(ClientServerObjectKey key) {
        super(key);
    }

    /**
     * Start time of FFT analysis. 
     * @return Start time of FT analysis. 
     */
   @StarBeanProperty(display = "Start Signal",
                     hint = "Start signal used the FFT analysis",
                     link = "StartSignal")
   public ScalarPhysicalQuantityInput getStartTimeInput() {
       // The start and end inputs are held by the StartSignal and EndSignal children. These
       // accessors only read and replace those children's inputs.
       return getStartSignal().getInput();
   }

    /**
     * Sets the start of FFT analysis.
     * @param v Start of FFT analysis.
     */
   public void setStartTimeInput(ScalarPhysicalQuantityInput v) {
       getStartSignal().setInput(v);
   }

    /**
     * End time of FFT analysis.
     * @return End time of FT analysis.
     */
   @StarBeanProperty(display = "End Signal",
                     hint = "End signal used the FFT analysis",
                     link = "EndSignal")
   public ScalarPhysicalQuantityInput getEndTimeInput() {
       return getEndSignal().getInput();
   }

    /**
     * Sets the end of FFT windowing.
     * @param v End of FFT analysis.
     */
   public void setEndTimeInput(ScalarPhysicalQuantityInput v) {
       getEndSignal().setInput(v);
   }

  /**
   * Gets the type of ordinate used.
   * @return the type of ordinate used.
   */
  @StarBeanProperty(display = "Amplitude Function",
                    hint = "Output amplitude function",
                    link = "OrdinateType")
  public DerivedPlotLineOrdinateType getOrdinateTypeEnum()
  {
    // Returns the stored value as a DerivedPlotLineOrdinateType. getOrdinateType() exposes the
    // same value as its int code.
    return getEnum(ORDINATE_TYPE_TAG, DerivedPlotLineOrdinateType.class);
  }

  /**
   * Sets the value of the ordinateType type.
   * @param v the ordinate type value.
   */
  public void setOrdinateType(DerivedPlotLineOrdinateType v)
  {
    set(ORDINATE_TYPE_TAG, v);
  }

    /**
     * Gets the type of ordinate to be plotted.
     *
     * @return The type of ordinate to used.
     * @see DerivedPlotLineOrdinateType
     * @deprecated Use getOrdinateTypeEnum() instead.
     */
    @Deprecated
    public int getOrdinateType() {
        // Int form of the enum, taken via getValue(). setOrdinateType(int) maps back with
        // SerializableEnum.Utils.getElement, so both must use the same codes.
        return getOrdinateTypeEnum().getValue();
    }

    /**
     * Sets the value of the ordinate type.
     *
     * @param v The ordinate type value.
     * @see DerivedPlotLineOrdinateType
     * @deprecated Use setOrdinateType(DerivedPlotLineOrdinateType) instead.
     */
    @Deprecated
    public void setOrdinateType(int v) {
        setOrdinateType(SerializableEnum.Utils.getElement(DerivedPlotLineOrdinateType.class, v));
    }

    /**
     * The number of analysis blocks to be used.
     * @return Number of analysis blocks.
     */
   @StarBeanProperty(display = "Analysis Blocks",
                     hint = "Number of analysis blocks used by the data set function")
   public int getNumAnalysisBlocks() {
       // No bound is declared for the block count. setNumAnalysisBlocks stores v as given,
       // including zero or negative values.
       return getInt("NumAnalysisBlocks");
   }

    /**
     * Sets the value of the number of blocks to be used.
     * @param v Number of blocks to be used.
     */
   public void setNumAnalysisBlocks(int v) {
       set("NumAnalysisBlocks", v);
   }

    /**
     * Overlap factor between blocks.
     * @return Overlap factor between blocks.
     */
   @StarBeanProperty(display = "Overlap Factor",
                     hint = "Overlap factor between blocks")
   @StarBeanBounded(min = 0.0, max = 0.9)
   public double getOverlapFactor() {
       // The declared range is 0.0 to 0.9, through StarBeanBounded. setOverlapFactor itself stores
       // v without checking it.
       return getDouble("OverlapFactor");
   }

    /**
     * Set the overlap factor between blocks.
     * @param v Overlap factor between blocks.
     */
   public void setOverlapFactor(double v) {
       set("OverlapFactor", v);
   }

    /**
     * Factor for number of points for pad and original signal.
     * @return Factor for number of points for pad and original signal.
     */
   @StarBeanProperty(display = "Padding Factor",
                     hint = "Padding factor")
   @StarBeanBounded(min = 0.0)
   public double getPaddingFactor() {
       // The declared lower bound is 0.0, with no upper bound. setPaddingFactor stores v without
       // checking it.
       return getDouble("PaddingFactor");
   }

    /**
     * Set factor for number of points for pad and original signal.
     * @param v Factor for number of points for pad and original signal.
     */
   public void setPaddingFactor(double v) {
       set("PaddingFactor", v);
   }

   /**
    * Window function apply to transform.
    * @return Window function apply to transform.
    */
   @StarBeanProperty(display = "Window Function",
                     hint = "Window function applied to transform",
                     link = "WindowFunction")
   public WindowFunctionType getWindowFunctionEnum() {
       return getEnum(WINDOW_FUNCTION_TAG, WindowFunctionType.class);
   }

    /**
     * Set window function apply to transform.
     * @param v Window function apply to transform.
     */
   public void setWindowFunction(WindowFunctionType v) {
       set(WINDOW_FUNCTION_TAG, v);
   }

    @Deprecated
    public int getWindowFunction() {
        // Int code of the window function enum. setWindowFunction(int) converts back through
        // SerializableEnum.Utils.getElement.
        return getWindowFunctionEnum().getValue();
    }

    @Deprecated
    public void setWindowFunction(int v) {
        setWindowFunction(SerializableEnum.Utils.getElement(WindowFunctionType.class, v));
    }
}
