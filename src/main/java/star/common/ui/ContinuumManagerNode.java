/*
 * Shows a ContinuumManager as a tree node with New, Edit, Paste and Refresh actions, and creates
 * continua from that node. Each of the two NewType inner classes asks the manager for a continuum
 * of one class. It then queues a task on the event thread that selects and expands the new
 * continuum's child node in the simulation view. Pasting goes through createPasteTypes: if the
 * clipboard carries ContinuumNode.CONTINUUM_FLAVOR, a ContinuumPasteType is offered. That paste
 * type builds a fresh continuum of the source's class, names it, copies the source's properties
 * and then announces the new one as selected.
 */
package star.common.ui;

import java.awt.datatransfer.Transferable;
import java.beans.IntrospectionException;
import java.io.IOException;
import java.util.List;

import org.openide.actions.PasteAction;
import org.openide.util.HelpCtx;
import org.openide.util.actions.SystemAction;
import org.openide.util.datatransfer.NewType;
import org.openide.util.datatransfer.PasteType;

import star.base.neo.ClientServerObject;
import star.base.neo.ui.ClientServerObjectManagerNode;
import star.common.Continuum;
import star.common.ContinuumManager;
import star.common.MeshContinuum;
import star.common.PhysicsContinuum;
import star.common.Selectable;
import star.coremodule.actions.NewObjectAction;
import star.coremodule.actions.RefreshAction;
import star.locale.Localizer;
import star.locale.annotation.StarField;
import star.vis.EdtUtils;

public class ContinuumManagerNode extends ClientServerObjectManagerNode {
  @StarField("Mesh Continuum")
  public static final String MESH_CONTINUUM = Localizer.getField("MESH_CONTINUUM");

  @StarField("Physics Continuum")
  public static final String PHYSICS_CONTINUUM = Localizer.getField("PHYSICS_CONTINUUM");

  public ContinuumManagerNode(ContinuumManager aContinuumManager) throws IntrospectionException {
    super(aContinuumManager);
  }

  public ContinuumManager getContinuumManager() {
    // The bean is the ContinuumManager that the constructor passed to the superclass, so the cast
    // matches what was stored.
    return (ContinuumManager) getBean();
  }

  @Override
  protected SystemAction[] createActions() {
    // The null entry is the separator slot in the NetBeans action array, splitting New and Edit
    // from Paste and Refresh.
    return new SystemAction[] { SystemAction.get(NewObjectAction.class), getEditAction(), null, SystemAction.get(PasteAction.class), SystemAction.get(RefreshAction.class), };
  }

  @Override
  public boolean canPaste(ClientServerObject src) {
    // Refuses every client-server object source, so continuum copies reach this node only through
    // the flavor check in createPasteTypes.
    return false;
  }

  @Override
  public NewType[] getNewTypes() {
    return new NewType[] { new MeshContinuumType(), new PhysicsContinuumType() };
  }

  private class PhysicsContinuumType extends NewType {
    @Override
    public String getName() {
      return PHYSICS_CONTINUUM;
    }

    @Override
    public HelpCtx getHelpCtx() {
      return new HelpCtx("NewContinuum");
    }

    @Override
    public void create() throws IOException {
      // The manager creates and registers the continuum; only the follow-up UI step is deferred.
      final Continuum newContinuum = getContinuumManager().createContinuum(PhysicsContinuum.class);
      EdtUtils.invokeLater(new Runnable() {
        public void run() {
          // Looks up the child node built for the new continuum, then selects and expands it in
          // the simulation view.
          getSimulationView().selectAndExpandNode(getChildrenNodes().getNode(newContinuum));
        }
      });
    }
  }

  private class MeshContinuumType extends NewType {
    @Override
    public String getName() {
      return MESH_CONTINUUM;
    }

    @Override
    public HelpCtx getHelpCtx() {
      return new HelpCtx("NewMeshContinuum");
    }

    @Override
    public void create() throws IOException {
      final Continuum newContinuum = getContinuumManager().createContinuum(MeshContinuum.class);
      EdtUtils.invokeLater(new Runnable() {
        public void run() {
          getSimulationView().selectAndExpandNode(getChildrenNodes().getNode(newContinuum));
        }
      });
    }
  }

  /**
   * Holds the continuum read from the clipboard; the object is only read from when paste runs.
   */
  private class ContinuumPasteType extends PasteType {
    private Continuum _continuum;

    public ContinuumPasteType(Continuum continuum) {
      _continuum = continuum;
    }

    @Override
    public String getName() {
      return COPY_HERE;
    }

    @Override
    public Transferable paste() throws IOException {
      // The copy's display name is derived from the source before the new continuum exists.
      String name = getContinuumManager().formatDisplayNameForCopy(_continuum);
      // Uses the source's runtime class, so copying a MeshContinuum yields a MeshContinuum and
      // copying a PhysicsContinuum yields a PhysicsContinuum.
      final Continuum newContinuum = getContinuumManager().createContinuum(_continuum.getClass());
      newContinuum.setPresentationName(name);
      // set all properties from old object
      newContinuum.copyProperties(_continuum);

      // notify that the new object has been selected
      EdtUtils.invokeLater(new Runnable() {
        public void run() {
          // Selection is announced through the simulation's selected observable rather than by
          // selecting a tree node directly.
          newContinuum.getSimulation().getSelectedObservable().notifyObservers(new Selectable.SelectedNotifier(newContinuum));
        }
      });
      // A null return from PasteType.paste leaves the clipboard contents unchanged.
      return null;
    }
  }

  @StarField("Copy here")
  public static final String COPY_HERE = Localizer.getField("COPY_HERE");

  @Override
  protected void createPasteTypes(Transferable t, List<PasteType> s) {
    super.createPasteTypes(t, s);

    try {
      if (t.isDataFlavorSupported(ContinuumNode.CONTINUUM_FLAVOR)) {
        Continuum pastedType = (Continuum) t.getTransferData(ContinuumNode.CONTINUUM_FLAVOR);
        s.add(new ContinuumPasteType(pastedType));
      }
    } catch (Exception e) {
      // Any failure reading the flavor is printed and no continuum paste type is added; the types
      // from the superclass stay in the list.
      e.printStackTrace();
    }
  }
}
