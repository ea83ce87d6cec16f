/*
 * Presents an axisymmetric parameterization as a node with edit, copy, delete and rename actions.
 * On copy it adds its parameterization to the clipboard under its own data flavor, which
 * ParameterizationManagerNode checks for when it builds paste types. Pasting onto this node is
 * accepted only from a connected ParameterizationManager.
 */
package star.parameterization.ui;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.beans.IntrospectionException;
import java.io.IOException;

import org.openide.actions.CopyAction;
import org.openide.actions.DeleteAction;
import org.openide.util.actions.SystemAction;
import org.openide.util.datatransfer.ExTransferable;

import star.base.neo.ClientServerObject;
import star.coremodule.actions.RenameObjectAction;
import star.parameterization.AxisymmetricParameterization;
import star.parameterization.ParameterizationManager;

/**
 * An axisymmetric parameterization node.
 *
 */
public class AxisymmetricParameterizationNode extends ParameterizationNode {

  // DataFlavor to support copy/paste of this type
  public static final DataFlavor AXISYMMETRIC_PARAM_FLAVOR = new DataFlavor(AxisymmetricParameterization.class,
      "AxisymmetricParameterization");

  /**
   * Stored as the concrete type so getParameterization can return it without a cast.
   */
  private AxisymmetricParameterization parameterization;

  public AxisymmetricParameterizationNode(AxisymmetricParameterization rgparam) throws IntrospectionException {
    // The same object is passed as both arguments of ParameterizationNode's two-argument
    // constructor.
    super(rgparam, rgparam);
    parameterization = rgparam;

  }

  @Override
  public AxisymmetricParameterization getParameterization() {
    return parameterization;
  }

  @Override
  protected SystemAction[] createActions() {
    // The null entry sits between the edit action and the copy, delete and rename actions;
    // NetBeans action arrays treat null as a separator.
    return new SystemAction[]{getEditAction(), null, SystemAction.get(CopyAction.class),
            SystemAction.get(DeleteAction.class), SystemAction.get(RenameObjectAction.class)};
  }

  @Override
  protected boolean canPaste(ClientServerObject other) {
    ClientServerObject cso = getClientServerObject();
    // Both objects must be non-null and connected, and the other object must be a
    // ParameterizationManager; for example, another parameterization as the source gives false.
    return (cso != null && cso.isConnected()) && (other != null && other.isConnected() && other instanceof ParameterizationManager);
  }

  @Override
  public Transferable clipboardCopy() throws IOException {
    // Wrapping the superclass transferable keeps its flavors and adds AXISYMMETRIC_PARAM_FLAVOR
    // alongside them.
    ExTransferable et = ExTransferable.create(super.clipboardCopy());
    et.put(new ExTransferable.Single(AXISYMMETRIC_PARAM_FLAVOR) {
      @Override
      protected Object getData() {
        // Supplies the node's own parameterization object, which
        // ParameterizationManagerNode.createPasteTypes reads back as the copy source.
        return parameterization;
      }
    });
    return et;
  }
}
