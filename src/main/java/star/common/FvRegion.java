/*
 * Client-side view of one region's finite volume discretization. Counts and the 3D flag are read
 * from stored properties. The boundary manager is held under the "BoundaryMeshes" property. The
 * manager is also added to the child list, and journalChild can write script paths that reach it
 * and each boundary through getFvBoundaries().
 */
package star.common;

import java.util.Collection;
import java.util.Vector;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;

/**
 * Holds the finite volume boundary, cell, face, edge and vertex information 
 */
@StarBean(display = "FvRegion", 
hint = "A region discretization")
public class FvRegion extends ClientServerObject
{
  public FvRegion(ClientServerObjectKey k)
  {
    super(k);
  }

  @Override
  public String getPresentationName()
  {
    return getString ("PresentationName"); 
  }
  
  public Region getRegion()
  {
    return (Region)getClientServerObject("Region"); 
  }

  public FvBoundaryManager getFvBoundaries()
  {

    // The property key is "BoundaryMeshes", not the getter's name.
    return (FvBoundaryManager)getClientServerObject("BoundaryMeshes"); 
  }

  public boolean is3D() {
    return getBoolean("is3D");
  }

  @StarBeanProperty(readOnly = true, display = "Cells", hint = "The number of cells in this region")
  public long getCellCount() {
    return getLong("CellCount");
  }

  @StarBeanProperty(readOnly = true, display = "Interior Faces", hint = "The number of interior faces in this region")
  public long getInteriorFaceCount() {
    return getLong("InteriorFaceCount");
  }

  @StarBeanProperty(readOnly = true, display = "Vertices", hint = "The number of vertices in this region")
  public long getVertexCount() {
    return getLong("VertexCount");
  }

  @StarBeanProperty(readOnly = true, display = "Edges", hint = "The number of edges in this region")
  public long getEdgeCount() {
    return getLong("EdgeCount");
  }

  /**
   * Always reports non-empty, whatever the counts below are, including zero cells.
   */
  @Override
    public boolean isEmpty() {
      return false;
    }

  @Override
    public Collection<Object> getChildren()
    {
      // Copies the parent's children into a new Vector and appends the boundary manager, so the
      // manager is always listed last.
      Vector<Object> keys=new Vector<>(super.getChildren());
      keys.add(this.getFvBoundaries());
      return keys;
    }

  @Override
    public String journalChild(ClientServerObject child) {
      // Builds a script expression relative to this object's journal symbol. Boundaries are tested
      // before the manager.
      String j = asJournalSymbol() + ".";
      if(child instanceof star.common.FvBoundary)
	{
	  // For a boundary this gives "<symbol>.getFvBoundaries().getFvBoundary(<arg>)"; getFvBoundary
	  // returns the FvBoundary type, so subclasses such as FvMappedBoundary are wrapped with
	  // getTypeCast to keep their own methods reachable in the script.
	  j += "getFvBoundaries().getFvBoundary(" + child.getAsStringArg() + ")";
	  if(child.getClass()!=star.common.FvBoundary.class)
	    j = child.getTypeCast(j);
	}
      else if(child == getFvBoundaries())
	{
	  // The manager itself is matched by identity with getFvBoundaries(). Any other child falls
	  // back to the parent's journalChild.
	  j += "getFvBoundaries()";
	}
      else j = super.journalChild(child);
      return j;
    }
}
