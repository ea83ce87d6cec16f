/*
 * Explorer node for a PhysicsParameterBase whose SpecifiedByPart property is writable only while
 * the parameter's EnableSpecifiedByPart flag is set. The constructor subscribes to changes of that
 * flag and then sets the starting write permission. The inner listener re-reads the flag on each
 * change and updates the permission. Children are folded under a Method grouping, and the node
 * expands automatically.
 */
package star.common.ui;

import java.beans.IntrospectionException;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import org.openide.util.WeakListeners;

import star.base.neo.ui.ClientServerObjectNode;
import star.common.PhysicsParameterBase;
import star.coremodule.StarBeanNode;

/**
 * Base UI node for star.common.PhysicsParameterBase.
 */
public class PhysicsParameterBaseNode extends ClientServerObjectNode {
  private static final StarBeanNode.ChildrenFoldingPolicy CUSTOM_FOLDING_POLICY;
  private PhysicsParameterBase _parameter;
  /**
   * Kept in a field because the parameter holds only a weak wrapper around it, and without this
   * strong reference the listener could be garbage collected and permission updates would stop.
   */
  private EnableSpecifiedByPartsChangeListener _enableSpecifiedByPartsChangeListener;

  static {
    CUSTOM_FOLDING_POLICY = new StarBeanNode.ChildrenFoldingPolicy(true, "Method");
  }

  public PhysicsParameterBaseNode(PhysicsParameterBase aParameter)
    throws IntrospectionException
  {
    super(aParameter, aParameter);
    _parameter = aParameter;
    _enableSpecifiedByPartsChangeListener = new EnableSpecifiedByPartsChangeListener();
    aParameter.addPropertyChangeListener("EnableSpecifiedByPart",
      WeakListeners.propertyChange(
      _enableSpecifiedByPartsChangeListener, "EnableSpecifiedByPart", aParameter));
    // Sets the starting state, since the listener only reacts to changes made later.
    setPropertyWriteAllowed("SpecifiedByPart", aParameter.getEnableSpecifiedByPart());
  }

  public PhysicsParameterBase getParameter() {
    return _parameter;
  }

  public StarBeanNode.ChildrenFoldingPolicy getChildrenFoldingPolicy() {
    return CUSTOM_FOLDING_POLICY;
  }

  public boolean autoExpand() {
    return true;
  }

private class EnableSpecifiedByPartsChangeListener implements PropertyChangeListener {
    public void propertyChange(PropertyChangeEvent anEvent) {
      // Reads the current flag from the parameter instead of taking the new value from the event.
      boolean writeAllowed = getParameter().getEnableSpecifiedByPart();
      setPropertyWriteAllowed("SpecifiedByPart", writeAllowed);
    }
  }
}
