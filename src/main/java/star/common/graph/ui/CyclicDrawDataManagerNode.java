/*
 * Tree node for a cyclic draw-data manager. It returns its own action array, so its only action
 * edits the draw-data color table.
 */
package star.common.graph.ui;

import java.beans.IntrospectionException;

import org.openide.util.actions.SystemAction;

import star.common.actions.EditDrawDataColorTableAction;
import star.common.graph.CyclicDrawDataManager;

public class CyclicDrawDataManagerNode extends DrawDataManagerNode {

	  public CyclicDrawDataManagerNode(final CyclicDrawDataManager childManager) throws IntrospectionException {
	    super(childManager);
	  }

	  @Override
	  protected SystemAction[] createActions() {
	       return new SystemAction[] {
	    	 SystemAction.get(EditDrawDataColorTableAction.class),
	       };
	  }
	  
}
