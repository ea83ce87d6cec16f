/*
 * Creates new isosurface parts, or reconfigures an existing one, from a field function, a set of
 * input objects and a representation. The simulation is set at construction; the field function
 * and sources are set before an apply call, and so are the modify flag and target part when
 * editing. Each apply method clears the created list, returns early without a field function, and
 * shows an error dialog when there are no sources. It then either updates the target part inside a
 * batched block or asks the part manager for a new part. getGlobalRangeQuery merges the per-source
 * scalar ranges of the field function into one minimum and maximum.
 */
package star.vis;

import java.util.Iterator;
import java.util.Vector;

import star.base.neo.DoubleVector;
import star.base.neo.NamedObject;
import star.base.neo.NeoCommandHelper;
import star.base.neo.NeoException;
import star.base.neo.NeoProperty;
import star.common.FieldFunction;
import star.common.Representation;
import star.common.Simulation;
import star.common.Units;
import star.coremodule.ui.ErrorDialog;
import star.locale.Localizer;
import star.locale.annotation.StarField;

public class IsoCreator
{

  private boolean DEBUG = false;
  /**
   * Holds the parts created by the latest apply call. Each apply clears it first, so a modifying
   * call leaves it empty.
   */
  private Vector<IsoPart> _created = new Vector<IsoPart>();
  private FieldFunction _fun;
  private Simulation _simulation = null;
  /**
   * When true, the apply methods edit _source instead of creating a part, so _source must be
   * non-null by then.
   */
  private boolean _modify = false;
  private IsoPart _source = null;
  private Vector<NamedObject> _sources = new Vector<NamedObject>();
  /**
   * Only the scalar-range queries use this. A null value makes getGlobalRangeQuery return (0, 1)
   * without querying.
   */
  private Representation _rep = null;

  public IsoCreator(Simulation sim)
  {
    _simulation = sim;
  }

  public Vector getCreated()
  {
    return _created;
  }

  public Simulation getSimulation()
  {
    return _simulation;
  }

  public void setFieldFunction(FieldFunction fun)
  {
    _fun = fun;
  }

  public void setRepresentation(Representation rep)
  {
    _rep = rep;
  }

  public FieldFunction getFieldFunction()
  {
    return _fun;
  }

  public void setModify(boolean modify)
  {
    _modify = modify;
  }

  public void setSources(Vector<NamedObject> sources)
  {
    _sources = sources;
  }

  public void setModifySource(IsoPart source)
  {
    _source = source;
  }

  @StarField(value = "No Parts selected.  Select a part and try again")
  private static final String ERR_NO_PARTS = Localizer
      .getField("ERR_NO_PARTS");
  
  private void reportErrorNoSources()
  {
    new ErrorDialog(ERR_NO_PARTS).show();
  }

  public void applySingle(double isoValue, Units units) throws NeoException
  {
    IsoPart iso;
    SingleIsoValue siv;

    // Clearing comes before the early returns, so a skipped call leaves no parts from an earlier
    // call.
    _created.clear();

    if (_fun == null)
      return;
    if (_sources.size() == 0)
    {
      reportErrorNoSources();
      return;
    }
    Vector<Double> val = new Vector<Double>();
    val.add(new Double(isoValue));
    if (_modify)
    {
      // The mode is switched only when it differs, and before the value object is fetched and
      // batching begins.
      if (!IsoMode.ISOVALUE_SINGLE.equals(_source.getModeEnum()))
      {
        _source.setMode(IsoMode.ISOVALUE_SINGLE);
      }
      siv = _source.getSingleIsoValue();
      // Batching groups the input, field-function and value changes, and the finally block ends it
      // even if one of them throws.
      _source.setBatched(true);
      try
      {
      _source.getInputParts().setObjects(_sources);
      _source.setFieldFunction(_fun);
      siv.setValue(isoValue);
      }
      finally
      {
      _source.setBatched(false);
      }
    }
    else
    {
      // This passes the integer 1 with a one-element value list; the range and arbitrary variants
      // pass 2 and 3.
      iso = getSimulation().getPartManager().createIsoPart(_sources,
          1, val, _fun);
      siv = iso.getSingleIsoValue();
      _created.add(iso);
    }
    // In both branches, units are set after the value and outside any batched block.
    siv.setUnits(units);
  }

  public void applyClosedLess(double isoValue, Units units) throws NeoException
  {
    IsoPart iso;
    SingleIsoValue siv;

    _created.clear();

    if (_fun == null)
      return;
    if (_sources.size() == 0)
    {
      reportErrorNoSources();
      return;
    }
    Vector<Double> val = new Vector<Double>();
    val.add(new Double(isoValue));

    if (_modify)
    {
      if (!IsoMode.ISOVALUE_CLOSED_LESS.equals(_source.getModeEnum()))
      {
        _source.setMode(IsoMode.ISOVALUE_CLOSED_LESS);
      }
      siv = _source.getSingleIsoValue();
      _source.setBatched(true);
      try
      {
      _source.getInputParts().setObjects(_sources);
      _source.setFieldFunction(_fun);
      siv.setValue(isoValue);
      }
      finally
      {
      _source.setBatched(false);
      }
    }
    else
    {

      // Closed parts use a separate factory call that takes the one-element list without the
      // integer argument.
      iso = getSimulation().getPartManager().createClosedIsoPart(_sources, val,
          _fun);
      siv = iso.getSingleIsoValue();
      _created.add(iso);
    }
    siv.setUnits(units);
  }

