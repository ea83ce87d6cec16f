/*
 * Client object for a single enumerated server property, stored under the key "Option".
 * getOptionEnum reads it back as an Option constant, and setOption writes the given constant under
 * the same key. The nested enum pairs each choice with an integer code and a localized display
 * name.
 */
package star.common;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.Localizable;
import star.base.neo.SerializableEnum;
import star.locale.Localizer;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;
import star.locale.annotation.StarField;

@StarBean(display = "Time Averaging Option",
        hint = "Option to time average before mapping across explicit mapped interface boundaries",
        visualId = "BoundaryConditionNodeIcon")
public class TimeAveragingOption extends ClientServerObject {
    private static final String OPTION_TAG = "Option";

    public TimeAveragingOption(ClientServerObjectKey key) {
        super(key);
    }

    @StarBeanProperty(display = "Option",
            hint = "Time averaging specification among mapped interface boundaries",
            link = "Option")
    public Option getOptionEnum() {
        return getEnum(OPTION_TAG, Option.class);
    }

    // Sets the time averaging option
    public void setOption(Option option) {
        set(OPTION_TAG, option);
    }

    /**
     * Codes 0, 1 and 2 follow declaration order. AVERAGED is only an alias for SLIDING_AVERAGE, so
     * it adds no fourth constant.
     */
    public enum Option implements Localizable, SerializableEnum {
        @StarField("Instantaneous")INSTANTANEOUS(0),
        @StarField("Sliding Window Average") SLIDING_AVERAGE(1),
        @StarField("Running Average") RUNNING_AVERAGE(2);

        /**
         * @deprecated Use SLIDING_AVERAGE instead
         */
        @Deprecated
        static public final Option AVERAGED = SLIDING_AVERAGE;

        private final int value;
        private final String presentationName;

        Option(int value) {
            this.value = value;
            // The display name is looked up once per constant, using the constant's name, while
            // the enum class initializes.
            presentationName = Localizer.getField(name());
        }

        public int getValue() {
            return value;
        }

        @Override
        public String getPresentationName() {
            return presentationName;
        }
    }

}
