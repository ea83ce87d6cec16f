/*
 * Settings object for the GMRES-DR(m,k) adjoint driver. It keeps the same clamped Krylov size,
 * recycle percentage, sweep count and verbosity values as the flexible driver. It also owns a
 * PreconditionerOption child whose option is exposed as an enumerated property. journalChild names
 * that child through getPreconditionerOption() and leaves every other child to the inherited
 * naming.
 */
package star.common;

import star.annotation.StarBeanBounded;
import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.SerializableEnum;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;

@StarBean(display = "GMRES-DR(m,k) Driver", hint = "GMRES-DR(m,k) solution algorithm for the Adjoint solver", visualId = "SolverNodeIcon")
public class AdjointGmresAlgorithm extends ClientServerObject
{
  public AdjointGmresAlgorithm(ClientServerObjectKey key)
  {
    super(key);
  }

  public PreconditionerOption getPreconditionerOption()
  {
    // The preconditioner choice lives in a separate child object fetched by key, not in a plain
    // value.
    return (PreconditionerOption) getClientServerObject(PRECON_OPTION_TAG);
  }

  @StarBeanProperty(display = "Preconditioning option", hint = "Select the type of preconditioning")
  public EnumeratedOptionInput getPreconditionerOptionInput()
  {
    return (getPreconditionerOption().getOption());
  }
  
  public void setPreconditionerOptionInput(EnumeratedOptionInput value)
  {
    getPreconditionerOption().setOption(value);
    // The option is changed on the child, so the change event is fired on this object explicitly
    // under the option's key.
    firePropertyChange(PRECON_OPTION_TAG);
  }
  
  @StarBeanProperty(display = "Krylov Space dimension", hint = "Maximum size of Krylov sub-space")
  @StarBeanBounded(min = 2)
  public int getMaxKrylovBaseSize()
  {
    return getInt(MAX_KRYLOV_BASE_SIZE_TAG);
  }

  public void setMaxKrylovBaseSize(int i)
  {
    // Clamped to at least 2, e.g. 0 is stored as 2.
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
    // Bounded to 0..60 in two steps: 80 becomes 60, -1 becomes 0.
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
    // Sweep counts below 1 are stored as 1.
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
    setVerbosity(SerializableEnum.Utils.getElement(AdjointSolutionAlgorithmVerbosity.class, v));
  }

  @Deprecated
  public int getVerbosity()
  {
    return getVerbosityEnum().getValue();
  }

  @Override
  public String journalChild(ClientServerObject child)
  {
    // This prefix is dropped when the child is not the preconditioner option, because the
    // inherited naming is used then.
    String j = this.asJournalSymbol() + ".";

    // Identity comparison: only the exact object returned by getPreconditionerOption matches.
    if(child == getPreconditionerOption())
      j += "getPreconditionerOption()";
    else
      j = super.journalChild(child);
    
    return j;
  }
  
  private final static String PRECON_OPTION_TAG = "PreconditionerOption";
  private final static String MAX_KRYLOV_BASE_SIZE_TAG = "MaxKrylovBaseSize";
  private final static String RECYCLED_VECTORS_PERCENTAGE_TAG = "RecycledVectorsPercentage";
  private final static String CORRECTION_SWEEPS_TAG = "CorrectionSweeps";
  private final static String VERBOSITY_TAG = "Verbosity";
}
