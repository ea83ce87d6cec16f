/*
 * Tree node for the tag manager that lets the user create user tags and duplicate them by pasting.
 * Its menu holds the new-object and paste actions. The New Tag type creates a tag with the
 * localized default name and selects its node. On paste, a copied UserTag adds one paste type next
 * to any from the superclass. That paste type makes a tag under a copy-formatted name, copies the
 * source's properties only when both are on the same server, then selects and expands the new
 * node.
 */
package star.common.ui;

import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.beans.IntrospectionException;
import java.io.IOException;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.openide.actions.PasteAction;
import org.openide.util.HelpCtx;
import org.openide.util.actions.SystemAction;
import org.openide.util.datatransfer.NewType;
import org.openide.util.datatransfer.PasteType;

import star.base.neo.ClientServerObject;
import star.base.neo.ui.ClientServerObjectManagerNode;
import star.common.TagManager;
import star.common.UserTag;
import star.coremodule.actions.NewObjectAction;
import star.locale.Localizer;
import star.locale.annotation.StarField;

public class TagManagerNode extends ClientServerObjectManagerNode
{
  private static final Logger logger = Logger.getLogger(TagManagerNode.class.getName());

  public TagManagerNode(TagManager aTagManager) throws IntrospectionException
  {
    super(aTagManager);
  }

  public TagManager getTagManager()
  {
    return (TagManager)getBean();
  }

  @Override
  protected SystemAction[] createActions()
  {
    // The null entry renders as a separator between the new-object and paste actions.
    return new SystemAction[] {
      SystemAction.get(NewObjectAction.class),
      null,
      SystemAction.get(PasteAction.class)
    };
  }

  @Override
  public boolean canPaste(ClientServerObject src)
  {
    return false;
  }

  @Override
  public NewType[] getNewTypes()
  {
    return new NewType[] { new NewTagType() };
  }

  @StarField("New Tag")
  private static final String TAG_LABEL = Localizer.getField("TAG_LABEL");
  @StarField("Tag")
  private static final String TAG_NAME = Localizer.getField("TAG_NAME");

  private class NewTagType extends NewType
  {
    @Override
    public String getName()
    {
      return TAG_LABEL;
    }

    @Override
    public HelpCtx getHelpCtx()
    {
      return new HelpCtx("TagManagerNode.NewTagType");
    }

    @Override
    public void create() throws IOException
    {
      // Creates the tag with the localized default name, then selects its node so the user sees
      // the result.
      UserTag tag = getTagManager().createNewUserTag(TAG_NAME);
      selectNodeFor(tag);
    }
  }

  @Override
  protected void createPasteTypes(Transferable t, List<PasteType> l)
  {
    super.createPasteTypes(t, l);
    try
    {
      if (t.isDataFlavorSupported(UserTagNode.USER_TAG_FLAVOR))
      {
        UserTag tag = (UserTag)t.getTransferData(UserTagNode.USER_TAG_FLAVOR);
        l.add(new TagPasteType(tag));
      }
    }
    catch (UnsupportedFlavorException | IOException exception)
    {
      // A failed flavor read is only logged, and the list keeps any paste types the superclass
      // already added.
      logger.log(Level.WARNING, exception.getLocalizedMessage(), exception);
    }
  }

  private class TagPasteType extends PasteType
  {
    private UserTag tag;

    public TagPasteType(UserTag tag)
    {
      this.tag = tag;
    }

    @Override
    public Transferable paste() throws IOException
    {
      String name = getTagManager().formatDisplayNameForCopy(tag);
      UserTag newTag = getTagManager().createNewUserTag(name);
      // Properties are copied only when the source tag lives on the same server as this manager;
      // otherwise the new tag gets only the copy-formatted name.
      if (tag.getServer() == getTagManager().getServer())
        newTag.copyProperties(tag);
      selectAndExpandNodeFor(newTag);
      return null;
    }
  }
}
