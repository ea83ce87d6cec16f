package star.base.query;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.ContainerEvent;
import java.awt.event.ContainerListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.EventObject;
import java.util.Optional;

import javax.swing.AbstractAction;
import javax.swing.AbstractCellEditor;
import javax.swing.ImageIcon;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.JFormattedTextField;
import javax.swing.JPanel;
import javax.swing.JTree;
import javax.swing.KeyStroke;
import javax.swing.border.LineBorder;
import javax.swing.tree.TreeCellEditor;

import star.annotation.Internal;
import star.locale.Localizer;
import star.locale.annotation.StarField;
import star.vis.EdtUtils;

/**
 * Cell editor for the predicate editor tree view.
 */
@Internal
public class PredicateCellEditor<T extends Predicate> extends AbstractCellEditor implements TreeCellEditor {

	@StarField("Commit Changes")
	private static final String COMMIT_HINT = Localizer.getField("COMMIT_HINT");
	@StarField("Discard Changes")
	private static final String CANCEL_HINT = Localizer.getField("CANCEL_HINT");
	/**
	 * Enter is bound to this key in the editor component's input map and commits the edit.
	 */
	private static final Object COMMIT_EDIT_ACTION_MAP_KEY = "commitEdit";
	private static final KeyStroke ENTER_KEY_STROKE = KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0);

	private PredicateEditor<T> predicateEditor;
	private OverlayToolbar toolbar;
	private T predicateBeforeEdit;
	private JPanel editorComponent;
	private CommitAction commitAction;
	private CancelAction cancelAction;

	/**
	 * While false, the editor refuses to stop editing and disables commit; see enableActions.
	 */
	private boolean allowEndEditing = true;

	public PredicateCellEditor(PredicateEditor<T> predicateEditor) {
		super();
		// Null is rejected before any listener is attached.
		setTreeCellEditorComponent(predicateEditor);
		toolbar = new OverlayToolbar();
		commitAction = new CommitAction();
		cancelAction = new CancelAction();
		toolbar.add(commitAction);
		toolbar.add(cancelAction);
		// Re-evaluates which buttons are enabled whenever the editor's completeness or emptiness
		// changes.
		PropertyChangeListener listener = new PropertyChangeListener() {
			@Override
			public void propertyChange(PropertyChangeEvent e) {
				enableActions();
			}
		};
		predicateEditor.addPropertyChangeListener("Complete", listener);
		predicateEditor.addPropertyChangeListener("Empty", listener);
		// Text fields placed directly in the predicate editor commit on their action event. They
		// are unhooked on removal so a removed field cannot commit.
		predicateEditor.addContainerListener(new ContainerListener() {
			private Optional<JFormattedTextField> getField(ContainerEvent e) {
				return Optional.of(e.getChild())
						.filter(JFormattedTextField.class::isInstance)
						.map(JFormattedTextField.class::cast);
			}
			@Override
			public void componentAdded(ContainerEvent e) {
				getField(e).ifPresent(f -> f.addActionListener(commitAction));
			}
			@Override
			public void componentRemoved(ContainerEvent e) {
				getField(e).ifPresent(f -> f.removeActionListener(commitAction));
			}
		});
		predicateEditor.addComponentListener(new ComponentAdapter() {
			@Override
			public void componentResized(ComponentEvent e) {
				/*
				 * If the predicate editor has been resized, the editor component
				 * that wraps it needs to be resized to its preferred size, too.
				 */
				if (editorComponent != null) {
					// editorComponent stays null until the first call to
					// getTreeCellEditorComponent.
					editorComponent.setSize(editorComponent.getPreferredSize());
					editorComponent.revalidate();
					editorComponent.repaint();
				}
			}
		});
	}

	@Override
	public boolean isCellEditable(EventObject anEvent) {
		// A mouse event starts editing on any click, unless the tree has its edit action disabled.
		// Every other event, including null, always starts editing.
		if (anEvent instanceof MouseEvent) {
			if (anEvent.getSource() instanceof PredicateEditorTree) {
				if (!((PredicateEditorTree) anEvent.getSource()).isEditActionEnabled()) {
					return false;
				}
			}
			return ((MouseEvent) anEvent).getClickCount() > 0;
		}
		return true;
	}

	/**
	 * Set the tree cell editor component. This specialized implementation
	 * guarantees that the editor component has a specific bounded type.
	 *
	 * @param predicateEditor predicate editor (cannot be {@code null})
	 */
	private final void setTreeCellEditorComponent(PredicateEditor<T> predicateEditor) {
		if (predicateEditor == null) {
			throw new NullPointerException("predicateEditor may not be null");
		}
		this.predicateEditor = predicateEditor;
	}

	/**
	 * Get the predicate editor.
	 *
	 * @return predicate editor; never {@code null}
	 */
	public PredicateEditor<T> getPredicateEditor() {
		return predicateEditor;
	}

	/**
	 * Editor component. The actual predicate editor component resides in the
	 * center of a border layout, with a toolbar overlay on the trailing side.
	 */
	private static class EditorComponent extends JPanel {
		public EditorComponent() {
			// 6 px horizontal gap between the predicate editor and the toolbar.
			super(new BorderLayout(6, 0));
			enableEvents(AWTEvent.MOUSE_EVENT_MASK);
		}

		@Override
		protected void processMouseEvent(MouseEvent e) {
			/*
			 * Consume the mouse event before the default processing.
			 */
			e.consume();
			// Consumed before the default processing, so mouse listeners on this panel receive an
			// event that is already consumed.
			super.processMouseEvent(e);
		}

		private void setComponentsVisible(boolean v) {
			for (Component c : getComponents()) {
				c.setVisible(v);
			}
		}

		@Override
		public void addNotify() {
			super.addNotify();
			// Children stay hidden until a later event-dispatch pass, so focus is never
			// transferred while they are invisible.
			setComponentsVisible(false);
			EdtUtils.invokeLater(new Runnable() {
				@Override
				public void run() {
					/*
					 * Show the components again later and only then
					 * transfer the focus, so that focus is not requested
					 * for invisible components.
					 */
					setComponentsVisible(true);
					transferFocus();
				}
			});
		}
	}

	@Override
	public Component getTreeCellEditorComponent(JTree tree, Object value, boolean isSelected, boolean expanded, boolean leaf, int row) {
		// A value that is not a PredicateTreeNode throws ClassCastException.
		@SuppressWarnings("unchecked") // safe by virtue of tree model generating PredicateTreeNodes
		T predicate = (T) ((PredicateTreeNode) value).getPredicate();
		// Remembered so that cancel can restore it with revertValue.
		predicateBeforeEdit = predicate;
		predicateEditor.setPredicate(predicate);
		toolbar.setBorder(new LineBorder(tree.getBackground()));
		toolbar.updateButtonsBackground(tree.getBackground());
		// A new wrapper is made on every call, but the same predicate editor and toolbar instances
		// are moved into it.
		editorComponent = new EditorComponent();
		editorComponent.setBackground(tree.getBackground());
		editorComponent.add(predicateEditor, BorderLayout.CENTER);
		editorComponent.add(toolbar, BorderLayout.AFTER_LINE_ENDS);
		// Enter commits while focus is anywhere inside the editor component, not only on a text
		// field.
		InputMap inputMap = editorComponent.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
		inputMap.put(ENTER_KEY_STROKE, COMMIT_EDIT_ACTION_MAP_KEY);
		editorComponent.getActionMap().put(COMMIT_EDIT_ACTION_MAP_KEY, commitAction);
		return editorComponent;
	}

	@Override
	public T getCellEditorValue() {
		// The editor's current predicate, which may differ from the one that was set when editing
		// started.
		return predicateEditor.getPredicate();
	}

	public void revertValue() {
		predicateEditor.setPredicate(predicateBeforeEdit);
	}

	/**
	 * Set whether the cell editor is allowed to end editing. If this is
	 * set to {@code false}, the end editing button is disabled, and the
	 * cancel editing button is disabled if the predicate currently set
	 * in the editor is empty.
	 *
	 * @param allowEndEditing flag whether the cell editor may end editing
	 */
	public void setAllowEndEditing(boolean allowEndEditing) {
		this.allowEndEditing = allowEndEditing;
		enableActions();
	}

	private void endEditing() {
		// Requires getTreeCellEditorComponent to have run first; editorComponent is null until
		// then.
		editorComponent.setVisible(false);
	}

	@Override
	public void cancelCellEditing() {
		// Hides and reverts before the base class notifies listeners that editing was cancelled.
		endEditing();
		revertValue();
		super.cancelCellEditing();
	}

	@Override
	public boolean stopCellEditing() {
		// Refusing leaves the editor as it is; no pending edit is committed.
		if (!allowEndEditing) {
			return false;
		}
		// Pending edits are committed before listeners are notified, so getCellEditorValue already
		// includes them.
		predicateEditor.commitEdit();
		endEditing();
		return super.stopCellEditing();
	}

	protected void enableActions() {
		// Commit needs permission and a complete predicate. Cancel stays enabled while ending is
		// refused but the predicate is not empty, so the user can still revert.
		commitAction.setEnabled(allowEndEditing && predicateEditor.isComplete());
		cancelAction.setEnabled(allowEndEditing || !predicateEditor.isEmpty());
	}

	private abstract class EditingAction extends AbstractAction {

		protected EditingAction(String iconResourcePath, String toolTip) {
			putValue(SHORT_DESCRIPTION, toolTip);
			putValue(SMALL_ICON, new ImageIcon(getClass().getResource(iconResourcePath)));
		}

		@Override
		public final void actionPerformed(ActionEvent e) {
			/*
			 * After performing the action, give the focus back to the tree.
			 * The tree is captured before performing the action, since the
			 * action may end editing.
			 */
			Component tree = editorComponent.getParent();
			actionPerformedImpl(e);
			if (tree != null) {
				tree.requestFocusInWindow();
			}
		}

		protected abstract void actionPerformedImpl(ActionEvent e);
	}

	private class CommitAction extends EditingAction {
		public CommitAction() {
			super("resources/Commit.png", COMMIT_HINT);
		}

		@Override
		public void actionPerformedImpl(ActionEvent e) {
			stopCellEditing();
		}
	}

	private class CancelAction extends EditingAction {
		public CancelAction() {
			super("resources/Cancel.png", CANCEL_HINT);
		}

		@Override
		public void actionPerformedImpl(ActionEvent e) {
			// When ending is refused, cancel only restores the saved predicate and keeps the
			// editor open.
			if (allowEndEditing) {
				PredicateCellEditor.this.cancelCellEditing();
			} else {
				/*
				 * If ending editing is not allowed, only restore the
				 * previously stored predicate in the editor.
				 */
				revertValue();
				predicateEditor.requestFocusInWindow();
			}
		}
	}
}
