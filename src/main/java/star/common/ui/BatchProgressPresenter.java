/*
 * Progress presenter for headless runs that discards message text passed to setMessage.
 */
package star.common.ui;

import star.base.neo.ProgressPresenter;

public class BatchProgressPresenter extends ProgressPresenter
{

  @Override
  public void setMessage(String text)
  {
    // ok headless
  }
}
