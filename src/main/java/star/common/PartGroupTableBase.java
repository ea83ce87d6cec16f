package star.common;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.coremodule.objectselector.ObjectSelectorInput;
import star.locale.annotation.StarBeanProperty;

/**
 * Table over the parts held in the child PartGroup stored under the "Parts" tag, using a
 * representation stored under its own tag.
 */
public class PartGroupTableBase
        extends AutoUpdateTable
        implements ApplyRepresentation, RepresentationProvider {

    private static final String PART_GROUP_TAG = "Parts";
    private static final String REPRESENTATION_TAG = "Representation";

    protected PartGroupTableBase(ClientServerObjectKey key) {
        super(key);
    }

    public PartGroup getParts() {
        return (PartGroup) getClientServerObject(PART_GROUP_TAG);
    }

    @StarBeanProperty(
            display = "Parts",
            hint = "Group of parts."
    )
    public ObjectSelectorInput getPartsInput() {
        return new ObjectSelectorInput(getParts());
    }

    /**
     * Replaces the whole part set with the selection; an empty selection clears it.
     */
    public void setPartsInput(ObjectSelectorInput input) {
        getParts().setObjects(input.getSelectedInstances());
    }

    @Override
    @StarBeanProperty(
            index = 100,
            display = "Representation",
            hint = "Representation used to define discretizations."
    )
    public Representation getRepresentation() {
        return (Representation) getClientServerObject(REPRESENTATION_TAG);
    }

    public void setRepresentation(Representation representation) {
        set(REPRESENTATION_TAG, representation);
    }

    @Override
    public void applyRepresentation(Representation rep) {
        setRepresentation(rep);
    }

    /**
     * Only the parts group is journaled through its getter; the representation and other children
     * use the superclass form.
     */
    @Override
    public String journalChild(ClientServerObject child) {
        String j = asJournalSymbol() + ".";
        if (child == getParts()) {
            j += "getParts()";
        } else {
            j = super.journalChild(child);
        }
        return j;
    }

}
