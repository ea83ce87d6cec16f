package star.base.query;

import org.openide.windows.TopComponent;

import star.annotation.Internal;
import star.base.neo.IntVector;
import star.common.DoubleWithUnits;
import star.common.Simulation;
import star.common.Units;
import star.vis.Scene;
import star.vis.VisRegistry;

/**
 * Abstract {@link CriteriaDescriptor} for use with the {@link DoubleWithUnitsCriteriaEditor}.
 */
@Internal
public abstract class DoubleWithUnitsCriteriaDescriptor implements CriteriaDescriptor<DoubleWithUnits> {

  @Override
  public Class<?> getEditorType() {
    return DoubleWithUnits.class;
  }
  
  /**
   * Get the dimensions required by the criteria descriptor.
   */
  public abstract IntVector getDescriptorDimensions();
  
  @Override
  public DoubleWithUnits getDefaultValue() {
    // Preferred units come from the simulation of the scene in the activated window.
    Scene s = VisRegistry.getDefault().getSceneInterfaceFromTopComponent(TopComponent.getRegistry().getActivated(), Scene.class);
    if (s != null) {
      Simulation sim = s.getSimulation();
      if (sim != null) {
        final Units defaultUnits = sim.getUnitsManager().getPreferredUnits(getDescriptorDimensions());
        return new DoubleWithUnits(0.0, defaultUnits);
      }
    }
    // With no such scene or simulation, the default value has null units.
    return new DoubleWithUnits(0.0, null);
  }

  /**
   * If the dimension of the units of {@code value} is not the same as the descriptor 
   * dimensions, then a DoubleWithUnits with the preferred units of the manager will be 
   * returned.
   * <p>
   * The dimension of the resultant units object will always be equal to the descriptor 
   * dimensions.
   * 
   * @param value the value
   * @return the value with compatible units
   */
  public DoubleWithUnits getValueWithCompatibleUnits(DoubleWithUnits value) {
    if (value == null) {
      return null;
    }
    IntVector newDims = getDescriptorDimensions();
    Units valueUnits = value.getUnits();
    // Without units the dimensions cannot be compared, so null is returned instead of the value.
    if (valueUnits == null) {
      return null;
    }
    // Only the units are replaced; the raw value carries over unchanged, so 5 in mismatched units
    // becomes 5 in the preferred units for the descriptor dimensions.
    if (!newDims.equals(valueUnits.getDimensionsVector())) {
      final Units defaultUnits = valueUnits.getUnitsManager().getPreferredUnits(newDims);
      return new DoubleWithUnits(value.getRawValue(), defaultUnits);
    }
    return value;
  }
}
