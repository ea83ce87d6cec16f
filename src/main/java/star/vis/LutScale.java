/*
 * Two scale choices, linear and base-10 logarithmic, each with a fixed serialized integer and a
 * localized display name.
 */
package star.vis;

import star.base.neo.Localizable;
import star.base.neo.SerializableEnum;
import star.locale.Localizer;
import star.locale.annotation.StarField;

@SuppressWarnings({"SpellCheckingInspection"})
public enum LutScale implements Localizable,SerializableEnum {
    @StarField("Linear")    LINEAR(0),

    @StarField("Log10")     LOG10(1);

    private final int value;

    private final String presentationName;
    // The display name is looked up by the constant's own name, once, when the constant is
    // created.
    LutScale(int value) {
        this.value=value;
        this.presentationName = Localizer.getField(name());
    }

    @Override
    public int getValue() {
        return this.value;
    }

    @Override
    public String getPresentationName(){
        return this.presentationName;
    }

}
