/*
 * Builds a paste operation that creates a new object through the subclass's createNew and copies
 * the source's properties into it. It then selects and expands the new object's node under the
 * owning node. With supplyAsync set, creation and the UI update go through EdtUtils.supplyAsync.
 * Otherwise the copy is made on the calling thread and only the UI update is queued with
 * invokeLater.
 */
package star.common.ui;

import java.awt.datatransfer.Transferable;
import java.io.IOException;
import java.util.Objects;

import org.openide.util.datatransfer.PasteType;

import star.base.neo.ClientServerObject;
import star.coremodule.StarBeanNode;
import star.vis.EdtUtils;

public abstract class CopyPropertiesPasteType<T extends ClientServerObject> extends PasteType {

  private final StarBeanNode owningNode;
  private final T source;
  private final String displayName;
  private final boolean supplyAsync;

  protected CopyPropertiesPasteType(StarBeanNode owningNode,
                                    T copyFrom,
                                    String displayName,
                                    boolean supplyAsync) {
    // All three arguments are checked here so that getName, createCopy and updateUI can use them
    // without null checks.
    Objects.requireNonNull(owningNode, "Must specify non-null owning node for paste type.");
    Objects.requireNonNull(copyFrom, "Must specify non-null source for paste type.");
    Objects.requireNonNull(displayName, "Must specify non-null display name for paste type.");

    this.owningNode = owningNode;
    this.source = copyFrom;
    this.displayName = displayName;
    this.supplyAsync = supplyAsync;
  }

  protected CopyPropertiesPasteType(StarBeanNode owningNode,
                                    T copyFrom,
                                    String displayName) {
    this(owningNode, copyFrom, displayName, false);
  }

  protected StarBeanNode getOwningNode() {
    return owningNode;
  }

  protected T getCopySource() {
    return source;
  }

  @Override
  public final String getName() {
    return displayName;
  }

  protected abstract T createNew();

  protected T createCopy() {
    T newCSO = createNew();
    // A null from createNew skips the property copy and is returned as is, and updateUI then does
    // nothing.
    if (newCSO != null) {
      newCSO.copyProperties(source);
    }
    return newCSO;
  }

  protected void updateUI(T object) {
    if (object != null) {
      owningNode.selectAndExpandNodeFor(object);
    }
  }

  @Override
  public final Transferable paste() throws IOException {
    if (supplyAsync) {
      EdtUtils.supplyAsync(this::createCopy, this::updateUI);
    } else {
      T object = createCopy();

      EdtUtils.invokeLater(() -> updateUI(object));
    }

    // Always returns null, so the clipboard contents stay unchanged after a paste.
    return null;
  }
}
