package star.common;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import star.annotation.Internal;
import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.NeoProperty;
import star.base.neo.ObjectRegistry;
import star.coremodule.ApplicationManager;

/**
 * When a ClientServerObject is stored as a child or property of another ClientServerObject then
 * normal Star/Neo methods are used to find the object and to notify when it has changed or deleted.
 * However this all fails when the desired object is only referenced as a NeoJournableArgument
 * or as an element in a Vector.
 * This class provides a way of tracking objects referenced in this way, keyed by the
 * root object they belong to and their object id.
 */
@Deprecated
@Internal
public class ClientServerObjectLinkBase extends ClientServerObject {

  /**
   * Starts at -1 so that the first received timestamp of 0 or more triggers an update.
   */
  private long lastEntriesTimeStamp = -1;
  private static String ENTRIES_TIME_STAMP_TAG = "EntriesTimeStamp";

  /**
   * Derived classes must provide a similar constructor.
   */
  protected ClientServerObjectLinkBase( ClientServerObjectKey key ) {
    super( key );
    // The server bumps this timestamp whenever the entries change, and the listener refreshes the
    // local copies.
    addPropertyChangeListener( ENTRIES_TIME_STAMP_TAG, new PropertyChangeListener() {
      public void propertyChange( PropertyChangeEvent evt ) {
        updateLocalEntries();
      }
    } );
  }

  @Internal
  public void debug() {
    NeoProperty props = new NeoProperty();
    props.put("ClientServerObjectLinkBase", this);
    this.execute("ClientServerObjectLinkCommands.Debug", props );
  }

  /**
   * Add the specified object to the source and target lists.
   * @param <T> Specific derived ClientServerObject type.
   * @param cso Client-server object.
   */
  protected <T extends ClientServerObject> void add( T cso ) {
    add( cso, true, true );
  }

  /**
   * Add the specified object, from a remote root, to the source and target lists.
   * Either argument can be false to only add to source or target lists.
   *
   * @param <T> Specific derived ClientServerObject type.
   * @param cso Client-server object.
   */
  protected <T extends ClientServerObject> void add( T cso, boolean isSource, boolean isTarget ) {

    // If cso is not connected then it cannot be added; the request is silently ignored.
    if ( this.isReadOnly() ||
         ( !isSource && !isTarget )) {
      return;
    }

    // A null identifier means cso is disconnected, has no root, or its root has no usable host and
    // port; the request is then ignored.
    String rootObjectUuid = getRootObjectUuid( cso );
    if ( rootObjectUuid == null ) return;

    NeoProperty props = new NeoProperty();
    props.put("ClientServerObjectLinkBase", this);
    props.put("RootObjectUuid", rootObjectUuid);
    props.put("ObjectId", cso.getObjectId() );
    props.put("IsSource", isSource);
    props.put("IsTarget", isTarget);
    this.execute("ClientServerObjectLinkCommands.Add", props );
  }

  /**
   * Removes the specified object from the source and target lists.
   * @param <T> Specific derived ClientServerObject type.
   * @param cso Client-server object.
   */
  protected <T extends ClientServerObject> void remove( T cso ) {

    String rootObjectUuid = getRootObjectUuid( cso );
    if ( rootObjectUuid == null ||
         this.isReadOnly()) {
      return;
    }

    NeoProperty props = new NeoProperty();
    props.put("ClientServerObjectLinkBase", this);
    props.put("RootObjectUuid", rootObjectUuid);
    props.put("ObjectId", cso.getObjectId() );
    this.execute("ClientServerObjectLinkCommands.Remove", props );
  }

  /**
   * Sent as ObjectId to ask the Remove command to drop every entry of the given root.
   */
  private final static long REMOTE_OBJECT_ID_WILDCARD = -1;
  /**
   * Similar to {@link #remove(ClientServerObject cso) } except removes all objects from the
   * specified remote root.
   * @param rootObject Root whose entries are removed.
   */
  void removeRemoteEntriesFor( RootObject rootObject ) {

    String rootObjectUuid = getRootObjectUuid( rootObject );
    if ( rootObjectUuid == null ||
         this.isReadOnly() ) {
      return;
    }

    NeoProperty props = new NeoProperty();
    props.put("ClientServerObjectLinkBase", this);
    props.put("RootObjectUuid", rootObjectUuid );
    props.put("ObjectId", REMOTE_OBJECT_ID_WILDCARD );
    this.execute("ClientServerObjectLinkCommands.Remove", props );
  }

  /**
   * Returns an identifier for the root object of the given object.
   * Returns a lowercase string of the server host name, up to its first dot, and port number.
   * @param cso Client-server object.
   * @return A lowercase host name string and port number delimited by colon, or null if no root.
   */
  static protected String getRootObjectUuid( ClientServerObject cso ) {
    // Example: host "Worker.Lab" with port 47000 gives "worker:47000". Hosts that differ only
    // after the first dot produce the same identifier.
    if ( cso.isConnected() ) {
      RootObject rootObject = RootObject.getInstance( cso );
      if ( rootObject == null ) return null;
      String host = rootObject.getServerHost().toLowerCase();
      int port = rootObject.getServerPort();
      // An empty host or port 0 yields no identifier, so such roots are neither linked nor looked
      // up.
      if ( host == null || host.isEmpty() || port == 0 ) return null;
      int dotPos = host.indexOf( '.', 0 );
      if ( dotPos != -1 ) host = host.substring( 0, dotPos );
      return host + ":" + port;
    } else {
      return null;
    }
  }

