/*
 * Boundary owned by a boundary interface that mirrors that interface instead of holding its own
 * state. The constructor copies the interface's profile method label. The direct, indirect,
 * imprinted and per-part flags are read from the parent interface on each call. Editing part
 * surfaces or the per-part flag throws, so such changes must be made on the interface.
 * updateAllowPerPartValues then fires a property change so views read the mirrored flag again.
 */
package star.common;

import star.base.neo.ClientServerObjectKey;
import star.base.neo.NeoException;
import star.coremodule.beaninfo.NodePropertyEditorSupport;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;

/**
 * A Boundary for a Boundary Interface
 */
@StarBean(display = "Interface Boundary",
          hint = "A Boundary for a Boundary Interface")
public class InterfaceBoundary
   extends IndirectBoundaryInterfaceBoundary
{
  /**
   * Property name used when firing the change in updateAllowPerPartValues.
   */
  public static String ALLOW_PER_PART_VALUES = "AllowPerPartValues";
  private static String READ_ONLY_ERROR =
    "Allow Per-Contact Values is read-only for interface boundary";

  public InterfaceBoundary(ClientServerObjectKey key)
  {
    super(key);
    // Needs the parent Interface child to exist already during construction. The label is copied
    // once and is not kept in step here.
    setByPartProfileMethodLabel(getBoundaryInterface().getByPartProfileMethodLabel());
  }

  @Override
  public boolean canRename()
  {
    return false;
  }

  /**
   * @nodoc
   */
  @Override
  @StarBeanProperty(index = 2,
                    display = "Part Surfaces",
                    hint = "Geometric entities associated with this Boundary",
                    hidden = true,
                    link = "PartSurfaces")
  public DynamicQuerySelectorInput getGeometryPartEntityGroupInput()
  {
    // Wraps the inherited part surface group for display; the property is hidden, and its setter
    // below refuses writes.
    return new DynamicQuerySelectorInput(super.getGeometryPartEntityGroup());
  }

  /**
   * Part surfaces can't be set on an interface boundary
   * @nodoc
   */
  @Override
  public void setGeometryPartEntityGroupInput(DynamicQuerySelectorInput v)
  {
    throw new NeoException("InterfaceBoundary setPartSurfaceGroupInput is disabled");
  }

  @Override
  @StarBeanProperty(editor = NodePropertyEditorSupport.class,
                    display = "Parent Interface",
                    hint = "The interface that created this boundary")  
  public BoundaryInterface getInterface()
  {
    // getBoundaryInterface and both deprecated accessors go through this lookup, so all of them
    // return the same parent.
    return (BoundaryInterface)getClientServerObject("Interface");
  }

  /**
   * @return the interface that created this boundary
   */
  @Override
  public BoundaryInterface getBoundaryInterface()
  {
    return getInterface();
  }

  @Override
  public boolean interfaceIsIndirect()
  {
    return getBoundaryInterface().isIndirect();
  }

  @Override
  public boolean interfaceIsDirect()
  {
    return getBoundaryInterface().isDirect();
  }

  @Override
  public boolean interfaceIsImprinted()
  {
    return getBoundaryInterface().isImprinted();
  }

  @Override
  @StarBeanProperty(display = "Allow Per-Contact Values",
      hint = "Indicates if the interface allows per-part values",
      expert = true,
      readOnly = true,
      hidden = false)
  public boolean getAllowPerPartValues()
  {
    // Read live from the parent interface, so this boundary has no per-part flag of its own.
    return getBoundaryInterface().getAllowPerPartValues();
  }

  @Override
  public void setAllowPerPartValues(boolean allowPerPartValues)
  {
    // Throws on every call, even when passed the current value, because the flag belongs to the
    // parent interface.
    throw new NeoException(READ_ONLY_ERROR);
  }

  /**
   * Fires a change for the per-part property without changing any state, so listeners refresh
   * after the parent interface's flag changes.
   */
  public void updateAllowPerPartValues()
  {
     // simulate updating property
    firePropertyChange(ALLOW_PER_PART_VALUES);
  }

  /** Retrieve parent boundary interface
   * 
   * @deprecated see {@link #getBoundaryInterface()}
   */
  @Override
  @Deprecated
  public BoundaryInterface getDirectBoundaryInterface()
  {
    return getBoundaryInterface();
  }

  /**
   * @deprecated see {@link #getBoundaryInterface()}
   */
  @Override
  @Deprecated
  public BoundaryInterface getIndirectBoundaryInterface()
  {
    return getBoundaryInterface();
  }
}
