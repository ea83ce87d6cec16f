package star.common;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.NamedObject;
import star.coremodule.objectselector.ObjectSelectorInput;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;

/**
 * A Segment is used to define segments.
 */
@StarBean( display = "Segment", hint = "A segment" )
public class Segment
  extends ModelPart
  implements ProvidesIcon, VolumeSelectable
{


  public Segment( ClientServerObjectKey key ) {
    super( key );
  }

  public SegmentManager getManager() {
    // A null parent casts to null and is returned. A parent that is not a SegmentManager throws
    // ClassCastException, which is not caught.
    try{
      return (SegmentManager) getParent();
    }
    catch( NullPointerException npe ) {
      return null;
    }
  }
  
  public Region getRegion() {
    // Null when the segment has no manager.
    return (getManager()==null) ? null : getManager().getRegion();
  }

  /**
   * Can copy.
   */
  public boolean canCopy() {
    return ( true );
  }
  
  /**
   * Can rename.
   */
  @Override
  public boolean canRename() {
    return ( true );
  }
  
  @StarBeanProperty(display = "Type", hint = "Segment type", index = 3,
    editor = ConditionTypeEditor.class)
  public SegmentType getSegmentType() {
    return( (SegmentType) getClientServerObject( "SegmentType" ) ); 
  }
  
  public void setSegmentType( SegmentType type ) {
    set( "SegmentType", type );
  }
  
  public <T extends SegmentType> void setSegmentType(Class<T> typeClass )
  {
    // Uses the simulation's existing instance of typeClass from ConditionTypeManager rather than
    // creating one.
    ConditionTypeManager types = getSimulation().get(ConditionTypeManager.class);
    setSegmentType(types.get(typeClass));
  }

  /**
   * Gets the segment parts
   * 
   * @return parts
   */
  public ManagerWithFilterModel<ClientServerObject> getParts() {
    return ( ManagerWithFilterModel<ClientServerObject> ) getClientServerObject( "Parts" );
  }

  /**
   * Gets the parts that are selected
   *
   * @return selected objects  
   */
  @StarBeanProperty( index = 2, display = "Parts", hint = "Parts associated with this Segment", link = "Parts" )
  public ObjectSelectorInput getPartsInput() {
    return new ObjectSelectorInput( getParts() );
  }
  
  /**
   * Sets the parts from the selected objects of the input
   *
   * @param v
   *          input holding the objects to select
   */
  public void setPartsInput( ObjectSelectorInput v ) {
    // Replaces the parts set with the input's selected instances.
    getParts().setObjects( v.getSelectedInstances() );
  }
  
  @StarBeanProperty( index = 0, readOnly = true, display = "Index", hint = "A unique number to distinguish the segment from others", 
                     booleanValues = { @StarBeanProperty.BooleanValue( key = "AllowGrouping", value = false ) }
                   )
  public int getIndex() {
    return( getInt( "Index" ) ); 
  }
  
  /**
   * Gets the object for VolumeSelectable.
   * When determining if a mesh is present, the scene will select the underlying part. The helper will "translate" by calling getVolumeObject on
   * the selected object and see if THAT is a region. If it is then the host is responsible for applying the part selection to that object.
   *
   * @return getRegion()
   */
  @Override
  public NamedObject getVolumeObject() {
    // Returns null when the segment has no region.
    return getRegion();
  }
  
  /**
   * Returns string description of the segment
   * @return string description to utilize
   */
  @Override
  public String toString() {
    // With a region the text is "<region>: <segment>", for example "Fluid: Inlet". Without a
    // region it is just the segment name.
    return (getRegion() != null) ? getRegion().getPresentationName() + ": " + getPresentationName() : getPresentationName() ;
  }

  /**
   * Returns property journal string
   * @return journal string
   */
  @Override
  public String journalChild(ClientServerObject child) {
    String j = asJournalSymbol() + ".";
    // Only the parts child gets a special form; others use the base journaling.
    if (child == getParts()) {
      j += "getParts()";
    } else {
      j = super.journalChild(child);
    }
    return (j);
  }
}