  public void applyMultiRange(double min, double max, Units units,
      int numContours) throws NeoException
  {
    IsoPart iso;
    MultiRangeIsoValue mriv;

    _created.clear();

    if (_fun == null)
      return;
    if (_sources.size() == 0)
    {
      reportErrorNoSources();
      return;
    }

    // The list holds min then max. For example, min 0 and max 10 give [0, 10], and the contour
    // count is set on the range object afterwards.
    DoubleVector values = new DoubleVector();
    values.add(new Double(min));
    values.add(new Double(max));
    if (_modify)
    {
      if (!IsoMode.ISOVALUE_RANGE.equals(_source.getModeEnum()))
      {
        _source.setMode(IsoMode.ISOVALUE_RANGE);
      }
      mriv = _source.getMultiRangeIsoValue();
      _source.setBatched(true);
      try
      {
      _source.getInputParts().setObjects(_sources);
      _source.setFieldFunction(_fun);
      mriv.setValues(values);
      }
      finally
      {
      _source.setBatched(false);
      }
    }
    else
    {

      iso = getSimulation().getPartManager().createIsoPart(_sources,
          2, values, _fun);
      mriv = iso.getMultiRangeIsoValue();
      _created.add(iso);
    }
    mriv.setUnits(units);
    mriv.setNumber(numContours);
  }

  public void applyMultiArbitrary(DoubleVector isoValues, Units units)
      throws NeoException
  {
    IsoPart iso;
    MultiIsoValue miv;

    _created.clear();

    if (_fun == null)
      return;
    if (_sources.size() == 0)
    {
      reportErrorNoSources();
      return;
    }
    if (_modify)
    {
      if (!IsoMode.ISOVALUE_ARBITRARY.equals(_source.getModeEnum()))
      {
        _source.setMode(IsoMode.ISOVALUE_ARBITRARY);
      }
      miv = _source.getMultiIsoValue();
      _source.setBatched(true);
      try
      {
      _source.getInputParts().setObjects(_sources);
      _source.setFieldFunction(_fun);
      miv.setValues(isoValues);
      }
      finally
      {
      _source.setBatched(false);
      }
    }
    else
    {
      // The caller's vector is passed straight through as the value list.
      iso = getSimulation().getPartManager().createIsoPart(_sources,
          3, isoValues, _fun);
      miv = iso.getMultiIsoValue();
      _created.add(iso);
    }
    miv.setUnits(units);
  }

  private double[] getScalarRange(NamedObject obj, FieldFunction fun)
  {
    NeoProperty args = new NeoProperty();
    Vector<NamedObject> v = new Vector<NamedObject>();
    v.add(obj);
    NeoCommandHelper.addClientServerObjectsTo(args, "Inputs", v);
    args.put("FieldFunction", fun);
    args.put("Representation", _rep);
    args.put("useNodes", true);
    // The query covers one object at a time, with nodal values and the stored representation.
    NeoProperty response = getSimulation().execute("GetPartScalarRange", args);
    Vector range = response.getVector("range");
    double minmax[] = new double[2];
    int status = response.getInt("status");
    // A zero status skips reading the range vector and yields the default (0, 1).
    if (status == 0)
    { //no range, leave at (0,1)
      minmax[0] = 0.0;
      minmax[1] = 1.0;
    }
    else
    {
      minmax[0] = (Double) range.get(0);
      minmax[1] = (Double) range.get(1);
    }
    return minmax;
  }

  public double[] getGlobalRangeQuery()
  {
    // Both extremes start at the opposite limits, so the first source replaces them. For example,
    // ranges (2, 5) and (-1, 3) merge to (-1, 5).
    double min = Double.MAX_VALUE, max = -Double.MAX_VALUE;
    double range[];

    // With no sources or no representation, no query is made and (0, 1) is returned.
    if (_sources.size() < 1)
      return new double[]
      { 0.0, 1.0 };
    if (_rep == null)
      return new double[]
      { 0.0, 1.0 };

    for (Iterator it = _sources.iterator(); it.hasNext();)
    {
      NamedObject source = (NamedObject) it.next();
      range = getScalarRange(source, _fun);
      if (DEBUG)
      {
        System.out.println(" global scalar range for " + source.toString()
            + " is " + range[0] + " " + range[1]);
      }
      if (range[0] < min)
      {
        min = range[0];
      }
      if (range[1] > max)
      {
        max = range[1];
      }
    }
    return new double[]
    { min, max };
  }
}
