package star.base.query;

import star.base.neo.ClientServerObject;
import star.common.Tag;

/**
 * <p>
 * A TagPredicateCreator creates TagPredicates for use with DragAndDropPredicateEditorTree.
 * </p>
 * <p>
 * <b>This class is internal and should not be called directly.</b>
 * </p>
 */
@SuppressWarnings("SameParameterValue")
class TagPredicateCreator extends DnDQueryPredicateCreator {
    @Override
    public boolean canCreateFor(ClientServerObject object) {
        return object instanceof Tag;
    }

    @Override
    public QueryPredicate create(ClientServerObject object) throws UnsupportedObjectException {
        // Dropped tags default to Contains. The cast holds because canCreateFor accepts only Tag
        // objects.
        return new TagPredicate(TagOperator.Contains, (Tag) object);
    }
}
