/*
 * Keeps a most-recent-first list inside a Property. Each change reads the list, edits it and
 * writes it back with set, and reads are cut to a size asked for at call time.
 */
package star.common;

import java.util.List;
import java.util.Objects;
import java.util.function.IntSupplier;
import java.util.stream.Stream;

class RecentItemsImpl<T> implements RecentItems<T> {

  private final IntSupplier maxSizeSupplier;
  private final Property<List<T>> property;

  RecentItemsImpl(IntSupplier maxSizeSupplier, Property<List<T>> property) {
    Objects.requireNonNull(maxSizeSupplier);
    Objects.requireNonNull(property);
    this.maxSizeSupplier = maxSizeSupplier;
    this.property = property;
  }

  @Override
  public Stream<T> get() {
    // The stored list is not trimmed here; only this view is limited, so a lower maximum hides
    // items without dropping them.
    return property.get().stream().limit(maxSizeSupplier.getAsInt());
  }

  @Override
  public void add(T item) {
    List<T> items = property.get();
    int index = items.indexOf(item);
    // Index 0 means the item is already first, so nothing changes and the property is not written.
    // Index -1 means the item is new and is only inserted.
    if (index != 0) {
      if (index > 0) {
        items.remove(item);
      }
      items.add(0, item);
      property.set(items);
    }
  }

  @Override
  public void remove(T item) {
    List<T> items = property.get();
    // The property is written back only when an item was actually removed.
    if (items.remove(item)) {
      property.set(items);
    }
  }

}
