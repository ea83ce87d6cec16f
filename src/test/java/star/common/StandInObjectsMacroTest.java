package star.common;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * A macro run through StarBatch (in a child JVM, as it ends with System.exit) against the stand-in
 * server reads what the objects it makes hold from their making: a step criterion's maximum, a
 * units conversion, a parameter's quantity and its expression's value, a region's conditions, a
 * new scene's displayer and a histogram's.
 */
class StandInObjectsMacroTest {

    @TempDir
    Path dir;

    @Test
    void macroReadsWhatNewObjectsHold() throws Exception {
        String output = StandInBatch.run(dir, 0, "-batch", StandInBatch.macro(dir, "Reads", "",
                "    StepStoppingCriterion steps = sim.getSolverStoppingCriterionManager()\n"
                + "        .createSolverStoppingCriterion(StepStoppingCriterion.class, \"Maximum Steps\");\n"
                + "    steps.getMaximumNumberStepsObject().getQuantity().setValue(4);\n"
                + "    sim.println(\"max steps: \" + steps.getMaximumNumberSteps());\n"
                + "    sim.println(\"conditions: \" + sim.getRegionManager().createEmptyRegion().getConditions().getConditions().size());\n"
                + "    star.vis.Scene scene = sim.getSceneManager().createScene();\n"
                + "    scene.getDisplayerManager().createPartDisplayer(\"Surface\");\n"
                + "    sim.println(\"displayers: \" + scene.getDisplayerManager().getObjects().size());\n"
                + "    sim.println(\"m: \" + sim.getUnitsManager().getUnits(\"m\").getConversion());\n"
                // sub-objects and values read under an enum constant's name() (HistogramPlot.java:140, HistogramBase.java:77)
                + "    sim.println(\"histogram: \" + sim.getPlotManager().createPlot(HistogramPlot.class).getXAxisType().getPresentationName()\n"
                + "        + \" \" + sim.getTableManager().createTable(HistogramTable.class).getHistogram().getNumberOfBin());\n"
                + "    GlobalParameterManager params = sim.get(GlobalParameterManager.class);\n"
                // the reply to the create does not name the parameter as the client reads it yet:
                // it is looked up by name once the manager lists it
                + "    try { params.createGlobalParameter(ScalarGlobalParameter.class, \"Speed\"); } catch (RuntimeException e) { }\n"
                + "    for (int i = 0; i < 50 && params.hasObject(\"Speed\") == null; i++) {\n"
                + "      try { Thread.sleep(100); } catch (InterruptedException e) { }\n"
                + "    }\n"
                + "    ScalarGlobalParameter speed = (ScalarGlobalParameter) params.getObject(\"Speed\");\n"
                + "    sim.println(\"quantity: \" + speed.getQuantity().getDefinition());\n"
                // an expression's value (its sheet's Value row), or why it has none
                + "    speed.getQuantity().setDefinition(\"2 * 3 + 1\");\n"
                + "    sim.println(\"expression: \" + speed.getQuantity().getSIValue());\n"
                + "    speed.getQuantity().setDefinition(\"2 * (3\");\n"
                + "    try { speed.getQuantity().getSIValue(); } catch (RuntimeException e) { sim.println(\"invalid: \" + e.getMessage()); }"),
                StandInBatch.newSim(dir));

        assertTrue(output.contains("max steps: 4"), output);
        assertTrue(output.contains("m: 1.0"), output);
        assertTrue(output.contains("histogram: Axis Type 0"), output);
        assertTrue(output.contains("quantity: 0.0"), output);
        assertTrue(output.contains("expression: 7.0") && output.contains("invalid: Invalid expression \"2 * (3\""), output);
        assertTrue(output.contains("conditions: 0"), output);
        assertTrue(output.contains("displayers: 1"), output);
    }

    @Test
    void copiedObjectTakesTheSourcesSettings() throws Exception {
        // a paste's copyProperties (ClientServerObject.java:794): the settings, those of the objects
        // the source holds into the copy's own, but not the source's name
        String output = StandInBatch.run(dir, 0, "-batch", StandInBatch.macro(dir, "Copies", "import star.base.report.*;\n",
                "    ExpressionReport report = sim.getReportManager().createReport(ExpressionReport.class);\n"
                + "    report.setDefinition(\"2 * 3\");\n"
                + "    ExpressionReport copy = sim.getReportManager().createReport(ExpressionReport.class);\n"
                + "    copy.copyProperties(report);\n"
                + "    sim.println(\"copy: \" + copy.getDefinition() + \" named \" + copy.getPresentationName());\n"
                + "    SolverStoppingCriterionManager criteria = sim.getSolverStoppingCriterionManager();\n"
                + "    StepStoppingCriterion steps = criteria.createSolverStoppingCriterion(StepStoppingCriterion.class, \"Steps\");\n"
                + "    steps.getMaximumNumberStepsObject().getQuantity().setValue(4);\n"
                + "    StepStoppingCriterion other = criteria.createSolverStoppingCriterion(StepStoppingCriterion.class, \"Other\");\n"
                + "    other.copyProperties(steps);\n"
                + "    sim.println(\"max steps: \" + other.getMaximumNumberSteps());"),
                StandInBatch.newSim(dir));

        assertTrue(output.contains("copy: 2 * 3 named Expression 2"), output);
        assertTrue(output.contains("max steps: 4"), output);
    }
}
