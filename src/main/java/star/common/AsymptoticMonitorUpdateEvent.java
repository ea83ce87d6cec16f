package star.common;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;

@StarBean(display = "Monitor Asymptote",
          hint = "An event observing the monitor samples for asymptotic behavior.",
          visualId = "AsymptoticMonitorEventIcon"
)
public class AsymptoticMonitorUpdateEvent extends MonitorUpdateEvent {
  /**
   * These keys name both the stored values and the property changes fired below.
   */
  private static final String DELTA_THRESHOLD = "DeltaThreshold";
  private static final String SAMPLE_COUNT = "SampleCount";
  private static final String INNER_SAMPLES = "InnerSamples";
  
  /**
   * Constructor.
   * @param key Server/Client key.
   */
  public AsymptoticMonitorUpdateEvent(ClientServerObjectKey key) {
    super(key);
  }

  /**
   * Get the delta threshold input.
   * @return Delta threshold value.
   */
  @StarBeanProperty(display = "Delta Threshold",
                    hint = "Set the change threshold that triggers the event.",
                    index = 8
  )
  public ScalarPhysicalQuantityInput getDeltaThresholdInput() {
    // Builds the input from the child threshold quantity each time it is called.
    return getDeltaThreshold().getInput();
  }
  
  /**
   * Set the delta threshold input.
   * @param v input.
   */
  public void setDeltaThresholdInput(ScalarPhysicalQuantityInput v) {
    // Stores the value before firing, so listeners read the new threshold.
    getDeltaThreshold().setInput(v);
    
    firePropertyChange(DELTA_THRESHOLD);
  }
  
  /**
   * Get the delta threshold.
   * @return The delta threshold.
   */
  public ScalarPhysicalQuantity getDeltaThreshold() {
    // Throws ClassCastException when the stored child is not a ScalarPhysicalQuantity.
    return (ScalarPhysicalQuantity)getClientServerObject(DELTA_THRESHOLD);
  }
  
  /**
   * Get the sample count over which asymptotic behavior is looked for.
   * @return The sample count.
   */
  @StarBeanProperty(display = "Sample Count",
                    hint = "Number of samples over which asymptotic behavior is exhibited.",
                    index = 9
  )
  public int getSampleCount() {
    return getInt(SAMPLE_COUNT);
  }
  
  /**
   * Set the sample count over which asymptotic behavior is looked for.
   * @param newCount The sample count.
   */
  public void setSampleCount(int newCount) {
    set(SAMPLE_COUNT, newCount);
    
    // Fired after the value is set, so listeners see the new count.
    firePropertyChange(SAMPLE_COUNT);
  }
  
  /**
   * Get whether only the inner iterations between sampling points need to reflect change.
   * @return True if inner samples only; false otherwise.
   * @deprecated Replaced by {@link #getInnerSamples()}
   */
  @Deprecated
  public boolean getOnlyInnerSamples() {
    return getInnerSamples();
  }
  
  /**
   * Set whether only the inner iterations between sampling points need to reflect change.
   * @param onlyInner True to consider only the inner samples; false continue to use all samples.
   * @deprecated Replaced by {@link #setInnerSamples(boolean)} 
   */
  @Deprecated
  public void setOnlyInnerSamples(boolean onlyInner) {
    // Delegates to setInnerSamples, which stores the flag and fires a property change, like the
    // other setters here.
    setInnerSamples(onlyInner);
  }
  
  /**
   * Get whether only the inner iterations between sampling points are to be considered.
   * @return True if inner samples only; false otherwise.
   */
  @StarBeanProperty(display = "Inner Samples",
                    hint = "Enable to observe only the inner iterations from a given timestep.",
                    index = 10
  )
  public boolean getInnerSamples() {
    return getBoolean(INNER_SAMPLES);
  }
  
  /**
   * Set whether only the inner iterations between sampling points are to be considered.
   * @param onlyInner True to consider only the inner samples; false continue to use all samples.
   */
  public void setInnerSamples(boolean onlyInner) {
    set(INNER_SAMPLES, onlyInner);
  }
    
  /**
   * Journal a child.
   * @param child Child.
   * @return Journaled child.
   */
  @Override
  public String journalChild(ClientServerObject child) {
    // The prefix is used only for the delta threshold. For any other child, the superclass string
    // replaces it whole.
    String j = asJournalSymbol() + ".";

    // Compares by reference against the current child. A match journals as
    // "<symbol>.getDeltaThreshold()".
    if(child == getDeltaThreshold()) {
      j += "getDeltaThreshold()";
    } else {
      j = super.journalChild(child);
    }

    return j;
  }
}
