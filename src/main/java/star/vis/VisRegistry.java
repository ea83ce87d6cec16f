/*
 * Process-wide registry that finds scenes, scene interfaces and plots shown in the window system
 * and relays window activation changes to its own listeners. A weakly attached listener on the
 * TopComponent registry records the most recently activated scene, then re-fires the event name on
 * the EDT, as do the Escape and Update notices. Queries walk each window mode and look at
 * LayoutTopComponent views. A view is either a single SceneView, ChartView or scene-interface
 * provider, or a layout container holding several view objects. Only views whose root object
 * matches the one in the global action context are kept.
 */
package star.vis;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.function.Function;

import org.openide.util.Utilities;
import org.openide.util.WeakListeners;
import org.openide.windows.Mode;
import org.openide.windows.TopComponent;
import org.openide.windows.WindowManager;

import star.common.StarPlot;
import star.common.ViewObject;
import star.common.ui.ChartView;
import star.common.ui.LayoutViewContainer;
import star.coremodule.RootProcessObject;
import star.coremodule.ui.layout.ui.LayoutTCView;
import star.coremodule.ui.layout.ui.LayoutTopComponent;
import star.vis.ui.SceneView;

public final class VisRegistry {
  /**
   * Created on the first getDefault call and kept for the life of the class.
   */
  private static VisRegistry _registry = null;
  private ChangeListener chl= new ChangeListener();
  /**
   * Set while a fire call is in progress so notifyChange does not fire again inside it.
   */
  private boolean _inNotifyChange = false;
  /**
   * Last scene found in an activated layout window; getSelectedScene prefers it when it is still
   * among the selected scenes.
   */
  private Scene _activeScene = null;
  
  
    public static VisRegistry getDefault() {
        if (_registry == null){
            _registry = new VisRegistry();
        }

        return _registry;
    }
  
  private VisRegistry()
  {
   // Wrapping in a weak listener keeps the global TopComponent registry from holding this listener
   // strongly.
   TopComponent.getRegistry().addPropertyChangeListener(WeakListeners.propertyChange(chl, TopComponent.getRegistry()));      
  }

   /**
    * Escape and Update carry no values, so listeners act on the property name alone.
    */
   public void notifyEscape()
    {
     notifyChange("Escape");
    }

   public void update(){
     notifyChange("Update");    
   }
  
/////////////// Listener Support ///////////////////////////
    private final PropertyChangeSupport support = new PropertyChangeSupport(this);
    public void addPropertyChangeListener(final String propertyName, final PropertyChangeListener l) {
        support.addPropertyChangeListener(propertyName, l);
    }
    public void addPropertyChangeListener(PropertyChangeListener l) {
        support.addPropertyChangeListener(l);
    }
    public void removePropertyChangeListener(final PropertyChangeListener l) {
        support.removePropertyChangeListener(l);
    }
    /*
     * Fires the property change on the EDT.
     */
    private void doFirePropertyChange(final String propName, final Object oldValue, final Object newValue) {
    	EdtUtils.invoke(new Runnable() {
    	    public void run() {
  		    // Null old and new values still reach listeners, because PropertyChangeSupport only
  		    // suppresses events whose old and new values are equal and non-null.
  		    support.firePropertyChange(propName, oldValue, newValue);
        }
      });
    }
  private void notifyChange(String s)
  {
    // A call that arrives while a fire is under way is dropped, not queued; the flag is reset in
    // finally so a thrown exception does not block later notices.
    if(!_inNotifyChange){
    _inNotifyChange=true;
    try{
      doFirePropertyChange(s, null, null);
    }finally{
      _inNotifyChange=false;
    }
    }
  }
  
  final class ChangeListener implements PropertyChangeListener{
    public void propertyChange(PropertyChangeEvent evt) {
      Scene scene = null;
      // A direct SceneView gives its scene; a layout gives its active view object only if that is
      // a Scene.
      if(TopComponent.getRegistry().getActivated() instanceof LayoutTopComponent){
        LayoutTopComponent ltc = (LayoutTopComponent)TopComponent.getRegistry().getActivated();
        if( ltc != null && ltc.getView() != null){
          if(ltc.getView() instanceof SceneView ){
            SceneView sv = (SceneView)ltc.getView();
            scene = sv.getScene();
      }
          else if(ltc.getView() instanceof LayoutViewContainer){
            LayoutViewContainer sv = (LayoutViewContainer)ltc.getView();
            scene = getActiveSceneFromLayout(sv);
        }
        }
      }
      
      // Only a found scene replaces the record, so activating a plot or other window keeps the
      // previously active scene.
      if(scene != null)
        _activeScene = scene;
      // Every registry event is forwarded under its own property name, whether or not a scene was
      // found.
      notifyChange(evt.getPropertyName());
    }
  }
  
