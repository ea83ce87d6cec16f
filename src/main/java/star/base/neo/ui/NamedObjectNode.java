/*
 * Tree node that shows a NamedObject under its presentation name and keeps that name current. Each
 * constructor stores the object, listens for its "PresentationName" property and copies the name
 * into the node once. onNameChange repeats that copy on every change, and finish removes the
 * listener. A node rename goes to the object through setName. The node also offers a paste action
 * for a user tag, but only when the tag is connected and shares this object's root object.
 */
package star.base.neo.ui;

import java.awt.Image;
import java.awt.datatransfer.Transferable;
import java.beans.IntrospectionException;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.IOException;
import java.util.List;

import org.openide.util.datatransfer.PasteType;

import star.base.neo.NamedObject;
import star.base.neo.NeoException;
import star.common.Tag;
import star.common.ui.UserTagNode;
import star.coremodule.ApplicationManager;
import star.locale.Localizer;
import star.locale.annotation.StarField;

public class NamedObjectNode extends ClientServerObjectNode {
    private NamedObject _namedObject;
    // Kept so that the same listener instance can be removed again in finish()
    private final PropertyChangeListener _nameChangeListener = this::onNameChange;

    public NamedObjectNode(NamedObject aNamedObject, boolean hasKids) throws IntrospectionException {
        super(aNamedObject, hasKids);
        _namedObject = aNamedObject;
        _namedObject.addPropertyChangeListener("PresentationName", _nameChangeListener);
        superSetName();
    }

    public NamedObjectNode(NamedObject aNamedObject, NamedObject manager) throws IntrospectionException {
        super(aNamedObject, manager);
        _namedObject = aNamedObject;
        _namedObject.addPropertyChangeListener("PresentationName", _nameChangeListener);
        superSetName();
    }

    public NamedObjectNode(NamedObject aNamedObject) throws IntrospectionException {
        this(aNamedObject, false);
    }

    /**
     * The icon always comes from the object, whatever icon type is asked for.
     */
    protected Image getUndecoratedIcon(int type) {
        return _namedObject.getIcon().getImage();
    }

    public void finish() {
        _namedObject.removePropertyChangeListener("PresentationName", _nameChangeListener);
        super.finish();
    }

    public boolean canRename() {
        return _namedObject.canRename();
    }

    /**
     * A null name is ignored. A blank or all-space name writes the object's current presentation
     * name back, so the object keeps its name. Any other name is stored as given, without
     * trimming. The node's own name is not set here; it follows through onNameChange.
     */
    public void setName(final String nue) {
        if (nue != null) {
            String newValue = nue.trim();
            if (newValue.equals("")) {
                String value = _namedObject.getPresentationName();
                _namedObject.setPresentationName(value);
            } else {
                _namedObject.setPresentationName(nue);
            }
        }
    }

    /**
     * Copies the presentation name into both the node name and the display name. It then fires a
     * property-sets change with null values so that views rebuild the node's properties.
     */
    private void superSetName() {
        super.setName(_namedObject.getPresentationName());
        this.setDisplayName(_namedObject.getPresentationName());
        this.firePropertySetsChange(null, null);
    }

    protected void onNameChange(PropertyChangeEvent e) {
        superSetName();
    }

    public boolean canBeTagged() {
        return true;
    }

    @StarField("Apply Tags To Part")
    protected static final String APPLY_TAGS_TO_PART = Localizer.getField("APPLY_TAGS_TO_PART");

    protected class TagPasteType extends PasteType {
        private Tag _data;

        public TagPasteType(Tag data) {
            _data = data;
        }

        public String getName() {
            return APPLY_TAGS_TO_PART;
        }

        /**
         * The tag's connection is checked again at paste time, because it may have been removed
         * after this paste type was offered. In both cases null is returned, so nothing is handed
         * on for a further transfer.
         */
        public Transferable paste() throws IOException {
            if (_data.isConnected()) {
                NamedObjectNode.this.getClientServerObject().getTagGroup().add(_data);
            }
            return null;
        }
    }

    protected void createPasteTypes(Transferable transferable, List<PasteType> pasteTypes) {
        super.createPasteTypes(transferable, pasteTypes);
        createTagPasteTypes(transferable, pasteTypes);
    }

    protected void createTagPasteTypes(Transferable transferable, List<PasteType> pasteTypes) {
        try {
            // A tag paste is offered only when the transfer carries a user tag, the tag is
            // connected and ApplicationManager reports the same root object for the tag and for
            // this node's object. Otherwise the list keeps only the inherited paste types.
            if (transferable.isDataFlavorSupported(UserTagNode.USER_TAG_FLAVOR)) {
                Object transferData = transferable.getTransferData(UserTagNode.USER_TAG_FLAVOR);
                Tag tag = (Tag) transferData;
                if (tag.isConnected()) {
                    if (ApplicationManager.getSingleton().getRootObject(tag) == ApplicationManager.getSingleton().getRootObject(this.getClientServerObject())) {
                        pasteTypes.add(new TagPasteType(tag));
                    }
                }
            }
        } catch (Exception ex) {
            // A failure while reading the transfer data or casting it to Tag is rethrown wrapped
            // in NeoException.
            throw new NeoException(ex);
        }
    }
}
