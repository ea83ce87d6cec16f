package star.meshing;

import java.util.Collection;

import star.annotation.Internal;
import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.NeoErrorManager;
import star.base.neo.NeoProperty;
import star.base.neo.NeoSubject;
import star.base.neo.StringHelper;
import star.base.neo.UserException;
import star.common.Simulation;
import star.locale.annotation.StarBean;
import star.vis.EdtUtils;

/**
 * Surface mesh widget base class.
 * SurfaceMeshWidgetBase is a base class containing and managing controllers.  Each controller contains
 * methods that perform cleanup operations on the surface mesh.
 *
 */
@StarBean(display = "Surface Mesh Widget", hint = "Surface mesh widget")
public abstract class SurfaceMeshWidgetBase extends ClientServerObject
{
  private NeoSubject _selectionChangedObservable = new NeoSubject();
  private NeoSubject _displayChangedObservable = new NeoSubject();

  public SurfaceMeshWidgetBase(ClientServerObjectKey key)
  {
    super(key);
  }

  public Simulation getSimulation()
  {
    // This assumes the widget's parent is a Simulation.
    return (Simulation) getParent();
  }
  
  /**
   * Get the specific surface mesh controller.
   * 
   * @param controllerClass Class of the controller.
   * @return The specific controller.
   */
  public <T extends SurfaceMeshWidgetController> T getController(Class<T> controllerClass)
  {
    // This returns null only when the manager is missing. Otherwise the manager throws
    // NeoException when no single controller of the class exists, so the getXController methods
    // never return null. Use the hasXController methods to probe.
    SurfaceMeshWidgetControllerManager cm = getControllers();
    if (cm == null)
      return null;
    return cm.getController(controllerClass);
  }
  
  /**
   * Check if the specified controller exists in this surface mesh widget.
   * 
   * @param <T>
   * @param controllerClass Class of the controller.
   * @return The controller.  Null is returned if the controller does not exist.
   */
  public <T extends SurfaceMeshWidgetController> T hasController(Class<T> controllerClass)
  {
    // The manager must exist here. This returns null when no controller, or more than one, of the
    // class is present.
    return getControllers().hasController(controllerClass);
  }
  
  /**
   * Get the surface mesh controllers for this surface mesh widget.
   * 
   * @return SurfaceMeshWidgetControllerManager
   */
  public SurfaceMeshWidgetControllerManager getControllers()
  {
    // The manager is looked up as the child named "WidgetControllers".
    return (SurfaceMeshWidgetControllerManager) getClientServerObject("WidgetControllers");
  }

  
  /**
   * Sets the source and target color indices on every subset controller.
   * 
   * @param srcIndex      tree-controller index for the source
   * @param trgIndex      tree-controller index for the target
   */
  public void setSubsetSourceAndTargetColors(int srcIndex, int trgIndex)
  {
    // Only subset controllers take colour indices; all other controllers are skipped.
    SurfaceMeshWidgetControllerManager cm = getControllers();
    Collection <SurfaceMeshWidgetController> cont = cm.getChildren();
    for (ClientServerObject cso: cont) {
      if (cso instanceof SurfaceMeshWidgetSubsetControllerBase) {
        ((SurfaceMeshWidgetSubsetControllerBase)cso).setSourceColorIndex(srcIndex);
        ((SurfaceMeshWidgetSubsetControllerBase)cso).setTargetColorIndex(trgIndex);
      } 
    }
  }
  
  /**
   * Get the SelectController.
   * 
   * @return The SelectController.
   */
  public SurfaceMeshWidgetSelectController getSelectController()
  {
    return getController(SurfaceMeshWidgetSelectController.class);
  }

  /**
   * Get the DisplayController.
   * 
   * @return The DisplayController.
   */
  public SurfaceMeshWidgetDisplayController getDisplayController()
  {
    return getController(SurfaceMeshWidgetDisplayController.class);
  }
  
  /**
   * Get the DiagnosticsController.
   * 
   * @return The DiagnosticsController.
   */
  public SurfaceMeshWidgetDiagnosticsController getDiagnosticsController()
  {
    return getController(SurfaceMeshWidgetDiagnosticsController.class);
  }
  
