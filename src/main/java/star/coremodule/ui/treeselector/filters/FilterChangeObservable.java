/*
 * Lets a filter report changes to its observers, passing this observable as the argument so that
 * observers can read both the filter and the change type. A typed notification sets the type only
 * while observers run, then restores Changed.
 */
package star.coremodule.ui.treeselector.filters;

import java.util.Observable;

/**
 * Class that is used to notify FilterPipeline about changes in filter.
 */
@Deprecated
public class FilterChangeObservable extends Observable {
    private SelectorFilter _filter;

    public FilterChangeObservable(SelectorFilter filter) {
        _filter = filter;
    }

    public SelectorFilter getFilter() {
        return _filter;
    }
    
    private FilterPipeline.ChangeEvent.Type type = FilterPipeline.ChangeEvent.Type.Changed;

    public FilterPipeline.ChangeEvent.Type getChangeType() {
        return type;
    }


    
    public void notifyObservers(FilterPipeline.ChangeEvent.Type changeType) {
        type = changeType;
        notifyObservers(this);
        type = FilterPipeline.ChangeEvent.Type.Changed;
    }
    
    @Override
    public void notifyObservers(Object arg) {
        // setChanged comes first because Observable skips notification otherwise, so every call
        // reaches the observers.
        setChanged();
        super.notifyObservers(arg);
    }

}
