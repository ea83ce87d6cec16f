/*
 * Owns a simulation's DataFocus objects and creates new ones on the server. createDataFocus sends
 * a create command that names this manager and resolves the returned object through the registry.
 * It then journals the call so that replay creates the object again.
 */
package star.vis.datafocus;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.ClientServerObjectManager;
import star.base.neo.NeoProperty;
import star.common.Simulation;
import star.common.SimulationProvider;
import star.common.ToolsManager;
import star.locale.annotation.StarBean;

@StarBean(display = "Data Focus", hint = "Data Focus objects limit displayed data according to various constraints")
public class DataFocusManager extends ClientServerObjectManager<DataFocus> implements ToolsManager, SimulationProvider {
    public DataFocusManager(ClientServerObjectKey key) {
        super(key);
    }

    /**
     * Casts the parent, so this throws if the manager sits under anything other than a Simulation.
     */
    public Simulation getSimulation() {
        return (Simulation)this.getParent();
    }

    public DataFocus createDataFocus() {
        NeoProperty args = new NeoProperty();
        args.put("DataFocusManager", this);
        NeoProperty response = this.execute("DataFocus.Create", args);
        DataFocus created = (DataFocus)response.getObject("DataFocus", this.getObjectRegistry());
        this.methodToJournal("createDataFocus", created, DataFocus.class);
        return created;
    }

    public Class<? extends ClientServerObject> getManagedType() {
        return DataFocus.class;
    }
}
