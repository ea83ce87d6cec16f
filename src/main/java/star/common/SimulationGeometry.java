/*
 * Folder that groups the simulation's geometry managers for display and summary reporting. Its
 * contents are computed on each call from the manager-manager's objects. It counts as non-empty
 * when any GeometryManager reports visible geometry, lists the managers whose childVisible is
 * true, and sorts them by childOrder. Change notices from geometry managers are forwarded to the
 * manager-manager's changed observable, which also serves as this folder's own.
 */
package star.common;

import java.util.Collection;
import java.util.Comparator;
import java.util.Vector;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.NeoObserver;
import star.base.neo.NeoSubject;
import star.base.neo.SummaryReport;
import star.base.neo.SummaryReporter;
import star.coremodule.ApplicationManager;
import star.locale.annotation.StarBean;

/**
 * Groups the geometry managers of the simulation.
 * <br>
 */

@StarBean(display = "Geometry", hint = "Geometry folder", visualId = "defaultFolder")
public class SimulationGeometry extends ClientServerObject implements SummaryReporter, SimulationChild {

  //
  // Enclosing Parents
  //
  Simulation _simulation;
  
  /**
   * Re-publishes a geometry manager's change message on this folder's observable so that views of
   * the folder refresh too.
   */
  private NeoObserver _childrenChangedObserver = new NeoObserver() {
          @Override
          public void update(NeoSubject source, Object message) {
              SimulationGeometry.this.getChangedObservable().notifyObservers(message);
          }
    };

  public SimulationGeometry(ClientServerObjectKey starId) {
    super(starId);
  }
  
  /**
   * Resolved lazily from the application's root object and cached in the field.
   */
  public Simulation getSimulation() {
    if (_simulation == null) 
      _simulation = (Simulation)ApplicationManager.getSingleton().getRootObject(this);
    return _simulation;
  }
  
  @Override
  public NeoSubject getChangedObservable() {
    return getSimulation().getManagerManager().getChangedObservable();
  }

  //
  // Behavior
  //
  @Override
  public boolean isEmpty() {
    boolean hasVisibleChild = false;
    
    // Subscribes each geometry manager it inspects to change notices. The scan stops at the first
    // manager with visible geometry, so later managers are not subscribed on that call.
    for (ClientServerObject o : getSimulation().getManagerManager().getObjects()) {
      if (o instanceof GeometryManager) {
          GeometryManager gm = (GeometryManager) o;
          
          o.getChangedObservable().addObserver(_childrenChangedObserver);
          
          if ( gm.geometryVisible() ) {
            hasVisibleChild = true;
            break;
          }
      }
    }
    
    return !hasVisibleChild; 
  }
  
 
  @Override
  public Collection<Object> getChildren() {
    Vector<Object> objs = new Vector<Object>();
    
    for (ClientServerObject o : getSimulation().getManagerManager().getObjects()) {
      if (o instanceof GeometryManager) {
          GeometryManager gm = (GeometryManager) o;
          
          if ( gm.childVisible() ) {
            objs.add(o);
          }
      }
    }
   
    return objs;
  }
  
  /**
   * Orders by childOrder, ascending. It casts to GeometryManager, matching what getChildren
   * returns.
   */
  private static class ChildComparator implements Comparator<Object> {
      @Override
      public int compare(Object o1, Object o2) {
          Integer i1 = new Integer(((GeometryManager)o1).childOrder());
          Integer i2 = new Integer(((GeometryManager)o2).childOrder());
          return i1.compareTo(i2);
      }
  }
  
  @Override
  public Comparator<Object> getChildrenComparator() {
    return new SimulationGeometry.ChildComparator();
  }

  
  @Override
  public void summarize(SummaryReport report) {
    // Children that are not SummaryReporter are left out of the summary.
    for (Object o : getChildren() ) {
      if (o instanceof SummaryReporter) {
        ((SummaryReporter) o).summarize(report);
      }
    }
  }

	@Override
	public boolean childVisible() {
		return !isEmpty();
	}

	/**
	 * Places this folder before the other children of the simulation.
	 */
	@Override
	public int childOrder() {
		return -1;
	}
}
