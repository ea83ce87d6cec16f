/*
 * Tree node for one part grouping, whose node name and display name follow the grouping's
 * presentation name. A weak listener registered in the constructor calls superSetName on each Name
 * change, and finish removes it again. Renaming from the tree goes the other way: setName writes
 * only to the grouping and relies on the resulting Name event to update the node. The node can be
 * copied under its own clipboard flavor and can create groups inside the grouping. It can be
 * deleted only while the manager holds more than one grouping.
 */
package star.common.ui;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.beans.IntrospectionException;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.IOException;

import org.openide.actions.CopyAction;
import org.openide.actions.DeleteAction;
import org.openide.util.HelpCtx;
import org.openide.util.WeakListeners;
import org.openide.util.actions.SystemAction;
import org.openide.util.datatransfer.ExTransferable;
import org.openide.util.datatransfer.NewType;

import star.base.neo.ClientServerObject;
import star.base.neo.ui.ClientServerObjectManagerNode;
import star.common.NamedPartGroup;
import star.common.PartGrouping;
import star.coremodule.actions.NewObjectAction;
import star.coremodule.actions.RenameObjectAction;
import star.locale.Localizer;
import star.locale.annotation.StarField;

public class PartGroupingNode
  extends ClientServerObjectManagerNode
{
  public PartGroupingNode(PartGrouping grouping) throws IntrospectionException
  {
    super(grouping);

    // The weak wrapper is kept in a field so that finish removes exactly the instance that was
    // added.
    _weakNameChangeListener = WeakListeners.create(PropertyChangeListener.class, _nameChangeListener, grouping);
    grouping.addPropertyChangeListener(_weakNameChangeListener);

    // Sets the initial names, because the listener reacts only to later changes.
    superSetName();
  }

  @Override
  public void finish()
  {
    getGrouping().removePropertyChangeListener(_weakNameChangeListener);

    super.finish();
  }

  public PartGrouping getGrouping()
  {
    return (PartGrouping) getBean();
  }

  @Override
  protected SystemAction[] createActions()
  {
    return new SystemAction[] {
      SystemAction.get(NewObjectAction.class), null,
      SystemAction.get(CopyAction.class),
      SystemAction.get(DeleteAction.class),
      SystemAction.get(RenameObjectAction.class)
    };
  }

  @Override
  public boolean canDestroy()
  {
    // Deleting the last grouping is refused: with one grouping in the manager the size is 1 and
    // the result is false.
    return getGrouping().getGroupingManager().getObjects().size() > 1;
  }

  @Override
  public void destroy()
    throws IOException
  {
    // The grouping is destroyed in the model first, and then the node itself is removed.
    getGrouping().destroy();
    super.destroy();
  }

  private void superSetName()
  {
    // super.setName bypasses the override below, which would write to the grouping instead of
    // naming the node.
    super.setName(getGrouping().getPresentationName());
    setDisplayName(getGrouping().getPresentationName());
    // Both arguments are null, so listeners are told the property sets changed without being given
    // the old or new sets.
    firePropertySetsChange(null, null);
  }

  @Override
  public void setName(String nue)
  {
    if (nue != null) {
      String newValue = nue.trim();

      // Blank input such as "   " puts the current presentation name back, so a blank name is
      // never stored. Other input is stored as typed, untrimmed, so " A " stays " A ". A null name
      // is ignored.
      if (newValue.equals("")) {
        String value = getGrouping().getPresentationName();
        getGrouping().setPresentationName(value);
      } else {
        getGrouping().setPresentationName(nue);
      }
    }
  }

  @Override
  public boolean canRename()
  {
    return true;
  }

  @Override
  protected boolean canPaste(ClientServerObject other)
  {
    // Nothing can be pasted onto a grouping node.
    return false;
  }

  public static final DataFlavor PARTGROUPING_FLAVOR = new DataFlavor(PartGrouping.class, "PartGrouping");

  @Override
  public Transferable clipboardCopy()
    throws IOException
  {
    // Keeps the superclass clipboard flavors and adds PARTGROUPING_FLAVOR. Its data is whatever
    // getGrouping returns when the flavor is read.
    ExTransferable et = ExTransferable.create(super.clipboardCopy());
    et.put(new ExTransferable.Single(PARTGROUPING_FLAVOR) {
             @Override
             protected Object getData()
             {
               return getGrouping();
             }
           });
    return et;
  }

  @StarField("Group")
  private static final String GROUP_LABEL = Localizer.getField("GROUP_LABEL");

  private class GroupingGroupType
    extends NewType
  {
    @Override
    public String getName()
    {
      return GROUP_LABEL;
    }

    @Override
    public HelpCtx getHelpCtx()
    {
      return new HelpCtx(getClass());
    }

    @Override
    public void create()
      throws IOException
    {
      //
      // Create the Group.
      //
      NamedPartGroup created = getGrouping().createNewGroup();

      //
      // Select and expand the newly created Group.
      //
      selectAndExpandNodeFor(created);
    }
  }

  @Override
  public NewType[] getNewTypes()
  {
    return new NewType[] { new GroupingGroupType() };
  }

  private class NameChangeListener
    implements PropertyChangeListener
  {
    @Override
    public void propertyChange(PropertyChangeEvent evt)
    {
      // Only Name changes refresh the node; changes to other grouping properties are ignored.
      if (evt.getPropertyName().equals("Name")) {
        superSetName();
      }
    }
  }

  /**
   * Strong reference that keeps the listener alive as long as this node, while the grouping holds
   * only the weak wrapper.
   */
  private NameChangeListener _nameChangeListener = new NameChangeListener();
  private PropertyChangeListener _weakNameChangeListener;
}
