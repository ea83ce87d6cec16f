/*
 * A runnable solver with no members beyond the key constructor.
 */
package star.common;

import star.base.neo.ClientServerObjectKey;

public class UnsteadySolver
 extends RunnableSolver
{

  public UnsteadySolver(ClientServerObjectKey key)
  {
    super(key);
  }
}
