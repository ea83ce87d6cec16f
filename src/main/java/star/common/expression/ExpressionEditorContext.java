package star.common.expression;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import star.common.FieldFunctionTypeOption;
import star.common.RootObject;

/**
 * Passes all expression editor parameters to provide context to the editor, through one container.
 */
class ExpressionEditorContext {
  private RootObject rootObject;
  private FieldFunctionTypeOption.Type expressionType;
  private List<ExpressionProvider> editingObjects;
  private List<ExpressionProvider> objectsForEditing;
  private boolean editable;

  /**
   * Only the Builder creates instances. Setters are private, so the values are fixed once build()
   * returns.
   */
  private ExpressionEditorContext(RootObject rootObject, FieldFunctionTypeOption.Type expressionType) {
    this.rootObject = rootObject;
    this.expressionType = expressionType;
  }

  public RootObject getRootObject() {
    return rootObject;
  }

  public FieldFunctionTypeOption.Type getExpressionType() {
    return expressionType;
  }

  public List<ExpressionProvider> getObjectsBeingEdited() {
    return editingObjects;
  }

  private void setObjectsBeingEdited(List<ExpressionProvider> editingObjects) {
    this.editingObjects = editingObjects;
  }

  public List<ExpressionProvider> getObjectsForEditing() {
    return objectsForEditing;
  }

  private void setObjectsForEditing(List<ExpressionProvider> objectsForEditing) {
    this.objectsForEditing = objectsForEditing;
  }

  public boolean isEditable() {
    return editable;
  }

  private void setEditable(boolean editable) {
    this.editable = editable;
  }

  /**
   * Builder for {@link ExpressionEditorContext}.
   */
  public static class Builder {
    private final RootObject rootObject;
    private final FieldFunctionTypeOption.Type expressionType;

    /**
     * Defaults are editable and empty lists, so the getters return null only if a caller
     * explicitly passes null.
     */
    private boolean editable = true;
    private List<ExpressionProvider> editingObjects = new ArrayList<>();
    private List<ExpressionProvider> objectsForEditing = new ArrayList<>();

    /**
     * Constructs the builder with the supplied mandated parameters.
     *
     * @param rootObject the context object to determine the context of unified references.
     * @param expressionType the type of the expression being edited.
     *
     * @throws NullPointerException if any of the parameters are {@code null}.
     */
    public Builder(RootObject rootObject, FieldFunctionTypeOption.Type expressionType) {
      // Nulls are rejected here rather than in build(), so every built context has a root object
      // and an expression type.
      this.rootObject = Objects.requireNonNull(rootObject, "Root object may not be null");
      this.expressionType = Objects.requireNonNull(expressionType, "expressionType may not be null");
    }

    public ExpressionEditorContext build() {
      ExpressionEditorContext context = new ExpressionEditorContext(rootObject, expressionType);
      context.setObjectsBeingEdited(editingObjects);
      context.setObjectsForEditing(objectsForEditing);
      context.setEditable(editable);
      return context;
    }

    /**
     * Sets the objects being edited by the editor.
     *
     * @param editingObjects the objects being edited.
     * @return this builder, to continue setting values on.
     */
    public Builder objectsBeingEdited(List<ExpressionProvider> editingObjects) {
      // The list is kept as given, without a null check or a copy, so changes the caller makes to
      // it later are visible through the context.
      this.editingObjects = editingObjects;
      return this;
    }

    /**
     * Sets the objects supplying references and auto-completion within the editor.
     *
     * @param objectsForEditing supplier of objects for references within the editor.
     * @return this builder, to continue setting values on.
     */
    public Builder objectsForEditing(List<ExpressionProvider> objectsForEditing) {
      this.objectsForEditing = objectsForEditing;
      return this;
    }

    /**
     * @param editable true to make the controls editable, otherwise false.
     * @return this builder, to continue setting values on.
     */
    public Builder editable(boolean editable) {
      this.editable = editable;
      return this;
    }
  }
}
