package star.coremodule.ui;

import java.util.Collection;
import java.util.Collections;
import java.util.List;

import star.common.CompositePart;
import star.common.GeometryPart;
import star.common.GeometryPartTreeSelectorModel;
import star.common.Simulation;

/**
 * This is a ClientServerObjectTreeComboBox that shows geometry parts
 * and their nesting. The level of detail can be controlled by assigning
 * tree combo box extra options.
 */
public class GeometryPartsComboBox extends ClientServerObjectTreeComboBox
<GeometryPart>
{
  /**
   * Without an explicit list, the combo box shows the leaf parts of the geometry part manager.
   */
  public GeometryPartsComboBox(Simulation sim,
                               ClientServerObjectTreeComboBox.ExtraOption ...opts) {
    this(sim, sim.getGeometryPartManager().getLeafParts(), opts);
  }

  public GeometryPartsComboBox(Simulation sim,
                               Collection<? extends GeometryPart> parts,
                               ClientServerObjectTreeComboBox.ExtraOption ...opts) {
    // Parts are listed through a single tree model. The two class arrays give GeometryPart and
    // CompositePart to the base combo box.
    super(Collections.singleton(new GeometryPartTreeSelectorModel(sim)),
          parts,
          new Class[] {GeometryPart.class},
          new Class[] {CompositePart.class},
          opts);
  }

  public void setParts(List<? extends GeometryPart> parts) {
    setClientServerObjects(parts);
  }

  public void setSelectedPart(GeometryPart prt) {
    setSelectedClientServerObject(prt);
  }

  public GeometryPart getPartAtIndex(int index) {
    // Relies on every entry being a GeometryPart, as the constructors and setParts
    // supply.
    return getClientServerObjectAtIndex(index);
  }
}
