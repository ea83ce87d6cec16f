/*
 * Shows the properties of the current selection as a property-sheet window that replaces the plain
 * sheet its parent builds with a customized one. One shared instance is kept: findDefault reuses
 * the window manager's "properties" component when it is a StarSheet and otherwise creates one,
 * and serialization always resolves back to that shared instance. When the inner sheet asks for
 * activated nodes, it records the last active multiview window and picks nodes from the active
 * view of the selected root process object, falling back to the registry's activated nodes.
 * getLookup then merges that recorded window's lookup with the sheet's own.
 */
package star.coremodule.ui;

import java.awt.BorderLayout;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.ObjectStreamException;
import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.EnumSet;

import org.netbeans.core.multiview.MultiViewTopComponent;
import org.netbeans.core.spi.multiview.MultiViewDescription;
import org.netbeans.core.windows.view.ui.NbSheet;
import org.openide.ErrorManager;
import org.openide.nodes.Node;
import org.openide.util.Lookup;
import org.openide.util.Utilities;
import org.openide.util.lookup.ProxyLookup;
import org.openide.windows.TopComponent;
import org.openide.windows.WindowManager;

import star.common.StarSettings;
import star.common.screenplay.ui.ScreenplaySheetTable;
import star.common.ui.ReferenceDependencyMultiviewDesc;
import star.common.ui.RootProcessNode;
import star.coremodule.RootProcessObject;
import star.locale.Localizer;
import star.locale.annotation.StarField;

public final class StarSheet extends NbSheet {
   static final long serialVersionUID = 7807519514644165460L;
   private static StarSheet sharedSheet;
   /**
    * Last activated multiview window other than this sheet, set in getActivatedNodes; held weakly
    * so this sheet does not keep a closed window reachable.
    */
   private WeakReference<TopComponent> lastTC;
   /**
    * Set by close(boolean) and cleared by open, so it reflects only the most recent close.
    */
   private boolean temporaryClose = false;
   /**
    * Reused for every merged lookup; its delegates are reset on each getLookup call, not rebuilt.
    */
   private ProxyLookup sheetLookup = new ProxyLookup();

   public StarSheet() {
      this(false);
   }

   @StarField("Property Sheet")
   private static final String PROPERTY_SHEET_NAME =
      Localizer.getField("PROPERTY_SHEET_NAME");

   @StarField("View shows properties for selected node(s)")
   private static final String PROPERTY_SHEET_TOOLTIP =
      Localizer.getField("PROPERTY_SHEET_TOOLTIP");

   public StarSheet(boolean global) {
      super(global);
      createPropertySheet(global);
      // Number formats change how values are drawn but not the properties themselves, so a repaint
      // is enough for these two settings.
      StarSettings.getSingleton()
         .addPropertyChangeListener(new PropertyChangeListener() {
            @Override
            public void propertyChange(PropertyChangeEvent evt) {
               if ("DecimalDisplayFormatType".equals(evt.getPropertyName()) || "CustomDecimalDisplayFormat".equals(evt.getPropertyName()))
                  StarSheet.this.propertySheet.repaint();
            }
         });
   }

   protected void createPropertySheet(boolean global) {
      // The served NbSheet made its own plain sheet: it is replaced by this one.
      remove(propertySheet);
      propertySheet = new CustomPropertySheet(global);
      // The removed sheet left the center empty, so the replacement must go back into the same
      // slot.
      add(propertySheet, BorderLayout.CENTER);
   }

   /**
    * Return shared instance of this top component, looked up from the window
    * manager or created through the static default method.
    */
   public static synchronized StarSheet findDefault() {
      if (sharedSheet == null) {
         // Reusing the window manager's "properties" component keeps restored windows and code
         // calls on one instance.
         TopComponent tc = WindowManager.getDefault().findTopComponent("properties");
         if (tc != null)
            if (tc instanceof StarSheet) {
               sharedSheet = (StarSheet) tc;
            } else {
               IllegalStateException exc =
                  new IllegalStateException("Incorrect settings file." + // NOI18N
                  " Unexpected class returned. Expected:" +  // NOI18N
                     StarSheet.class.getName() + " Returned:" + // NOI18N
                     tc.getClass().getName());
               // Logged at informational level only; the unexpected component is ignored and a
               // fresh shared sheet is created instead.
               ErrorManager.getDefault().notify(ErrorManager.INFORMATIONAL, exc);
               getDefault();
            }
         else
            getDefault();
      }
      return sharedSheet;
   }

   public static synchronized StarSheet getDefault() {
      if (sharedSheet == null)
         sharedSheet = new StarSheet(true);
      return sharedSheet;
   }

