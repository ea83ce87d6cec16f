package star.common.objectview;

import java.util.List;

import star.base.neo.NeoCommandHelper;
import star.base.neo.NeoProperty;
import star.common.Tag;

public class ObjectViewFromTagCreator extends ObjectViewCreator<Tag> {
    private static final String TAG = "Tag";

    /**
     * Use this constructor if you want to create a tree view from
     * the selected tags from a TagView
     * <p>
     * ie. manager.createObjectTreeView(new ObjectViewFromTagCreator(tags)). The name of the view will be set
     * to the tag's name if one tag is provided, otherwise the name will be set to "Custom Tree"
     *
     * @param objects a list of tags
     */
    public ObjectViewFromTagCreator(List<Tag> objects) {
        this((objects.size() == 1) ? objects.get(0).getPresentationName() : TREE_VIEW_LABEL, objects);
    }

    /**
     * Use this constructor if you want to create a tree view from
     * the selected tags from a TagView and give the tree view a name
     * <p>
     * ie. manager.createObjectTreeView(new ObjectViewFromTagCreator("Name", tags))
     *
     * @param name    the name of the tree view
     * @param objects a list of tags
     */
    public ObjectViewFromTagCreator(String name, List<Tag> objects) {
        super(name, Tag.class, objects);
    }

    @Override
    protected NeoProperty getCreateArgs() {
        NeoProperty args = new NeoProperty();
        args.put(NAME, getName());

        NeoCommandHelper.addClientServerObjectsTo(args, TAG, getObjects());
        return args;
    }
}
