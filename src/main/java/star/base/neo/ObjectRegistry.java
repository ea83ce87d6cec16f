package star.base.neo;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Optional;
import java.util.Set;
import java.util.Vector;
import java.util.WeakHashMap;
import java.util.function.Function;
import java.util.logging.Level;
import java.util.logging.Logger;

import star.common.filters.Predicate;

/**
 * Maintains a list of all ClientServerObjects whose objectKeys have been
 * registered with this ObjectRegistry instance. This class provides access to
 * ClientServerObjects by its objectKey through the getObject() method. The
 * getObject() method will call createObject() if this objectKey has not been
 * registered yet.
 */
public class ObjectRegistry {

  /**
   * The server puts this key in a GetMultipleObjects response when a requested object is invalid,
   * and getMultipleObjects then returns false.
   */
  public final static String INVALID_OBJECT_REQUESTED =
    "InvalidObjectRequested";
  private static final String OBJECT_KEY = "Object";
  private static final String OBJECT_ID_KEY = "ObjectId";
  private static final String GET_OBJECT_BY_ID_COMMAND = "ObjectRegistry.GetObjectById";

  private static final Logger logger =
      Logger.getLogger(ObjectRegistry.class.getName());

  /**
   * The serverController this registry is talking to.
   */
  private ServerConnection _serverController;

  /**
   * The client map search key is the CSO key string;
   * and the value is the CSO object either of the ClientServerObject
   * class or its subclasses
   */
  private WeakHashMap<String, ClientServerObject> _objects;

  /**
   * A collection of object keys that have recently been deleted. This
   * collection is reset every time the {@link CommandListener} is
   * called.
   */
  private Set<String> _recentlyDeleted;

  /**
   * The notification handler for ObjectNotify messages received from the
   * server.
   */
  private ObjectNotifyObserver _objectNotifyObserver;

  /**
   * An observable that will notify observers whenever a cso is added.
   */
  private NeoSubject _csoAddObservable = null;

  /**
   * An observable that will notify observers whenever a cso is removed.
   */
  private NeoSubject _csoRemoveObservable = null;

  /**
   * When objects are removed, we record their keys in
   * {@link #_recentlyDeleted}. We don't purge that list for as long as
   * this listener has not been fired.
   */
  private CommandListener _commandListener = null;

  /**
   * The closing flag is used to prevent {@link #finish()} from misbehaving
   * if repeated calls are made.
   */
  private boolean _closing;

  /**
   * Builds a ClientServerObject from its key. getObject and getMultipleObjects call it for keys
   * that are not registered yet.
   */
  private final Function<ClientServerObjectKey, Object> creator;

  /**
   * Constructor.
   */
  ObjectRegistry(ServerConnection serverController) {
    // The default creator instantiates the class named by the key, through a constructor taking a
    // single ClientServerObjectKey.
    this(serverController, key -> Instantiator.createObject(key.getClassName(),
        new Class[]{ClientServerObjectKey.class}, new Object[]{key}));
  }

  /**
   * Constructor.
   */
  ObjectRegistry(ServerConnection serverController,
                 Function<ClientServerObjectKey, Object> creator) {
    this.creator = creator;

    _serverController = serverController;
    _objects = new WeakHashMap<String, ClientServerObject>();
    _recentlyDeleted = new HashSet<String>();

    _objectNotifyObserver = new ObjectNotifyObserver();
    _serverController.addServerObserver("ObjectNotify",
        _objectNotifyObserver);

    // Clears the deleted keys and then unregisters itself, so it fires once per batch.
    // removeObject registers it again when the set next goes from empty to non-empty. Both sides
    // lock _recentlyDeleted, so registering and clearing cannot interleave.
    _commandListener = e -> {
      synchronized (_recentlyDeleted) {
        _recentlyDeleted.clear();

        _serverController.getClientNotifyHandler().
            removeCommandListener(_commandListener);
      }
    };
  }

  /**
   * Returns whether this registry is closing.
   */
  boolean isClosing() {
    return _closing;
  }

