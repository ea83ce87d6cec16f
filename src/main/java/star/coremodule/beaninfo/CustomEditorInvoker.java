/*
 * A read-only text field used as an inplace property editor that opens the property editor's
 * custom dialog on a left mouse press. connect stores the editor and shows its text.
 * invokeCustomEditor listens for a property change while the dialog is shown, then on a later
 * event-dispatch pass removes the listener and fires an action event whose command reports whether
 * a change arrived; customEditorOpen blocks a second dialog meanwhile.
 */
package star.coremodule.beaninfo;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyEditor;

import javax.swing.JComponent;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

import org.openide.explorer.propertysheet.InplaceEditor;
import org.openide.explorer.propertysheet.PropertyEnv;
import org.openide.explorer.propertysheet.PropertyModel;

import star.common.NullHandlingPropertyModel;
import star.vis.EdtUtils;

/**
 * {@link InplaceEditor} implementation for fields with an associated property editor that has both
 * an inplace editor and a fully-fledged custom editor. Opens the custom editor when the inplace
 * editor's field is pressed with the left mouse button.
 */
@SuppressWarnings("serial")
@Deprecated
public class CustomEditorInvoker extends JTextField implements InplaceEditor, PropertyChangeListener {
  private PropertyEditor editor;

  private PropertyModel model;

  private boolean customEditorOpen;

  private Dialog selectorDialog;

  public CustomEditorInvoker() {
    setEditable(false);
  }

  @Override
  public void connect(PropertyEditor peh, PropertyEnv env) {
    this.editor = peh;
    this.setText(peh.getAsText());
  }

  @Override
  protected void processMouseEvent(MouseEvent e) {
    super.processMouseEvent(e);

    if (e.getID() == MouseEvent.MOUSE_PRESSED && !e.isConsumed()) {
      if (SwingUtilities.isLeftMouseButton(e)) {
        invokeCustomEditor();
      }
    }
  }

  public void invokeCustomEditor() {
    if (editor != null && !customEditorOpen) {
      // The custom editor is cast to Dialog; when it is null, nothing is opened and the field
      // stays as it was.
      selectorDialog = (Dialog) editor.getCustomEditor();
      if (selectorDialog == null) {
        return;
      }
      // Starts as failure; propertyChange switches it to success, so the action event posted later
      // tells listeners whether the dialog changed the value.
      this.setActionCommand("failure");
      editor.addPropertyChangeListener(this);
      customEditorOpen = true;
      selectorDialog.setVisible(true);

      // Deferred so that removing the listener and posting the action run after the current event
      // handling; when the dialog is modal, setVisible returns only once it has closed.
      EdtUtils.invokeLater(new Runnable() {
        @Override
        public void run() {
          removeEditorListener();
          postActionEvent();
          customEditorOpen = false;
        }
      });
    }
  }

  @Override
  public JComponent getComponent() {
    return this;
  }

  @Override
  public void clear() {
    removeEditorListener();
    editor = null;
    setOpaque(true);
  }

  @Override
  public Object getValue() {
    return editor.getValue();
  }

  @Override
  public void setValue(Object value) {
    editor.setValue(value);
  }

  @Override
  public boolean supportsTextEntry() {
    return false;
  }

  @Override
  public void reset() {
  }

  /**
   * The listener removes itself on the first change, so later changes cannot alter the command
   * again.
   */
  @Override
  public void propertyChange(PropertyChangeEvent evt) {
    removeEditorListener();
    setValue(editor.getValue());
    setActionCommand("success");
  }

  protected void removeEditorListener() {
    if (editor != null) {
      editor.removePropertyChangeListener(this);
    }
  }

  @Override
  public KeyStroke[] getKeyStrokes() {
    return null;
  }

  @Override
  public PropertyEditor getPropertyEditor() {
    return editor;
  }

  @Override
  public PropertyModel getPropertyModel() {
    return model;
  }

  /**
   * Stores a wrapper around the given model, so getPropertyModel returns the wrapper rather than
   * the argument.
   */
  @Override
  public void setPropertyModel(PropertyModel model) {
    this.model = new NullHandlingPropertyModel(model);
  }

  /**
   * Treats the open dialog, as well as the field itself, as belonging to this editor.
   */
  @Override
  public boolean isKnownComponent(Component c) {
    return c == this || c == selectorDialog;
  }
}
