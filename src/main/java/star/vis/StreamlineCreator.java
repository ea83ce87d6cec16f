/*
 * Collects streamline seed settings through its setters, then apply() checks them and either
 * reconfigures an existing stream part or asks the simulation's part manager to create a new one.
 * Three seed shapes are handled: a point with a radius, a line between two points, or a set of
 * seed parts sampled on a horizontal by vertical grid. All setters must be called before apply(),
 * and modify mode also needs setModifySource(). getCreated() then holds only the parts made by the
 * most recent apply().
 */
package star.vis;

import java.util.Collection;
import java.util.Vector;

import star.base.neo.DoubleVector;
import star.base.neo.NamedObject;
import star.common.CoordinateSystem;
import star.common.FieldFunction;
import star.common.Simulation;
import star.common.Units;
import star.coremodule.ui.ErrorDialog;
import star.locale.Localizer;
import star.locale.annotation.StarField;

/**
 * Creates new stream parts, or modifies an existing one, from the seed settings.
 */
public class StreamlineCreator {
private boolean DEBUG = false;
/**
 * Parts made by the latest apply(); it is cleared at the start of each call, so it stays empty
 * after failed validation or a modify run.
 */
private Vector<StreamPart> created = new Vector<StreamPart>();
private FieldFunction fun;
private Simulation simulation = null;
private Vector<NamedObject> sources = new Vector<NamedObject>();
/**
 * Three-element coordinate arrays; apply() reads indexes 0 to 2, so a shorter array throws
 * ArrayIndexOutOfBoundsException.
 */
private double[] _start, _linept1, _linept2;
private double _pointRadius = 0;
/**
 * _resolution is the point or line resolution and the horizontal point count for part seeds;
 * _resolution2 is used only as the vertical point count for part seeds.
 */
private int _seedMode, _resolution, _resolution2; 
/**
 * When true, apply() edits _source in place instead of creating a part, so _source must be set or
 * getMode() throws NullPointerException.
 */
private boolean modify = false;
private StreamPart _source = null;
/**
 * Picks createConstrainedStreamPart over createStreamPart for new parts; it has no effect when
 * modifying.
 */
private boolean _constrained = false; 
/**
 * Null until setSourceSeeds(); validateInput() rejects null or empty only in SOURCESEED mode.
 */
private Vector sourceSeeds = null;
private int _direction = StreamPart.FORWARD;
private Units[] _units1, _units2, _centerUnits;
private Units _radiusUnits;
private CoordinateSystem _csys;

/**
 * Constructor
 * @param sim Simulation
 */
public StreamlineCreator(Simulation sim) {
	simulation = sim;
}

/**
 * Returns the live vector itself, which the next apply() clears.
 */
public Vector getCreated() {
	return created;
}

public void setModify(boolean v) {
	modify = v;
}

public void setConstrained(boolean v) {
	_constrained = v;
}

public void setModifySource(StreamPart s) {
	_source = s;
}

public Simulation getSimulation() {
	return simulation;
}

/**
 * Copies the collection, so later changes to the caller's collection do not reach the seed.
 */
public void setSourceSeeds(Collection<NamedObject> c) {
	sourceSeeds = new Vector<NamedObject>(c);
}

public void setStartPointUnits(Units[] units) {
	_centerUnits = units;
}
   
public void setLinePoint1Units(Units[] units) {
	_units1 = units;
}

public void setLinePoint2Units(Units[] units) {
	_units2 = units;
}

public void setLinePoint1(double[] p) {
	_linept1 = p;
}

public void setLinePoint2(double[] p) {
	_linept2 = p;
}

public void setCoordinateSystem(CoordinateSystem csys) {
	_csys = csys;
}	

/**
 *  Sets the starting point
 *  @param start Coordinates of the start point
 */
public void setStartPoint(double[] start) {
	_start = start;
}

/**
 *  Sets the radius for pointseed creator
 *  @param v Radius for pointseed
 */
public void setPointRadius(double v) {
	_pointRadius = v;
}
	
public void setRadiusUnits(Units units) {
	_radiusUnits = units;
}	   

/**
 *  Sets the resolution for pointseed creator
 *  @param v Resolution to use
 */
public void setResolution(int v) {
	_resolution = v;
}

/**
 *  Sets the resolution for the part seed creator
 *  @param u Resolution for u direction
 *  @param v Resolution for v direction
 */
public void setResolution(int u, int v) {
	_resolution = u;
	_resolution2 = v;
}

/**
 *  Sets the type of seed to be made
 *  @param v Mode of seed
 */
public void setSeedMode(int v) {
	_seedMode = v;
}

/**
 *  Initializes the sources to be used 
 *  @param _sources Vector of source values to display
 */
public void setSources(Vector<NamedObject> _sources) {
	// Keeps the caller's vector reference; it becomes the stream part's input parts.
	sources = _sources;
}

/**
 * Sets the direction of the streamlines.
 * @param dir StreamPart.FORWARD, StreamPart.BACKWARD, or StreamPart.BOTH.
 */
public void setDirection(int dir) {
	_direction = dir;
}
	
