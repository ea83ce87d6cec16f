/*
 * Holds update-frequency policies and one active policy chosen from them. Policies are found by
 * class: getPolicy returns the first policy that is an instance of the given class, and
 * setActivePolicy(Class) activates that one. The tree shows only the active policy, and every
 * property change also notifies the changed observable.
 */
package star.common;

import java.util.Collection;
import java.util.Vector;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.NeoClassArgument;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;

@StarBean(display = "Update",
          hint = "update",
          visualId = "RunActionIcon")
public class UpdateBase
 extends ClientServerObject
{

  private static final String ACTIVE_POLICY = "ActivePolicy";
  private static final String POLICIES = "Policies";

  public UpdateBase(ClientServerObjectKey key)
  {
    super(key);
  }

  @StarBeanProperty(display = "Trigger",
                    hint = "Select the trigger policy that dictates the update frequency.")
  public UpdateFrequency getActivePolicy()
  {
    return (UpdateFrequency) getClientServerObject(ACTIVE_POLICY);
  }

  public void setActivePolicy(UpdateFrequency v)
  {
    set(ACTIVE_POLICY, v);
  }

  public <T extends UpdateFrequency> T getPolicy(Class<T> clazz)
  {
    for (UpdateFrequency p : getPolicies())
    {
      // isInstance also matches subclasses, so the order of the Policies vector decides which
      // policy is returned when several fit.
      if (clazz.isInstance(p))
      {
        return clazz.cast(p);
      }
    }
    return null;
  }

  public <T extends UpdateFrequency> void setActivePolicy(Class<T> clazz)
  {
    // When no policy matches the class, null is passed on as the active policy.
    UpdateFrequency policy = getPolicy(clazz);
    setActivePolicy(policy);
  }

  public Vector<UpdateFrequency> getPolicies()
  {
    return getObjectVector(POLICIES);
  }

  @Override
  public boolean isEmpty()
  {
    return getPolicies().isEmpty();
  }

  @Override
  public Collection<Object> getChildren()
  {
    Vector<Object> subNodes = new Vector<Object>();
    UpdateFrequency activePolicy = getActivePolicy();
    if (activePolicy != null)
    {
      subNodes.add(activePolicy);
    }
    return subNodes;
  }

  @Override
  public String journalChild(ClientServerObject child)
  {
    String j = asJournalSymbol() + ".";

    Class childClazz = child.getClass();
    // A child gets the getPolicy(Class) form only when it is the first policy that is an instance
    // of its own runtime class; otherwise the superclass names it.
    if (child == getPolicy(childClazz))
    {
      j += "getPolicy(" + new NeoClassArgument(childClazz).asJournal() + ")";
    }
    else
    {
      j = super.journalChild(child);
    }
    return j;
  }

  @Override
  public boolean isGraphicsObject()
  {
    return getParent().isGraphicsObject();
  }

  @Override
  protected void firePropertyChange(String property)
  {
    super.firePropertyChange(property);
    getChangedObservable().notifyObservers();
  }
}
