/*
 * Holds a collection of options and the currently selected object, which starts as the given
 * object or the collection's first element and is replaced on each applyActionPerformed call.
 */
package star.base.neo;

import java.util.Collection;

public class NeoDefaultOptionModel implements NeoOptionModel {

  /**
   * Retains a reference to the preselected object
   */
  private Object _selected = null;
  private Collection _options = null;

  public NeoDefaultOptionModel(Collection options) {
    _options = options;
    // An empty collection makes next() throw NoSuchElementException.
    _selected = options.iterator().next();
  }

  public NeoDefaultOptionModel(Collection options, Object selected) {
    _options = options;
    _selected = selected;
  }

  /**
   * Options stay null here, so getOptions returns null.
   */
  public NeoDefaultOptionModel(Object selected) {
    _selected = selected;
  }

  @Override
  public Object getSelected() {
    return _selected;
  }

  @Override
  public void applyActionPerformed(Object selectedOption) {
    _selected = selectedOption;
  }

  public Collection getOptions() {
    return _options;
  }



}
