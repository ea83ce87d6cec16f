package star.base.query;

import java.util.EventObject;
import java.util.Objects;

class ResultChangedEvent extends EventObject {

    /**
     * Constructor.
     *
     * @param dynamicQueryResult Reference to the {@link DynamicQueryResult}
     * that has been changed (or, more technically, {@link
     * ResultChangedListener#resultChanged(ResultChangedEvent)} is invoked on).
     */
    public ResultChangedEvent(DynamicQueryResult dynamicQueryResult) {
        // The source is never null, so listeners can cast getSource() to DynamicQueryResult.
        super(Objects.requireNonNull(dynamicQueryResult, "dynamicQueryResult may not be null"));
    }
}
