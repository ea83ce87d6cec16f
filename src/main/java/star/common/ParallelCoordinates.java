/*
 * Provides a parallel-coordinates plot that builds its drag-and-drop listener lazily and keeps the
 * tooltip display choice as an enum stored under one property key. Disconnecting drops the cached
 * listener, so a later request builds a fresh one bound to this plot.
 */
package star.common;

import star.base.neo.ClientServerObjectKey;
import star.base.neo.Localizable;
import star.base.neo.SerializableEnum;
import star.common.ui.GeneralizedPlotDnDListener;
import star.locale.Localizer;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;
import star.locale.annotation.StarField;

@StarBean(display = "Parallel Coordinates", hint = "A parallel coordinate plot", visualId = "parallelCoordinatesIcon")
public class ParallelCoordinates extends GeneralizedPlot {

    public ParallelCoordinates(ClientServerObjectKey key) {
        super(key);
    }

    private GeneralizedPlotDnDListener _dndListener;

    protected GeneralizedPlotDnDListener getDnDListener() {
        // The listener is built on first request and then reused until disconnect clears it.
        if (_dndListener==null) {
            _dndListener = new GeneralizedPlotDnDListener(this);
        }
        return _dndListener;
    }

    public static enum TooltipOption implements Localizable, SerializableEnum {
        /**
         * Each option's integer value counts the hits shown, from 0 for totals only up to 3, and
         * its display name is looked up from the constant's name when the enum loads.
         */
        @StarField("Aggregated Totals Only") AGGREGATED_TOTALS(0),
        @StarField("First Hit") FIRST_HIT(1),
        @StarField("First Two Hits") FIRST_TWO_HITS(2),
        @StarField("First Three Hits") FIRST_THREE_HITS(3);

        private final int value;
        private final String presentationName;

        TooltipOption(int aValue) {
            this.value = aValue;
            this.presentationName = Localizer.getField(this.name());
        }

        final public int getValue() {
            return this.value;
        }

        final public String getPresentationName() {
            return this.presentationName;
        }
    }

    /**
     * One key serves both as the stored property name and as the link named in the bean
     * annotation.
     */
    private static final String TOOLTIP_MAX_TAG = "MaxTooltipNum";

    @StarBeanProperty(display = "Tooltip Display", hint = "Tooltip display option", expert = true, link = TOOLTIP_MAX_TAG)
    public TooltipOption getTooltipOption() {
        return getEnum(TOOLTIP_MAX_TAG, TooltipOption.class);
    }

    public void setTooltipOption(TooltipOption option) {
        set(TOOLTIP_MAX_TAG, option);
    }

    /**
     * Alias that stores the same property as setTooltipOption.
     */
    public void setMaxTooltipNum(TooltipOption option) {
        setTooltipOption(option);
    }

    @Override
    public void disconnect() {
        // The cached listener is cleared before the base disconnect runs.
        _dndListener = null;
        super.disconnect();
    }
}
