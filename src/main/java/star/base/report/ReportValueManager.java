/*
 * Reads report results from the "ReportValues" property, which is keyed by each object's key
 * string, and wraps the stored type, vector and error message in a ReportValue.
 */
package star.base.report;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.DoubleVector;
import star.base.neo.NeoProperty;

public class ReportValueManager extends ClientServerObject {
  private static final String ERROR_TAG = "ErrorMessage";
  private static final String REPORT_VALUES_TAG = "ReportValues";
  private static final String TYPE_TAG = "ReportValueType";
  private static final String VALID_TAG = "Valid";
  private static final String VALUE_TAG = "ReportValue";

  public ReportValueManager(ClientServerObjectKey key) {
    super(key);
  }

  /**
   * Returns null when the results property is missing or holds no entry for this object's key.
   */
  public ReportValue getReportValue(ClientServerObject cso) {
    NeoProperty reportValues = this.getNeoProperty("ReportValues");
    String idString = cso.getObjectKeyAsString();
    if (reportValues != null && reportValues.containsKey(idString)) {
      NeoProperty objProperties = reportValues.getNeoProperty(idString);
      ReportValue.Type type = objProperties.<ReportValue.Type>getEnum("ReportValueType", ReportValue.Type.class);
      DoubleVector values = objProperties.getDoubleVector("ReportValue");
      String message = objProperties.getString("ErrorMessage");
      return new ReportValue(cso, type, values, message);
    } else {
      return null;
    }
  }

  /**
   * Reads the "Valid" flag stored alongside the values.
   */
  public boolean isValid() {
    return this.getBoolean("Valid");
  }
}
