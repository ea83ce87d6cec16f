/*
 * Base for value objects whose parent is a Part. The constructor registers an observer on the
 * part's property changes, and each notification runs checkOffsetRangeChanged, which compares the
 * current offset range with a cached copy. Subclasses react through partChanged.
 */
package star.vis;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.NeoObserver;
import star.base.neo.NeoSubject;
import star.common.Part;
import star.locale.annotation.StarBean;

@StarBean(
  display="Value",
  hint="Implicit value"
)
public abstract class ImplicitValue extends ClientServerObject {

    private PartChangedObserver _partChangedObserver = null;
    /**
     * Last offset range seen by checkOffsetRangeChanged, starting at [0,0].
     */
    double [] _offsetRange = {0.0, 0.0};

    public ImplicitValue(ClientServerObjectKey key) {
        super(key);
        _partChangedObserver = new PartChangedObserver();
        // The parent must already be a Part when the constructor runs, since getPart casts
        // getParent.
        getPart().getPropertyChangeObservable().addObserver(
          _partChangedObserver
        );
    }

    public abstract int getNumberOfValues();

    public Part getPart() {
        return (Part) getParent();
    }

    public abstract double [] getOffsetRange();

    public void partChanged() {
        // Derived classes may wish to handle part changed event
    }

    /**
     * While the server is busy, no comparison is made and partChanged runs. Otherwise a changed
     * range only refreshes the cache: with a cache of [0,0] and a new range of [0,5], the cache
     * becomes [0,5] without a call, and the next update with [0,5] calls partChanged.
     */
    public void checkOffsetRangeChanged() {
        boolean _offsetChanged = false;
        boolean isBusy =
          getServer().getServerProxy().isBusy();
        if (!isBusy) {
            double [] range = getOffsetRange();
            if (_offsetRange[0] != range[0] || _offsetRange[1] != range[1]) {
                _offsetChanged = true;
                _offsetRange[0] = range[0];
                _offsetRange[1] = range[1];
            }
        }
        if (!_offsetChanged) {
            partChanged();
        }
    }

    private class PartChangedObserver extends NeoObserver {

        public void update(NeoSubject source, Object message) {
            checkOffsetRangeChanged();
        }
    }
}
