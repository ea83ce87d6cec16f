package star.vis;

import star.annotation.Internal;
import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.common.DynamicQuerySelectorInput;
import star.common.MotionGroup;
import star.common.Representation;
import star.coremodule.objectselector.ModelDescriptor;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;

/**
 * A transform based on a user-supplied MotionGroup.
 */

@StarBean(display="Motion Transform",
          hint="Uses Motions for calculating the Transform")
public class VisMotionTransform extends VisTransform
{
	public VisMotionTransform(ClientServerObjectKey clientKey)
	{
		super( clientKey );
	}

	/**
	 * Both flags are true for this class.
	 */
	public boolean isUserTransform() { return true; }

	public boolean isMotionTransform() { return true; }

  /**
   * <p>Gets the motion group
   * @return the motion group
   */
  @Internal public MotionGroup getMotionGroup()
  {
    return ( MotionGroup ) getClientServerObject( "MotionGroup" );
  }
  
    
  /**
   * Convenience method: returns a single-selection input for the
   * MotionGroup of this transform.
   *
   * @return the motion group selector input for this transform
   * @see #setMotionGroupInput(DynamicQuerySelectorInput)
   */
  @StarBeanProperty(display="Motion",
    hint="Specifies the motion by which parts will be transformed")
  public DynamicQuerySelectorInput getMotionGroupInput()
  {
  // Builds a new single-selection input around the current motion group on every call. Edits to it
  // take effect only when passed to setMotionGroupInput.
  return DynamicQuerySelectorInput.builder(
    getMotionGroup(),
    ModelDescriptor.SelectionType.Single).build();
  }

  /**
   * Convenience method: applies the given input to the MotionGroup
   * of this transform.  Use <code>getMotionGroupInput</code>
   * to inspect the current state of the input.
   *
   * @param i the selector input to apply
   * @see #getMotionGroupInput()
   */
  public void setMotionGroupInput(DynamicQuerySelectorInput i)
  {
  // The input is applied to the current MotionGroup object; this transform's reference to that
  // object is not changed.
  i.applyTo(getMotionGroup());
  }
  
    /**
     * Property key shared by getUseInverse and setUseInverse.
     */
    public static final String USE_INVERSE = "UseInverseMotion";
    /**
   * <p>Gets the use inverse motion group checkbox value.</p>
   *
   * @return the use inverse motion group checkbox value.
   */
  @StarBeanProperty(display="Use inverse",
    hint="If checked, the inverse of the motion is used")
  public boolean getUseInverse()
  {
    return getBoolean( USE_INVERSE );
  }

  /**
   * <p>Sets the attribute to indicate whether to use the inverse
   * motion group checkbox value.</p>
   *
   * @param useInverse use inverse motion group checkbox value
   */
  public void setUseInverse( boolean useInverse )
  {
    set( USE_INVERSE, useInverse );
  }
  
  /**
   * The motion group is journaled as a call on this transform. Every other child is delegated to
   * the superclass, and the prefix built first is then discarded.
   */
  public String journalChild(ClientServerObject child)
  {
    String j = asJournalSymbol() + ".";
    if ( child == getMotionGroup() ) {
      j += "getMotionGroup()";
    }
    else {
      j = super.journalChild(child);
    }
    return j;
  }
  
  /**
   * Get the selected recorded representation for this transform,
   * or "None" to use unrecorded motion calculations.
   */
  @StarBeanProperty(display="Recorded Representation",
    hint="Choose a stored representation to use recorded motion transform. Choose 'None' to use unrecorded motion data.",
    expert=true)
  public Representation getRepresentation()
  {
  // Reads the same "Representation" key that setRepresentation writes.
  return (Representation) getClientServerObject("Representation");
  }
  
  /**
   * Set the selected recorded representation for this transform.
   */
  public void setRepresentation(Representation r)
  {
  set("Representation", r);
  }
}
