package star.common;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.NeoProperty;
import star.base.neo.NeoStringArg;
import star.base.neo.Renameable;
import star.common.ui.DynamicQueryGroupListEditor;
import star.coremodule.objectselector.ModelDescriptor;
import star.coremodule.objectselector.ObjectSelectorInput;
import star.coremodule.objectselector.SelectorDescriptor;
import star.locale.Localizer;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;
import star.locale.annotation.StarField;

/**
 * Collection of named part subgroups under a PartGroupingManager, with one default subgroup and a
 * priority order for object selection.
 */
@StarBean(display = "Part subgrouping", hint = "Collection of subgroups")
public class PartGrouping extends ManagerWithFilterModel<NamedPartGroup> implements Renameable, Selectable, NamedPartGroupOwner {
    private static final String OBJECTS_PROPERTY_GROUP = "ObjectsPropertyGroup";

    @StarField(value = "Subgroup")
    private static final String GROUP = Localizer.getField("GROUP");

    @SuppressWarnings("WeakerAccess")
    @StarField(value = "Unassigned objects were moved to the default group %1$s")
    private static final String ASSIGN_TO_DEFAULT_GROUP = Localizer.getField("ASSIGN_TO_DEFAULT_GROUP");

    public PartGrouping(ClientServerObjectKey key) {
        super(key);
    }

    public PartGroupingManager getGroupingManager() {
        // The parent must be a PartGroupingManager, or this cast fails.
        return (PartGroupingManager) getParent();
    }

    public void destroy() {
        getGroupingManager().remove(this);
    }

    @StarBeanProperty(
            display = "Default Subgroup",
            hint = "Default subgroup for subgrouping"
    )
    public ObjectSelectorInput getDefaultGroupInput()
    {
        // Exactly one subgroup must be chosen, and the current default is preselected.
        SelectorDescriptor descriptor = (new SelectorDescriptor.Builder(this)).
                selectionType(ModelDescriptor.SelectionType.SingleRequired).
                selected(getDefaultGroup()).build();
        return new ObjectSelectorInput(descriptor);
    }

    public void setDefaultGroupInput(ObjectSelectorInput input)
    {
        Collection<NamedPartGroup> objects = input.getSelectedInstances();
        // An empty selection keeps the current default. With several selected, only the first in
        // iteration order is used.
        if (!objects.isEmpty()) {
            setDefaultGroup(objects.iterator().next());
        }
    }

    public NamedPartGroup getDefaultGroup() {
        return (NamedPartGroup) getClientServerObject("DefaultGroup");
    }

    public void setDefaultGroup(NamedPartGroup defaultGroup) {
        set("DefaultGroup", defaultGroup);
    }

    public DynamicQueryGroup<NamedPartGroup> getObjectsPropertyGroup() {
        return (DynamicQueryGroup<NamedPartGroup>) getClientServerObject(OBJECTS_PROPERTY_GROUP);
    }

    @StarBeanProperty(
            display = "Object Selection Priority",
            hint = "The priority order of subgroup when selecting objects",
            editor = DynamicQueryGroupListEditor.class
    )
    public List<NamedPartGroup> getObjectsPropertyGroupInput() {
        // Returns a copy, so edits to the list do not change the group; the list order is the
        // selection priority.
        return new ArrayList<NamedPartGroup>(getObjectsPropertyGroup().getObjects());
    }

    public void setObjectsPropertyGroupInput(List<NamedPartGroup> partGoups) {
        getObjectsPropertyGroup().setObjects(partGoups);
    }

    @Override
    public String getPresentationName() {
        return getString("Name");
    }

    @Override
    public boolean canRename() {
        return true;
    }

    @Override
    public void setPresentationName(String newName){
        // The rename is journaled before the value changes, and a single Name change is fired
        // afterwards.
        journalPropertyChange("Name", new NeoStringArg(newName));
        setSilently("Name", newName);
        firePropertyChange("Name");
    }

    public void setName(String newName) {
        setPresentationName(newName);
    }

    public NamedPartGroup createNewGroup() {
        NeoProperty args = new NeoProperty();
        args.put("Grouping", this);
        args.put("Name", GROUP);
        // The new subgroup is named with the localized "Subgroup" label. It is journaled after
        // creation so that a replay returns the created group.
        NeoProperty response = execute("CreateNewNamedPartGroup", args);
        NamedPartGroup created = (NamedPartGroup) response.getObjectKey("NamedPartGroup", getObjectRegistry()).getObject();
        methodToJournal("createNewGroup", created, NamedPartGroup.class);
        return created;
    }

   @Override
    public boolean canDestroy(NamedPartGroup namedPartGroup) {
       // The default subgroup can never be destroyed; with no default set, every subgroup can be.
       return !namedPartGroup.equals(getDefaultGroup());
    }

    @Override
    public void destroy(NamedPartGroup namedPartGroup) {
       remove(namedPartGroup);
    }

    public void notifyDefaultGroupAssignment(NeoProperty args) {
        // The args are ignored, and a default group must be set, since its name goes into the
        // message.
        Simulation.getInstance(this).println(
            String.format(ASSIGN_TO_DEFAULT_GROUP, getDefaultGroup().getPresentationName()));
    }

    @Override
    public String journalChild(ClientServerObject child) {
        // The selection priority group is journaled through its getter.
        if (child == getObjectsPropertyGroup()) {
            return asJournalSymbol() + ".getObjectsPropertyGroup()";
        }
        return super.journalChild(child);
    }

    @Override
    public Class<? extends ClientServerObject> getManagedType() {
        return NamedPartGroup.class;
    }
}
