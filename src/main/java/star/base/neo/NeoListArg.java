/*
 * Specializes the collection argument for lists by supplying format prefixes, with the item type
 * as the %1$s placeholder, for the empty and non-empty cases, and by asking for item type packages
 * to be included.
 */
package star.base.neo;

import java.util.Arrays;
import java.util.List;

/**
 * Helper class that constructs the simcode for instantiating the contents of a List.
 */
public class NeoListArg<T> extends NeoCollectionArg<T> {

    private static final String EMPTY_PREFIX = "Collections.<%1$s>emptyList";
    private static final String PREFIX = "Arrays.<%1$s>asList";

    @SafeVarargs
    public NeoListArg(Class<? super T> itemType, T... items) { this(itemType, Arrays.asList(items));}

    public NeoListArg(Class<? super T> itemType, List<? extends T> items)
    {
        super(itemType, items);
    }

    /**
     * The cast relies on every constructor handing a List to the base class.
     */
    protected List<? extends T> getItems() { return (List<? extends T>)super.getItems(); }

    protected String getEmptyPrefix() { return NeoListArg.EMPTY_PREFIX;}
    protected String getCreationPrefix() { return NeoListArg.PREFIX;}
    protected boolean includeItemTypePackages() {return true;}

}
