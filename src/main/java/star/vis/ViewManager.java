package star.vis;

import java.util.Collection;
import java.util.Vector;

import star.annotation.Internal;
import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.ClientServerObjectManager;
import star.base.neo.NeoJournableArgument;
import star.base.neo.NeoProperty;
import star.base.neo.ServerConnection;
import star.base.neo.ServerObserver;
import star.base.neo.SummaryReport;
import star.common.ToolsManager;
import star.coremodule.services.VisSettings;
import star.locale.annotation.StarBean;

@StarBean(display="Views",hint="View manager",
          visualId = "defaultFolder")
public class ViewManager extends ClientServerObjectManager<VisView> implements ToolsManager {

  private static final String UPDATE_CURRENT_VIEW = "UpdateCurrentView"; //$NON-NLS-1$

  private CurrentViewChangedObserver _currentViewChangedObserver;

  /**
  * Create a new instance of ViewManager
  * @param k the key of this object
  */
  public ViewManager(ClientServerObjectKey k) {
    super(k);
    // The same observer instance must stay in this field, because disconnect removes it by key and
    // instance.
    _currentViewChangedObserver = new CurrentViewChangedObserver(getServer());
    getServer().addServerObserver(UPDATE_CURRENT_VIEW,_currentViewChangedObserver);
  }

  /**
   * Disconnects this object from the server object
   */
  @Override
  public void disconnect() {
    // Removes the observer registered in the constructor before the base disconnect runs.
    getServer().removeServerObserver(UPDATE_CURRENT_VIEW,_currentViewChangedObserver);
    super.disconnect();
  }

  @Override
  public void summarize(SummaryReport report) {
    // This ViewManager does not produce a summary.
  }



 /**
  * Deletes the given <code>VisViews</code>.
  *
  * @param s the list of <code>VisViews</code> to delete.
  *
  * @return Always true.
  */
  @Override
  public boolean deleteChildren(Collection<? extends VisView> s) {
    // Copies into a Vector because deleteViews takes Collection<VisView>, not a wildcard
    // collection.
    Vector<VisView> v = new Vector<VisView>(s);
    deleteViews(v);
    return true;
  }

  /**
  * Delete the given view.
  *
  * @param aView the <jballoc>VisView</jballoc> to be deleted
  */
   public void deleteView(VisView aView) {
     // Unlike deleteViews, this journals the call and skips the has() membership check.
     NeoJournableArgument[] jArgs = {aView};
     methodToJournal("deleteView",jArgs);
     Vector<VisView> v = new Vector<VisView>();
     v.add(aView);
     removeObjectsSilently(v);
   }

  /**
  * Remove the given views.
  *
  * @param views the <code>Collection</code> of <jballoc>VisViews</jballoc> to be deleted.
  */
  public void deleteViews(Collection<VisView> views) {
    Vector<VisView> v = new Vector<VisView>();
    for (VisView obj : views) {
      // Only views this manager holds are removed; if none are held, removeObjects is not called.
      if (has(obj)) {v.add(obj);}
    }
    if (!v.isEmpty())
      removeObjects(v);
  }

 /**
   * Returns a <code>Collection</code> of the current <code>VisView</code>
   * objects.
   *
   * @return The current <code>VisView</code> objects.
   *
   */
 public Collection<VisView> getViews() {

   Collection<VisView> scenes = getObjects();

   return scenes;
 }

  /**
  *
  *
   * Create a view.
   *
   * <jdoc_vis>
   * @jeidoc sig="()Lstar/vis/VisView;"
   * @jeidoc use="any"
   * </jdoc_vis>
   */
 public VisView createView() {
     return createView(true);
 }

  @Internal
  public VisView createView(boolean doJournal) {
     NeoProperty args = new NeoProperty();
     args.put("ViewManager", this);
     // The server gets the default projection. If the created view has neither parallel nor
     // perspective projection, it is set again below.
     args.put("DefaultProjection", VisSettings.getDefault().getProjectionMode());
     NeoProperty response = execute("CreateVisView", args);

     // The response must carry a VisView key that resolves in this manager's registry.
     VisView created = (VisView) response.getObjectKey("VisView", getObjectRegistry()).getObject();

     if( !created.isParallelProjection() && !created.isPerspectiveProjection() ){
       created.setProjectionModeSilently( VisSettings.getDefault().getProjectionMode() );
     }

     // createView() journals with the created view as its result; createView(false) leaves no
     // journal entry.
     if( doJournal ){
       methodToJournal("createView",
           created,VisView.class);
     }
     return created;
   }

  private class CurrentViewChangedObserver extends ServerObserver {
    public CurrentViewChangedObserver(ServerConnection serverProxy) {
      super(serverProxy);
    }

    @Override
    protected void updateSpecific(NeoProperty props) {
      // Updates without a CurrentView key are ignored; otherwise that view gets the "View"
      // sub-property.
      if (props.containsKey("CurrentView")) {
        CurrentView v = (CurrentView)props.getObjectKey("CurrentView", ViewManager.this.getObjectRegistry()).getObject();
        NeoProperty vp = props.getNeoProperty("View");
        v.CSChanged(vp);
      }
    }
  }

  public Class<? extends ClientServerObject> getManagedType() {
      return VisView.class;
  }
}
