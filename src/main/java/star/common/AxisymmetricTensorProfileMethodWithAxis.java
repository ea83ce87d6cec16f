/*
 * Axisymmetric tensor profile method whose axis is its own stored vector profile. That axis, the
 * axial profile and the cross-stream profile form its three children. The same identity checks
 * against these three objects drive both the journal expressions and the component display names.
 * Each property change also notifies the changed-observable so views refresh.
 */
package star.common;

import java.util.Collection;
import java.util.Vector;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.locale.Localizer;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarField;

@StarBean(display = "Axisymmetric Tensor", hint = "Tensor profile defined using axisymmetric axes")
public class AxisymmetricTensorProfileMethodWithAxis extends AxisymmetricTensorProfileMethod
{
  /**
   * Display names are resolved once, when the class loads, through the Localizer using the field
   * keys.
   */
  @StarField("Axis")
  private static final String AXIS_NAME = Localizer.getField("AXIS_NAME");
  @StarField("Axial Component")
  private static final String AXIAL_COMPONENT_NAME = Localizer.getField("AXIAL_COMPONENT_NAME");
  @StarField("Cross-Stream Component")
  private static final String CROSS_STREAM_COMPONENT_NAME = Localizer.getField("CROSS_STREAM_COMPONENT_NAME");

  public AxisymmetricTensorProfileMethodWithAxis(ClientServerObjectKey key)
  {
    super(key);
  }

  @Override
  public VectorProfile getAxiAxis()
  {
    // Reads the axis from the child stored under "AxiAxis".
    return (VectorProfile) getClientServerObject("AxiAxis");
  }

  @Override
  public boolean isEmpty()
  {
    return false;
  }

  @Override
  public Collection<Object> getChildren()
  {
    Vector<Object> objects = new Vector<Object>();
    // Children are listed in a fixed order: axis, axial profile, then cross-stream profile.
    objects.add(getAxiAxis());
    objects.add(getAxiProfile());
    objects.add(getCrossStreamProfile());
    return objects;
  }

  // View update
  @Override
  protected void firePropertyChange(String property)
  {
    super.firePropertyChange(property);
    // Runs after the base notification so that changed-observers already see the updated property.
    getChangedObservable().notifyObservers();
  }

  @Override
  public String journalChild(ClientServerObject child)
  {
    // Children are matched by reference. Any other object falls back to the base journal
    // expression and does not get the prefix built here.
    String j = asJournalSymbol() + ".";

    if (child == getAxiAxis())
    {
      j += "getAxiAxis()";
    }
    else if (child == getAxiProfile())
    {
      j += "getAxiProfile()";
    }
    else if (child == getCrossStreamProfile())
    {
      j += "getCrossStreamProfile()";
    }
    else
    {
      return super.journalChild(child);
    }

    return j;
  }

  @Override
  public String getNameForComponent(Object obj)
  {
    if (obj == getAxiAxis())
    {
      return AXIS_NAME;
    }
    else if (obj == getAxiProfile())
    {
      return AXIAL_COMPONENT_NAME;
    }
    else if (obj == getCrossStreamProfile())
    {
      return CROSS_STREAM_COMPONENT_NAME;
    }
    else
    {
      // Objects that are not one of the three children get an empty name.
      return "";
    }
  }
}