	@StarField("No vector field is selected. Please select a vector field.")
	private static final String NO_VECTOR_SELECTED_ERROR =
		Localizer.getField("NO_VECTOR_SELECTED_ERROR");
	@StarField("Please specify part(s) to use for the part seed.")
	private static final String NO_SOURCE_SELECTED_ERROR = 
		Localizer.getField("NO_SOURCE_SELECTED_ERROR");

	/**
	 * Stops at the first failure, showing one error dialog and returning false; the field function
	 * is checked before the seed parts.
	 */
	public boolean validateInput() {
		if (fun == null) {
			new ErrorDialog(NO_VECTOR_SELECTED_ERROR).show();
			return false;
		}
		if (_seedMode == StreamPart.SOURCESEED &&
			(sourceSeeds == null ||
			 sourceSeeds.size() == 0)) {
			new ErrorDialog(NO_SOURCE_SELECTED_ERROR).show();
			return false;
		}
		
		return true;
	}

/**
 * Each quantity gets its units before its value is written; the coordinate system is applied
 * first.
 */
private void updatePointSeed(PointSeed ps, Vector<Double> v) {
	ps.setCoordinateSystem(_csys);
	ps.getCenterCoordinate().setUnits(_centerUnits);
	ps.setCenter(new DoubleVector(v));
	ps.getRadius().setUnits(_radiusUnits);
	ps.setRadius(_pointRadius);
	ps.setResolution(_resolution);
}

private void updateLineSeed(LineSeed ls, Vector<Double> p1, Vector<Double> p2) {
	ls.setCoordinateSystem(_csys);
	ls.getPoint1Coordinate().setUnits(_units1);
	ls.setPoint1(new DoubleVector(p1));
	
	ls.getPoint2Coordinate().setUnits(_units2);
	ls.setPoint2(new DoubleVector(p2));
	ls.setResolution(_resolution);
}

/**
 * Copies the field function, input parts and direction onto _source; every modify branch calls it
 * after updating the seed, inside the batch.
 */
private void updateSource() {
	_source.setFieldFunction(fun);
	_source.getInputParts().setObjects(sources);
	_source.getIntegrator().setDirection(_direction);
}

/**
 *  This method creates and adds the streampart.
 */
public void apply() {
	created.clear();

	// created is already cleared, so a rejected input leaves getCreated() empty.
	if (!validateInput())
		return;

	// Any seed mode other than POINTSEED or LINESEED falls through to the final part-seed branch.
	if (_seedMode == StreamPart.POINTSEED) {
		// Boxes _start into a Vector<Double>, the form the part manager and DoubleVector take,
		// e.g. {1.0, 2.0, 3.0} becomes [1.0, 2.0, 3.0].
		Vector<Double> v = new Vector<Double>();
		v.add(new Double(_start[0]));
		v.add(new Double(_start[1]));
		v.add(new Double(_start[2]));

		if (modify) {
			// The mode is switched before the seed is fetched, because the cast below expects a
			// PointSeed.
			if (_source.getMode() != StreamPart.POINTSEED)
				_source.setMode(StreamPart.POINTSEED);

			// Batching wraps the edits, and the finally block turns it off even if the cast or a
			// setter throws.
			_source.setBatched(true);
			try {
			
			PointSeed ps = (PointSeed) _source.getSeed();
			updatePointSeed(ps, v);
			updateSource();

			} finally {
			_source.setBatched(false);
			}
		} else {
			
		StreamPart stream;
		if (_constrained) {
			stream = 
				getSimulation().getPartManager().
				createConstrainedStreamPart(sources, v, fun, 
											_pointRadius, _resolution, 
											_direction);
			// The create call takes no coordinate system or units, so the new seed is updated
			// afterwards to apply them.
			PointSeed ps = (PointSeed) stream.getSeed();
			updatePointSeed(ps, v);

			// Records the new part in created, the only thing finishApply does.
			this.finishApply(stream);
		} else {
			stream = 
				getSimulation().getPartManager().
				createStreamPart(sources, v, fun, 
								 _pointRadius, _resolution, _direction);

			PointSeed ps = (PointSeed) stream.getSeed();
			updatePointSeed(ps, v);

			this.finishApply(stream);
		}
		}
	} else if (_seedMode == StreamPart.LINESEED) {
		Vector<Double> p1 = new Vector<Double>();
		Vector<Double> p2 = new Vector<Double>();

		p1.add(new Double(_linept1[0]));
		p1.add(new Double(_linept1[1]));
		p1.add(new Double(_linept1[2]));
		   
		p2.add(new Double(_linept2[0]));
		p2.add(new Double(_linept2[1]));
		p2.add(new Double(_linept2[2]));
		
		if (modify) {
			// As in the point branch, the mode is set to LINESEED before the seed is cast to
			// LineSeed.
			if (_source.getMode() != StreamPart.LINESEED)
				_source.setMode(StreamPart.LINESEED);
			
			_source.setBatched(true);
			try {

			LineSeed ls = (LineSeed) _source.getSeed();
			updateLineSeed(ls, p1, p2);
			updateSource();
			
			} finally {
			_source.setBatched(false);
			}
		} else {

			StreamPart stream;
			if (_constrained) {
				// Unlike the point case, line creation takes no radius, only the two end points
				// and the resolution.
				stream = getSimulation().getPartManager()
					.createConstrainedStreamPart(sources, p1, p2, fun,
												 _resolution, _direction);
				
				LineSeed ls = (LineSeed) stream.getSeed();
				updateLineSeed(ls, p1, p2);

				this.finishApply(stream);
			} else {
				stream = getSimulation().getPartManager()
					.createStreamPart(sources, p1, p2, fun, 
									  _resolution, _direction);
				
				LineSeed ls = (LineSeed) stream.getSeed();
				updateLineSeed(ls, p1, p2);

				this.finishApply(stream);
			}
			
		}
	} else {
		if (modify) {
			if (_source.getMode() != StreamPart.SOURCESEED) 
				_source.setMode(StreamPart.SOURCESEED);
			
			_source.setBatched(true);
			try {
			
			// Part seeds take seed parts and grid counts only; no coordinate system or units are
			// applied.
			SourceSeed ss = (SourceSeed) _source.getSeed();
			ss.setSeedSources(sourceSeeds);
			ss.setNHorizPoints(_resolution);
			ss.setNVertPoints(_resolution2);
			updateSource();

			} finally {
			_source.setBatched(false);
			}
		} else {
			StreamPart stream;
			if (_constrained) {
				// New part-seed parts get no seed update after creation; the resolutions and
				// direction go straight into the create call.
				stream = getSimulation().getPartManager()
					.createConstrainedStreamPart(sources, sourceSeeds, fun,
												 _resolution, _resolution2,
												 _direction);
				this.finishApply(stream);
			} else {
				stream = getSimulation().getPartManager()
					.createStreamPart(sources, sourceSeeds, fun, 
									  _resolution, _resolution2,
									  _direction);
				this.finishApply(stream);
			}
		}
	}
}  //end of apply method

private void finishApply(StreamPart tds) {
	created.add(tds);
}

/**
 *  Sets the FieldFunction for the creator
 *  @param _fun Vector field function
 */
public void setFieldFunction(FieldFunction _fun) {
	fun = _fun;
}
	
/**
 *  Returns the current FieldFunction
 *  @return Current field function of the StreamlineCreator
 */
public FieldFunction getFieldFunction() {
	return fun;
}
} //end of StreamlineCreator class
