/*
 * Lists the chart interaction styles, each tied to a fixed integer code returned by value(), and
 * the key string InteractionStyle.
 */
package star.vis.scenegraph.ui;

import star.annotation.Internal;

@Internal
public class ChartInteractionWidget {

    public static final String INTERACTIONSTYLE_TAG = "InteractionStyle";
    public enum InteractionStyle {
        Default(0), 
        Zoom(1),
        Pan(2),
        NewDataFocusAdd(3),
        NewDataFocusIntersect(4);

        private final int value;
        private InteractionStyle(final int value) { this.value = value; }

        public int value() { return value; }
    }

}
