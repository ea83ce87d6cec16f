/*
 * Represents one imported continuum element set held by an ImportedVolumeManager inside an
 * ImportedModel. It also owns an ImportedVolumeSurfaceManager that holds its boundary surfaces. As
 * with ImportedSurface, navigation climbs the parent chain to the simulation, getters read named
 * server values, and field-name queries run a server command keyed "Volume". getChildren and
 * journalChild add the volume-surface manager as an extra child, so it appears among the children
 * and replays as getImportedVolumeSurfaceManager().
 */
package star.common;

import java.util.Collection;
import java.util.HashMap;
import java.util.Vector;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.NamedObject;
import star.base.neo.NeoProperty;
import star.base.neo.StringVector;
import star.coremodule.beaninfo.NodePropertyEditorSupport;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;

@StarBean(
    display = "Imported Volume", 
    hint = "Imported continuum elements", 
    visualId = "importedSolidElementIcon"
)
public class ImportedVolume
extends NamedObject 
implements 
    Selectable, 
    SimulationProvider
{

	public ImportedVolume(ClientServerObjectKey key) {
		super(key);
	}

    public ImportedModel getModel() {
        // Assumes the parent is an ImportedVolumeManager whose parent is the model; ImportedShell
        // inherits this path unchanged.
        return (ImportedModel)((ImportedVolumeManager)getParent()).getParent();
    }

    public ImportedVolumeManager getManager() {
        return  (ImportedVolumeManager)getParent();
    }

    public ImportedVolumeSurfaceManager getImportedVolumeSurfaceManager() {
        // Resolved through the named child reference "ImportedVolumeSurfaces" on this volume.
        return (ImportedVolumeSurfaceManager)getClientServerObject("ImportedVolumeSurfaces");
    }

    public int compareTo(Object anotherObject) {
        // Compares "Model: Volume" display strings, so volumes sort by model name first and then
        // by their own name.
        return toString().compareTo(anotherObject.toString());
    }

    @Override
    public Simulation getSimulation(){
        return this.getModel().getManager().getSimulation();
    }

    @StarBeanProperty(
        index = 0,
        readOnly = true,
        display = "Index", 
        hint = "A unique index assigned to each Imported Volume",
        editor = NodePropertyEditorSupport.class
    )
    public int getIndex() {
        return getInt("Index");
    }

    @StarBeanProperty(
        display = "Regions", 
        hint = "The regions referred by this Imported Volume", 
        readOnly = true, 
        editor = NodePropertyEditorSupport.class
    )
    public Vector<Region> getRegions() {
        return getObjectVector("Regions");
    }

    public String toString(){
        return this.getModel().getPresentationName() + ": " + this.getPresentationName();
    }

    public StringVector getMappedFieldNames() {
        NeoProperty args = new NeoProperty();
        args.put("Volume", this);
        // Sends "GetMappedFields" with this volume under "Volume" and wraps the reply's
        // "MappedFields" vector.
        NeoProperty response = execute("GetMappedFields", args);

        Vector result = (Vector) response.get("MappedFields");
        return new StringVector(result);
    }

    public StringVector getImportedFieldNames() {
        NeoProperty args = new NeoProperty();
        args.put("Volume", this);
        NeoProperty response = execute("GetImportedFields", args);

        Vector result = (Vector) response.get("ImportedFields");
        return new StringVector(result);
    }

    public HashMap<String, StringVector> getExportAsTypesMap() {
        // Passes the "Volume" kind, so the model returns its export type map for volumes.
        return getModel().getExportAsTypesMap("Volume");
    }

    public boolean isEmpty() {
        // Reports non-empty unconditionally, even when the volume has no regions or surfaces.
        return false;
    }

    public Collection<Object> getChildren(){
        // Copies the base children into a new Vector before appending the volume-surface manager,
        // so the base collection is left unchanged.
        Vector<Object> objects = new Vector<Object>(super.getChildren());
        objects.add(this.getImportedVolumeSurfaceManager());
        return objects;
    }

    public String journalChild(ClientServerObject child){
        String j = asJournalSymbol() + ".";
        // Compares by reference against the manager this volume returns. Any other child uses the
        // base journal text and discards the prefix built above.
        if (child == getImportedVolumeSurfaceManager()){
            j+="getImportedVolumeSurfaceManager()";
        }else{
            j=super.journalChild(child);
        }
        return j;
    }
}
