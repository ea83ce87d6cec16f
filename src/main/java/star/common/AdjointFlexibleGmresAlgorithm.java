/*
 * Settings object for the FGMRES-DR(m,k) adjoint driver. It holds the Krylov space size, the
 * recycled vector percentage, the correction sweeps and the verbosity as keyed values. Each
 * integer setter clamps its input to the bounds its getter declares before storing it, so values
 * set through them stay in range. Integer verbosity accessors remain as deprecated adapters over
 * the enum.
 */
package star.common;

import star.annotation.StarBeanBounded;
import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.SerializableEnum;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;

@StarBean(display = "FGMRES-DR(m,k) Driver", hint = "FGMRES-DR(m,k) solution algorithm for the Adjoint solver", visualId = "SolverNodeIcon")  //FGMRES: Flexible Generalized Minimal Residual
public class AdjointFlexibleGmresAlgorithm extends ClientServerObject
{
  public AdjointFlexibleGmresAlgorithm(ClientServerObjectKey key)
  {
    super(key);
  }

  @StarBeanProperty(display = "Krylov Space dimension", hint = "Maximum size of Krylov sub-space")
  @StarBeanBounded(min = 2)
  public int getMaxKrylovBaseSize()
  {
    return getInt(MAX_KRYLOV_BASE_SIZE_TAG);
  }

  public void setMaxKrylovBaseSize(int i)
  {
    // Values below 2 are raised to 2, e.g. 1 is stored as 2; larger values pass unchanged.
    i = Math.max(i, 2);
    set(MAX_KRYLOV_BASE_SIZE_TAG, i);
  }

  @StarBeanProperty(display = "Recycled Krylov vectors percentage", hint = "Percentage of Krylov vectors to recycle. Recommended range: [25 .. 50].")
  @StarBeanBounded(min = 0, max = 60)
  public int getRecycledVectorsPercentage()
  {
    return getInt(RECYCLED_VECTORS_PERCENTAGE_TAG);
  }

  public void setRecycledVectorsPercentage(int i)
  {
    i = Math.max(i, 0);
    // Together with the line above this clamps into 0..60: -5 becomes 0, 75 becomes 60, 40 stays
    // 40.
    i = Math.min(i, 60);
    set(RECYCLED_VECTORS_PERCENTAGE_TAG, i);
  }

  @StarBeanProperty(display = "Number of correction sweeps", hint = "Number of preconditioner correction sweeps")
  @StarBeanBounded(min = 1)
  public int getCorrectionSweeps()
  {
    return getInt(CORRECTION_SWEEPS_TAG);
  }

  public void setCorrectionSweeps(int i)
  {
    // Zero or negative sweep counts are stored as 1.
    i = Math.max(i, 1);
    set(CORRECTION_SWEEPS_TAG, i);
  }

  @StarBeanProperty(display = "Verbosity", hint = "Verbosity Level", link = VERBOSITY_TAG)
  public AdjointSolutionAlgorithmVerbosity getVerbosityEnum()
  {
    return getEnum(VERBOSITY_TAG, AdjointSolutionAlgorithmVerbosity.class);
  }

  public void setVerbosity(AdjointSolutionAlgorithmVerbosity v)
  {
    set(VERBOSITY_TAG, v);
  }

  @Deprecated
  public void setVerbosity(int v)
  {
    // Converts the integer into an enum element through SerializableEnum.Utils and stores that
    // element.
    setVerbosity(SerializableEnum.Utils.getElement(AdjointSolutionAlgorithmVerbosity.class, v));
  }

  @Deprecated
  public int getVerbosity()
  {
    // Returns the stored enum's integer value, e.g. DIAGNOSTICS gives 3.
    return getVerbosityEnum().getValue();
  }

  private final static String MAX_KRYLOV_BASE_SIZE_TAG = "MaxKrylovBaseSize";
  private final static String RECYCLED_VECTORS_PERCENTAGE_TAG = "RecycledVectorsPercentage";
  private final static String CORRECTION_SWEEPS_TAG = "CorrectionSweeps";
  private final static String VERBOSITY_TAG = "Verbosity";
}