  /**
   * Get the SetsController.
   * 
   * @return The SetsController.
   */
  public SurfaceMeshWidgetSetsController getSetsController()
  {
    return getController(SurfaceMeshWidgetSetsController.class);
  }
  
  /**
   * Get the QueryController
   * 
   * @return The QueryController.
   */
  public SurfaceMeshWidgetQueryController getQueryController()
  {
    return getController(SurfaceMeshWidgetQueryController.class);
  }
  
  public SurfaceMeshWidgetSearchAndFindController getSearchAndFindController()
  {
    return getController(SurfaceMeshWidgetSearchAndFindController.class);
  }
  
  public SurfaceMeshWidgetDebugController getDebugController()
  {
    return getController(SurfaceMeshWidgetDebugController.class);
  }
  
  /**
   * Get the IsoSurfDiagnosticsController
   * 
   * @return The IsoSurfDiagnosticsController.
   */
  public IsolatedSurfaceDiagnosticsController getIsoSurfDiagnosticsController()
  {
    return getController(IsolatedSurfaceDiagnosticsController.class);
  }

  /**
   * Get the VolumeTopologyController.
   * 
   * @return The VolumeTopologyController
   */
  public SurfaceMeshWidgetVolumeTopologyController getVolumeTopologyController()
  {
    return getController(SurfaceMeshWidgetVolumeTopologyController.class);
  }

  /**
   * Get the CreaeEdgesController.
   * 
   * @return The CreaeEdgesController
   */
  public SurfaceMeshWidgetCreateEdgesController getCreateEdgesController()
  {
    return getController(SurfaceMeshWidgetCreateEdgesController.class);
  }
  
  /**
   * Get the MergeImprintController.
   * 
   * @return The MergeImprintController.
   */
  public abstract SurfaceMeshWidgetMergeImprintControllerBase getMergeImprintController();
  
  /**
   * Get the RepairController.
   * 
   * @return The RepairController.
   */
  public SurfaceMeshWidgetRepairController getRepairController()
  {
    return getController(SurfaceMeshWidgetRepairController.class);
  }
  
  /**
   * Get the IntersectController.
   * 
   * @return The IntersectController.
   */
  public SurfaceMeshWidgetIntersectController getIntersectController()
  {
    return getController(SurfaceMeshWidgetIntersectController.class);
  }
  
  /**
   * Get the LeakFinderController.
   * 
   * @return The LeakFinderController.
   */
  public SurfaceMeshWidgetLeakFinderController getLeakFinderController()
  {
    return getController(SurfaceMeshWidgetLeakFinderController.class);
  }
  
  /**
   * Has the LeakFinderController.
   * 
   * @return The LeakFinderController, Null if not exist.
   */
  public SurfaceMeshWidgetLeakFinderController hasLeakFinderController()
  {
    return hasController(SurfaceMeshWidgetLeakFinderController.class);
  }
  
  /**
   * Has the SelectController.
   * 
   * @return The SelectController, null if not exist.
   */
  public SurfaceMeshWidgetSelectController hasSelectController()
  {
    return hasController(SurfaceMeshWidgetSelectController.class);
  }
  
  /**
   * Has the DisplayController.
   * 
   * @return The DisplayController, null if not exist.
   */
  public SurfaceMeshWidgetDisplayController hasDisplayController()
  {
    return hasController(SurfaceMeshWidgetDisplayController.class);
  }
  
  /**
   * Has the DiagnosticsController.
   * 
   * @return The DiagnosticsController, null if not exist.
   */
  public SurfaceMeshWidgetDiagnosticsController hasDiagnosticsController()
  {
    return hasController(SurfaceMeshWidgetDiagnosticsController.class);
  }
  
  /**
   * Has the QueryController.
   * 
   * @return The QueryController, null if not exist.
   */
  public SurfaceMeshWidgetQueryController hasQueryController()
  {
    return hasController(SurfaceMeshWidgetQueryController.class);
  }
  
