package star.common.ui;

import java.awt.datatransfer.Transferable;
import java.beans.IntrospectionException;
import java.io.IOException;

import org.openide.util.datatransfer.ExTransferable;

import star.base.neo.ClientServerObject;
import star.common.EulerianPhase;

/**
 * This node is a wrapper around an individual Eulerian phase that
 * will provide a GUI in the properties and appends and object messaging 
 * capability to the object.
 *
 */
public class EulerianPhaseNode extends PhaseNode
{
  private EulerianPhase _phase;

  /**
   * Constructs a new EulerianPhaseNode for a given phase
   * @param phase underlying phase object
   * @throws IntrospectionException
   */
  public EulerianPhaseNode(EulerianPhase phase) throws IntrospectionException
  {
    super(phase);
    _phase = phase;
  }

  /**
   * Indicates if we can destroy this phase
   * @return true if this phase can be destroyed
   */
  public boolean canDestroy()
  {
    // Every Eulerian phase node can be deleted.
    return true;
  }

  public void destroy() throws IOException
  {
    // Removal goes through the manager's phase creator, the same creator that makes new phases.
    _phase.getManager().getPhaseCreator().removePhase(_phase);
  }

  protected boolean canPaste(ClientServerObject other)
  {
    // Nothing can be pasted onto a phase node. Copies are pasted on the manager node instead.
    return false;
  }

  public Transferable clipboardCopy() throws IOException
  {
    Transferable deflt = super.clipboardCopy();
    ExTransferable et = ExTransferable.create(deflt);
    // Adds the Eulerian phase flavor to the default flavors, which is what
    // EulerianPhaseManagerNode looks for to offer "Copy here".
    et.put(new ExTransferable.Single(EulerianPhase.EULERIAN_PHASE_FLAVOR)
    {
      protected Object getData()
      {
        return _phase;
      }
    });
    return et;
  }

}
