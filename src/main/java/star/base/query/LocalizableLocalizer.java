/*
 * Localizer for objects that already name themselves: the presentation name comes from the object
 * itself, and the hint is always null.
 */
package star.base.query;

import star.base.neo.Localizable;
import star.base.neo.ObjectLocalizer;

class LocalizableLocalizer implements ObjectLocalizer<Localizable> {
    /**
     * Created on the first getInstance call and reused after that.
     */
    private static LocalizableLocalizer instance;

    public static LocalizableLocalizer getInstance() {
        if(instance == null)
            instance = new LocalizableLocalizer();

        return instance;
    }

    @Override
    public String getPresentationName(Localizable object) {
        return object.getPresentationName();
    }

    @Override
    public String getHint(Localizable object) {
        return null;
    }
}
