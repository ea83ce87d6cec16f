package star.common.objectview;

import java.util.List;

import star.base.neo.NeoCommandHelper;
import star.base.neo.NeoProperty;
import star.base.query.QueryFilter;

public class ObjectViewFromFilterCreator extends ObjectViewCreator<QueryFilter> {
    private static final String QUERY_FILTER = "QueryFilter";

    /**
     * Use this constructor if you want to create a tree view from
     * the selected filters from a QueryFilterView
     * <p>
     * ie. manager.createObjectTreeView(new ObjectViewFromFilterCreator(filters)). The name of the view will be set
     * to the filter's name if one filter is provided, otherwise the name will be set to "Custom Tree"
     *
     * @param objects a list of filters
     */
    public ObjectViewFromFilterCreator(List<QueryFilter> objects) {
        this((objects.size() == 1) ? objects.get(0).getPresentationName() : TREE_VIEW_LABEL, objects);
    }

    /**
     * Use this constructor if you want to create a tree view from
     * the selected filters from a QueryFilterView and give the tree view a name
     * <p>
     * ie. manager.createObjectTreeView(new ObjectViewFromFilterCreator("Name", filters))
     *
     * @param name    the name of the tree view
     * @param objects a list of filters
     */
    public ObjectViewFromFilterCreator(String name, List<QueryFilter> objects) {
        super(name, QueryFilter.class, objects);
    }

    @Override
    protected NeoProperty getCreateArgs() {
        NeoProperty args = new NeoProperty();
        args.put(NAME, getName());

        NeoCommandHelper.addClientServerObjectsTo(args, QUERY_FILTER, getObjects());
        return args;
    }
}