  /**
   * Has the SearchAndFind controller.
   * 
   * @return The SearchAndFindController, null if not exist.
   */
  public SurfaceMeshWidgetSearchAndFindController hasSearchAndFindController()
  {
    return hasController(SurfaceMeshWidgetSearchAndFindController.class);
  }
  
  public SurfaceMeshWidgetDebugController hasDebugController()
  {
    return hasController(SurfaceMeshWidgetDebugController.class);
  }
  
  /**
   * Has the IsolatedSurfaceDiagnosticsController.
   * 
   * @return The IsolatedSurfaceDiagnosticsController, null if not exist.
   */
  public IsolatedSurfaceDiagnosticsController hasIsoSurfDiagnosticsController()
  {
    return hasController(IsolatedSurfaceDiagnosticsController.class);
  }
  
  /**
   * Has the RepairController.
   * 
   * @return The RepairController, null if not exist.
   */
  public SurfaceMeshWidgetRepairController hasRepairController()
  {
    return hasController(SurfaceMeshWidgetRepairController.class);
  }
  
  /**
   * Has the VolumeTopologyController.
   * 
   * @return The SurfaceMeshWidgetVolumeTopologyController, null if not exist
   */
  public SurfaceMeshWidgetVolumeTopologyController hasVolumeTopologyController()
  {
    return hasController(SurfaceMeshWidgetVolumeTopologyController.class);
  }

  /**
   * Has the CreateEdgesController.
   * 
   * @return The SurfaceMeshWidgetCreateEdgesController, null if not exist
   */
  public SurfaceMeshWidgetCreateEdgesController hasCreateEdgesController()
  {
    return hasController(SurfaceMeshWidgetCreateEdgesController.class);
  }

  /**
   * Deprecated
   */
  public SurfaceMeshWidgetDisplayer getDisplayer()
  {
    // This always returns null after printing the notice.
    getSimulation().println("SurfaceMeshWidgetDisplayer will be deprected in future release. Returning null displayer.");
    return null;
  }
  
  public NeoSubject getSelectionChangedObservable()
  {
    return _selectionChangedObservable;
  }
  
  public NeoSubject getDisplayChangedObservable()
  {
    return _displayChangedObservable;
  }
  
  /**
   * Start the SurfaceMeshRepair controllers.
   */
  public void startSurfaceRepairControllers()
  {
    // Only this call is journaled; the start methods it calls do not journal themselves. Replaying
    // the journal therefore starts every controller, in this order.
    methodToJournal("startSurfaceRepairControllers");
    startSurfaceMeshDiagnostics();
    startSurfaceMeshRepair();
    startMergeImprintController();
    startIntersectController();
    startLeakFinderController();
    startSurfaceMeshQueryController();
    startSearchAndFindController();
    startVolumeTopologyController();
    startCreateEdgesController();
  }
  
  /**
   * Start the wrapper leak detection controllers.
   */
  public abstract void startWrapperLeakDetectionControllers();
  
  /**
   * Start the SurfaceMeshDiagnostics
   */
  public void startSurfaceMeshDiagnostics()
  {
    NeoProperty args = new NeoProperty();
    args.put("SurfaceMeshWidgetBase", this);
    // Each start command passes this widget under the key "SurfaceMeshWidgetBase".
    execute("StartSurfaceMeshDiagnostics", args);
  }
  
  /**
   * Start the SurfaceMeshQueryController
   */
  public void startSurfaceMeshQueryController()
  {
    NeoProperty args = new NeoProperty();
    args.put("SurfaceMeshWidgetBase", this);
    execute("StartSurfaceMeshQueryController", args);
  }
  
  public void startSearchAndFindController()
  {
    NeoProperty args = new NeoProperty();
    args.put("SurfaceMeshWidgetBase", this);
    execute("StartSearchAndFindController", args);
  }
  
  /**
   * Start the VolumeTopology controller
   */
  public void startVolumeTopologyController()
  {
    NeoProperty args = new NeoProperty();
    args.put("SurfaceMeshWidgetBase", this);
    execute("StartVolumeTopologyController", args);
  }

