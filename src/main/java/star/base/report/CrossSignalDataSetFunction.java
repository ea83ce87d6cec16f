/*
 * Abstract base that adds no members and only passes the key to SignalDataSetFunction, so cross
 * functions share one type.
 */
package star.base.report;

import star.base.neo.ClientServerObjectKey;
import star.locale.annotation.StarBean;

@StarBean(display="Cross Signal Data Set Function", hint="Cross Signal Data Set Function", visualId = "FieldFunctionNodeIcon")
public abstract class CrossSignalDataSetFunction extends SignalDataSetFunction
{
  public CrossSignalDataSetFunction(ClientServerObjectKey key)
  {
    super(key);
  }
}
