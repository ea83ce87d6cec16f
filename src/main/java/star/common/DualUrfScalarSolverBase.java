/*
 * Scalar solver settings with two under-relaxation factors: the inherited implicit factor and an
 * explicit factor held as a child quantity under ExplicitUrfQuantity. Their product is exposed as
 * a read-only overall factor, so each setter of either factor fires a change for OverallUrf,
 * keeping that derived value refreshed. Journaling names the explicit child through its getter and
 * leaves other children to the base class.
 */
package star.common;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;

@StarBean(display="Scalar", hint="Scalar solver")

public class DualUrfScalarSolverBase
  extends ScalarSolverBase
{
  public static final String OverallUrf_TAG = "OverallUrf";
  public static final String ExplicitUrf_TAG = "ExplicitUrfQuantity";
  
  public DualUrfScalarSolverBase(ClientServerObjectKey key)
  {
    super(key);
  }
  
  @Override
  @StarBeanProperty(display="Implicit Under-Relaxation Factor", hint="Implicit under-relaxation: Improves stability and convergence of the linear system.")
  
  public ScalarPhysicalQuantityInput getUrfQuantityInput()
  {
    return super.getUrfQuantityInput();
  }
  
  @Override
  public void setUrfQuantityInput(ScalarPhysicalQuantityInput v)
  {
    // Fires OverallUrf rather than a tag of its own because the overall factor depends on this
    // value.
    getUrfQuantity().setInput(v);
    firePropertyChange(OverallUrf_TAG);
  }
  
  @Override
  @Deprecated
  public double getUrf()
  {
    return getUrfQuantity().getRawValue();
  }
  
  @Override
  @Deprecated
  public void setUrf(double newValue)
  {
    getUrfQuantity().setValue(newValue);
    firePropertyChange(OverallUrf_TAG);
  }
  
  public ScalarPhysicalQuantity getExplicitUrfQuantity()
  {
    // The cast throws ClassCastException if the child under the tag is not a
    // ScalarPhysicalQuantity.
    return (ScalarPhysicalQuantity)getClientServerObject(ExplicitUrf_TAG);
  }
  
  @StarBeanProperty(display="Explicit Under-Relaxation Factor", hint="Explicit under-relaxation: Proportion of new update to use.")
  
  public ScalarPhysicalQuantityInput getExplicitUrfQuantityInput()
  {
    return getExplicitUrfQuantity().getInput();
  }
  
  public void setExplicitUrfQuantityInput(ScalarPhysicalQuantityInput v)
  {
    getExplicitUrfQuantity().setInput(v);
    firePropertyChange(OverallUrf_TAG);
  }
  
  @Deprecated
  public double getExplicitUrf()
  {
    return getExplicitUrfQuantity().getRawValue();
  }
  
  @Deprecated
  public void setExplicitUrf(double newValue)
  {
    getExplicitUrfQuantity().setValue(newValue);
    firePropertyChange(OverallUrf_TAG);
  }
  
  @StarBeanProperty(display="Overall Relaxation Factor", hint="Product of implicit and explicit relaxation factors.", readOnly=true)
  
  public double getOverallUrf()
  {
    // Multiplies the raw values, e.g. implicit 0.9 and explicit 0.5 give 0.45.
    return getUrf() * getExplicitUrf();
  }
  
  @Override
  public String journalChild(ClientServerObject child)
  {
    // The prefix is kept only for the explicit child; other children get the base class string
    // unchanged.
    String j = asJournalSymbol() + ".";
    if (child == getExplicitUrfQuantity()) {
      j = j + "getExplicitUrfQuantity()";
    } else {
      j = super.journalChild(child);
    }
    return j;
  }
}