  /**
   * Is called by outside when close simulation and the client is
   * about to exit.  Let go of all the objects this is keeping track of.
   */
  protected void finish() {
    // Only the flag is set under the lock. The first caller does the teardown, and any later
    // caller returns at once.
    synchronized (this) {
      if (_closing)
        return;

      _closing = true;
    }

    _serverController.removeServerObserver("ObjectNotify",
      _objectNotifyObserver);
    
    // Remove the command listener, only if it exists.
    Optional.ofNullable(_serverController.getClientNotifyHandler()).
        ifPresent(h -> h.removeCommandListener(_commandListener));

    // Removes this registry's objects from the clipboard, matching them by registry identity.
    ClipboardUtils.removeFromClipboard(new Predicate<Object>() {
      @Override
      public boolean evaluate(Object o) {
        // Matches the client server objects belonging to this registry by identity.
        return o instanceof ClientServerObject &&
               ((ClientServerObject)o).getObjectRegistry() == ObjectRegistry.this;
      }
    });

    // Objects already disconnected are logged and skipped. A failing disconnect is reported, and
    // the loop goes on to the rest.
    for (ClientServerObject o: _objects.values()) {
      if (!o.isConnected()) {
        getServer().println("ClientServerObject disconnect() repeated: " + o.getClass().toString(),
                            Level.WARNING);
        continue;
      }

      try {
        o.disconnect();
      } catch (Exception ex) {
        getServer().println("Exception during disconnect " + o.getObjectKey().toString());
        getServer().println(ex.toString());
        NeoErrorManager.getSingleton().notify(ex);
      } finally {
        if (o.isConnected()) {
          getServer().println("ClientServerObject disconnect() chain coded incorrectly: " +
                              o.getObjectKey().toString(), Level.WARNING);
        }
      }
    }
    _objects.clear();

    // After this, getServer returns null, and getMultipleObjects and getObjectById skip their
    // server queries.
    _serverController = null;
    _objects = null;
    _csoAddObservable = null;
    _csoRemoveObservable = null;
    _objectNotifyObserver = null;
  }

  /**
   * Handles ObjectNotify messages that are broadcast from the server.
   * These messages contain an object key, message name, and
   * arguments as NeoProperty object. The message name and args are
   * passed as a method call to the clientserverobject specified by the key.
   * The method that is called must take a single NeoProperty argument.
   */
  private class ObjectNotifyObserver extends ServerObserver {
    public ObjectNotifyObserver() {
      super(_serverController);
    }

    @Override
    protected void updateSpecific(NeoProperty props) {
      ClientServerObjectKey key =
        generateObjectKey(props.getString("object"));

      // Notifications for objects not registered here are dropped; no object is created for them.
      ClientServerObject obj = hasObject(key);

      if (null != obj) {
        final String message = props.getString("message");
        final Class<?>[] argTypes = new Class[]{NeoProperty.class};
        final Object[] args = new Object[]{ props.getNeoProperty("args") };

        try {
          // Calls the public method named by "message" that takes one NeoProperty. Any failure,
          // including a missing method, is logged and not rethrown.
          obj.getClass().getMethod(message, argTypes).invoke(obj, args);
        } catch (Exception e) {
          String msg = "ObjectNotify failed: " +
            obj.getObjectKey().toString() + "." + message + "\n" + e +
            (e.getCause() != null ? "\nCause: " + e.getCause() : "");

          logger.log(NeoErrorManager.INFO, msg, e);
        }
      }
    }
  }

  /**
   * Returns the ServerConnection associated with this Registry.
   */
  public ServerConnection getServer() {
    return _serverController;
  }

  /**
   * Returns non-null if a ClientServerObject object with the object key is
   * already registered and this will return the registered ClientServerObject
   * object.
   */
  public ClientServerObject hasObject(ClientServerObjectKey key) {
    // Only looks the object up. Unlike getObject, it never creates one.
    return (_objects == null) ? null : _objects.get(key.toString());
  }

  /**
   * Creates a ClientServerObject instance for the object key using the
   * creator function of this registry.
   */
  private Object createObject(ClientServerObjectKey key) {
    return creator.apply(key);
  }

  /**
   * Returns the ClientServerObject associated with this object key.
   * If the object has already been created and is managed by this Registry
   * then the binder will return that object.
   * If the object has not been created in this Registry yet it will
   * be created from the information in the objectKey, unless it was
   * recently deleted.
   */
  @SuppressWarnings("unchecked")
  public synchronized <T extends ClientServerObject> T getObject(ClientServerObjectKey key) {
    String keyString = key.toString();
    Object object = (_objects == null) ? null : _objects.get(keyString);

    // A recently deleted key yields null, not a recreated object, until the command listener
    // clears the set. After finish every key yields null.
    if ((object == null) && (_objects != null) && (!_recentlyDeleted.contains(keyString))) {
      object = createObject(key);
    }

    return (T)object;
  }

