/*
 * A phase node for one phase interaction that can always be deleted and refuses every paste onto
 * itself. Deletion removes the interaction through its manager's multiphase interaction model.
 * Copying adds PHASE_INTERACTION_FLAVOR, which PhaseInteractionManagerNode reads to build a copy.
 */
package star.common.ui;

import java.awt.datatransfer.Transferable;
import java.beans.IntrospectionException;
import java.io.IOException;
import java.util.Collection;
import java.util.Vector;

import org.openide.util.datatransfer.ExTransferable;

import star.base.neo.ClientServerObject;
import star.base.neo.NamedObject;
import star.common.Displayable;
import star.common.PhaseInteraction;

public class PhaseInteractionNode extends PhaseNode implements Displayable,PlotDataProviderNode
{
  private PhaseInteraction _phase;

  // Constructors ------------------------------------------------------
  public PhaseInteractionNode(PhaseInteraction phase) throws IntrospectionException
  {
    super(phase);
    _phase = phase;
  }

  // Methods -----------------------------------------------------------
  /**
   * Returns true if the node can be deleted.
   * @return True, if this node can be deleted.
   */
  public boolean canDestroy()
  {
    return true;
  }

  @Override
  public Collection<NamedObject> getObjectsToDisplay() {
    Collection<NamedObject> me = new Vector<NamedObject>();

    // A null interaction gives an empty collection.
    if (_phase != null) {
      me.add(_phase);
    }

    return me;
  }

  public void destroy() throws IOException{
      // Removal goes through the manager's multiphase interaction model rather than acting on the
      // node.
      _phase.getManager().getMultiPhaseInteractionModel().removePhaseInteraction(_phase);
  }
  
  protected boolean canPaste(ClientServerObject other)
  {
    // Returns false for any object, so nothing can be pasted onto an interaction node.
    return false;
  }

  public Transferable clipboardCopy() throws IOException{
      
      Transferable deflt = super.clipboardCopy();
      // Keeps the superclass flavors and adds the interaction under PHASE_INTERACTION_FLAVOR.
      ExTransferable et = ExTransferable.create(deflt);
      et.put(new ExTransferable.Single(PhaseInteraction.PHASE_INTERACTION_FLAVOR) { 
          
          @Override
          protected Object getData()
          {
              return _phase;
          }        
      });
      return et;
  } 
  
}
