/*
 * Builds the tree node for one coordinate system and keeps a direct reference to it beside the
 * wrapped bean. It supplies the transform, duplicate, edit, clipboard, delete and rename actions,
 * and it always expands and can always be destroyed. Copying puts the system object itself into
 * the clipboard under COORDINATESYSTEM_FLAVOR, which the manager node reads back when a paste is
 * offered. Deleting sends the system to a different owner depending on its kind: local systems go
 * to their parent local manager, and all others go to their coordinate system manager.
 */
package star.common.ui;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.beans.IntrospectionException;
import java.io.IOException;

import org.openide.actions.CopyAction;
import org.openide.actions.DeleteAction;
import org.openide.actions.PasteAction;
import org.openide.util.actions.SystemAction;
import org.openide.util.datatransfer.ExTransferable;

import star.base.neo.ClientServerObject;
import star.base.neo.ui.NamedObjectNode;
import star.common.CoordinateSystem;
import star.common.LocalCoordinateSystem;
import star.common.actions.CoordinateSystemDuplicateSystemToAction;
import star.common.actions.CoordinateSystemEditAction;
import star.common.actions.CoordinateSystemTransformAction;
import star.coremodule.actions.RenameObjectAction;

public class CoordinateSystemNode extends NamedObjectNode {
  private CoordinateSystem _coordinateSystem;

  //Constructors
  public CoordinateSystemNode(CoordinateSystem aCoordinateSystem) throws IntrospectionException {
    super(aCoordinateSystem);

    _coordinateSystem = aCoordinateSystem;
  }

  protected CoordinateSystemNode(CoordinateSystem aCoordinateSystem, CoordinateSystem manager) throws IntrospectionException {
    // Both arguments go to the superclass unchanged; only the first is kept as this node's
    // coordinate system.
    super(aCoordinateSystem, manager);

    _coordinateSystem = aCoordinateSystem;
  }

  @Override
  public boolean autoExpand() {
    return true;
  }

  /* Actions */
  protected SystemAction[] createActions() {
    // The null entry splits the menu into a transform and duplicate group and an edit, clipboard,
    // delete and rename group.
    return new SystemAction[] { SystemAction.get(CoordinateSystemTransformAction.class),
                                SystemAction.get(CoordinateSystemDuplicateSystemToAction.class),
                                null,
                                SystemAction.get(CoordinateSystemEditAction.class),
                                SystemAction.get(CopyAction.class),
                                SystemAction.get(PasteAction.class),
                                SystemAction.get(DeleteAction.class),
                                SystemAction.get(RenameObjectAction.class)};
  }

  /* Public access methods */
  public CoordinateSystem getCoordinateSystem() {
    return _coordinateSystem;
  }

  @Override
  protected boolean canPaste(ClientServerObject other) {
    boolean cp = super.canPaste(other);

    // Pasting needs the superclass check to pass and both this node's object and the pasted object
    // to be local coordinate systems; for example, a local system dropped on a non-local node is
    // refused.
    return cp ? getClientServerObject() instanceof LocalCoordinateSystem &&
                other instanceof LocalCoordinateSystem :
            false;
  }

  @Override
  public boolean canDestroy() {
    return true;
  }

  @Override
  public void destroy() throws IOException {
    // need to clean up local coordinate family if local coordinate system is deleted
    if (_coordinateSystem instanceof LocalCoordinateSystem) {
      // Observers are removed before the system leaves its parent manager.
      _coordinateSystem.removeObservers();
      _coordinateSystem.getParentLocalCoordinateSystemManager().remove(_coordinateSystem);
    } else
      _coordinateSystem.getCoordinateSystemManager().remove(_coordinateSystem);
  }

  // Clipboard support

  public static final DataFlavor COORDINATESYSTEM_FLAVOR =
      new DataFlavor(CoordinateSystem.class, "CoordinateSystem");

  @Override
  public Transferable clipboardCopy() throws IOException {
    // The superclass transferable is wrapped, so its flavors stay available next to the
    // coordinate-system flavor added below.
    ExTransferable et = ExTransferable.create(super.clipboardCopy());

    et.put(new ExTransferable.Single(COORDINATESYSTEM_FLAVOR) {
      @Override
      protected Object getData() {
        // Returns the live object, not a copy, so a paste reads whatever state the system has at
        // that moment.
        return _coordinateSystem;
      }
    });

    return et;
  }
}
