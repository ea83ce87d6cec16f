package star.coremodule.objectselector.actions;

import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.event.ActionEvent;
import java.io.IOException;
import java.util.Collection;
import java.util.HashSet;
import java.util.Objects;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.swing.Action;
import javax.swing.ImageIcon;

import org.openide.util.ImageUtilities;
import org.openide.util.Lookup;
import org.openide.util.datatransfer.ExTransferable;

import star.annotation.Internal;
import star.base.neo.ClientServerObject;
import star.base.neo.CsoKeyProvider;
import star.base.neo.ui.ClientServerObjectNode;
import star.common.RootObject;
import star.common.ui.RootProcessNode;
import star.coremodule.StarBeanNode;
import star.coremodule.actions.LocalizedAbstractAction;
import star.coremodule.objectselector.ObjectSelector;
import star.coremodule.objectselector.SelectorUtils;
import star.coremodule.objectselector.ui.BasicObjectSelectorUI;
import star.locale.annotation.StarAction;

/**
 * Action to copy the current selection to the clipboard as object keys,
 * objects and text
 */
@Internal
@StarAction(display = "Copy Selection", hint = "Copy Selection to Clipboard")
public class ClipboardCopySelectionAction extends LocalizedAbstractAction {
  /**
   * Separates entries in the plain-text form of the selection.
   */
  private static final String DELIMITER = ", ";

  /**
   * The pattern that key strings for simulation objects follow. Only entries
   * matching it are treated as keys of existing simulation objects.
   *
   * <p>
   * Keys follow the pattern of
   *
   * <pre>
   * name_objectid
   * </pre>
   *
   * where the name may consist of several word groups separated by periods and
   * the object id is numeric.
   * </p>
   * <p>
   * An example of key would be {@code star.common.simcntl_4}
   * </p>
   */
  private static final Pattern KEY_PATTERN = Pattern.compile("^\\w+(\\.\\w+)*_\\d+$");


  private ObjectSelector objectSelector = null;

  /**
   * Instantiates a new copy selection in clipboard action.
   *
   * @param objectSelector
   *          Object selector containing the selection to be copied
   * @param basicObjectSelectorUI
   *          Object selector UI panel
   *
   */
  public ClipboardCopySelectionAction(ObjectSelector objectSelector, BasicObjectSelectorUI basicObjectSelectorUI) {
    super();
    this.objectSelector = Objects.requireNonNull(objectSelector, "objectSelector may not be null");
    // The icon is loaded once at construction, from the path given by iconResource().
    putValue(Action.SMALL_ICON, new ImageIcon(ImageUtilities.loadImage(iconResource())));
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    // The HashSet drops duplicate keys and detaches the snapshot from the selector. This matters
    // because the text form reads it lazily. Iteration order, and so text order, is unspecified.
    Collection<CsoKeyProvider> selected = new HashSet<>(objectSelector.getSelected());
    copyToClipboard(selected);
  }

  public String iconResource() {
    return "org/openide/resources/actions/copy.gif";
  }

  private static Clipboard getClipboard() {
    // Uses a clipboard registered in the global Lookup if there is one, otherwise the system
    // clipboard.
    Clipboard clipboard = Lookup.getDefault().lookup(Clipboard.class);
    if (null == clipboard) {
      clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
    }

    return clipboard;
  }

  private void copyToClipboard(Collection<CsoKeyProvider> selected) {
    // Convert each selected item to a Transferable
    Stream<Transferable> keyProviderTransferables = selected.stream().map(ClipboardCopySelectionAction::createKeyProviderTransferable);

    // Copy the tree nodes of the selected items that represent existing objects
    RootObject rootObject = objectSelector.getModelDescriptor().getRootObject();
    RootProcessNode rootNode = rootObject.getRootProcessObject().getRootProcessNode();
    // Only keys that match KEY_PATTERN are turned into objects. Nodes that are not
    // ClientServerObjectNode, and copies that fail, are dropped. The stream is lazy and runs only
    // at the toArray call.
    Stream<Transferable> objectTransferables = selected.stream()
        .filter(ClipboardCopySelectionAction::representsExistingObject)
        .map(i -> SelectorUtils.<ClientServerObject>createObject(rootObject, i))
        .map(c -> StarBeanNode.getNode(rootNode, c)).filter(ClientServerObjectNode.class::isInstance)
        .map(ClientServerObjectNode.class::cast).map(ClipboardCopySelectionAction::createObjectTransferable)
        .filter(Objects::nonNull);
    // getData runs when the text is requested, not now, so it joins the snapshot at paste time.
    ExTransferable.Single stringTransferable = new ExTransferable.Single(DataFlavor.stringFlavor) {
      @Override
      protected Object getData() throws IOException, UnsupportedFlavorException {
        return selected.stream().map(Object::toString).collect(Collectors.joining(DELIMITER));
      }
    };

    // Every selected item gives a key entry. Existing objects also give an object entry, and the
    // paste side folds both into one set.
    Transferable[] transferables = Stream.concat(keyProviderTransferables, objectTransferables).toArray(Transferable[]::new);
    ExTransferable contents = ExTransferable.create(new ExTransferable.Multi(transferables));
    contents.put(stringTransferable); // Plain-text form of the whole selection
    // With a null owner, no lostOwnership callback is made when the clipboard is later replaced.
    getClipboard().setContents(contents, null);
  }

  private static Transferable createKeyProviderTransferable(CsoKeyProvider item) {
    return new ExTransferable.Single(CsoKeyProvider.CSO_KEY_PROVIDER_DATA_FLAVOR) {
      @Override
      protected Object getData() throws IOException, UnsupportedFlavorException {
          return item;
      }
    };
  }

  private static boolean representsExistingObject(CsoKeyProvider keyProvider) {
    // "star.common.simcntl_4" matches. A key without the trailing underscore and digits, or with
    // an empty word group, does not.
    return KEY_PATTERN.matcher(keyProvider.getObjectKeyAsString()).matches();
  }

  private static Transferable createObjectTransferable(ClientServerObjectNode node) {
    try {
      return node.clipboardCopy();
    } catch (IOException exc) {
      return null; // Objects that cannot be copied are left out
    }
  }
}
