/*
 * Base for renameable objects whose presentation name is a string property. A rename is journaled,
 * stored and then announced through one property change. Renaming is refused only when the object
 * has a root whose access control policy marks it read-only. Tags are offered through an object
 * selector built over the root's tag filter. bulkRename journals a single call and sends one
 * server command that renames a whole list.
 */
package star.base.neo;

import java.awt.Image;
import java.util.List;
import java.util.Objects;
import java.util.Vector;
import java.util.stream.Collectors;

import javax.swing.ImageIcon;

import org.openide.util.ImageUtilities;

import star.common.FilterModel;
import star.common.RootObject;
import star.common.Tag;
import star.coremodule.ApplicationManager;
import star.coremodule.objectselector.ModelDescriptor;
import star.coremodule.objectselector.ObjectSelectorInput;
import star.coremodule.objectselector.SelectorDescriptor;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;

/**
 * Common abstract superclass of renameable objects with a presentation name.
 */
@StarBean(display = "Object", hint = "Named object")
public abstract class NamedObject
    extends ClientServerObject
    implements Renameable
{
    public static final String PROP_PRESENTATION_NAME = "PresentationName";

    protected NamedObject(ClientServerObjectKey key)
    {
        super(key);
    }

    // Renameable implementation

    @Override
    public String getPresentationName()
    {
        return getString(PROP_PRESENTATION_NAME);
    }

    @Override
    public boolean canRename()
    {
        // An object with no root yet can always be renamed.
        RootObject root = ApplicationManager.getSingleton().getRootObject(this);
        return root == null || !root.getAccessControlPolicy().isReadOnly(this);
    }

    public boolean canBulkRename()
    {
        return canRename();
    }

    @Override
    public void setPresentationName(String newValue)
    {
        // The call is journaled before the value is stored, and the change event fires only once
        // the new value is in place.
        journalPropertyChange(PROP_PRESENTATION_NAME, new NeoStringArg(newValue));
        setSilently(PROP_PRESENTATION_NAME, newValue);
        firePropertyChange(PROP_PRESENTATION_NAME);
    }

    @StarBeanProperty(expert = false,
            display = "Tags",
            hint = "Tags",
            index = 1000,
            link = "TagGroup")
    public ObjectSelectorInput getTagsInput()
    {
        RootObject root = ApplicationManager.getSingleton().getRootObject(this);

        // Without a root there is no tag selector, so null is returned.
        if (root != null) {
            // The descriptor filters by tags and preselects the object's current tags.
            ModelDescriptor descriptor = new SelectorDescriptor.Builder(root, FilterModel.TagFilterModel)
                .selected(getTagGroup().getObjects())
                .build();

            return new ObjectSelectorInput(descriptor);
        } else {
            return null;
        }
    }

    public void setTagsInput(ObjectSelectorInput input)
    {
        // Replaces the tag group's objects with the instances chosen in the selector.
        getTagGroup().setObjects(
                input.getSelectedInstances());
    }

    private Image createBadgeImage()
    {
        Vector<Tag> tags = (Vector<Tag>)getTagGroup().getObjects();

        // Fewer than two tags use the first tag's own icon at size 8, and two or more use the
        // shared multi-tag image.
        if (tags.size() < 2) {
            return tags.get(0).getTagIcon(8, 8, 8, 8);
        } else {
            return ImageUtilities.loadImage("/star/coremodule/icons/MultiTag.png");
        }
    }

    @Override
    public ImageIcon getIcon()
    {
        return Tag.createBadgedIcon(this);
    }
    
    public static void bulkRename(String name, List<NamedObject> namedObjects)
    {
        if (namedObjects == null) {
            return;
        }

        // Nulls are dropped first; a null list, or one holding only nulls, does nothing.
        namedObjects = namedObjects.stream().filter(Objects::nonNull).collect(Collectors.toList());
        if (namedObjects.isEmpty()) {
            return;
        }
        
        // The first object acts as receiver for both the journal entry and the command, while
        // every object is passed as a target.
        NamedObject no = namedObjects.get(0);
        
        // Journal
        no.methodToJournal("bulkRename",
                new NeoStringArg(name), 
                new NeoJournalObjectListArg(NamedObject.class, namedObjects)
        );

        // Execute
        NeoProperty args = new NeoProperty();
        // The command takes the base name and the keys of all target objects.
        args.put("BaseName", name);
        args.put("TargetObjects", NeoCommandHelper.getObjectsAsKeys(namedObjects));
        no.execute("NamedObjectCommands.BulkRename", args);
    }

}
