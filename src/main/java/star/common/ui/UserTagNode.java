/*
 * Node for a user-defined tag that can be copied to the clipboard and accepts pasted taggable
 * objects. createPasteTypes offers a TaggablePasteType when the transferable carries a taggable
 * under TaggableNode.TAGGABLE_FLAVOR. Pasting adds this node's tag to that object's tag group.
 * clipboardCopy offers the tag under USER_TAG_FLAVOR alongside the superclass flavors. A failure
 * while reading transfer data is rethrown as a NeoException.
 */
package star.common.ui;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.beans.IntrospectionException;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.IOException;
import java.util.List;

import org.openide.actions.CopyAction;
import org.openide.actions.DeleteAction;
import org.openide.util.actions.SystemAction;
import org.openide.util.datatransfer.ExTransferable;
import org.openide.util.datatransfer.PasteType;

import star.base.neo.NeoException;
import star.common.Taggable;
import star.common.UserTag;
import star.common.objectview.actions.NewFromTagAction;
import star.coremodule.actions.RenameObjectAction;
import star.locale.Localizer;
import star.locale.annotation.StarField;

public class UserTagNode extends TagNode {

  private UserTag _userTag;

  @StarField("Apply Tag to Taggable Objects")
  public static final String APPLY_TAG_TO_TAGGABLES =
      Localizer.getField("APPLY_TAG_TO_TAGGABLES");

  public UserTagNode(UserTag aTag) throws IntrospectionException {
    super(aTag);
    _userTag = aTag;
  }

  @Override
  protected SystemAction[] createActions() {
    // The separator sets tag creation apart from the clipboard and edit actions.
    return new SystemAction[] { SystemAction.get(NewFromTagAction.class), 
                                null,
                                SystemAction.get(CopyAction.class),
                                SystemAction.get(DeleteAction.class),
                                SystemAction.get(RenameObjectAction.class) };
  }

  public UserTag getUserTag() {
    return _userTag;
  }

  /**
   * Refreshes the icon only when the CustomIcon property changes and ignores every other property.
   */
  private class IconChangeListener implements PropertyChangeListener {
    @Override
    public void propertyChange(PropertyChangeEvent evt) {
      if ("CustomIcon".equals(evt.getPropertyName())) {
        fireIconChange();
      }
    }
  }

  //////////////////////////////////////
  // Paste type class (Taggable)
  //////////////////////////////////////
  @Override
  protected void createPasteTypes(Transferable t, List<PasteType> l) {
    /*
     * The create methods below insert into l; the order determines the
     * order in the pop-up menu.
     */

    try {
      // Paste Taggable
      if (t.isDataFlavorSupported(TaggableNode.TAGGABLE_FLAVOR)) {
        // Read only when the taggable flavor is offered. The superclass is not asked for paste
        // types here, so this is the node's only paste option.
        Taggable taggable = (Taggable)t.getTransferData(TaggableNode.TAGGABLE_FLAVOR);
        if (taggable != null) {
          l.add(new TaggablePasteType(taggable));
        }
      }
    }
    catch (Exception e) {
      // Any failure is wrapped in a NeoException and propagates to the caller.
      throw new NeoException(e);
    }
  }

  public class TaggablePasteType extends PasteType {

    private Taggable _data;

    public TaggablePasteType(Taggable data) {
      _data = data;
    }

    public Taggable getTaggable() {
      return _data;
    }

    public String getName() {
      return APPLY_TAG_TO_TAGGABLES;
    }

    @Override
    public Transferable paste() throws IOException {
      // Returns null after applying the tag, which leaves the clipboard contents as they were.
      performAction();
      return null;
    }

    public void performAction() {
      // Adds this node's tag to the tag group of the taggable captured when this paste type was
      // built.
      getTaggable().getTagGroup().add(getUserTag());
    }
  }

  ////////////////////////////////////////////////////////////////////
  // Cut/Copy/Paste Flavors
  ////////////////////////////////////////////////////////////////////

  public static final DataFlavor USER_TAG_FLAVOR = new DataFlavor(UserTag.class, "UserTag");

  @Override
  public Transferable clipboardCopy() throws IOException {
    ExTransferable et = ExTransferable.create(super.clipboardCopy());
    ExTransferable.Single single = new ExTransferable.Single(USER_TAG_FLAVOR) {
      protected Object getData() {
        // Returns the node's tag at the moment the data is requested.
        return _userTag;
      }
    };
    et.put(single);
    return et;
  }
}
