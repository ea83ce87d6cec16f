/*
 * Base for point generators: subclasses supply an editor panel, and regeneration runs a server
 * command, then journals the call.
 */
package star.common;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.NeoProperty;
import star.vis.ui.PointSetCreatePanel;

public abstract class PointGeneratorBase extends ClientServerObject {

  public PointGeneratorBase(ClientServerObjectKey key) {

    super(key);
  }

  public void regeneratePointSet() {

    NeoProperty args = new NeoProperty();
    args.put("PointGenerator", this);
    // Journaled only after this blocking command returns.
    executeAndWait("RegeneratePointSet", args);
    methodToJournal("regeneratePointSet");
  }

  public abstract PointSetCreatePanel getEditor(Simulation sim);

}
