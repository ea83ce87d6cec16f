package star.coremodule;

import java.util.Set;

import star.base.neo.ClientServerObject;
import star.base.neo.ServerConnection;
import star.common.RootObject;

/**
 * Provides a common interface that various star products implement.
 */
public interface Application {
  /**
   * Returns the type name of the application.
   *
   * @return name of the product.
   */
  String getApplicationType();

  /**
   * @return The application configuration
   */
  ApplicationConfig getApplicationConfig();

  /**
   * Returns the display name of the root object.
   *
   * @return display name of the root object
   */
  String getRootObjectDisplayName();

  /**
   * Create a root process object with no file.
   * @return new RootProcessObject
   */
  RootProcessObject createRoot();

  /**
   * Create a root process object with the specified file.
   * @param filename to use.
   * @return new RootProcessObject
   */
  RootProcessObject createRoot(String filename);

  /**
   * Connect to a server.
   *
   * @param host host to connect to
   * @param port port to connect to
   * @return new RootProcessObject
   */
  RootProcessObject connect(String host, int port);

  /**
   * Connect to a remote server.
   *
   * @param host host to connect to
   * @param port port to connect to
   * @param username username to use
   * @param password password to use
   * @return new RootProcessObject
   */
  RootProcessObject connect(String host, int port, String username, String password);

  /**
   * Connect to a remote server, reusing an existing ServerConnection.
   *
   * @param connection the ServerConnection to connect to.
   * @return new RootProcessObject
   */
  RootProcessObject connect(ServerConnection connection);

  /**
   * @return snapshot of all RootProcessObjects managed by this application instance.
   */
  Set<RootProcessObject> getAllRootProcessObjects();

  /**
   * @return return the actively running root process objects, regardless if connected to a file
   *         or not.
   */
  Set<RootProcessObject> getActiveRootProcessObjects();

  /**
   * @return return the modified root process objects, regardless if connected to
   * a file or not.
   */
  Set<RootProcessObject> getModifiedRootProcessObjects();

  /**
   * @return snapshot of all RootObjects managed by this application instance.
   */
  Set<RootObject> getAllRootObjects();

  /**
   * Check if rootObject is in set
   * @param rootObject to check for
   * @return true if rootObject is in set
   */
  boolean hasRootObject(RootObject rootObject);

  /**
   * @param cso of some type which must be descendent of {@link ClientServerObject}
   * @return the rootObject in this application which contains the ClientServerObject.
   */
  RootObject getRootObject(ClientServerObject cso);

  /**
   * Add a RootObject to this application instance.
   * @param rootObject to add to this application
   */
  void addRootObject(RootObject rootObject);


  /**
   * Remove a RootObject from this application instance.
   * @param rootObject to remove from this application
   */
  void removeRootObject(RootObject rootObject);

  /**
   * Close all rootObjects currently opened in this application
   */
  void closeAll();

  /**
   * Exit this application instance.
   * @param quiet suppress error notifications
   */
  void exit(boolean quiet);

  /**
   * Notifies the ApplicationManager that this rootProcessObject has toggled its activity
   * (i.e. connected / disconnected to its root process)
   * @param rootProcessObject the root process object whose state changed
   */
  void notifyRootProcessObjectActiveStateChanged(RootProcessObject rootProcessObject);
}
