/*
 * Wraps a PartGroup child and exposes it as a multi-select object selector property. The selector
 * opens with the group's current parts preselected, and setting the input replaces the group's
 * objects with the selected instances. The group is listed among the children and is journaled
 * through getParts().
 */
package star.base.report;

import java.util.Collection;
import java.util.Vector;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.NeoProperty;
import star.common.FilterModel;
import star.common.PartGroup;
import star.common.RootObject;
import star.coremodule.ApplicationManager;
import star.coremodule.objectselector.ModelDescriptor;
import star.coremodule.objectselector.ObjectSelectorInput;
import star.coremodule.objectselector.SelectorDescriptor;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;

/**
 * Holds the parts whose value a report monitors.
 */
@StarBean(display = "Report Part", hint = "Parts to monitor value of")
public class AnalysisReportPartGroupSubset extends ClientServerObject {
    /**
     * Property key of the PartGroup child.
     */
    private
    static final String _partsTag = "Parts";

    /**
     * Key under which this object is placed in the selector's context map.
     */
    private
    static final String _partGroupSubsetTag = "AbstractPartGroupSubset";

    public AnalysisReportPartGroupSubset(ClientServerObjectKey key) {
        super(key);
    }

    public PartGroup getParts() {
        return ((PartGroup) (getClientServerObject(_partsTag)));
    }

    @StarBeanProperty(display = "Parts", hint = "Parts to monitor value of")
    public ObjectSelectorInput getPartsInput() {
        // The context map hands this object to the part-group-subset filter model along with the
        // root object.
        RootObject root = ApplicationManager.getSingleton().getRootObject(this);
        NeoProperty context = new NeoProperty();
        context.put(_partGroupSubsetTag, this);

        // The selector starts with the current parts preselected and allows multiple selections.
        ModelDescriptor descriptor = new SelectorDescriptor.Builder(root, FilterModel.PartGroupSubsetFilterModel).selected(this.getParts().getObjects()).selectionType(ModelDescriptor.SelectionType.Multiple).contextMap(context).build();


        return (new ObjectSelectorInput(descriptor));
    }

    /**
     * Replaces the whole set of parts with the selection rather than merging it.
     */
    public void setPartsInput(ObjectSelectorInput v) {
        this.getParts().setObjects(v.getSelectedInstances());
    }

    @Override
    public Collection<Object> getChildren() {
        // Copies super's children into a new Vector and appends the parts group.
        Vector<Object> v = new Vector<>();
        v.addAll(super.getChildren());
        v.add(this.getParts());
        return (v);
    }

    @Override
    public String journalChild(ClientServerObject child) {
        String j = asJournalSymbol() + ".";

        if (child == getParts()) {
            // Identity comparison against the current parts child; other children are journaled by
            // the base class.
            j += "getParts()";
        } else {
            j = super.journalChild(child);
        }

        return (j);
    }

}
