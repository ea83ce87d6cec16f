package star.common;

import java.util.Vector;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.NeoClassArgument;
import star.base.neo.NeoException;
import star.base.neo.NeoProperty;
import star.locale.annotation.StarBean;

/**
 * type manager.
 */
@StarBean(
    display = "Model Types",
    hint = "Model Types"
)
public class ConditionTypeManager extends SimulationObjectManager<ConditionType> {
  /**
   * Default constructor.  This should <b>never</b>
   * be called directly.  Only the client server system should create
   * an object.
   *
   * @param key the object key.
   */
  public ConditionTypeManager(ClientServerObjectKey key) {
    super(key);
  }

  /**
   * Retrieves the single object of the specified type.
   *
   * @param <T> Class type.  This should be an object that extends
   * ConditionType.
   * @param class_ The class object of the object being searched for.
   * @return The only object of the specified type.
   * @exception NeoException If there is not exactly one object of the specified type.
   */
  public <T extends ConditionType> T get(Class<T> class_) {
    Vector<T> v = getObjectsOf(class_);
    // Zero matches and more than one match both throw, so callers never get null and never get an
    // arbitrary pick among duplicates.
    if (v.size() != 1) {
      NeoProperty props = new NeoProperty();
      props.put("Class", class_.toString());
      props.put("ConditionTypeManager", this);
      throw new NeoException("ConditionType not found in ConditionTypeManager", props);
    }

    return v.get(0);
  }

  @Override
  public String journalChild(ClientServerObject child) {
    // The child is journaled as a get(Class) call, so replay goes through get above and works only
    // while exactly one instance of that class exists.
    return child.getTypeCast(asJournalSymbol() + ".get(" + new NeoClassArgument(child.getClass()).asJournal(child.getJournal()) + ")");
  }

  @Override
  public Class<? extends ClientServerObject> getManagedType() {
    return ConditionType.class;
  }

}
