/*
 * Holds the imported volumes and shells of one ImportedModel and finds them by name. It produces
 * journal text for reaching a child, and it journals removals before performing them. Deleting
 * children from the tree goes through removeImportedVolumes.
 */
package star.common;

import java.util.Collection;
import java.util.Vector;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.ClientServerObjectManager;
import star.base.neo.NeoJournableArgument;
import star.base.neo.NeoJournalObjectVectorArg;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;

@StarBean(
    display = "Imported Elements",
    hint = "Continuum or shell elements defined on an imported model"
)
public class ImportedVolumeManager extends ClientServerObjectManager<ImportedVolume> {

    public ImportedVolumeManager(ClientServerObjectKey key){
        super(key);
    }

    public ImportedVolume getImportedVolume(String name){
        return getObject(name);
    }

    public ImportedModel getImportedModel(){
        return (ImportedModel) getParent();
    }

    public Collection <ImportedVolume> getImportedVolumes() {
        return getObjects();
    }

    @StarBeanProperty(
        display = "Imported Elements", 
        hint = "Number of imported elements"
    )
    public int getChildrenCount() {
        return super.getChildrenCount();
    }

    public String journalChild(ClientServerObject child){
        // Builds text such as "<symbol>.getImportedVolume(<arg>)". An ImportedShell child is not
        // exactly ImportedVolume, so its text is wrapped by the shell's type cast.
        String j = asJournalSymbol() + ".getImportedVolume(" + child.getAsStringArg() + ")";
        if ( child.getClass() != ImportedVolume.class ) {
            j = child.getTypeCast(j);
        }
        return j;
    }

    public boolean deleteChildren(Collection<? extends ImportedVolume> r) {
        // Copies the collection into the Vector the removal method expects, and always reports
        // success.
        removeImportedVolumes( new Vector<ImportedVolume>(r) );
        return true;
    }

    public void removeImportedVolumes(Vector<ImportedVolume> volumeVec){
        NeoJournableArgument[] argsArray = {new NeoJournalObjectVectorArg(volumeVec)};
        // The journal entry is recorded first, and then the volumes are removed from this manager.
        methodToJournal( "removeImportedVolumes", argsArray );
        removeObjectsSilently(volumeVec);
    }

    public Class <? extends ClientServerObject> getManagedType(){
        return ImportedVolume.class;
    }
}
