/*
 * Holds the boundary surfaces of one imported volume, and its parent is that volume. It finds
 * surfaces by name and produces journal text for reaching one. Deleting children from the tree
 * goes through removeImportedVolumeSurfaces, which journals the call before removing the objects.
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
    display = "Boundaries",
    hint = "Boundaries of an imported volume"
)
public class ImportedVolumeSurfaceManager extends ClientServerObjectManager<ImportedVolumeSurface> {

    public ImportedVolumeSurfaceManager(ClientServerObjectKey key){
        super(key);
    }

    public ImportedVolumeSurface getImportedVolumeSurface(String name){
        return getObject(name);
    }

    public ImportedVolume getImportedVolume(){
        // Assumes the parent is the owning ImportedVolume; ImportedVolumeSurface relies on this
        // for both its model and its simulation.
        return (ImportedVolume) getParent();
    }

    public Collection <ImportedVolumeSurface> getImportedVolumeSurfaces() {
        return getObjects();
    }

    @StarBeanProperty(
        display = "Boundaries", 
        hint = "Number of imported volume boundaries"
    )
    public int getChildrenCount() {
        return super.getChildrenCount();
    }

    public String journalChild(ClientServerObject child){
        // Builds text such as "<symbol>.getImportedVolumeSurface(<arg>)". The prefix comes from
        // this manager's own journal symbol, which the owning volume journals as
        // getImportedVolumeSurfaceManager().
        String j = asJournalSymbol() + ".getImportedVolumeSurface(" + child.getAsStringArg() + ")";
        if ( child.getClass() != ImportedVolumeSurface.class ) {
            j = child.getTypeCast(j);
        }
        return j;
    }

    public boolean deleteChildren(Collection<? extends ImportedVolumeSurface> r) {
        // Copies the collection into the Vector the removal method expects, and always returns
        // true.
        removeImportedVolumeSurfaces( new Vector<ImportedVolumeSurface>(r) );
        return true;
    }

    public void removeImportedVolumeSurfaces(Vector<ImportedVolumeSurface> surfaceVec) {
        NeoJournableArgument[] argsArray = {new NeoJournalObjectVectorArg(surfaceVec)};
        // The removal is journalled with the surface vector as its argument, and then the surfaces
        // are taken out of this manager.
        methodToJournal( "removeImportedVolumeSurfaces", argsArray );
        removeObjectsSilently(surfaceVec);
    }

    public Class <? extends ClientServerObject> getManagedType(){
        return ImportedVolumeSurface.class;
    }
}
