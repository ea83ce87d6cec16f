/*
 * Represents an isosurface part whose field function and mode are stored as server-side
 * properties, next to separate child objects for single, arbitrary-list and range iso values. The
 * mode picks the active child, which is the only one returned by getChildren. Range queries take
 * the field function's scalar range over the inputs, using the default finite-volume
 * representation unless one is given. journalChild writes a known child as this part's symbol
 * followed by its getter call.
 */
package star.vis;

import java.util.Collection;
import java.util.Vector;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.NeoProperty;
import star.base.neo.ScalarRange;
import star.base.neo.SerializableEnum;
import star.common.FieldFunction;
import star.common.Part;
import star.common.Representation;
import star.coremodule.ui.SourceEditorPanel;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;
import star.vis.ui.IsoCreatePanel;

@StarBean(display = "Isosurface", hint = "Isosurface Part", visualId = "PartIsoNodeIcon")
public class IsoPart extends Part implements RangeProvider
{

  private static final String MODE_TAG = "Mode";

  public IsoPart(ClientServerObjectKey key)
  {
    super(key);
  }

  public SingleIsoValue getSingleIsoValue()
  {
    return (SingleIsoValue) getClientServerObject("SingleIsoValue");
  }

  public MultiIsoValue getMultiIsoValue()
  {
    return (MultiIsoValue) getClientServerObject("MultiIsoValue");
  }

  public MultiRangeIsoValue getMultiRangeIsoValue()
  {
    return (MultiRangeIsoValue) getClientServerObject("MultiRangeIsoValue");
  }

  @StarBeanProperty(display = "Scalar Field", hint = "Isosurface scalar", booleanValues =
  { @StarBeanProperty.BooleanValue(key = "scalars", value = true) })
  public FieldFunction getFieldFunction()
  {
    return (FieldFunction) getClientServerObject("FieldFunction");
  }

  public void setFieldFunction(FieldFunction fun)
  {
    set("FieldFunction", fun);
  }

  @StarBeanProperty(display = "Mode", hint = "Mode specification: single, multiple (range), multiple (arbitrary)", link = MODE_TAG)
  public IsoMode getModeEnum()
  {
    return getEnum(MODE_TAG, IsoMode.class);
  }

  public void setMode(IsoMode value)
  {
    set(MODE_TAG, value);
  }

  public IsoValue getActiveIsoValue()
  {
    switch (getModeEnum())
    {
    // Any mode without its own case falls through to the single value, and that includes closed;
    // IsoCreator also configures closed parts through the single value.
    default:
    case ISOVALUE_SINGLE:
      return getSingleIsoValue();
    case ISOVALUE_ARBITRARY:
      return getMultiIsoValue();
    case ISOVALUE_RANGE:
      return getMultiRangeIsoValue();
    }
  }

  public ScalarRange getRangeQuery()
  {
    Representation fvrep = getSimulation().getRepresentationManager()
        .getDefaultFvRepresentation();
    return new ScalarRange(getInputScalarRange(getFieldFunction(), fvrep, true));
  }

  /**
   * This matches getRangeQuery(), using the part's own field function and the default
   * finite-volume representation.
   */
  public ScalarRange getRangeDirect()
  {
    Representation fvrep = getSimulation().getRepresentationManager()
        .getDefaultFvRepresentation();
    return new ScalarRange(getInputScalarRange(getFieldFunction(), fvrep, true));
  }

  public ScalarRange getRangeQuery(FieldFunction fun, Representation rep)
  {
    // A null representation falls back to the default finite-volume one.
    if (rep == null)
      rep = getSimulation().getRepresentationManager()
          .getDefaultFvRepresentation();
    return new ScalarRange(getInputScalarRange(fun, rep, true));
  }

  public ScalarRange getRangeDirect(Representation rep)
  {
    return getRangeQuery(getFieldFunction(), rep);
  }

  public boolean hasPointData()
  {
    return true;
  }

  public boolean isEmpty()
  {
    return false;
  }

  public Collection<Object> getChildren()
  {
    Vector<Object> objects = new Vector<Object>();
    // Only the active iso value is listed, so changing mode changes the child that is shown.
    objects.add(this.getActiveIsoValue());
    return objects;
  }

  public void notifyInputModeChanged(NeoProperty args)
  {
    // The arguments are unused, and observers of this part's changed observable are notified.
    getChangedObservable().notifyObservers();
  }

  protected SourceEditorPanel createEditor()
  {
    return new IsoCreatePanel(getSimulation());
  }

  @Override
  public String journalChild(ClientServerObject child)
  {
    // For the single value, the result is this part's journal symbol followed by
    // ".getSingleIsoValue()". An unknown child gets the parent's string in place of this prefix.
    String j = this.asJournalSymbol() + ".";

    if (child == this.getSingleIsoValue())
    {
      j = j + "getSingleIsoValue()";
    }
    else if (child == this.getMultiIsoValue())
    {
      j = j + "getMultiIsoValue()";
    }
    else if (child == this.getMultiRangeIsoValue())
    {
      j = j + "getMultiRangeIsoValue()";
    }
    else if (child == this.getFieldFunction())
    {
      j = j + "getFieldFunction()";
    }
    else
    {
      j = super.journalChild(child);
    }
    return j;
  }

  /**
   * @deprecated Use getModeEnum() instead.
   */
  @Deprecated
  public static final int SINGLE = IsoMode.ISOVALUE_SINGLE.getValue();

  /**
   * @deprecated Use getModeEnum() instead.
   */
  @Deprecated
  public static final int MULTIPLE = IsoMode.ISOVALUE_ARBITRARY.getValue();

  /**
   * @deprecated Use getModeEnum() instead.
   */
  @Deprecated
  public static final int MULTIPLE_RANGE = IsoMode.ISOVALUE_RANGE.getValue();

  /**
   * @deprecated Use getModeEnum() instead.
   */
  @Deprecated
  public int getMode()
  {
    return getModeEnum().getValue();
  }

  /**
   * @deprecated Use setMode(IsoMode) instead.
   */
  @Deprecated
  public void setMode(int value)
  {
    // The integer is matched against the enum's serial values, so 4 selects closed and 3 has no
    // matching constant.
    setMode(SerializableEnum.Utils.getElement(IsoMode.class, value));
  }
}
