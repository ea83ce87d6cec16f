package star.base.report;

import java.util.Collection;
import java.util.Vector;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.locale.annotation.StarBean;

/**
 * Group of data derived from derived data.
 */
@StarBean(display = "Derived", hint = "Data derived from derived data")
public class DerivedDerivedDataGroup extends DerivedDataGroup
{
  /**
   * Constructs a DerivedDerivedDataGroup with the specified server-client object key.
   *
   * @param key Key uniquely identifying the DerivedDerivedDataGroup with a server.
   */
  public DerivedDerivedDataGroup(ClientServerObjectKey key)
  {
    super(key);
  }

  /**
   * Delete the specified derived datas.
   *
   * @param s Collection of derived datas to be deleted.
   * @return true.
   */
  @Override
  public boolean deleteChildren(final Collection<? extends DerivedData> s)
  {
    Vector<DerivedData> edds = new Vector<DerivedData>();
    DerivedDataManager ddm = null;

    // Collect the non-null derived datas and find their manager.

    for (DerivedData dd : s)
    {
      if (dd != null)
      {
        if (ddm == null)
        {
          // The manager comes only from the first non-null entry's simulation, and every entry
          // goes to that one manager. The entries are therefore assumed to share a simulation.
          ddm = dd.getSimulation().getDerivedDataManager();
        }
        edds.add(dd);
      }
    }

    // An empty collection, or one holding only nulls, finds no manager and removes nothing. The
    // method still returns true.
    if (ddm != null)
    {
      ddm.removeDerivedDatas(edds);
    }
    return true;
  }

  /**
   * Get the type of the contained objects.
   *
   * @return Type of the contained object.
   */
  @Override
  public Class<? extends ClientServerObject> getManagedType()
  {
    return DerivedDerivedData.class;
  }
}
