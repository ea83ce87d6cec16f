package star.common;

import java.util.Comparator;

import star.annotation.Internal;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.NeoProperty;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;

@StarBean(display = "Grouping Part", hint = "Part allows per-part values")
public class PartGroupableModelPart extends ModelPart {
    public static final String ALLOW_PER_PART_VALUES = "AllowPerPartValues";
    public static final String ENABLE_ALLOW_PER_PART_VALUES = "EnableAllowPerPartValues";

    /**
     * Plain fields, not tagged properties, that start as empty strings.
     */
    private String _groupingLabel = "";
    private String _byPartProfileMethodLabel = "";

    public PartGroupableModelPart(ClientServerObjectKey key) {
        super(key);
    }

    @StarBeanProperty(
            display = "Allow Per-Part Values",
            hint = "Allow assignment of per-part values",
            expert = true
    )
    public boolean getAllowPerPartValues() {
        return getBoolean(ALLOW_PER_PART_VALUES);
    }

    /**
     * Default names are requested before the flag is stored, and only when enabling; disabling
     * leaves names as they are.
     */
    public void setAllowPerPartValues(boolean allowPerPartValues) {
        if (allowPerPartValues) {
            setDefaultNames();
        }
        set(ALLOW_PER_PART_VALUES, allowPerPartValues);
    }

    @Internal
    public boolean getEnableAllowPerPartValues() {
        return getBoolean(ENABLE_ALLOW_PER_PART_VALUES);
    }

    public void setGroupingLabel(String groupingLabel) {
        _groupingLabel = groupingLabel;
    }

    public String getGroupingLabel() {
        return _groupingLabel;
    }

    public void setByPartProfileMethodLabel(String byPartProfileMethodLabel) {
        _byPartProfileMethodLabel = byPartProfileMethodLabel;
    }

    public String getByPartProfileMethodLabel() {
        return _byPartProfileMethodLabel;
    }

    /**
     * The argument is ignored; any change to the children simply notifies this part's observers.
     */
    @SuppressWarnings("UnusedDeclaration")
    public void ChildrenChanged(NeoProperty arg)
    {
        getChangedObservable().notifyObservers();
    }

    private void setDefaultNames()
    {
        // if we have not yet created a PartGroupingManager object, setup the default labels
        // if we have created it, we do not want to reset the name with our default labels
        if (has(PartGroupingManager.class) == null) {
            NeoProperty args = new NeoProperty();
            args.put("PartGroupableModelPart", this);
            args.put("DefaultGroupingName", PartGroupingManager.GROUPING);
            args.put("DefaultGroupName", PartGroupingManager.DEFAULT_GROUP);
            execute("SetDefaultNames", args);
        }
    }

    @Override
    public Comparator<Object> getChildrenComparator() {
        // Built on each call with the current grouping manager, which is null until one has been
        // created.
        return new PartGroupableModelPartChildrenComparator(has(PartGroupingManager.class));
    }

}
