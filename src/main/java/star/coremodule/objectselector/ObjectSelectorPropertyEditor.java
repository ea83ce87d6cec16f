/*
 * Property editor for object selector inputs that supplies a list-based inplace editor and a
 * wrapper used by the custom editor. The wrapper captures the editor's input when it is created.
 * Its getValue builds a fresh input from the model descriptor of the editor's current selector
 * when one is set. Its destroy clears that selector, so value reads afterwards return the captured
 * input.
 */
package star.coremodule.objectselector;

import org.openide.explorer.propertysheet.InplaceEditor;

import star.coremodule.beaninfo.CustomNodePropertyEditorSupport;
import star.coremodule.beaninfo.ObjectSelectorPropertyEditorSupport;

public class ObjectSelectorPropertyEditor extends ObjectSelectorPropertyEditorSupport {
   @Override
   public InplaceEditor getInplaceEditor() {
      return new ObjectSelectorJListInplaceEditor(getInput());
   }

   @Override
   protected CustomNodePropertyEditorSupport.CustomEditorWrapper<ObjectSelectorInput> createCustomEditorWrapper() {
      return new ObjectSelectorWrapper();
   }

   @Override
   protected IntersectionSelectorDescriptor.Builder createDescriptorBuilder() {
      return super.createDescriptorBuilder();
   }

   private final class ObjectSelectorWrapper extends CustomObjectSelectorWrapper<ObjectSelectorInput> {
      private ObjectSelectorInput value;

      public ObjectSelectorWrapper() {
         // Captured once. Assigning a new input to the editor later does not update this field.
         this.value = ObjectSelectorPropertyEditor.this.getInput();
      }

      @Override
      protected ObjectSelectorInput getInput() {
         return value;
      }

      @Override
      public ObjectSelectorInput getValue() {
         // Without an open selector, the stored value is returned.
         boolean isDifferent = ObjectSelectorPropertyEditor.this.getSelector() != null;
         return isDifferent
               ? new ObjectSelectorInput(ObjectSelectorPropertyEditor.this.getSelector().getModelDescriptor())
               : value;
      }

      @Override
      public void destroy() {
         // Clears the selector on the outer editor, which is shared by every wrapper of that
         // editor.
         ObjectSelectorPropertyEditor.this.setSelector(null);
      }
   }
}
