/*
 * A data source creator that offers nothing: it lists no available sources and leaves the data
 * flavor vector it is given unchanged.
 */
package star.common;

import java.util.Collection;
import java.util.Vector;

import star.base.neo.ClientServerObjectKey;
import star.base.neo.NamedObject;
import star.locale.annotation.StarBean;

/**
 * A data source creator for finite volume objects.
 */
@StarBean(display = "Finite Volume Data Source Creator", hint = "Finite volume data source creator")
public class FiniteVolumeDataSourceCreator extends DataSourceCreator {
  /** Object key */
  public FiniteVolumeDataSourceCreator(ClientServerObjectKey key) {
    super(key);
  }

  @Override
  public Collection<NamedObject> getAvailableSources() {
    // A new empty Vector is built on each call, so no list is shared between callers.
    return new Vector<NamedObject>();
  }

  @Override
  public void addFlavorsTo(Vector dataFlavors) {
  }
}
