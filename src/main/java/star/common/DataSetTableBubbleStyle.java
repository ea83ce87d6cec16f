/*
 * Bubble style that fetches its color and size channels as named child objects and narrows them to
 * the table-column channel types.
 */
package star.common;

import star.base.neo.ClientServerObjectKey;

public class DataSetTableBubbleStyle extends BubbleStyle {

    public DataSetTableBubbleStyle( ClientServerObjectKey key ) {
        super(key);
    }

    @Override
    public DataSetTableColumnColorChannel getColorChannel() {
        // Throws ClassCastException if the child stored under this name is of another type.
        return (DataSetTableColumnColorChannel) 
            getClientServerObject("ColorChannel");
    }

    @Override   
    public DataSetTableColumnSizeChannel getSizeChannel() {
        return (DataSetTableColumnSizeChannel) 
            getClientServerObject("SizeChannel");
    }
}