   /** Getter for associated lookup, merged with the last opened multiview component's lookup. */
   public Lookup getLookup() {
      Lookup lkp = super.getLookup();
      // The recorded window's lookup is merged only while it is still reachable, is not this sheet
      // and is open; e.g. after that editor is closed, only the sheet's own lookup is returned.
      if (lastTC != null) {
         TopComponent tc = lastTC.get();
         if (tc != null && tc != this && tc.isOpened()) {
            sheetLookup.setLookups(lkp, tc.getLookup());
            return sheetLookup;
         }
      }
      return lkp;
   }


   public void open() {
      super.open();
      temporaryClose = false;
   }

   public void close(boolean temporary) {
      // The flag is recorded before closing and read back through isTemporaryClose.
      temporaryClose = temporary;
      super.close();
   }

   public boolean isTemporaryClose() {
      return temporaryClose;
   }

   @StarField("Cannot load nodes")
   private static final String CANNOT_LOAD_NODES =
      Localizer.getField("CANNOT_LOAD_NODES");

   public void activate() {
      ((CustomPropertySheet) propertySheet).activate();
   }

   public void setNodes(Node[] nodes) {
      ((CustomPropertySheet) propertySheet).setSelectedNodes(nodes);
   }

   // Serialization replacement

   public Object readResolve() throws ObjectStreamException {
      // Any deserialized copy is swapped for the shared instance, so at most one sheet exists per
      // session.
      return getDefault();
   }

   protected Object writeReplace() throws ObjectStreamException {
      // Only a stateless Replacer is written, so no field of this sheet is stored; reading it back
      // yields getDefault.
      return new Replacer();
   }

   private final static class Replacer implements Serializable {
      static final long serialVersionUID = -7897067133215740572L;

      Replacer() {
      }

      private Object readResolve() throws ObjectStreamException {
         return getDefault();
      }
   }

   /**
    * Property sheet that reports its name as the window's title and tooltip, and chooses its nodes
    * from the active view of the current root process object.
    */
   private class CustomPropertySheet extends StarPropertySheet {
      private transient NodesListener nodesListener;

      public CustomPropertySheet(boolean global) {
         super(global, false);
         ScreenplaySheetTable.install(table);
         // Quick search is turned off for this sheet.
         setQuickSearchAllowed(false);
         nodesListener = new NodesListener();
      }

      protected void updateTitle() {
         // The same computed name serves as both the window title and the tooltip.
         String name = updateName();
         StarSheet.this.setName(name);
         StarSheet.this.setToolTipText(name);
      }

      protected Node[] getActivatedNodes() {
         TopComponent tc = TopComponent.getRegistry().getActivated();
         // The sheet itself is skipped, so focusing the sheet does not replace the window whose
         // lookup it merges.
         if (tc != StarSheet.this && tc instanceof MultiViewTopComponent)
            lastTC = new WeakReference<TopComponent>(tc);

         Node[] arr = null;
         RootProcessObject rpo =
            Utilities.actionsGlobalContext().lookup(RootProcessObject.class);
         if (rpo != null) {
            RootProcessNode rpn = rpo.getRootProcessNode();
            MultiViewDescription activeDesc =
               rpn.getActiveMultiViewDescription();
            // The node source depends on which multiview tab is active: the root view's visible
            // selection, a single view, a solid modeler view, or reference dependencies; any other
            // type leaves arr null.
            if (activeDesc != null)
               if (activeDesc instanceof RootMultiviewDesc) {
                  RootObjectView rootView = rpn.getRootObjectView();
                  if (rootView != null)
                     arr =
                        rootView.getSelectedNodes(EnumSet.of(RootObjectView.SelectionType.Visible))
                           .toArray(new Node[0]);
               } else if (activeDesc instanceof SingleMultiviewDesc) {
                  SingleView view =
                     ((SingleMultiviewDesc) activeDesc).getSingleView();
                  if (view != null)
                     arr = view.getSelectedNodes();
               } else if (activeDesc instanceof SolidModelerMultiviewDesc) {
                  SolidModelerView view =
                     ((SolidModelerMultiviewDesc) activeDesc).getSolidModelerView();
                  if (view != null)
                     arr = view.getSelectedNodes();
               } else if (activeDesc instanceof ReferenceDependencyMultiviewDesc) {
                  arr =
                     ((ReferenceDependencyMultiviewDesc) activeDesc).getSelectedReferenceNodes();
               }
         }

         // Falls back to the registry's nodes when there is no root process object, no active tab,
         // an unmatched tab type, a null view, or a null result.
         if (arr == null)
            arr = TopComponent.getRegistry().getActivatedNodes();
         return arr;
      }

      protected SheetNodesListener getNodesListener() {
         return nodesListener;
      }

      private class NodesListener extends SheetNodesListener {
         /**
          * Once every shown node is destroyed there is nothing left to display, so the sheet
          * window closes itself.
          */
         protected void onAllNodesDestroyed() {
            StarSheet.this.close();
         }
      }
   }
}
