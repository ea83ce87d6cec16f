package star.common.expression;

import java.awt.Component;
import java.beans.PropertyChangeEvent;
import java.util.ArrayList;
import java.util.List;

import org.openide.nodes.Node;

import star.common.FieldFunctionTypeOption;
import star.coremodule.StarBeanNode;
import star.coremodule.beaninfo.NodePropertyEditorSupport;

/**
 * Edits an expression-valued property: as text in the sheet, or in the {@link ExpressionEditor},
 * which highlights, completes and checks what is typed.
 */
public class ExpressionPropertyEditor extends NodePropertyEditorSupport {

  private ExpressionEditor editor = null;

  @Override
  public String getAsText() {
    Object value = getValue();
    return value == null ? "" : value.toString();
  }

  @Override
  public void setAsText(String text) {
    setValue(text);
  }

  @Override
  public boolean supportsCustomEditor() {
    return getRootObject() != null;
  }

  @Override
  public Component getCustomEditor() {
    // The objects being edited are those that are themselves expression providers, such as a
    // user field function; their type is the expression's type.
    List<ExpressionProvider> editing = new ArrayList<>();
    for (Node node : getSourceNodes()) {
      if (node instanceof StarBeanNode
          && ((StarBeanNode) node).getObject() instanceof ExpressionProvider) {
        editing.add((ExpressionProvider) ((StarBeanNode) node).getObject());
      }
    }
    FieldFunctionTypeOption.Type type = editing.isEmpty()
        ? FieldFunctionTypeOption.Type.SCALAR : editing.get(0).getTypeAsEnum();
    editor = new ExpressionEditor(getAsText(),
        new ExpressionEditorContext.Builder(getRootObject(), type)
            .editable(isEditable())
            .objectsBeingEdited(editing)
            .build());
    return editor;
  }

  @Override
  public void envStateChanged(PropertyChangeEvent evt) {
    // The custom editor's text becomes the value when the dialog is confirmed.
    if (editor != null) {
      setValue(editor.getExpression());
    }
  }
}
