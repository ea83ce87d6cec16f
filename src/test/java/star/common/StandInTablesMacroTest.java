/*
 * Checks tables, reports, solution and mesh state, and color maps through macro bodies run by
 * StarBatch, matching printed lines and exported files. Most tests go through the macro helper,
 * which adds the star.base.report import. The color map tests call StandInBatch directly so they
 * can import star.vis and related packages instead. A test whose macro ends in a deliberate
 * failure passes exit code 1, so the lines printed before that failure are still checked.
 */
package star.common;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Tables, reports and the solution's state through macros run by StarBatch (in a child JVM, as it
 * ends with System.exit) against the stand-in server.
 */
class StandInTablesMacroTest {

    /**
     * Working directory of each run and the place for input and exported files; fresh for each
     * test.
     */
    @TempDir
    Path dir;

    /** Runs the macro body with StarBatch in dir; returns its output after checking its exit code. */
    private String macro(int exitCode, String body) throws Exception {
        // The body is wrapped in a macro named M with the report package imported, and the run
        // must end with the given exit code.
        return StandInBatch.run(dir, exitCode, "-batch", StandInBatch.macro(dir, "M", "import star.base.report.*;\n", body));
    }

    @Test
    void fileTableHoldsTheFileAndExportsItsRows() throws Exception {
        // A header x,y and two data rows.
        Files.writeString(dir.resolve("data.csv"), "x,y\n1,10\n2,20.5\n");
        // Exit code 1 because the last line loads a file that does not exist.
        String output = macro(1, "    Table t = sim.getTableManager().createFromFile(\"" + dir.resolve("data.csv") + "\");\n"
                + "    sim.println(\"table: \" + t.getColumnName(1) + \" \" + t.getRowCount() + \" \" + t.getValueAt(1, 1));\n"
                + "    t.export(\"" + dir.resolve("out.csv") + "\");\n"
                + "    XyzInternalTable xyz = sim.getTableManager().createTable(XyzInternalTable.class);\n"
                + "    xyz.extract();\n"
                + "    sim.println(\"xyz: \" + xyz.getDataSets() + \" \" + xyz.getRowCount());\n"
                + "    sim.getTableManager().createFromFile(\"" + dir.resolve("missing.csv") + "\");");

        // Indexes start at 0: column 1 is y and row 1 is the second data row, so its y is 20.5.
        // The header is not counted, which gives 2 rows.
        assertTrue(output.contains("table: y 2 20.5"), output);
        // The export writes the header and the values as doubles, so 1 becomes 1.0.
        assertEquals(List.of("x,y", "1.0,10.0", "2.0,20.5"), Files.readAllLines(dir.resolve("out.csv")));
        // An xyz table extracted with no data sets stays empty.
        assertTrue(output.contains("xyz: [] 0"), output);
        assertTrue(output.contains("missing.csv"), output);
    }

    @Test
    void expressionReportPrintsItsValueOrWhyItHasNone() throws Exception {
        // A constant definition prints its value. A definition that refers to an undefined scalar
        // parameter prints the reason instead of a value.
        String output = macro(0, "    ExpressionReport r = sim.getReportManager().createReport(ExpressionReport.class);\n"
                + "    r.setDefinition(\"2*3\");\n"
                + "    r.printReport();\n"
                + "    r.setDefinition(\"$Temperature + 1\");\n"
                + "    r.printReport();");

        // 2*3 evaluates to 6, printed in exponent form with six decimals.
        assertTrue(output.contains("2*3 =  6.000000e+00"), output);
        assertTrue(output.contains("No scalar parameter named Temperature"), output);
    }

    @Test
    void solutionAndMeshStateAnswer() throws Exception {
        String output = macro(0, "    Solution s = sim.getSolution();\n"
                + "    s.initializeSolution();\n"
                + "    boolean initialized = s.isInitialized();\n"
                + "    s.clearSolution();\n"
                + "    sim.println(\"initialized: \" + initialized + \" \" + s.isInitialized());\n"
                + "    sim.println(\"meshing: \" + sim.get(star.meshing.MeshPipelineController.class).isGeneratingMesh());\n"
                + "    MeshContinuum mesh = sim.getContinuumManager().createContinuum(MeshContinuum.class);\n"
                + "    sim.println(\"reference values: \" + mesh.getReferenceValues().getPresentationName());");

        // isInitialized is true right after initializeSolution and false again after
        // clearSolution.
        assertTrue(output.contains("initialized: true false"), output);
        // No mesh generation is running in a fresh session.
        assertTrue(output.contains("meshing: false"), output);
        assertTrue(output.contains("reference values: Reference Values"), output);
    }

