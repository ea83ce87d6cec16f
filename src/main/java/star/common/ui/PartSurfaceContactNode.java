/*
 * Presents a PartSurfaceContact as a tree node that can be displayed, tagged, deleted and copied
 * as a taggable. Both constructors attach a property-change listener and an icon observer: any
 * property change on a connected contact renames the node from the contact's toString, and an icon
 * change refires the node's icon. destroy() removes the listener and destroys the contact, while
 * finish() removes the icon observer. A tag dropped on the node becomes a paste type that adds the
 * tag to the contact's tag group.
 */
package star.common.ui;

import java.awt.Image;
import java.awt.datatransfer.Transferable;
import java.beans.IntrospectionException;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.IOException;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;
import java.util.Vector;

import javax.swing.Action;

import org.openide.actions.DeleteAction;
import org.openide.util.actions.SystemAction;
import org.openide.util.datatransfer.ExTransferable;
import org.openide.util.datatransfer.PasteType;

import star.base.neo.ClientServerObject;
import star.base.neo.NeoObserver;
import star.base.neo.NeoSubject;
import star.base.neo.ui.ClientServerObjectNode;
import star.common.Displayable;
import star.common.PartSurfaceContact;
import star.common.Tag;
import star.common.Taggable;
import star.common.actions.AssignContactToInterfaceAction;
import star.coremodule.actions.HighlightPartCurrentSceneAction;
import star.coremodule.actions.TagsMenuAction;
import star.locale.Localizer;
import star.locale.annotation.StarField;

public class PartSurfaceContactNode extends ClientServerObjectNode implements Displayable, TaggableNode
{
  /**
   * Set by the constructors and cleared by destroy().
   */
  private PartSurfaceContact _contact;
  /**
   * The listener and the observer are kept in fields so that the same instances can be removed
   * later.
   */
  private NameChangeListener _nameChangeListener;
  private IconChangeObserver _iconChangeObserver;

  public PartSurfaceContactNode(PartSurfaceContact contact) throws IntrospectionException
  {
    super(contact);
    _nameChangeListener = new NameChangeListener();
    _iconChangeObserver = new IconChangeObserver();

    _contact = contact;
    _contact.addPropertyChangeListener(_nameChangeListener);

    _contact.getIconChangedObservable().addObserver(_iconChangeObserver);
  }

  public PartSurfaceContactNode(PartSurfaceContact contact, ClientServerObject manager) throws IntrospectionException
  {
    super(contact, manager);
    _nameChangeListener = new NameChangeListener();
    _iconChangeObserver = new IconChangeObserver();

    _contact = contact;
    _contact.addPropertyChangeListener(_nameChangeListener);

    _contact.getIconChangedObservable().addObserver(_iconChangeObserver);
  }

  public Collection<ClientServerObject> getObjectsToDisplay()
  {
    Vector<ClientServerObject> objs = new Vector<ClientServerObject>();

    objs.add(_contact);

    return objs;
  }

  public void superSetName() {
    // Runs on every property change the contact reports, but renames the node only while the
    // contact is connected.
    if (_contact.isConnected()) {
      super.setName(_contact.toString());
    }
  }

  public Image getUndecoratedIcon(int type) {
    // The image comes straight from the contact on each call, so IconChangeObserver only has to
    // fire an icon change.
    return _contact.getIcon().getImage();
  }

  public boolean canDestroy()
  {
    return true;
  }

  @Override
  public void finish()
  {
    getClientServerObject().getIconChangedObservable().deleteObserver(_iconChangeObserver);
    super.finish();
  }

  public void destroy() throws IOException
  {
    // A contact that is no longer connected is not destroyed again; in both cases the node drops
    // its reference.
    if (_contact.isConnected()) {
      _contact.removePropertyChangeListener(_nameChangeListener);
      _contact.destroy();
    }
    _contact = null;
  }

  public Action[] getActions(boolean ctxt) {
    LinkedList<Action> allActs = new LinkedList<Action>();

    // The menu reads: highlight, edit, separator, assign to interface, tags, two null entries,
    // then delete.
    allActs.add(SystemAction.get(HighlightPartCurrentSceneAction.class));
    allActs.add(getEditAction());
    allActs.add(null);

    allActs.add(SystemAction.get(AssignContactToInterfaceAction.class));
    allActs.add(SystemAction.get(TagsMenuAction.class));

    allActs.add(null);
    allActs.add(null);
    allActs.add(SystemAction.get(DeleteAction.class));

    return allActs.toArray(new Action[allActs.size()]);
  }

  public Taggable getTaggable()
  {
    return _contact;
  }

  protected void createPasteTypes(Transferable t, List<PasteType> l) {
    try {
      // Every tag received under USER_TAG_FLAVOR becomes a paste type; an exception while reading
      // is printed and adds no paste type.
      if (t.isDataFlavorSupported(UserTagNode.USER_TAG_FLAVOR)) {
        Tag tag = (Tag)t.getTransferData(UserTagNode.USER_TAG_FLAVOR);
        l.add(new TagPasteType(tag));
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  @StarField("Apply Tag To Part Surface Contact")
  protected static final String APPLY_TAG_TO_PARTSURFACE_CONTACT =
    Localizer.getField("APPLY_TAG_TO_PARTSURFACE_CONTACT");

  protected class TagPasteType extends PasteType {
    private Tag _data;

    public TagPasteType(Tag data) {
      this._data = data;
    }

    public String getName() {
      return APPLY_TAG_TO_PARTSURFACE_CONTACT;
    }

    public Transferable paste() throws IOException {
      _contact.getTagGroup().add(_data);
      return null;
    }

  }

  public Transferable clipboardCopy() throws IOException {
    ExTransferable et = ExTransferable.create(super.clipboardCopy());

    // Adds only TAGGABLE_FLAVOR, which resolves to the contact when the data is read.
    et.put(new ExTransferable.Single(TAGGABLE_FLAVOR) {
      protected Object getData() {
        return PartSurfaceContactNode.this._contact;
      }
    });

    return et;
  }

  private class NameChangeListener implements PropertyChangeListener {
    public void propertyChange(PropertyChangeEvent evt) {
      superSetName();
    }
  }

  private class IconChangeObserver extends NeoObserver
  {
    public void update(NeoSubject subject, Object arg) {
      fireIconChange();
    }
  }
}
