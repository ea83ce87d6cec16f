/*
 * Fills a MultiPartImprintReviewTableData with a two-column header and four rows whose count
 * column mixes integers with the DISABLED marker. It then sorts that column and expects the marker
 * first, followed by 1, 3 and 5.
 */
package star.meshing;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import org.junit.jupiter.api.Test;

/**
 * The multi-part imprint review table sorts a count column whose disabled counts show as a label.
 */
class MultiPartImprintReviewTableDataTest {

    @Test
    void sortingACountColumnWithDisabledCountsOrdersTheCounts() {
        MultiPartImprintReviewTableData data = new MultiPartImprintReviewTableData(null);
        data.updateTableHeader(new Vector<>(List.of("Contact", "Count")));
        Object disabled = MultiPartImprintReviewTableData.DISABLED;
        for (Object count : List.of(5, disabled, 3, 1)) {
            data.addRow(new Vector<>(List.of("Contact", count)));
        }

        // Column 1 holds the counts. With true, the rows come back as the marker and then the
        // counts in ascending order.
        data.sortColumnByInteger(1, true);
        List<Object> counts = new ArrayList<>();
        for (int row = 0; row < data.getRowCount(); row++) {
            counts.add(data.getValueAt(row, 1));
        }
        assertEquals(List.of(disabled, 1, 3, 5), counts);
    }
}
