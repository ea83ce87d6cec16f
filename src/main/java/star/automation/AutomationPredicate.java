package star.automation;

import star.base.neo.ClientServerObjectKey;
import star.base.neo.NamedObject;
import star.locale.annotation.StarBean;

/**
 * A condition that a loop or condition block of an automation workflow evaluates on the server.
 * The concrete kinds are its subclasses.
 */
@StarBean(display = "Predicate", hint = "Automation predicate evaluated by a loop or condition")
public class AutomationPredicate extends NamedObject
{
  public AutomationPredicate(ClientServerObjectKey key)
  {
    super(key);
  }
}
