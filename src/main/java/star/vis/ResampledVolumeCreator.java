/*
 * Collects settings for a resampled volume part through setters, then apply either updates an
 * existing part or asks the simulation's part manager to create a new one. Both paths use the same
 * fields: sources, cell-to-voxel ratio, refinement metric, minimum voxel size, origin, size,
 * rotation axis and rotation angle, each with its units. After apply, getCreated lists the newly
 * created part, and it stays empty when an existing part was modified.
 */
package star.vis;

import java.util.Vector;

import star.base.neo.DoubleVector;
import star.base.neo.NamedObject;
import star.common.Part;
import star.common.Simulation;
import star.common.Units;

public class ResampledVolumeCreator {

  /**
   * Cleared at the start of every apply, and holds at most one part afterwards.
   */
  private Vector<Part> _created = new Vector<Part>();

  private Simulation _simulation = null;
  private Vector<NamedObject> _sources = new Vector<NamedObject>();

  /**
   * Chooses the path in apply: true edits the part given to setModifySource, and false creates a
   * new part.
   */
  private boolean _modify = false;

  private double _cellToVoxelRatio;
  private double _minimumVoxelSize;
  /**
   * Diagonal is used when setRefinementMetric is never called.
   */
  private RefinementMetric _refinementMetric = RefinementMetric.DIAGONAL;

  private DoubleVector _origin;
  private DoubleVector _size;
  private DoubleVector _rotationAxis;
  private double _rotationAngle;

  private Units _minimumVoxelSizeUnits;
  private Units[] _originUnits;
  private Units[] _sizeUnits;
  private Units[] _rotationAxisUnits;
  private Units _rotationAngleUnits;

  /**
   * Read only when modifying; if it is null there, apply returns early.
   */
  private ResampledVolumePart _resampledVolumePart = null;

  public ResampledVolumeCreator(Simulation sim) {
    _simulation = sim;
  }

  public Vector<Part> getCreated() {
    return _created;
  }

  
  public void setModify(boolean v) {
    _modify = v;
  }
  
  public void setModifySource(ResampledVolumePart part) {
    _resampledVolumePart = part;
  }

  public void setCellToVoxelRatio(double ratio) {
    _cellToVoxelRatio = ratio;
  }
  
  public void setRefinementMetric(RefinementMetric refinementMetric) {
    _refinementMetric = refinementMetric;
  }
  
  public void setMinimumVoxelSize(double size) {
    _minimumVoxelSize = size;
  }
  
  public void setMinimumVoxelSizeUnits(Units units) {
    _minimumVoxelSizeUnits = units;
  }

  public void setOrigin(DoubleVector origin) {
    _origin = origin;
  }

  public void setOriginUnits(Units[] units) {
    _originUnits = units;
  }

  public void setSize(DoubleVector size) {
    _size = size;
  }

  public void setSizeUnits(Units[] units) {
    _sizeUnits = units;
  }

  public void setRotationAxis(DoubleVector axis) {
    _rotationAxis = axis;
  }

  public void setRotationAxisUnits(Units[] units) {
    _rotationAxisUnits = units;
  }

  public void setRotationAngle(double angle) {
    _rotationAngle = angle;
  }

  public void setRotationAngleUnits(Units units) {
    _rotationAngleUnits = units;
  }
  
  public Simulation getSimulation() {
    return _simulation;
  }
  
  public void setSources(Vector<NamedObject> sources) {
    _sources = sources;
  }
  
  public boolean validateInput() {
    return true;
  }

  public void apply() {
    _created.clear();
    
    //Create Resampled Volume Part

      if (_modify) {
        // Modifying without a source part does nothing and leaves the created list empty.
        if(_resampledVolumePart==null)
          return;
        
        // All property changes sit between setBatched(true) and setBatched(false). The part is
        // unbatched again even when a change in between throws.
        _resampledVolumePart.setBatched(true);
        try {
        _resampledVolumePart.getInputParts().setObjects(_sources);
        _resampledVolumePart.setCellToVoxelRatio(_cellToVoxelRatio);
        _resampledVolumePart.setRefinementMetric(_refinementMetric);
        // Each quantity gets its units before its value, and every pair below keeps that same
        // order.
        _resampledVolumePart.getMinimumVoxelSize().setUnits(_minimumVoxelSizeUnits);
        _resampledVolumePart.getMinimumVoxelSize().setValue(_minimumVoxelSize);
        _resampledVolumePart.getOriginCoordinate().setUnits(_originUnits);
        _resampledVolumePart.getOriginCoordinate().setValue(_origin);
        _resampledVolumePart.getSizeCoordinate().setUnits(_sizeUnits);
        _resampledVolumePart.getSizeCoordinate().setValue(_size);
        _resampledVolumePart.getRotationAxisCoordinate().setUnits(_rotationAxisUnits);
        _resampledVolumePart.getRotationAxisCoordinate().setValue(_rotationAxis);
        _resampledVolumePart.getRotationAngle().setUnits(_rotationAngleUnits);
        _resampledVolumePart.getRotationAngle().setValue(_rotationAngle);
        } finally {
        _resampledVolumePart.setBatched(false);
        }
      } else {

        // Each units array is read at indexes 0 to 2, one entry per vector component. Origin, size
        // and rotation-axis units must therefore all be set with at least three entries before
        // apply, or this call throws.
        ResampledVolumePart volumePart = 
         getSimulation().getPartManager().createResampledVolumePart(_sources, _cellToVoxelRatio, _minimumVoxelSizeUnits,_minimumVoxelSize,_originUnits[0], _originUnits[1],_originUnits[2],_origin, _sizeUnits[0],_sizeUnits[1],_sizeUnits[2],_size, 
         _rotationAxisUnits[0],_rotationAxisUnits[1],_rotationAxisUnits[2],_rotationAxis,_rotationAngleUnits,_rotationAngle, _refinementMetric);
        // Only the create path records a part in the created list.
        finishApply(volumePart);
      }
  }

  private void finishApply(Part tds) {
    _created.add(tds);
  }

}
