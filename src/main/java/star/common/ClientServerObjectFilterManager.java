/*
 * Manager for one level of filters. duplicateFilters clones each given filter through one server
 * call per filter and returns the clones in input order.
 */
package star.common;

import java.util.Vector;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.ClientServerObjectManager;
import star.locale.annotation.StarBean;

@Deprecated
@StarBean(display = "Filters",
          hint = "Object Filters")
public class ClientServerObjectFilterManager extends ClientServerObjectManager<ClientServerObjectFilter> {

  /**
   * @param key ObjectKey for this instance
   */
  public ClientServerObjectFilterManager( ClientServerObjectKey key ) {
    super( key );
  }

  public Vector<ClientServerObjectFilter> duplicateFilters( Vector<ClientServerObjectFilter> filters ) {
    Vector<ClientServerObjectFilter> filterClones = new Vector<ClientServerObjectFilter>();

    // Each clone is placed in the original's own manager, which need not be this one.
    for ( ClientServerObjectFilter f: filters )
      filterClones.add( f.duplicateFilter( f.getManager() ) );

    return filterClones;
  }

  public Class<? extends ClientServerObject > getManagedType() {
    return ClientServerObjectFilter.class;
  }
}
