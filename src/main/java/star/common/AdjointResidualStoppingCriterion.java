/*
 * Monitor-based stopping criterion for the adjoint residual whose monitor and inner-iteration flag
 * cannot be changed. The getters defer to the base class, and both setters ignore their argument.
 */
package star.common;

import star.base.neo.ClientServerObjectKey;
import star.base.report.Monitor;
import star.locale.annotation.StarBean;

@StarBean(display = "Residual", hint = "Specify adjoint residual monitor as stopping criterion")
public class AdjointResidualStoppingCriterion extends MonitorIterationStoppingCriterion
{
  public AdjointResidualStoppingCriterion(ClientServerObjectKey key)
  {
    super(key);
  }

  @Override
  public Monitor getMonitor()
  {
    return super.getMonitor();
  }

  @Override
  public void setMonitor(Monitor monitor)
  {
    // change not supported
  }

  @Override
  public boolean isInnerIterationCriterion()
  {
    return super.isInnerIterationCriterion();
  }

  @Override
  public void setInnerIterationCriterion(boolean b)
  {
    // change not supported
  }
}
