/*
 * A contract for actions that report their availability for a given composite part assembly info.
 */
package star.coremodule.actions;

import star.common.CompositePart;

public interface CompositePartAssemblyAction
{
    //-----------------------------------------------------------------------
    abstract public boolean isAvailable(CompositePart.CompositePartAssemblyInfo info);
}
