/*
 * Tree node for a field function that adds a create-field-history action to the actions its
 * subclasses supply. It also places the function on the clipboard. createActions is final, so
 * subclasses customize only through createNodeSpecificActions, and the history action is spliced
 * into that result. clipboardCopy wraps the default transferable, then adds the field function
 * flavor and the draggable axis variable flavor.
 */
package star.common.ui;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.beans.IntrospectionException;
import java.io.IOException;

import org.openide.util.actions.SystemAction;
import org.openide.util.datatransfer.ExTransferable;

import star.base.neo.ui.NamedObjectNode;
import star.common.FieldFunction;
import star.coremodule.actions.CreateFieldHistoryFromFieldFunctionAction;

public class FieldFunctionNode extends NamedObjectNode implements PlotAxisVariableNode
{

	/**
	 * Flavor under which clipboardCopy exposes the field function.
	 */
	public static final DataFlavor FIELD_FUNCTION_FLAVOR =
    new DataFlavor(FieldFunction.class, "FieldFunction");

  /**
   * Kept beside the bean given to super, so getFieldFunction returns it without a cast.
   */
  FieldFunction _fieldFunction;

	public FieldFunctionNode(FieldFunction fieldFunction) throws IntrospectionException {
		super(fieldFunction);
    _fieldFunction = fieldFunction;
	}

	public FieldFunctionNode(FieldFunction fieldFunction, boolean hasKids) throws IntrospectionException {
		super(fieldFunction, hasKids);
    _fieldFunction = fieldFunction;
	}

  public FieldFunction getFieldFunction()
  {
    return _fieldFunction;
  }

  /**
   * Node specific actions plus the create-field-history action, placed first when the
   * node specific actions start with a separator, otherwise last.
   */
  @Override
	protected final SystemAction[] createActions() {
    SystemAction[] nodeSpecificActions = createNodeSpecificActions();
    SystemAction[] allNodeActions = new SystemAction[nodeSpecificActions.length + 1];
    // Example: [null, X] gives a 3-slot array filled from position 1, with history at 0: [History,
    // null, X]. [Edit] gives [Edit, History]. An empty array throws on the index 0 check.
    final int destPos = nodeSpecificActions[0] == null ? 1 : 0;
    final int historyPos = destPos == 1 ? 0 : nodeSpecificActions.length;
    System.arraycopy(nodeSpecificActions, 0, allNodeActions, destPos, nodeSpecificActions.length);
    allNodeActions[historyPos] = SystemAction.get(CreateFieldHistoryFromFieldFunctionAction.class);
    return allNodeActions;
	}

  /**
   * Relies on the first elem if the array being null to augment w the history action
   */
  protected SystemAction[] createNodeSpecificActions(){
    // The default has no leading separator, so the history action is appended after Edit.
    return new SystemAction[] {getEditAction()};
  }

  @Override
  public Transferable clipboardCopy() throws IOException {
    Transferable deflt = super.clipboardCopy();
    ExTransferable et = ExTransferable.create( deflt );
    et.put(
      new ExTransferable.Single(FIELD_FUNCTION_FLAVOR) {
      @Override
        protected Object getData() {
          return getFieldFunction();
        }
      });
      
    // Also adds the plot axis variable flavor that PlotAxisVariableNode provides.
    addDraggableAxisVariableFlavor(et);

    return et;
  }

}