  /**
   * Returns a list of the requested objects in the order as they were
   * in the {@code keys} collection. Objects that are not yet registered
   * are requested from the server.
   *
   * @param keys A vector with the requested object keys.
   * @param result The collection with the requested objects.
   *
   * @return false if the server reported an invalid object request,
   * true otherwise.
   */
  @SuppressWarnings("unchecked")
  public synchronized <T extends ClientServerObject> boolean getMultipleObjects(Vector<String> keys,
                                                                                Collection<T> result) {
    Vector<String> keysToGet = new Vector<String>(keys.size());
    HashMap<String, T> output = new HashMap<String, T>();

    // Either add one of the passed keys to the map, or to the keysToGet vector.
    for (String key : keys) {
      // Registered objects are added straight away; the rest are fetched from the server in one
      // query.
      Object object = (_objects == null) ? null : _objects.get(key);
      if (object == null)
        keysToGet.add(key);
      else {
        ((Collection)result).add((ClientServerObject)object);
        ((HashMap)output).put(key, (ClientServerObject)object);
      }
    }

    // If there are keys to get, then attempt to get them from the server.
    if (keysToGet.size() > 0) {
      NeoProperty command = new NeoProperty();
      command.put("Keys", keysToGet);
      ServerConnection connection = getServer();
      NeoClient serverProxy = (connection == null) ? null : connection.getServerProxy();
      if (serverProxy != null) {
        NeoProperty response = null;
        response = serverProxy.executeQuery("GetMultipleObjects", command);
        // Returns with result holding only the already registered objects, in key order, without
        // the final rebuild.
        if (response.containsKey(INVALID_OBJECT_REQUESTED))
          return false;

        Vector<NeoProperty> props = response.getPropertiesVector("Properties");
        for (int i = 0; i < props.size(); i++) {
          NeoProperty p = props.get(i);
          ClientServerObjectKey key = generateObjectKey(
                  p.getString("ObjectKey"));
          if (key != null) {
            Object object = createObject(key);
            T o = (T)object;
            // The key is removed so that load receives only the object's own properties.
            p.remove("ObjectKey");
            o.load(p);
            result.add(o);
            output.put(key.toString(), o);
          }
        }
      }
    }

    // Update the contents of the output list to correspond to the ordering in the input keys list.
    result.clear();
    // Result was cleared just above and is rebuilt in the order of keys. A key with no object,
    // such as when there is no server proxy, gives a null entry, and duplicate keys give duplicate
    // entries.
    for (String k : keys)
      result.add(output.get(k));

    return true;
  }

  /**
   * Factory method to create a ClientServerObjectKey from an objectkey string.
   * Both are used to identify a ClientServerObject. The key object is specific
   * to the object referenced, and the objectkey string is for communication
   * between client and server.
   */
  public ClientServerObjectKey generateObjectKey(String objectKey) {
    return ClientServerObjectKey.create(objectKey,this);
  }

  /**
   * Adds an object to this Registry under its objectKey string.
   * <p>
   * This is an internal method and should never be called
   * by any outside objects.
   */
  protected void addObject(ClientServerObject object) {
    _objects.put((object.getObjectKey()).toString(), object);

    // Observers exist only after getAddCSOObservable has been called; additions before that are
    // not announced.
    if(null != _csoAddObservable){
      _csoAddObservable.notifyObservers(object);
    }
  }

  /**
   * Removes an object from this Registry
   * <p>
   * This is an internal method and should never be called
   * by any outside objects.
   */
  protected void removeObject(ClientServerObject object) {
    String key = object.getObjectKey().toString();

    _objects.remove(key);

    // Record the removed key, and set up a listener to clear this data.
    synchronized (_recentlyDeleted) {
      // The listener is added only for the first key of a batch, so it is registered once.
      if (_recentlyDeleted.isEmpty()) {
        _serverController.getClientNotifyHandler().
            addCommandListener(_commandListener);
      }
      _recentlyDeleted.add(key);
    }

    // The object is disconnected after it leaves the map and before remove observers are notified.
    object.disconnect();

    if(null != _csoRemoveObservable){
      _csoRemoveObservable.notifyObservers(object);
    }
  }

  /**
   * Gets an observable that will notify its observers whenever a cso is added.
   */
  public NeoSubject getAddCSOObservable(){
    if(null == _csoAddObservable){
      _csoAddObservable = new NeoSubject();
    }
    return _csoAddObservable;
  }

  /**
   * Gets an observable that will notify its observers whenever a cso is removed.
   */
  public NeoSubject getRemoveCSOObservable(){
    if(null == _csoRemoveObservable){
      _csoRemoveObservable = new NeoSubject();
    }
    return _csoRemoveObservable;
  }
  
  public <T extends ClientServerObject> T getObjectById(long objectId) {
    final ServerConnection connection = getServer();
    final NeoClient serverProxy = connection == null ? null : connection.getServerProxy();
    // Returns null when the registry has been finished or there is no server proxy.
    if (serverProxy != null) {
      final NeoProperty args = new NeoProperty();
      args.put(OBJECT_ID_KEY, objectId);
      final NeoProperty response = serverProxy.execute(GET_OBJECT_BY_ID_COMMAND, args);
      return response.getObject(OBJECT_KEY, this);
    }
    return null;
  }
}
