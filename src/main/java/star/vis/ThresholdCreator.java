/*
 * Builds or edits threshold parts for a chosen field function. A caller sets the sources, units,
 * field function and (for between/outside) the range, then calls applyBetween or applyValue. With
 * modify on, the part given to setModifySource is rewritten inside a batched block. Otherwise a
 * new part is created through the simulation's part manager and kept in the created list.
 * getGlobalRangeQuery asks the server for each source's scalar range in the set representation and
 * merges the results, falling back to [0,1].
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

public class ThresholdCreator
{
  /**
   * When true, getGlobalRangeQuery prints each source's range to standard output.
   */
  private boolean DEBUG = false;

  private double[] _range;
  private Units _units;
  /**
   * Holds only the parts created by the most recent apply call. Each apply clears it first, and
   * modify mode adds nothing.
   */
  private Vector<ThresholdPart> _created = new Vector<ThresholdPart>();
  private FieldFunction _fun;
  private Simulation _simulation = null;
  private Vector<NamedObject> _sources = new Vector<NamedObject>();
  private boolean _modify = false;
  private ThresholdPart _source = null;
  private Representation _rep = null;

  public ThresholdCreator(Simulation sim)
  {
    _simulation = sim;
  }

  /**
   * Returns the live vector, which the next applyBetween or applyValue empties.
   */
  public Vector getCreated()
  {
    return _created;
  }

  public void setModify(boolean v)
  {
    _modify = v;
  }

  public void setModifySource(ThresholdPart v)
  {
    _source = v;
  }

  public Simulation getSimulation()
  {
    return _simulation;
  }

  public void setSources(Vector<NamedObject> sources)
  {
    _sources = sources;
  }

  public void setUnits(Units units)
  {
    _units = units;
  }

  private void applyCommonBetween(boolean outside)
  {
  	// The modify path requires setModifySource, setUnits and setRange to have been called.
  	// _source, _units and _range are used without null checks.
  	if (_modify)
  	{

  									  // Batching is switched on before any change, and the finally
  									  // block turns it off even if a setter throws.
  									  _source.setBatched(true);
      	try
      	{
      	if (outside)
      	{
          // The mode is written only when it differs from the part's current code, which avoids a
          // redundant set.
          if  (_source.getMode() != ThresholdMode.OUTSIDE_TAG.getValue())
        	_source.setMode(ThresholdMode.OUTSIDE_TAG.getValue());
      	}
      	else
      	{
          if  (_source.getMode() != ThresholdMode.BETWEEN_TAG.getValue())
          _source.setMode(ThresholdMode.BETWEEN_TAG.getValue());
      	}

      	_source.setFieldFunction(_fun);
      	// The conversion happens in place, so _range no longer holds the caller's values. A second
      	// apply without a new setRange would convert them again.
      	_range[0] = _units.convertOutput(_range[0]);
      	_range[1] = _units.convertOutput(_range[1]);
      	_source.setRange(new DoubleVector(_range));
      	_source.setUnits(_units);
      	_source.getInputParts().setObjects(_sources);
      	}
      	finally
      	{
      	_source.setBatched(false);
      	}
  	}
  	else
  	{
  	  // The create path passes the range unconverted, together with _units, and lets the part
  	  // manager handle it.
  	  Vector<Double> rangeVector = new Vector<Double>();
	  rangeVector.add(new Double(_range[0]));
	  rangeVector.add(new Double(_range[1]));
	  ThresholdPart threshold = getSimulation().getPartManager().createThresholdPart(
	      _sources, rangeVector, _units, _fun,
      	(outside ? ThresholdMode.OUTSIDE_TAG : ThresholdMode.BETWEEN_TAG).getValue());

  	  finishApply(threshold);
  	}
  }

  private void applyCommonValue(double val, boolean above)
  {
  	if (_modify)
  	{

  									  _source.setBatched(true);
      	try
      	{
      	if (above){
      	  if (_source.getMode() != ThresholdMode.ABOVE_TAG.getValue())
        	_source.setMode(ThresholdMode.ABOVE_TAG.getValue());
      	}else{
          if (_source.getMode() != ThresholdMode.BELOW_TAG.getValue())
        	_source.setMode(ThresholdMode.BELOW_TAG.getValue());
      	}

      	// The part's current range supplies the end that val does not replace. That end is first
      	// brought into working values with the part's own units through convertInput.
      	_range = _source.getRange();
  		if (above){
  			_range[0] = _source.getUnits().convertInput(_range[0]);
  			_range[1] = val;
  	      	// The low end is clamped so it never exceeds the new high end. With a stored range of
  	      	// [2,10]: val 5 gives [2,5], and val 1 gives [1,1].
  	      	if(_range[0] > _range[1])
              {
  	      		_range[0] = _range[1];
              }
  		}else{
  			_range[0] = val;
  			_range[1] = _source.getUnits().convertInput(_range[1]);

  	      	// The high end is raised to val when needed. With a stored range of [2,10]: val 5
  	      	// gives [5,10], and val 12 gives [12,12].
  	      	if(_range[0] > _range[1])
              {
    	        _range[1] = _range[0];
              }
  		}
      	_source.setFieldFunction(_fun);
      	// Both ends, including val as given, are converted with the creator's _units rather than
      	// the part's.
      	_range[0] = _units.convertOutput(_range[0]);
      	_range[1] = _units.convertOutput(_range[1]);
      	_source.setRange(new DoubleVector(_range));
      	_source.setUnits(_units);
      	_source.getInputParts().setObjects(_sources);
      	}
      	finally
      	{
      	_source.setBatched(false);
      	}
  	}
  	else
  	{
  	  // A new part gets val as both ends of its range. The mode alone decides whether it keeps
  	  // values above or below.
  	  Vector<Double> rangeVector = new Vector<Double>();
	  rangeVector.add(new Double(val));
	  rangeVector.add(new Double(val));
	  ThresholdPart threshold = getSimulation().getPartManager().createThresholdPart(
	      _sources, rangeVector, _units, _fun,
      	(above ? ThresholdMode.ABOVE_TAG : ThresholdMode.BELOW_TAG).getValue());

  	  finishApply(threshold);
  	}
  }

  private void finishApply(ThresholdPart part)
  {
      _created.add(part);
  }

  /**
   * With no field function the call returns right after clearing, so getCreated() is empty and no
   * part is created or changed.
   */
  public void applyBetween(boolean outside) throws NeoException
  {
    _created.clear();

    if (_fun == null )
    	return;

    applyCommonBetween(outside);
  }

  public void applyValue(double val, boolean above) throws NeoException
  {
    _created.clear();
    if (_fun == null )
    	return;
    applyCommonValue(val, above);
  }

  public void setFieldFunction(FieldFunction fun)
  {
  	_fun = fun;
  }

  public FieldFunction getFieldFunction()
  {
  	return _fun;
  }

  /**
   * Each call stores a fresh two-element array, which the between path may later convert in place.
   */
  public void setRange(double min, double max)
  {
  	_range = new double[] {min, max};
  }

  public void setRepresentation(Representation rep)
  {
  	_rep = rep;
  }

  /**
   * Sends a GetPartScalarRange query for a single object with the given function and the stored
   * representation, with useNodes set to false.
   */
  private double[] getScalarRange(NamedObject obj, FieldFunction fun)
  {

    NeoProperty args = new NeoProperty();
	Vector<NamedObject> v = new Vector<NamedObject>();
    v.add(obj);

    NeoCommandHelper.addClientServerObjectsTo(args, "Inputs", v);
    args.put("FieldFunction", fun);
    args.put("Representation", _rep);
    args.put("useNodes", false);

    // execute query
    NeoProperty response = getSimulation().execute("GetPartScalarRange", args);

    // parse response
    Vector range = response.getVector("range");
    double[] minmax = new double[2];

    // A status of 0 means no data and yields [0,1] without reading the range. Any other status
    // reads the first two elements as Doubles.
    int status = response.getInt("status");
	if (status == 0)
	{
		// no data
		minmax[0] = 0.0;
		minmax[1] = 1.0;
	}
	else
	{
		minmax[0] = ((Double) range.get(0)).doubleValue();
		minmax[1] = ((Double) range.get(1)).doubleValue();
	}
    return minmax;
  }

  /**
   * Returns [0,1] when there are no sources or no representation. Otherwise it returns the
   * smallest low and largest high over all sources: [0,3] and [-1,2] give [-1,3]. A source with no
   * data contributes [0,1].
   */
  public double[] getGlobalRangeQuery()
  {
  	// These starting values make the first source's range replace both bounds.
  	double min = Double.MAX_VALUE;
  	double max = -Double.MAX_VALUE;

    // note: [0, 1] = default

    if (_sources.size() < 1)
    {
        return new double[] {0.0, 1.0};
    }
    if (_rep == null)
    {
    	return new double[] {0.0, 1.0};
    }

    for (Iterator it = _sources.iterator(); it.hasNext();)
    {
      NamedObject source = (NamedObject) it.next();
      double[] range = getScalarRange(source, _fun);

      if (DEBUG)
      {
        System.out.println(" global scalar range for " + source.toString()
                           +" is "+range[0] +" "+range[1]);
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

    return new double[] { min, max };
  }

}
