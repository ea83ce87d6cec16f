package star.vis;

import star.annotation.Internal;
import star.base.neo.ClientServerObjectKey;
import star.locale.Localizer;
import star.locale.annotation.StarField;

/**
 *
 * A abstract class whose subclasses display node-specific text in a VisView
 *
 */
public abstract class SolutionStateAnnotation extends TextAnnotation
{

    /**
     * Property key for showing physical time
     */
    @Internal
    public static final String SHOW_SOLUTION_TIME = "ShowPhysicalTime";

    /**
     * Property key for physical time format
     */
    @Internal
    public static final String SOLUTION_TIME_FORMAT = "PhysicalTimeFormat";
    /**
     * Whether to show time step information
     */
    private static final String SHOW_TIME_STEP = "ShowTimeStep";
    private static final String ITERATION_TEXT = "Iteration";
    private static final String TIME_STEP_TEXT = "Time Step";
    private static final String PHYSICAL_TIME_TEXT = "Solution Time";

    /**
     * Constructor
     *
     * @param anID the key
     */
    public SolutionStateAnnotation(ClientServerObjectKey anID)
    {
        super(anID);
    }

    /**
     * Localized replacements are read once, when the class is loaded.
     */
    @StarField(ITERATION_TEXT)
    private static final String ITERATION_ANNOTATION_TEXT = Localizer.getField("ITERATION_ANNOTATION_TEXT");

    @StarField(TIME_STEP_TEXT)
    private static final String TIME_STEP_ANNOTATION_TEXT = Localizer.getField("TIME_STEP_ANNOTATION_TEXT");

    @StarField(PHYSICAL_TIME_TEXT)
    private static final String SOLN_TIME_ANNOTATION_TEXT = Localizer.getField("SOLN_TIME_ANNOTATION_TEXT");

    @Deprecated
    public String getLocalizedText(String s)
    {
        // Null and empty text are returned unchanged.
        if (s != null && !s.isEmpty())
        {
            // replaceFirst treats each label as a regular expression and the localized text as a
            // replacement pattern, so "$" or "\" in a translation is special. Only the first
            // occurrence of each label is replaced.
            s = s.replaceFirst(ITERATION_TEXT, ITERATION_ANNOTATION_TEXT)
                .replaceFirst(TIME_STEP_TEXT, TIME_STEP_ANNOTATION_TEXT)
                .replaceFirst(PHYSICAL_TIME_TEXT, SOLN_TIME_ANNOTATION_TEXT);
        }
        return s;
    }


    @Override
    public boolean isSingleton()
    {
        return true; // only one instance
    }

    /**
     * @return true if the time step is to be displayed
     */
    protected boolean getShowTimeStep()
    {
        // SHOW_TIME_STEP is private, unlike the public physical-time keys.
        return getBoolean(SHOW_TIME_STEP);
    }

    /**
     * @param v true if the time step is to be displayed
     */
    protected void setShowTimeStep(boolean v)
    {
        set(SHOW_TIME_STEP, v);
    }

    /**
     * @return true if the physical time is to be displayed
     */
    protected boolean getShowPhysicalTime()
    {
        return getBoolean(SHOW_SOLUTION_TIME);
    }

    /**
     * @param v true if the physical time is to be displayed
     */
    protected void setShowPhysicalTime(boolean v)
    {
        set(SHOW_SOLUTION_TIME, v);
    }
    
    /**
     * @return the Java format string to use to display the physical time
     */
    protected String getPhysicalTimeFormat()
    {
        // Returned as stored; the format string is not checked here.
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
