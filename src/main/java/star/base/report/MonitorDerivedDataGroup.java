package star.base.report;

import java.util.Collection;
import java.util.Vector;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.locale.annotation.StarBean;

/**
 * A group of derived data objects
 *
 */
@StarBean(display = "Monitor", hint = "Data derived from monitor plots")
public class MonitorDerivedDataGroup extends DerivedDataGroup {

    /**
     * Required constructor
     * 
     * @param key a ClientServerObjectKey
     */
    public MonitorDerivedDataGroup(ClientServerObjectKey key) {
        super(key);
    }

    /**
     * Attempts to delete the selected children.
     * 
     * @param s the children to be deleted.
     * @return always true.
     */
    @Override
    public boolean deleteChildren(Collection<? extends DerivedData> s) {
        // Null entries are skipped. The manager comes from the first non-null entry's simulation,
        // and all collected entries are removed through it in one call.
        Vector<DerivedData> edds = new Vector<>();
        DerivedDataManager ddm = null;
        for (DerivedData dd : s) {
            if (dd != null) {
                if (ddm == null) {
                    ddm = dd.getSimulation().getDerivedDataManager();
                }
                edds.add(dd);
            }
        }
        // An empty or all-null collection removes nothing, but the method still returns true.
        if (ddm != null) {
            ddm.removeDerivedDatas(edds);
        }
        return true;
    }

    @Override
    public Class<? extends ClientServerObject> getManagedType() {
        return MonitorDerivedData.class;
    }

}
