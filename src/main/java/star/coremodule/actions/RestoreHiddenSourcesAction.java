/*
 * Restores every hidden part in all scenes and displayers found in the lookup. The action is
 * enabled only when at least one provider is found and each one has a non-null scene or displayer
 * that has hidden parts.
 */
package star.coremodule.actions;

import java.util.Collection;
import java.util.Iterator;

import star.locale.annotation.StarAction;
import star.vis.Displayer;
import star.vis.DisplayerProvider;
import star.vis.Scene;
import star.vis.SceneProvider;

@StarAction(display="Restore &All Hidden Parts")
public class RestoreHiddenSourcesAction extends ActiveSimulationAction {
  @Override
  public void setEnabled(boolean enable) {
    if( !enable ) {
      super.setEnabled(enable);
      return;
    }
    Collection s = lookupObjects( SceneProvider.class );
    Collection d = lookupObjects( DisplayerProvider.class );
    boolean ret = true;
    // One provider with no scene or no hidden parts disables the whole action, and the displayer
    // loop is then skipped.
    for(Iterator it = s.iterator(); it.hasNext();) {
      Scene ss = ( (SceneProvider) it.next() ).getScene();
      if( ss == null || !ss.hasHiddenParts() ) {
        ret = false;
        break;
      }
    }
    if( ret ) {
      for(Iterator it = d.iterator(); it.hasNext();) {
        Displayer dd = ( (DisplayerProvider) it.next() ).getDisplayer();
        if( dd == null || !dd.hasHiddenParts() ) {
          ret = false;
          break;
        }
      }
    }
    // With empty lookups ret stays true, but the size check still disables the action.
    super.setEnabled( ret && (s.size() > 0 || d.size() > 0) );
  }

  @Override
  public void performAction() {
    // restore all hidden parts
    Collection s = lookupObjects( SceneProvider.class );
    Collection d = lookupObjects( DisplayerProvider.class );
    // Scenes are restored first, then displayers.
    for(Iterator it = s.iterator(); it.hasNext();) {
      ( (SceneProvider) it.next() ).getScene().restoreHiddenParts();
    }
    for(Iterator it = d.iterator(); it.hasNext();) {
      ( (DisplayerProvider) it.next() ).getDisplayer().restoreHiddenPartsTask();
    }
  }
}
