/*
 * Axisymmetric parameterization that ties together a geometry PartGroup, a cylindrical coordinate
 * system, a two-value mesh resolution and three parameter children for the meridional, spanwise
 * and circumferential directions. Every value is read from and written to named properties of this
 * object, and the selector inputs shown as properties wrap those values for editing. The three
 * parameters are the reported children, while journalChild maps them and the geometry group to
 * getter calls. Change notifications arriving through notifyParameterizationChanged schedule a
 * command through EdtUtils.runAsync.
 */
package star.parameterization;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Vector;

import star.annotation.Internal;
import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.IntVector;
import star.base.neo.NeoProperty;
import star.common.CylindricalCoordinateSystem;
import star.common.DynamicQuerySelectorInput;
import star.common.FilterModel;
import star.common.PartGroup;
import star.coremodule.ApplicationManager;
import star.coremodule.objectselector.ModelDescriptor;
import star.coremodule.objectselector.ObjectSelectorInput;
import star.coremodule.objectselector.SelectorDescriptor;
import star.locale.Localizer;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;
import star.locale.annotation.StarField;
import star.vis.EdtUtils;

@StarBean(display = "Axisymmetric Parameterization", hint = "Parameterization of an axisymmetric geometry")
public class AxisymmetricParameterization extends Parameterization {

  public AxisymmetricParameterization(ClientServerObjectKey key) {
    super(key);
  }

  /**
   * Default name, resolved through the Localizer under the key DEFAULT_NAME.
   */
  @StarField("Axisymmetric")
  public static final String DEFAULT_NAME = Localizer.getField("DEFAULT_NAME");

  /**
   * Get the {@link PartGroup} containing all parts which have to be parameterized.
   */
  public PartGroup getParameterizationParts() {
    return (PartGroup) getClientServerObject("ParameterizationParts");
  }

  /**
   * Get the selector input for the group containing all parts which have to be parameterized.
   */
  @StarBeanProperty(display = "Geometry", hint = "Group of connected parts or regions" , index = 1)
  public DynamicQuerySelectorInput getParameterizationPartsInput() {
    return new DynamicQuerySelectorInput(getParameterizationParts());
  }

  public void setParameterizationPartsInput(DynamicQuerySelectorInput input) {
    // Same rule as the parameter groups: no query means clear the query and store the selected
    // objects, otherwise only the query changes.
    if (!input.hasQuery()) {
      getParameterizationParts().setQuery(null);
      getParameterizationParts().setObjects(input.getSelectedInstances());
    } else {
      getParameterizationParts().setQuery(input.getQuery());
    }
  }

  /**
   * Get the resolution of the computation mesh: [meridional, spanwise]
   */
  @StarBeanProperty(display = "Computation mesh resolution", hint = "Resolution of the computation mesh on a per region basis [meridional, spanwise]")
  public IntVector getResolution() {
    return getIntVector("Resolution");
  }

  public void setResolution(IntVector resolution) {
    // Only a two-entry vector, [meridional, spanwise], is stored; any other size is ignored
    // without error, so [40, 20] is kept but [40] leaves the old value in place.
    if (resolution.size() == 2) {
      set("Resolution", resolution);
    }
  }

  public AxisymmetricMeridionalParameter getMeridionalParameter() {
    return (AxisymmetricMeridionalParameter) getClientServerObject("MeridionalParameter");
  }

  public AxisymmetricSpanwiseParameter getSpanwiseParameter() {
    return (AxisymmetricSpanwiseParameter) getClientServerObject("SpanwiseParameter");
  }

  public AxisymmetricCircumferentialParameter getCircumferentialParameter() {
    return (AxisymmetricCircumferentialParameter) getClientServerObject("CircumferentialParameter");
  }

  @StarBeanProperty(display = "Cylindrical coordinate system", hint = "Cylindrical coordinate system of the axisymmetric geometry" , index = 0)
  public ObjectSelectorInput getCylindricalCSInput() {
    final CylindricalCoordinateSystem cylCS = getCylindricalCS();
    // The current system becomes the sole preselected entry of a single-selection chooser filtered
    // to cylindrical coordinate systems under this object's root.
    ArrayList<CylindricalCoordinateSystem> selected = new ArrayList<>();
    selected.add(cylCS);
    SelectorDescriptor descriptor = new SelectorDescriptor.Builder(ApplicationManager.getSingleton().getRootObject(this), FilterModel.CylindricalCoordinateSystemsFilterModel).selectionType(ModelDescriptor.SelectionType.Single).selected(selected).build();
    return new ObjectSelectorInput(descriptor);
  }

  public void setCylindricalCSInput(ObjectSelectorInput input) {
    // Takes the first selected instance, or null when nothing is selected, and stores it as the
    // coordinate system.
    setCylindricalCS((CylindricalCoordinateSystem) input.getSelectedInstances().stream().findFirst().orElse(null));
  }

  public CylindricalCoordinateSystem getCylindricalCS() {
    return (CylindricalCoordinateSystem) getClientServerObject("CylindricalCS");
  }

  public void setCylindricalCS(final CylindricalCoordinateSystem cs) {
    set("CylindricalCS", cs);
  }

  @Override
  public boolean isEmpty() {
    // Always reports itself as non-empty.
    return false;
  }

  @Override
  public Collection<Object> getChildren() {
    // Lists the three parameters in meridional, spanwise, circumferential order.
    final Vector<Object> children = new Vector<>();
    children.add(getMeridionalParameter());
    children.add(getSpanwiseParameter());
    children.add(getCircumferentialParameter());
    return children;
  }

  @Override
  public String journalChild(ClientServerObject child) {
    if (child == getMeridionalParameter()) {
      return asJournalSymbol() + ".getMeridionalParameter()";
    } else if (child == getSpanwiseParameter()) {
      return asJournalSymbol() + ".getSpanwiseParameter()";
    } else if (child == getCircumferentialParameter()) {
      return asJournalSymbol() + ".getCircumferentialParameter()";
    } else if (child == getParameterizationParts()) {
      return asJournalSymbol() + ".getParameterizationParts()";
    } else {
      return super.journalChild(child);
    }
  }

  /**
   * Name of the object
   */
  @Override
  public String toString() {
    return getPresentationName();
  }

  /**
   * Notify client of certain parameterization updates
   */
  @Override
  @Internal
  public void notifyParameterizationChanged(NeoProperty p) {
    // The incoming properties are not passed on; the command
    // NotifyAfterAxisymmetricParameterizationChange is scheduled through EdtUtils.runAsync.
    EdtUtils.runAsync(() -> execute("NotifyAfterAxisymmetricParameterizationChange"));
  }
}
