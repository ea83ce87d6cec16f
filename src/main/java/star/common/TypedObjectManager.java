package star.common;

import java.util.Vector;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.ClientServerObjectManager;
import star.base.neo.NeoException;
import star.base.neo.NeoProperty;

/**
 * An object manager whose objects are looked up by their class.
 */
public class TypedObjectManager extends ClientServerObjectManager<ClientServerObject> {

  /**
   * Standard ClientServerObject constructor
   *
   * @param key the ClientServerObject key
   */
  public TypedObjectManager(ClientServerObjectKey key) {
    super(key);
  }
  
  /**
  * Retrieve a instance of this class. This method can only be used if the TypedObjectManager manages only one object of its type.
  *
  * @throws NeoException if not exactly one instance of T exists within this manager.
  * @return the instance
  */
  @SuppressWarnings("unchecked")
  public <T extends ClientServerObject> T get(Class<T> aClass) {
    
    // has() returns null both when there are no matches and when there are several, so get()
    // throws in both cases.
    T o = has(aClass);
    
    if (o == null) {
      NeoProperty props = new NeoProperty();
      // The error details carry the requested class and this manager.
      props.put("Class", aClass.toString());
      props.put("TypedObjectManager", this);
      throw new NeoException("Object not found in TypedObjectManager", props);
    }
    
    return o;
  }

  /**
   * Check if the specified object type exists
   * 
   * @param aClass the object type searched for
   * @return null unless exactly one object is found, otherwise the instance
   */
  public <T extends ClientServerObject> T has(Class<T> aClass) {
    Vector<T> v = getObjectsOf(aClass);

    // Exactly one match is required. Zero or several matches both give null.
    if (v.size() == 1) {
      return v.get(0);
    }

    return null;
  }

  
  @Override
  public boolean inlineJournalSymbol() {
    // Journals this manager inline instead of binding it to a symbol of its own.
    return true;
  }

  @Override
  public Class<? extends ClientServerObject> getManagedType()
  {
    // Any ClientServerObject may be managed. Lookups go by class.
    return ClientServerObject.class;
  }
}