  @Internal
  public void weakReferenceDeleted( NeoProperty arg ) {
    // Intentionally empty.
  }

  /**
   * True only when this link is connected and its root is read-only. A disconnected link is not
   * treated as read-only here.
   */
  private boolean isReadOnly() {
    return ( isConnected() &&
             ApplicationManager.getSingleton().getRootObject(this).isReadOnly());
  }

  /**
   * Four parallel vectors read from server properties; entry i is made up of the element at index
   * i in each vector.
   */
  private class FlattenedEntries {
    public final Vector<String> rootObjectUuids;
    public final Vector<Long> objectIds;
    public final Vector<Boolean> isSourceFlags;
    public final Vector<Boolean> isTargetFlags;

    // Constructors
    public FlattenedEntries() {
      rootObjectUuids = getStringVector( "RootObjectUuids" );
      objectIds = getVector( "ObjectIds" );
      isSourceFlags = getBooleanVector( "IsSourceFlags" );
      isTargetFlags = getBooleanVector( "IsTargetFlags" );
    }
  }

  /**
   * Populate the derived classes local source and target lists by accessing the flattened entries
   * lists from the server object.
   * Should be called after a timestamp is received that indicates the entries have changed.
   */
  protected <T extends ClientServerObject> void getEntries( Set<T> sourceObjects, Set<T> targetObjects ) {
    // Note provided sets should be cleared
    sourceObjects.clear();
    targetObjects.clear();

    // Use helper class to get flattened entries from server.
    FlattenedEntries flattenedEntries = new FlattenedEntries();
    // The count comes from IsSourceFlags, and the other three vectors are indexed with the same i,
    // so they must be at least as long.
    int n = flattenedEntries.isSourceFlags.size(); // All flattened lists should be same size
    if ( n == 0 ) {
      return;
    }

    // Set up cache of roots to query later
    final ApplicationManager appMgr = ApplicationManager.getSingleton();
    // Built once per call. Roots without an identifier are left out, and if two roots share an
    // identifier, the later one wins.
    Map<String, RootObject> rootObjectLookup = new HashMap<>();
    for ( RootObject rootObject: appMgr.getAllRootObjects() ) {
      String rootObjectUuid = getRootObjectUuid( rootObject );
      if ( rootObjectUuid != null ) {
        rootObjectLookup.put( rootObjectUuid, rootObject );
      }
    }

    // Loop over entries, populating two sets for source and target lists
    for (int i=0; i<n; ++i) {
      final String rootObjectUuid = flattenedEntries.rootObjectUuids.get(i);
      RootObject rootObject = null;
      // An empty identifier means the entry belongs to the root of this link.
      if ( rootObjectUuid.isEmpty() ) {
        // On client this can be different to src if an import link, from another client root, is filled.
        // Note this assumes that root objects on the server have a single client side root.
        rootObject = ApplicationManager.getSingleton().getRootObject( this );
      } else {
        rootObject = rootObjectLookup.get( rootObjectUuid );
      }

      // Entries whose root is not currently open on the client are skipped.
      if ( rootObject != null ) {
        final ObjectRegistry objectRegistry = rootObject.getServer().getObjectRegistry();
        final T cso = objectRegistry.getObjectById( flattenedEntries.objectIds.get(i) );

        // cso may be null, for example when the object has been deleted.
        if ( cso != null ) {
          if ( flattenedEntries.isSourceFlags.get(i) ) sourceObjects.add( cso );
          if ( flattenedEntries.isTargetFlags.get(i) ) targetObjects.add( cso );
        }
      }
    } // end of loop
  } // end of getEntries

  @Internal
  protected <T extends ClientServerObject> void clientSideObjectCreated(T cso) {
    // Override this in a dependent class if another type of reference counting
    // needs to be performed.
  }

  /**
   * Only a strictly newer timestamp triggers an update. Repeated or older values are ignored, so
   * updateLocalEntriesImpl runs at most once per timestamp.
   */
  @Internal
  protected final void updateLocalEntries() {

      long entriesTimeStamp = getLong( ENTRIES_TIME_STAMP_TAG );
      if ( entriesTimeStamp > lastEntriesTimeStamp ) {
        lastEntriesTimeStamp = entriesTimeStamp;
        updateLocalEntriesImpl();
      }
  }

  /**
   * Update local entries, after entries changed, if the derived class has any.
   * Override in derived class; the default does nothing.
   * Only called from updateLocalEntries().
   */
  @Internal
  protected void updateLocalEntriesImpl() {
    // Intentionally empty. Only called by updateLocalEntries.
  }
};
