package star.coremodule.objectselector.actions;

import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.event.ActionEvent;
import java.io.IOException;
import java.util.Collection;
import java.util.HashSet;
import java.util.Objects;
import java.util.Set;

import javax.swing.Action;
import javax.swing.ImageIcon;

import org.openide.util.ImageUtilities;
import org.openide.util.Lookup;
import org.openide.util.datatransfer.ExTransferable;
import org.openide.util.datatransfer.MultiTransferObject;

import star.annotation.Internal;
import star.base.neo.ClientServerObject;
import star.base.neo.CsoKeyProvider;
import star.base.neo.ui.ClientServerObjectNode;
import star.coremodule.actions.LocalizedAbstractAction;
import star.coremodule.objectselector.ObjectSelector;
import star.coremodule.objectselector.SelectorItem;
import star.coremodule.objectselector.SelectorItemCollection;
import star.locale.Localizer;
import star.locale.annotation.StarAction;
import star.locale.annotation.StarField;

/**
 * Action that adds the compatible contents of the clipboard to the current selection.
 *
 * <p>
 * The
 * {@link ClipboardPasteSelectionAction#actionPerformed(java.awt.event.ActionEvent) actionPerformed}
 * method sets the selection.
 *
 * <p>
 * The action is disabled
 * {@link ClipboardPasteSelectionAction#setEnabled(boolean) if} the clipboard
 * does not contain a compatible number of compatible objects. The clipboard is
 * evaluated for compatibility in
 * {@link #calculateCompatible(SelectorItemCollection)}.
 *
 */
@Internal
@StarAction(display = "Paste Selection", hint = "Paste Selection from Clipboard")
public class ClipboardPasteSelectionAction extends LocalizedAbstractAction {
  /**
   * Arguments are the compatible entries not yet selected, then the total number of clipboard
   * entries.
   */
  @StarField("%1$d of %2$d clipboard entries can be added to the selection")
  private static final String FROM_CLIPBOARD_TEXT = Localizer.getField("FROM_CLIPBOARD_TEXT");

  @StarField(" (%1$d already in selection)")
  private static final String FROM_CLIPBOARD_ALREADY_TEXT = Localizer.getField("FROM_CLIPBOARD_ALREADY_TEXT");

  @StarField("Multiple clipboard entries cannot be added to a single-selection selector")
  private static final String MULTIPLE_TO_SINGLE_TEXT = Localizer.getField("MULTIPLE_TO_SINGLE_TEXT");

  private ObjectSelector objectSelector = null;
  /**
   * Refilled from the clipboard on each calculateCompatible call.
   */
  private Set<CsoKeyProvider> clipboardSelection = new HashSet<>();
  /**
   * Holds selector items whose keys appear on the clipboard. It changes only in
   * calculateCompatible, so it can lag the clipboard until the model next changes.
   */
  private Set<CsoKeyProvider> compatibleSelection = new HashSet<>();

  /**
   * Instantiates a new paste selection from clipboard action.
   *
   * @param objectSelector
   *          Object selector whose selection receives the pasted entries
   *
   */
  public ClipboardPasteSelectionAction(ObjectSelector objectSelector) {
    super();
    this.objectSelector = Objects.requireNonNull(objectSelector, "objectSelector may not be null");
    putValue(Action.SMALL_ICON, new ImageIcon(ImageUtilities.loadImage(iconResource())));
  }

  @Override
  public void setEnabled(boolean v) {
    // A request to enable is honoured only when the compatible count fits the selection mode.
    // Disabling is always honoured.
    if (v) {
      super.setEnabled(isClipboardCountCompatible());
    } else {
      super.setEnabled(v);
    }
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    Collection<CsoKeyProvider> selected = new HashSet<>(objectSelector.getSelected());
    // In single-select mode, the pasted item replaces the existing selection. With nothing
    // compatible, the current selection is left untouched.
    if (!objectSelector.getModelDescriptor().isMultiSelect() && !compatibleSelection.isEmpty()) {
      selected.clear(); // Clear out the existing selection since it can only have one element
    }

    // The set ignores entries already selected.
    selected.addAll(compatibleSelection);

    objectSelector.setSelected(selected);
  }

  /**
   * Compatible with current collection. Calculates the compatible elements with
   * the given collection (e.g. ListModel or TableModel) because the list of
   * clipboard contents has to be compared to the element names in the local
   * tree. Do this up front since it only needs to be evaluated when the model
   * changes
   *
   * @param newItems
   *          the new items
   */
  public void calculateCompatible(SelectorItemCollection newItems) {
    // Cleared even for null items, so a null collection leaves the action disabled.
    compatibleSelection.clear();
    if (null != newItems) {
      // The clipboard is re-read here so the keys match its current contents.
      getFromClipboard(); // Ensure the clipboard does not have stale entries

      // Retrieve all of the compatible items in the new item collection
      for (SelectorItem i : newItems.getByKey(clipboardSelection)) {
        // Hidden or unselectable items are never pasted.
        if (i.isSelectable() && i.isVisible()) {
          compatibleSelection.add(i);
        }
      }
    }

    setEnabled(isClipboardCountCompatible());
  }

