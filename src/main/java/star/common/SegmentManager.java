package star.common;

import java.util.ArrayList;
import java.util.Collection;
import java.util.ListIterator;
import java.util.Vector;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.GroupableObjectManager;
import star.base.neo.NeoCommandHelper;
import star.base.neo.NeoJournableArgument;
import star.base.neo.NeoJournalObjectVectorArg;
import star.base.neo.NeoProperty;
import star.base.neo.NeoStringArg;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;

/**
 * Creates segments.
 */
@StarBean( display = "Segments", hint = "Segments" )
public class SegmentManager
  extends GroupableObjectManager <Segment> 
{
 
  public SegmentManager( ClientServerObjectKey key ) {
    super( key );
  }

  /**
   * get the region that is the parent object
   * @return: the region
   */
  public Region getRegion() {
    // The parent must be a Region, or this cast throws.
    return( (Region) getParent() );
  }
  
  /**
   * Gets the simulation
   * @return the simulation
   */
  public Simulation getSimulation() {
      return getRegion().getSimulation();
  }
  
  /**
   * Is there a simulation that can currently add surface and curve segments
   * @return getBoolean( "AddSegmentIsValid" )
   */
  public boolean addSegmentIsValid() {
    return( getBoolean( "AddSegmentIsValid" ) );
  }

  /**
   * Get a segment by its unique name in the simulation
   * @return Segment
   */
  public Segment getSegment(String name) {
    return getObject(name);
  }
  
  /**
   * Gets the segments owned by this manager
   * @return Segments as a collection
   */
  public Collection <Segment> getSegments() {
    return ( getObjects() );
  }
  
  /**
   * Gets the segments owned by this manager that have a particular type
   * @return: the list of segments of that type
   */
  public <ST extends Segment> ArrayList< ST > getSegmentsOfType(Class<ST> clazz) {
    ArrayList< ST > segs = new ArrayList<>();
    for( Segment o : getObjects() ) {
      if( clazz.isInstance( o ) ) {
          segs.add( clazz.cast( o ) );
      }
    }
    return( segs );
  }

  /**
   * Returns the number of segments.
   * 
   * @return The number of segments.
   */
  @Override
  @StarBeanProperty( display = "Segments", hint = "Number of segments", index = 0 )
  public int getChildrenCount() {
    return ( super.getChildrenCount() );
  }
  
  /**
   * Removes a segment added to the parent region.
   *
   * @param segment
   *          the segment to be removed
   */
  public void removeSegment( Segment segment ) {
    // A single segment is wrapped in a Vector so it is journaled and removed through the same
    // batch path.
    Vector< Segment > v = new Vector< Segment >();
    v.add( segment );
    removeSegments( v );
  }

  /**
   * Removes one or more segments added to the parent region.
   *
   * @param segmentVec
   *          Vector with the segments to be removed from the simulation.
   */
  public void removeSegments( Vector< Segment > segmentVec ) {
    NeoJournableArgument [] argsArray = { new NeoJournalObjectVectorArg( segmentVec ) };
    // The call is journaled before the server command runs.
    methodToJournal( "removeSegments", argsArray );

    NeoProperty args = new NeoProperty();
    NeoCommandHelper.addClientServerObjectsTo( args, "Segments", segmentVec );
    execute( "RemoveSegments", args );
  }
  
  /**
   * Deletes the given children
   * @param r
   * @return true if successful
   */
  @Override
  public boolean deleteChildren( Collection<? extends Segment> r ) {
    // Copies the collection into a Vector. Always returns true, whatever the command does.
    removeSegments(new Vector <Segment>(r));
    return true;
  }
  
  private SurfaceSegment createEmptySurfaceSegmentCommon(String requestedName) {
    SurfaceSegment p = null;
    // Only surface creation checks addSegmentIsValid. When the check fails, it prints a message
    // and returns null; curve and point creation make no such check.
    if ( addSegmentIsValid() ) {
      NeoProperty args = new NeoProperty();
      args.put( "RequestedName", requestedName );
      NeoProperty response = execute("CreateEmptySurfaceSegment", args);
      p = (SurfaceSegment) response.getObject("SurfaceSegment", getSimulation().getObjectRegistry());
    } else {
      getSimulation().println("Creation of SurfaceSegment is not valid: " +
                              "no SurfaceSegment created");
    }
    return (p);
  }

  
  /**
   * Gives a particular name to a created empty surface segment
   * @param requestedName
   * @return a SurfaceSegment
   */
  public SurfaceSegment createEmptySurfaceSegment( String requestedName ) {
    SurfaceSegment p = createEmptySurfaceSegmentCommon( requestedName );
    // Journaled only when a segment was created, so a refused request leaves no journal entry.
    if(p != null) {
      NeoJournableArgument[] argsArray = {new NeoStringArg(requestedName)};
      methodToJournal("createEmptySurfaceSegment", argsArray, p, SurfaceSegment.class);
    }
    return (p);
  }

  /**
   * Creates an empty surface segment
   * @return a SurfaceSegment
   */
  public SurfaceSegment createEmptySurfaceSegment() {
    // An empty requested name is sent when no name is given. This variant journals with
    // SurfaceSegment.class, like the named one.
    SurfaceSegment p = createEmptySurfaceSegmentCommon( "" );
    if(p != null) {
      methodToJournal("createEmptySurfaceSegment", p, SurfaceSegment.class);
    }
    return (p);
  }

  private CurveSegment createEmptyCurveSegmentCommon(String requestedName) {
    NeoProperty args = new NeoProperty();
    args.put( "RequestedName", requestedName );
    NeoProperty response = execute("CreateEmptyCurveSegment", args);
    CurveSegment p = (CurveSegment) response.getObject("CurveSegment", getObjectRegistry());
    return (p);
  }

  
  /**
   * Gives a particular name to a created empty curve segment
   * @param requestedName
   * @return a CurveSegment
   */
  public CurveSegment createEmptyCurveSegment(String requestedName) {
    CurveSegment p = createEmptyCurveSegmentCommon( requestedName );
    // Journaled without a null check, unlike the surface variants.
    NeoJournableArgument [] argsArray = { new NeoStringArg(requestedName) };
    methodToJournal( "createEmptyCurveSegment", argsArray, p, CurveSegment.class );
    return(p);
  }
  
  /**
   * Creates an empty curve segment
   * @return a CurveSegment
   */
  public CurveSegment createEmptyCurveSegment() {
    CurveSegment p = createEmptyCurveSegmentCommon( "" );
    // Journaled without a null check.
    methodToJournal( "createEmptyCurveSegment", p, CurveSegment.class );
    return (p);
  }
  
  private PointSegment createEmptyPointSegmentCommon(String requestedName) {
    
    NeoProperty args = new NeoProperty();
    args.put( "RequestedName", requestedName );
    NeoProperty response = execute("CreateEmptyPointSegment", args);
    PointSegment p = (PointSegment) response.getObject("PointSegment", getObjectRegistry());
    return (p);
  }
  
  /**
   * Gives a particular name to a created empty point segment
   * @param requestedName
   * @return a PointSegment
   */
  public PointSegment createEmptyPointSegment(String requestedName) {
    PointSegment p = createEmptyPointSegmentCommon(requestedName);
    // Journaled without a null check.
    NeoJournableArgument [] argsArray = { new NeoStringArg(requestedName) };
    methodToJournal( "createEmptyPointSegment", argsArray, p, PointSegment.class );
    return(p);
  }

  /**
   * Creates an empty point segment
   * @return a PointSegment
   */
  public PointSegment createEmptyPointSegment() {
    PointSegment p = createEmptyPointSegmentCommon("");
    methodToJournal( "createEmptyPointSegment", p, PointSegment.class );
    return(p);
  }

  /**
   * Creates the appropriate type of empty segment
   * @return a segment of type clazz
   */
  public <T extends Segment> Segment createEmptySegment(Class <T> clazz) {
    // Any class other than SurfaceSegment or CurveSegment, including Segment itself, yields a
    // point segment.
    if(clazz == SurfaceSegment.class) {
      return createEmptySurfaceSegment();
    }
    if(clazz == CurveSegment.class) {
      return createEmptyCurveSegment();
    }
    return createEmptyPointSegment();
  }

  /**
   * Get all segments associated with all parts in the Collection
   * @param parts: a collection of GeometryObjects each returned segment must be associated with
   * @return the list of associated segments of the appropriate type for further manipulation
   */
  public <S extends Segment, P extends GeometryObject>
  ArrayList< S > getAllPartsAssociatedSegments(Collection<P> parts, Class<S> clazz) {
        
    // all the segments of this type
    ArrayList< S > partSegments = getSegmentsOfType(clazz);
    
    // Keeps only segments that contain every given part. With parts A and B, a segment on [A] is
    // dropped and one on [A, B, C] is kept. An empty collection keeps all segments of the type.
    for(P part:parts) {
      ListIterator< S > segIter  = partSegments.listIterator();
      while ( segIter.hasNext() ) {
        Segment segment = segIter.next();
        if(!segment.getParts().getObjects().contains(part)) {
          // Removing through the iterator avoids a ConcurrentModificationException while filtering
          // the list in place.
          segIter.remove();
        }
      }
    }
    
    return(partSegments);
  }
    
  /**
   * Returns the journal string of a child
   * @return journal string
   */
  @Override
  public String journalChild( ClientServerObject child ) {
    // The groups manager keeps the base journal form instead of getSegment(...).
    if ( child == getGroupsManager() ) {
      return super.journalChild(child);
    }
    String j = asJournalSymbol() + ".getSegment(" + child.getAsStringArg() + ")";
    // Subclass instances get a type cast added around the getSegment(...) expression.
    if ( child.getClass() != Segment.class ) {
      j = child.getTypeCast( j );
    }
    return ( j );
  }
  
  @Override
  public Class< ? extends ClientServerObject > getManagedType() {
    return( Segment.class );
  }
}
