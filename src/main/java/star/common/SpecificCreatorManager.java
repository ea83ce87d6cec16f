package star.common;

import java.util.Collection;

import star.annotation.Internal;
import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.NeoClassArgument;
import star.base.neo.NeoJournableArgument;

/**
 * Creator manager for objects of type T. Objects are created by class name and journaled as
 * createObject(Class).
 */
public abstract class SpecificCreatorManager<T extends ClientServerObject> extends CreatorManager<T> {

  private final Class<T> managedTypeObject;
  
  public SpecificCreatorManager(ClientServerObjectKey key,
                            Class<T> t)
  {
    super(key, t);
    managedTypeObject = t;
  }

  /**
   * Create a CSO object with journaling.
   *
   * @param clazz the concrete type of the object to be created
   * @param <S> the type down casted return type
   * @return the new object
   */
  public <S extends T> S createObject(final Class<S> clazz) {
    return this.createObject(clazz, true);
  }

  /**
   * Create a CSO object with optional journaling.
   *
   * @param clazz the concrete type of the object to be created
   * @param journal The journaling flag
   * @param <S> the type down casted return type
   * @return the new object
   */
  @Internal
  public <S extends T> S createObject(final Class<S> clazz, boolean journal) {
    // The cast is unchecked: the object is created from clazz's name and is expected to be an S.
    @SuppressWarnings("unchecked")
    S s = (S)create(clazz.getName(), journal);
    return s;
  }
  
  /**
   * Journals as createObject with the object's runtime class, matching the one-argument
   * createObject so a replay builds the same type.
   */
  @Override
  protected void journalObjectCreation(Object o) {
    final T t = (T)o;
    final NeoJournableArgument[] jArgs = {
      new NeoClassArgument(t.getClass())};
    methodToJournal("createObject", jArgs, t, t.getClass());
  }

  /**
   * Always returns true, whatever removeObjects does.
   */
  @Override
  public boolean deleteChildren(Collection<? extends T> v) {
    final boolean result = true;
    this.removeObjects(v);
    return result; 
  }

  @Override
  public Class<? extends ClientServerObject> getManagedType() {
    return managedTypeObject;
  }
}
