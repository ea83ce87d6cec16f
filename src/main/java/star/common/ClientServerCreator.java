/*
 * Base class for objects that ask the server to create other objects. A subclass supplies
 * create(). This class resolves the class named by the server's CreatorType property, derives a
 * display name from its bean info, and sends creation commands with itself as the Creator
 * argument. createAndSelect starts an asynchronous creation and stores the parent node. The server
 * then calls notifyCreated, which reads that node, so createAndSelect must run first.
 */
package star.common;

import java.beans.IntrospectionException;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.Instantiator;
import star.base.neo.NeoProperty;
import star.base.neo.ui.ClientServerObjectManagerNode;
import star.coremodule.StarIntrospector;
import star.vis.EdtUtils;

/**
 * Superclass for ClientServer Creator parts
 */
public abstract class ClientServerCreator<T extends ClientServerObject> extends ClientServerObject {

  //
  // Instance Variables
  //
  private Class _class = null;
  private String _name = null;
  private ClientServerObjectManagerNode _parentNode;

  //
  // Constructors
  //
  public ClientServerCreator( ClientServerObjectKey key ) {
    super( key );
  }

  //
  // Public Methods
  //
  abstract public T create();

  private String getCreatorType() {
    return getString("CreatorType");
  }

  public Class getCreatorClass() {
    // The class is resolved once and cached, so a later change to CreatorType is not picked up.
    if ( _class == null ) {
      _class = Instantiator.createClass(getCreatorType());
    }
    return _class;
  }

  @Override
  public String getPresentationName() {
    if ( _name == null ) {
      try {
        _name = StarIntrospector.getBeanInfo( getCreatorClass() ).getBeanDescriptor().getDisplayName();
      } catch ( IntrospectionException e ) {
        // If introspection fails, the raw CreatorType string becomes the name; whichever value is
        // chosen stays cached in _name.
        _name = getCreatorType();
      }
    }
    return _name;
  }

  public void createAndSelect( ClientServerObjectManagerNode parentNode ) {
    _parentNode = parentNode;
    // This addPending is balanced by the removePending in notifyCreated, which is the only path by
    // which the created object comes back.
    _parentNode.getClientServerObjectManager().addPending();
    serverCreateNoResult();
  }

  /**
   * Callback from ClientServerCreator that object was successfully created
   * and should be added to object manager node, and maybe selected.
   * The notification arguments NeoProperty contains
   * {@code Created} - {@code ObjectKey } of the created object
   */
  public void notifyCreated( final NeoProperty arg ) {
    _parentNode.getClientServerObjectManager().removePending();
    // removePending runs at once on the calling thread, while journaling and expanding the tree
    // are deferred to the event dispatch thread.
    EdtUtils.invokeLater( new Runnable() {
      public void run() {
        Object createdObj = arg.getObjectKey("Created", getObjectRegistry() ).getObject();
        journalObjectCreation( createdObj );
        _parentNode.expandToChildNode( createdObj, true );
      }
    } );
  }

  protected ClientServerObject serverCreate() {
    NeoProperty args = new NeoProperty();
    args.put( "Creator", this );
    NeoProperty response = execute( "CreatorCreate", args );
    // Synchronous variant: the reply carries the new object's key under Created, resolved through
    // this object's registry.
    return response.getObjectKey("Created", getObjectRegistry() ).getObject();
  }

  protected void serverCreateNoResult() {
    NeoProperty args = new NeoProperty();
    args.put( "Creator", this );
    execute( "CreatorCreateNoResult", args );
  }

  /**
   * Empty by default; a subclass can override it to journal the object that notifyCreated passes
   * in.
   */
  public void journalObjectCreation( Object obj ) { };
}
