/*
 * Builds the field's selection text from the toString of what is selected. With multi-select this
 * is the list of selected objects. Otherwise it is the first object. With no selection it is an
 * empty list or a localized placeholder.
 */
package star.coremodule.objectselector.ui;

import java.util.Collections;
import java.util.List;

import star.annotation.Internal;
import star.base.neo.ClientServerObject;
import star.common.RootObject;
import star.coremodule.objectselector.ModelDescriptor;
import star.coremodule.objectselector.ObjectSelectorField;
import star.coremodule.objectselector.SelectorUtils;
import star.locale.Localizer;
import star.locale.annotation.StarField;

/**
 * Object selector field UI that shows the selected objects as the selection text.
 */
@Internal
public class ExportObjectSelectorFieldUI extends BasicObjectSelectorFieldUI {

  @StarField("")
  private static final String EMPTY_SELECTION_SINGLE = Localizer.getField("EMPTY_SELECTION_SINGLE");

  @Override
  protected void updateSelectionText() {
    ObjectSelectorField field = super.getField();
    ModelDescriptor descriptor = field.getModelDescriptor();
    // A field without a model descriptor is treated as multi-select.
    boolean multiSelect = descriptor == null || descriptor.isMultiSelect();
    Object selectionTextObject;
    if (field.hasSelection()) {
      // The descriptor is dereferenced here, so a field that has a selection must have a model
      // descriptor.
      RootObject rootObject = descriptor.getRootObject();
      List<ClientServerObject> selectedObjects = SelectorUtils.createAllObjects(rootObject,
              field.getSelected());
      if (multiSelect) {
        selectionTextObject = selectedObjects;
      } else {
        // In single-select mode only the first created object is shown.
        selectionTextObject = selectedObjects.iterator().next();
      }

    } else {
      if (multiSelect) {
        // The text of an empty list is "[]".
        selectionTextObject = Collections.emptyList();
      } else {
        selectionTextObject = EMPTY_SELECTION_SINGLE;
      }
    }

    super.updateSelectionText(selectionTextObject.toString());
  }
}
