package star.vis;

import star.base.neo.ClientServerObjectKey;
import star.common.FilterModel;
import star.common.RootObject;
import star.coremodule.ApplicationManager;
import star.coremodule.objectselector.ModelDescriptor;
import star.coremodule.objectselector.ObjectSelectorInput;
import star.coremodule.objectselector.SelectorDescriptor;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;

/**
 * An identity transform, i.e., a transform that does not actually transform
 * anything.
 */
@StarBean(inherit = false,
        display = "Identity",
        hint = "The identity transform")
public class IdentityTransform extends VisTransform {

    /**
     * Construct an IdentityTransform from the given server key.
     * @param key
     */
    public IdentityTransform(ClientServerObjectKey key) {
        super(key);
    }

    /**
     * True - this transform does not alter the geometry.
     *
     * @return a boolean indicating if this transform has no effect.
     */
    @Override
    public boolean isIdentity() {
        // Always true, whatever the object holds.
        return true;
    }


    /**
     * The Identity transform does not allow its name to be changed.
     * @return false
     */
    @Override
    public boolean canRename() {
        // The name is fixed, and getPresentationName does not use a stored name.
        return false;
    }
    
    @Override
    public String getPresentationName() {
        // Shows the @StarBean display name, "Identity".
        return getBeanDisplayName();
    }

    @Override
    @StarBeanProperty(expert = false, display = "Tags",
            hint = "Tags", index = 1000, link = "TagGroup")
    public ObjectSelectorInput getTagsInput() {
        // The selector offers tags through the tag filter model, with the tag group's current
        // objects preselected.
        RootObject root = ApplicationManager.getSingleton().getRootObject(this);
        ModelDescriptor descriptor = new SelectorDescriptor.Builder(root, 
                FilterModel.TagFilterModel).selected(getTagGroup().getObjects()).build();
        return new ObjectSelectorInput(descriptor);
    }

    @Override
    public void setTagsInput(ObjectSelectorInput input) {
        // Writes the selected instances back to the tag group.
        getTagGroup().setObjects(input.getSelectedInstances());
    }
}
