package star.common;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectGroup;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.NeoException;
import star.base.neo.NeoProperty;
import star.base.neo.NeoStringComparator;
import star.base.neo.NumericNameComparator;
import star.common.expression.FunctionUtils;
import star.locale.Localizer;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarField;

/**
 * The Field Function Manager is the objects repository for field functions.
 */
@StarBean (display = "Field Functions", hint = "Field function manager")
public class FieldFunctionManager extends FieldFunctionManagerBase implements ToolsManager
{
    @StarField ("The request to delete one or more field functions failed because at least one is " +
    "being used")
    private static final String IN_USE_FF_ERROR = Localizer.getField("IN_USE_FF_ERROR");

    /**
     * Constructor.
     *
     * @param key NeoObjectKey
     */
    public FieldFunctionManager (ClientServerObjectKey key)
    {
        super (key);
    }


    @Override
    public Simulation getSimulation ()
    {
        return (Simulation) getParent ();
    }

    /**
     * Returns the null function.
     *
     * @return FieldFunction
     */
    public FieldFunction getNullFunction ()
    {
        return (FieldFunction) getClientServerObject ("NullFunction");
    }

    /**
     * Returns the pending function, a placeholder used while a function is being created.
     *
     * @return FieldFunction
     */
    public FieldFunction getPendingFunction ()
    {
        return (FieldFunction) getClientServerObject ("PendingFunction");
    }

    /**
     * Returns the value of the "Filter Model" property.
     *
     * @return Field function filter model
     */
    public FilterModel getFilterModel ()
    {
        return FilterModel.valueOf (getString ("FilterModel"));
    }


    // Always reports success. An in-use function is rejected with an exception from
    // validateNotInUse instead.
    @Override
    public boolean deleteChildren (Collection<? extends FieldFunction> fieldFunctions)
    {
        removeObjects (fieldFunctions);
        return true;
    }


    /**
     * Creates a new user field function.
     *
     * @return UserFieldFunction
     */
    public UserFieldFunction createFieldFunction()
    {
        // The server creates the function. The call is journaled so replay creates it the same
        // way.
        NeoProperty response = execute("CreateFieldFunction");
        UserFieldFunction created = (UserFieldFunction) response.getObjectKey("FieldFunction", getObjectRegistry()).getObject();
        methodToJournal ("createFieldFunction", created, UserFieldFunction.class);
        return created;
    }
    
    protected FieldFunction synthesizeFieldFunction(String functionName)
    {
        NeoProperty args = new NeoProperty();
        args.put("FunctionName", functionName);        
        NeoProperty response = execute("SynthesizeFieldFunction", args);
        return (FieldFunction) response.getObjectKey("Synthesized", getObjectRegistry()).getObject();
    }
    
    /**
     * Evaluates the given definition as a function of the given type.
     *
     * @param definition The definition to evaluate.
     * @param type The function type.
     * @return The evaluation result.
     */
    public Map<String, Object> evaluate (String definition, FieldFunctionTypeOption.Type type)
    {
        return FunctionUtils.evaluate (this, definition, type);
    }


    // Same lookup order as getFunction, but it never synthesizes a missing function.
    public boolean hasFunction(String functionName)
    {
        for (FieldFunction f : getObjects()) {
            if (f.getFunctionName().equals(functionName))
            {
                return true;
            }
        }
        for (FieldFunction f : getObjects()) {
            if (f.hasChild(functionName) != null)
            {
                return true;
            }            
        }
        return false;
    }
    
    // Top-level names are checked before nested ones, so a top-level function wins over a child
    // with the same name.
    public FieldFunction getFunction(String functionName)
    {
        // Go after the name directly.
        for (FieldFunction f : getObjects()) {
            if (f.getFunctionName().equals(functionName))
            {
                return f;
            }
        }
        // Check for nested names.
        for (FieldFunction f : getObjects()) {
            FieldFunction child = f.hasChild(functionName);
            if (child != null)
            {
                return child;
            }
        }
        
        // Couldn't find the named function. Synthesize it.
        return synthesizeFieldFunction(functionName);
    }


    /**
     * Deprecated -- use FieldFunction.getComponentFunction(index) instead. Gets the
     * function which returns a given component of the result of the specified
     * vector field function.
     *
     * @param fieldFunction
     * @param index
     * @return VectorComponentFieldFunction
     */
    @Deprecated
    public VectorComponentFieldFunction getVectorComponentFunction (FieldFunction fieldFunction, int index)
    {
        // Throws ClassCastException if the component function is not a
        // VectorComponentFieldFunction.
        return (VectorComponentFieldFunction) fieldFunction
                .getComponentFunction (index);
    }


    /**
     * Deprecated -- use FieldFunction.getMagnitudeFunction() instead. Gets the function which returns the magnitude
     * of the result of the specified vector field function.
     *
     * @param fieldFunction
     * @return VectorMagnitudeFieldFunction
     */
    @Deprecated
    public VectorMagnitudeFieldFunction getVectorMagnitudeFunction (FieldFunction fieldFunction)
    {
        return (VectorMagnitudeFieldFunction) fieldFunction.getMagnitudeFunction ();
    }


