package star.common;

import java.util.Vector;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.GroupableObjectManager;
import star.base.neo.NeoProperty;
import star.base.neo.StringHelper;

/**
 * Abstract class representing <code>CreatorManager</code> instances that are shared between applications.
 * If the applications are running in client server mode, then the manager instances live on the server. If running in
 * open client mode, then the managers live in client memory space.
 * <p/>
 * See {@link CreatorManager} for more details
 *
 */
public abstract class SharedCreatorManager<T extends ClientServerObject> extends GroupableObjectManager<T> {
  String _command;

  public SharedCreatorManager(ClientServerObjectKey key, Class<T> creatorClass) {
    super(key);
    // The command is named after the creator class. Example: class Foo gives "CreateFoo", and the
    // asynchronous form sends "CreateFooNoResult".
    _command = "Create" + StringHelper.getJustClassName(creatorClass);
  }

  /**
   * Get the list of available types that can be created by this <code>CreatorManager</code>
   *
   * @return The list of available types
   */
  public Vector<String> getAvailableTypes() {
    return getVector("AvailableTypes");
  }

  /**
   * Get the list of types that not be created by this <code>CreatorManager</code>
   *
   * @return The list of hidden types
   */
  public Vector<String> getHiddenTypes() {
    return getVector("HiddenTypes");
  }

  /**
   * Synchronously create a new instance of T of the specified type
   *
   * @param type The type of object to create
   * @return The new object of type T
   */
  @SuppressWarnings("unchecked")
  protected <S extends T> S create(String type) {
    NeoProperty args = new NeoProperty();
    args.put("Create", type);
    // The manager sends itself along with the requested type on every create command.
    args.put("SharedCreatorManager", this);
    NeoProperty response = execute(_command, args);
    // The cast to S is unchecked here. A wrong S fails with ClassCastException where the caller
    // uses the result.
    S created = (S) response.getObjectKey("Created", getObjectRegistry()).getObject();
    // Only this synchronous path journals the creation; createNoResult has no object to journal.
    journalObjectCreation(created);
    return created;
  }

  /**
   * Asynchronously create a new instance of some sibling class type
   *
   * @param type The type of object to create
   */
  public void createNoResult(String type) {
    // The pending count is raised before the command is sent. Nothing is returned or journaled.
    addPending();
    NeoProperty args = new NeoProperty();
    args.put("Create", type);
    args.put("SharedCreatorManager", this);
    execute(_command + "NoResult", args);
  }

}
