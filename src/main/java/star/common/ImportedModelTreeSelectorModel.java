/*
 * Builds a selection tree over the imported geometry, rooted at the simulation's
 * ImportedModelManager. handlesObject and getAllowsChildren claim the imported types.
 * getChildrenImpl expands the manager into its models, a model into its surfaces and then its
 * volumes, and a volume or shell into its volume surfaces. getParentImpl walks back up the tree.
 * Any type these methods don't recognize falls through to the base class, and siblings are ordered
 * with a NumericNameComparator.
 */
package star.common;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import star.base.neo.NumericNameComparator;
import star.coremodule.ui.treeselector.ClientServerObjectTreeSelectorModel;

public class ImportedModelTreeSelectorModel extends ClientServerObjectTreeSelectorModel {

    public ImportedModelTreeSelectorModel(Simulation sim) {
    // The imported model manager of the given simulation becomes the tree root.
    super(sim.getImportedModelManager());
    }

    /**
     * Also claims the two per-model manager types, although getChildrenImpl lists surfaces and
     * volumes directly under the model.
     */
    public boolean handlesObject(Object obj) {
        if(obj instanceof ImportedModelManager || obj instanceof ImportedModel || obj instanceof ImportedSurface
        || obj instanceof ImportedShell || obj instanceof ImportedVolume || obj instanceof ImportedVolumeManager 
        || obj instanceof ImportedSurfaceManager) {
            return true;
        } else {
            return super.handlesObject(obj);
        }
    }

    public boolean getAllowsChildren(Object obj) {
        // ImportedShell is already an ImportedVolume, so either test admits it. ImportedSurface,
        // and with it its subclass ImportedVolumeSurface, is always a leaf.
        if(obj instanceof ImportedModelManager || obj instanceof ImportedModel || obj instanceof ImportedVolume || obj instanceof ImportedShell){
            return true;
        } else if(obj instanceof ImportedSurface) {
            return false;
        } else {
            return super.getAllowsChildren(obj);
        }
    }

    public List<? extends Object> getChildrenImpl(Object parent) {
        if (parent instanceof ImportedModelManager) {
            // Copies the models into a new list, so the caller gets a list separate from the
            // manager's collection.
            return new ArrayList(((ImportedModelManager) parent).getModels());
        }

        if(parent instanceof ImportedModel){
            // Flattens the model's two managers: surfaces are added first, then volumes, so
            // neither manager shows up as a tree node.
            ArrayList<Object> children = new ArrayList<>();
            children.addAll(((ImportedModel) parent).getImportedSurfaceManager().getImportedSurfaces());
            children.addAll(((ImportedModel) parent).getImportedVolumeManager().getImportedVolumes());
            return children;
        }

        if(parent instanceof ImportedVolume || parent instanceof ImportedShell){
            ArrayList<Object> children = new ArrayList<>();
            // The cast to ImportedVolume also works for shells, because ImportedShell extends
            // ImportedVolume.
            children.addAll(((ImportedVolume) parent).getImportedVolumeSurfaceManager().getImportedVolumeSurfaces());
            return children;
        }
        
        if(parent instanceof ImportedSurface) {
            return Collections.emptyList();
        }
        
        return super.getChildrenImpl(parent);
    }

    /**
     * Volumes and surfaces report the model as their parent, not their manager, which matches how
     * getChildrenImpl lists them; shells take the ImportedVolume branch. The root manager has no
     * parent, and any other type throws.
     */
    public Object getParentImpl(Object obj) {
        if (obj instanceof ImportedModelManager) {
            return null;
        }
        if (obj instanceof ImportedModel) {
            return ((ImportedModel) obj).getManager();
        }
        if (obj instanceof ImportedVolume) {
            return ((ImportedVolume)obj).getModel();
        }
        if (obj instanceof ImportedSurface) {
            return ((ImportedSurface)obj).getModel();
        }
        throw makeNotImplmentedException("getParentImpl(Object)", obj);
    }

    public Comparator<Object> getChildComparator(Object parent) {
        // A new comparator is created on each call, and the same ordering is used for every
        // parent.
        return new NumericNameComparator();
    }
}
