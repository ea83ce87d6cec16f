/*
 * Groups table-derived data entries and sends their deletion to the simulation's derived data
 * manager rather than handling it in the group itself. getManagedType reports TableDerivedData as
 * the type the group holds.
 */
package star.base.report;

import java.util.Collection;
import java.util.Vector;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.locale.annotation.StarBean;

@StarBean(display = "Tabular", hint = "Data derived from tables")
public class TableDerivedDataGroup extends DerivedDataGroup
{
    public TableDerivedDataGroup(final ClientServerObjectKey key)
    {
        super(key);
    }

    /**
     * Override to handle deleting TableDerivedData objects because
     * DerivedDataManager tracks them.
     *
     * @param s A collection of objects to delete
     * @return true if successful
     */
    @Override
    public boolean deleteChildren(final Collection<? extends DerivedData> s)
    {
        final Vector<DerivedData> edds = new Vector<>();
        DerivedDataManager ddm = null;
        for (DerivedData dd : s) {
            if (dd != null) {
                // The manager is looked up once, from the first non-null entry's simulation, and
                // reused for every later entry in the batch.
                if (ddm == null) {
                    ddm = dd.getSimulation().getDerivedDataManager();
                }
                edds.add(dd);
            }
        }
        // An empty or all-null collection leaves ddm null, so nothing is removed, yet true is
        // still returned below.
        if (ddm != null) {
            ddm.removeDerivedDatas(edds);
        }

        return true;
    }

    @Override
    public Class<? extends ClientServerObject> getManagedType() {
        return TableDerivedData.class;
    }
}
