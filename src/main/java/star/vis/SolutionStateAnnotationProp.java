package star.vis;

import star.annotation.Internal;
import star.base.neo.ClientServerObjectKey;
import star.common.Representation;
import star.locale.annotation.StarBeanProperty;

/**
 *
 * A abstract class whose subclasses display node-specific text in a VisView
 *
 */
public abstract class SolutionStateAnnotationProp extends TextAnnotationProp
{

    /**
     * Property key for physical time format
     */
    @Internal
    public static final String SOLUTION_TIME_FORMAT = "PhysicalTimeFormat";

    /**
     * Representation
     */
    private static final String REPRESENTATION_TAG = "Representation";

    /**
     * Constructor
     *
     * @param anID the key
     */
    protected SolutionStateAnnotationProp(ClientServerObjectKey anID)
    {
        super(anID);
    }

    /**
     * @return the representation
     */
    @StarBeanProperty(expert = true, display = "Representation", hint = "Representation from which solution data is read")
    public Representation getRepresentation()
    {
        // The representation chosen for reading solution data; null when none is set.
        return (Representation) getClientServerObject(REPRESENTATION_TAG);
    }

    /**
     * @param r the representation
     */
    public void setRepresentation(Representation r)
    {
        set(REPRESENTATION_TAG, r);
    }

    /**
    * @return the text to display
    */
    @Override
    @Deprecated
    public String getDisplayText()
    {
        // The assert runs only with assertions enabled. Without them, a wrong annotation type
        // fails at the cast with ClassCastException.
        assert getAnnotation() instanceof SolutionStateAnnotation : "Incorrect annotation type";
        SolutionStateAnnotation slnAnn = (SolutionStateAnnotation) getAnnotation();
        // The stored "DisplayText" is passed through the owning annotation's localization; null or
        // empty comes back unchanged.
        return slnAnn.getLocalizedText(getString("DisplayText"));
    }

    /**
     * @return the Java format string to use to display the physical time
     */
    protected String getPhysicalTimeFormat()
    {
        // Uses the same key string as SolutionStateAnnotation.SOLUTION_TIME_FORMAT; the two
        // constants are separate and must stay equal.
        return getString(SOLUTION_TIME_FORMAT);
    }

    /**
     * @param format the Java format string to use to display physical time
     */
    protected void setPhysicalTimeFormat(String format)
    {
        set(SOLUTION_TIME_FORMAT, format);
    }
}