  private int getClipboardCompatibleCount() {
    return compatibleSelection.size();
  }

  /**
   * Get the appropriate string based on the number of compatible items
   *
   * @return the text that should be shown in a text field
   */
  public String getPathFieldText() {
    Collection<? extends CsoKeyProvider> currentSelection = objectSelector.getModelDescriptor().getSelected();
    // Counts clipboard entries whose key string equals one already selected. Example: clipboard
    // a_1, b_2, c_3, all compatible, with a_1 selected, gives "2 of 3 … (1 already in selection)".
    int alreadyInClipboard = (int) clipboardSelection.stream()
        .flatMap(csokp -> currentSelection.stream()
            .filter(other -> other.getObjectKeyAsString().equals(csokp.getObjectKeyAsString())))
        .count();
    int clipboardTotal = clipboardSelection.size();
    String text;
    // Single-select with exactly one compatible entry uses the same count text as multi-select.
    if (objectSelector.getModelDescriptor().isMultiSelect() || getClipboardCompatibleCount() == 1) {
      if (isEnabled()) {
        text = String.format(FROM_CLIPBOARD_TEXT, getClipboardCompatibleCount() - alreadyInClipboard, clipboardTotal);
        if (alreadyInClipboard > 0) {
          text += String.format(FROM_CLIPBOARD_ALREADY_TEXT, alreadyInClipboard);
        }
      } else {
        // No text is shown while the action is disabled.
        text = null;
      }
    } else {
      // Single select mode and not exactly one compatible item
      text = MULTIPLE_TO_SINGLE_TEXT;
    }
    return text;
  }

  public String iconResource() {
    return "star/coremodule/objectselector/ui/icons/from-clipboard.png";
  }

  @Internal
  public static Clipboard getClipboard() {
    Clipboard clipboard = Lookup.getDefault().lookup(Clipboard.class);
    if (null == clipboard) {
      clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
    }

    return clipboard;
  }

  private void addTransferable(Transferable transferable, Set<CsoKeyProvider> selection)
      throws IOException, UnsupportedFlavorException {
    // The object flavor is checked first, so an entry offering both flavors adds only the object.
    if (transferable.isDataFlavorSupported(ClientServerObjectNode.CLIENTSERVEROBJECT_FLAVOR)) {
      ClientServerObject cso = (ClientServerObject) transferable.getTransferData(ClientServerObjectNode.CLIENTSERVEROBJECT_FLAVOR);
      selection.add(cso);
    } else if (transferable.isDataFlavorSupported(CsoKeyProvider.CSO_KEY_PROVIDER_DATA_FLAVOR)) {
      CsoKeyProvider key = (CsoKeyProvider) transferable.getTransferData(CsoKeyProvider.CSO_KEY_PROVIDER_DATA_FLAVOR);
      selection.add(key);
    }
  }

  /**
   * Reads the objects and object keys from the clipboard, including each
   * entry of a multi-transferable.
   */
  private void getFromClipboard() {
    clipboardSelection.clear();
    Transferable trans = getClipboard().getContents(objectSelector);
    if (null != trans) {
      try {
        addTransferable(trans, clipboardSelection);
        // The top-level entry is read first, then each entry inside a multi-transferable. The copy
        // action places its entries in the multi form.
        if (trans.isDataFlavorSupported(ExTransferable.multiFlavor)) {
          MultiTransferObject data = (MultiTransferObject) trans.getTransferData(ExTransferable.multiFlavor);
          for (int i = 0; i < data.getCount(); i++) {
            addTransferable(data.getTransferableAt(i), clipboardSelection);
          }
        }
      } catch (UnsupportedFlavorException | IOException ignored) {
        // The data flavor is not supported or the data is no longer available, no action is necessary
      }
    }
  }

  private boolean isClipboardCountCompatible() {
    final boolean enabled;
    // Multi-select needs at least one compatible entry, and single-select exactly one. Zero
    // compatible entries always disables.
    if (objectSelector.getModelDescriptor().isMultiSelect()) {
      // At least one clipboard entry must be compatible
      enabled = getClipboardCompatibleCount() > 0;
    } else {
      // Exactly one clipboard entry must be compatible
      enabled = getClipboardCompatibleCount() == 1;
    }
    return enabled;
  }
}
