/*
 * Writes a two-row .trbw file to the temporary directory, loads it with TRBWXmlParser, and checks
 * the parser's per-row lists. Values the file never sets, such as the initial velocity and the IX
 * and JY arrays, must come back as defaults. The two blade-three entries are a region index in row
 * 1 and a geometry file in row 2.
 */
package star.common;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Reading a turbo blade (.trbw) file for ImportManager.runTurboBlade.
 */
class TRBWXmlParserTest {

    @TempDir
    Path dir;

    @Test
    void twoBladeRowsKeepTheirDefaultsAndABladeThreeRegionAndFile() throws Exception {
        Path file = dir.resolve("rows.trbw");
        Files.writeString(file, "<TurboBlade>\n"
                + "  <NumberOfBladeRows value=\"2\"/>\n"
                + "  <Geometry bladerow=\"1\">\n"
                + "    <GridType value=\"O-Grid\">\n"
                + "      <BladeGeometryRegionIndex value=\"7\" bladenumber=\"3\"/>\n"
                + "    </GridType>\n"
                + "  </Geometry>\n"
                + "  <Geometry bladerow=\"2\">\n"
                + "    <GridType value=\"O-Grid\">\n"
                + "      <BladeGeometryFile value=\"blade3.dat\" bladenumber=\"3\"/>\n"
                + "    </GridType>\n"
                + "  </Geometry>\n"
                + "</TurboBlade>\n");
        TRBWXmlParser parser = new TRBWXmlParser(file.toString(), null);

        parser.loadFile();

        // The file gives no velocity, so the initial velocity is three zeros.
        assertEquals(Arrays.asList(0.0, 0.0, 0.0), parser.getInitVelocity());
        // get(1) is the second blade row: lists are indexed from zero while bladerow attributes
        // start at 1.
        assertArrayEquals(new Integer[] { 9, 201, 9, 17, 10 }, parser.getIXValues().get(1));
        assertArrayEquals(new Integer[] { 20, 25, 20, 18, 6 }, parser.getJYValues().get(1));
        assertEquals(5, parser.getIXDefaults().get(0).length);
        // Row 1 gives region 7 for blade number 3, which lands at index 2; the other blades keep
        // -1 and null.
        assertArrayEquals(new Integer[] { -1, null, 7 }, parser.getSurfaceRepRegions().get(0));
        // Row 2 names a file for blade 3, so only index 2 is true.
        assertArrayEquals(new Boolean[] { false, false, true }, parser.getUseFileOrRegions().get(1));
    }
}