  /**
   * Gathers, from each mode's selected window, its SceneView scene and its layout's active scene.
   * Returns null when nothing matches the current root object, the recorded active scene if it is
   * among the results, otherwise the first found in mode order.
   */
  public Scene getSelectedScene(){
    Collection<Scene> scenes = new ArrayList(); 
    RootProcessObject rpo = Utilities.actionsGlobalContext().lookup(RootProcessObject.class);
    for(Mode m : WindowManager.getDefault().getModes()){
      Scene scene = getSceneFromTopComponent(rpo, m.getSelectedTopComponent());
      if(scene != null)
        scenes.add(scene);
      Scene activeLayoutScene=getDataFromLayout(rpo, m.getSelectedTopComponent(), this::getActiveSceneFromLayout);
      if(activeLayoutScene != null)
        scenes.add(activeLayoutScene);
    }
    
    if(scenes.isEmpty())
      return null;
    
    if(scenes.contains(_activeScene)){
      return _activeScene;
    }
    
    return scenes.iterator().next();
  }
  
  /**
   * Uses getSelectedSceneInterfaces, which looks only at direct scene-interface providers and
   * never inside layouts.
   */
  public SceneInterface getSelectedSceneInterface(){
    Collection<SceneInterface> siColl = getSelectedSceneInterfaces();
    if(siColl.isEmpty())
      return null;
    return siColl.iterator().next();
  }
  
  /**
   * Tries the activated window first: a layout's active view object if it is a SceneInterface,
   * then a direct provider's interface. Only if both fail does it fall back to the first selected
   * scene interface from any mode.
   */
  public SceneInterface getActiveSceneInterface(){
    RootProcessObject rpo = Utilities.actionsGlobalContext().lookup(RootProcessObject.class);
    TopComponent tc =  TopComponent.getRegistry().getActivated();
    SceneInterface si = getDataFromLayout(rpo, tc, this::getActiveSceneInterfaceFromLayout);
    if(si == null){
      si = getSceneInterfaceFromTopComponent(rpo, tc);
      return si == null ? getSelectedSceneInterface() : si;
    }
      return si;
  }
  
  private SceneInterface getActiveSceneInterfaceFromLayout(LayoutViewContainer lvc){
    if(lvc.getActiveViewObject() instanceof SceneInterface){
      return (SceneInterface)lvc.getActiveViewObject();
    }
    return null;
  }
  
  /**
   * Unlike getSelectedScene, this includes every scene associated with a selected layout, not just
   * its active one.
   */
  public Collection<Scene> getSelectedScenes(){
    Collection<Scene> scenes = new ArrayList(); 
    RootProcessObject rpo = Utilities.actionsGlobalContext().lookup(RootProcessObject.class);
    for(Mode m : WindowManager.getDefault().getModes()){
      Scene scene = getSceneFromTopComponent(rpo, m.getSelectedTopComponent());
      if(scene != null)
        scenes.add(scene);
      Collection<Scene> layoutScene =getScenesFromLayout(rpo, m.getSelectedTopComponent());
      scenes.addAll(layoutScene);
    }
    return scenes;
  }
  
  private Scene getActiveSceneFromLayout(LayoutViewContainer lvc){
    if(lvc.getActiveViewObject() instanceof Scene){
      return (Scene)lvc.getActiveViewObject();
    }
    return null;
  }

