package star.common;

import java.util.Collection;
import java.util.Vector;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.common.graph.HistogramDataSet;
import star.common.ui.HistogramPlotDnDListener;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;

@StarBean(display = "Histogram Plot", hint = "Histogram plot", visualId = "histogramPlotIcon")

public class HistogramPlot extends AnalysisPlot
{
  /**
   * Enumeration of all keys used for client/server synchronization
   */
  public enum HistogramPlotKey {
    /**
     * getXAxisType looks up the child by HistogramAxisType.name(), so renaming that constant
     * breaks the lookup.
     */
    Collector, HistogramAxisType;
  }

  // client/server data
  private final static String DISPLAY_MODE = "DisplayMode";

  private final static String SEGMENT_SPACING = "SegmentSpacing";

  private HistogramPlotDnDListener _dndListener;

  /**
   * Constructor
   * 
   * @param key
   */
  public HistogramPlot(ClientServerObjectKey key) {
    super(key);
  }

  /**
   * Drops the lazily built drag-and-drop listener before the base disconnect; getDnDListener
   * builds a fresh one if asked again.
   */
  @Override
  public void disconnect() {
    // if plot is disconnect then disconnect dndListener

    if (_dndListener != null) {
      _dndListener = null;
    }

    super.disconnect();
  }

  /**
   * Returns whether parts are aggregated
   * 
   * @return aggregateParts
   */
  @Deprecated
  public boolean getAggregateParts() {
    // True only for AGGREGATE; STACKED reads as false, the same as SIDE_BY_SIDE.
    return getDisplayModeEnum() == HistogramDisplayModeEnum.AGGREGATE;
  }

  /**
   * Set aggregate parts
   * 
   * @param v
   */
  @Deprecated
  public void setAggregateParts(boolean v) {
    // false always selects SIDE_BY_SIDE, so a STACKED mode is replaced when this is called with
    // false.
    if (v) {
      setDisplayMode(HistogramDisplayModeEnum.AGGREGATE);
    } else {
      setDisplayMode(HistogramDisplayModeEnum.SIDE_BY_SIDE);
    }
  }

  /**
   * @return the display mode for the histogram.
   */
  @StarBeanProperty(display = "Display Mode", hint = "Choose the display mode of the histogram.", link = "DisplayMode")
  public HistogramDisplayModeEnum getDisplayModeEnum() {
    return getEnum(DISPLAY_MODE, HistogramDisplayModeEnum.class);
  }

  /**
   * Sets the display mode for the histogram.
   * 
   * @param dm
   */
  public void setDisplayMode(HistogramDisplayModeEnum dm) {
    super.set(DISPLAY_MODE, dm);
  }

  /**
   * @return the segment spacing flag.
   */
  @StarBeanProperty(display = "Space segments", hint = "Show spacing between segments within a series")
  public boolean getSegmentSpacing() {
    return getBoolean(SEGMENT_SPACING);
  }

  /**
   * Sets the segment spacing flag.
   * 
   * @param v
   */
  public void setSegmentSpacing(boolean v) {
    set(SEGMENT_SPACING, v);
  }

  /**
   * Get the drag and drop listener.
   * 
   * @return dnd listener
   */
  @Override
  protected HistogramPlotDnDListener getDnDListener() {
    // lazy create listener
    if (_dndListener == null) {
      _dndListener = new HistogramPlotDnDListener(this);
    }
    return _dndListener;
  }

  /**
   * Get the axis from backing field with key "HistogramAxisType".
   * 
   * @return HistogramAxisType
   */
  public HistogramAxisType getXAxisType() {
    return (HistogramAxisType) getClientServerObject(HistogramPlotKey.HistogramAxisType
      .name());
  }

  @Override
  public Collection<Object> getChildren() {
    // The axis type is listed first, ahead of the base class children.
    Vector<Object> keys = new Vector<Object>();
    // add XAxisType key
    keys.add(getXAxisType());
    // get super's keys too
    keys.addAll(super.getChildren());
    return keys;
  }

  @Deprecated
  public star.common.graph.HistogramDataSet getDataSet() {
    return (getXAxisType().getDataSet());
  }

  /**
   * Only the axis type gets its own accessor in the journal; other children are named by the base
   * class, which replaces the prefix built here.
   */
  @Override
  public String journalChild(ClientServerObject child) {
    String j = asJournalSymbol() + ".";
    if (child == getXAxisType()) {
      j = j + "getXAxisType()";
    } else {
      j = super.journalChild(child);
    }

    return j;
  }

  /**
   * Overrides the base refresh so that nothing is started for this plot.
   */
  @Override
  protected void startRefresh() {
    // do nothing
  }
}
