/*
 * Abstract named client-server object for a solution view. It passes every child change to its
 * observers and reports no animation unless a subclass overrides hasAnimation.
 */
package star.common;

import star.base.neo.ClientServerObjectKey;
import star.base.neo.NamedObject;
import star.base.neo.NeoProperty;
import star.locale.annotation.StarBean;

@StarBean(display="Solution View", hint="A Solution View", visualId="defaultFolder")
public abstract class SolutionView extends NamedObject
  implements RepresentationProvider
{
  public SolutionView(ClientServerObjectKey key) {
    super(key);
  }

  /**
   * The argument is not inspected; any child change fires the changed-observable.
   */
  public void ChildrenChanged(NeoProperty arg)
  {
    getChangedObservable().notifyObservers();
  }

  public boolean hasAnimation()
  {
    return false;
  }
}