    /**
     * Deprecated -- use FieldFunction.getFunctionInCoordinateSystem(coordinateSystem) instead.
     *
     * @param baseFieldFunction
     * @param coordinateSystem
     * @return CoordinateSystemSupportingFieldFunction
     */
    @Deprecated
    public CoordinateSystemSupportingFieldFunction getFunctionInCoordinateSystem (
        FieldFunction baseFieldFunction, CoordinateSystem coordinateSystem)
    {
        return (CoordinateSystemSupportingFieldFunction) baseFieldFunction
                .getFunctionInCoordinateSystem (coordinateSystem);
    }


    /**
     * Deprecated. Creates the component function of the given function in a coordinate system.
     *
     * @param baseFieldFunction
     * @param coordinateSystem
     * @param index
     * @return VectorComponentFieldFunction
     */
    @Deprecated
    public VectorComponentFieldFunction getVectorComponentFunctionInCoordinateSystem (
        FieldFunction baseFieldFunction, CoordinateSystem coordinateSystem, int index)
    {
        NeoProperty props = new NeoProperty ();
        props.put ("CoordinateSystem", coordinateSystem);
        props.put ("Index", index);
        return (VectorComponentFieldFunction) baseFieldFunction.createChild (
                FieldFunctionCreator.CreatorType.COORDINATE_SYSTEM_SUPPORTING_COMPONENT, props);
    }


    public Collection<FieldFunction> getScalarFieldFunctions ()
    {
        return getScalarFieldFunctions (null);
    }


    // A null rep disables the representation filter. The result is a new sorted list.
    public Collection<FieldFunction> getScalarFieldFunctions (Representation rep)
    {
        List<FieldFunction> scalars = new ArrayList<FieldFunction> ();

        for (FieldFunction f : getObjects ())
        {
            // type 0 is scalar
            if (f.getTypeOption ().getType ().isType (0))
            {
                if ((rep == null) || f.isBoundToRepresentation (rep))
                {
                    scalars.add (f);
                }
            }
        }
        Collections.sort (scalars, new NeoStringComparator ());
        return scalars;
    }


    public Collection<FieldFunction> getVectorFieldFunctions ()
    {
        return getVectorFieldFunctions (null);
    }


    // Every type other than scalar lands here, not just vectors.
    public Collection<FieldFunction> getVectorFieldFunctions (Representation rep)
    {
        List<FieldFunction> vectors = new ArrayList<FieldFunction> ();

        for (FieldFunction f : getObjects ())
        {
            if (f.getTypeOption ().getType ().isType (0) == false)
            {
                if ((rep == null) || f.isBoundToRepresentation (rep))
                {
                    vectors.add (f);
                }
            }
        }
        Collections.sort (vectors, new NeoStringComparator ());
        return vectors;
    }


    /**
     * Returns a collection of all functions for the specified rep.
     *
     * @return Collection of all functions for the specified rep
     *
     * @param rep
     *            The Representation.
     */
    public Collection<FieldFunction> getFieldFunctions (Representation rep)
    {
        // A new list is returned even when rep is null, so sorting never reorders the manager's
        // own collection.
        List<FieldFunction> result = new ArrayList<FieldFunction> ();

        if (rep == null)
        {
            result.addAll (getObjects ());
        }
        else
        {
            for (FieldFunction f : getObjects ())
            {
                if (f.isBoundToRepresentation (rep))
                {
                    result.add (f);
                }
            }
        }
        Collections.sort (result, new NeoStringComparator ());
        return result;
    }

    // Throws on the first function in use and never returns false.
    @Override
    protected boolean validateNotInUse (Collection<? extends FieldFunction> v)
    {
        for (FieldFunction f : v)
        {
            if (f.inUse ())
            {
                throw new NeoException (IN_USE_FF_ERROR);
            }
        }
        return true;
    }

    private FieldFunctionPresenterManager getFieldFunctionPresenterManager()
    {
        return (FieldFunctionPresenterManager) getClientServerObject ("PresenterManager");
    }
    /**
     * Get the head FieldFunctionPresenterGroup.
     * 
     * @return the top most FieldFunctionPresenterGroup
     */
    public FieldFunctionPresenterGroup getHeadGroup()
    {
        return getFieldFunctionPresenterManager().getHeadGroup();
    }

    
    // Groups come first, then user field functions, then all others. Within each tier,
    // NumericNameComparator decides the order.
    private static class UserComparator extends NumericNameComparator {

        @Override
        public int compare(Object o1, Object o2) {
            // Groups go first
            if (o1 instanceof ClientServerObjectGroup)
            {
                if (o2 instanceof ClientServerObjectGroup)
                {
                    return super.compare(o1, o2);
                }
                else {
                    return -1;
                }
            }
            else if (o2 instanceof ClientServerObjectGroup)
            {
                return 1;
            }
            // User defined field functions go before the other ones
            if (o1 instanceof UserFieldFunction)
            {
                if (o2 instanceof UserFieldFunction)
                {
                    return super.compare(o1, o2);
                }
                else {
                    return -1;
                }
            }
            else if (o2 instanceof UserFieldFunction)
            {
                return 1;
            }
            
            return super.compare(o1, o2);
        }
        
    }
    @Override
    public Comparator<Object> getChildrenComparator() {
        return new UserComparator();
    }

    // Field functions are journaled as a getFunction lookup by name, so replay resolves them
    // through the same lookup order.
    @Override
    public String journalChild(ClientServerObject child) {
        if (child instanceof FieldFunction)
        {
            return child.getTypeCast(asJournalSymbol() + ".getFunction(" + child.getAsStringArg() + ")");
        }
        else
        {
            return super.journalChild(child);
        }
    }
    
}
