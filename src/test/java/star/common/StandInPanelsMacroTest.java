package star.common;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Macros run through StarBatch against the stand-in server, on what the editors and dialogs read:
 * a new report's field function is the field function manager's null function, so the report
 * runs; a physics continuum answers its sub-continua (the meshing models dialog).
 */
class StandInPanelsMacroTest {

    @TempDir
    Path dir;

    @Test
    void newVolumeAverageReportRunsWithTheNullFunction() throws Exception {
        String output = play("import star.base.report.*;\n",
                "    VolumeAverageReport r = sim.getReportManager().createReport(VolumeAverageReport.class);\n"
                + "    FieldFunction none = sim.getFieldFunctionManager().getNullFunction();\n"
                + "    sim.println(\"null: \" + none.getClass().getSimpleName() + \" \" + (r.getFieldFunction() == none));\n"
                + "    r.printReport();\n");
        assertTrue(output.contains("null: NullFieldFunction true"), output);
        assertTrue(output.contains("Volume Average of <Select Function> on"), output);
    }

    @Test
    void physicsContinuumAnswersItsSubContinua() throws Exception {
        String output = play("", "    PhysicsContinuum c = sim.getContinuumManager().createContinuum(PhysicsContinuum.class);\n"
                + "    sim.println(\"sub: \" + c.getSubContinua());\n");
        assertTrue(output.contains("sub: []"), output);
    }

    private String play(String imports, String statements) throws Exception {
        return StandInBatch.run(dir, 0, "-batch", StandInBatch.macro(dir, "Panels", imports, statements), StandInBatch.newSim(dir));
    }
}
