/*
 * Holds the imported surfaces of one ImportedModel and finds them by name. It also produces
 * journal text that replays how a child is reached and removed. Deleting children from the tree
 * goes through removeImportedSurfaces, which journals the call before taking the objects out of
 * this manager.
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
    display = "Imported Surfaces",
    hint = "Imported surfaces defined on imported model"
)
public class ImportedSurfaceManager extends ClientServerObjectManager<ImportedSurface> {

    public ImportedSurfaceManager(ClientServerObjectKey key){
        super(key);
    }

    public ImportedSurface getImportedSurface(String name){
        return getObject(name);
    }

    public ImportedModel getImportedModel(){
        return (ImportedModel) getParent();
    }

    public Collection <ImportedSurface> getImportedSurfaces() {
        return getObjects();
    }

    @StarBeanProperty(
        display = "Imported Surfaces", 
        hint = "Number of imported surfaces"
    )
    public int getChildrenCount() {
        return super.getChildrenCount();
    }

    public String journalChild(ClientServerObject child){
        // Builds text such as "<symbol>.getImportedSurface(<arg>)". A child of a subclass type has
        // the text wrapped by its own type cast, so the replayed expression yields that type.
        String j = asJournalSymbol() + ".getImportedSurface(" + child.getAsStringArg() + ")";
        if ( child.getClass() != ImportedSurface.class ){
            j = child.getTypeCast(j);
        }
        return j;
    }

    public boolean deleteChildren(Collection<? extends ImportedSurface> r){
        // Copies the collection into a Vector because the removal method takes one, and reports
        // true whatever the collection held.
        removeImportedSurfaces( new Vector<ImportedSurface>(r) );
        return true;
    }

    public void removeImportedSurfaces(Vector<ImportedSurface> surfaceVec){
        NeoJournableArgument[] argsArray = {new NeoJournalObjectVectorArg(surfaceVec)};
        // The journal entry is written before the removal, while the recorded surfaces are still
        // managed here.
        methodToJournal( "removeImportedSurfaces", argsArray );
        removeObjectsSilently(surfaceVec);
    }

    public Class <? extends ClientServerObject> getManagedType(){
        return ImportedSurface.class;
    }

}
