/*
 * Routes the base class's typed hook to doTypedFilterImpl, so subclasses implement that method
 * instead of doFilterImpl.
 */
package star.coremodule.ui.treeselector.filters;

@Deprecated
public abstract class AbstractTypedFilter<T> extends AbstractSelectorFilter<T> {
    public AbstractTypedFilter(String s, boolean cacheResults) {
        super(s, cacheResults);
    }
    
    @Override
    protected boolean doFilterImpl(T cast) {
        return doTypedFilterImpl(cast);
    }

    protected abstract boolean doTypedFilterImpl(T cast);
}
