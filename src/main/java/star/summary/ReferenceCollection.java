package star.summary;

import java.io.PrintStream;
import java.util.Iterator;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.ClientServerObjectManager;

/**
 * Collection of references to {@link ClientServerObject} instances from the Simulation Tree hierarchy.
 */
public class ReferenceCollection extends ClientServerObjectManager<ClientServerObject> {

  /** Constructor. */
  public ReferenceCollection(ClientServerObjectKey key) { super(key); }

  /**
   * Any ClientServerObject subtype is accepted, so references to any tree object can be held.
   */
  @Override
  public Class<? extends ClientServerObject> getManagedType() {
    return ClientServerObject.class;
  }

  /**
   * Prints out the contents of this object reference collection.
   * <p>
   * This method lists the contained simulation tree reference objects according to their
   * Client/Server keys and names.
   *
   * @param ps
   *          Output destination.
   */
  void printContents(PrintStream ps) {
    Iterator<Object> itr = this.getChildren().iterator();
    Object obj;
    while (itr.hasNext()) {
      obj = itr.next();
      // Children that are not ClientServerObjects are skipped. Each line is the key, two spaces,
      // then the name in single quotes.
      if (obj instanceof ClientServerObject) {
        ClientServerObject cso = (ClientServerObject)obj;
        ps.println(cso.getObjectKeyAsString() + "  '" + cso.getPresentationName() + "'");
      }
    }
  }

}