  /**
   * Start the CreateEdges controller
   */
  public void startCreateEdgesController()
  {
    NeoProperty args = new NeoProperty();
    args.put("SurfaceMeshWidgetBase", this);
    execute("StartCreateEdgesController", args);
  }
  
  /**
   * Start the debug controller unless one already exists.
   */
  @Internal
  public void startDebugController()
  {
    // This is journaled before the existence check, so even a call that does nothing is recorded.
    methodToJournal("startDebugController");
    
    // A second debug controller would make hasController and getController fail, because they
    // require exactly one controller of a class.
    if(hasDebugController()!=null)
      return;
    
    NeoProperty args = new NeoProperty();
    args.put("SurfaceMeshWidgetBase", this);
    execute("StartSMWDebugController", args);
  }
    
  /**
   * Start the SurfaceMeshRepair
   */
  public void startSurfaceMeshRepair()
  {
    NeoProperty args = new NeoProperty();
    args.put("SurfaceMeshWidgetBase", this);
    execute("StartSurfaceMeshRepair", args);
  }
  
  /**
   * Start the MergeImprint controller
   */
  public abstract void startMergeImprintController();
  
  /**
   * Start the Intersect controller
   */
  public abstract void startIntersectController();
  
  /**
   * Start the LeakFinder controller
   */
  public abstract void startLeakFinderController();
  
  /**
   * Stop the Surface Mesh Widget.
   */
  public void stop()
  {
    methodToJournal("stop");
    NeoProperty args = new NeoProperty();
    args.put("SurfaceMeshWidgetBase", this);
    execute("StopSurfaceMeshWidget", args);
  }
  
  /**
   * This runs the selection notification later on the EDT, using the properties captured at the
   * time of the call.
   */
  private class InvokeNotifyLater implements Runnable
  {
    private NeoProperty _props;
    
    public InvokeNotifyLater(NeoProperty props)
    {
      _props = props;
    }
    
    @Override
    public void run()
    {
      _selectionChangedObservable.notifyObservers(_props);
    }
  }
  
  private class NotifyDisplayChanged implements Runnable
  {
    private NeoProperty _props;
    
    public NotifyDisplayChanged(NeoProperty props)
    {
      _props = props;
    }
    
    @Override
    public void run()
    {
      _displayChangedObservable.notifyObservers(_props);
    }
  }
  
  public void selectedCountsChanged(NeoProperty props)
  {
    // The select controller is updated at once on the calling thread, and observers are notified
    // later on the EDT. If there is no select controller, the update is skipped but observers are
    // still notified.
    SurfaceMeshWidgetSelectController sCont = hasSelectController();
    if(sCont != null)
      sCont.updateSelectionInfo(props);
    EdtUtils.invokeLater(new InvokeNotifyLater(props));
  }
  
  /**
   * Flow to run on EDT
   *
   */
  public void displayedCountsChanged(NeoProperty props)
  {
    // The display controller is updated at once, and observers are notified later on the EDT. If
    // there is no display controller, only the notification happens.
    SurfaceMeshWidgetDisplayController dCont = hasDisplayController();
    if(dCont != null)
      dCont.updateDisplayInfo(props);
    EdtUtils.invokeLater(new NotifyDisplayChanged(props));
  }
  
  public void showError(NeoProperty props)
  {
    // The "Description" property becomes the message of the reported UserException.
    String description = props.getString("Description");
    NeoErrorManager.getSingleton().notify(new UserException(description));
  }
    
  public abstract boolean getShowPartPoints();
  
  @Override
  public String journalChild(ClientServerObject child)
  {
    String j = asJournalSymbol() + ".";
    // Only these five controllers are journaled as "get" plus the name from
    // StringHelper.getJustClassName, so that name must match a real getter on this widget. The
    // manager uses getControllers(), and any other child falls back to the superclass.
    if ( child == hasSelectController() ||
         child == hasDisplayController() ||
         child == hasDiagnosticsController() ||
         child == hasQueryController() ||
         child == hasRepairController() )
      j += "get" + StringHelper.getJustClassName(child) + "()";
    else if (child == getControllers())
      j += "getControllers()";
    else
      j = super.journalChild(child);
    
    return j;
  }
}
