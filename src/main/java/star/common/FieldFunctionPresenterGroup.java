package star.common;

import java.util.Collection;
import java.util.Vector;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.StringVector;
import star.locale.annotation.StarBean;

/**
 * FieldFunctionPresenterGroup class is a holding mechanism for FieldFunctionPresenters
 * and subgroups.
 */
@StarBean (display = "Field Function Presenter Group", visualId = "defaultFolder")
public class FieldFunctionPresenterGroup extends ClientServerObject
{

    public FieldFunctionPresenterGroup (ClientServerObjectKey key)
    {
        super (key);
    }

    /**
     * Get the group name.
     *
     * @return The group name.
     */
    public String getGroupName ()
    {
        return getString ("GroupName");
    }

    /**
     * Returns true if this presenter group is visible.
     *
     * @return True if this presenter group is visible.
     */
    public boolean isVisible()
    {
        return getBoolean ("IsVisible");
    }

    // Direct subgroups only. getGroupPath walks these recursively.
    public Vector<FieldFunctionPresenterGroup> getGroups ()
    {
        return getObjectVector ("Groups");
    }

    public Vector<FieldFunctionPresenter> getPresenters ()
    {
        return getObjectVector ("Presenters");
    }

    /**
     * Get the path of groups to a field function in the group.
     * 
     * @param fieldFunction The field function
     * @return The list of groups, from root to leaf, containing the requested field function
     */
    public Collection<FieldFunctionPresenterGroup> getGroupPath (FieldFunction fieldFunction)
    {
        // Depth-first search. This group's presenters are checked before its subgroups, and the
        // first match wins. Matching uses reference equality.
        for(FieldFunctionPresenter presenter : getPresenters())
        {
            if (presenter.getBaseFieldFunction () == fieldFunction)
            {
                Vector<FieldFunctionPresenterGroup> ffpg = new Vector<FieldFunctionPresenterGroup>();
                ffpg.add (this);
                return ffpg;
            }
        }
        for(FieldFunctionPresenterGroup subGroup : getGroups())
        {
            Collection<FieldFunctionPresenterGroup> groups = subGroup.getGroupPath (fieldFunction);
            // A subgroup returns null when the function is not anywhere beneath it.
            if (groups != null)
            {
                Vector<FieldFunctionPresenterGroup> ffpg = new Vector<FieldFunctionPresenterGroup>();
                ffpg.add (this);
                ffpg.addAll (groups);
                return ffpg;
            }
        }
        // Null, not an empty collection, when the function is not in this group. A found path
        // starts at this group.
        return null;
    }

    /**
     * Gets all the presenters for this group. If, the representation is not-null they are filtered
     * for bound reps
     * 
     * @param rep If null all presenters are return, otherwise filtered for a particular
     *            representation
     * @return Vector of FieldFunctionPresenters.
     */
    public Vector<FieldFunctionPresenter> getPresenters (Representation rep)
    {
        if (rep == null)
        {
            // Returned unfiltered and uncopied.
            return getPresenters ();
        }

        Vector<FieldFunctionPresenter> presenters = new Vector<FieldFunctionPresenter> ();
        for (FieldFunctionPresenter presenter : getPresenters ())
        {
            if (presenter.getBaseFieldFunction ().isBoundToRepresentation (rep))
            {
                presenters.add (presenter);
            }
            else
            {
                // not bound, but if it has no binding information and is in use, add it.
                StringVector bindings = presenter.getBaseFieldFunction ().getStringVector ("BoundRepTypes");
                // A function with no binding information is kept only if it is in use.
                if(bindings.isEmpty () && presenter.getBaseFieldFunction ().inUse ())
                {
                    presenters.add (presenter);
                }
            }
        }

        return presenters;
    }
}
