/*
 * Gives a DataSet a single series labelled with the localized Frequency string, and an x label
 * made from the first column header and the x units. Its data provider is the client-server object
 * stored under the tag "PartGroup".
 */
package star.common.graph;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.locale.Localizer;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarField;

/**
 * A data set holding histogram frequencies.
 */
@StarBean(display="Histogram",hint="A histogram data set")
public class HistogramDataSet extends DataSet {
  @StarField("Frequency")
  private static final String FREQUENCY = Localizer.getField("FREQUENCY");
  private static final String PART_GROUP_TAG = "PartGroup";
  /**
   * These arrays start empty and nothing in this class fills them.
   */
  double[] xDataArray = new double[0];
  double[] yDataArray = new double[0];

  public HistogramDataSet(ClientServerObjectKey key) {
    super(key);
  }

  /**
   * The provider is looked up through DataSet by the fixed tag, so its result depends on what was
   * stored under that tag.
   */
  public ClientServerObject getDataProvider() {
    return getClientServerObject(PART_GROUP_TAG);
  }

  public String[] getSeriesLabels() {
    return new String[]{ FREQUENCY };
  }

  public String getXLabel() {
    return combineHeaderAndUnits(getHeader(0),getXUnits());
  }

  @Deprecated
  public void updateExtractor() {
  }

}
