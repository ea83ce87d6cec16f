/*
 * Gives criteria presentation names through an optional localizer: a null object gives an empty
 * string, and with no localizer the object's toString is used.
 */
package star.base.query;

import star.annotation.Internal;
import star.base.neo.ObjectLocalizer;

@Internal
public abstract class LocalizableCriteriaDescriptor<T, L extends ObjectLocalizer<? super T>> implements CriteriaDescriptor<T> {
    private L localizer;

    public L getLocalizer() {
        return localizer;
    }

    public void setLocalizer(L localizer) {
        this.localizer = localizer;
    }

    public String getPresentationName(T object) {
        if(object == null)
            return "";

        if(getLocalizer() == null)
            return object.toString();
        else
            return getLocalizer().getPresentationName(object);
    }
}
