/*
 * Represents one imported surface held by an ImportedSurfaceManager inside an ImportedModel.
 * Navigation climbs the parent chain from surface to manager to model to model manager to
 * simulation. Property getters read named server values. The field-name queries execute a server
 * command tagged with this surface and unpack a vector from the reply. Both ordering and display
 * text come from toString, which puts the model's presentation name first.
 */
package star.common;

import java.util.HashMap;
import java.util.Vector;

import star.base.neo.ClientServerObjectKey;
import star.base.neo.NamedObject;
import star.base.neo.NeoProperty;
import star.base.neo.StringVector;
import star.coremodule.beaninfo.NodePropertyEditorSupport;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;

@StarBean(
    display = "Imported Surface", 
    hint = "An imported surface", 
    visualId = "importedBoundaryIcon"
)
public class ImportedSurface 
extends NamedObject
implements Selectable, SimulationProvider
{

    public ImportedSurface(ClientServerObjectKey key) {
        super(key);
    }

    public ImportedModel getModel() {
        // Assumes the parent is an ImportedSurfaceManager whose parent is the model; a subclass
        // stored under another manager has to override this.
        return (ImportedModel)((ImportedSurfaceManager)getParent()).getParent();
    }

    public ImportedSurfaceManager getManager() {
        return  (ImportedSurfaceManager)getParent();
    }

    public int compareTo(Object anotherObject) {
        // Compares display strings, so "ModelA: Inlet" sorts before "ModelB: Inlet", because the
        // model name comes first.
        return toString().compareTo(anotherObject.toString());
    }

    @Override
    public Simulation getSimulation(){
        return this.getModel().getManager().getSimulation();
    }

    @StarBeanProperty(
        display = "Boundaries", 
        hint = "The boundaries referred by this Imported Surface", 
        readOnly = true, 
        editor = NodePropertyEditorSupport.class
    )
    public Vector<Boundary> getBoundaries() {
        // Read-only list resolved from the "Boundaries" object references on this surface.
        return getObjectVector("Boundaries");
    }
    
    @StarBeanProperty(
        index = 0,
        readOnly = true,
        display = "Index", 
        hint = "A unique index assigned to each Imported Surface",
        editor = NodePropertyEditorSupport.class
    )
    public int getIndex() {
        return getInt("Index");
    }

    public String toString(){
        return this.getModel().getPresentationName() + ": " + this.getPresentationName();
    }

    public StringVector getMappedFieldNames() {
        NeoProperty args = new NeoProperty();
        args.put("Surface", this);
        // Sends the "GetMappedFields" server command with this surface under "Surface", then wraps
        // the reply's "MappedFields" vector in a StringVector.
        NeoProperty response = execute("GetMappedFields", args);

        Vector result = (Vector) response.get("MappedFields");
        return new StringVector(result);
    }

    public StringVector getImportedFieldNames() {
        NeoProperty args = new NeoProperty();
        args.put("Surface", this);
        NeoProperty response = execute("GetImportedFields", args);

        Vector result = (Vector) response.get("ImportedFields");
        return new StringVector(result);
    }

    public HashMap<String, StringVector> getExportAsTypesMap() {
        // Passes the "Surface" kind, so the model returns its export type map for surfaces rather
        // than for volumes.
        return getModel().getExportAsTypesMap("Surface");
    }
    
}
