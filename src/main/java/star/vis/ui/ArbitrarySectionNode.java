/*
 * Gives an ArbitrarySection its tree node, appending an import-bounded-section action after the
 * inherited actions and turning animation off.
 */
package star.vis.ui;

import java.beans.IntrospectionException;
import java.util.LinkedList;

import org.openide.util.actions.SystemAction;

import star.common.ui.PartNode;
import star.coremodule.actions.ImportBoundedSectionAction;
import star.vis.ArbitrarySection;

public class ArbitrarySectionNode extends PartNode {
   public ArbitrarySectionNode(ArbitrarySection aPart) throws IntrospectionException {
      super(aPart, aPart);
   }

   /**
    * Copies the parent's actions in order, then adds a separator and ImportBoundedSectionAction.
    */
   protected SystemAction[] createActions() {
      SystemAction[] acts = super.createActions();
      LinkedList actions = new LinkedList();

      for(int i = 0; i < acts.length; ++i) {
         actions.add(acts[i]);
      }

      // null acts as a menu separator
      actions.add(null);
      actions.add(SystemAction.get(ImportBoundedSectionAction.class));
      SystemAction[] result = new SystemAction[actions.size()];
      return (SystemAction[])actions.toArray(result);
   }

   /**
    * Always reports that this node cannot animate.
    */
   public boolean canAnimate() {
      return false;
   }
}
