/*
 * Passes a GeometryObject when the watched group holds it or any object reached by repeatedly
 * following hasOrHasParent(), and reports itself changed whenever the group reports a change.
 */
package star.coremodule.ui.treeselector.filters;

import star.base.neo.NeoObserver;
import star.base.neo.NeoSubject;
import star.common.GOProxy;
import star.common.GeometryObject;
import star.common.GeometryObjectGroup;

@Deprecated
public class GeometryObjectGroupFilter extends AbstractTypedFilter<GeometryObject> {

    private GeometryObjectGroup _gog;
    private GeometryObjectGroupFilter.GOGChangeObserver _gog_monitor;

    public GeometryObjectGroupFilter(GeometryObjectGroup gog) 
  {
        super("GeometryObjectGroup", true);
        _gog = gog;
        _gog_monitor = new GeometryObjectGroupFilter.GOGChangeObserver();
        _gog.getChangedObservable().addObserver(_gog_monitor);
    }

    /**
     * Climbs one step at a time until hasOrHasParent() returns null, returning true at the first
     * object the group holds.
     */
    protected boolean doTypedFilterImpl(GeometryObject obj) 
  {
        if(_gog.has(obj)) 
      {
            return true;
        }
        GeometryObject parent_go = obj.hasOrHasParent();
        while(parent_go != null) 
      {
            if(_gog.has(parent_go)) 
          {
                return true;
            }
            parent_go = parent_go.hasOrHasParent();
        }
        return false;
    }

    protected boolean handleWrongTypeObject(Object obj) 
  {
        if(obj instanceof GOProxy) 
        {
            GOProxy gop = (GOProxy) obj;
            // A GOProxy is judged by its first owner through the full doFilter path; an empty
            // owner list makes get(0) throw.
            return doFilter(gop.getOwners().get(0));
        }
        return super.handleWrongTypeObject(obj);
    }

    private class GOGChangeObserver extends NeoObserver {
        public void update(NeoSubject subject, Object arg) {
            // Group contents may have changed, so cached results are dropped before listeners are
            // told.
            invalidateCachedResults();
            fireFilterChanged();
        }
    }
}
