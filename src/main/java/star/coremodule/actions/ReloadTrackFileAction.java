/*
 * Calls extract on each TrackFile in the current lookup, once per file and in lookup order.
 */
package star.coremodule.actions;

import java.util.Collection;

import star.common.TrackFile;
import star.locale.annotation.StarAction;

@StarAction(display = "Reload file...")
public class ReloadTrackFileAction extends ActiveSimulationAction {
  @Override public void performAction() {
    Collection<TrackFile> c = lookupObjects(TrackFile.class);
    for (TrackFile tf : c) {
        tf.extract();
    }
  }
}
