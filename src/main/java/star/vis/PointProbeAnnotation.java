/*
 * Describes an annotation that shows a field function's value at a group of point-probe parts,
 * evaluated on a chosen representation, with an option to show each part's name. Each setting is a
 * child object or a stored value found by a string key. journalChild names the parts, function and
 * representation children.
 */
package star.vis;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.common.DynamicQuerySelectorInput;
import star.common.FieldFunction;
import star.common.PartGroup;
import star.common.Representation;
import star.locale.annotation.StarBeanProperty;

public class PointProbeAnnotation extends Annotation
{
    /**
     * Keys of the stored properties; getFieldFunction uses the literal string, which matches
     * FIELD_FUNCTION.
     */
    private static final String PARTS = "Parts";
    private static final String FIELD_FUNCTION = "FieldFunction";
    private static final String REPRESENTATION = "Representation";
    private static final String SHOW_PART_NAME = "ShowPartName";

    public PointProbeAnnotation(ClientServerObjectKey host)
    {
        super(host);
    }

    @StarBeanProperty(display = "Parts", hint = "Point probes displayed by this annotation")
    public DynamicQuerySelectorInput getPartsInput()
    {
        // Builds a fresh selector input from the current part group on each call; edits to it take
        // effect only when passed back to setPartsInput.
        return new DynamicQuerySelectorInput(getParts());
    }

    public void setPartsInput(DynamicQuerySelectorInput v)
    {
        // Applies the selection to the existing part group rather than replacing the group object.
        v.applyTo(getParts());
    }

    public PartGroup getParts()
    {
        return (PartGroup) getClientServerObject(PARTS);
    }

    @StarBeanProperty(display = "Function", hint = "The field function queried and displayed by this annotation")
    public FieldFunction getFieldFunction()
    {
        return (FieldFunction) getClientServerObject("FieldFunction");
    }

    public void setFieldFunction(FieldFunction newFunction)
    {
        set(FIELD_FUNCTION, newFunction);
    }

    @StarBeanProperty(expert = true, display = "Representation", hint = "The representation used to evaluate the field function")
    public Representation getRepresentation()
    {
        return (Representation) getClientServerObject(REPRESENTATION);
    }

    public void setRepresentation(Representation r)
    {
        set(REPRESENTATION, r);
    }

    @StarBeanProperty(display = "Show Part Name", hint = "Display the part name next to the point probe")
    public boolean getShowPartName()
    {
        return getBoolean(SHOW_PART_NAME);
    }

    public void setShowPartName(boolean v)
    {
        set(SHOW_PART_NAME, v);
    }

    @Override
    public String journalChild(ClientServerObject child)
    {
    	// Identity comparison with the parts, function and representation children chooses the
    	// accessor appended to the journal symbol; any other child uses the superclass naming.
    	String j = asJournalSymbol() + ".";
    	if (child == getParts()) {
    		j += "getParts()";
    	} else if (child == getFieldFunction()) {
    		j += "getFieldFunction()";
    	} else if (child == getRepresentation()) {
    		j += "getRepresentation()";
    	} else {
    		j = super.journalChild(child);
    	}
    	return(j);
    }
}
