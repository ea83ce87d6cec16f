/*
 * Turns every reported error into a failure: each notify variant prints the stack trace, then
 * rethrows a NeoException as is or wraps any other error with its message and cause.
 */
package star.base.neo;

import java.util.logging.Level;

public class NeoTestErrorManager extends NeoErrorManager
{
  public void notify(Throwable e)
  {
    e.printStackTrace();
    if ((e instanceof NeoException)) {
      throw ((NeoException)e);
    }
    throw new NeoException(e.getMessage(), e);
  }

  public void notify(Throwable e, int severity)
  {
    notify(e);
  }

  public void notify(Throwable e, Level severity)
  {
    notify(e);
  }

  public void notifyQuietly(Throwable e, Level severity)
  {
    notify(e, severity);
  }
}
