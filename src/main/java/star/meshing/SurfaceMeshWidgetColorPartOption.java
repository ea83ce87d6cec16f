/*
 * Lists the ways the surface mesh widget can colour parts. toEnum turns an integer ordinal back
 * into a constant.
 */
package star.meshing;

public enum SurfaceMeshWidgetColorPartOption
{
  DEFAULT,
  PATCH,
  CAD_FACE,
  SURFACE,
  SURFACE_USER,
  BOUNDARY,
  PARTBOUNDARY,
  PART,
  PART_USER,
  REGION,
  FACE_NORMAL,
  CONTACT, 
  PART_POINT, 
  PART_CURVE,
  MODEL_TOPO,
  POLYDATA_NODE,
  PERSISTENT_DATA,
  INTERFACE;
  
  /**
   * Enum toString is not overridden here, so the journal symbol is the constant's declared name,
   * such as "CAD_FACE".
   */
  public String getJournalSymbol()
  {
    return toString();
  }

  /**
   * Each ordinal from 0 to 17 is checked in turn except REGION's, which is 9. So toEnum(9) reaches
   * the final else and returns REGION, and so does any unmatched value, such as -1 or 42.
   * Reordering the constants changes which integer maps to which option.
   */
  public static SurfaceMeshWidgetColorPartOption toEnum(int value)
  {
    if(value==(DEFAULT.ordinal()))
      return DEFAULT;
    else if(value==(PATCH.ordinal()))
      return PATCH;
    else if(value==(CAD_FACE.ordinal()))
      return CAD_FACE;
    else if(value==(SURFACE.ordinal()))
      return SURFACE;
    else if(value==(SURFACE_USER.ordinal()))
      return SURFACE_USER;
    else if(value==(BOUNDARY.ordinal()))
      return BOUNDARY;
    else if(value==(PARTBOUNDARY.ordinal()))
      return PARTBOUNDARY;
    else if(value==(PART.ordinal()))
      return PART;
    else if(value==(PART_USER.ordinal()))
      return PART_USER;
    else if(value==(FACE_NORMAL.ordinal()))
      return FACE_NORMAL;
    else if(value==(CONTACT.ordinal()))
      return CONTACT;
    else if(value==(PART_POINT.ordinal()))
      return PART_POINT;
    else if(value==(PART_CURVE.ordinal()))
      return PART_CURVE;
    else if(value==(MODEL_TOPO.ordinal()))
      return MODEL_TOPO;
    else if(value==(POLYDATA_NODE.ordinal()))
      return POLYDATA_NODE;
    else if(value==(PERSISTENT_DATA.ordinal()))
      return PERSISTENT_DATA;
    else if(value==(INTERFACE.ordinal()))
      return INTERFACE;
    else
      return REGION;
  }
}