    @Test
    void newColorMapKeepsItsMapAndExportedMapsImportBack() throws Exception {
        String file = dir.resolve("maps.txt").toString();
        // Creates a user table and gives it an HSV map, then exports it, deletes it and imports
        // the file back, finding it again by its name mine.
        String output = StandInBatch.run(dir, 0, "-batch", StandInBatch.macro(dir, "M", "import star.vis.*;\nimport star.base.neo.DoubleVector;\n",
                "    LookupTableManager m = sim.get(LookupTableManager.class);\n"
                + "    UserLookupTable t = m.createLookupTable();\n"
                + "    t.setPresentationName(\"mine\");\n"
                + "    sim.println(\"new: \" + t.getColorMap().getColorValues() + \" \" + t.getColorMap().getAlphaValues());\n"
                + "    t.setColorMap(new ColorMap(new DoubleVector(new double[] {0, 1, 0, 0, 1, 0, 0, 1}),\n"
                + "        new DoubleVector(new double[] {0, 1, 1, 0.5}), LookupTable.HSV));\n"
                + "    m.exportLookupTables(\"" + file + "\", t);\n"
                + "    m.deleteLookupTable(t);\n"
                + "    m.importLookupTables(\"" + file + "\");\n"
                + "    ColorMap back = ((LookupTable) m.getObject(\"mine\")).getColorMap();\n"
                + "    sim.println(\"back: \" + back.getColorValues() + \" \" + back.getAlphaValues() + \" \" + back.getColorSpace());"));

        // A new lookup table starts with empty color and alpha values.
        assertTrue(output.contains("new: [] []"), output);
        // All eight color values, the four alpha values and the color space survive the export and
        // import.
        assertTrue(output.contains("back: [0.0, 1.0, 0.0, 0.0, 1.0, 0.0, 0.0, 1.0] [0.0, 1.0, 1.0, 0.5] 1"), output);
    }

    @Test
    void temporaryColorMapHoldsAPreviewAndKeepsAnEditedMap() throws Exception {
        String output = StandInBatch.run(dir, 0, "-batch", StandInBatch.macro(dir, "M", "import star.vis.*;\nimport star.base.neo.DoubleVector;\n",
                "    LookupTableManager m = sim.get(LookupTableManager.class);\n"
                + "    TemporaryLookupTable t = m.getTemporaryLookupTable();\n"
                + "    t.setColorMap(new PreviewColorMap(m.getBlueRed().getColorMap()));\n"
                + "    sim.println(\"preview: \" + t.getColorMap().getColorValues());\n"
                + "    t.setColorMap(new ColorMap(new DoubleVector(new double[] {0, 0, 1, 0, 1, 1, 0, 1}),\n"
                + "        new DoubleVector(new double[] {0, 1, 1, 1}), LookupTable.RGB));\n"
                + "    sim.println(\"kept: \" + t.getColorMap().getColorValues() + \" listed: \" + m.getLookupTables().contains(t));"));

        // The preview carries the blue-red map's color values.
        assertTrue(output.contains("preview: [0.0, 0.0, 0.0, 1.0, 1.0, 1.0, 0.0, 0.0]"), output);
        // A later plain ColorMap replaces the preview, and the temporary table is not among the
        // manager's listed tables.
        assertTrue(output.contains("kept: [0.0, 0.0, 1.0, 0.0, 1.0, 1.0, 0.0, 1.0] listed: false"), output);
    }

    @Test
    void colorMapsVisualIdIsTheirMapAsTheTreeIconReadsIt() throws Exception {
        // Each visual id is parsed back into a ColorMap and compared with the table's own map.
        // This covers a built-in table, a new table, and the spectrum item the object summary
        // filter lists.
        String output = StandInBatch.run(dir, 0, "-batch", StandInBatch.macro(dir, "M", "import star.vis.*;\nimport star.base.neo.NeoProperty;\n"
                + "import star.coremodule.objectselector.*;\n",
                "    LookupTableManager m = sim.get(LookupTableManager.class);\n"
                + "    for (LookupTable t : new LookupTable[] {m.getSpectrum(), m.createLookupTable()}) {\n"
                + "      sim.println(\"icon: \" + new ColorMap(NeoProperty.fromString(t.getVisualId())).equals(t.getColorMap()));\n"
                + "    }\n"
                // as a summary's Select Descendants lists it (DescendantsSelectionDialog.java:491)
                + "    for (SelectorItem i : FilterModelSupport.getAvailableForModel(new SelectorDescriptor.Builder(sim,\n"
                + "        FilterModel.ObjectSummaryFilterModel).context(star.summary.SummaryUtilities.listSelectableDescendantKeys(sim))\n"
                + "        .build()).getAvailable()) if (i.getName().equals(\"spectrum\"))\n"
                + "      sim.println(\"icon: \" + new ColorMap(NeoProperty.fromString(i.getVisualId())).equals(m.getSpectrum().getColorMap()));"));

        // Counts occurrences of icon: true, two from the loop and one from the listed spectrum
        // item. Splitting with limit -1 keeps trailing empty pieces, so the count is exact.
        assertEquals(3, output.split("icon: true", -1).length - 1, output);
    }
}
