/*
 * Settings object for the adjoint defect-correction driver. Its one setting is the verbosity
 * level, stored under the Verbosity key and offered as an enum property that is hidden from
 * display.
 */
package star.common;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;

@StarBean(display = "Defect Correction Driver", hint = "Defect Correction solution algorithm for the Adjoint solver", visualId = "SolverNodeIcon")
public class AdjointDefectCorrectionAlgorithm extends ClientServerObject
{
  public AdjointDefectCorrectionAlgorithm(ClientServerObjectKey key)
  {
    super(key);
  }

  @StarBeanProperty(display = "Verbosity", hint = "Verbosity Level", link = VERBOSITY_TAG, hidden = true)
  public AdjointSolutionAlgorithmVerbosity getVerbosityEnum()
  {
    return getEnum(VERBOSITY_TAG, AdjointSolutionAlgorithmVerbosity.class);
  }

  public void setVerbosity(AdjointSolutionAlgorithmVerbosity v)
  {
    set(VERBOSITY_TAG, v);
  }

  /**
   * Key shared by both accessors for the one stored value.
   */
  private final static String VERBOSITY_TAG = "Verbosity";
}
