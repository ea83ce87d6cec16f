/*
 * Presents the parameterization manager as a node with New, Paste and Refresh actions. Its single
 * new type asks the manager to create an axisymmetric parameterization and then selects and
 * expands the node for the result. When the clipboard carries AxisymmetricParameterizationNode's
 * flavor, a paste type is added that asks the manager for a new parameterization with the copied
 * object's class and presentation name.
 */
package star.parameterization.ui;

import java.awt.datatransfer.Transferable;
import java.beans.IntrospectionException;
import java.io.IOException;
import java.util.List;

import org.openide.actions.PasteAction;
import org.openide.util.HelpCtx;
import org.openide.util.actions.SystemAction;
import org.openide.util.datatransfer.NewType;
import org.openide.util.datatransfer.PasteType;

import star.base.neo.NeoProperty;
import star.base.neo.ui.ClientServerObjectManagerNode;
import star.common.ui.RenameableTypePasteType;
import star.coremodule.actions.NewObjectAction;
import star.coremodule.actions.RefreshAction;
import star.locale.Localizer;
import star.locale.annotation.StarAction;
import star.locale.annotation.StarField;
import star.parameterization.AxisymmetricParameterization;
import star.parameterization.Parameterization;
import star.parameterization.ParameterizationManager;
import star.vis.EdtUtils;

/**
 * Node for the parameterization manager.
 *
 */
public class ParameterizationManagerNode extends ClientServerObjectManagerNode {
  public ParameterizationManagerNode(ParameterizationManager aParamManager) throws IntrospectionException {
    super(aParamManager);
  }

  public ParameterizationManager getParameterizationManager() {
    // The cast holds because the bean is the manager passed to the constructor.
    return (ParameterizationManager) getBean();
  }

  @StarAction(display = "New")
  public static class NewParameterizationAction extends NewObjectAction {
    @Override
    public boolean forceSubMenu() {
      return true;
    }
  }

  @Override
  protected SystemAction[] createActions() {
    return new SystemAction[]{SystemAction.get(NewParameterizationAction.class), null, SystemAction
        .get(PasteAction.class), SystemAction.get(RefreshAction.class)};
  }

  @Override
  public NewType[] getNewTypes() {
    // Only one kind of parameterization can be created here.
    return new NewType[]{new AxisymmetricParameterizationType()};
  }

  /**
   * Localized label shown for the paste choice built in ParameterizationPasteType.
   */
  @StarField(value = "Copy here")
  private static final String COPY_HERE = Localizer.getField("COPY_HERE");

  private class ParameterizationPasteType extends RenameableTypePasteType<Parameterization> {
    public ParameterizationPasteType(Parameterization param) {
      // Passes this node, the copied parameterization and the label to the generic renameable
      // paste type, which supplies getCopySource.
      super(ParameterizationManagerNode.this, param, COPY_HERE);
    }

    @Override
    protected Parameterization createNew() {
      ParameterizationManager manager = getParameterizationManager();
      // The copy gets the source's class and presentation name.
      return manager.createParameterization(getCopySource().getClass(),
          getCopySource().getPresentationName());
    }
  }

  @Override
  protected void createPasteTypes(Transferable t, List<PasteType> l) {
    // The superclass's paste types are added first; this method only appends to them.
    super.createPasteTypes(t, l);
    try {
      if (t.isDataFlavorSupported(AxisymmetricParameterizationNode.AXISYMMETRIC_PARAM_FLAVOR)) {
        Parameterization param = (Parameterization) t.
            getTransferData(AxisymmetricParameterizationNode.AXISYMMETRIC_PARAM_FLAVOR);
        // A null transfer result adds no paste type.
        if (param != null) {
          l.add(new ParameterizationPasteType(param));
        }
      }
    } catch (Exception e) {
      // Any failure, such as an unsupported flavor, an IOException or a failed cast, is printed
      // and swallowed, so no parameterization paste type is added.
      e.printStackTrace();
    }
  }

  private class AxisymmetricParameterizationType extends NewType {
    @StarField(value = "New Axisymmetric")
    public final String NEW_AXISYMMETRIC = Localizer.getField("NEW_AXISYMMETRIC");

    @Override
    public String getName() {
      // Also used in create() as the name of the new parameterization.
      return AxisymmetricParameterization.DEFAULT_NAME;
    }

    @Override
    public HelpCtx getHelpCtx() {
      return new HelpCtx(this.getClass());
    }

    @Override
    public void create() throws IOException {
      // An empty property set, so no extra creation properties are passed.
      final NeoProperty props = new NeoProperty();
      // The supplier makes the parameterization through the manager, and its result is handed to
      // selectAndExpandNodeFor.
      EdtUtils.supplyAsync(() -> getParameterizationManager().
              createParameterization(AxisymmetricParameterization.class, getName(), props),
          ParameterizationManagerNode.this::selectAndExpandNodeFor);
    }
  }

}
