/*
 * Deprecated group input over field functions. The nested abstract filter creates its
 * CollectionFilter lazily (built with the JMenuItem class) and lets callers replace it, while
 * subclasses supply the objects and the simulation. Both constructors increment a static counter,
 * and createNewInput derives a new input from this one over a given collection of functions.
 */
package star.common;

import java.util.Collection;

import javax.swing.JMenuItem;

import star.coremodule.CsoGroupInput;
import star.locale.annotation.StarBean;

/**
 * A GroupInput for FieldFunctions.
 */
@StarBean (display = "Field Functions", hint = "Field function used")
@Deprecated
public class FieldFunctionGroupInput extends CsoGroupInput<FieldFunction>
{
    // Incremented by every constructor and never decremented here, so it counts the instances
    // created.
    static int count = 0;

    public abstract static class FieldFunctionFilter implements Filterable<FieldFunction>
    {
        private CollectionFilter<FieldFunction> _filter = null;

        /**
         *   @return Field function filter
         */
        @Override
        public CollectionFilter<FieldFunction> getFilter ()
        {
            // Built on first request; after setFilter(null), the next call builds a fresh default
            // filter.
            if (_filter == null)
            {
                _filter = new CollectionFilter<FieldFunction> (new Class[] {JMenuItem.class});
            }
            return _filter;
        }

        @Override
        public void setFilter (CollectionFilter<FieldFunction> filter)
        {
            _filter = filter;
        }

        @Override
        public abstract Collection<FieldFunction> getObjects ();

        @Override
        public abstract Simulation getSimulation ();
    }


    public FieldFunctionGroupInput (FieldFunctionFilter filter)
    {
        super (filter);
        count++;
    }

    public FieldFunctionGroupInput (FieldFunctionGroupInput groupInput,
        Collection<FieldFunction> objects)
    {
        super (groupInput, objects);
        count++;
    }

    @Override
    public GroupInput createNewInput (Collection<FieldFunction> fieldFunctions)
    {
        // Uses the copy constructor, which also increments count.
        return new FieldFunctionGroupInput (this, fieldFunctions);
    }
}
