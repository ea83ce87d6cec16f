/*
 * A boundary surface of an imported volume, stored under an ImportedVolumeSurfaceManager instead
 * of an ImportedSurfaceManager. It therefore overrides the model and simulation lookups to climb
 * through the owning volume. Its display text has three parts, such as "Model: Volume: Surface",
 * and compareTo orders by that text.
 */
package star.common;

import star.base.neo.ClientServerObjectKey;
import star.locale.annotation.StarBean;

@StarBean(
    display = "Free surface", 
    hint = "Free surface"
)
public class ImportedVolumeSurface extends ImportedSurface {

    public ImportedVolumeSurface(ClientServerObjectKey key) {
        super(key);
    }

    public ImportedModel getModel() {
        // Goes from surface to manager to volume to model, since the inherited version would fail
        // the cast to ImportedSurfaceManager.
        return ((ImportedVolume)((ImportedVolumeSurfaceManager)getParent()).getParent()).getModel();
    }

    public ImportedVolume getVolume(){        
        return ((ImportedVolumeSurfaceManager)getParent()).getImportedVolume();
    }

    public int compareTo(Object anotherObject){
        return toString().compareTo(anotherObject.toString());
    }

    @Override
    public Simulation getSimulation(){
        // Reaches the simulation through the owning volume, which climbs on to the model and its
        // manager.
        return this.getVolume().getSimulation();
    }
    
    public String toString(){
        return getModel().getPresentationName() + ": " + getVolume().getPresentationName() + ": " + getPresentationName();
    }
}
