package star.common;

import java.util.Collection;
import java.util.Vector;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.locale.Localizer;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;
import star.locale.annotation.StarField;

/**
 * <p>A transversely isotropic tensor profile method.</p>
 *
 */
@StarBean(
    display = "Transverse Isotropic Tensor",
    hint = "Tensor profile defined using single axis")
public class TransverseIsotropicTensorProfileMethod extends AxisymmetricTensorProfileMethod {

  /**
   * Label for the axial component, resolved through the localizer when the class loads.
   */
  @StarField("Axial Component")
  private static final String AXIAL_COMPONENT_LABEL = Localizer.getField("AXIAL_COMPONENT_LABEL");

  @StarField("Transverse Component")
  private static final String TRANSVERSE_COMPONENT_LABEL = Localizer.getField("TRANSVERSE_COMPONENT_LABEL");

  /**
   * Standard ClientServerObject constructor
   *
   * @param key Client Server Object key
   */
  public TransverseIsotropicTensorProfileMethod(ClientServerObjectKey key) {
    super(key);
  }

  /**
   * Gets the axis
   *
   * @return the axis
   * @deprecated use {@link getLocalOrientation().getAxis1()}
   */
  @Deprecated
  public VectorProfile getAxiAxis() {
    // Same as getLocalOrientation().getAxis1(). The first axis of the orientation is the symmetry
    // axis.
    LocalOrientationBase orientation = getLocalOrientation();
    VectorProfile axis = orientation.getAxis1();
    return axis;
  }

  /**
   * Get the local orientation.
   *
   * @return local orientation
   */
  @StarBeanProperty(
      display = "Orientation",
      hint = "Local orientation the tensor is defined on",
      editor = LocalOrientationEditor.class)
  public LocalOrientationBase getLocalOrientation() {
    return (LocalOrientationBase) getClientServerObject("LocalOrientation");
  }

  /**
   * Sets the local orientation.
   *
   * @param orientation local orientation
   */
  public void setLocalOrientation(LocalOrientationBase orientation) {
    set("LocalOrientation", orientation);
  }

  /**
   * Get the profile number for this profile method
   *
   * @return the number for this profile
   */
  public int getProfileNum() {
    // Read-only. It has no setter here.
    return getInt("ProfileNum");
  }

  @Override
  public boolean isEmpty() {
    // Always reported as non-empty.
    return false;
  }
  
  @Override
  public Collection<Object> getChildren() {
    // Only the axial and cross-stream profiles are children. The local orientation is not listed.
    Vector<Object> objects = new Vector<Object>();
    objects.add(getAxiProfile());
    objects.add(getCrossStreamProfile());
    return objects;
  }
  
  @Override
  protected void firePropertyChange(String property)
  {
    super.firePropertyChange(property);
    // Observers are notified after the superclass has handled the change, for every property.
    getChangedObservable().notifyObservers();
  }
  
  @Override
  public String journalChild(ClientServerObject child) {
    String j = asJournalSymbol() + ".";
    // Children are matched by identity. Any other child falls back to the superclass journal
    // symbol.
    if (child == getAxiProfile()) {
      j += "getAxiProfile()";
    } else if (child == getCrossStreamProfile()) {
      j += "getCrossStreamProfile()";
    } else j = super.journalChild(child);
    return j;
  }

  /**
   * Gets the component activator label name for a given object.
   *
   *
   * @param obj
   *          Object to use for generating the label
   *
   * @return the default label name
   */
  @Override
  public String getNameForComponent(Object obj) {
    if (obj == getAxiProfile()) return AXIAL_COMPONENT_LABEL;
    if (obj == getCrossStreamProfile()) return TRANSVERSE_COMPONENT_LABEL;
    // Objects other than the two profiles get an empty label.
    return "";
  }
}
