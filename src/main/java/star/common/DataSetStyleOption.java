/*
 * Defines the plot styles a data set can use, symbol/line, heatmap or bubble, as an enumerated
 * option over a nested enum whose constants each carry a fixed integer code and a localized
 * display name.
 */
package star.common;

import star.base.neo.ClientServerObjectKey;
import star.base.neo.Localizable;
import star.base.neo.SerializableEnum;
import star.locale.Localizer;
import star.locale.annotation.StarField;

public class DataSetStyleOption extends FlexibleEnumeratedOption<DataSetStyleOption.Type> {

    public enum Type implements Localizable, SerializableEnum {
        @StarField("Symbol/Line")
        SYMBOL_LINE(0),
        @StarField("Heatmap")
        HEATMAP(1),
        @StarField("Bubble")
        BUBBLE(2);

        private final int value;
        private final String presentationName;

        private Type(int value) {
            this.value = value;
            // The display name is looked up once per constant, using the constant's name, such as
            // HEATMAP, as the key.
            this.presentationName = Localizer.getField(this.name());
        }

        @Override
        public int getValue() {
            return this.value;
        }

        @Override
        public String getPresentationName() {
            return presentationName;
        }
    }

    public DataSetStyleOption(ClientServerObjectKey key) {
        super(key);
    }
}