  public Collection<SceneInterface> getSelectedSceneInterfaces(){
    Collection<SceneInterface> siColl = new ArrayList(); 
    RootProcessObject rpo = Utilities.actionsGlobalContext().lookup(RootProcessObject.class);
    for(Mode m : WindowManager.getDefault().getModes()){
      SceneInterface si= getSceneInterfaceFromTopComponent(rpo, m.getSelectedTopComponent());
      if(si != null)
        siColl.add(si);
    }
    return siColl;
  }
  
  
  /**
   * Walks every window in every mode, selected or not, adding direct scenes and all scenes of
   * connected layouts for the current root object.
   */
  public Collection<Scene> getAllOpenScenes(){
    Collection<Scene> allScenes = new ArrayList(); 
    RootProcessObject rpo = Utilities.actionsGlobalContext().lookup(RootProcessObject.class);
    for(Mode m : WindowManager.getDefault().getModes()){
        for(TopComponent tc: m.getTopComponents()){
          Scene scene = getSceneFromTopComponent(rpo, tc);
          if(scene != null)
            allScenes.add(scene);
          Collection<Scene> layoutScene = getScenesFromLayout(rpo, tc);
          allScenes.addAll(layoutScene);
        }
    }
    return allScenes;
  }
  /**
   * Return all open scenes of all root objects.
   */
  public Collection<Scene> getAllOpenScenesOfAllRootObjects(){
    Collection<Scene> allScenes = new ArrayList(); 
    for(Mode m : WindowManager.getDefault().getModes()){
        for(TopComponent tc: m.getTopComponents()){
          // A null root object makes every filter accept any view, so scenes from all roots are
          // collected.
          Scene scene = getSceneFromTopComponent(null, tc);
          if(scene != null)
            allScenes.add(scene);
          Collection<Scene> layoutScene = getScenesFromLayout(null, tc);
          allScenes.addAll(layoutScene);
        }
    }
    return allScenes;
  }
  
  /**
   * Turns the null from getDataFromLayout into an empty list so callers can addAll without a
   * check.
   */
  private Collection<Scene> getScenesFromLayout(RootProcessObject rpo, TopComponent tc){
    Collection<Scene> scenes=getDataFromLayout(rpo, tc, lvc -> lvc.getLayoutView().getAssociatedScenes());
    if(scenes!=null)
      return scenes;
    return Collections.emptyList();
    
  }

  
  
  
  private Scene getSceneFromTopComponent(RootProcessObject rpo, TopComponent tc){
    if(tc != null && tc instanceof LayoutTopComponent && ((LayoutTopComponent)tc).getView() instanceof SceneView){
      SceneView sv = (SceneView)((LayoutTopComponent)tc).getView();
      // A null root object matches any view; otherwise the view must belong to exactly this root
      // object, compared by identity.
      if(sv != null && (sv.getRootProcessObject()==rpo || null==rpo )){
        return sv.getScene();
      }
    }
    return null;
  }
  
  private SceneInterface getSceneInterfaceFromTopComponent(RootProcessObject rpo, TopComponent tc){
    if(tc != null && tc instanceof LayoutTopComponent && ((LayoutTopComponent)tc).getView() instanceof SceneInterfaceProvider){
      LayoutTCView tcView=((LayoutTopComponent)tc).getView();
      if(tcView != null && ( tcView.getRootProcessObject()==rpo|| null==rpo)){
        return ((SceneInterfaceProvider)((LayoutTopComponent)tc).getView()).getSceneInterface();
      }
    }
    return null;
  }

  /**
   * Returns the first selected plot in mode order, or null if there is none.
   */
  public StarPlot getSelectedPlot(){
    Collection<StarPlot> plots = getSelectedPlots();
    if(plots.isEmpty())
      return null;
    return plots.iterator().next();
  }

  
  /**
   * Same walk as getSelectedScene, but for ChartView plots and active layout plots, with no
   * recorded plot preferred.
   */
  public Collection<StarPlot> getSelectedPlots(){
    Collection<StarPlot> plots = new ArrayList(); 
    RootProcessObject rpo = Utilities.actionsGlobalContext().lookup(RootProcessObject.class);
    for(Mode m : WindowManager.getDefault().getModes()){
      StarPlot plot = getPlotFromTopComponent(rpo, m.getSelectedTopComponent());
      if(plot != null)
        plots.add(plot);
      
      StarPlot activeLayoutPlot=getDataFromLayout(rpo, m.getSelectedTopComponent(), this::getActivePlotFromLayout);
      if(activeLayoutPlot != null)
        plots.add(activeLayoutPlot);
    }
    return plots;
  }
  
  private StarPlot getActivePlotFromLayout(LayoutViewContainer lvc){
    if(lvc.getActiveViewObject() instanceof StarPlot){
      return (StarPlot)lvc.getActiveViewObject();
    }
    return null;
  }
  
