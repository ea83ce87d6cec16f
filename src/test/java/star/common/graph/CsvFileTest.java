package star.common.graph;

import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.File;
import java.io.IOException;

import javax.swing.table.DefaultTableModel;

import org.junit.jupiter.api.Test;

class CsvFileTest {

    @Test
    void exportToAFullDiskFails() {
        DefaultTableModel model = new DefaultTableModel(new Object[][] {{0.0, 1.5}, {1.0, 2.5}},
                                                        new Object[] {"Time (s)", "Pressure (Pa)"});
        // Every write to /dev/full fails as on a disk with no space left.
        assertThrows(IOException.class, () -> CsvFile.save(new File("/dev/full"), model));
    }
}
