package star.common;

import java.beans.BeanInfo;
import java.beans.PropertyDescriptor;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectGroupManager;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.NeoObserver;
import star.base.neo.NeoProperty;
import star.base.neo.NeoSubject;
import star.coremodule.StarIntrospector;
import star.locale.Localizer;
import star.locale.annotation.StarField;

/**
 * ObjectWithConditions is a super class to various simulation objects that can have conditions.
 */
public abstract class ObjectWithConditions extends SimulationObject
  implements Selectable, ClientServerObjectGroupManager.GroupingCategoryProvider
{
  /**
   * Marker interface for Condition Managers that should be checked for being empty
   * and children.
   */
  public static interface VisibleConditionManager
  {
  }

  /**
   * Marker interface for Condition Managers that provide grouping categories.
   */
  public static interface GroupableConditionManager
  {
  }

  /**
   * Constructor.
   * @param key A server side object key for this client object
   */
  protected ObjectWithConditions(ClientServerObjectKey key)
  {
    super(key);
  }

  @Override
  public void disconnect()
  {
    // _managerObserver always exists. _managersObserver only exists once getChangedObservable has
    // been called, hence the null check.
    _managerObserver.finish();
    if (_managersObserver != null) {
      _managersObserver.finish();
    }
    super.disconnect();
  }

  /**
   * Returns the collection of ConditionManager.
   * @return Behavior objects.
   */
  public TypedObjectManager getManagers()
  {
    return (TypedObjectManager) getClientServerObject("Objects");
  }

  /**
   * Gets the condition in the manager that is of the specified type.
   * @param aClass the class type of condition desired
   * @param <T> the condition type returned
   * @return an instance of the specified condition, as returned by the manager.
   */
  public <T extends ClientServerObject> T get(Class<T> aClass)
  {
    return getManagers().get(aClass);
  }

  /**
   * Looks up an object of the provided class in the manager.
   * @param aClass the class type of condition desired
   * @param <T> Any client-server object
   * @return the result of the manager's lookup for the provided class
   */
  public <T extends ClientServerObject> T has(Class<T> aClass)
  {
    return getManagers().has(aClass);
  }

  private class ManagerObserver extends NeoObserver
  {
    @Override
    public void update(NeoSubject source, Object message)
    {
      getChangedObservable().notifyObservers();
    }
  }

  private class ManagersObserver extends NeoObserver
  {
    public ManagersObserver()
    {
      // Construction registers on the manager collection and on every current manager, so the
      // observer is live as soon as it is built.
      getManagers().getChangedObservable().addObserver(this);
      observeAllManagers();
    }

    @Override
    public void update(NeoSubject source, Object message)
    {
      getChangedObservable().notifyObservers();
      // Re-scans after each collection change so that newly added managers are observed too.
      observeAllManagers();
    }

    private void observeAllManagers()
    {
      for (Iterator it = getManagers().getObjects().iterator(); it.hasNext();) {
        ClientServerObject manager = (ClientServerObject) it.next();
        if (manager != null) {
          // Null entries in the manager list are skipped.
          manager.getChangedObservable().addObserver(_managerObserver);
        }
      }
    }
  }

  /*
   * The _managerObserver's job is to listen to all the ConditionManager's and
   * pass on any notifications.
   */
  private ManagerObserver _managerObserver = new ManagerObserver();

  /*
   * The _managersObserver's job is to listen for notifications from the
   * collection of ConditionManager's as to when a manager is added or removed.
   * If anything is added to the collection, a notification is propagated
   * and the newly added ConditionManager is observed as well.
   */
  private ManagersObserver _managersObserver = null;

  @Override
  public NeoSubject getChangedObservable()
  {
    // Built lazily, so managers are only listened to once someone asks for this object's
    // observable.
    if (_managersObserver == null) {
      _managersObserver = new ManagersObserver();
    }
    return super.getChangedObservable();
  }

  @Override
  public boolean isEmpty()
  {
    // This test must match the one in getChildren: a manager counts when it is a non-empty
    // VisibleConditionManager, or a PartGroupingManager whose part allows per-part values.
    for (ClientServerObject child : getManagers().getObjects()) {
      if ((child instanceof VisibleConditionManager && !child.isEmpty())
          || (child instanceof PartGroupingManager && (((PartGroupingManager) child).getModelPart().getAllowPerPartValues()))) {
        return false;
      }
    }
    return true;
  }

  @Override
  public Collection<Object> getChildren()
  {
    Vector<Object> keys = new Vector<>();
    // Collects the managers that pass the same test as isEmpty. Keep the two tests in step.
    for (ClientServerObject child : getManagers().getObjects()) {
      if ((child instanceof VisibleConditionManager && !child.isEmpty()) || (child instanceof PartGroupingManager
          && (((PartGroupingManager) child).getModelPart().getAllowPerPartValues()))) {
        keys.add(child);
      }
    }
    return keys;
  }

  public void killObservers(NeoProperty args)
  {
    _managerObserver.finish();
  }

  /**
   * This is the implementation of the
   * ClientServerObjectGroupManager.GroupingCategoryProvider interface
   * @return Groupings based on the ConditionManager's available
   */
  @Override
  public ClientServerObjectGroupManager.GroupingCategory[] groupingCategories()
  {
    // Adds one category per non-empty GroupableConditionManager, named after the manager, with the
    // text of each child as a method name. Such managers are cast to ConditionManager, so any
    // other type throws ClassCastException.
    ArrayList<ClientServerObjectGroupManager.GroupingCategory> cats = new ArrayList<>();
    for (ClientServerObject cso : getManagers().getObjects()) {
      if (cso instanceof GroupableConditionManager) {
        if (!cso.isEmpty()) {
          ArrayList<String> s = new ArrayList<>();
          ConditionManager manager = (ConditionManager)cso;
          for (Object o : manager.getChildren()) {
            s.add(o.toString());
          }
          cats.add(new ConditionGroupingCategory(cso.getPresentationName(), s.toArray(new String[s.size()])));
        }
      }
    }
    return cats.toArray(new ClientServerObjectGroupManager.GroupingCategory[cats.size()]);
  }

  @StarField("%1$s: %2$s")
  private static final String NAME_VALUE_FMT = Localizer.getField("NAME_VALUE_FMT");

  public class ConditionGroupingCategory implements ClientServerObjectGroupManager.GroupingCategory
  {

    private String _name;
    private String[] _methods;

    public ConditionGroupingCategory(String name, String[] methods)
    {
      _name = name;
      _methods = methods;
    }

    @Override
    public String getName()
    {
      return _name;
    }

    @Override
    public String[] groupingMethods()
    {
      return _methods;
    }

    @Override
    public ClientServerObjectGroupManager.GroupingMethod getMethod(String name)
    {
      // Each call returns a new GroupByCondition, so its read-method cache lasts only as long as
      // that instance.
      return (new GroupByCondition(name));
    }

    public class GroupByCondition implements ClientServerObjectGroupManager.GroupingMethod
    {
      private String _name;
      private HashMap<Class, Method> _methodMap;

      public GroupByCondition(String name)
      {
        _name = name;
        _methodMap = new HashMap<>();
      }

      @Override
      public String group(ClientServerObject o)
      {
        for (ClientServerObject cso : getManagers().getObjects()) {
          if (cso instanceof GroupableConditionManager) {
            if (cso.getPresentationName().equals(getName())) {
              ConditionManager manager = (ConditionManager)cso;
              for (Object c : manager.getChildren()) {
                if (_name.equals(c.toString())) {
                  String s = getCondition(c);
                  // A null, empty or "[]" value gives no group. Matching stops at the first child
                  // whose text equals the name, even when its value is empty.
                  if (s != null && s.length() > 0 && !s.equals("[]")) {
                    // With the annotated pattern, name "Velocity" and value "[0, 0, 0]" give
                    // "Velocity: [0, 0, 0]".
                    return String.format(NAME_VALUE_FMT, _name, s);
                  }
                  return null;

                }
              }
            }
          }

        }
        return null;
      }

      /**
       * Gets Human Readable information about an object in the Condition Manager.
       * If the object is a PhysicsParameterBase specified by part, return its method.
       * Otherwise use java reflection to get the first readable bean
       * property and return that value.
       * @param o An object (PhysicsParameter or StarState (e.g. Velocity))
       * @return A value for the object
       */
      private String getCondition(Object o)
      {
        // o may be a PhysicsParameterBase.  Use the method.
        if (o instanceof PhysicsParameterBase) {
          PhysicsParameterBase pp = (PhysicsParameterBase)o;
          // A parameter specified by part reports its method. Otherwise its model part value
          // object is inspected in its place.
          if (pp.getSpecifiedByPart()) {
            return pp.getMethod().toString();
          }
          o = pp.getModelPartValueObject();
        }

        try {
          // Now get a bean property of the object to be used when
          // displaying the value.
          Method m = _methodMap.get(o.getClass());
          // Caches the first readable bean property per runtime class. Classes with no readable
          // property are not cached and are introspected again on every call.
          if (m == null) {
            BeanInfo bi = StarIntrospector.getBeanInfo(o.getClass());
            for (PropertyDescriptor pd : bi.getPropertyDescriptors()) {
              m = pd.getReadMethod();
              if (m != null) {
                _methodMap.put(o.getClass(), m);
                break;
              }
            }
          }
          if (m == null) {
            return null;
          }
          // Any failure, including a getter returning null, ends in the catch below and gives
          // null.
          return m.invoke(o).toString();
        } catch (Exception e) {
        }
        return null;
      }

    }

  }

  @Override
  public String journalChild(ClientServerObject child)
  {
    String j = asJournalSymbol() + ".";
    // Managed children are journaled as get(X.class) and the manager collection as getManagers().
    // Anything else is handed to the superclass whole, dropping the prefix built above.
    if (getManagers().has(child)) {
      j += "get(" + child.getJournalClassName() + ".class)";
    } else if (child == getManagers()) {
      j += "getManagers()";
    } else {
      j = super.journalChild(child);
    }
    return j;
  }
}
