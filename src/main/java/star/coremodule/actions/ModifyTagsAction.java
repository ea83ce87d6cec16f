/*
 * Base for actions that let the user tick tags in a multiple-selection object selector and apply
 * them to the selected client-server objects. getObjects caches the selection in the superclass.
 * getDescriptor clears that cache and builds a descriptor carrying the objects' keys under "csos"
 * and the pre-ticked tags. applySelection turns the chosen keys into Tag objects, passes them to
 * the subclass's applyTags, then calls the notify hook and fires a SELECTED_TAGS property change.
 * Subclasses supply the dialog name, filter model and the tagging itself.
 */
package star.coremodule.actions;

import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.stream.Collectors;

import star.base.neo.ClientServerObject;
import star.base.neo.CsoKeyProvider;
import star.base.neo.NeoCommandHelper;
import star.base.neo.NeoProperty;
import star.common.FilterModel;
import star.common.Tag;
import star.common.TagManager;
import star.coremodule.objectselector.ModelDescriptor;
import star.coremodule.objectselector.SelectorDescriptor;
import star.coremodule.objectselector.SelectorUtils;
import star.locale.Localizer;
import star.locale.annotation.StarField;

public abstract class ModifyTagsAction extends AssignExistingObjectsAction<ClientServerObject> {

    @StarField("%1$s Tags")
    public final String DIALOG_TITLE_FORMAT = Localizer.getField("DIALOG_TITLE_FORMAT");

    public static final String SELECTED_TAGS = "Tags";
    
    public ModifyTagsAction(){}

    @Override
    protected String getDialogTitle() {
        // With the default text, a dialog name of "Region" gives the title "Region Tags".
        return String.format(DIALOG_TITLE_FORMAT, getDialogName());
    }

    protected abstract Object getDialogName();

    @Override
    protected SelectorDescriptor getDescriptor() {
        // Without a root object, no new descriptor is built and whatever the superclass holds is
        // returned.
        if (getRootObject() != null){
            setObjects(null); // makes getObjects() look the objects up again
            NeoProperty property = new NeoProperty();
            property.put("csos", NeoCommandHelper.getObjectsAsKeys(getObjects()));
            super.setDescriptor(new SelectorDescriptor.Builder(getRootObject(), getFilterModel())
                    .contextMap(property)
                    .selected(getSelectedTags())
                    .selectionType(ModelDescriptor.SelectionType.Multiple)
                    .build());
        }
        return super.getDescriptor();
    }

    @Override
    protected void applySelection(Collection<? extends CsoKeyProvider> keyProviders) {
        // With no selected objects, nothing is applied and no property change is fired.
        if(getObjects().isEmpty()){
            return;
        }
        TagManager manager = getRootObject().getTagManager();
        List<Tag> tags = SelectorUtils.createObjects(getRootObject(), keyProviders);
        // One list is built so that applyTags and the notify hook receive the same objects.
        Collection<ClientServerObject> csos = getObjects().stream().collect(Collectors.toList());
        applyTags(manager, csos, tags);
        notifySelectionApplied(csos, tags);
        // The old value is null and the new value is the tag list, so listeners receive the tags
        // just applied.
        firePropertyChange(SELECTED_TAGS, null, tags);
    }

    protected abstract void applyTags(TagManager manager, Collection<ClientServerObject> csos, Collection<Tag> selectedTags);

    protected abstract FilterModel getFilterModel();

    /**
     * Get the tags to check in the selector
     * @return selected tags
     */
    protected Collection<Tag> getSelectedTags(){
        return Collections.emptyList();
    }

    /**
     * Hook to notify implementors the selection was applied
     */
    protected void notifySelectionApplied(Collection<? extends ClientServerObject> objects, Collection<? extends ClientServerObject> selectionObjects) {
    }

    protected Collection<? extends ClientServerObject> getObjects() {
        if(super.getObjects() == null){
            // The set drops duplicate objects returned by the lookup.
            HashSet<ClientServerObject> taggables = new HashSet<>();
            for (Object object : lookupObjects(ClientServerObject.class)) {
                taggables.add((ClientServerObject) object); 
            }
            super.setObjects(taggables);
        }
        return super.getObjects();
    }

    @Override
    public boolean isEnabled() {
        // Also disabled when nothing is selected. The check uses the cached objects until
        // getDescriptor clears them.
        return super.isEnabled() && !getObjects().isEmpty();
    }

}
