package star.common;

import java.util.Collection;
import java.util.StringTokenizer;
import java.util.Vector;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.DoubleVector;
import star.base.neo.NeoJournableArgument;
import star.base.neo.NeoProperty;
import star.base.neo.NeoStringArg;
import star.base.neo.StringVector;
import star.coremodule.ui.ErrorDialog;
import star.locale.Localizer;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;
import star.locale.annotation.StarField;

/**
 * Adaptive time-step solver.
 */
@StarBean(display = "Adaptive Time-Step", hint = "Adaptive time-step solver", inherit = false)
public class AdaptiveTimeStepSolver extends Solver
{
    // Property names.
    private static final String INITIAL_TIME_STEP_OPTION = "InitialTimeStepOption";
    /**
     * These are property keys on the server object. Changing them breaks access to stored values.
     */
    private static final String SPECIFIED_INITIAL_TIME_STEP = "SpecifiedInitialTimeStep";
    private static final String MINIMUM_TIME_STEP = "MinimumTimeStep";
    private static final String VERBOSE = "Verbose";
    private static final String CHANGE_FACTOR_BOUNDS_OPTION = "ChangeFactorBoundsOption";
    private static final String CHANGE_FACTOR_BOUNDS = "ChangeFactorBounds";
    private static final String CHECKPOINT_TIMES = "CheckpointTimes";
    private static final String CHECKPOINT_SPQS = "CheckpointSPQs";

    // Error message shown to the user when an invalid input is entered
    @StarField("Error: Cannot evaluate expression \"%s\"") private static final String INVALID_EXPRESSION = Localizer.getField("INVALID_EXPRESSION");
    /**
     * Both messages take one %s: the rejected expression or the units presentation name.
     */
    @StarField("Error: \"%s\" are not units of time") private static final String INVALID_UNITS = Localizer.getField("INVALID_UNITS");

    public AdaptiveTimeStepSolver(ClientServerObjectKey key)
    {
        super(key);
    }

    /**
     * @return The initial time-step option for this solver.
     */
    @StarBeanProperty(display = "Initial Time-Step Option",
                      hint = "Initial time-step size used at t=0s.")
    public AdaptiveTimeStepInitializationOption getInitialTimeStepOption()
    {
        return getEnum(INITIAL_TIME_STEP_OPTION, AdaptiveTimeStepInitializationOption.class);
    }

    /**
     * Set the initial time-step initialisation option for this solver.
     *
     * @param value Initial time-step option
     */
    public void setInitialTimeStepOption(AdaptiveTimeStepInitializationOption value)
    {
        set(INITIAL_TIME_STEP_OPTION, value);
    }

    /**
     * @return The user-specified initial time-step for this solver.
     */
    public ScalarPhysicalQuantity getSpecifiedInitialTimeStep()
    {
        return (ScalarPhysicalQuantity) getClientServerObject(SPECIFIED_INITIAL_TIME_STEP);
    }

    /**
     * @return The minimum time-step allowed during the simulation.
     */
    public ScalarPhysicalQuantity getMinimumTimeStep()
    {
        return (ScalarPhysicalQuantity) getClientServerObject(MINIMUM_TIME_STEP);
    }

    /**
     * Access the minimum time-step size. The time-step specified for the
     * 'Implicit/PISO Unsteady' solver represents the maximum time-step size.
     *
     * @return Minimum time-step size.
     */
    @StarBeanProperty(display = "Minimum Time-Step",
                      hint = "Minimum time-step size. The time-step specified for "
                      + "the 'Implicit/PISO Unsteady' solver represents"
                      + " the maximum time-step size.")
    public ScalarPhysicalQuantityInput getMinimumTimeStepInput()
    {
        // The input lives on the child quantity, not on the solver.
        return getMinimumTimeStep().getInput();
    }

    public void setMinimumTimeStepInput(ScalarPhysicalQuantityInput value)
    {
        getMinimumTimeStep().setInput(value);
        // The property change is fired on the solver so that listeners of this object see the edit
        // made on the child.
        firePropertyChange(MINIMUM_TIME_STEP);
    }

    /**
     * @return True if the adaptive time-step routines uses verbose logging.
     */
    @StarBeanProperty(expert = true,
                      display = "Verbosity",
                      hint = "Enable adaptive time-step verbosity.")
    public boolean getVerbose()
    {
        return getBoolean(VERBOSE);
    }

    /**
     * @param value Set adaptive time-step verbosity.
     */
    public void setVerbose(boolean value)
    {
        set(VERBOSE, value);
    }

    /**
     * @return The time-step change factor bounds option.
     */
    @StarBeanProperty(expert = true,
                      display = "Time-Step Change Factor Bounds Option",
                      hint = "Enable adaptive time-step change factor bounds.")
    public boolean getChangeFactorBoundsOption()
    {
        return getBoolean(CHANGE_FACTOR_BOUNDS_OPTION);
    }

    /**
     * @param value Set the time-step change factor bounds option.
     */
    public void setChangeFactorBoundsOption(boolean value)
    {
        set(CHANGE_FACTOR_BOUNDS_OPTION, value);
    }

    /**
     * @return The time-step change factor bounds object.
     */
    public AdaptiveTimeStepChangeFactorBounds getChangeFactorBounds()
    {
        return (AdaptiveTimeStepChangeFactorBounds) getClientServerObject(CHANGE_FACTOR_BOUNDS);
    }

