/*
 * Holds the group of geometry objects whose surfaces serve as extraction geometry for the parent
 * part, and exposes it to the property editor as a selector input. Edits made through the input
 * are applied back to that same group, and journaling names the group by its getter.
 */
package star.common;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;

@StarBean(display = "Part Surfaces",
          hint = "Surfaces serving as extraction geometry for the parent part")
public class ArbitrarySectionInputGeometry extends ClientServerObject {

  private static final String GEOMETRY_OBJECTS = "GeometryObjects";

  public ArbitrarySectionInputGeometry(ClientServerObjectKey key)
  {
    super(key);
  }

  public GeometryObjectGroup getInputGeometryObjects()
  {
    return (GeometryObjectGroup) getClientServerObject(GEOMETRY_OBJECTS);
  }

  @StarBeanProperty(display = "Input Part Surfaces",
          hint="Surfaces serving as extraction geometry for the parent part", 
          link = "GeometryObjects",
          index = 1)
  public DynamicQuerySelectorInput getInputGeometryObjectsInput()
  {
    // A new wrapper is built on each call; changes reach the group only when passed to
    // setInputGeometryObjectsInput.
    return new DynamicQuerySelectorInput(getInputGeometryObjects());
  }

  public void setInputGeometryObjectsInput(DynamicQuerySelectorInput input)
  {
    input.applyTo(getInputGeometryObjects());
  }

  /**
   * Return the script access string for a sub-component.
   * @return The operation symbol
   */
  @Override
  public String journalChild(ClientServerObject child)
  {
    String j = asJournalSymbol() + ".";
    // Identity comparison: only this exact group object is journaled by its getter, any other
    // child falls back to the superclass.
    if (child == getInputGeometryObjects())
      j += "getInputGeometryObjects()";
    else
      j = super.journalChild(child);
    return j;
  }

  @Override
  public boolean isGraphicsObject()
  {
    return getParent().isGraphicsObject();
  }

}
