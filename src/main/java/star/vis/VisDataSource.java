/*
 * Base class for visualization data sources. It keeps a center point and a bounding box that
 * callers set, and asks the server for scalar ranges through the GetScalarRange command. It also
 * merges region extents over the pieces held by its OutputPieces manager. Region, boundary,
 * derived and point-data queries return null or false here, for subclasses to override. Dimension
 * and 3D flags are read from server-side properties.
 */
package star.vis;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;
import java.util.concurrent.locks.ReentrantLock;

import star.base.neo.ClientServerObjectKey;
import star.base.neo.DoubleVector;
import star.base.neo.NamedObject;
import star.base.neo.NeoCommandHelper;
import star.base.neo.NeoProperty;
import star.common.AnalysisDataSource;
import star.common.Boundary;
import star.common.FieldFunction;
import star.common.FvRepresentation;
import star.common.Region;
import star.common.Representation;
import star.meshing.SurfaceRep;

public abstract class VisDataSource extends AnalysisDataSource
{
  /////////// User Defined Variables here
  public boolean DEBUG = false;
  private ReentrantLock mutex = new ReentrantLock();
  private DoubleVector _centerPoint = new DoubleVector();
  /**
   * Sentinel box with each minimum at Double.MAX_VALUE and each maximum at -Double.MAX_VALUE, so
   * until setBounds is called getBounds returns an inverted box in which every min exceeds its
   * max.
   */
  private static double[] _boundsArray = new double[]{Double.MAX_VALUE,-Double.MAX_VALUE,
                      Double.MAX_VALUE,-Double.MAX_VALUE,
                      Double.MAX_VALUE,-Double.MAX_VALUE};
  private DoubleVector _bounds = new DoubleVector(_boundsArray);
  public Hashtable scalarRanges = new Hashtable();


public VisDataSource(ClientServerObjectKey clientKey)
  {
    super(clientKey);
  }
	
public OutputPieceManager getPieceManager()
  {
    return (OutputPieceManager) getClientServerObject("OutputPieces");
  }

  public abstract NamedObject getPartEntity();

    public void disconnect()
  {
    mutex = null;
    super.disconnect();
  }
  
  public void initialize()
  {
  }
  
  public Region getRegion()
  {
    return null;
  }
  
  /**
   * With the default getRegion, which returns null, this is true only for a null argument.
   */
  public boolean hasRegion(Region reg)
  {
    return reg == getRegion();
  }
  
  public Boundary getBoundary()
  {
    return null;
  }
  
  public boolean isDerived()
  {
    return false;
  }
  
  public boolean hasPointData()
  {
    return false;
  }
  
  /**
   * Bounds are laid out as x min, x max, y min, y max, z min, z max; even slots keep the smallest
   * value seen and odd slots the largest. Pieces without a region are skipped, and if no piece has
   * one the sentinel box is returned unchanged. Example: pieces with x extents 0..1 and -2..0.5
   * merge to -2..1.
   */
  public double[] getRegionBounds()
  {
    double min = Double.MAX_VALUE;
    double max = -Double.MAX_VALUE;
    double[] bnds = new double[] { min, max, min, max, min, max };
    Iterator it = getPieceManager().getObjects().iterator();
    while ( it.hasNext() ) {
      OutputPiece op = (OutputPiece) it.next();
      double[] lb;
      Representation rep = getRepresentation();
      Region reg = op.getRegion();
      if ( reg != null ) {
        // Finite-volume and surface representations give per-region extents; any other
        // representation falls back to the cached box from setBounds, which is the same for every
        // piece.
        if ( rep instanceof FvRepresentation || rep instanceof SurfaceRep ) {
          lb = rep.getRegionExtents( reg );
        } else {
          lb = getBounds();
        }
        if ( lb[ 0 ] < bnds[ 0 ] ) bnds[ 0 ] = lb[ 0 ];
        if ( lb[ 1 ] > bnds[ 1 ] ) bnds[ 1 ] = lb[ 1 ];
        if ( lb[ 2 ] < bnds[ 2 ] ) bnds[ 2 ] = lb[ 2 ];
        if ( lb[ 3 ] > bnds[ 3 ] ) bnds[ 3 ] = lb[ 3 ];
        if ( lb[ 4 ] < bnds[ 4 ] ) bnds[ 4 ] = lb[ 4 ];
        if ( lb[ 5 ] > bnds[ 5 ] ) bnds[ 5 ] = lb[ 5 ];
      }
    }
    return bnds;
  }
  
/**
 * Each setter wraps the given array in a new DoubleVector; getBounds converts back to a fresh
 * double array on each call.
 */
public void setCenter( double[] c ) { _centerPoint = new DoubleVector(c); }
public void setBounds( double[] c ) { _bounds = new DoubleVector(c); }
public DoubleVector getCenterPoint() { return _centerPoint; }
public double[] getBounds() { return _bounds.toDoubleArray(); }
public double[] getScalarRangeQuery( FieldFunction fun ) { return getScalarRangeQuery( fun, false ); }
/**
 * Sends this source, the field function and the node flag as one GetScalarRange request; on status
 * 1 the reply's range vector holds min then max as Double values.
 */
public double[] getScalarRangeQuery( FieldFunction fun, boolean useNodes )
{
	NeoProperty args = new NeoProperty();
	Vector inputs = new Vector();
	inputs.add( this );
	NeoCommandHelper.addClientServerObjectsTo( args, "Inputs", inputs );
	args.put( "FieldFunction", fun );
	args.put( "useNodes", useNodes );
	NeoProperty response = execute( "GetScalarRange", args );
	Vector range = response.getVector( "range" );
	int status = response.getInt( "status" );
	double[] minmax = new double[ 2 ];
	if ( status == 1 ) {
		minmax[ 0 ] = ((Double)range.get( 0 )).doubleValue();
		minmax[ 1 ] = ((Double)range.get( 1 )).doubleValue();
	}
	else { minmax[ 0 ] = 0; minmax[ 1 ] = 0; }	// return 0 0 when the server reports no range
	return minmax;
}
public double[] getNodeScalarRangeQuery( FieldFunction fun )
{
	return getScalarRangeQuery( fun, true );
}
public boolean is3D()
{
  return getBoolean("is3D");
}
public int getOutputDimension()
  {
  return getInt("OutputDimension");
  }
/**
 * An output dimension of 0 means the output holds only points; 1 means only lines.
 */
public boolean onlyPoints()
  {
  return getOutputDimension() == 0;
  }
public boolean onlyLines()
  {
  return getOutputDimension() == 1;
  }
  
public Representation getRepresentation()
{
  return (Representation) getClientServerObject("Representation");
}
 
/**
 * Returns the cached center as the closest point, with no search.
 */
public double[] findClosestPoint() { return getCenterPoint().toDoubleArray(); }
public void setShowWidgetInScene( boolean v, Scene s ) { }
public boolean usesWidget() { return false; }

/**
 * Orders sources by their toString text, so two sources with the same text compare equal.
 */
public int compareTo(Object anotherObject)
  {
	return toString().compareTo(anotherObject.toString());
  }
}
