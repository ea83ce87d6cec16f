/*
 * Defines the expert solution initialization methods as a localized enum, and the option object
 * that holds the chosen method through FlexibleEnumeratedOption. Each constant carries a fixed
 * integer returned by getValue and a display name looked up by its constant name.
 */
package star.common;

import star.base.neo.ClientServerObjectKey;
import star.base.neo.Localizable;
import star.base.neo.SerializableEnum;
import star.locale.Localizer;
import star.locale.annotation.StarField;

/**
 * Flexible enumerated choice for expert solution initialization methods.
 *
 */
public class ExpertInitOption extends FlexibleEnumeratedOption<ExpertInitOption.Type> {

    /**
     * Available expert solution initialization methods.
     */
    public static enum Type implements Localizable, SerializableEnum {
        @StarField("None") NO_METHOD(0),
        @StarField("Grid Sequencing") GRID_SEQ_METHOD(1),
        @StarField("Presolve") PRESOLVE_METHOD(2);

        private final int value;
        private final String presentationName;

        /**
         * The display name is fetched once, keyed by name(), so renaming a constant changes which
         * localized string it gets.
         */
        private Type(final int value) {
            this.value = value;
            this.presentationName = Localizer.getField(this.name());
        }

        @Override
        public int getValue() {
            return value;
        }

        @Override
        public String getPresentationName() {
            return presentationName;
        }
    }

    /**
     * These integers match Type codes 0 and 1; PRESOLVE_METHOD (2) has no matching int constant.
     */
    @Deprecated
    public static final int NO_METHOD = 0;

    @Deprecated
    public static final int GRID_SEQ_METHOD = 1;

    /**
     * The Expert Init Option constructor
     *
     * @param originKey ClientServerObjectKey
     */
    public ExpertInitOption(final ClientServerObjectKey originKey) {
        super(originKey);
    }
}
