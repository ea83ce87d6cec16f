package star.vis;

import java.util.Collection;

import org.openide.nodes.Node;

import star.common.Dimensions;
import star.common.Units;
import star.common.UnitsManager;
import star.coremodule.beaninfo.NodeComboPropertyEditor;

/**
 * A PropertyEditor which gets the preferred length units and populates the
 * dropdown with compatible units.
 */
public class SceneGridUnitsEditor extends NodeComboPropertyEditor {

  /**
   * @param node Node
   * @return Collection: Options for this combo-style property editor.
   */
  @Override
  public Collection getOptions(Node node) {
    // find the units compatible with the preferred length unit
    Dimensions lengthDim = new Dimensions();
    // A length exponent of 1 with no other dimensions describes a plain length.
    lengthDim.setLength(1);
    UnitsManager unitsMgr = getSimulation().getUnitsManager();
    // A busy simulation uses hasPreferredUnits and an idle one uses getPreferredUnits.
    Units lengthUnit = getSimulation().isBusy()
        ? unitsMgr.hasPreferredUnits(lengthDim.getDimensions())
        : unitsMgr.getPreferredUnits(lengthDim.getDimensions());
    // The options list every unit compatible with that length unit.
    return unitsMgr.getCompatibleUnits(lengthUnit);
  }
  
}
