/*
 * Group of imported derived data that deletes its members through the simulation's derived data
 * manager in a single batch.
 */
package star.base.report;

import java.util.Collection;
import java.util.Vector;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.locale.annotation.StarBean;

@StarBean(display = "Imported",
        hint = "Data derived from imported datas")
public class ImportedDerivedDataGroup extends DerivedDataGroup {

  public ImportedDerivedDataGroup(ClientServerObjectKey key) {
    super(key);
  }

  @Override
  public boolean deleteChildren(final Collection<? extends DerivedData> s) {
    final Vector<DerivedData> edds = new Vector<DerivedData>();
    DerivedDataManager ddm = null;
    // Null entries are skipped. The manager comes from the first non-null item, and every non-null
    // item is collected for one removal call.
    for (DerivedData dd : s) {
      if (dd != null) {
        if (ddm == null) {
          ddm = dd.getSimulation().getDerivedDataManager();
        }

        edds.add(dd);
      }
    }

    // An empty or all-null collection yields no manager and nothing is removed, yet the method
    // still returns true.
    if (ddm != null) {
      ddm.removeDerivedDatas(edds);
    }
    return true;
  }

  @Override
  public Class<? extends ClientServerObject> getManagedType() {
    return ImportedDerivedData.class;
  }
}