    public void setCheckpointTimes(DoubleVector times)
    {
        // This takes the same string parsing and journaling path as text entered by the user.
        setCheckpointSPQs(times.toString());
    }

    /**
     * @return Time points specified by SPQs to reach exactly.
     */
    @StarBeanProperty(expert = true,
                      display = "Checkpoint Times",
                      hint = "List of times to reach exactly.")
    public String getCheckpointSPQs()
    {
        Vector<ScalarPhysicalQuantity> v = getObjectVector(CHECKPOINT_SPQS);

        // An empty list is shown as "[]". Passing that back to the setter yields no tokens and
        // clears the checkpoints.
        if (v.isEmpty())
            return "[]";
        else
            return v.toString();
    }

    /**
     * @param times comma-separated string with entries to parse as ScalarPhysicalQuantities
     */
    public void setCheckpointSPQs(String times)
    {
        // Our parse result will store a list of time expressions to reach exactly and their units
        StringVector spqDefinitions = new StringVector();
        // The definitions and units are parallel lists: entry i of each describes the same
        // checkpoint, and units stay "" when none were parsed.
        StringVector spqUnits = new StringVector();

        // Will use this to check if the user inputed units are units of time
        UnitsManager um = getSimulation().getUnitsManager();
        Dimensions timeDimensions = new Dimensions();
        // Units must have exactly time to the first power; any other dimension is rejected.
        timeDimensions.setTime(1);

        // Parse the string
        StringTokenizer inputTokenizer = new StringTokenizer(times, "[],;\n\t", false);

        //for each token
        while (inputTokenizer.hasMoreTokens())
        {
            String expression = inputTokenizer.nextToken().strip();

            String definition = new String();
            String units = new String();

            PhysicalQuantityParser.ParseResult pr = null;
            try
            {
                pr = PhysicalQuantityParser.parse(expression, um);
            }
            catch (Exception ex)
            {
                // Every failure path returns before anything is sent, so the stored checkpoints
                // stay as they were unless all tokens pass.
                new ErrorDialog(String.format(INVALID_EXPRESSION, expression)).show();
                return;
            }

            if (pr.definition != null) definition = pr.definition;

            if (pr.units != null)
            {
                // Make sure the set units are units of time
                if (!pr.units.getDimensions().equals(timeDimensions))
                {
                    new ErrorDialog(String.format(INVALID_UNITS, pr.units.getPresentationName())).show();
                    return;
                }

                units = pr.units.getPresentationName();
            }

            // If an expression, check it on the server and report if invalid
            if (pr.isExpression)
            {
                // For an expression, the whole raw token is kept as the definition rather than the
                // parser's own definition.
                definition = expression;

                NeoProperty args = new NeoProperty();
                args.put("Parent", this);
                args.put("Definition", definition);

                // Expressions are checked on the server, under this solver as parent, before any
                // value is accepted.
                NeoProperty response = this.execute("CheckCheckpointTimeExpression", args);
                boolean success = response.getBoolean("Valid");

                if (!success)
                {
                    new ErrorDialog(String.format(INVALID_EXPRESSION, definition)).show();
                    return;
                }
            }

            spqDefinitions.add(definition);
            spqUnits.add(units);
        }

        // pack the list of SPQs and units SPQ names in a StringVector, then set them
        NeoProperty args = new NeoProperty();
        args.put("SPQDefinitions", spqDefinitions);
        args.put("SPQUnits", spqUnits);

        // Journal the SPQ string preferentially over the spqDefintions and spqUnits seperately
        NeoJournableArgument[] argsArray = {new NeoStringArg(times)};
        // The raw text is journaled rather than the two parsed lists, so replay parses it again.
        methodToJournal("setCheckpointSPQs", argsArray);
        execute("SetCheckpointSPQs", args);
    }

    @Override
    public boolean isEmpty()
    {
        return getChildren().isEmpty();
    }

    @Override
    public final Collection<Object> getChildren()
    {
        Collection<Object> keys = new Vector<Object>();
        // The minimum time-step is never listed as a child, but it is still journaled below. Each
        // child is shown only when its option is active.
        if (getInitialTimeStepOption() == AdaptiveTimeStepInitializationOption.SPECIFIED)
        {
            keys.add(getSpecifiedInitialTimeStep());
        }
        if (getChangeFactorBoundsOption())
        {
            keys.add(getChangeFactorBounds());
        }
        return keys;
    }

    /**
     * @param arg
     */
    public void ChildrenChanged(NeoProperty arg)
    {
        // Observers are notified so the list of children is rebuilt after an option changes.
        getChangedObservable().notifyObservers();
    }

    /**
     * Returns the sequence to journal for this child. All children whose state
     * can be journaled need to implement this method. Children not in the list
     * are assumed to not have any state that needs to be restored.
     *
     * @param child The child object.
     * @return The sequence to journal.
     */
    @Override
    public String journalChild(ClientServerObject child)
    {
        String j = asJournalSymbol() + ".";

        if (child == getSpecifiedInitialTimeStep())
        {
            j += "getSpecifiedInitialTimeStep()";
        }
        else if (child == getMinimumTimeStep())
        {
            j += "getMinimumTimeStep()";
        }
        else if (child == getChangeFactorBounds())
        {
            // The change factor bounds get a type cast in the journal, unlike the two quantity
            // getters.
            j = child.getTypeCast(j + "getChangeFactorBounds()");
        }
        else
        {
            j = super.journalChild(child);
        }

        return j;
    }
}
