/*
 * Exposes an idealization's geometry coordinate system and generating region, each stored as a
 * client-server object reference under its string key. The region is offered to the interface as a
 * single-selection selector over all regions. Both references are journaled as getter calls on
 * this object.
 */
package star.common;

import java.util.ArrayList;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.coremodule.ApplicationManager;
import star.coremodule.objectselector.ModelDescriptor;
import star.coremodule.objectselector.ObjectSelectorInput;
import star.coremodule.objectselector.SelectorDescriptor;
import star.locale.annotation.StarBeanProperty;

public class ExtrusionIdealization extends Idealization
{
  private static final String COORDINATE_SYSTEM = "CoordinateSystem";
  private static final String REGION = "Region";

  public ExtrusionIdealization(ClientServerObjectKey lockedKey)
  {
    super(lockedKey);
  }

  @StarBeanProperty(display = "Geometry Coordinate System", hint = "Coordinate system in which geometry is defined")
  public CoordinateSystem getCoordinateSystem()
  {
    return (CoordinateSystem) getClientServerObject(COORDINATE_SYSTEM);
  }

  public void setCoordinateSystem(CoordinateSystem csys) {
    set(COORDINATE_SYSTEM, csys);
  }

  @StarBeanProperty(display = "Generating Region", hint = "2D or Axisymmetric region generating the idealization", expert = true)
  public ObjectSelectorInput getRegionInput()
  {
    Region region = getRegion();
    ArrayList<Region> selected = new ArrayList<>();
    // A missing region gives an empty selection list rather than a list holding null, so the
    // selector opens with nothing chosen.
    if (region != null) {
      selected.add(region);
    }
    SelectorDescriptor descriptor = new SelectorDescriptor.Builder(ApplicationManager.getSingleton().getRootObject(this), FilterModel.AllRegionsFilterModel)
            .selectionType(ModelDescriptor.SelectionType.Single).context(this).selected(selected).build();
    return new ObjectSelectorInput(descriptor);
  }

  public Region getRegion() {
    return (Region) getClientServerObject(REGION);
  }

  @Override
  public String journalChild(ClientServerObject child)
  {
    // Comparison is by identity, so only the exact stored coordinate system or region maps to its
    // getter; any other child goes to the parent's journaling.
    if (child == getCoordinateSystem())
    {
      return asJournalSymbol() + ".getCoordinateSystem()";
    }
    else if (child == getRegion())
    {
      return asJournalSymbol() + ".getRegion()";
    }
    return super.journalChild(child);
  }
}
