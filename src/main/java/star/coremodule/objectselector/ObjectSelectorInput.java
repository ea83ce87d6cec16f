package star.coremodule.objectselector;

import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;

import star.annotation.Internal;
import star.base.neo.ClientServerObject;
import star.base.neo.CsoKeyProvider;
import star.base.neo.SummaryReportFilter;
import star.common.FilteredReference;
import star.common.ManagerWithFilterModel;
import star.coremodule.CrossAppEquatable;
import star.coremodule.CsoEqualityComparator;

/**
 * Provides strongly typed wrapper of a Set<ClientServerObject> for use with TypedInput.
 */
public class ObjectSelectorInput implements SummaryReportFilter, CrossAppEquatable {

  /**
   * Not final: setSelected replaces it with a descriptor rebuilt around the new selection.
   */
  private ModelDescriptor descriptor;

  // Important: This collection may or may not represent the collection passed in the constructor.
  // You shouldn't compare the two Collections, rather compare sets of Keys/Ids 
  private Collection<? extends CsoKeyProvider> selected;

  public ObjectSelectorInput(final ManagerWithFilterModel<?> manager) {
    this(new SelectorDescriptor.Builder(manager).build());
  }

  public ObjectSelectorInput(final FilteredReference<?> especialFilteredReference) {
    this(new SelectorDescriptor.Builder(especialFilteredReference).build());
  }

  /**
   * Goes through setSelected, so selected is never null afterwards and the descriptor already
   * carries it.
   */
  public ObjectSelectorInput(final ModelDescriptor descriptor) {
    if (descriptor == null) {
      throw new NullPointerException("Must have a non-null ModelDescriptor.");
    }

    this.descriptor = descriptor;
    setSelected(descriptor.getSelected());
  }

  /**
   * Shares the other input's descriptor, which already holds that input's selection, so the copy
   * starts with the same selection.
   */
  ObjectSelectorInput(final ObjectSelectorInput copy) {
    this(copy.getModelDescriptor());
  }

  public ModelDescriptor getModelDescriptor() {
    return descriptor;
  }

  public boolean hasQuery() {
    return false;
  }

  public Collection<? extends CsoKeyProvider> getSelected() {
    return selected;
  }

  void setSelected(Collection<? extends CsoKeyProvider> selected) {
    // Null becomes an empty list, so getSelected, toString and hashCode never see null.
    if (selected == null) {
      selected = Collections.emptyList();
    }

    this.selected = selected; // The descriptor's selection may be different than this selection
    // A descriptor without a builder is wrapped by SelectorDescriptor.Builder, so the selection is
    // still stored in a new descriptor.
    final ModelDescriptor.Builder builderClone = descriptor.cloneBuilder(); // WARN: May be null
    if (builderClone != null) {
      descriptor = descriptor.cloneBuilder().selected(selected).build();
    } else {
      descriptor = new SelectorDescriptor.Builder(descriptor).selected(selected).build();
    }
  }

  @SuppressWarnings("unchecked")
  public <T extends ClientServerObject> Collection<T> getSelectedInstances() {
    return (Collection<T>) SelectorUtils.createObjects(descriptor.getRootObject(), getSelected());
  }

  @SuppressWarnings("unchecked")
  @Internal
  public <T extends ClientServerObject> Collection<T> getAllSelectedInstances() {
    return (Collection<T>) SelectorUtils.createAllObjects(descriptor.getRootObject(), getSelected());
  }

  @Override
  public String toString() {
    return selected.toString();
  }

  /**
   * Only selected object keys are compared, not the descriptor. Two inputs on different models
   * with the same keys are equal.
   */
  @Override
  public boolean equals(Object obj) {
    if (this == obj) {
      return true;
    }

    if (obj == null) {
      return false;
    }

    if (!(obj instanceof ObjectSelectorInput)) {
      return false;
    }

    final ObjectSelectorInput other = (ObjectSelectorInput) obj;
    return ModelDescriptor.Utils.areSelectedEqual(getSelected(), other.getSelected());
  }

  @Override
  public boolean equals(Object obj, final CsoEqualityComparator comparator) {
    if (!(obj instanceof ObjectSelectorInput)) {
      return false;
    }

    final ObjectSelectorInput other = (ObjectSelectorInput) obj;
    final HashSet<ClientServerObject> set1 = new HashSet<>(getSelectedInstances());
    final HashSet<ClientServerObject> set2 = new HashSet<>(other.getSelectedInstances());
    return comparator.equals(set1, set2);
  }

  @Override
  public int hashCode() {
    final int prime = 31;
    int result = 1;
    // equals compares selected keys regardless of collection type or order, so only the size of
    // the selection is hashed, as ModelDescriptor.Utils.hashCode does.
    result = prime * result + selected.size();
    return result;
  }

  @Override
  public boolean excludeFromSummaryReport(Object bean) {
    return bean == this; // Do not include myself, but allow inheritance to show
  }
}
