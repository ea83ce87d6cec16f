/*
 * Decides whether the current selection can be renamed and then renames it, either by in-place
 * editing in a tree or through an input dialog. Renaming is allowed when exactly one Renameable is
 * selected and it permits renaming, or when every selected NamedObject permits bulk renaming. When
 * the action comes from a tree popup with at most one selected path, it opens the tree's cell
 * editor. With a wider selection, or when the popup-to-tree chain cannot be resolved, it falls
 * back to renameWithDialog. That dialog renames a single object directly, or hands the NamedObject
 * instances to a bulk rename that runs on a SwingWorker thread.
 */
package star.coremodule.actions;

import java.awt.event.ActionEvent;
import java.util.Collection;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.SwingWorker;
import javax.swing.tree.TreePath;

import org.openide.DialogDisplayer;
import org.openide.ErrorManager;
import org.openide.NotifyDescriptor;
import org.openide.util.HelpCtx;

import star.base.neo.NamedObject;
import star.base.neo.Renameable;
import star.locale.Localizer;
import star.locale.annotation.StarAction;
import star.locale.annotation.StarField;

/**
 * Performs rename of Node objects. Really just a wrapper around
 * setPresentationName().
 */
@StarAction(display="Rename...")
public class RenameObjectAction extends ActiveRootAction {

   /**
    * The dialog prompt label, and below it the dialog title, both used by renameWithDialog and
    * resolved once through Localizer when the class loads.
    */
   @StarField("New Name:")
   private static final String NEW_NAME = Localizer.getField("NEW_NAME");

   @StarField("Rename")
   private static final String RENAME = Localizer.getField("RENAME");

   protected boolean surviveFocusChange() {
      return false;
   }

   public HelpCtx getHelpCtx() {
      return new HelpCtx(RenameObjectAction.class);
   }

   /**
    * A lone Renameable decides for itself, whatever else is selected. In every other case, at
    * least one NamedObject must be selected and all of them must allow bulk renaming. For example,
    * two selected NamedObjects where one refuses bulk renaming gives false, and an empty selection
    * gives false because both lookups are empty.
    */
   protected boolean canRename() {
      Collection<Renameable> renameables = lookupObjects(Renameable.class);
      if (renameables.size() == 1) {
         Renameable obj = renameables.iterator().next();
         return obj.canRename();
      }

      Collection<NamedObject> noc = lookupObjects(NamedObject.class);
      return !noc.isEmpty() && noc.stream().allMatch(NamedObject::canBulkRename);
   }

   @Override
   public void setEnabled(boolean enabled) {
      // The action is enabled only when the caller allows it and the current selection passes
      // canRename.
      super.setEnabled(enabled && canRename());
   }

   /**
    * Deliberately empty, because actionPerformed is overridden and does all the work.
    */
   public void performAction() {
      // the work is done in actionPerformed
   }

   public void actionPerformed(final ActionEvent event) {
      try {
         // These casts assume the menu item sits in a popup invoked by a scroll pane whose
         // viewport's first component is a JTree. A ClassCastException, a NullPointerException or
         // an index error here lands in the catch below.
         JMenuItem source = (JMenuItem)event.getSource();
         JPopupMenu menu = (JPopupMenu)source.getParent();
         JScrollPane scrollPane = (JScrollPane)menu.getInvoker();
         JTree tree = (JTree)scrollPane.getViewport().getComponents()[0];
         TreePath path = tree.getSelectionPath();
         // don't start cell editing for multiple selection
         if (tree.getSelectionCount() <= 1 && path != null) {
            // Editing is started, stopped and started again on the same path, so the editor left
            // open is a freshly started one.
            tree.startEditingAtPath(path);
            tree.stopEditing();
            tree.startEditingAtPath(path);
         } else {
            // With several paths selected, a single cell editor cannot serve them, so the dialog
            // is used instead.
            renameWithDialog(lookupObjects(Renameable.class));
         }
      } catch (Exception ex) {
         // not invoked from a tree popup menu; fall back to the dialog
         renameWithDialog(lookupObjects(Renameable.class));
      }
   }

   /**
    * Pops up a dialog to change the presentation name of the given
    * Renameable.
    *
    * @param objects list of objects to rename
    */
   public static void renameWithDialog(Collection<Renameable> objects) {
      // A null collection, or one that holds only nulls, returns without showing a dialog.
      if (objects == null) {
         return;
      }
      List<Renameable> filtered = objects.stream().filter(Objects::nonNull).collect(Collectors.toList());
      if (filtered.isEmpty()) {
         return;
      }

      // The first non-null object's name pre-fills the dialog. It is also compared later to detect
      // an unchanged name for a single object.
      String name = filtered.get(0).getPresentationName();

      NotifyDescriptor.InputLine dlg = new NotifyDescriptor.InputLine(NEW_NAME, RENAME);
      dlg.setInputText(name);

      // Only OK continues. Cancel or closing the dialog changes nothing.
      if (NotifyDescriptor.OK_OPTION.equals(DialogDisplayer.getDefault().notify(dlg))) {
         try {
            String newname = dlg.getInputText();
            // Blank input is ignored, and the name is trimmed before it is used. For example, "
            // Pipe " becomes "Pipe".
            if (newname != null && !newname.trim().isEmpty()) {
               newname = newname.trim();
               // A single object is renamed directly only when its trimmed name differs from the
               // current one. A single object whose name is unchanged goes to the bulk branch
               // instead.
               if (filtered.size() == 1 && !newname.equals(name)) {
                  filtered.get(0).setPresentationName(newname);
               } else {
                  // NamedObject can bulk rename
                  List<NamedObject> list = filtered.stream().filter(NamedObject.class::isInstance).map(NamedObject.class::cast).collect(Collectors.toList());
                  // Renameables that are not NamedObject are dropped from the list here, so they
                  // are left unchanged by a bulk rename.
                  bulkRename(newname, list);
               }
            }
         } catch (IllegalArgumentException e) {
            // An IllegalArgumentException raised while renaming on this thread is reported through
            // the default ErrorManager instead of propagating to the caller.
            ErrorManager em = ErrorManager.getDefault();
            em.notify(e);
         }
      }
   }

   /**
    * An empty or null list returns at once. Otherwise NamedObject.bulkRename runs in
    * doInBackground on a worker thread, so the calling thread does not wait for it, and done only
    * defers to the superclass.
    */
   private static void bulkRename(final String name, final List<NamedObject> namedObjects) {
      if (namedObjects == null || namedObjects.isEmpty()) {
         return;
      }

      SwingWorker<Void, Void> worker = new SwingWorker<Void, Void>() {
         @Override
         protected Void doInBackground() throws Exception {
            NamedObject.bulkRename(name, namedObjects);
            return null;
         }

         @Override
         protected void done() {
            super.done();
         }
      };
      worker.execute();
   }

   @Override
   protected boolean asynchronous() {
      return false;
   }
}
