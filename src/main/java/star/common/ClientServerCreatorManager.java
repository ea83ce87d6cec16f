/*
 * Manages the creators for one object type. getCreator scans the managed creators and returns the
 * first whose resolved creator class equals the requested class. If none matches, it throws
 * NeoException, so a caller never receives null.
 */
package star.common;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.ClientServerObjectManager;
import star.base.neo.NeoException;

public class ClientServerCreatorManager<T extends ClientServerObject> extends ClientServerObjectManager<ClientServerCreator<T>> {
  public ClientServerCreatorManager( ClientServerObjectKey key ) {
    super( key );
  }

  public <X extends T> ClientServerCreator<X> getCreator( Class<X> clazz )  {
    for ( ClientServerCreator<T> creator: getObjects() ) {
      // Matching uses exact class equality, so a subclass of a creator's class finds nothing.
      if ( creator.getCreatorClass().equals( clazz ) ) //TODO: Handle subclasses
        return (ClientServerCreator<X>)creator; //TODO:  WARNING casting
    }
    throw new NeoException( "Unable to find creator for "+clazz );
  }

  @Override
  public Class< ? extends ClientServerObject > getManagedType() {
    // The raw creator class is reported whatever T is.
    return ClientServerCreator.class;
  }
}
