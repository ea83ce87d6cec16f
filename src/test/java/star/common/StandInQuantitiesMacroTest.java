/*
 * Runs four macros on a new simulation through StarBatch and checks the text they print. Each
 * macro is built by play from a block of statements. The tests cover four cases: how a local
 * system derives its third axis, the per-component units of a cylindrical coordinate field, a
 * parameter that is re-evaluated when the one it names changes, and a definition evaluated by
 * Preview and tabulated for a plot. Each assertion reads only the printed output, and a failed
 * assertion shows all of it.
 */
package star.common;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Quantities set by a macro run through StarBatch (in a child JVM, as it ends with System.exit)
 * against the stand-in server: a local system's axes from its axis vectors, a coordinate field's
 * units in a cylindrical system, a parameter defined by another's value, and an expression
 * editor's Preview and plot of a definition.
 */
class StandInQuantitiesMacroTest {

    /**
     * JUnit gives each test its own new directory for the macro and the new simulation, so one
     * test's files never reach another.
     */
    @TempDir
    Path dir;

    @Test
    void localSystemTakesTheAxesOfItsVectorsButNotOfParallelOnes() throws Exception {
        // The third axis is the cross product of the first two: (0, 1, 0) × (1, 0, 0) = (0, 0,
        // -1). Setting basis1 to (0, 2, 0), which is parallel to basis0, is refused with the
        // ParallelVectors code, and basis1 keeps (1, 0, 0).
        String output = play("    CartesianCoordinateSystem local = sim.getCoordinateSystemManager().getLabCoordinateSystem()\n"
                + "        .getLocalCoordinateSystemManager().createLocalCoordinateSystem(CartesianCoordinateSystem.class, \"Local\");\n"
                + "    local.setBasis0(new DoubleVector(new double[] {0, 1, 0}));\n"
                + "    local.setBasis1(new DoubleVector(new double[] {1, 0, 0}));\n"
                + "    sim.println(\"axes: \" + local.getBasis0() + local.getBasis1() + local.getBasis2());\n"
                + "    local.setBasis1(new DoubleVector(new double[] {0, 2, 0}));\n"
                + "    sim.println(\"parallel: \" + local.getXyPlaneErrorCode() + local.getBasis1());");

        assertTrue(output.contains("axes: [0.0, 1.0, 0.0][1.0, 0.0, 0.0][0.0, 0.0, -1.0]"), output);
        assertTrue(output.contains("parallel: ParallelVectors[1.0, 0.0, 0.0]"), output);
    }

    @Test
    void coordinateFieldInACylindricalSystemGivesEachComponentItsOwnUnits() throws Exception {
        // Component 1 of a cylindrical system is the angle, so it reads in radian, while the
        // radial and axial components read in m.
        String output = play("    CylindricalCoordinateSystem cyl = sim.getCoordinateSystemManager().getLabCoordinateSystem()\n"
                + "        .getLocalCoordinateSystemManager().createLocalCoordinateSystem(CylindricalCoordinateSystem.class, \"Cyl\");\n"
                + "    star.common.ui.CoordinateField field = new star.common.ui.CoordinateField(sim, cyl.getOrigin(), cyl);\n"
                + "    sim.println(\"units: \" + field.getUnits(0) + \", \" + field.getUnits(1) + \", \" + field.getUnits(2));");

        assertTrue(output.contains("units: m, radian, m"), output);
    }

    @Test
    void parameterDefinedByAnotherHearsItsChange() throws Exception {
        // L2 is defined as ${Lref} * 2. When Lref goes from 2.5 to 4.0, the listener prints one
        // Quantity change before L2 reads 4.0 × 2 = 8.0. That is why the assertion joins both
        // lines with a newline.
        String output = play("    GlobalParameterManager params = sim.get(GlobalParameterManager.class);\n"
                + "    ScalarGlobalParameter lref = (ScalarGlobalParameter) params.createGlobalParameter(ScalarGlobalParameter.class, \"Lref\");\n"
                + "    ScalarGlobalParameter l2 = (ScalarGlobalParameter) params.createGlobalParameter(ScalarGlobalParameter.class, \"L2\");\n"
                + "    lref.getQuantity().setValue(2.5);\n"
                + "    l2.getQuantity().setDefinition(\"${Lref} * 2\");\n"
                + "    l2.addPropertyChangeListener(e -> sim.println(\"L2 heard \" + e.getPropertyName()));\n"
                + "    lref.getQuantity().setValue(4.0);\n"
                + "    sim.println(\"L2: \" + l2.getQuantity().getSIValue());");

        assertTrue(output.contains("L2 heard Quantity\nL2: 8.0"), output);
    }

    @Test
    void previewEvaluatesDefinitionOrTellsWhyNot() throws Exception {
        // For the valid definition, Preview gives a Value entry (2.5 × 2 = 5.0); for the
        // unbalanced 2*(3 it gives an Error entry. The plot tabulation maps each Lref sample to
        // its value, indexed 0 and 1: 2.5 gives 5.0 and 5.0 gives 10.0. The sin definition returns
        // only an Error list.
        String output = play("    ScalarGlobalParameter lref = (ScalarGlobalParameter) sim.get(GlobalParameterManager.class)\n"
                + "        .createGlobalParameter(ScalarGlobalParameter.class, \"Lref\");\n"
                + "    lref.getQuantity().setValue(2.5);\n"
                + "    FieldFunctionManager functions = sim.getFieldFunctionManager();\n"
                + "    sim.println(\"preview: \" + functions.evaluate(\"${Lref} * 2\", FieldFunctionTypeOption.Type.SCALAR)\n"
                + "        + functions.evaluate(\"2*(3\", FieldFunctionTypeOption.Type.SCALAR));\n"
                + "    star.common.expression.PlotPreviewEditor editor = new star.common.expression.PlotPreviewEditor(\n"
                + "        new org.fife.ui.rsyntaxtextarea.RSyntaxTextArea(\"${Lref} * 2\"), FieldFunctionTypeOption.Type.SCALAR, sim);\n"
                + "    sim.println(\"plot: \" + editor.tabulatePlotData(java.util.List.of(2.5, 5.0), \"${Lref} * 2\", \"${Lref}\")\n"
                + "        + editor.tabulatePlotData(java.util.List.of(2.5), \"sin(${Lref})\", \"${Lref}\"));");

        assertTrue(output.contains("preview: {Value=5.0}{Error=Invalid expression \"2*(3\""), output);
        assertTrue(output.contains("plot: {ValueIndex=[0, 1], Value=[5.0, 10.0]}{Error=[The stand-in evaluates"), output);
    }

    /** Plays a macro of those statements (on the simulation sim) and gives its output. */
    private String play(String statements) throws Exception {
        // Exit code 0 is passed because none of these macros throws. The macro is named
        // Quantities, and a DoubleVector import is placed ahead of the statements.
        return StandInBatch.run(dir, 0, "-batch", StandInBatch.macro(dir, "Quantities", "import star.base.neo.DoubleVector;\n",
                statements), StandInBatch.newSim(dir));
    }
}
