/*
 * Lists the grid data held by the simulation's derived-data manager as candidate visualization
 * sources, and contributes no data flavors.
 */
package star.vis;

import java.util.Collection;
import java.util.Vector;

import star.base.neo.ClientServerObjectKey;
import star.base.neo.NamedObject;
import star.base.report.DerivedDataManager;
import star.common.DataSourceCreator;

public class GridDataDataSourceCreator extends DataSourceCreator {

  public GridDataDataSourceCreator(final ClientServerObjectKey k) {
    super(k);
  }

  @Override
  public Collection<NamedObject> getAvailableSources() {
    final Vector<NamedObject> ret = new Vector<NamedObject>();
    // With no derived-data manager, an empty new vector is returned instead of null.
    final DerivedDataManager ddm = getSimulation().has(DerivedDataManager.class);
    if (ddm != null) {
      ret.addAll(ddm.getGridDatas());
    }
    return ret;
  }

  @Override
  public void addFlavorsTo(@SuppressWarnings("rawtypes") final Vector dataFlavors) {}
}