  /**
   * Plot counterpart of getAllOpenScenes, limited to the current root object.
   */
  public Collection<StarPlot> getAllOpenPlots(){
    Collection<StarPlot> allPlots = new ArrayList(); 
    RootProcessObject rpo = Utilities.actionsGlobalContext().lookup(RootProcessObject.class);
    for(Mode m : WindowManager.getDefault().getModes()){
        for(TopComponent tc: m.getTopComponents()){
          StarPlot plot = getPlotFromTopComponent(rpo, tc);
          if(plot != null)
            allPlots.add(plot);
          Collection<StarPlot> starPlots = getPlotsFromLayout(rpo, tc);
          allPlots.addAll(starPlots);
        }
    }
  return allPlots;
  }
  
  /**
   * Return all open plots of all root objects.
   */
  public Collection<StarPlot> getAllOpenPlotsOfAllRootObjects(){
    // Passing null as the root object below removes the root filter for both direct charts and
    // layouts.
    Collection<StarPlot> allPlots = new ArrayList(); 
    for(Mode m : WindowManager.getDefault().getModes()){
        for(TopComponent tc: m.getTopComponents()){
          StarPlot plot=getPlotFromTopComponent(null, tc);
          if(plot != null)
            allPlots.add(plot);
          Collection<StarPlot> starPlots = getPlotsFromLayout(null, tc);
          allPlots.addAll(starPlots);
        }
    }
  return allPlots;
  }
  
  private Collection<StarPlot> getPlotsFromLayout(RootProcessObject rpo, TopComponent tc){
    Collection<StarPlot> plots=getDataFromLayout(rpo, tc, lvc -> lvc.getLayoutView().getAssociatedPlots());
    if(plots!= null)
      return plots;
    return Collections.emptyList();
  }
  
  /*
  *Generic function for retrieving information from layout
  */
  private <R> R getDataFromLayout(RootProcessObject rpo, TopComponent tc, Function<LayoutViewContainer, R> function){
    // Applies the function only to layout windows whose layout view exists and is connected and
    // whose root object matches; every other case yields null, which callers treat as no data.
    if(tc != null && tc instanceof LayoutTopComponent && ((LayoutTopComponent)tc).getView() instanceof LayoutViewContainer){
       LayoutViewContainer sv = (LayoutViewContainer)((LayoutTopComponent)tc).getView();
        if(sv != null && (sv.getLayoutView() != null && sv.getLayoutView().isConnected())&& ( sv.getRootProcessObject()==rpo|| null==rpo)){
          return function.apply(sv);

      }
    }
    return null;
  }
  
  private StarPlot getPlotFromTopComponent(RootProcessObject rpo, TopComponent tc){
    if(tc != null && tc instanceof LayoutTopComponent && ((LayoutTopComponent)tc).getView() instanceof ChartView){
      ChartView cv = (ChartView)((LayoutTopComponent)tc).getView();
        if(cv != null && ( cv.getRootProcessObject()==rpo|| null==rpo)){
          return cv.getPlot();
      }
    }
    return null;
  }
  
  
  /**
   * Ignores root objects. A direct provider yields its scene interface and a layout yields its
   * active view object, each only if it is an instance of type; anything else gives null.
   */
  public <X> X getSceneInterfaceFromTopComponent(TopComponent tc, Class<X> type){
    if(tc instanceof LayoutTopComponent){
        LayoutTCView view=((LayoutTopComponent)tc).getView();
        if(view instanceof SceneInterfaceProvider){
          SceneInterface si = ((SceneInterfaceProvider)view).getSceneInterface();
          if(type.isInstance(si))
            return type.cast(si);
        }
        else if (view instanceof LayoutViewContainer){
          ViewObject viewObject = ((LayoutViewContainer)view).getActiveViewObject();
          if(type.isInstance(viewObject))
            return type.cast(viewObject);
        }
    }
    return null;
  }
  
  //Get associated 3d view within a layout, else return the Top Component View.
  public static  LayoutTCView getViewFromLayout(LayoutTCView view){
    // For a layout with an active view object, returns that object's own view; otherwise,
    // including a layout with nothing active, the given view comes back unchanged.
    if(view instanceof LayoutViewContainer){
      ViewObject vo=((LayoutViewContainer)view).getActiveViewObject();
      if(vo!=null)
        view=vo.getViewObjectView();
    }
    return view;
  }
  
}
