/*
 * Lets the user choose which hidden parts to bring back in a scene or displayer. Enabling needs
 * exactly one scene provider, or failing that exactly one displayer provider, whose target has
 * hidden parts. On execution a selector dialog lists the simulation's hidden sources, with the
 * scene or displayer as its context, and the chosen parts are restored later on the AWT event
 * thread.
 */
package star.coremodule.actions;

import java.util.Collection;
import java.util.List;

import org.openide.util.HelpCtx;

import star.base.neo.CsoKeyProvider;
import star.base.neo.NamedObject;
import star.base.neo.NeoGui;
import star.common.FilterModel;
import star.common.Simulation;
import star.coremodule.objectselector.ObjectSelector;
import star.coremodule.objectselector.SelectorDescriptor;
import star.coremodule.objectselector.SelectorUtils;
import star.locale.Localizer;
import star.locale.annotation.StarAction;
import star.locale.annotation.StarField;
import star.vis.Displayer;
import star.vis.DisplayerProvider;
import star.vis.EdtUtils;
import star.vis.Scene;
import star.vis.SceneProvider;

@StarAction(display="Restore &Hidden Parts...")
public class RestoreHiddenSourceAction extends ActiveSimulationAction {
  @StarField("Restore Hidden Parts")
	public final String RESTORE_HIDDEN_PARTS = Localizer.getField("RESTORE_HIDDEN_PARTS");
	/**
	 * Makes this action always execute synchronously.
   * @return false
   */
  @Override
  protected boolean asynchronous() {
    return false;
  }

  /**
   * Returns the help context for this Action.
   * @return HelpCtx
   */
  @Override
  public HelpCtx getHelpCtx() {
      return new HelpCtx(getClass());
  }

  @Override
  public void setEnabled(boolean enable) {
    if( !enable ) {
      super.setEnabled(enable);
      return;
    }
    
    // The scene is checked first and the displayer only when the scene gives nothing; two scene
    // providers plus one displayer with hidden parts still enables the action.
    Collection s = lookupObjects( SceneProvider.class );
    Collection d = lookupObjects( DisplayerProvider.class );
    boolean ret = false;
    if( s.size() == 1 ) {
      Scene ss = ( (SceneProvider) s.iterator().next() ).getScene();
      ret = ( ss != null && ss.hasHiddenParts() );
    }
    if( !ret && d.size() == 1 ) {
      Displayer dd = ( (DisplayerProvider) d.iterator().next() ).getDisplayer();
      ret = ( dd != null && dd.hasHiddenParts() );
    }
    super.setEnabled(ret);
  }

  @Override
  public void performAction() {
    // restore selected hidden parts
    Scene s=null;
    DisplayerProvider dp=null;
    s = lookupObject( Scene.class );
    dp = lookupObject( DisplayerProvider.class );
    
    // A scene takes precedence over the displayer as the selector context; with neither, the
    // action does nothing.
    CsoKeyProvider context = s != null ? s : (dp != null ? dp.getDisplayer() : null);
    if(context != null) {
      Simulation sim = getSimulationProcessObject().getSimulation();
      SelectorDescriptor descriptor = new SelectorDescriptor.Builder(sim, FilterModel.HiddenSourceFilterModel).context(context).build();
      final ObjectSelector selector = new ObjectSelector(descriptor);    
      // Cancelling the dialog or selecting nothing leaves the parts hidden.
      if ( NeoGui.showOkCancelDialog(RESTORE_HIDDEN_PARTS,selector) ) {  
        if ( selector.hasSelection() ) {
          // The selection is turned into simulation objects here, before the work is queued.
          final List<NamedObject> parts = SelectorUtils.createObjects(sim, selector.getSelected());
          // Final copies let the anonymous Runnable capture these locals.
          final Scene      _s   = s;
          final DisplayerProvider  _dp  = dp;
          // do the work on the AWT Event Thread
          EdtUtils.invokeLater( new Runnable () {
            @Override
            public void run() {
              // Follows the same choice as the context: the scene when present, otherwise the
              // displayer.
              if( _s != null )
                _s.restoreHiddenParts( parts );
              else 
                _dp.getDisplayer().restoreHiddenPartsTask( parts );
            }
          });
        }
      }
    }
  }
}
