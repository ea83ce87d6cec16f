package star.coremodule.ui.dragdroplist;

import java.awt.Component;
import java.beans.PropertyChangeEvent;

import star.coremodule.beaninfo.NodePropertyEditorSupport;

/**
 * Property editor that edits a {@link DragDropListInput} through a drag drop
 * list custom editor.
 */
public class DragDropListPropertyEditor
    extends NodePropertyEditorSupport
{

  /**
   * The custom editor for the drag drop editor.
   */
  private DragDropListCustomEditor _customEditor = null;

  /**
   * @return true
   */
  @Override
  public boolean supportsCustomEditor()
  {
    return true;
  }

  /**
   * Return the custom editor being stored within this object.
   */
  public DragDropListCustomEditor getEditor()
  {
    return _customEditor;
  }

  /**
   * Returns the custom editor content, built for the current property value.
   *
   * @return the content of the custom editor.
   */
  @Override
  public Component getCustomEditor()
  {
    // Every call builds a new editor from the current value, which must be a DragDropListInput;
    // getEditor then returns this latest editor.
    _customEditor = new DragDropListCustomEditor((DragDropListInput) getValue(),
                                                 false);
    return _customEditor.getContent();
  }

  @Override
  public void envStateChanged(PropertyChangeEvent evt)
  {
    // The value is copied back only while the editor is showing, and never before the first
    // getCustomEditor call.
    if (_customEditor != null && _customEditor.isShowing()) {
      evt.getSource();
      setValue(_customEditor.getPropertyValue());
    }
  }

}
