/*
 * Node for a RadiationPatches object that takes its display name from the object's presentation
 * name once, at construction.
 */
package star.common.ui;

import java.beans.IntrospectionException;

import star.base.neo.ui.ClientServerObjectNode;
import star.common.RadiationPatches;

public class RadiationPatchesNode extends ClientServerObjectNode {

  private RadiationPatches _radPatches;

  public RadiationPatchesNode(RadiationPatches aRadiationPatches) throws IntrospectionException {
    super(aRadiationPatches);
    _radPatches = aRadiationPatches;
    // This runs after the field is assigned, because superSetName reads _radPatches.
    superSetName();
  }

  private void superSetName() {
    setDisplayName(_radPatches.getPresentationName());
  }
}
