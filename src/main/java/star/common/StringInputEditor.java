/*
 * Property editor that offers tag choices for a StringInput value and turns typed text back into a
 * StringInput.
 */
package star.common;

import java.util.Collection;
import java.util.Collections;

import org.openide.nodes.Node;

import star.coremodule.beaninfo.NodeComboPropertyEditor;

public class StringInputEditor extends NodeComboPropertyEditor {
  public Collection<?> getOptions(Node node) {
    StringInput stringInput = (StringInput) getValueSafe();
    Collection options;
    // Options come from the value's own provider first, then from the node if it is a TagProvider,
    // and otherwise from an empty list.
    if (stringInput != null && stringInput.getTagProvider() != null) {
      options = stringInput.getTagProvider().getTags();
    } else if (node instanceof TagProvider) {
      options = ((TagProvider) node).getTags();
    } else {
      options = Collections.EMPTY_LIST;
    }

    return options;
  }

  public void setAsText(String text) throws IllegalArgumentException {
    // The new input has no provider, so it carries only the tag.
    setValue(new StringInput(text));
  }
}
