/*
 * Shows a Boolean property as one of two caller-supplied labels, where index 0 stands for true and
 * index 1 for false; the same pair is offered as the tag choices.
 */
package star.coremodule.beaninfo;

import java.beans.PropertyEditorSupport;

public class BooleanTextEditor extends PropertyEditorSupport {
  private final String[] _trueFalseMap;

  public BooleanTextEditor(String[] trueFalseMap) {
    _trueFalseMap = trueFalseMap;
  }

  @Override
  public String[] getTags() {
    return _trueFalseMap;
  }

  @Override
  public String getAsText() {
    return _trueFalseMap[((Boolean) this.getValue()).booleanValue() ? 0 : 1];
  }

  /**
   * Matching is exact and case-sensitive; any other text throws.
   */
  @Override
  public void setAsText(String text) throws IllegalArgumentException {
    if (_trueFalseMap[0].equals(text)) {
      this.setValue(Boolean.TRUE);
    } else if (_trueFalseMap[1].equals(text)) {
      this.setValue(Boolean.FALSE);
    } else {
      throw new IllegalArgumentException();
    }
  }
}
